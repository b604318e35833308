/*
 * Close-button handler for the notification settings screen: it always finishes the activity and,
 * first, starts MainActivity when the opening intent asked for it.
 */
package com.zenromex.microphoneblock;

import android.content.Intent;
import android.view.View;

final class NotificationCloseClickListener implements View.OnClickListener {
    private NotificationConfigActivity activity;

    NotificationCloseClickListener(NotificationConfigActivity notificationConfigActivity) {
        this.activity = notificationConfigActivity;
    }

    @Override
    public final void onClick(View view) {
        // An absent extra counts as false, so the screen simply finishes without opening
        // MainActivity.
        if (this.activity.getIntent().getBooleanExtra("opendAfterNotificationClick", false)) {
            Intent intent = new Intent(this.activity.getApplicationContext(), MainActivity.class);
            this.activity.startActivity(intent);
        }
        this.activity.finish();
    }
}
