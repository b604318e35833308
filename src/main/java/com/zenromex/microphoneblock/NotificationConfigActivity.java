/*
 * Settings screen for the blocking service's ongoing notification. It reads the "blockMicrophone"
 * preferences, fills two spinners with apps to launch from the notification, and hands each toggle
 * row to its own listener object, which receives this activity. onCreate picks the white or black
 * layout from "colorTemplate", builds the spinner lists and ends with refreshViews. refreshViews
 * redraws icons and texts from the preferences. refreshAndRestartService redraws too, then clears
 * posted notifications and the shared AppUtils.notificationBuilder and restarts ServiceBlockAudio,
 * so the notification is rebuilt with the new settings.
 */
package com.zenromex.microphoneblock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationConfigActivity extends Activity {

    /**
     * Opened in onCreate on the same "blockMicrophone" file the service reads, so refreshViews and
     * refreshAndRestartService must not run before onCreate has set it.
     */
    SharedPreferences prefs;
    private View toolbar;

    /**
     * Parallel lists: the id at index i of an Ids list belongs to the label at index i of the
     * matching Names list. Index 0 holds the saved choice, or a null id with the select prompt.
     */
    List<String> secondAppIds, secondAppNames, firstAppIds, firstAppNames;
    /**
     * Both are set to false in onCreate before the spinner listeners are attached.
     */
    Boolean firstSpinnerReady, secondSpinnerReady;
    private LinearLayout firstButton, secondButton;

    @Override
    protected void attachBaseContext(Context context) {
        // Wraps the context with the language from AppUtils before attaching, so every getString
        // in this screen uses that language.
        super.attachBaseContext(AppUtils.applyAppLanguage(context));
    }

    /**
     * Only reads preferences and sets views, so it can be called again after any listener changes
     * a setting. Its defaults match the ones the service uses: style 1, first app enabled, second
     * app disabled, notifications allowed.
     */
    void refreshViews(){

        // Style 0 uses the plain white mini icons. Any other style uses the "2" icons on Lollipop
        // and later and the main mini drawables before it, which is the same split the service
        // makes for its small icon.
        if(prefs.getInt("notificationStyle", 1) == 0){
            if(prefs.getBoolean("isCameraLocked", false)) {
                ((ImageView) findViewById(R.id.notiNottificationIcon)).setImageResource(R.drawable.ic_locked_mini_white);
            } else {
                ((ImageView) findViewById(R.id.notiNottificationIcon)).setImageResource(R.drawable.ic_unlocked_mini_white);
            }
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                if(prefs.getBoolean("isCameraLocked", false)) {
                    ((ImageView) findViewById(R.id.notiNottificationIcon)).setImageResource(R.drawable.ic_locked_mini_white2);
                } else {
                    ((ImageView) findViewById(R.id.notiNottificationIcon)).setImageResource(R.drawable.ic_unlocked_mini_white2);
                }
            } else {
                if(prefs.getBoolean("isCameraLocked", false)) {
                    ((ImageView) findViewById(R.id.notiNottificationIcon)).setImageResource(R.drawable.locked_main_mini);
                } else {
                    ((ImageView) findViewById(R.id.notiNottificationIcon)).setImageResource(R.drawable.unlocked_main_mini);
                }
            }
        }

        // Defaults to true, matching the service, which adds the first action button when this key
        // is absent.
        if(prefs.getBoolean("notificationFirstAppEnabled", true)){
            ((ImageView) findViewById(R.id.notiCheckFirstImage)).setImageResource(R.drawable.ic_checked_white);
            ((TextView) findViewById(R.id.notiCheckFirstTitle)).setText(getString(R.string.notificationFirstQuickEnabledTitle));
            ((TextView) findViewById(R.id.notiCheckFirstText)).setText(getString(R.string.notificationFirstQuickEnabledDescribtion));
        } else {
            ((ImageView) findViewById(R.id.notiCheckFirstImage)).setImageResource(R.drawable.ic_unchecked_white);
            ((TextView) findViewById(R.id.notiCheckFirstTitle)).setText(getString(R.string.notificationFirstQuickDisabledTitle));
            ((TextView) findViewById(R.id.notiCheckFirstText)).setText(getString(R.string.notificationFirstQuickDisabledDescribtion));
        }

        // Defaults to false, matching the service, which adds the second button only when this
        // flag is set and an app id is saved.
        if(prefs.getBoolean("notificationSecondAppEnabled", false)){
            ((ImageView) findViewById(R.id.notiCheckSecondImage)).setImageResource(R.drawable.ic_checked_white);
            ((TextView) findViewById(R.id.notiCheckSecondTitle)).setText(getString(R.string.notificationSecondQuickEnabledTitle));
            ((TextView) findViewById(R.id.notiCheckSecondText)).setText(getString(R.string.notificationSecondQuickEnabledDescribtion));
        } else {
            ((ImageView) findViewById(R.id.notiCheckSecondImage)).setImageResource(R.drawable.ic_unchecked_white);
            ((TextView) findViewById(R.id.notiCheckSecondTitle)).setText(getString(R.string.notificationSecondQuickDisabledTitle));
            ((TextView) findViewById(R.id.notiCheckSecondText)).setText(getString(R.string.notificationSecondQuickDisabledDescribtion));
        }

        // Defaults to true, as in the service's check before it posts anything.
        if(prefs.getBoolean("isNotificationAllowed", true)){
            ((ImageView) findViewById(R.id.notiNottificationAllowedIcon)).setImageResource(R.drawable.ic_checked_white);
        } else {
            ((ImageView) findViewById(R.id.notiNottificationAllowedIcon)).setImageResource(R.drawable.ic_unchecked_white);
        }
    }

    // rebuilds the notification with the new settings by restarting the blocking service
    static void refreshAndRestartService(NotificationConfigActivity activity){
        // The caller has already changed the preference, so the views are redrawn from it before
        // the service is restarted.
        activity.refreshViews();
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The service adds action buttons only when it creates the builder, so nulling the shared
        // builder makes the next onCreate build one with the current buttons and labels.
        AppUtils.notificationBuilder = null;
        Intent intent = new Intent(activity.getApplicationContext(), ServiceBlockAudio.class);
        // This extra lets the service block even while "phoneUnlocked" is false. It also makes a
        // failed block turn the lock off and show a toast.
        intent.putExtra("isAfterInAppClick", true);
        // Stopping first destroys the running service, whose onDestroy undoes blocking and
        // releases the recorder. The start that follows then runs onCreate again and rebuilds the
        // builder.
        activity.getApplicationContext().stopService(intent);
        activity.getApplicationContext().startService(intent);
    }

    /**
     * Takes a View so it can serve as a click handler.
     */
    public void closeActivity(View v){
        finish();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset on every creation, so the flags never carry over from an earlier instance.
        firstSpinnerReady = false;
        secondSpinnerReady = false;
        prefs = getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);

        // Only tablets are switched to sensor-driven rotation here.
        if(getResources().getBoolean(R.bool.isTablet) ){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // Any value other than "white" selects the black layout and a black status bar.
        if(prefs.getString("colorTemplate", "white").equals("white")){
            setContentView(R.layout.notification_config_white);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                getWindow().setStatusBarColor(getResources().getColor(R.color.greenTop));
            }
        } else {
            setContentView(R.layout.notification_config_black);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                getWindow().setStatusBarColor(getResources().getColor(R.color.black));
            }
        }

        // Shows the toolbar include that matches the theme and hides the other one. toolbar keeps
        // the visible include, so the title, icons and back listener below are set on it.
        if(prefs.getString("colorTemplate", "white").equals("white")){
            findViewById(R.id.toolbarWhiteInclude).setVisibility(View.VISIBLE);
            findViewById(R.id.toolbarBlackInclude).setVisibility(View.GONE);
            toolbar = findViewById(R.id.toolbarWhiteInclude);

            ((ImageView) toolbar.findViewById(R.id.toolbarMainLeftIcon)).setImageResource(R.drawable.ic_back_black);
        }
        else {
            findViewById(R.id.toolbarWhiteInclude).setVisibility(View.GONE);
            findViewById(R.id.toolbarBlackInclude).setVisibility(View.VISIBLE);
            toolbar = findViewById(R.id.toolbarBlackInclude);

            ((ImageView) toolbar.findViewById(R.id.toolbarMainLeftIcon)).setImageResource(R.drawable.ic_back_white);
        }

        ((TextView) toolbar.findViewById(R.id.toolbarText)).setText(getString(R.string.notificationSetting));
        ((ImageView) toolbar.findViewById(R.id.toolbarShopIcon)).setVisibility(View.GONE);
        ((ImageView) toolbar.findViewById(R.id.toolbarSettingsIcon)).setVisibility(View.GONE);
        ((ImageView) toolbar.findViewById(R.id.toolbarMainLeftIcon)).setOnClickListener(new NotificationCloseClickListener(this));

        Spinner firstSpinner = (Spinner) findViewById(R.id.notiSpinnerFirst);
        Spinner secondSpinner = (Spinner) findViewById(R.id.notiSpinnerSecond);

        firstAppNames = new ArrayList<String>();
        secondAppNames = new ArrayList<String>();
        firstAppIds = new ArrayList<String>();
        secondAppIds = new ArrayList<String>();

        // With a saved id, index 0 shows the saved name, falling back to the prompt. Without one,
        // index 0 pairs a null id with the prompt, so choosing position 0 names no app.
        if(prefs.getString("notificationFirstAppOpenId", null) != null){
            firstAppIds.add(prefs.getString("notificationFirstAppOpenId", ""));
            firstAppNames.add(prefs.getString("notificationFirstAppOpenName", getString(R.string.notificationSelectApplication)));
        } else {
            // The key is absent in this branch, so the value added is null.
            firstAppIds.add(prefs.getString("notificationFirstAppOpenId", null));
            firstAppNames.add(getString(R.string.notificationSelectApplication));
        }

        // Unlike the first spinner, a saved second name falls back to an empty string.
        if(prefs.getString("notificationSecondAppOpenId", null) != null){
            secondAppIds.add(prefs.getString("notificationSecondAppOpenId", ""));
            secondAppNames.add(prefs.getString("notificationSecondAppOpenName", ""));
        } else {
            secondAppIds.add(prefs.getString("notificationSecondAppOpenId", null));
            secondAppNames.add(getString(R.string.notificationSelectApplication));
        }

        // Each entry is added to both spinners with its "description" value as the id. Both lists
        // therefore hold one plus the number of entries; three apps give four items, at positions
        // 1 to 3.
        for (HashMap<String, String> hashMap : AppUtils.collectAppPermissions(this)) {
            firstAppNames.add(hashMap.get("nameOfApp"));
            firstAppIds.add(hashMap.get("description"));
            secondAppNames.add(hashMap.get("nameOfApp"));
            secondAppIds.add(hashMap.get("description"));
        }

        // Both resources default to white, and only the exact value "black" switches them.
        int spinnerLayout = R.drawable.spinner_white_bold, dropDownLayout = R.drawable.spinner_white;
        if (prefs.getString("colorTemplate", "white").equals("black")) {
            spinnerLayout = R.drawable.spinner_black_bold;
            dropDownLayout = R.drawable.spinner_black;
        }

        ArrayAdapter<String> firstAdapter = new ArrayAdapter<String>(NotificationConfigActivity.this, spinnerLayout, firstAppNames);
        firstAdapter.setDropDownViewResource(dropDownLayout);
        firstSpinner.setAdapter(firstAdapter);
        // The listener gets this activity so it can reach the id lists and preferences.
        firstSpinner.setOnItemSelectedListener(new FirstAppSelectListener(this));

        ArrayAdapter<String> secondAdapter = new ArrayAdapter<String>(NotificationConfigActivity.this, spinnerLayout, secondAppNames);
        secondAdapter.setDropDownViewResource(dropDownLayout);
        secondSpinner.setAdapter(secondAdapter);
        secondSpinner.setPrompt("Pick one");
        // Listeners are attached after the adapters are set.
        secondSpinner.setOnItemSelectedListener(new SecondAppSelectListener(this));

        firstButton = (LinearLayout) findViewById(R.id.notiCheckFirstButton);
        firstButton.setOnClickListener(new FirstAppToggleListener(this));
        secondButton = (LinearLayout) findViewById(R.id.notiCheckSecondButton);
        secondButton.setOnClickListener(new SecondAppToggleListener(this));

        ((LinearLayout) findViewById(R.id.notiNotificationIconButton)).setOnClickListener(new NotificationStyleToggleListener(this));
        ((LinearLayout) findViewById(R.id.notiNotificationAllowedButton)).setOnClickListener(new NotificationToggleListener(this));

        //if device is older than Jelly Bean
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            ((LinearLayout) findViewById(R.id.notiBottomLayout)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.notiBottomImageLayout)).setVisibility(View.GONE);
        }

        // Runs once every view and listener exists, so the first screen already shows the stored
        // state.
        refreshViews();
    }
}
