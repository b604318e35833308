/*
 * Click handler that closes the language screen by finishing the activity it was given.
 */
package com.zenromex.microphoneblock;

import android.view.View;

final class LanguageCloseListener implements View.OnClickListener {
    private LanguageActivity activity;

    LanguageCloseListener(LanguageActivity activityObject) {
        activity = activityObject;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
