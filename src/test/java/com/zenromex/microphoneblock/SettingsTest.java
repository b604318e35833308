/*
 * Drives the settings page of the main screen under Robolectric and checks what each row does. The
 * toolbar icons and the menu key switch the pager between pages 0 and 1. The template row stores
 * "black" and restarts the screen, the method and period rows cycle stored values, link rows start
 * VIEW intents, and the contact and rate rows open dialogs. Each test starts from the preferences
 * given by Jobs.installed() and a MainActivity from Jobs.startMain(), with the settings page
 * already opened by setUp.
 */
package com.zenromex.microphoneblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The settings page, its links and the terms of service. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Tests both seed values into these preferences and read back what clicks stored in them.
     */
    private SharedPreferences prefs;
    private MainActivity main;
    private SettingsFragment settings;

    @Before
    public void setUp() {
        prefs = Jobs.installed();
        main = Jobs.startMain();
        // Clicking the settings icon here makes every test start with the pager on page 1, which
        // the first test asserts before anything else.
        main.findViewById(R.id.toolbarWhiteInclude).findViewById(R.id.toolbarSettingsIcon).performClick();
        // The fragment is looked up in the adapter by position, so index 1 must be the same page
        // the settings icon selects.
        settings = (SettingsFragment) ((FragmentListPagerAdapter) main.viewPager.getAdapter()).getItem(1);
    }

    private String label(int id) {
        return ((TextView) settings.rootView.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        settings.rootView.findViewById(id).performClick();
    }

    /**
     * Takes one intent from the shadow's queue of started activities, so each call pairs with
     * exactly one click. A click that starts nothing leaves intent null and fails on getAction.
     */
    private String nextStartedUrl() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void toolbarAndMenuKeyOpenSettingsAndBackReturns() {
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals(main.getString(R.string.settings),
                ((TextView) main.findViewById(R.id.toolbarWhiteInclude).findViewById(R.id.toolbarText)).getText().toString());
        // The back icon returns to page 0. The menu key must then be consumed, with onKeyDown
        // returning true, and must reopen page 1.
        main.findViewById(R.id.toolbarWhiteInclude).findViewById(R.id.toolbarSettingsBackIcon).performClick();
        assertEquals(0, main.viewPager.getCurrentItem());
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertEquals(1, main.viewPager.getCurrentItem());
    }

    @Test
    public void colorTemplateRowRestartsTheScreenInBlack() {
        // The installed template is white, so one click switches it to black. The activity
        // finishes, and the test rebuilds MainActivity from the restart intent to see the new
        // theme.
        click(R.id.setTempalateSwichButton);
        assertEquals("black", prefs.getString("colorTemplate", null));
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        MainActivity black = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(View.VISIBLE, black.findViewById(R.id.toolbarBlackInclude).getVisibility());
        assertEquals(View.GONE, black.findViewById(R.id.toolbarWhiteInclude).getVisibility());
        // The page background is read from the parent of the unlock button, reached through the
        // root view of the template row.
        View page = black.findViewById(R.id.setTempalateSwichButton).getRootView().findViewById(R.id.unlockImageButton);
        assertEquals(main.getColor(R.color.black), ((ColorDrawable) ((View) page.getParent()).getBackground()).getColor());
    }

    @Test
    public void blockingMethodCyclesAfterAPauseWithAServiceRestart() {
        // These are the expected labels after clicks 1 to 4. The stored index goes 1, 2, 3 and
        // then wraps to 0 as (step + 1) % 4, and index 0 shows methodDefault.
        int[] labels = {R.string.method1, R.string.method2, R.string.method3, R.string.methodDefault};
        assertEquals(main.getString(R.string.methodDefault), label(R.id.setMethodOfBlockingTextView));
        for (int step = 0; step < 4; step++) {
            click(R.id.setMethodOfBlocking);
            // While a change is pending the row is not clickable, so a second click cannot
            // interleave with the stop and restart of the service.
            assertFalse(settings.rootView.findViewById(R.id.setMethodOfBlocking).isClickable());
            assertEquals(ServiceBlockAudio.class.getName(), shadowOf(Jobs.app()).getNextStoppedService().getComponent().getClassName());
            // Advancing the main looper by 1500 ms lets the delayed step run. After it the new
            // index is stored, the service is started with isAfterInAppClick, the label is updated
            // and the row is clickable again.
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
            assertEquals((step + 1) % 4, prefs.getInt("blockingMethod", -1));
            Intent start = shadowOf(Jobs.app()).getNextStartedService();
            assertTrue(start.getBooleanExtra("isAfterInAppClick", false));
            assertEquals(main.getString(labels[step]), label(R.id.setMethodOfBlockingTextView));
            assertTrue(settings.rootView.findViewById(R.id.setMethodOfBlocking).isClickable());
        }
    }

    @Test
    public void checkerAndAutoblockPeriodsCycle() {
        assertEquals("10\nmin", label(R.id.setCheckerPeriodTextView));
        // The checker period starts at 10 and goes 15, 20, 5 and back to 10, so four clicks return
        // to the start. Labels put the number and "min" on two lines.
        int[] checker = {15, 20, 5, 10};
        for (int minutes : checker) {
            click(R.id.setCheckerPeriod);
            assertEquals(minutes, prefs.getInt("checkerPeriod", 0));
            assertEquals(minutes + "\nmin", label(R.id.setCheckerPeriodTextView));
        }
        assertEquals("5\nmin", label(R.id.setAutoblockPeriodNumber));
        // The autoblock period starts at 5 and cycles 10, 15, 20 and back to 5.
        int[] autoblock = {10, 15, 20, 5};
        for (int minutes : autoblock) {
            click(R.id.setAutoblockPeriodButton);
            assertEquals(minutes, prefs.getInt("autoblockPeriod", 0));
            assertEquals(minutes + "\nmin", label(R.id.setAutoblockPeriodNumber));
        }
        // Clicking never reaches 0, so the test writes it directly and refreshes the labels by
        // hand. A zero period is shown as the disabled text.
        prefs.edit().putInt("autoblockPeriod", 0).commit();
        settings.updateSettingsLabels();
        assertEquals(main.getString(R.string.disabled), label(R.id.setAutoblockPeriodNumber));
    }

    @Test
    public void linkRowsOpenTheirPages() {
        click(R.id.setHelpCenterButton);
        assertEquals(main.getString(R.string.app_help_center_url), nextStartedUrl());
        click(R.id.setBytePioneers);
        assertEquals(main.getString(R.string.company_homepage_url), nextStartedUrl());
        click(R.id.setPrivacyPolicy);
        assertEquals(main.getString(R.string.privacyPolicyUrl), nextStartedUrl());
        click(R.id.setTryCameraBlock);
        assertEquals(main.getString(R.string.camera_app_paid_url), nextStartedUrl());
        // The shop icon sits in the activity's toolbar rather than in the fragment, yet it opens
        // the same paid camera app URL as the camera row.
        main.findViewById(R.id.toolbarWhiteInclude).findViewById(R.id.toolbarShopIcon).performClick();
        assertEquals(main.getString(R.string.camera_app_paid_url), nextStartedUrl());
        click(R.id.setTermsOfService);
        // This row starts an activity by component rather than by URL, so nextStartedUrl would
        // fail its ACTION_VIEW check here.
        assertEquals(TermsOfServiceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(R.id.setButtonRate);
        // Rating from the settings row uses the activity's ratingDialog, shown with its title
        // hidden.
        assertTrue(main.ratingDialog.isShowing());
        assertEquals(View.GONE, main.ratingDialog.findViewById(R.id.ratingDialogTitle).getVisibility());
    }

    @Test
    public void contactUsOffersRatingOrFeedback() {
        click(R.id.setButtonContact);
        AlertDialog contact = ShadowAlertDialog.getLatestAlertDialog();
        // The contact dialog lists four items. Item 2 sends a mail with the app name as subject,
        // and item 0 opens the fragment's own rating dialog.
        assertEquals(4, contact.getListView().getAdapter().getCount());
        shadowOf(contact).clickOnItem(2);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(main.getString(R.string.app_name_action_bar), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The contact row is clicked again to get a new dialog for the rating choice.
        click(R.id.setButtonContact);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(settings.ratingDialog.isShowing());
        assertEquals(View.VISIBLE, settings.ratingDialog.findViewById(R.id.ratingDialogAskRating).getVisibility());
        // In this dialog neither the maybe-later control nor the close button may be visible.
        assertFalse("no control that does nothing", settings.ratingDialog.findViewById(R.id.ratingDialogMaybeLater).isShown()
                || settings.ratingDialog.findViewById(R.id.ratingDialogCloseButton).isShown());
        // Tapping rate stores rated=true, opens the app page and dismisses the dialog.
        settings.ratingDialog.findViewById(R.id.ratingDialogRateButton).performClick();
        assertTrue(prefs.getBoolean("rated", false));
        assertEquals(main.getString(R.string.app_url), nextStartedUrl());
        assertFalse(settings.ratingDialog.isShowing());
    }

    @Test
    public void termsOfServiceInBothTemplates() {
        // Runs the same checks once per template. The template is stored before the activity is
        // built, so its background shows that template's color.
        for (String template : new String[]{"white", "black"}) {
            prefs.edit().putString("colorTemplate", template).commit();
            ActivityController<TermsOfServiceActivity> controller = Robolectric.buildActivity(TermsOfServiceActivity.class).setup();
            TermsOfServiceActivity terms = controller.get();
            // The first child of the content frame is the inflated layout, and its background
            // carries the template color.
            View root = ((ViewGroup) terms.findViewById(android.R.id.content)).getChildAt(0);
            int expected = terms.getColor(template.equals("white") ? R.color.white : R.color.black);
            assertEquals(expected, ((ColorDrawable) root.getBackground()).getColor());
            // Controls here are reached through Jobs.clickText by their visible text.
            Jobs.clickText(root, terms.getString(R.string.privacyPolicy));
            assertEquals(terms.getString(R.string.privacyPolicyUrl), shadowOf(terms).getNextStartedActivity().getDataString());
            Jobs.clickText(root, terms.getString(R.string.back));
            assertTrue(terms.isFinishing());
        }
    }
}
