package com.zenromex.microphoneblock;

import android.content.SharedPreferences;
import android.view.View;

/**
 * Change how often the microphone checker is run
 */
final class CheckerPeriodClickListener implements
        View.OnClickListener {

    private SettingsFragment fragment;

    /**
     * Constructor for the instance of the click listener
     *
     * @param fragment Associated fragment with the click listener
     */
    CheckerPeriodClickListener(SettingsFragment fragment){
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        // Cycle the checker period
        int period = fragment.preferences.getInt("checkerPeriod", 10) + 5;
        // Unset reads as 10, so the first click gives 15; the cycle is 5, 10, 15, 20, and 20 + 5 =
        // 25 wraps to 5.
        if (period > 20) {
            period = 5;
        }
        SharedPreferences.Editor editor = fragment.preferences.edit();
        editor.putInt("checkerPeriod", period);
        editor.commit();
        // Refresh view
        fragment.updateSettingsLabels();
    }
}
