/*
 * Finishes a blocking-method change that BlockingMethodClickListener schedules 1500 ms after it
 * stops the service. It commits the chosen method and starts the service again with the in-app
 * click flag. It then refreshes the labels and makes the method row clickable again, since the
 * listener disabled it to stop double clicks.
 */
package com.zenromex.microphoneblock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

/**
 * Save the blocking method chosen and restart the service
 */
final class BlockingMethodSaveRunnable implements Runnable {

    private BlockingMethodClickListener owner;

    private int method;

    BlockingMethodSaveRunnable(BlockingMethodClickListener owner, int method) {
        this.owner = owner;
        this.method = method;
    }

    @Override
    public void run() {
        // All of this is skipped when the fragment is detached, because getActivity would then
        // return null.
        if (owner.fragment.isAdded()) {
            // Save the new method
            SharedPreferences.Editor editor = owner.fragment.preferences.edit();
            editor.putInt("blockingMethod", method);
            editor.commit();
            // Restart the service
            Intent i = new Intent(
                    owner.fragment.getActivity(),
                    ServiceBlockAudio.class);
            i.putExtra("isAfterInAppClick", true);
            owner.fragment.getActivity().startService(i);
            // Refresh setting labels
            owner.fragment.updateSettingsLabels();
            ((LinearLayout) owner.fragment.rootView
                    .findViewById(R.id.setMethodOfBlocking)).setClickable(true);
        }
    }
}
