package com.zenromex.microphoneblock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

final class RatingRateListener implements View.OnClickListener {

	private MainActivity activity;

	RatingRateListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Save in preferences that the user has rated the app
		SharedPreferences.Editor editor = activity.preferences.edit();
		// Saved before leaving for the store, so the flag is kept even if the launch fails.
		editor.putBoolean("rated", true);
		editor.commit();
		// Open app page in market and hide the dialog
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// A market type of "1" selects the Amazon URL. Any other value uses the default app
			// URL.
			if (activity.getString(R.string.app_market_type).equals("1")) {
				intent.setData(Uri.parse(activity.getString(R.string.app_url_amazon)));
			} else {
				intent.setData(Uri.parse(activity.getString(R.string.app_url)));
			}
			activity.startActivity(intent);
		} catch (Exception e) {
			// A failed launch is ignored so the dialog below is still dismissed.
		}
		activity.ratingDialog.dismiss();
	}
}
