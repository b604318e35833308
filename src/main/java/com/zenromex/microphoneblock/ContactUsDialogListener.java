package com.zenromex.microphoneblock;

import android.content.DialogInterface;

/**
 * Options for an ask for feedback dialog
 */
final class ContactUsDialogListener
        implements DialogInterface.OnClickListener {

    private ContactUsClickListener owner;

    /**
     * Create this object
     *
     * @param owner The instance of ContactUsClickListener that spawned it
     */
    ContactUsDialogListener(ContactUsClickListener owner) {
        this.owner = owner;
    }

    /**
     * Show rating dialog if clicked first item
     * else send feedback by mail
     *
     * @param dialog The dialog being clicked
     * @param which  The position of the item clicked
     */
    public void onClick(DialogInterface dialog, int which) {
        // Only index 0 opens the rating dialog; indexes 1, 2 and 3 all take the same email path.
        if (which == 0) {
            // Show rating dialog
            owner.fragment.showRatingDialog();
        } else {
            // Feedback requested
            String feedbackViaMail = owner.fragment
                    .getString(R.string.app_name_action_bar);
            // The chosen option is not passed on; every feedback choice sends the action bar app
            // name.
            AppUtils.sendFeedbackEmail(owner.fragment.getActivity(), feedbackViaMail);
        }
    }
}
