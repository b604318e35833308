/*
 * Simulates taps on the notification and the widget by starting ServiceOnClickNotificationWidget
 * with the intents they carry, then checks the stored lock state, the restart of ServiceBlockAudio
 * and the alarm that ends the unblock period. lockedNotificationTap runs ServiceBlockAudio in the
 * locked state and takes the intent saved inside the posted notification's contentIntent, so a tap
 * uses exactly what the notification holds. Robolectric never runs started services or fired
 * alarms by itself, so tests pull each intent from the shadow application or the alarm shadow and
 * build the service with it. The prefs and alarms fields are shared by every step of a test.
 */
package com.zenromex.microphoneblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Taps on the notification and the widget, and blocking again after the period. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTapTest {

    private SharedPreferences prefs;
    /**
     * Shadow of the alarm service that records each alarm with its trigger time and PendingIntent
     * for later inspection.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        prefs = Jobs.installed();
        alarms = shadowOf((AlarmManager) Jobs.app().getSystemService(Context.ALARM_SERVICE));
    }

    /** Posts the notification as the locked service does and returns its intent for a tap. */
    private Intent lockedNotificationTap() {
        prefs.edit().putBoolean("isCameraLocked", true).commit();
        // startCommand(0, 1) delivers one start with no flags and start id 1, right after
        // onCreate, as a single system start would.
        Robolectric.buildService(ServiceBlockAudio.class, new Intent(Jobs.app(), ServiceBlockAudio.class)).create().startCommand(0, 1);
        // getSavedIntent returns the intent wrapped by the PendingIntent, which is what a real tap
        // would deliver.
        return shadowOf(Jobs.notification().contentIntent).getSavedIntent();
    }

    private static ServiceController<ServiceOnClickNotificationWidget> tap(Intent intent) {
        return Robolectric.buildService(ServiceOnClickNotificationWidget.class, intent).create().startCommand(0, 1);
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void tapUnlocksForThePeriodThenTheAlarmLocksAgain() {
        // A period of 10 is traced twice below: it appears as " 10 " inside the notification title
        // and as an alarm 10 * 60 * 1000 = 600000 ms ahead.
        prefs.edit().putInt("autoblockPeriod", 10).putInt("blockingMethod", 1).commit();
        tap(lockedNotificationTap());
        assertFalse(prefs.getBoolean("isCameraLocked", true));
        assertTrue(prefs.getBoolean("5minuteUnblockPeriod", false));

        // The tap first stops ServiceBlockAudio and then starts it again with isNotificationClick
        // set; the restart is run by hand so the new title can be read.
        assertEquals(ServiceBlockAudio.class.getName(), started(shadowOf(Jobs.app()).getNextStoppedService()));
        Intent restart = shadowOf(Jobs.app()).getNextStartedService();
        assertTrue(restart.getBooleanExtra("isNotificationClick", false));
        Robolectric.buildService(ServiceBlockAudio.class, restart).create().startCommand(0, 1);
        assertEquals(Jobs.app().getString(R.string.micIsUnblockedFor5MinutesNotification) + " 10 "
                + Jobs.app().getString(R.string.micIsUnblockedFor5MinutesNotificationSecond), Jobs.title(Jobs.notification()));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Robolectric's clock does not move unless advanced, so the alarm's lead over
        // elapsedRealtime is exactly the 600000 ms that was scheduled.
        long ahead = alarm.triggerAtTime - SystemClock.elapsedRealtime();
        assertEquals(10 * 60 * 1000L, ahead);
        Intent blockAgain = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BlockAgainAfter5Min.class.getName(), started(blockAgain));

        // The alarm ends the period while the phone sleeps.
        prefs.edit().putBoolean("phoneUnlocked", false).commit();
        // With the phone marked asleep, the block-again run clears the period flag, turns the lock
        // on, sets showErrorAfter5MinUnblock, mutes the microphone in MODE_IN_COMMUNICATION,
        // starts ServiceBlockAudio and stops itself.
        ServiceController<BlockAgainAfter5Min> again = Robolectric.buildService(BlockAgainAfter5Min.class, blockAgain).create().startCommand(0, 1);
        assertFalse(prefs.getBoolean("5minuteUnblockPeriod", true));
        assertTrue(prefs.getBoolean("isCameraLocked", false));
        assertTrue(prefs.getBoolean("showErrorAfter5MinUnblock", false));
        AudioManager audio = (AudioManager) Jobs.app().getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audio.isMicrophoneMute());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        // Exactly one alarm remains and it targets ServicePeriodicCheckAudio, so the block-again
        // alarm is not left pending.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(ServicePeriodicCheckAudio.class.getName(), started(shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent()));
        assertEquals(ServiceBlockAudio.class.getName(), started(shadowOf(Jobs.app()).getNextStartedService()));
        assertTrue(shadowOf(again.get()).isStoppedBySelf());
    }

    @Test
    public void blockAgainOutsideAPeriodOnlyCancelsItsAlarm() {
        // The lock is already on here, so running the block-again service must change neither
        // flag.
        prefs.edit().putBoolean("isCameraLocked", true).putBoolean("5minuteUnblockPeriod", true).commit();
        Intent intent = new Intent(Jobs.app(), BlockAgainAfter5Min.class);
        ((AlarmManager) Jobs.app().getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME, 1000L,
                PendingIntent.getService(Jobs.app(), 0, intent, 0));
        ServiceController<BlockAgainAfter5Min> again = Robolectric.buildService(BlockAgainAfter5Min.class, intent).create().startCommand(0, 1);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(prefs.getBoolean("5minuteUnblockPeriod", false));
        // No service start is recorded, so nothing restarts ServiceBlockAudio in this case.
        assertNull(shadowOf(Jobs.app()).getNextStartedService());
        assertTrue(shadowOf(again.get()).isStoppedBySelf());
    }

    @Test
    public void plainTapWhileUnlockedEndsThePeriodOrLocks() {
        Intent plain = new Intent(Jobs.app(), ServiceOnClickNotificationWidget.class);
        // An intent with no extras stands for a plain tap on the widget.
        tap(plain);
        assertTrue("a fresh install's first tap locks", prefs.getBoolean("isCameraLocked", false));
        // Period 0 means autoblock off: the next tap unlocks but leaves 5minuteUnblockPeriod
        // false.
        prefs.edit().putInt("autoblockPeriod", 0).commit();
        tap(plain);
        assertFalse(prefs.getBoolean("isCameraLocked", true));
        assertFalse("autoblock off starts no period", prefs.getBoolean("5minuteUnblockPeriod", true));
        // With the lock off and a period flagged as running, the tap ends the period and keeps the
        // lock off rather than locking.
        prefs.edit().putBoolean("5minuteUnblockPeriod", true).commit();
        tap(plain);
        assertFalse("a running period ends with the lock off", prefs.getBoolean("isCameraLocked", true));
        assertFalse(prefs.getBoolean("5minuteUnblockPeriod", true));
    }

    @Test
    public void quickLaunchActionsStartTheChosenApp() {
        Intent first = new Intent(Jobs.app(), ServiceOnClickNotificationWidget.class).putExtra("actionClickedFirst", true);
        // With no first app stored, the first action opens the settings screen instead of
        // launching anything.
        tap(first);
        Intent config = shadowOf(Jobs.app()).getNextStartedActivity();
        assertEquals(NotificationConfigActivity.class.getName(), started(config));
        assertTrue(config.getBooleanExtra("opendAfterNotificationClick", false));
        // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK, so its
        // presence is checked.
        assertTrue((config.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Jobs.installMicrophoneApp("org.example.recorder", "Recorder", false);
        // The second id names a package never registered, so launching it must fail and show
        // errorLaunching.
        prefs.edit().putString("notificationFirstAppOpenId", "org.example.recorder")
                .putString("notificationSecondAppOpenId", "org.example.missing").commit();
        lockedNotificationTap();
        // Tapped in the locked state, the first action unlocks, starts an unblock period and
        // launches the stored package.
        tap(first);
        assertFalse(prefs.getBoolean("isCameraLocked", true));
        assertTrue(prefs.getBoolean("5minuteUnblockPeriod", false));
        assertEquals("org.example.recorder", shadowOf(Jobs.app()).getNextStartedActivity().getComponent().getPackageName());

        tap(new Intent(Jobs.app(), ServiceOnClickNotificationWidget.class).putExtra("actionClickedSecond", true));
        assertEquals(Jobs.app().getString(R.string.errorLaunching), ShadowToast.getTextOfLatestToast());
        // A quickLaunchId extra launches the named package directly, without a stored first or
        // second app.
        tap(new Intent(Jobs.app(), ServiceOnClickNotificationWidget.class).putExtra("quickLaunchId", "org.example.recorder"));
        assertEquals("org.example.recorder", shadowOf(Jobs.app()).getNextStartedActivity().getComponent().getPackageName());
    }
}
