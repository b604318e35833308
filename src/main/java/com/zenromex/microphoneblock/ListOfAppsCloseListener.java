/*
 * Click handler that closes the app list screen by finishing the activity passed to it.
 */
package com.zenromex.microphoneblock;

import android.view.View;

final class ListOfAppsCloseListener implements View.OnClickListener {
    private ListOfAppsActivity activity;

    ListOfAppsCloseListener(ListOfAppsActivity activityObject) {
        activity = activityObject;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
