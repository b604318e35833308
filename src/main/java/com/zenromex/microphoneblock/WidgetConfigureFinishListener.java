/*
 * Finish button handler for the widget configuration screen. When the opendAfterNotificationClick
 * extra is true it first starts MainActivity; in every case it then finishes the configure screen.
 */
package com.zenromex.microphoneblock;

import android.content.Intent;
import android.view.View;

final class WidgetConfigureFinishListener implements View.OnClickListener {
    private WidgetConfigureActivity activity;

    WidgetConfigureFinishListener(WidgetConfigureActivity activityObject) {
        activity = activityObject;
    }

    @Override
    public void onClick(View v) {
        if (activity.getIntent().getBooleanExtra("opendAfterNotificationClick", false) == true) {
            Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
            activity.startActivity(intent);
        }

        activity.finish();
    }
}
