/*
 * Exercises the check-history screens and the microphone app list that MainActivity's settings
 * rows open. Each test starts from Jobs.installed and Jobs.startMain and, where it needs data,
 * writes rows straight into the app's database tables. It then clicks a settings row and builds
 * the started screen from the recorded intent through openFrom. The results test goes from the
 * days list to one day's checks and then to the apps running at the open check, and closes every
 * screen. The other tests cover an empty history and the app list with the counts it saves.
 */
package com.zenromex.microphoneblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The check results lists and the list of microphone apps, opened from settings. */
@RunWith(RobolectricTestRunner.class)
public class CheckResultsTest {

    private SharedPreferences prefs;
    private MainActivity main;

    @Before
    public void setUp() {
        // The finished first run must be written before MainActivity starts, or the main screen
        // hands over to WelcomeActivity and finishes, as FirstRunTest shows.
        prefs = Jobs.installed();
        main = Jobs.startMain();
    }

    /**
     * Both wasMicrophoneBlocked and typeOfBlock come from open, so true writes 1 and 1. In the
     * results test such a row is shown as not secured and leads to its running apps.
     */
    private static void addCheck(SQLiteDatabase db, String date, boolean open) {
        ContentValues row = new ContentValues();
        row.put("date", date);
        row.put("wasMicrophoneBlocked", open);
        row.put("typeOfBlock", open ? 1 : 0);
        db.insert("checkMicrophoneTable", null, row);
    }

    /**
     * When internet is false the hasInternet column gets no value, and the apps screen then shows
     * an empty mark for that row.
     */
    private static void addRunningApp(SQLiteDatabase db, String date, String id, String name, boolean internet) {
        ContentValues row = new ContentValues();
        row.put("date", date);
        row.put("application_id", id);
        row.put("application_name", name);
        if (internet) {
            row.put("hasInternet", 1);
        }
        db.insert("runningAppsTable", null, row);
    }

    /** Opens the screen that the settings row starts. */
    private <T extends Activity> T openFrom(Activity from, Class<T> type) {
        // Takes the next started-activity intent recorded on from, checks that it targets type,
        // and builds that screen from the same intent so its extras arrive. The intent is
        // consumed, so each click needs its own call.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // Returns the resource id the row's icon was created from, so it can be compared with
        // R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.list_row_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void resultsByDayThenTheDayThenTheRunningApps() {
        // Uses the app's own helper, so the rows land in the tables the screens read.
        SQLiteDatabase db = new DatabaseHelper(main).getWritableDatabase();
        // Five checks over two days: on the 15th one of four is open, on the 14th none.
        addCheck(db, "2026-12-14 09:00:00", false);
        addCheck(db, "2026-12-15 08:00:00", false);
        addCheck(db, "2026-12-15 09:30:00", true);
        addCheck(db, "2026-12-15 10:00:00", false);
        addCheck(db, "2026-12-15 11:00:00", false);
        addRunningApp(db, "2026-12-15 09:30:00", "org.example.recorder", "Recorder", true);
        addRunningApp(db, "2026-12-15 09:30:00", "org.example.notes", "Notes", false);

        main.findViewById(R.id.showCheckerResults).performClick();
        ListOfTestActivity days = openFrom(main, ListOfTestActivity.class);
        assertEquals(View.GONE, days.findViewById(R.id.noRecordTexView).getVisibility());
        ListView list = days.findViewById(R.id.setListView);
        // One row per day with checks, newest day first.
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getChildAt(0);
        // Worked numbers: one open check out of four gives 75 percent, so the text reads 75, one
        // of four.
        assertEquals("75 " + main.getString(R.string.listXpercentok) + " 1 " + main.getString(R.string.of) + " 4 "
                + main.getString(R.string.listXpercentnotok2), text(newest, R.id.list_row_text));
        assertEquals(main.getString(R.string.danger), text(newest, R.id.textDate));
        assertEquals(R.drawable.ic_unchecked_black, icon(newest));
        View older = list.getChildAt(1);
        // A day without an open check uses the 100 percent wording with its single check.
        assertEquals(main.getString(R.string.list100percentok) + " 1 " + main.getString(R.string.list100percentok2), text(older, R.id.list_row_text));
        assertEquals(R.drawable.ic_checked_black, icon(older));

        shadowOf(list).performItemClick(0);
        ListOfTestDailyActivity day = openFrom(days, ListOfTestDailyActivity.class);
        // The day screen's title is the clicked day, formatted from its digit form 20261215.
        assertEquals(AppUtils.formatDate("20261215"),
                text(day.findViewById(R.id.toolbarWhiteInclude), R.id.toolbarText));
        ListView checks = day.findViewById(R.id.setListView);
        // The checks are listed newest first (11:00, 10:00, 09:30, 08:00), so position 0 is
        // secured and position 2 is the open 09:30 check.
        assertEquals(4, checks.getAdapter().getCount());
        shadowOf(checks).performItemClick(0);
        assertNull("a secured check opens nothing", shadowOf(day).getNextStartedActivity());
        assertEquals(main.getString(R.string.listMicrophoneNotSecured), text(checks.getChildAt(2), R.id.list_row_text));
        shadowOf(checks).performItemClick(2);
        ListOfRunningAppsActivity apps = openFrom(day, ListOfRunningAppsActivity.class);
        // Binds the secured position 0 into the recycled view of the not-secured row. A click on
        // it must still open nothing, so no state left in a reused view may decide the click.
        View recycled = checks.getAdapter().getView(0, checks.getChildAt(2), checks);
        checks.getOnItemClickListener().onItemClick(checks, recycled, 0, 0);
        assertNull("a recycled secured row opens nothing", shadowOf(day).getNextStartedActivity());
        ListView running = apps.findViewById(R.id.setListView);
        assertEquals(2, running.getAdapter().getCount());
        // Notes has no internet and shows an empty mark. Recorder has internet and shows
        // mayUpload.
        assertEquals("Notes", text(running.getChildAt(0), R.id.list_row_title));
        assertEquals("", text(running.getChildAt(0), R.id.textDate));
        assertEquals("org.example.recorder", text(running.getChildAt(1), R.id.list_row_text));
        assertEquals(main.getString(R.string.mayUpload), text(running.getChildAt(1), R.id.textDate));

        // Closes in reverse order: the apps and days screens through the toolbar's left icon, the
        // day screen through its close text.
        apps.findViewById(R.id.toolbarWhiteInclude).findViewById(R.id.toolbarMainLeftIcon).performClick();
        assertTrue(apps.isFinishing());
        Jobs.clickText(day.findViewById(R.id.setListViewTitleButton).getRootView(), main.getString(R.string.close));
        assertTrue(day.isFinishing());
        days.findViewById(R.id.toolbarWhiteInclude).findViewById(R.id.toolbarMainLeftIcon).performClick();
        assertTrue(days.isFinishing());
    }

