/*
 * Tests the microphone lock. A tap on the main button sets the lock flags. ServiceBlockAudio then
 * mutes the microphone, holds it with a MediaRecorder, posts a notification and broadcasts a
 * widget update, and a second tap undoes this. Services are run by hand through
 * Jobs.runNextService or Robolectric.buildService. Further tests cover the four blocking methods,
 * a repeated start, a disallowed notification, a recorder that cannot start, and the notice shown
 * after the phone was locked.
 */
package com.zenromex.microphoneblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** Locking and unlocking from MainFragment through ServiceBlockAudio. */
@RunWith(RobolectricTestRunner.class)
public class LockUnlockTest {

    /** A microphone that another app holds: the recorder cannot start. */
    @Implements(MediaRecorder.class)
    public static class BusyMediaRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            throw new IllegalStateException("microphone busy");
        }
    }

    private SharedPreferences prefs;
    private AudioManager audio;

    @Before
    public void setUp() {
        prefs = Jobs.installed();
        prefs.edit().putBoolean("ratingDialogNeverShow", true).commit();
        audio = (AudioManager) Jobs.app().getSystemService(Context.AUDIO_SERVICE);
    }

    private static MediaRecorder recorderOf(ServiceController<?> service) {
        // Reads the service's private recorder field by reflection, which is null while no
        // recorder is held.
        return ReflectionHelpers.getField(service.get(), "recorder");
    }

    @Test
    public void tapLocksThenUnlocks() {
        MainActivity main = Jobs.startMain();
        View button = main.findViewById(R.id.unlockImageButton);
        TextView state = main.findViewById(R.id.unlockTextButton2);
        assertEquals(main.getString(R.string.unlocked), state.getText().toString());

        // A tap sets isCameraLocked and phoneUnlocked, stops ServiceBlockAudio and records a new
        // start of it, which the test then runs.
        button.performClick();
        assertTrue(prefs.getBoolean("isCameraLocked", false));
        assertTrue(prefs.getBoolean("phoneUnlocked", false));
        assertEquals(main.getString(R.string.locked), state.getText().toString());
        assertEquals(ServiceBlockAudio.class.getName(), shadowOf(Jobs.app()).getNextStoppedService().getComponent().getClassName());
        ServiceController<?> service = Jobs.runNextService();

        assertTrue(audio.isMicrophoneMute());
        assertTrue(prefs.getBoolean("blockingIsInProgress", false));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorderOf(service)).getState());
        Notification notification = Jobs.notification();
        assertEquals(main.getString(R.string.cameraIsBlocked), Jobs.title(notification));
        assertEquals(main.getString(R.string.clickToUnlockCameraRow), Jobs.text(notification));
        assertEquals(main.getString(R.string.notificationCofigureLauncher), notification.actions[0].title.toString());
        // The first recorded broadcast is the widget update aimed at WidgetCameraLock.
        Intent update = shadowOf(Jobs.app()).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(WidgetCameraLock.class.getName(), update.getComponent().getClassName());

        // Kept before unlocking so the same recorder's state can be checked after the service is
        // destroyed.
        MediaRecorder recorder = recorderOf(service);
        button.performClick();
        assertFalse(prefs.getBoolean("isCameraLocked", true));
        assertEquals(main.getString(R.string.unlocked), state.getText().toString());
        // The old service instance is destroyed by hand before the start recorded by the unlock
        // tap is run.
        service.destroy();
        Jobs.runNextService();
        assertFalse(audio.isMicrophoneMute());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        notification = Jobs.notification();
        assertEquals(main.getString(R.string.cameraIsUnblocked), Jobs.title(notification));
        // The unlocked text is the saved count of microphone apps followed by appsMayBeSpyingYou.
        // The default of -1 keeps a missing count from matching.
        assertEquals(prefs.getInt("numberOfMicrophoneApps", -1) + " " + main.getString(R.string.appsMayBeSpyingYou),
                Jobs.text(notification));
    }

    @Test
    public void blockingMethodsMuteAndHoldTheMicrophoneAsTheySay() {
        // Expected results for blockingMethod 0 to 3: methods 1 and 2 switch to communication
        // mode, method 3 leaves the microphone unmuted, and method 2 alone holds no recorder.
        int[] modes = {AudioManager.MODE_NORMAL, AudioManager.MODE_IN_COMMUNICATION, AudioManager.MODE_IN_COMMUNICATION, AudioManager.MODE_NORMAL};
        boolean[] muted = {true, true, true, false};
        boolean[] recording = {true, true, false, true};
        for (int method = 0; method <= 3; method++) {
            // Mute and mode are reset for each method, so one method's result cannot carry into
            // the next.
            audio.setMicrophoneMute(false);
            audio.setMode(AudioManager.MODE_NORMAL);
            prefs.edit().putInt("blockingMethod", method).putBoolean("isCameraLocked", true).commit();
            // isAfterInAppClick makes the start count as a tap from the app, the same path the
            // failure test takes before its counting loop.
            Intent intent = new Intent(Jobs.app(), ServiceBlockAudio.class).putExtra("isAfterInAppClick", true);
            ServiceController<ServiceBlockAudio> service =
                    org.robolectric.Robolectric.buildService(ServiceBlockAudio.class, intent).create().startCommand(0, 1);
            assertEquals("mode of method " + method, modes[method], audio.getMode());
            assertEquals("mute of method " + method, muted[method], audio.isMicrophoneMute());
            assertEquals("recorder of method " + method, recording[method], recorderOf(service) != null);
            service.destroy();
        }
    }

    @Test
    public void secondStartWhileLockedReleasesTheFirstRecorder() {
        prefs.edit().putBoolean("isCameraLocked", true).commit();
        ServiceController<ServiceBlockAudio> service =
                org.robolectric.Robolectric.buildService(ServiceBlockAudio.class).create().startCommand(0, 1);
        MediaRecorder first = recorderOf(service);
        // A second start command on the same locked service must release the recorder it holds
        // before recording again, so no instance keeps two.
        service.startCommand(0, 2);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorderOf(service)).getState());
    }

    @Test
    public void notificationIsCancelledWhenNotAllowed() {
        // With notifications disallowed the lock still runs, but notification 0 ends up cancelled.
        prefs.edit().putBoolean("isNotificationAllowed", false).commit();
        Jobs.startMain().findViewById(R.id.unlockImageButton).performClick();
        Jobs.runNextService();
        assertNull(Jobs.notification());
    }

    @Test
    @Config(shadows = BusyMediaRecorder.class)
    public void recorderThatCannotStartRevertsTheLockOrCountsTheFailure() {
        // A tap whose recorder cannot start reverts isCameraLocked to false and shows
        // microphoneCantBeBlocked.
        Jobs.startMain().findViewById(R.id.unlockImageButton).performClick();
        Jobs.runNextService();
        assertFalse(prefs.getBoolean("isCameraLocked", true));
        assertEquals(Jobs.app().getString(R.string.microphoneCantBeBlocked), ShadowToast.getTextOfLatestToast());

        // Without a tap the failures are counted, and past five the notification says unlocked.
        prefs.edit().putBoolean("isCameraLocked", true).putLong("numberOfFailedBlocks", 0).commit();
        // Worked: each plain start adds one to numberOfFailedBlocks. At 5 the title still says
        // blocked because 5 > 5 is false, and at 6 it says unblocked. isCameraLocked stays true
        // throughout and shouldBeLockedButNot is set.
        for (int failure = 1; failure <= 6; failure++) {
            ServiceController<ServiceBlockAudio> service = org.robolectric.Robolectric
                    .buildService(ServiceBlockAudio.class, new Intent(Jobs.app(), ServiceBlockAudio.class)).create().startCommand(0, 1);
            assertEquals(failure, prefs.getLong("numberOfFailedBlocks", 0));
            String expected = Jobs.app().getString(failure > 5 ? R.string.cameraIsUnblocked : R.string.cameraIsBlocked);
            assertEquals(expected, Jobs.title(Jobs.notification()));
            service.destroy();
        }
        assertTrue(prefs.getBoolean("isCameraLocked", false));
        assertTrue(prefs.getBoolean("shouldBeLockedButNot", false));
    }

    @Test
    public void lockedPhoneShowsTheNoticeAndRestartsTheService() {
        // phoneUnlocked false stands for a start while the phone was locked.
        prefs.edit().putBoolean("phoneUnlocked", false).commit();
        MainActivity main = Jobs.startMain();
        // Advancing the looper two seconds runs the work MainActivity delayed. After that the
        // notice shows, phoneUnlocked turns true and ServiceBlockAudio is started again.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, main.findViewById(R.id.notificationActiveLayout).getVisibility());
        assertTrue(prefs.getBoolean("phoneUnlocked", false));
        assertEquals(ServiceBlockAudio.class.getName(), shadowOf(Jobs.app()).getNextStartedService().getComponent().getClassName());
    }
}
