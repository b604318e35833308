/*
 * Opens the company homepage URL from the string resources with a view intent started from the
 * settings fragment.
 */
package com.zenromex.microphoneblock;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class CompanyHomepageClickListener implements
        View.OnClickListener {

    private SettingsFragment fragment;

    CompanyHomepageClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(fragment
                .getString(R.string.company_homepage_url)));
        fragment.startActivity(i);
    }
}
