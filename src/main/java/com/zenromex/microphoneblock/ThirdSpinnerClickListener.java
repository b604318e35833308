/*
 * Click handler that passes the clicked view to spinner3Show on the configure activity, for the
 * third widget slot.
 */
package com.zenromex.microphoneblock;

import android.view.View;

final class ThirdSpinnerClickListener implements View.OnClickListener {
    private WidgetConfigureActivity activity;

    ThirdSpinnerClickListener(WidgetConfigureActivity activityObject) {
        activity = activityObject;
    }

    @Override
    public void onClick(View v) {
        activity.spinner3Show(v);
    }
}
