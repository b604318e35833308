/*
 * Fills each row of the running-apps list from a cursor, choosing what to set by the id of the
 * view. It shows the app name, the package id, a may-upload note for apps with internet access,
 * and the icon fetched from the package manager. Columns are looked up by name on every call, so
 * the cursor must provide application_name, application_id and hasInternet.
 */
package com.zenromex.microphoneblock;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class RunningAppsViewBinder implements SimpleCursorAdapter.ViewBinder {

	private ListOfRunningAppsActivity activity;

	RunningAppsViewBinder(ListOfRunningAppsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		if (view.getId() == R.id.list_row_title) {
			((TextView) view).setText(cursor.getString(cursor.getColumnIndex("application_name")));
		}
		else if (view.getId() == R.id.list_row_text) {
			((TextView) view).setText(cursor.getString(cursor.getColumnIndex("application_id")));
		}
		else if (view.getId() == R.id.textDate) {
			// A hasInternet value of 0 clears the text. Any nonzero value shows the mayUpload
			// string.
			if (cursor.getInt(cursor.getColumnIndex("hasInternet")) == 0) {
				((TextView) view).setText("");
			} else {
				((TextView) view).setText(activity.getString(R.string.mayUpload));
			}
		}
		else if (view.getId() == R.id.list_row_icon) {
			try {
				// Packages uninstalled since they were recorded throw NameNotFoundException, which
				// hides the icon.
				Drawable icon = activity.getPackageManager().getApplicationIcon(cursor.getString(cursor.getColumnIndex("application_id")));
				((ImageView) view).setImageDrawable(icon);
				((ImageView) view).setVisibility(View.VISIBLE);
			} catch (PackageManager.NameNotFoundException e) {
				((ImageView) view).setVisibility(View.GONE);
				e.printStackTrace();
			}
		}
		// Returning true for every view means the adapter's default binding never runs.
		return true;
	}
}
