/*
 * Keeps the fragment's notification banner in step with the "phoneUnlocked" preference, and does
 * nothing if the fragment is detached. If the flag is false, it shows the banner, sets the flag
 * back to true and restarts the microphone-blocking service. If the flag is true, or missing and
 * so defaulting to true, it hides the banner.
 */
package com.zenromex.microphoneblock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

final class NotificationStateRunnable implements Runnable {

	private MainFragment fragment;

	NotificationStateRunnable(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if (fragment.isAdded()) {
			if (!fragment.preferences.getBoolean("phoneUnlocked", true)) {
				((LinearLayout) fragment.rootView.findViewById(R.id.notificationActiveLayout)).setVisibility(View.VISIBLE);
				SharedPreferences.Editor editor = fragment.preferences.edit();
				editor.putBoolean("phoneUnlocked", true);
				// commit writes synchronously, so the flag is already true when the service
				// restarts below.
				editor.commit();
				// Stop and start the service that blocks the microphone
				Intent intent = new Intent(fragment.getActivity(), ServiceBlockAudio.class);
				// Stopping first makes the following start create the service again, instead of
				// only sending another start to an instance that is already running.
				fragment.getActivity().stopService(intent);
				fragment.getActivity().startService(intent);
			} else {
				((LinearLayout) fragment.rootView.findViewById(R.id.notificationActiveLayout)).setVisibility(View.GONE);
			}
		}
	}
}
