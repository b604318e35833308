/*
 * Reacts to unlock and screen-off broadcasts, and ignores all of them until "installedDate" is
 * set. On unlock it marks the phone unlocked, cancels the periodic check alarm and starts
 * ServiceBlockAudio unless "blockingIsInProgress" is set. On screen off outside a call, it marks
 * the phone locked and stops ServiceBlockAudio. Then, if the lock is on, it schedules repeating
 * ServicePeriodicCheckAudio runs and queues UnlockMuteRunnable one second later; if the lock is
 * off, it clears the mute.
 */
package com.zenromex.microphoneblock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.SystemClock;

public class UnlockReceiver extends BroadcastReceiver {

    /**
     * Assigned only on the screen-off path.
     */
    AudioManager audioManager;

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences preferences = context.getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);

        if (preferences.getLong("installedDate", 0) > 0) {

            if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("phoneUnlocked", true);
                editor.commit();

                // Built with the same component, request code 0 and flags as the screen-off alarm,
                // so it matches that PendingIntent and cancel removes the repeating check.
                PendingIntent cameraCheckerIntent = PendingIntent.getService(context, 0, new Intent(context, ServicePeriodicCheckAudio.class), 0);
                AlarmManager checkAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                checkAlarmManager.cancel(cameraCheckerIntent);

                if (!preferences.getBoolean("blockingIsInProgress", false)) {
                    context.startService(new Intent(context, ServiceBlockAudio.class));
                }

            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) && !preferences.getBoolean("callInProgress", false)) {
                // During a call, screen-off broadcasts change nothing.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("phoneUnlocked", false);
                editor.commit();
                context.stopService(new Intent(context, ServiceBlockAudio.class));

                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                if (preferences.getInt("blockingMethod", 0) == 1 || preferences.getInt("blockingMethod", 0) == 2) {
                    try {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    } catch (SecurityException e) {

                    }
                }

                if (preferences.getBoolean("isCameraLocked", false)) {

                    // Schedule periodic microphone checks while the screen is off
                    PendingIntent cameraCheckerIntent = PendingIntent.getService(context, 0, new Intent(context, ServicePeriodicCheckAudio.class), 0);
                    AlarmManager checkAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // The first check comes two minutes (120000 ms) after screen off, then repeats
                    // every checkerPeriod minutes; the default 10 gives 600000 ms. Being inexact,
                    // the system may shift the runs.
                    checkAlarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 120000L, preferences.getInt("checkerPeriod", 10) * 60 * 1000, cameraCheckerIntent);

                    // Run the follow-up task after one second
                    new Handler().postDelayed(new UnlockMuteRunnable(this), 1000);

                } else {
                    // With the lock off, an existing mute is undone and the audio mode set back to
                    // normal. Method 3 is left alone because it never mutes.
                    if (audioManager.isMicrophoneMute() && preferences.getInt("blockingMethod", 0) != 3) {
                        try {
                            audioManager.setMicrophoneMute(false);
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                        } catch (SecurityException e) {

                        }
                    }
                }

            }
        }
    }
}
