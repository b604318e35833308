/*
 * Does the same toggle as the image handler, but it is attached to the whole agreement row, so a
 * tap anywhere on the row flips the state.
 */
package com.zenromex.microphoneblock;

import android.view.View;

final class AgreeTosLayoutClickListener implements View.OnClickListener {
    private WelcomeFragment fragment;

    AgreeTosLayoutClickListener(WelcomeFragment fragmentObject) {
        fragment = fragmentObject;
    }

    @Override
    public void onClick(View v) {
        fragment.toggleAgreeTos();
    }
}
