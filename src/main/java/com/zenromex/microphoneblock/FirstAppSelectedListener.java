/*
 * Saves the app picked in the first widget slot spinner as id and name preferences, then asks the
 * configure activity to refresh the widget slots.
 */
package com.zenromex.microphoneblock;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class FirstAppSelectedListener implements AdapterView.OnItemSelectedListener {
    private WidgetConfigureActivity activity;

    FirstAppSelectedListener(WidgetConfigureActivity activityObject) {
        activity = activityObject;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The ready flag is set at the end of every call. So a call that arrives while it is
        // false, such as the selection a Spinner reports when first laid out, saves nothing.
        if (activity.firstSpinnerReady == true) {
            // appDescriptions and appNames are read at the same position, so they must stay in
            // step. A null id skips the save.
            if (activity.appDescriptions.get(position) != null) {


                SharedPreferences.Editor editor = activity.preferences.edit();

                // save first app -> id and name
                editor.putString("widgetFirstAppId" , activity.appDescriptions.get(position));
                editor.putString("widgetFirstAppName" , activity.appNames.get(position));
                editor.commit();

                // This runs after commit, so the saved values are already in place.
                activity.updateWidgetSlots();

            }
        }
        activity.firstSpinnerReady = true;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // Another interface callback
    }
}
