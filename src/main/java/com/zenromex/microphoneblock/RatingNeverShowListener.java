package com.zenromex.microphoneblock;

import android.content.SharedPreferences;
import android.view.View;

final class RatingNeverShowListener implements View.OnClickListener {

	private MainActivity activity;

	RatingNeverShowListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Save in preferences that the rating dialog should never be shown again
		SharedPreferences.Editor editor = activity.preferences.edit();
		// commit writes synchronously, so the flag is stored before the dialog closes.
		editor.putBoolean("ratingDialogNeverShow", true);
		editor.commit();
		// Hide the dialog
		activity.ratingDialog.dismiss();
	}
}
