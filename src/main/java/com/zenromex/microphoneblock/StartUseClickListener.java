/*
 * Start button handler on the last welcome page. It calls the fragment's startUse, which checks
 * the agreement state.
 */
package com.zenromex.microphoneblock;

import android.view.View;

final class StartUseClickListener implements View.OnClickListener {
    private WelcomeFragment fragment;

    StartUseClickListener(WelcomeFragment fragmentObject) {
        fragment = fragmentObject;
    }

    @Override
    public void onClick(View v) {
        fragment.startUse();
    }
}
