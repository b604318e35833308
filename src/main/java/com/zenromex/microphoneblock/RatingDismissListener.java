/*
 * Click handler that only dismisses the main activity's rating dialog and stores no preference.
 */
package com.zenromex.microphoneblock;

import android.view.View;

final class RatingDismissListener implements View.OnClickListener {

	private MainActivity activity;

	RatingDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.ratingDialog.dismiss();
	}
}
