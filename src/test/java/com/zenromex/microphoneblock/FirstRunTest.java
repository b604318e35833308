/*
 * Follows a fresh install from the launcher intent to the main screen. It resolves the launcher
 * activity from the package, expects MainActivity to hand over to WelcomeActivity and finish, and
 * pages through the four slides with the continue button. It opens the terms and privacy links and
 * checks that the start button saves the colour template and install time only once the terms are
 * agreed. Finally it rebuilds MainActivity from the intent the welcome screen started and checks
 * its two pages.
 */
package com.zenromex.microphoneblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The launcher start of a fresh install, through the welcome slides to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * Returns the resource id the drawable was created from, so slide dots can be compared with
     * R.drawable.checked and unchecked.
     */
    private static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launcherStartsWelcomeSlidesThenMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Exactly one activity of the package must answer the launcher intent. Its class is built
        // by name, so the test follows the declared launcher and does not assume MainActivity.
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        Class<? extends Activity> launcherClass = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        MainActivity main = (MainActivity) Robolectric.buildActivity(launcherClass, launcher).setup().get();

        Intent welcomeIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcomeIntent.getComponent().getClassName());
        // With no saved first run, the launcher activity starts WelcomeActivity and finishes
        // itself.
        assertTrue(main.isFinishing());

        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup();
        WelcomeActivity welcome = controller.get();
        ViewPager pager = welcome.findViewById(R.id.viewPagerWelcome);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(R.drawable.checked, drawableOf((ImageView) welcome.findViewById(R.id.radio1)));

        welcome.findViewById(R.id.continueButton).performClick();
        // Idling the main looper lets queued work from the page change run before the pager and
        // dots are read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.checked, drawableOf((ImageView) welcome.findViewById(R.id.radio2)));
        // Moving to slide 2 checks its dot and unchecks the first one.
        assertEquals(R.drawable.unchecked, drawableOf((ImageView) welcome.findViewById(R.id.radio1)));

        welcome.findViewById(R.id.continueButton).performClick();
        // Two more clicks move from item 1 to item 3, the last slide, where the continue button is
        // hidden.
        welcome.findViewById(R.id.continueButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, pager.getCurrentItem());
        assertFalse(welcome.findViewById(R.id.continueButton).isShown());

        // Finds the fourth slide's fragment by its fragmentNumber argument. Slides are numbered
        // from 1 while pager items count from 0, so item 3 is number 4.
        WelcomeFragment last = null;
        for (Fragment fragment : welcome.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("fragmentNumber") == 4) {
                last = (WelcomeFragment) fragment;
            }
        }
        // The terms links of the bar and of the agreement, then the privacy policy link.
        ((ViewGroup) welcome.findViewById(R.id.continueButton).getParent()).getChildAt(0).performClick();
        assertEquals(TermsOfServiceActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        Spanned agreement = (Spanned) ((TextView) last.rootView.findViewById(R.id.welcomeAgreeTos)).getText();
        TermsLinkSpan[] links = agreement.getSpans(0, agreement.length(), TermsLinkSpan.class);
        // The agreement text holds two TermsLinkSpans, called here with a null view. The first
        // opens the terms screen and the second the privacy policy address.
        links[0].onClick(null);
        assertEquals(TermsOfServiceActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        links[1].onClick(null);
        assertEquals(context.getString(R.string.privacyPolicyUrl), shadowOf(welcome).getNextStartedActivity().getDataString());

        // Without the agreement nothing is saved.
        last.rootView.findViewById(R.id.welcomeAgreeTosImage).performClick();
        last.rootView.findViewById(R.id.welcomeStartUse).performClick();
        // The refusal writes neither setting, so a later start cannot find a half-finished first
        // run.
        assertEquals(context.getString(R.string.haveToAgreeTos), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("colorTemplate"));
        assertFalse(prefs.contains("installedDate"));

        // Tapping the agreement's layout agrees. After that, start saves the white template and a
        // positive install time, starts MainActivity and finishes.
        last.rootView.findViewById(R.id.welcomeAgreeTosLayout).performClick();
        last.rootView.findViewById(R.id.welcomeStartUse).performClick();
        assertEquals("white", prefs.getString("colorTemplate", null));
        assertTrue(prefs.getLong("installedDate", 0) > 0);
        Intent mainIntent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        controller.destroy();

        MainActivity again = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        assertFalse(again.isFinishing());
        // With the first run finished, MainActivity stays open and its pager holds MainFragment
        // and SettingsFragment.
        assertEquals(2, again.viewPager.getAdapter().getCount());
        FragmentListPagerAdapter adapter = (FragmentListPagerAdapter) again.viewPager.getAdapter();
        assertTrue(adapter.getItem(0) instanceof MainFragment);
        assertTrue(adapter.getItem(1) instanceof SettingsFragment);
    }
}
