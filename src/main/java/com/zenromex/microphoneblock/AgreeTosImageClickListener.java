/*
 * Click handler for the agreement checkbox image on the last welcome page. Each click flips the
 * agreement state held by the fragment.
 */
package com.zenromex.microphoneblock;

import android.view.View;

final class AgreeTosImageClickListener implements View.OnClickListener {
    private WelcomeFragment fragment;

    AgreeTosImageClickListener (WelcomeFragment fragmentObject) {
        fragment = fragmentObject;
    }

    @Override
    public void onClick(View v) {
        fragment.toggleAgreeTos();
    }
}
