/*
 * Click handler that starts a feedback email and then closes the main activity's rating dialog.
 */
package com.zenromex.microphoneblock;

import android.view.View;

final class FeedbackListener implements View.OnClickListener {

	private MainActivity activity;

	FeedbackListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg) {
		// The subject is the app's action-bar name with " - Feedback" added at the end.
		AppUtils.sendFeedbackEmail(activity, activity.getString(R.string.app_name_action_bar) + " - Feedback");
		// Send feedback and hide the dialog
		activity.ratingDialog.dismiss();
	}
}
