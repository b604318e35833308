package com.zenromex.microphoneblock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Shared steps of the job tests: the app's settings, its screens and the services it starts. */
final class Jobs {

    private Jobs() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The settings file with a finished first run, as WelcomeFragment.startUse leaves it. */
    static SharedPreferences installed() {
        AppUtils.notificationBuilder = null;
        SharedPreferences prefs = app().getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);
        prefs.edit().putString("colorTemplate", "white").putLong("installedDate", 1L).commit();
        return prefs;
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup().get();
    }

    /** Runs the next service intent that the app started, as Android would. */
    static ServiceController<?> runNextService() {
        Intent intent = shadowOf(app()).getNextStartedService();
        try {
            Class<? extends android.app.Service> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class);
            return Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Notification notification() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    static String title(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
