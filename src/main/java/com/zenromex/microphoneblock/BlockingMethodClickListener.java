package com.zenromex.microphoneblock;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Changes the blocking method being used when clicked
 */
final class BlockingMethodClickListener implements
        View.OnClickListener {

    final SettingsFragment fragment;

    BlockingMethodClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The row stays unclickable until BlockingMethodSaveRunnable re-enables it. Methods cycle 0,
     * 1, 2, 3, then 0; any other stored value becomes 0.
     */
    public void onClick(View v) {
        // Notify action to progress, prevent double clicks
        ((LinearLayout) fragment.rootView
                .findViewById(R.id.setMethodOfBlocking)).setClickable(false);
        // With this flag set the service gets a stop request here as well as below.
        if (fragment.preferences.getBoolean("showErrorAfter5MinUnblock",
                false)) {
            // Stop existing service
            Intent i = new Intent(
                    fragment.getActivity(),
                    ServiceBlockAudio.class);
            i.putExtra("isAfterInAppClick", true);
            fragment.getActivity().stopService(i);
        }
        // Cycle to the next blocking method
        int method = fragment.preferences.getInt("blockingMethod", 0) == 0 ? 1
                : fragment.preferences.getInt("blockingMethod", 0) == 1 ? 2
                : fragment.preferences.getInt("blockingMethod", 0) == 2 ? 3
                : 0;
        // Stop service and start service again
        Intent i = new Intent(fragment.getActivity(),
                ServiceBlockAudio.class);
        i.putExtra("isAfterInAppClick", true);
        // The new method is saved and the service started again only 1500 ms later, in
        // BlockingMethodSaveRunnable.
        fragment.getActivity().stopService(i);
        // Set a new blocking method after delay
        new Handler().postDelayed(new BlockingMethodSaveRunnable(this, method), 1500);
    }
}
