/*
 * Binds one row per day in the test summary list from a grouped cursor with the columns date,
 * date_short, count and sum(wasMicrophoneBlocked). The title shows the day. The text shows either
 * a percentage of tests passed or an all-passed line with the total. The danger label and the
 * checked or unchecked icon depend on whether any test that day had the microphone blocked. The
 * row tag is set to date_short, which TestListItemClickListener passes to the daily screen.
 */
package com.zenromex.microphoneblock;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

final class TestListViewBinder implements SimpleCursorAdapter.ViewBinder {

	private ListOfTestActivity activity;

	TestListViewBinder(ListOfTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {

		if (view.getId() == R.id.list_row_title) {
			// The stored date is parsed to milliseconds and shown without a time, because a row
			// covers a whole day.
			Date date = new Date(AppUtils.parseDateTime(cursor.getString(cursor.getColumnIndex("date"))));
			//2 January 2013
			SimpleDateFormat fmt = new SimpleDateFormat("d MMMM yyyy");
			((TextView) view).setText(fmt.format(date));
		}
		//list_row_text is the second line: amount of OK and not OK tests
		else if (view.getId() == R.id.list_row_text) {
			((View) view.getParent().getParent().getParent()).setTag(cursor.getString(cursor.getColumnIndex("date_short")));
			
			//If there was not any blocked test, then 100% protected
			int blockedCount = cursor.getInt(cursor.getColumnIndex("sum(wasMicrophoneBlocked)"));
			// blockedCount counts the blocked tests and testCount all tests that day. Example:
			// 2 blocked of 8 gives round(12.5 * 6) = 75 percent OK.
			int testCount = cursor.getInt(cursor.getColumnIndex("count"));
			// Percent OK is 100 divided by testCount, times the tests that were not blocked,
			// rounded. For example, 1 blocked of 3 gives 33.33 × 2 = 66.67, which shows as 67.
			if (blockedCount > 0) {
				((TextView) view).setText((Math.round((100f / testCount) * (testCount - blockedCount)))
				        + " "
				        + activity.getString(R.string.listXpercentok)
				        + " "
				        + blockedCount
				        + " "
				        + activity.getString(R.string.of)
				        + " "
				        + testCount
				        + " "
				        + activity.getString(R.string.listXpercentnotok2));
			} else {
				((TextView) view).setText(activity.getString(R.string.list100percentok)
				        + " "
				        + testCount
				        + " "
				        + activity.getString(R.string.list100percentok2));
			}
		} else if (view.getId() == R.id.textDate) {
			// A daily sum of 0 means every test passed, so the label stays empty; otherwise it
			// shows the danger text.
			if (cursor.getInt(cursor.getColumnIndex("sum(wasMicrophoneBlocked)")) == 0) {
				((TextView) view).setText("");
			} else {
				((TextView) view).setText(activity.getString(R.string.danger));
			}
		} else if (view.getId() == R.id.list_row_icon) {
			// Unlike TestDailyViewBinder, this binder does not set a minimum row height before
			// choosing the icon.
			if (cursor.getInt(cursor.getColumnIndex("sum(wasMicrophoneBlocked)")) == 0) {
				// A missing colorTemplate counts as "white" and uses black icons. Other values use
				// white icons dimmed to 80% alpha.
				if (activity.preferences.getString("colorTemplate", "white").equals("white")) {
					((ImageView) view).setImageResource(R.drawable.ic_checked_black);
				} else {
					((ImageView) view).setImageResource(R.drawable.ic_checked_white);
					((ImageView) view).setAlpha(0.8f);
				}
			} else {
				// The unchecked icons follow the same colorTemplate rule.
				if (activity.preferences.getString("colorTemplate", "white").equals("white")) {
					((ImageView) view).setImageResource(R.drawable.ic_unchecked_black);
				} else {
					((ImageView) view).setImageResource(R.drawable.ic_unchecked_white);
					((ImageView) view).setAlpha(0.8f);
				}
			}
		}
		// Returning true for every id keeps the adapter from applying its default text binding.
		return true;
	}
}
