/*
 * Returns the activity's view pager to page 0 on click, but only when the layout has neither a
 * mainFragment view nor a settingsFragment view.
 */
package com.zenromex.microphoneblock;

import android.view.View;

final class MainPageClickListener implements View.OnClickListener{
    private SettingsFragment fragment;
    MainPageClickListener(SettingsFragment f){
        this.fragment = f;
    }
    @Override
    public void onClick(View v) {
        MainActivity activity = (MainActivity) fragment.getActivity();
        if (activity.findViewById(R.id.mainFragment) == null
                && activity.findViewById(R.id.settingsFragment) == null) {
            activity.viewPager.setCurrentItem(0);
        }
    }
}
