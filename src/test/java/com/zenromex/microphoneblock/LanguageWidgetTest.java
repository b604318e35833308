/*
 * Covers the language chooser, the lock widget and the shortcut slots, each test starting from
 * finished-first-run settings and a running MainActivity. The language test returns
 * LanguageActivity's result to MainActivity, which restarts in the saved language. The widget test
 * locks from the main button and then taps the widget, which goes through
 * ServiceOnClickNotificationWidget. The shortcut test picks an installed microphone app in
 * WidgetConfigureActivity, pins it and follows the pinned intent to that app. Because a chosen
 * language can change the JVM default locale, tearDown restores it.
 */
package com.zenromex.microphoneblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Locale;

/** The language screen, the home-screen widget and the quick-launch shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class LanguageWidgetTest {

    /**
     * Captured when the test instance is created, before any test can change the default locale.
     */
    private final Locale systemLocale = Locale.getDefault();
    private SharedPreferences prefs;
    private MainActivity main;

    @Before
    public void setUp() {
        prefs = Jobs.installed();
        main = Jobs.startMain();
    }

    @After
    public void tearDown() {
        Locale.setDefault(systemLocale);
    }

    @Test
    public void chosenLanguageIsSavedAndTheMainScreenRestartsInIt() {
        // A saved de code must preselect the German button when the screen opens.
        prefs.edit().putString("appLanguageCode", "de").commit();
        main.findViewById(R.id.setShowLanguagesViewButton).performClick();
        // The language screen is started for a result, which is how MainActivity learns of the
        // change.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LanguageActivity.class.getName(), request.intent.getComponent().getClassName());
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, request.intent).setup().get();
        RadioGroup radio = language.findViewById(R.id.languageRadio);
        assertEquals(R.id.german, radio.getCheckedRadioButtonId());

        radio.check(R.id.french);
        Jobs.clickText(radio.getRootView(), language.getString(R.string.save));
        assertEquals("fr", prefs.getString("appLanguageCode", null));
        assertEquals(ServiceBlockAudio.class.getName(), shadowOf(Jobs.app()).getNextStartedService().getComponent().getClassName());
        assertTrue(language.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(language).getResultCode());

        // Robolectric does not pass the result back by itself, so the test hands it over.
        // MainActivity then finishes and starts a fresh copy of itself.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(language).getResultIntent());
        assertTrue(main.isFinishing());
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("fr", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The French strings show that the restarted screen's resources, and not only its
        // configuration, use the new locale.
        assertEquals("Touchez pour bloquer le micro", ((TextView) restarted.findViewById(R.id.unlockClickToTextButton)).getText().toString());
        assertEquals("Choisissez parmi 10 langues", ((TextView) restarted.findViewById(R.id.setShowLanguageDescription)).getText().toString());
    }

    @Test
    public void storedNoneKeepsTheSystemLanguage() {
        // A value read back from the preference file is a new string object.
        prefs.edit().putString("appLanguageCode", new String("none")).commit();
        // The stored none must be recognised by its content, leaving both the default locale and
        // the resources' first locale at the system one.
        MainActivity again = Jobs.startMain();
        assertEquals(systemLocale, Locale.getDefault());
        assertEquals(systemLocale, again.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void nothingCheckedSavesNothingAndTheLinksOpen() {
        // Built without an intent. Saving with no button checked shows a toast, writes nothing and
        // keeps the screen open.
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        View root = language.findViewById(R.id.languageRadio).getRootView();
        Jobs.clickText(root, language.getString(R.string.save));
        assertEquals("Nothing checked", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("appLanguageCode"));
        assertFalse(language.isFinishing());
        // Both text links open translation addresses taken from string resources.
        Jobs.clickText(root, language.getString(R.string.correctTranslation));
        assertEquals(language.getString(R.string.app_translate_correct_url), shadowOf(language).getNextStartedActivity().getDataString());
        Jobs.clickText(root, language.getString(R.string.helpTranslate));
        assertEquals(language.getString(R.string.app_translate_url), shadowOf(language).getNextStartedActivity().getDataString());
    }

    @Test
    public void widgetFollowsTheLockAndItsTapStartsTheTapService() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Jobs.app()));
        // One WidgetCameraLock instance with its layout, whose views the test reads after each
        // update.
        int widget = widgets.createWidget(WidgetCameraLock.class, R.layout.widget_layout);
        main.findViewById(R.id.unlockImageButton).performClick();
        // The tap only records a start of ServiceBlockAudio. Running it and then idling the looper
        // lets the widget update reach these views.
        Jobs.runNextService();
        ShadowLooper.idleMainLooper();
        View view = widgets.getViewFor(widget);
        assertEquals(main.getString(R.string.blockedUp), ((TextView) view.findViewById(R.id.widgetText)).getText().toString());
        assertEquals(R.drawable.locked_main_mini, shadowOf(((ImageView) view.findViewById(R.id.widgetImage)).getDrawable()).getCreatedFromResId());

        // Tapping the widget image starts ServiceOnClickNotificationWidget. Running it queues a
        // further service start, which is run in turn before the widget shows the unlocked text.
        view.findViewById(R.id.widgetImage).performClick();
        Intent tap = shadowOf(Jobs.app()).getNextStartedService();
        assertEquals(ServiceOnClickNotificationWidget.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildService(ServiceOnClickNotificationWidget.class, tap).create().startCommand(0, 1);
        Jobs.runNextService();
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.unblockedUp), ((TextView) widgets.getViewFor(widget).findViewById(R.id.widgetText)).getText().toString());
    }

    @Test
    public void slotsPinShortcutsThatLaunchTheChosenApp() {
        Jobs.installMicrophoneApp("org.example.recorder", "Recorder", true);
        main.findViewById(R.id.setConfigureWidget).performClick();
        WidgetConfigureActivity screen = Robolectric.buildActivity(WidgetConfigureActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Spinner spinner = screen.findViewById(R.id.widSpinner1);
        // Idling lets the screen's queued work run before the slots are used.
        ShadowLooper.idleMainLooper();

        // With no app chosen, the place button shows a toast and opens the spinner's popup, whose
        // showing state is read through reflection on its mPopup field.
        screen.findViewById(R.id.widPlaceWidgetButton1).performClick();
        assertEquals(screen.getString(R.string.widgetAppNotChosen), ShadowToast.getTextOfLatestToast());
        Object popup = ReflectionHelpers.getField(spinner, "mPopup");
        assertTrue(ReflectionHelpers.<Boolean>callInstanceMethod(popup, "isShowing"));

        // The test uses an app's index in appDescriptions as its spinner position.
        int recorder = screen.appDescriptions.indexOf("org.example.recorder");
        spinner.setSelection(recorder);
        ShadowLooper.idleMainLooper();
        // Selecting saves the first slot's id and name at once and fills the slot view with title
        // and icon. The second slot stays unset.
        assertEquals("org.example.recorder", prefs.getString("widgetFirstAppId", null));
        assertEquals("Recorder", prefs.getString("widgetFirstAppName", null));
        View slot = screen.findViewById(R.id.wid1);
        assertEquals("Recorder", ((TextView) slot.findViewById(R.id.widgetAppTitle)).getText().toString());
        assertEquals(View.VISIBLE, slot.findViewById(R.id.widgetIcon).getVisibility());
        assertNull(prefs.getString("widgetSecondAppId", null));

        screen.findViewById(R.id.widPlaceWidgetButton1).performClick();
        // Placing the filled slot pins one shortcut with id id1, whose intent targets
        // WidgetLaunchShortcutApp.
        List<ShortcutInfo> pinned = screen.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("id1", pinned.get(0).getId());
        Intent shortcut = pinned.get(0).getIntent();
        assertEquals(WidgetLaunchShortcutApp.class.getName(), shortcut.getComponent().getClassName());

        // The shortcut screen finishes at once and starts ServiceOnClickNotificationWidget with
        // the app id as quickLaunchId. That service then starts the app through the launcher
        // activity Jobs installed.
        WidgetLaunchShortcutApp launch = Robolectric.buildActivity(WidgetLaunchShortcutApp.class, shortcut).setup().get();
        assertTrue(launch.isFinishing());
        Intent tap = shadowOf(Jobs.app()).getNextStartedService();
        assertEquals("org.example.recorder", tap.getStringExtra("quickLaunchId"));
        Robolectric.buildService(ServiceOnClickNotificationWidget.class, tap).create().startCommand(0, 1);
        assertEquals("org.example.recorder", shadowOf(Jobs.app()).getNextStartedActivity().getComponent().getPackageName());

        // Without an intent naming an app, the shortcut screen opens WidgetConfigureActivity and
        // finishes.
        WidgetLaunchShortcutApp empty = Robolectric.buildActivity(WidgetLaunchShortcutApp.class).setup().get();
        assertEquals(WidgetConfigureActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
        assertTrue(empty.isFinishing());
    }
}
