/*
 * Opens the paid camera app's store listing, using the Amazon link when the app_market_type string
 * is "1" and the default link otherwise. If starting that activity throws, for example because no
 * app handles the link, it opens the camera app's homepage in a browser instead.
 */
package com.zenromex.microphoneblock;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Open camera app in app store or browser
 */
final class CameraAppClickListener implements View.OnClickListener {

    private SettingsFragment fragment;

    CameraAppClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            if (fragment.getString(R.string.app_market_type).equals("1")) {
                i.setData(Uri.parse(fragment
                        .getString(R.string.camera_app_paid_url_amazon)));
            } else {
                i.setData(Uri.parse(fragment
                        .getString(R.string.camera_app_paid_url)));
            }
            fragment.startActivity(i);
        } catch (Exception e) {
            // Load in browser on failure
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(fragment
                    .getString(R.string.app_homepage_camera_url)));
            // This second startActivity has no catch, so a failure here propagates out of onClick.
            fragment.startActivity(i);
        }
    }
}
