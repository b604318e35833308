/*
 * Reacts to the rating bar in the main activity's rating dialog. It saves each new rating, then
 * decides the next step. Five stars either open the store page and close the dialog, or, when
 * openStore is false, switch the dialog to its ask-rating panel. Any lower rating switches to the
 * ask-feedback panel.
 */
package com.zenromex.microphoneblock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

final class RatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {

	private MainActivity activity;
	/**
	 * Kept boxed; it is unboxed when a five-star rating is checked.
	 */
	private Boolean openStore;
	private View dialogView;
	
	RatingBarChangeListener(MainActivity activity, Boolean openStore, View dialogView) {
		this.activity = activity;
		this.openStore = openStore;
		this.dialogView = dialogView;
	}

	@Override
	public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// Save the last rating
		SharedPreferences.Editor editor = activity.preferences.edit();
		// The threshold is rating >= 5, so a rating of 4.5 goes to the feedback panel.
		editor.putFloat("ratingValue", rating);
		editor.commit();
		// Open app page in market or change the dialog layout (depends on openStore and the rating)
		if (rating >= 5) {
			if (openStore) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// An app_market_type resource of "1" picks the Amazon URL; any other value
					// picks the default store URL.
					if (activity.getString(R.string.app_market_type).equals("1")) {
						intent.setData(Uri.parse(activity.getString(R.string.app_url_amazon)));
					} else {
						intent.setData(Uri.parse(activity.getString(R.string.app_url)));
					}
					// Any failure here, for example no app able to open the URL, is ignored, so
					// the dialog below is still dismissed.
					activity.startActivity(intent);
				} catch (Exception e) {
				}
				activity.ratingDialog.dismiss();
			}
			// Change layout of the dialog a bit
			else {
				((LinearLayout) dialogView.findViewById(R.id.ratingDialogMain)).setVisibility(View.GONE);
				((LinearLayout) dialogView.findViewById(R.id.ratingDialogAskRating)).setVisibility(View.VISIBLE);
			}
		} else {
			((LinearLayout) dialogView.findViewById(R.id.ratingDialogMain)).setVisibility(View.GONE);
			((LinearLayout) dialogView.findViewById(R.id.ratingDialogAskFeedback)).setVisibility(View.VISIBLE);
		}
	}
}
