/*
 * On click, launches ListOfTestActivity from the settings fragment with an explicit intent built
 * on the fragment's activity.
 */
package com.zenromex.microphoneblock;

import android.content.Intent;
import android.view.View;

final class ListOfTestClickListener implements View.OnClickListener{
    private SettingsFragment fragment;
    ListOfTestClickListener(SettingsFragment fragment){
        this.fragment =fragment;
    }

    public void onClick(View v){
        Intent i = new Intent(fragment.getActivity(),
                ListOfTestActivity.class);
        fragment.startActivity(i);
    }
}
