/*
 * Drives the notification settings screen under Robolectric and checks that each change reaches
 * the notification the service posts next. setUp stores a locked state, registers one app through
 * Jobs, clicks the notification button on the main screen, and builds the settings activity from
 * the intent that click recorded, so the screen gets the same extras it gets in use. Each test
 * clicks a row or picks a spinner entry, runs the queued service start through
 * Jobs.runNextService, and then reads both the stored preference keys and the rebuilt
 * notification. The prefs and screen fields are shared by all steps of a test.
 */
package com.zenromex.microphoneblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The notification settings screen, each change reaching the posted notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationConfigTest {

    /**
     * Shared preferences the screen writes to; tests read keys back to see what a click stored.
     */
    private SharedPreferences prefs;
    private NotificationConfigActivity screen;

    @Before
    public void setUp() {
        prefs = Jobs.installed();
        // Locked state is stored before the screen opens, so every notification asserted below is
        // built for the locked service.
        prefs.edit().putBoolean("isCameraLocked", true).commit();
        Jobs.installMicrophoneApp("org.example.recorder", "Recorder", true);
        Jobs.startMain().findViewById(R.id.setNotificationIconButton).performClick();
        // Robolectric records started activities but does not launch them, so the recorded intent
        // is taken here and built by hand on the next line.
        Intent opened = shadowOf(Jobs.app()).getNextStartedActivity();
        screen = Robolectric.buildActivity(NotificationConfigActivity.class, opened).setup().get();
    }

    /** Clicks a row and runs the service restart that it asks for. */
    private Notification change(int row) {
        screen.findViewById(row).performClick();
        // The click only queues a service start; running it here makes the notification read next
        // reflect the preference the click just changed.
        Jobs.runNextService();
        return Jobs.notification();
    }

    @Test
    public void eachRowRebuildsThePostedNotification() {
        // Two clicks cycle the icon style: the first stores 0 and shows ic_locked_mini_white, the
        // second shows ic_locked_mini_white2. The default 1 passed to getInt makes the check fail
        // if the key was never written.
        assertEquals(R.drawable.ic_locked_mini_white, change(R.id.notiNotificationIconButton).getSmallIcon().getResId());
        assertEquals(0, prefs.getInt("notificationStyle", 1));
        assertEquals(R.drawable.ic_locked_mini_white2, change(R.id.notiNotificationIconButton).getSmallIcon().getResId());

        // With notifications turned off the service posts nothing, so change returns null; the
        // default true proves false was really stored, and a second click brings back a
        // notification with one action.
        assertNull(change(R.id.notiNotificationAllowedButton));
        assertFalse(prefs.getBoolean("isNotificationAllowed", true));
        assertEquals(1, change(R.id.notiNotificationAllowedButton).actions.length);

        // Turning the first-app flag off leaves a notification with no actions at all; switching
        // it back gives one action again.
        assertNull(change(R.id.notiCheckFirstButton).actions);
        assertFalse(prefs.getBoolean("notificationFirstAppEnabled", true));
        assertEquals(1, change(R.id.notiCheckFirstButton).actions.length);
    }

    @Test
    public void chosenAppsBecomeTheActionButtons() {
        Spinner first = screen.findViewById(R.id.notiSpinnerFirst);
        Spinner second = screen.findViewById(R.id.notiSpinnerSecond);
        // Spinner selection callbacks and list filling are posted to the main looper, so it is
        // drained before reading rows or stored values.
        ShadowLooper.idleMainLooper();
        // Row 0 is a placeholder label, and firstAppIds runs parallel to the spinner rows, so the
        // index of a package id is also the row of its label.
        assertEquals(screen.getString(R.string.notificationSelectApplication), first.getItemAtPosition(0));
        int recorder = screen.firstAppIds.indexOf("org.example.recorder");
        assertEquals("Recorder", first.getItemAtPosition(recorder));
        // The second action needs a chosen app as well as its flag.
        assertEquals(1, change(R.id.notiCheckSecondButton).actions.length);

        // Picking the Recorder row stores its package id and shows a toast built as the
        // application string, the quoted label, then the ready-for-launch string.
        first.setSelection(recorder);
        ShadowLooper.idleMainLooper();
        assertEquals("org.example.recorder", prefs.getString("notificationFirstAppOpenId", null));
        assertEquals(screen.getString(R.string.application) + " 'Recorder' " + screen.getString(R.string.notificationReadyForLaunch),
                ShadowToast.getTextOfLatestToast());
        Jobs.runNextService();
        assertEquals("Recorder", Jobs.notification().actions[0].title.toString());

        // Reopened with the first app saved, the second spinner's first row still chooses nothing.
        screen = Robolectric.buildActivity(NotificationConfigActivity.class, screen.getIntent()).setup().get();
        second = screen.findViewById(R.id.notiSpinnerSecond);
        ShadowLooper.idleMainLooper();
        second.setSelection(screen.secondAppIds.indexOf("org.example.recorder"));
        ShadowLooper.idleMainLooper();
        // Returning to row 0 after Recorder leaves notificationSecondAppOpenName as Recorder, so
        // the rebuilt notification has two actions with Recorder as the second title.
        second.setSelection(0);
        ShadowLooper.idleMainLooper();
        assertEquals("Recorder", prefs.getString("notificationSecondAppOpenName", null));
        Jobs.runNextService();
        Notification notification = Jobs.notification();
        assertEquals(2, notification.actions.length);
        assertEquals("Recorder", notification.actions[1].title.toString());
    }

    @Test
    public void closingFromTheNotificationOpensTheMainScreen() {
        // Opened from the main screen, Close only finishes and starts no other activity.
        Jobs.clickText(screen.findViewById(R.id.notiBottomLayout), screen.getString(R.string.close));
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The extra key is spelled opendAfterNotificationClick exactly as the screen reads it;
        // with it set, the toolbar's left icon starts MainActivity before finishing.
        Intent fromNotification = new Intent(Jobs.app(), NotificationConfigActivity.class).putExtra("opendAfterNotificationClick", true);
        NotificationConfigActivity opened = Robolectric.buildActivity(NotificationConfigActivity.class, fromNotification).setup().get();
        opened.findViewById(R.id.toolbarWhiteInclude).findViewById(R.id.toolbarMainLeftIcon).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
        assertTrue(opened.isFinishing());
    }
}
