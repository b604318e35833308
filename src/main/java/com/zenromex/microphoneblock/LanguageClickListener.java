package com.zenromex.microphoneblock;

import android.content.Intent;
import android.view.View;

/**
 * Opens the language settings when clicked
 */
final class LanguageClickListener implements
        View.OnClickListener {
    private SettingsFragment fragment;

    /**
     * Create click listener
     *
     * @param fragment settings fragment
     */
    LanguageClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {

        Intent i = new Intent();
        i.setClass(fragment.getActivity(), LanguageActivity.class);
        // Started for a result, so the fragment's onActivityResult receives request code 599 when
        // LanguageActivity returns.
        fragment.startActivityForResult(i, 599);

    }
}
