/*
 * Opens NotificationConfigActivity with an explicit intent from the settings fragment, started
 * plainly with no result expected back.
 */
package com.zenromex.microphoneblock;

import android.content.Intent;
import android.view.View;

/**
 * Open the notification configure activity when clicked
 */
final class NotificationConfigClickListener
        implements View.OnClickListener {

    private SettingsFragment fragment;

    NotificationConfigClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        Intent i = new Intent(fragment.getActivity(),
                NotificationConfigActivity.class);
        fragment.startActivity(i);
    }
}
