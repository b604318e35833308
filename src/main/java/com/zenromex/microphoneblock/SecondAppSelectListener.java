/*
 * Spinner listener that saves the app picked for the second notification slot. As with the first
 * slot, a pick is stored only once secondSpinnerReady is set and the id at that position is
 * non-null. The id and name are written under the second-app keys, a toast names the app, and the
 * service is refreshed.
 */
package com.zenromex.microphoneblock;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class SecondAppSelectListener implements AdapterView.OnItemSelectedListener {
    private NotificationConfigActivity activity;

    SecondAppSelectListener(NotificationConfigActivity notificationConfigActivity) {
        this.activity = notificationConfigActivity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The first callback comes from the spinner's initial selection and is ignored
        if (this.activity.secondSpinnerReady && this.activity.secondAppIds.get(position) != null) {
            Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.application) + " '" + this.activity.secondAppNames.get(position) + "' " + this.activity.getString(R.string.notificationReadyForLaunch), Toast.LENGTH_LONG).show();
            SharedPreferences.Editor edit = this.activity.prefs.edit();
            edit.putString("notificationSecondAppOpenId", this.activity.secondAppIds.get(position));
            edit.putString("notificationSecondAppOpenName", this.activity.secondAppNames.get(position));
            edit.commit();
            NotificationConfigActivity.refreshAndRestartService(this.activity);
        }
        // Set after every callback, including the ignored initial one.
        this.activity.secondSpinnerReady = true;
        // Runs on every callback, unlike the first-slot listener, so the screen is redrawn even
        // when the pick was skipped.
        this.activity.refreshViews();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
