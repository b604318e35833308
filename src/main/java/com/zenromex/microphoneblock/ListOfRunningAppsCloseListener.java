/*
 * Click handler that closes the running-apps screen by finishing the activity it was given.
 */
package com.zenromex.microphoneblock;

import android.view.View;

final class ListOfRunningAppsCloseListener implements View.OnClickListener {

	private ListOfRunningAppsActivity activity;

	ListOfRunningAppsCloseListener(ListOfRunningAppsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
