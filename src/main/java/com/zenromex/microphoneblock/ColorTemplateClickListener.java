/*
 * Each click toggles the stored colorTemplate between white and black, and an unset or
 * unrecognised value counts as white, so it becomes black. The hosting activity is then finished
 * and relaunched with its own intent so the new theme is applied.
 */
package com.zenromex.microphoneblock;

import android.content.SharedPreferences;
import android.view.View;

/**
 * Change the app color templates when clicked
 */
final class ColorTemplateClickListener implements
        View.OnClickListener {

    private SettingsFragment fragment;

    ColorTemplateClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        // Flip color templates currently
        SharedPreferences.Editor editor = fragment.preferences.edit();
        if (fragment.preferences.getString("colorTemplate", "white").equals("white")) {
            editor.putString("colorTemplate", "black");
        } else {
            editor.putString("colorTemplate", "white");
        }
        editor.commit();
        // Restart activity to reflect new theme
        fragment.getActivity().finish();
        fragment.startActivity(fragment.getActivity().getIntent());
    }
}
