/*
 * Click handler that flips the notificationSecondAppEnabled preference and calls
 * refreshAndRestartService.
 */
package com.zenromex.microphoneblock;

import android.content.SharedPreferences;
import android.view.View;

final class SecondAppToggleListener implements View.OnClickListener {
    private NotificationConfigActivity activity;

    SecondAppToggleListener(NotificationConfigActivity notificationConfigActivity) {
        this.activity = notificationConfigActivity;
    }

    @Override
    public final void onClick(View v) {
        SharedPreferences.Editor edit = this.activity.prefs.edit();
        // Here the default is false, so with no stored value the first tap enables the second app.
        edit.putBoolean("notificationSecondAppEnabled", !this.activity.prefs.getBoolean("notificationSecondAppEnabled", false));
        edit.commit();
        NotificationConfigActivity.refreshAndRestartService(this.activity);
    }
}
