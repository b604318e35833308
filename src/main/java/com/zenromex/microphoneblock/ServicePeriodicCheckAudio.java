/*
 * Runs one microphone check per start and records at most one check per clock minute in
 * checkMicrophoneTable. It is started by the repeating alarm that UnlockReceiver sets when the
 * screen turns off. When the lock is on and no call is in progress, it tries to hold the
 * microphone with a recorder writing to /dev/null and to mute it, following "blockingMethod". It
 * then stores the result and, when wasBlocked ends up false, logs running apps that request
 * RECORD_AUDIO into runningAppsTable. Preference counters of tests and mute results feed a
 * calibration step that can flag the microphone as always muted. stopSelf then leads to onDestroy,
 * which releases the recorder.
 */
package com.zenromex.microphoneblock;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ServicePeriodicCheckAudio extends Service {

    /**
     * Created only on the locked path, for a new check, when blockingMethod is not 2.
     */
    private MediaRecorder recorder;
    /**
     * Starts each check as true. It is cleared when the recorder throws, or when the microphone is
     * found unmuted after 25 tests. The stored wasMicrophoneBlocked column holds its inverse.
     */
    private Boolean wasBlocked = false;
    private SharedPreferences preferences;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The recorder is only created on the locked path, so it is only released when locked. A
        // stop on a recorder that never started throws, and that is swallowed before the release.
        if (preferences.getBoolean("isCameraLocked", false)) {
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (Exception e) {
                }
                try {
                    recorder.reset();
                    recorder.release();
                } catch (Exception e) {
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.preferences = getSharedPreferences("blockMicrophone", MODE_PRIVATE);

        DatabaseHelper database = new DatabaseHelper(this);
        SQLiteDatabase db = database.getWritableDatabase();
        // The check itself needs a writable database. The calibration step further down runs
        // whether or not this check ran.
        if (db.isOpen() && !db.isReadOnly()) {

            // New check only max every minute
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            Date date = new Date();
            String currentDate = dateFormat.format(date);

            Boolean isNewCheck = true;

            // The newest row comes first because yyyy-MM-dd HH:mm:ss text sorts in time order. Its
            // first 16 characters are the minute it was stored in. If that equals the current
            // minute, this start records nothing.
            Cursor countCursor = db.rawQuery("SELECT _id, date FROM checkMicrophoneTable ORDER BY date DESC", null);
            if (countCursor.getCount() > 0) {
                countCursor.moveToFirst();
                if (countCursor.getString(countCursor.getColumnIndex("date")).substring(0, 16).equals(currentDate)) {
                    isNewCheck = false;
                }
            }
            countCursor.close();

            // Checks run only while the lock is on and no call is in progress.
            if (preferences.getBoolean("isCameraLocked", false)) {
                if (!preferences.getBoolean("callInProgress", false)) {

                    if (isNewCheck) {
                        ContentValues content = new ContentValues();
                        int typeOfBlock = 0;
                        wasBlocked = true;

                        // Default method 0 uses both the recorder and the mute. Method 2 skips the
                        // recorder, methods 1 and 2 also switch to MODE_IN_COMMUNICATION, and
                        // method 3 never mutes.
                        if(preferences.getInt("blockingMethod", 0) != 2){
                            recorder = new MediaRecorder();
                            recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                            recorder.setAudioSamplingRate(8000);
                            // Output goes to /dev/null, so nothing is kept. If prepare or start
                            // throws, the row gets typeOfBlock 1 and wasBlocked turns false.
                            recorder.setOutputFile("/dev/null");
                            try {
                                recorder.prepare();
                                recorder.start();
                            } catch (Exception e) {
                                wasBlocked = false;
                                content.put("typeOfBlock", 1);
                            }
                      }

                        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

                        if (preferences.getInt("blockingMethod", 0) == 1 || preferences.getInt("blockingMethod", 0) == 2) {
                            try {
                                // A refused mode change is ignored so the rest of the check still
                                // runs.
                                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            } catch (SecurityException e) {
                            }
                        }

                        // This runs only if the microphone is currently unmuted, the device is not
                        // flagged always-muted, and the method is not 3. With 25 or more tests
                        // already run, the row gets typeOfBlock 2 and wasBlocked turns false.
                        // Before that, the test only increments numberOfTestsMutedAudioFailed for
                        // calibration.
                        if (!audioManager.isMicrophoneMute() && !preferences.getBoolean("isMicrophoneAlwaysMuted", false)) {
                            if (preferences.getInt("blockingMethod", 0) != 3) {
                                audioManager.setMicrophoneMute(true);
                                if (preferences.getLong("numberOfExecutedTests", 0L) >= 25) {
                                    wasBlocked = false;
                                    typeOfBlock = 2;
                                    content.put("typeOfBlock", typeOfBlock);
                                } else {
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putLong("numberOfTestsMutedAudioFailed", preferences.getLong("numberOfTestsMutedAudioFailed", 0) + 1);
                                    editor.commit();
                                }
                            }
                        }

                        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        String strDt = simpleDate.format(new Date().getTime());
                        content.put("date", strDt);
                        // The column stores the opposite of wasBlocked.
                        if (wasBlocked) {
                            content.put("wasMicrophoneBlocked", false);
                        } else {
                            content.put("wasMicrophoneBlocked", true);
                        }
                        // CONFLICT_REPLACE replaces a row that clashes on a unique constraint
                        // instead of failing the insert.
                        db.insertWithOnConflict("checkMicrophoneTable", null, content, SQLiteDatabase.CONFLICT_REPLACE);

                        SharedPreferences.Editor editor = preferences.edit();
                        // Counted once per recorded check, after the row is written. The next
                        // check compares against this count.
                        editor.putLong("numberOfExecutedTests", preferences.getLong("numberOfExecutedTests", 0L) + 1);
                        editor.commit();

                        // Record running apps that request microphone access, with the current date
                        if (!wasBlocked) {

                            // Each process name is looked up as a package. Names that are not
                            // installed packages throw, and the per-item catch skips them.
                            // Packages with no requested permissions are skipped too. Only
                            // packages requesting RECORD_AUDIO are written, keyed by the first
                            // package in the process. hasInternet is set only when INTERNET is
                            // requested and is otherwise left unset.
                            ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
                            PackageManager packageManager = getApplicationContext().getPackageManager();
                            if (processes != null) {
                                Iterator<ActivityManager.RunningAppProcessInfo> processIterator = processes.iterator();
                                while (processIterator.hasNext()) {
                                    try {
                                        ActivityManager.RunningAppProcessInfo info = processIterator.next();
                                        PackageInfo packageInfo = packageManager.getPackageInfo(info.processName, PackageManager.GET_PERMISSIONS);

                                        String[] requestedPermission = packageInfo.requestedPermissions;
                                        Boolean hasInternet = false;
                                        Boolean hasMicrophoneAccess = false;
                                        if (requestedPermission != null) {
                                            for (int j = 0; j < requestedPermission.length; j++) {
                                                if (requestedPermission[j].equals("android.permission.INTERNET")) {
                                                    hasInternet = true;
                                                }
                                                if (requestedPermission[j].equals("android.permission.RECORD_AUDIO")) {
                                                    hasMicrophoneAccess = true;
                                                }
                                            }

                                            if (hasMicrophoneAccess) {
                                                ContentValues contentBlock = new ContentValues();
                                                contentBlock.put("date", strDt);
                                                contentBlock.put("application_id", info.pkgList[0]);
                                                contentBlock.put("application_name", packageManager.getApplicationLabel(packageInfo.applicationInfo).toString());
                                                if (hasInternet) {
                                                    contentBlock.put("hasInternet", 1);
                                                }
                                                db.insertWithOnConflict("runningAppsTable", null, contentBlock, SQLiteDatabase.CONFLICT_REPLACE);
                                            }
                                        }

                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Calibration. When 21 to 24 tests have run and more than 19 of them found the microphone
        // unmuted, the device is treated as always muted. For example, 22 tests with 20 failures
        // set the flag, and earlier rows with typeOfBlock 2 and wasMicrophoneBlocked 1 are reset
        // to 0. From then on the mute path above is skipped.
        if (!preferences.getBoolean("isMicrophoneAlwaysMuted", false)) {
            if (preferences.getLong("numberOfExecutedTests", 0L) > 20 && preferences.getLong("numberOfExecutedTests", 0L) < 25) {
                if (preferences.getLong("numberOfTestsMutedAudioFailed", 0) > 19) {
                    db.execSQL("UPDATE checkMicrophoneTable SET typeOfBlock = 0, wasMicrophoneBlocked = 0 WHERE typeOfBlock = 2 AND wasMicrophoneBlocked = 1");
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("isMicrophoneAlwaysMuted", true);
                    editor.commit();
                }
            }
        }

        // The database and its helper are closed on every start, since a new helper is built each
        // time.
        db.close();
        database.close();

        // Leads to onDestroy, which stops and releases the recorder if the lock is still on.
        stopSelf();

        return START_NOT_STICKY;
    }
}
