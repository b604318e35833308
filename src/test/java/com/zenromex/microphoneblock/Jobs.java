/*
 * Holds static steps shared by the app's Robolectric tests. They prepare the settings as a
 * finished first run leaves them, install fake microphone apps in the shadow package manager,
 * start MainActivity, run the next service the app asked for, click views by their text and read
 * the posted notification. Tests call installed before startMain. They call runNextService after
 * an action that starts a service, because Robolectric only records the start and does not run the
 * service.
 */
package com.zenromex.microphoneblock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;

/** Shared steps of the job tests: the app's settings, its screens and the services it starts. */
final class Jobs {

    private Jobs() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The settings file with a finished first run, as WelcomeFragment.startUse leaves it. */
    static SharedPreferences installed() {
        // Clears AppUtils' static notification builder, so each test starts without one.
        AppUtils.notificationBuilder = null;
        SharedPreferences prefs = app().getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);
        // commit writes at once, so the values are in place before startMain reads them. Any
        // positive installedDate satisfies what FirstRunTest expects after startUse.
        prefs.edit().putString("colorTemplate", "white").putLong("installedDate", 1L).commit();
        return prefs;
    }

    /** Installs an app that asks for the microphone, and maybe the internet, with a launcher activity. */
    static void installMicrophoneApp(String packageName, String label, boolean internet) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // RECORD_AUDIO puts the app among the microphone apps. Adding INTERNET makes it the kind
        // the lists mark with mayUpload.
        info.requestedPermissions = internet
                ? new String[]{"android.permission.RECORD_AUDIO", "android.permission.INTERNET"}
                : new String[]{"android.permission.RECORD_AUDIO"};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        packages.installPackage(info);
        // A blank 48 by 48 bitmap gives the app an icon for list rows and shortcut slots.
        packages.setApplicationIcon(packageName,
                new BitmapDrawable(app().getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        // A launcher activity named after the package lets the app be found by launcher queries
        // and started from a pinned shortcut.
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup().get();
    }

    /** Runs the next service intent that the app started, as Android would. */
    static ServiceController<?> runNextService() {
        // Takes and removes the oldest recorded service start. If nothing was started the intent
        // is null and the next line throws.
        Intent intent = shadowOf(app()).getNextStartedService();
        try {
            Class<? extends android.app.Service> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class);
            // Creates the service and delivers one start command with flags 0 and start id 1, as
            // the system does for a first start.
            return Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            // An unknown class name turns into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Clicks the view that shows the text, as a user taps a link that has no id. */
    static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks only the first match. With no match, get(0) throws IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    static Notification notification() {
        // Reads the notification posted with id 0, or null when none is showing, which
        // LockUnlockTest relies on.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    static String title(Notification notification) {
        // String.valueOf turns a missing extra into the text "null" instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
