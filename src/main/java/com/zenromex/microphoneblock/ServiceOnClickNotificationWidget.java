/*
 * Handles taps from the notification or widget. Each start intent either opens the app chosen for
 * one of two action buttons, opens a package named in the intent, or toggles the microphone lock
 * state kept in the "blockMicrophone" preferences. Every non-null intent first marks the phone as
 * unlocked. When a branch changes the lock state, it commits the preferences first and then
 * restarts ServiceBlockAudio with a notification-click flag. The service stops itself once the tap
 * has been handled.
 */
package com.zenromex.microphoneblock;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.Toast;

public class ServiceOnClickNotificationWidget extends Service {

    /**
     * Reopened on every start command. This is the same preference file that
     * ServicePeriodicCheckAudio, SettingsFragment and UnlockReceiver open.
     */
    private SharedPreferences blockPreferences;

    /**
     * A stop followed by a start tears down any running instance, so a fresh start command arrives
     * carrying "isNotificationClick". Callers commit their preference edits before calling this.
     */
    private void restartBlockService() {
        Intent serviceIntent = new Intent(this, ServiceBlockAudio.class);
        serviceIntent.putExtra("isNotificationClick", true);
        stopService(serviceIntent);
        startService(serviceIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the plain toggle branch sets START_NOT_STICKY. The launch branches and a null
        // intent return 0.
        int result = 0;
        blockPreferences = getSharedPreferences("blockMicrophone", MODE_PRIVATE);
        // With a null intent nothing is written and the service just stops.
        if (intent != null) {
            SharedPreferences.Editor editor = blockPreferences.edit();
            editor.putBoolean("phoneUnlocked", true);
            // commit writes synchronously, so the flag is stored before any activity or service
            // below is started.
            editor.commit();
            // Extras are checked in a fixed order: first button, second button, quickLaunchId,
            // otherwise a toggle. An intent with several of them set takes only the first matching
            // branch.
            if (intent.getBooleanExtra("actionClickedFirst", false)) {
                // If no app has been chosen for the first button yet, the configuration screen
                // opens instead. The extra tells that screen it was reached from a notification
                // click.
                if (blockPreferences.getString("notificationFirstAppOpenId", null) == null) {
                    Intent config = new Intent(getApplicationContext(), NotificationConfigActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required because a Service context has no activity
                    // task to start into.
                    config.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    config.putExtra("opendAfterNotificationClick", true);
                    startActivity(config);
                } else {
                    try {
                        // The fallback package id applies only if the key is missing at this read.
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(
                                blockPreferences.getString("notificationFirstAppOpenId", "com.zenromex.microphoneblockfree")
                        );
                        // getLaunchIntentForPackage returns null when the package is not installed
                        // or has no launcher entry. That case shows the launch error.
                        if (launchIntent != null) {
                            // Opening an app while locked starts the unblock period: the lock goes
                            // off, the period flag goes on and the error flag is cleared.
                            // ServiceBlockAudio is then restarted before the app opens. When not
                            // locked, the app opens without any preference change.
                            if (blockPreferences.getBoolean("isCameraLocked", false)) {
                                SharedPreferences.Editor unlockEditor = blockPreferences.edit();
                                unlockEditor.putBoolean("5minuteUnblockPeriod", true);
                                unlockEditor.putBoolean("isCameraLocked", false);
                                unlockEditor.putBoolean("showErrorAfter5MinUnblock", false);
                                unlockEditor.commit();
                                restartBlockService();
                                stopSelf();
                            }
                            startActivity(launchIntent);
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.errorLaunching), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Any exception during lookup or start ends in the same error toast as a
                        // missing launch intent.
                        Toast.makeText(getApplicationContext(), getString(R.string.errorLaunching), Toast.LENGTH_LONG).show();
                    }
                }
            } else if (intent.getBooleanExtra("actionClickedSecond", false)) {
                try {
                    // Unlike the first button, there is no configuration fallback here. If no app
                    // has been chosen, the fallback package id is launched.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(
                            blockPreferences.getString("notificationSecondAppOpenId", "com.zenromex.microphoneblockfree")
                    );
                    if (launchIntent != null) {
                        if (blockPreferences.getBoolean("isCameraLocked", false)) {
                            SharedPreferences.Editor unlockEditor = blockPreferences.edit();
                            unlockEditor.putBoolean("5minuteUnblockPeriod", true);
                            unlockEditor.putBoolean("isCameraLocked", false);
                            unlockEditor.putBoolean("showErrorAfter5MinUnblock", false);
                            unlockEditor.commit();
                            restartBlockService();
                            stopSelf();
                        }
                        startActivity(launchIntent);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.errorLaunching), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.errorLaunching), Toast.LENGTH_LONG).show();
                }
            } else if (intent.getStringExtra("quickLaunchId") != null) {
                try {
                    // quickLaunchId carries a package name directly in the intent. It goes through
                    // the same unlock-then-launch steps as the buttons.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(intent.getStringExtra("quickLaunchId"));
                    if (launchIntent != null) {
                        if (blockPreferences.getBoolean("isCameraLocked", false)) {
                            SharedPreferences.Editor unlockEditor = blockPreferences.edit();
                            unlockEditor.putBoolean("5minuteUnblockPeriod", true);
                            unlockEditor.putBoolean("isCameraLocked", false);
                            unlockEditor.putBoolean("showErrorAfter5MinUnblock", false);
                            unlockEditor.commit();
                            restartBlockService();
                            stopSelf();
                        }
                        startActivity(launchIntent);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.errorLaunching), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.errorLaunching), Toast.LENGTH_LONG).show();
                }
            } else {
                // Toggle branch, used when no launch extra is present.
                editor = blockPreferences.edit();
                if (blockPreferences.getBoolean("isCameraLocked", false)) {
                    if (!blockPreferences.getBoolean("shouldBeLockedButNot", false)) {
                        // The period flag is set only when autoblockPeriod is not 0. For example,
                        // a value of 5 marks a timed unblock, while 0 just turns the lock off. If
                        // "shouldBeLockedButNot" is true, this branch writes nothing, but
                        // ServiceBlockAudio still restarts below.
                        if (blockPreferences.getInt("autoblockPeriod", 5) != 0) {
                            editor.putBoolean("5minuteUnblockPeriod", true);
                        }
                        editor.putBoolean("isCameraLocked", false);
                        editor.putBoolean("showErrorAfter5MinUnblock", false);
                    }
                } else {
                    // If the lock is off and the unblock period is running, the period ends and
                    // the lock stays off; otherwise the lock is turned on.
                    if (blockPreferences.getBoolean("5minuteUnblockPeriod", false)) {
                        editor.putBoolean("5minuteUnblockPeriod", false);
                        editor.putBoolean("isCameraLocked", false);
                        editor.putBoolean("showErrorAfter5MinUnblock", false);
                    } else {
                        editor.putBoolean("5minuteUnblockPeriod", false);
                        editor.putBoolean("isCameraLocked", true);
                        editor.putBoolean("showErrorAfter5MinUnblock", false);
                    }
                }
                editor.commit();
                // The restart comes after the commit so the new instance sees the updated state.
                restartBlockService();
                stopSelf();
                result = START_NOT_STICKY;
            }
        }
        // Each tap's work is done by now, so the service does not stay running.
        stopSelf();
        return result;
    }

    /**
     * Used only as a started service; binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
