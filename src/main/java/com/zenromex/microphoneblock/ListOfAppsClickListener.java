/*
 * On click, launches ListOfAppsActivity from the settings fragment with an explicit intent built
 * on the fragment's activity.
 */
package com.zenromex.microphoneblock;

import android.content.Intent;
import android.view.View;

final class ListOfAppsClickListener implements View.OnClickListener{
    private SettingsFragment fragment;
    ListOfAppsClickListener(SettingsFragment fragment){
        this.fragment =fragment;
    }

    public void onClick(View v){
        Intent i = new Intent(fragment.getActivity(), ListOfAppsActivity.class);
        fragment.startActivity(i);
    }
}
