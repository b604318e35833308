/*
 * Holds the microphone while the stored "isCameraLocked" flag is on, and keeps an ongoing
 * notification in step with that flag. onCreate registers a screen-off receiver and, when the
 * static AppUtils.notificationBuilder is null, creates it with a tap intent and up to two action
 * buttons. Each onStartCommand then sets the icon and text on that shared builder and posts or
 * cancels notification 0. It then either mutes the microphone and records into /dev/null, or calls
 * stopBlocking. Outcomes go back to the preferences, and each start ends by telling the widgets to
 * update; onDestroy unregisters the receiver and undoes blocking.
 */
package com.zenromex.microphoneblock;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

public class ServiceBlockAudio extends Service {

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver screenOffReceiver;
    private AudioManager audioManager;
    /**
     * Created by a start that blocks, and holds the microphone while it records. stopBlocking
     * stops it and releases it.
     */
    private MediaRecorder recorder;

    /**
     * The three flags are overwritten only when a start brings an intent. A sticky restart with a
     * null intent therefore keeps the earlier values.
     */
    private Boolean isAfterInAppClick = false;
    private Boolean isNotificationClick = false;
    private Boolean showErrorAfter5Min = false;

    private SharedPreferences prefs;

    /**
     * Always uses id 0, so each post replaces the previous one, and cancel(0) removes it.
     * notificationBuilder must already be set, which onCreate guarantees. Nothing is posted while
     * notifications are turned off.
     */
    private void postNotification(){
        if(!prefs.getBoolean("isNotificationAllowed", true)) return;
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = AppUtils.notificationBuilder.build();
        notificationManager.notify(0, notification);
    }

