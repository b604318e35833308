/*
 * Exercises ServicePeriodicCheckAudio, the check run by the alarm scheduled when the screen goes
 * off while locked, and the rows it writes through DatabaseHelper. checkAlarm creates
 * ServiceBlockAudio, sends a screen-off broadcast, advances the main looper a second and returns
 * the intent saved in the next scheduled alarm; check then runs one full service life cycle with
 * it. query opens the same database the service writes, so tests read checkMicrophoneTable,
 * runningAppsTable and the counters kept in prefs. Tests depend on the wall-clock minute, which
 * setUp guards, and on deleting rows between checks that share a minute.
 */
package com.zenromex.microphoneblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalTime;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The periodic check that the screen-off alarm runs, and the database it writes. */
@RunWith(RobolectricTestRunner.class)
public class PeriodicCheckTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() throws InterruptedException {
        prefs = Jobs.installed();
        prefs.edit().putBoolean("isCameraLocked", true).commit();
        // Two checks in one test must fall in the same minute.
        while (LocalTime.now().getSecond() >= 57) {
            // Looping only while the second is 57 or more means each test starts with at least
            // three seconds left in its minute.
            Thread.sleep(200);
        }
    }

    /** The check that UnlockReceiver schedules when the screen goes off while locked. */
    private Intent checkAlarm() {
        Robolectric.buildService(ServiceBlockAudio.class).create();
        Jobs.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // A second later the receiver mutes the microphone.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AlarmManager alarms = (AlarmManager) Jobs.app().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
    }

    private static void check(Intent alarm) {
        // create, one start and destroy mimic a single alarm firing, so each call is an
        // independent check.
        Robolectric.buildService(ServicePeriodicCheckAudio.class, alarm).create().startCommand(0, 1).destroy();
    }

    private static Cursor query(String sql) {
        // A new helper per query opens the database file the service wrote, so rows are read as
        // stored.
        SQLiteDatabase db = new DatabaseHelper(Jobs.app()).getReadableDatabase();
        return db.rawQuery(sql, null);
    }

    @Test
    public void checksAreLoggedAtMostOnceAMinute() {
        Intent alarm = checkAlarm();
        assertEquals(ServicePeriodicCheckAudio.class.getName(), alarm.getComponent().getClassName());
        check(alarm);
        // A second check in the same minute adds no row and is not counted, so the counter stays
        // at 1.
        check(alarm);
        Cursor rows = query("SELECT wasMicrophoneBlocked FROM checkMicrophoneTable");
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        // In this table 0 means the check found the microphone secured.
        assertEquals("secured", 0, rows.getInt(0));
        assertEquals(1, prefs.getLong("numberOfExecutedTests", 0));

        prefs.edit().putBoolean("callInProgress", true).putLong("numberOfExecutedTests", 0).commit();
        // The counter and the rows are reset so the in-call check starts from empty; a row after
        // this could only come from the call case.
        new DatabaseHelper(Jobs.app()).getWritableDatabase().delete("checkMicrophoneTable", null, null);
        check(alarm);
        assertEquals("no check during a call", 0, query("SELECT * FROM checkMicrophoneTable").getCount());
    }

    @Test
    @Config(shadows = LockUnlockTest.BusyMediaRecorder.class)
    public void unsecuredCheckStoresTheRunningMicrophoneApps() {
        Jobs.installMicrophoneApp("org.example.recorder", "Recorder", true);
        Jobs.installMicrophoneApp("org.example.notes", "Notes", false);
        ActivityManager.RunningAppProcessInfo recorder = new ActivityManager.RunningAppProcessInfo("org.example.recorder", 2, new String[]{"org.example.recorder"});
        ActivityManager.RunningAppProcessInfo notes = new ActivityManager.RunningAppProcessInfo("org.example.notes", 3, new String[]{"org.example.notes"});
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("org.example.other", 4, new String[]{"org.example.other"});
        // Three running processes are listed but only two were registered through Jobs, so only
        // those two may be stored.
        shadowOf((ActivityManager) Jobs.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(recorder, notes, other));

        Intent alarm = checkAlarm();
        check(alarm);
        Cursor check = query("SELECT date, wasMicrophoneBlocked, typeOfBlock FROM checkMicrophoneTable");
        check.moveToFirst();
        assertEquals("not secured", 1, check.getInt(1));
        assertEquals(1, check.getInt(2));
        Cursor apps = query("SELECT date, application_id, application_name, hasInternet FROM runningAppsTable ORDER BY application_id");
        // Ordering by application_id puts org.example.notes first; it was registered with false
        // and stores NULL for hasInternet, while Recorder was registered with true and stores 1.
        assertEquals(2, apps.getCount());
        apps.moveToFirst();
        // App rows share the date of the check row they belong to, which links the two tables.
        assertEquals(check.getString(0), apps.getString(0));
        assertEquals("org.example.notes", apps.getString(1));
        assertTrue(apps.isNull(3));
        apps.moveToNext();
        assertEquals("Recorder", apps.getString(2));
        assertEquals(1, apps.getInt(3));

        // The failed recorder still counts when the check also finds the microphone unmuted.
        new DatabaseHelper(Jobs.app()).getWritableDatabase().delete("checkMicrophoneTable", null, null);
        ((AudioManager) Jobs.app().getSystemService(Context.AUDIO_SERVICE)).setMicrophoneMute(false);
        // Without deleting the earlier row, this check would fall in the same minute and add
        // nothing, as the first test shows.
        check(alarm);
        check = query("SELECT wasMicrophoneBlocked, typeOfBlock FROM checkMicrophoneTable");
        check.moveToFirst();
        assertEquals("not secured", 1, check.getInt(0));
        assertEquals(1, check.getInt(1));
    }

    @Test
    public void manyMuteFailuresMeanTheMicrophoneIsAlwaysMuted() {
        ContentValues row = new ContentValues();
        row.put("date", "2026-01-01 10:00:00");
        row.put("wasMicrophoneBlocked", true);
        row.put("typeOfBlock", 2);
        new DatabaseHelper(Jobs.app()).getWritableDatabase().insert("checkMicrophoneTable", null, row);
        // The seeded counters say 20 of 21 earlier checks failed to mute, and one seeded row
        // carries typeOfBlock 2.
        prefs.edit().putLong("numberOfExecutedTests", 21).putLong("numberOfTestsMutedAudioFailed", 20).commit();

        check(checkAlarm());
        assertTrue(prefs.getBoolean("isMicrophoneAlwaysMuted", false));
        Cursor old = query("SELECT wasMicrophoneBlocked, typeOfBlock FROM checkMicrophoneTable WHERE date = '2026-01-01 10:00:00'");
        old.moveToFirst();
        // After the check sets isMicrophoneAlwaysMuted, the seeded typeOfBlock 2 row is rewritten
        // to 0 for both fields.
        assertEquals(0, old.getInt(0));
        assertEquals(0, old.getInt(1));
    }

    @Test
    public void upgradeFromVersionTwoKeepsTheChecksAndOtherVersionsStartAgain() {
        for (int version : new int[]{2, 1}) {
            // Deleting first gives each pass a fresh file whose stored version alone decides what
            // the helper does on open.
            Jobs.app().deleteDatabase("microphoneBlock");
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(Jobs.app().getDatabasePath("microphoneBlock"), null);
            old.execSQL("CREATE TABLE checkMicrophoneTable (_id integer primary key autoincrement, date, wasMicrophoneBlocked, typeOfBlock, param1, param2, UNIQUE (date) ON CONFLICT REPLACE);");
            old.execSQL("INSERT INTO checkMicrophoneTable (date, wasMicrophoneBlocked) VALUES ('2026-01-01 10:00:00', 0)");
            old.setVersion(version);
            old.close();
            DatabaseHelper helper = new DatabaseHelper(Jobs.app());
            SQLiteDatabase db = helper.getWritableDatabase();
            // Version 2 keeps its one check row, version 1 ends with none, and both end with an
            // empty runningAppsTable.
            assertEquals(version == 2 ? 1 : 0, db.rawQuery("SELECT * FROM checkMicrophoneTable", null).getCount());
            assertEquals(0, db.rawQuery("SELECT * FROM runningAppsTable", null).getCount());
            // Closing the helper releases the file so the next pass can delete it.
            helper.close();
        }
        assertFalse(prefs.getBoolean("isMicrophoneAlwaysMuted", false));
    }
}
