/*
 * Screen for choosing the app's language. onCreate builds the white or black layout from
 * colorTemplate and checks the radio button for the stored appLanguageCode. changeLanguage maps
 * the checked button to a code. saveLanguage stores that code, restarts ServiceBlockAudio, returns
 * RESULT_OK with saved set to true and finishes. The base context is replaced by what
 * AppUtils.applyAppLanguage returns.
 */
package com.zenromex.microphoneblock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

public class LanguageActivity extends Activity {
    private SharedPreferences preferences;
    private RadioGroup languageRadio;
    private View toolbar;

    //Save language
    private void saveLanguage(String newLanguageCode) {
        //Save choice
        SharedPreferences.Editor editor = preferences.edit();
        // commit is synchronous, so the code is stored before ServiceBlockAudio is stopped and
        // started again.
        editor.putString("appLanguageCode", newLanguageCode);
        editor.commit();

        //Stop the service
        Intent service = new Intent(getApplicationContext(),
                ServiceBlockAudio.class);
        getApplicationContext().stopService(service);
        //Restart the service
        getApplicationContext().startService(service);
        Intent data = new Intent();
        data.putExtra("saved", true);
        // RESULT_OK with saved set to true marks a stored choice; an activity that finishes any
        // other way reports RESULT_CANCELED by default.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context handed to the framework is whatever AppUtils.applyAppLanguage builds
        // from the original.
        super.attachBaseContext(AppUtils.applyAppLanguage(base));
    }

    public void changeLanguage(View view) {
        int radioButtonId = languageRadio.getCheckedRadioButtonId();
        // RadioGroup reports -1 when no button is checked, which is the case when the stored code
        // matched no button in onCreate.
        if (radioButtonId == -1) {
            Toast.makeText(getApplicationContext(), "Nothing checked", Toast.LENGTH_LONG).show();
        } else {
            // Each button id maps to a two-letter code, e.g. the Czech button saves cs; an id
            // outside this chain does nothing, and the screen stays open.
            if (radioButtonId == R.id.english) { //EN
                saveLanguage("en");
            } else if (radioButtonId == R.id.portug) {//PT
                saveLanguage("pt");
            } else if (radioButtonId == R.id.spanish) {//ES
                saveLanguage("es");
            } else if (radioButtonId == R.id.slovak) {//SK
                saveLanguage("sk");
            } else if (radioButtonId == R.id.czech) {//CS
                saveLanguage("cs");
            } else if (radioButtonId == R.id.ukrainian) {//uk
                saveLanguage("uk");
            } else if (radioButtonId == R.id.german) {//de
                saveLanguage("de");
            } else if (radioButtonId == R.id.french) {//fr
                saveLanguage("fr");
            } else if (radioButtonId == R.id.chinese) {//zh
                saveLanguage("zh");
            } else if (radioButtonId == R.id.russian) {//ru
                saveLanguage("ru");
            }
        }
    }

    public void correctTranslation(View view) {
        // Opens the URL held in a string resource with ACTION_VIEW; startActivity throws
        // ActivityNotFoundException when no installed app handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_translate_correct_url)));
        startActivity(intent);
    }

    public void helpTranslate(View view) {
        // Works like correctTranslation, using the app_translate_url resource.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_translate_url)));
        startActivity(intent);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences("blockMicrophone", MODE_PRIVATE);

        // Tablets follow the sensor orientation; other devices keep their default.
        if (getResources().getBoolean(R.bool.isTablet)) {
            //on a large screen device ...
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // colorTemplate defaults to white, and any other stored value selects the black layout;
        // setStatusBarColor exists only from Lollipop on, hence the version check.
        if (preferences.getString("colorTemplate", "white").equals("white")) {//
            setContentView(R.layout.activity_language_white);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(getResources().getColor(R.color.greenTop));
            }
        } else {
            setContentView(R.layout.activity_language_black);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(getResources().getColor(R.color.black));
            }
        }
        //Toolbar
        if (preferences.getString("colorTemplate", "white").equals("white")) {
            // Both toolbar includes must exist in either layout, since each gets setVisibility;
            // the toolbar field keeps the visible one for the lookups below, with a dark back icon
            // on white and a light one on black.
            findViewById(R.id.toolbarWhiteInclude).setVisibility(View.VISIBLE);
            findViewById(R.id.toolbarBlackInclude).setVisibility(View.GONE);
            toolbar = findViewById(R.id.toolbarWhiteInclude);
            ImageView imageView = toolbar.findViewById(R.id.toolbarMainLeftIcon);
            imageView.setImageResource(R.drawable.ic_back_black);
        } else {
            findViewById(R.id.toolbarWhiteInclude).setVisibility(View.GONE);
            findViewById(R.id.toolbarBlackInclude).setVisibility(View.VISIBLE);
            toolbar = findViewById(R.id.toolbarBlackInclude);
            ImageView imageView = toolbar.findViewById(R.id.toolbarMainLeftIcon);
            imageView.setImageResource(R.drawable.ic_back_white);
        }
        // Header title
        TextView headerTitleView = toolbar.findViewById(R.id.toolbarText);
        headerTitleView.setText(getString(R.string.changeLanguage));
        // Remove icons
        ImageView shopIconView = toolbar.findViewById(R.id.toolbarShopIcon);
        shopIconView.setVisibility(View.GONE);
        ImageView settingsIconView = toolbar.findViewById(R.id.toolbarSettingsIcon);
        settingsIconView.setVisibility(View.GONE);

        //Close
        ImageView leftIcon = toolbar.findViewById(R.id.toolbarMainLeftIcon);
        leftIcon.setOnClickListener(new LanguageCloseListener(this));

        //Language radio group
        languageRadio = findViewById(R.id.languageRadio);
        // clearCheck comes first, so the default none or an unknown code leaves nothing selected;
        // the chain below covers the same ten codes as changeLanguage, only in a different order.
        languageRadio.clearCheck();

        //Language checked
        if (preferences.getString("appLanguageCode", "none").equals("en")) {//
            languageRadio.check(R.id.english);
        } else if (preferences.getString("appLanguageCode", "none").equals("uk")) {//
            languageRadio.check(R.id.ukrainian);
        } else if (preferences.getString("appLanguageCode", "none").equals("cs")) {//
            languageRadio.check(R.id.czech);
        } else if (preferences.getString("appLanguageCode", "none").equals("de")) {//
            languageRadio.check(R.id.german);
        } else if (preferences.getString("appLanguageCode", "none").equals("es")) {//
            languageRadio.check(R.id.spanish);
        } else if (preferences.getString("appLanguageCode", "none").equals("fr")) {//
            languageRadio.check(R.id.french);
        } else if (preferences.getString("appLanguageCode", "none").equals("pt")) {//
            languageRadio.check(R.id.portug);
        } else if (preferences.getString("appLanguageCode", "none").equals("ru")) {//
            languageRadio.check(R.id.russian);
        } else if (preferences.getString("appLanguageCode", "none").equals("zh")) {//
            languageRadio.check(R.id.chinese);
        } else if (preferences.getString("appLanguageCode", "none").equals("sk")) {//
            languageRadio.check(R.id.slovak);
        }
    }
}
