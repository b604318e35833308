/*
 * Marks the app as rated before trying to open its store page, so the flag is saved even when the
 * store cannot be opened. The fragment's rating dialog is then dismissed.
 */
package com.zenromex.microphoneblock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

final class RateAppClickListener implements View.OnClickListener {

    private SettingsFragment fragment;

    RateAppClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        // Mark the app as rated
        SharedPreferences.Editor editor = fragment.preferences.edit();
        editor.putBoolean("rated", true);
        editor.commit();
        // Open app market
        try {
            Intent i = new Intent(
                    Intent.ACTION_VIEW);
            // Market type "1" picks the Amazon listing, and any other value uses the default store
            // link.
            if (fragment.getString(R.string.app_market_type).equals(
                    "1")) {
                i.setData(Uri.parse(fragment
                        .getString(R.string.app_url_amazon)));
            } else {
                i.setData(Uri.parse(fragment
                        .getString(R.string.app_url)));
            }
            fragment.startActivity(i);
        } catch (Exception e) {
        }

        // Reached whether or not the store opened, because the empty catch swallows any failure.
        fragment.ratingDialog.dismiss();
    }
}
