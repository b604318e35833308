package com.zenromex.microphoneblock;

import android.content.SharedPreferences;
import android.view.View;

/**
 * Toggle notifications of blocking
 */
final class NotificationToggleListener implements View.OnClickListener {

    private NotificationConfigActivity activity;

    /**
     * Create click listener
     *
     * @param activity Notification chooser activity
     */
    NotificationToggleListener(NotificationConfigActivity activity) {
        this.activity = activity;
    }

    /**
     * Missing key reads as true, so the first click on a fresh install turns notifications off;
     * commit() writes before the views refresh.
     */
    @Override
    public void onClick(View v) {
        // Flip notification setting
        SharedPreferences.Editor editor = activity.prefs.edit();
        editor.putBoolean("isNotificationAllowed", !activity.prefs.getBoolean("isNotificationAllowed", true));
        editor.commit();
        // Refresh views
        NotificationConfigActivity.refreshAndRestartService(activity);
    }
}