    /**
     * Gives the shared builder the unlocked look and posts it. It is used when the lock flag is
     * off and when a block fails.
     */
    private void updateNotification(){

        // SET ICONS
        if(prefs.getInt("notificationStyle", 1) == 0){
            // Style 0 uses the plain white small icon. Other styles set the main mini icon, which
            // Lollipop and later replace with the "2" icon; the large icon is set only on those
            // releases.
            AppUtils.notificationBuilder.setSmallIcon(R.drawable.ic_unlocked_mini_white);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.unlocked_main_max);
                AppUtils.notificationBuilder.setLargeIcon(icon);
            }
        } else {
            AppUtils.notificationBuilder.setSmallIcon(R.drawable.unlocked_main_mini);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                AppUtils.notificationBuilder.setSmallIcon(R.drawable.ic_unlocked_mini_white2);
                Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.unlocked_main_max);
                AppUtils.notificationBuilder.setLargeIcon(icon);
            }
        }

        // Timed-unlock wording is used when the timed period is on, or when the last start found
        // "showErrorAfter5MinUnblock" set. The period defaults to 5, and a value of 10 puts "10"
        // between the two string halves.
        if(prefs.getBoolean("5minuteUnblockPeriod", false) || showErrorAfter5Min) {
            // The toast appears only for a notification tap, so background restarts stay silent.
            if(isNotificationClick) Toast.makeText(getApplicationContext(), getString(R.string.micIsUnblockedFor5Minutes) + " " + prefs.getInt("autoblockPeriod", 5) + " " + getString(R.string.micIsUnblockedFor5MinutesNotificationSecond), Toast.LENGTH_LONG).show();
            AppUtils.notificationBuilder.setContentTitle(getString(R.string.micIsUnblockedFor5MinutesNotification) + " " + prefs.getInt("autoblockPeriod", 5)  + " " +  getString(R.string.micIsUnblockedFor5MinutesNotificationSecond));
            AppUtils.notificationBuilder.setContentText(getString(R.string.micWillBeBlockedIn5Min) + " " + prefs.getInt("autoblockPeriod", 5) +  " " + getString(R.string.micWillBeBlockedIn5MinSecond));
        } else {
            if (isNotificationClick) Toast.makeText(getApplicationContext(), getString(R.string.cameraIsUnblocked), Toast.LENGTH_LONG).show();
            AppUtils.notificationBuilder.setContentTitle(getString(R.string.cameraIsUnblocked));
            // Shows the count stored under "numberOfMicrophoneApps", or 0 when it is unset.
            AppUtils.notificationBuilder.setContentText(prefs.getInt("numberOfMicrophoneApps", 0) + " " + getString(R.string.appsMayBeSpyingYou));
        }

        postNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound; returning null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {
        prefs = getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);
        // Only screen-off broadcasts reach UnlockReceiver.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        screenOffReceiver = new UnlockReceiver();
        registerReceiver(screenOffReceiver, filter);

        // The builder is static and outlives this service, so it is set up once. The settings
        // screen nulls it to force a rebuild with the current actions.
        if(AppUtils.notificationBuilder == null) { // if no notification builder exists
            AppUtils.notificationBuilder = new NotificationCompat.Builder(this);

            Intent intent = new Intent(this, ServiceOnClickNotificationWidget.class);
            intent.putExtra("isNotificationClick", true);

            // Request codes 0, 1 and 2 keep the three PendingIntents apart, because they target
            // the same service and differ only in extras, which PendingIntent matching ignores.
            // FLAG_CANCEL_CURRENT replaces an older intent with the same code.
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            AppUtils.notificationBuilder.setOnlyAlertOnce(true);
            AppUtils.notificationBuilder.setOngoing(true);
            AppUtils.notificationBuilder.setWhen(0);
            AppUtils.notificationBuilder.setContentIntent(pendingIntent);

            Intent actionIntent;
            PendingIntent actionPendingIntent;

            // The first button is added unless it is disabled, even when no app is chosen. Its
            // label then falls back to the configure-launcher string.
            if(prefs.getBoolean("notificationFirstAppEnabled", true)) {
                actionIntent = new Intent(this, ServiceOnClickNotificationWidget.class);
                actionIntent.putExtra("actionClickedFirst", true);

                actionPendingIntent = PendingIntent.getService(this, 1, actionIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                AppUtils.notificationBuilder.addAction(0, prefs.getString("notificationFirstAppOpenName", getString(R.string.notificationCofigureLauncher)), actionPendingIntent);
            }

            // The second button needs both a saved app id and the enabled flag.
            if(prefs.getString("notificationSecondAppOpenId", null) != null && prefs.getBoolean("notificationSecondAppEnabled", false)) {
                actionIntent = new Intent(this, ServiceOnClickNotificationWidget.class);
                actionIntent.putExtra("actionClickedSecond", true);

                actionPendingIntent = PendingIntent.getService(this, 2, actionIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                AppUtils.notificationBuilder.addAction(0, prefs.getString("notificationSecondAppOpenName", "Skype"), actionPendingIntent);
            }

        }
        super.onCreate();
    }

    /**
     * Undoes blocking. It clears "blockingIsInProgress" and unmutes the microphone unless the
     * phone is flagged locked or the method is 3. It then stops the recorder and, after a timed
     * unlock from the notification, schedules the re-block.
     */
    private void stopBlocking(){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("blockingIsInProgress", false);
        // commit writes at once, so anything reading the flag right after sees false.
        editor.commit();


        // The default of true means that without a stored value the microphone is unmuted.
        if(prefs.getBoolean("phoneUnlocked", true) && prefs.getInt("blockingMethod", 0) != 3){
            audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMicrophoneMute(false);
            try {
                // setMode sits in its own try so a SecurityException there does not undo the
                // unmute already done.
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } catch (SecurityException ex){}
        }

        if(recorder != null) {
            try {
                // stop throws when the recorder never started, for example after prepare failed,
                // so it has its own try and reset and release still run.
                recorder.stop();
            } catch (Exception e) { }
            try {
                recorder.reset();
                recorder.release();
            } catch (Exception e) { }
        }

        // Re-blocking is scheduled only when the unlock came from a notification tap with the
        // timed period on. The first trigger is autoblockPeriod minutes ahead; the default of 5
        // gives elapsedRealtime plus 300000 ms.
        if(isNotificationClick && prefs.getBoolean("5minuteUnblockPeriod", false)){
            Intent intent = new Intent(this, BlockAgainAfter5Min.class);
            // The same service, request code and flags each time yield a matching PendingIntent,
            // so a later tap reschedules the existing alarm instead of adding a second one.
            PendingIntent pending = PendingIntent.getService(this, 0, intent, 0);

            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000L * 60 * prefs.getInt("autoblockPeriod", 5), 600000000L, pending);
        }
    }

    @Override
    public void onDestroy() {
        if(screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
        }

        // Runs however the service ends, so destroying it always releases the recorder and clears
        // the progress flag.
        stopBlocking();

        super.onDestroy();
    }


    @Override
    protected void attachBaseContext(Context context) {
        // Same language wrapping as the settings screen, so the toasts and notification texts use
        // that language.
        super.attachBaseContext(AppUtils.applyAppLanguage(context));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY restarts arrive with a null intent, and this check keeps the previous flags
        // for them.
        if(intent != null) {
            isAfterInAppClick = intent.getBooleanExtra("isAfterInAppClick", false);
            isNotificationClick = intent.getBooleanExtra("isNotificationClick", false);
            // The value is copied at start, so the notification and failure paths see it even
            // after a success in this same call clears the preference.
            showErrorAfter5Min = prefs.getBoolean("showErrorAfter5MinUnblock", false);
        }

        // Every branch that posts depends on the builder that onCreate set up.
        if (prefs.getBoolean("isNotificationAllowed", true)) {
            // Uses the same icon split as updateNotification, but with the locked drawables.
            if (prefs.getBoolean("isCameraLocked", false)) {

                if(prefs.getInt("notificationStyle", 1) == 0){
                    AppUtils.notificationBuilder.setSmallIcon(R.drawable.ic_locked_mini_white);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.locked_main_max);
                        AppUtils.notificationBuilder.setLargeIcon(icon);
                    }
                } else {
                    AppUtils.notificationBuilder.setSmallIcon(R.drawable.locked_main_mini);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        AppUtils.notificationBuilder.setSmallIcon(R.drawable.ic_locked_mini_white2);
                        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.locked_main_max);
                        AppUtils.notificationBuilder.setLargeIcon(icon);
                    }
                }
                AppUtils.notificationBuilder.setContentTitle(getString(R.string.cameraIsBlocked));
                AppUtils.notificationBuilder.setContentText(getString(R.string.clickToUnlockCameraRow));
                postNotification();

            } else {
                updateNotification();
            }
        } else {
            //if is not allowed cancel notification
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Removes id 0, the only id postNotification uses.
            notificationManager.cancel(0);
        }

        if(prefs.getBoolean("isCameraLocked", false)) {
            // Blocking starts only when the phone is flagged unlocked (true by default), the start
            // came from the app, or a call is in progress. Otherwise nothing here runs and
            // "blockingIsInProgress" keeps its old value.
            if(prefs.getBoolean("phoneUnlocked", true) || isAfterInAppClick || prefs.getBoolean("callInProgress", false)) {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("blockingIsInProgress", true);
                editor.commit();

                // Method 3 or a running call skips muting and mode changes. Method 0 mutes only,
                // method 1 and method 2 switch to MODE_IN_COMMUNICATION and mute, and the recorder
                // below runs for every method except 2.
                if(prefs.getInt("blockingMethod", 0) == 3 || prefs.getBoolean("callInProgress", false)) {
                    //inAppBlocking
                } else {
                    audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

                    if (prefs.getInt("blockingMethod", 0) == 1 || prefs.getInt("blockingMethod", 0) == 2) {
                        try {
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        } catch (SecurityException ex) {}
                    }

                    audioManager.setMicrophoneMute(true);

                    if (isNotificationClick && prefs.getInt("blockingMethod", 0) == 2) {
                        Toast.makeText(getApplicationContext(), getString(R.string.cameraIsBlocked), Toast.LENGTH_LONG).show();
                    }
                }

                // Method 2 relies on the mute alone and starts no recorder.
                if(prefs.getInt("blockingMethod", 0) != 2) {

                    // A repeated start replaces the recorder, so the earlier one lets go of the
                    // microphone first.
                    if(recorder != null) recorder.release();
                    recorder = new MediaRecorder();
                    // Recording AMR-NB at 8000 Hz into /dev/null keeps the microphone in use while
                    // storing nothing.
                    recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    recorder.setOnErrorListener(new RecordingErrorListener());
                    recorder.setAudioSamplingRate(8000);
                    recorder.setOutputFile("/dev/null");

                    try {

                        // Any exception from prepare or start ends in the catch below, where it
                        // counts as a failed block.
                        recorder.prepare();
                        recorder.start();

                        if (isNotificationClick) {
                            Toast.makeText(getApplicationContext(), getString(R.string.cameraIsBlocked), Toast.LENGTH_LONG).show();
                        }

                        // A successful start clears the failure counter and both error flags.
                        SharedPreferences.Editor resultEditor = prefs.edit();
                        resultEditor.putLong("numberOfFailedBlocks", 0 );
                        resultEditor.putBoolean("shouldBeLockedButNot", false );
                        resultEditor.putBoolean("showErrorAfter5MinUnblock", false );
                        resultEditor.commit();

                    } catch (Exception exception) {

                        // After a failed start the app or a tap asked for, the lock flag is turned
                        // off and the unlocked notification is shown with no extra toast, because
                        // isNotificationClick is cleared first. The service is then stopped, and
                        // the counting below still runs in this call.
                        if(isAfterInAppClick || isNotificationClick){
                            SharedPreferences.Editor resultEditor = prefs.edit();
                            resultEditor.putBoolean("isCameraLocked", false );
                            resultEditor.commit();

                            isNotificationClick = false;
                            updateNotification();

                            Toast.makeText(getApplicationContext(), getString(R.string.microphoneCantBeBlocked), Toast.LENGTH_LONG).show();
                            stopSelf();
                        }

                        // The counter builds up across failed starts: a stored 5 becomes 6, which
                        // is above 5 and switches the notification to the unlocked text.
                        long numberOfFailedBlocks = prefs.getLong("numberOfFailedBlocks", 0 ) + 1;

                        if(numberOfFailedBlocks > 5  || showErrorAfter5Min){
                            updateNotification();
                        }

                        SharedPreferences.Editor resultEditor = prefs.edit();
                        resultEditor.putBoolean("shouldBeLockedButNot", true);
                        resultEditor.putLong("numberOfFailedBlocks", numberOfFailedBlocks );
                        resultEditor.commit();

                    }
                }
            }
        } else {
            stopBlocking();
        }

        // Every start, blocking or not, asks all WidgetCameraLock instances to redraw.
        Intent updateIntent = new Intent(this, WidgetCameraLock.class);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetCameraLock.class));
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(updateIntent);

        // The system may restart the service after killing it, and it then delivers a null intent.
        return START_STICKY;
    }
}
