/*
 * Launches TermsOfServiceActivity with an explicit intent built from the application context and
 * started through the fragment.
 */
package com.zenromex.microphoneblock;

import android.content.Intent;
import android.view.View;

final class TermsOfServiceClickListener implements
        View.OnClickListener {

    private SettingsFragment fragment;

    TermsOfServiceClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        Intent i = new Intent(fragment.getActivity()
                .getApplicationContext(),
                TermsOfServiceActivity.class);
        fragment.startActivity(i);
    }
}
