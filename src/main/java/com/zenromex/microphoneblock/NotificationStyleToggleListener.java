/*
 * Click handler that switches the notificationStyle preference between 0 and 1, commits it and
 * calls refreshAndRestartService.
 */
package com.zenromex.microphoneblock;

import android.content.SharedPreferences;
import android.view.View;

final class NotificationStyleToggleListener implements View.OnClickListener {
    private NotificationConfigActivity activity;

    NotificationStyleToggleListener(NotificationConfigActivity notificationConfigActivity) {
        this.activity = notificationConfigActivity;
    }

    @Override
    public final void onClick(View view) {
        SharedPreferences.Editor edit = this.activity.prefs.edit();
        // A missing key reads as 1, so the first tap stores 0; any stored value other than 0 is
        // also replaced with 0.
        if (this.activity.prefs.getInt("notificationStyle", 1) == 0) {
            edit.putInt("notificationStyle", 1);
        } else {
            edit.putInt("notificationStyle", 0);
        }
        edit.commit();
        NotificationConfigActivity.refreshAndRestartService(this.activity);
    }
}
