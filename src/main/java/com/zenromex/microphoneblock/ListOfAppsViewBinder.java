/*
 * Fills each SimpleAdapter row of the app list by checking the id of the view being bound. It sets
 * the visibility of the info icon, the title, the package text, the date text, and the app icon
 * fetched from the package manager. While binding the package text it also stores the package id
 * as a tag on an ancestor view. ListOfAppsItemClickListener later reads that tag.
 */
package com.zenromex.microphoneblock;

import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

final class ListOfAppsViewBinder implements SimpleAdapter.ViewBinder {

	private ListOfAppsActivity activity;

	ListOfAppsViewBinder(ListOfAppsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean setViewValue(View view, Object data, String stringData) {
		// The info icon is shown only on the row of this app
		if (view.getId() == R.id.list_row_info) {
			if (stringData.equals(activity.getString(R.string.appId))) {
				((ImageView) view).setVisibility(View.VISIBLE);
			} else {
				((ImageView) view).setVisibility(View.GONE);
			}
		} else if (view.getId() == R.id.list_row_title) {
			((TextView) view).setText(stringData);
		} else if (view.getId() == R.id.list_row_text) {
			((TextView) view).setText(stringData);
			// The tag goes on the view three parents up, so the row layout must keep that ancestor
			// at this depth.
			ViewParent parent = view.getParent().getParent().getParent();
			((View) parent).setTag(stringData);
		} else if (view.getId() == R.id.textDate) {
			((TextView) view).setText(stringData);
		} else if (view.getId() == R.id.list_row_icon) {
			// A package that is not installed throws NameNotFoundException. The icon is then
			// hidden instead of keeping an image from an earlier row.
			try {
				((ImageView) view).setImageDrawable(activity.getPackageManager().getApplicationIcon(stringData));
				((ImageView) view).setVisibility(View.VISIBLE);
			} catch (PackageManager.NameNotFoundException e) {
				((ImageView) view).setVisibility(View.GONE);
				e.printStackTrace();
			}
		}
		// Returning true tells SimpleAdapter the view was bound here, so its default binding never
		// runs, even for ids not matched above.
		return true;
	}
}
