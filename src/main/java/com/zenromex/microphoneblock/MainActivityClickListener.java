/*
 * A click asks the hosting activity, cast to MainActivity, to show its rating dialog, passing
 * true.
 */
package com.zenromex.microphoneblock;

import android.view.View;

/**
 * Show rating dialog
 */
final class MainActivityClickListener implements View.OnClickListener {


    private SettingsFragment fragment;

    MainActivityClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((MainActivity) fragment.getActivity()).showRatingDialog(true);
    }
}
