/*
 * Opens the help center URL held in the string resources with a view intent started from the
 * settings fragment, and the system picks the app that handles it.
 */
package com.zenromex.microphoneblock;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Open the help center in a browser
 */
final class HelpCenterClickListener implements View.OnClickListener {


    private SettingsFragment fragment;

    HelpCenterClickListener(SettingsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Uri uri = Uri.parse(fragment.getString(R.string.app_help_center_url));
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        fragment.startActivity(i);
    }
}
