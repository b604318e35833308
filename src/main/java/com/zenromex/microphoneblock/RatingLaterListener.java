/*
 * Click handler that closes the main activity's rating dialog without saving any choice to
 * preferences.
 */
package com.zenromex.microphoneblock;

import android.view.View;

final class RatingLaterListener implements View.OnClickListener {

	private MainActivity activity;

	RatingLaterListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Hide the dialog
		activity.ratingDialog.dismiss();
	}
}
