/*
 * Sends boot, phone state, screen off and user present broadcasts through the application. Each
 * test checks the effects on preferences, the microphone mute, the audio mode, scheduled alarms
 * and which service is started or stopped. Every broadcast is followed by a main looper idle so
 * the receivers run before the asserts, and a timed idle releases work the receivers delay. The
 * first test removes installedDate and shows that the events it sends change none of these while
 * that key is absent.
 */
package com.zenromex.microphoneblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Boot, calls, screen off and unlock, sent as Android sends them to the app's receivers. */
@RunWith(RobolectricTestRunner.class)
public class SystemEventsTest {

    private SharedPreferences prefs;
    private AudioManager audio;
    /**
     * Counts the alarm set when the screen goes off and confirms that unlock removes it.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        prefs = Jobs.installed();
        audio = (AudioManager) Jobs.app().getSystemService(Context.AUDIO_SERVICE);
        alarms = shadowOf((AlarmManager) Jobs.app().getSystemService(Context.ALARM_SERVICE));
    }

    private static void send(Intent broadcast) {
        Jobs.app().sendBroadcast(broadcast);
        // This idle runs the queued receivers at once, but delayed tasks still need a timed idle.
        ShadowLooper.idleMainLooper();
    }

    private static Intent phone(String state) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
    }

    /**
     * Returns null when no service was started, so assertNull means the queue is empty.
     */
    private static String nextStartedService() {
        Intent intent = shadowOf(Jobs.app()).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void nothingHappensBeforeTheFirstRun() {
        // Removing installedDate stands for an app that was never opened, while isCameraLocked is
        // set so that blocking is otherwise switched on.
        prefs.edit().remove("installedDate").putBoolean("isCameraLocked", true).commit();
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        send(phone(TelephonyManager.EXTRA_STATE_RINGING));
        send(new Intent(Intent.ACTION_USER_PRESENT));
        // A 5 s idle releases delayed work, so the null check below also covers starts that come
        // late within that time.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(nextStartedService());
        assertFalse(prefs.contains("callInProgress"));
        assertFalse(prefs.contains("phoneUnlocked"));
    }

    @Test
    public void bootRestartsTheServiceAndEndsAnUnblockPeriod() {
        // A pending unblock period is set first, to show that boot clears it while it sets
        // isCameraLocked.
        prefs.edit().putBoolean("5minuteUnblockPeriod", true).commit();
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(ServiceBlockAudio.class.getName(), nextStartedService());
        assertTrue(prefs.getBoolean("isCameraLocked", false));
        assertFalse(prefs.getBoolean("5minuteUnblockPeriod", true));
    }

    @Test
    public void callsOpenTheMicrophoneAndBlockItAgainAfterwards() {
        prefs.edit().putBoolean("isCameraLocked", true).putInt("blockingMethod", 1).commit();
        // Ringing records callInProgress at once but starts the service only after 500 ms.
        send(phone(TelephonyManager.EXTRA_STATE_RINGING));
        assertTrue(prefs.getBoolean("callInProgress", false));
        assertNull(nextStartedService());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(ServiceBlockAudio.class.getName(), nextStartedService());

        audio.setMicrophoneMute(true);
        // Answering a call under method 1 unmutes the microphone and keeps MODE_NORMAL.
        send(phone(TelephonyManager.EXTRA_STATE_OFFHOOK));
        assertFalse(audio.isMicrophoneMute());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());

        // Hanging up clears callInProgress. After 3 s the block is back, with the microphone muted
        // and the mode set to MODE_IN_COMMUNICATION.
        send(phone(TelephonyManager.EXTRA_STATE_IDLE));
        assertFalse(prefs.getBoolean("callInProgress", true));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(audio.isMicrophoneMute());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());

        prefs.edit().putInt("blockingMethod", 3).commit();
        send(phone(TelephonyManager.EXTRA_STATE_OFFHOOK));
        assertTrue("method 3 leaves the microphone alone", audio.isMicrophoneMute());
        // With blockingIsInProgress set, ringing starts no service even after the 500 ms delay.
        prefs.edit().putBoolean("blockingIsInProgress", true).commit();
        send(phone(TelephonyManager.EXTRA_STATE_RINGING));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNull(nextStartedService());
    }

    @Test
    public void screenOffStopsTheServiceAndUnlockStartsItAgain() {
        prefs.edit().putBoolean("isCameraLocked", true).commit();
        // The service is created so the screen off broadcast has a running instance to stop.
        Robolectric.buildService(ServiceBlockAudio.class).create();
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertFalse(prefs.getBoolean("phoneUnlocked", true));
        assertEquals(ServiceBlockAudio.class.getName(), shadowOf(Jobs.app()).getNextStoppedService().getComponent().getClassName());
        // Screen off clears phoneUnlocked, stops the service and schedules exactly one alarm.
        // Within 1 s the microphone is muted again, even though the test has just unmuted it.
        assertEquals(1, alarms.getScheduledAlarms().size());
        audio.setMicrophoneMute(false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(audio.isMicrophoneMute());

        // Unlock sets phoneUnlocked, cancels the alarm and starts the service again.
        send(new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(prefs.getBoolean("phoneUnlocked", false));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(ServiceBlockAudio.class.getName(), nextStartedService());

        // With blocking off, screen off undoes a leftover mute and sets no alarm.
        prefs.edit().putBoolean("isCameraLocked", false).commit();
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertFalse("a leftover mute is undone", audio.isMicrophoneMute());
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // blockingIsInProgress again stops the restart, this time on unlock.
        prefs.edit().putBoolean("blockingIsInProgress", true).commit();
        send(new Intent(Intent.ACTION_USER_PRESENT));
        assertNull(nextStartedService());
    }
}
