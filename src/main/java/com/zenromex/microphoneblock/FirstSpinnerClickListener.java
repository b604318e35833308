/*
 * Click handler that passes the clicked view to spinner1Show on the configure activity, for the
 * first widget slot.
 */
package com.zenromex.microphoneblock;

import android.view.View;

final class FirstSpinnerClickListener implements View.OnClickListener {
    private WidgetConfigureActivity activity;

    FirstSpinnerClickListener(WidgetConfigureActivity activityObject) {
        activity = activityObject;
    }

    @Override
    public void onClick(View v) {
        activity.spinner1Show(v);
    }
}
