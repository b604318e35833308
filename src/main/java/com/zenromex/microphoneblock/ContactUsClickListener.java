/*
 * Shows a contact dialog with four choices taken from string resources. ContactUsDialogListener
 * receives the picked index; it opens the rating dialog for the first choice and sends a feedback
 * email for the others.
 */
package com.zenromex.microphoneblock;

import android.app.AlertDialog;
import android.view.View;

final class ContactUsClickListener implements View.OnClickListener {

    final SettingsFragment fragment;
    ContactUsClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {

        // Keep this order, because the dialog listener treats index 0 as the rating choice.
        CharSequence[] options = new CharSequence[]{
                fragment.getString(R.string.tellWhatYouLove),
                fragment.getString(R.string.tellWhatYouNotLove),
                fragment.getString(R.string.reportBug),
                fragment.getString(R.string.requestHelp)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(
                fragment.getActivity());
        builder.setTitle(fragment.getString(R.string.contactUs));
        builder.setItems(options, new ContactUsDialogListener(this));
        builder.show();
    }
}
