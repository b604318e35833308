/*
 * Service that ends the period stored under 5minuteUnblockPeriod. It first cancels any alarm
 * holding its own start intent. When that flag is set while isCameraLocked is false, it writes the
 * locked state, mutes the microphone unless phoneUnlocked is set, schedules
 * ServicePeriodicCheckAudio and starts ServiceBlockAudio. It stops itself on every path and
 * returns START_NOT_STICKY.
 */
package com.zenromex.microphoneblock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.SystemClock;

public class BlockAgainAfter5Min extends Service {

    private SharedPreferences preferences;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        preferences = getSharedPreferences("blockMicrophone", MODE_PRIVATE);
        Intent blockAgainIntent = new Intent(this, BlockAgainAfter5Min.class);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, blockAgainIntent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // A PendingIntent built from an equal Intent with request code 0 matches one an alarm
        // would hold, so cancel removes any alarm set with it.
        alarmManager.cancel(pendingIntent);

        if (!preferences.getBoolean("isCameraLocked", false)) {
            if (preferences.getBoolean("5minuteUnblockPeriod", false)) {
                final SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("5minuteUnblockPeriod", false);
                editor.putBoolean("isCameraLocked", true);
                editor.putBoolean("showErrorAfter5MinUnblock", true);
                // commit writes synchronously, so the locked state is stored before audio is
                // touched; stopSelf here only requests a stop, and the rest of this method still
                // runs.
                editor.commit();
                stopSelf();
                // 2. Block audio (if it was manually disabled)
                // Do not block while the phone is unlocked
                if (!preferences.getBoolean("phoneUnlocked", false)) {
                    AudioManager audio;
                    // blockingMethod 3 skips muting; methods 1 and 2 also switch to the
                    // in-communication mode, and a SecurityException from setMode is ignored so
                    // the mute still happens.
                    if (preferences.getInt("blockingMethod", 0) != 3) {
                        audio = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

                        if (preferences.getInt("blockingMethod", 0) == 1 || preferences.getInt("blockingMethod", 0) == 2) {
                            try {
                                audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            } catch (SecurityException ignored) {
                            }
                        }

                        audio.setMicrophoneMute(true);
                    }
                    //Schedule the periodic audio check
                    Intent checkerIntent = new Intent(getApplicationContext(), ServicePeriodicCheckAudio.class);
                    final PendingIntent checkerPendingIntent = PendingIntent.getService(getApplicationContext(), 0,
                            checkerIntent, 0);
                    final AlarmManager checkerAlarmManager = (AlarmManager)
                            getApplicationContext().getSystemService(ALARM_SERVICE);
                    // The first check runs two minutes (120000 ms) from now, then every
                    // checkerPeriod minutes, where the default of 10 gives 600000 ms;
                    // ELAPSED_REALTIME alarms do not wake a sleeping device.
                    checkerAlarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                            SystemClock.elapsedRealtime() + 2 * 60 * 1000,
                            preferences.getInt("checkerPeriod", 10) * 60 * 1000, checkerPendingIntent);
                }
                //3. Start the blocking service
                Intent service = new Intent(getApplicationContext(),
                        ServiceBlockAudio.class);
                startService(service);
            }
        }
        stopSelf();
        // Not restarted if killed after returning from here
        return START_NOT_STICKY;
    }
}