    @Test
    public void noChecksShowTheNoRecordText() {
        main.findViewById(R.id.showCheckerResults).performClick();
        ListOfTestActivity days = openFrom(main, ListOfTestActivity.class);
        // With no rows the no-record text shows and the list has no entries.
        assertEquals(View.VISIBLE, days.findViewById(R.id.noRecordTexView).getVisibility());
        assertEquals(0, ((ListView) days.findViewById(R.id.setListView)).getAdapter().getCount());
    }

    @Test
    public void microphoneAppsAreListedAndCounted() {
        // The two installed apps plus one more row make three. The extra row carries the id in
        // R.string.appId and opens the why-permission dialog instead of the app details.
        Jobs.installMicrophoneApp("org.example.recorder", "Recorder", true);
        Jobs.installMicrophoneApp("org.example.notes", "Notes", false);
        main.findViewById(R.id.setShowListViewButton).performClick();
        ListOfAppsActivity screen = openFrom(main, ListOfAppsActivity.class);
        ListView list = screen.findViewById(R.id.setListView);
        assertEquals(3, list.getAdapter().getCount());
        // Opening the list saves the counts: three microphone apps, one with internet, one counted
        // as a call app, and the total of installed packages.
        assertEquals(3, prefs.getInt("numberOfMicrophoneApps", 0));
        assertEquals(1, prefs.getInt("numberOfMicrophoneInternetApps", 0));
        assertEquals(1, prefs.getInt("numberOfMicrophoneCallApps", 0));
        assertEquals(main.getPackageManager().getInstalledPackages(0).size(), prefs.getInt("numberOfApps", 0));

        for (int position = 0; position < 3; position++) {
            View row = list.getChildAt(position);
            String id = text(row, R.id.list_row_text);
            String mark = text(row, R.id.textDate);
            // Only the app with internet shows mayUpload, and the others show a single space.
            assertEquals(id, id.equals("org.example.recorder") ? main.getString(R.string.mayUpload) : " ", mark);
            shadowOf(list).performItemClick(position);
            // The row of this app's own id explains the permission in a dialog and reveals its
            // info view. Every other row opens the system details screen for its package.
            if (id.equals(main.getString(R.string.appId))) {
                AlertDialog why = ShadowAlertDialog.getLatestAlertDialog();
                assertTrue(why.isShowing());
                assertEquals(main.getString(R.string.whyPermissionTitle), shadowOf(why).getTitle().toString());
                assertEquals(View.VISIBLE, row.findViewById(R.id.list_row_info).getVisibility());
            } else {
                Intent details = shadowOf(screen).getNextStartedActivity();
                assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
                assertEquals("package:" + id, details.getDataString());
            }
        }
        Jobs.clickText(list.getRootView(), main.getString(R.string.close));
        assertTrue(screen.isFinishing());
    }
}
