/*
 * Handles taps in the app list using the package id stored as the row's tag. The row for this app
 * itself opens a dialog explaining why it holds the permission. Any other row opens the system
 * app-details settings page for that package.
 */
package com.zenromex.microphoneblock;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;

final class ListOfAppsItemClickListener implements AdapterView.OnItemClickListener {

	private ListOfAppsActivity activity;

	ListOfAppsItemClickListener(ListOfAppsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The tag is set by ListOfAppsViewBinder. A null tag skips the dialog and goes to the
		// settings branch.
		if (view.getTag() != null && view.getTag().equals(activity.getString(R.string.appId))) {

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getString(R.string.whyPermissionTitle));
			builder.setMessage(activity.getString(R.string.whyPermissionTextPro));

			// Negative button
			builder.setNegativeButton(activity.getString(R.string.close), new DialogCancelListener());

			// Create the alert dialog
			AlertDialog dialog = builder.create();
			// Show the alert dialog
			dialog.show();
		} else {

			// The "package:" URI picks which app the settings screen shows. For example, tag
			// com.example.x gives package:com.example.x.
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
			                           Uri.parse("package:" + view.getTag()));
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
	}
}
