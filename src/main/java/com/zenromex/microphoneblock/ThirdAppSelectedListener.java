/*
 * Saves the app picked in the third widget slot spinner under the widgetThird keys, then asks the
 * configure activity to refresh the slots.
 */
package com.zenromex.microphoneblock;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class ThirdAppSelectedListener implements AdapterView.OnItemSelectedListener {
    private WidgetConfigureActivity activity;

    ThirdAppSelectedListener(WidgetConfigureActivity activityObject) {
        activity = activityObject;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The flag is only raised after this check, so the first call while it is false, such as
        // the Spinner's initial selection, stores nothing.
        if (activity.thirdSpinnerReady == true) {
            // Position indexes both appDescriptions and appNames. A null id leaves the preferences
            // and the slots untouched.
            if (activity.appDescriptions.get(position) != null) {


                SharedPreferences.Editor editor = activity.preferences.edit();

                // save third app -> id and name
                editor.putString("widgetThirdAppId" , activity.appDescriptions.get(position));
                editor.putString("widgetThirdAppName" , activity.appNames.get(position));
                editor.commit();

                activity.updateWidgetSlots();

            }
        }
        activity.thirdSpinnerReady = true;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // Another interface callback
    }
}
