/*
 * Click handler that passes the clicked view to spinner2Show on the configure activity, for the
 * second widget slot.
 */
package com.zenromex.microphoneblock;

import android.view.View;

final class SecondSpinnerClickListener implements View.OnClickListener {
    private WidgetConfigureActivity activity;

    SecondSpinnerClickListener(WidgetConfigureActivity activityObject) {
        activity = activityObject;
    }

    @Override
    public void onClick(View v) {
        activity.spinner2Show(v);
    }
}
