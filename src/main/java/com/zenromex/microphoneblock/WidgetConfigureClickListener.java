/*
 * Opens WidgetConfigureActivity from the settings fragment with an explicit intent whose target is
 * set through setClass on the fragment's activity.
 */
package com.zenromex.microphoneblock;

import android.content.Intent;
import android.view.View;

/**
 * Open the widget configure activity when clicked
 */
final class WidgetConfigureClickListener implements
        View.OnClickListener {

    private SettingsFragment fragment;

    WidgetConfigureClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {

        Intent i = new Intent();
        i.setClass(fragment.getActivity(), WidgetConfigureActivity.class);
        fragment.startActivity(i);

    }
}
