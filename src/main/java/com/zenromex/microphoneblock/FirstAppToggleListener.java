/*
 * Click handler that flips the notificationFirstAppEnabled preference and then calls
 * refreshAndRestartService so the change takes effect.
 */
package com.zenromex.microphoneblock;

import android.content.SharedPreferences;
import android.view.View;

final class FirstAppToggleListener implements View.OnClickListener {
    private NotificationConfigActivity activity;

    FirstAppToggleListener(NotificationConfigActivity notificationConfigActivity) {
        this.activity = notificationConfigActivity;
    }

    @Override
    public final void onClick(View v) {
        SharedPreferences.Editor edit = this.activity.prefs.edit();
        // A missing key reads as true, so the first tap stores false; each later tap inverts the
        // stored value.
        edit.putBoolean("notificationFirstAppEnabled", !this.activity.prefs.getBoolean("notificationFirstAppEnabled", true));
        edit.commit();
        NotificationConfigActivity.refreshAndRestartService(this.activity);
    }
}
