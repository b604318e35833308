package com.zenromex.microphoneblock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

final class UnblockClickListener implements View.OnClickListener {

	private MainFragment fragment;

	UnblockClickListener(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View arg0) {
		SharedPreferences.Editor editor = fragment.preferences.edit();
		editor.putBoolean("phoneUnlocked", true);
		// Toggles the camera lock and clears 5minuteUnblockPeriod in the same commit.
		editor.putBoolean("isCameraLocked", !fragment.preferences.getBoolean("isCameraLocked", false));
		editor.putBoolean("5minuteUnblockPeriod", false);
		// Committed before the check below, which rereads isCameraLocked and so sees the toggled
		// value.
		editor.commit();

		// If the camera is locked now then show a dialog asking the rating
		if (fragment.preferences.getBoolean("isCameraLocked", false)
				&& AppUtils.shouldShowRatingDialog(fragment.preferences)) {
			((MainActivity) fragment.getActivity()).showRatingDialog(false);
		}
		fragment.updateUnlockView();
		
		// Stop and start the service that blocks the microphone
		Intent intent = new Intent(fragment.getActivity(), ServiceBlockAudio.class);
		intent.putExtra("isAfterInAppClick", true);
		// Stopping first makes startService begin a fresh instance with the isAfterInAppClick
		// extra instead of delivering it to a running one.
		fragment.getActivity().stopService(intent);
		fragment.getActivity().startService(intent);

		// Refresh the view again after 1.5 seconds
		Handler handler = new Handler();
		// Refreshes again 1500 ms later. DelayedRefreshRunnable skips this if the fragment has
		// been detached.
		handler.postDelayed(new DelayedRefreshRunnable(fragment), 1500);
	}
}
