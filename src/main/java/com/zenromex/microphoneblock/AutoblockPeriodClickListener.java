/*
 * Each click advances the stored autoblock period by 5 through the cycle 5, 10, 15, 20, then back
 * to 5. It saves the value synchronously and then has the settings fragment redraw its labels.
 */
package com.zenromex.microphoneblock;

import android.content.SharedPreferences;
import android.view.View;

/**
 * Change the autoblock period when clicked
 */
final class AutoblockPeriodClickListener implements
        View.OnClickListener {

    private SettingsFragment fragment;

    AutoblockPeriodClickListener(SettingsFragment fragment){
        this.fragment = fragment;
    }

    public void onClick(View v) {
        // Cycle the autoblock period
        int period = fragment.preferences.getInt("autoblockPeriod", 5);
        period += 5;
        // An unset period reads as 5, so the first click stores 10; from 20 the sum 25 wraps to 5.
        if (period > 20) {
            period = 5;
        }
        SharedPreferences.Editor editor = fragment.preferences.edit();
        editor.putInt("autoblockPeriod", period);
        editor.commit();
        // Refresh view
        fragment.updateSettingsLabels();
    }
}
