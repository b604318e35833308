/*
 * Covers the rating dialog that MainActivity shows after locking, what each of its buttons and
 * ratings does, and the AppUtils.shouldShowRatingDialog rules that decide when it appears. lock
 * clicks the main page button, asserts the dialog is up and returns its root view so later lookups
 * reach every panel. Tests then click buttons or set the rating bar and check stored preference
 * keys, the activity started, and whether the dialog is still showing; showRatingDialog reopens it
 * directly, with true hiding the title. The rules test feeds prefs changes step by step, each step
 * keeping the earlier keys.
 */
package com.zenromex.microphoneblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rating dialog that locking opens, and the rules that decide when it shows. */
@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    private SharedPreferences prefs;
    private MainActivity main;

    @Before
    public void setUp() {
        prefs = Jobs.installed();
        main = Jobs.startMain();
    }

    /** Locks from the main page, which opens the dialog on a fresh install. */
    private View lock() {
        main.findViewById(R.id.unlockImageButton).performClick();
        assertTrue(main.ratingDialog.isShowing());
        // ratingDialogMain is hidden after some ratings, so lookups start from the root view,
        // which also holds the feedback and ask-rating panels.
        return main.ratingDialog.findViewById(R.id.ratingDialogMain).getRootView();
    }

    @Test
    public void rateOpensTheStorePage() {
        View dialog = lock();
        // Showing the dialog stores when it was shown, which the four-day rule below reads.
        assertTrue(prefs.getLong("ratingDialogLastTimeShown", 0) > 0);
        dialog.findViewById(R.id.ratingDialogRateButton).performClick();
        // Rate stores rated, opens app_url with ACTION_VIEW and dismisses the dialog.
        assertTrue(prefs.getBoolean("rated", false));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(main.getString(R.string.app_url), store.getDataString());
        assertFalse(main.ratingDialog.isShowing());
    }

    @Test
    public void neverLaterAndCloseDismiss() {
        View dialog = lock();
        assertTrue(dialog.findViewById(R.id.ratingDialogNever).isShown());
        assertTrue(dialog.findViewById(R.id.ratingDialogMaybeLater).isShown());
        assertTrue(dialog.findViewById(R.id.ratingDialogCloseButton).isShown());
        dialog.findViewById(R.id.ratingDialogMaybeLater).performClick();
        assertFalse(main.ratingDialog.isShowing());
        // Reopened directly so each dismiss button can be tried in turn; Maybe later and Close
        // store neither rated nor ratingDialogNeverShow.
        main.showRatingDialog(false);
        main.ratingDialog.findViewById(R.id.ratingDialogCloseButton).performClick();
        assertFalse(main.ratingDialog.isShowing());
        assertFalse(prefs.contains("rated"));
        assertFalse(prefs.contains("ratingDialogNeverShow"));
        main.showRatingDialog(false);
        main.ratingDialog.findViewById(R.id.ratingDialogNever).performClick();
        assertTrue(prefs.getBoolean("ratingDialogNeverShow", false));
        assertFalse(main.ratingDialog.isShowing());
    }

    @Test
    public void lowRatingAsksForFeedbackByEmail() {
        View dialog = lock();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(3);
        // A rating of 3 is stored as ratingValue and swaps the main panel for the feedback
        // request.
        assertEquals(3f, prefs.getFloat("ratingValue", 0), 0f);
        assertEquals(View.GONE, dialog.findViewById(R.id.ratingDialogMain).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ratingDialogAskFeedback).getVisibility());
        dialog.findViewById(R.id.ratingDialogSendFeedback).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The feedback mail subject is the action bar app name followed by " - Feedback".
        assertEquals(main.getString(R.string.app_name_action_bar) + " - Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(main.ratingDialog.isShowing());
    }

    @Test
    public void fiveStarsAskToRateOrOpenTheStoreWhenTitlesAreHidden() {
        View dialog = lock();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(5);
        // Five stars with the title shown only reveal the ask-rating panel and start nothing yet.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ratingDialogAskRating).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.showRatingDialog(true);
        assertEquals(View.GONE, main.ratingDialog.findViewById(R.id.ratingDialogTitle).getVisibility());
        ((RatingBar) main.ratingDialog.findViewById(R.id.ratingBar)).setRating(5);
        // With the title hidden, five stars open the store page at once and close the dialog.
        assertEquals(main.getString(R.string.app_url), shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(main.ratingDialog.isShowing());
    }

    @Test
    public void shouldShowRatingDialogRules() {
        // Cleared so the check starts as if the dialog had never been shown, whatever setUp
        // stored.
        prefs.edit().clear().commit();
        assertTrue("never shown yet", AppUtils.shouldShowRatingDialog(prefs));
        prefs.edit().putLong("ratingDialogLastTimeShown", System.currentTimeMillis()).commit();
        assertFalse("shown less than four days ago", AppUtils.shouldShowRatingDialog(prefs));
        // Four days is 4 * 24 * 60 * 60 * 1000 = 345600000 ms, so 345600001 ms ago is just past
        // the limit.
        prefs.edit().putLong("ratingDialogLastTimeShown", System.currentTimeMillis() - 345600001L).commit();
        assertTrue("shown more than four days ago", AppUtils.shouldShowRatingDialog(prefs));
        prefs.edit().putFloat("ratingValue", 4f).commit();
        // The time is still past four days here, so the rating of 4 alone blocks the dialog.
        assertFalse("rated below 5", AppUtils.shouldShowRatingDialog(prefs));
        prefs.edit().putFloat("ratingValue", 5f).putBoolean("rated", true).commit();
        assertFalse("rated in the store", AppUtils.shouldShowRatingDialog(prefs));
        // With rating 5 and rated false, only the never-show flag is left to block it.
        prefs.edit().putBoolean("rated", false).putBoolean("ratingDialogNeverShow", true).commit();
        assertFalse("never show", AppUtils.shouldShowRatingDialog(prefs));
    }
}
