/*
 * Opens the privacy policy URL from the string resources with a view intent; nothing catches the
 * failure when no app can handle it.
 */
package com.zenromex.microphoneblock;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class PrivacyPolicyClickListener implements
        View.OnClickListener {

    private SettingsFragment fragment;

    PrivacyPolicyClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri
                .parse(fragment
                        .getString(R.string.privacyPolicyUrl)));
        fragment.startActivity(i);
    }
}
