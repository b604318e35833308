/*
 * Binds one row per test in the daily test list, using the cursor's date and wasMicrophoneBlocked
 * columns. The title shows the test's date and time. The text and the danger label show whether
 * the microphone was secured. The icon is a checked or unchecked mark in a black or white variant
 * chosen by the colorTemplate preference. The row tag is set to the test date only for tests where
 * the microphone was blocked; TestDailyItemClickListener uses this to decide whether a tap opens
 * details.
 */
package com.zenromex.microphoneblock;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

final class TestDailyViewBinder implements SimpleCursorAdapter.ViewBinder {

	private ListOfTestDailyActivity activity;

	TestDailyViewBinder(ListOfTestDailyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {

		if (view.getId() == R.id.list_row_title) {
			// AppUtils.parseDateTime turns the stored date string into a millisecond value, which
			// is then formatted, for example as "2 January 2013, 14:05".
			Date date = new Date(AppUtils.parseDateTime(cursor.getString(cursor.getColumnIndex("date"))));
			// Month names follow the default locale, and HH gives a 24-hour clock.
			SimpleDateFormat fmt = new SimpleDateFormat("d MMMM yyyy, HH:mm");
			((TextView) view).setText(fmt.format(date));

		} else if (view.getId() == R.id.list_row_text) {
			// If the microphone was not blocked in this test, it was secured
			if (cursor.getInt(cursor.getColumnIndex("wasMicrophoneBlocked")) == 0) {
				((View) view.getParent().getParent().getParent()).setTag(null);
				((TextView) view).setText(activity.getString(R.string.listMicrophoneSecured));
			} else {
				((View) view.getParent().getParent().getParent())
				        .setTag(cursor.getString(cursor.getColumnIndex("date")));
				((TextView) view).setText(activity.getString(R.string.listMicrophoneNotSecured));
			}
		} else if (view.getId() == R.id.textDate) {
			// A value of 0 leaves this label empty; any nonzero value shows the danger text.
			if (cursor.getInt(cursor.getColumnIndex("wasMicrophoneBlocked")) == 0) {
				((TextView) view).setText("");
			} else {
				((TextView) view).setText(activity.getString(R.string.danger));
			}
		} else if (view.getId() == R.id.list_row_icon) {
			((LinearLayout) view.getParent().getParent()).setMinimumHeight(activity.rowHeight);
			// The row's minimum height was just set from the activity's rowHeight; next comes the
			// icon choice.
			if (cursor.getInt(cursor.getColumnIndex("wasMicrophoneBlocked")) == 0) {
				// A missing colorTemplate defaults to "white" and gets black icons. Any other
				// value gets white icons at 80% alpha.
				if (activity.preferences.getString("colorTemplate", "white").equals("white")) {
					((ImageView) view).setImageResource(R.drawable.ic_checked_black);
				} else {
					((ImageView) view).setImageResource(R.drawable.ic_checked_white);
					((ImageView) view).setAlpha(0.8f);
				}
			} else {
				// Same theme rule as the checked branch, applied to the unchecked icons.
				if (activity.preferences.getString("colorTemplate", "white").equals("white")) {
					((ImageView) view).setImageResource(R.drawable.ic_unchecked_black);
				} else {
					((ImageView) view).setImageResource(R.drawable.ic_unchecked_white);
					((ImageView) view).setAlpha(0.8f);
				}
			}
		}
		// true marks every view as handled, so the adapter never binds on its own.
		return true;
	}
}
