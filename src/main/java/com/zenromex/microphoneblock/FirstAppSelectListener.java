/*
 * Spinner listener that saves the app picked for the first notification slot. A pick is stored
 * only once the activity's firstSpinnerReady flag is set and the app id at that position is
 * non-null. The id and name go to the activity's preferences under the first-app keys, a toast
 * names the app, and refreshAndRestartService applies the change.
 */
package com.zenromex.microphoneblock;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class FirstAppSelectListener implements AdapterView.OnItemSelectedListener {
    private NotificationConfigActivity activity;

    FirstAppSelectListener(NotificationConfigActivity notificationConfigActivity) {
        this.activity = notificationConfigActivity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The first callback comes from the spinner's initial selection and is ignored
        if (this.activity.firstSpinnerReady && this.activity.firstAppIds.get(position) != null) {
            Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.application) + " '" + this.activity.firstAppNames.get(position) + "' " + this.activity.getString(R.string.notificationReadyForLaunch), Toast.LENGTH_LONG).show();
            SharedPreferences.Editor edit = this.activity.prefs.edit();
            edit.putString("notificationFirstAppOpenId", this.activity.firstAppIds.get(position));
            edit.putString("notificationFirstAppOpenName", this.activity.firstAppNames.get(position));
            edit.commit();
            NotificationConfigActivity.refreshAndRestartService(this.activity);
        }
        // Set after every callback, including the ignored first one, so the next user pick is
        // saved.
        this.activity.firstSpinnerReady = true;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
