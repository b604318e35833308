/*
 * Screen where the user assigns an app to each of three home-screen shortcut slots and pins a slot
 * to the launcher. onCreate picks a white or black layout from the colorTemplate preference. It
 * wires each slot's image tap and spinner to listener classes that receive this activity, and
 * fills the spinners from AppUtils.collectAppPermissions. Slot choices live in the blockMicrophone
 * preferences as an id and a name per slot. updateWidgetSlots redraws the slots from those keys,
 * and the placeWidget handlers pass a slot's id and name to pinWidgetShortcut, whose shortcut
 * opens WidgetLaunchShortcutApp.
 */
package com.zenromex.microphoneblock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WidgetConfigureActivity extends Activity {
    /**
     * Names and descriptions of the listed apps, in the order of the first collectAppPermissions
     * call in onCreate; package-visible, like the flags below, so listener classes given this
     * activity can read them.
     */
    List<String> appDescriptions;
    List<String> appNames;
    SharedPreferences preferences;
    /**
     * Boxed flags set to false in onCreate before the spinners get their listeners;
     * package-visible for the listener classes that receive this activity.
     */
    Boolean firstSpinnerReady;
    Boolean secondSpinnerReady;
    Boolean thirdSpinnerReady;
    /**
     * Included slot views wid1 to wid3; updateWidgetSlots looks up each slot's image, title and
     * icon inside them, so onCreate must assign them before calling it.
     */
    private View firstWidgetView;
    private View secondWidgetView;
    private View thirdWidgetView;
    /**
     * The toolbar include that is visible for the current color template.
     */
    private View toolbarView;

    /**
     * Draws a drawable into a new ARGB_8888 bitmap of its intrinsic size, with bounds stretched to
     * the whole canvas; used to turn an app's launcher icon into shortcut icon data.
     */
    @NonNull
    private static Bitmap toBitmap(@NonNull Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Redraws all three slots from preferences. A slot with a stored id gets that app's icon, the
     * stored name as its title and a full-opacity place button. A slot with no id keeps its image
     * as it is and has its place button dimmed to 0.6 alpha.
     */
    final void updateWidgetSlots() {
        if (this.preferences.getString("widgetFirstAppId", null) != null) {
            try {
                ((ImageView) this.firstWidgetView.findViewById(R.id.widgetAppImage)).setImageDrawable(getPackageManager().getApplicationIcon(this.preferences.getString("widgetFirstAppId", "")));
                // From API 25 the separate widgetIcon view is shown; older versions instead append
                // a fixed character to the title.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    ((ImageView) this.firstWidgetView.findViewById(R.id.widgetIcon)).setVisibility(View.VISIBLE);
                    ((TextView) this.firstWidgetView.findViewById(R.id.widgetAppTitle)).setText(this.preferences.getString("widgetFirstAppName", ""));
                } else {
                    ((TextView) this.firstWidgetView.findViewById(R.id.widgetAppTitle)).setText(this.preferences.getString("widgetFirstAppName", "") + "\ud83d\udee1");
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the stored package is no longer installed, the icon and title keep their old
                // contents, yet the lines after the catch still draw the slot as set.
                e.printStackTrace();
            }
            ((TextView) findViewById(R.id.widPlaceWidgetButton1)).setAlpha(1.0f);
            ((ImageView) this.firstWidgetView.findViewById(R.id.widgetAppImage)).setAlpha(1.0f);
        } else {
            ((TextView) findViewById(R.id.widPlaceWidgetButton1)).setAlpha(0.6f);
        }
        // Same steps for the second slot, with its own keys and views.
        if (this.preferences.getString("widgetSecondAppId", null) != null) {
            try {
                ((ImageView) this.secondWidgetView.findViewById(R.id.widgetAppImage)).setImageDrawable(getPackageManager().getApplicationIcon(this.preferences.getString("widgetSecondAppId", "")));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    ((TextView) this.secondWidgetView.findViewById(R.id.widgetAppTitle)).setText(this.preferences.getString("widgetSecondAppName", ""));
                    ((ImageView) this.secondWidgetView.findViewById(R.id.widgetIcon)).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) this.secondWidgetView.findViewById(R.id.widgetAppTitle)).setText(this.preferences.getString("widgetSecondAppName", "") + "\ud83d\udee1");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            ((TextView) findViewById(R.id.widPlaceWidgetButton2)).setAlpha(1.0f);
            ((ImageView) this.secondWidgetView.findViewById(R.id.widgetAppImage)).setAlpha(1.0f);
        } else {
            ((TextView) findViewById(R.id.widPlaceWidgetButton2)).setAlpha(0.6f);
        }
        // Same steps for the third slot.
        if (this.preferences.getString("widgetThirdAppId", null) != null) {
            try {
                ((ImageView) this.thirdWidgetView.findViewById(R.id.widgetAppImage)).setImageDrawable(getPackageManager().getApplicationIcon(this.preferences.getString("widgetThirdAppId", "")));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    ((TextView) this.thirdWidgetView.findViewById(R.id.widgetAppTitle)).setText(this.preferences.getString("widgetThirdAppName", ""));
                    ((ImageView) this.thirdWidgetView.findViewById(R.id.widgetIcon)).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) this.thirdWidgetView.findViewById(R.id.widgetAppTitle)).setText(this.preferences.getString("widgetThirdAppName", "") + "\ud83d\udee1");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            ((TextView) findViewById(R.id.widPlaceWidgetButton3)).setAlpha(1.0f);
            ((ImageView) this.thirdWidgetView.findViewById(R.id.widgetAppImage)).setAlpha(1.0f);
            // Returns here so the dimming below applies only when the third slot has no id.
            return;
        }
        ((TextView) findViewById(R.id.widPlaceWidgetButton3)).setAlpha(0.6f);
    }

    /**
     * Pins a launcher shortcut whose id is widgetSlot and whose intent opens
     * WidgetLaunchShortcutApp with appId as an extra, labelled with appName. API 26 and later use
     * the platform ShortcutManager, and API 23 to 25 use the support-library compat classes. Below
     * API 23 nothing happens. If the launcher cannot pin shortcuts, a launcherNotSupported toast
     * is shown instead.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void pinWidgetShortcut(String widgetSlot, String appId, String appName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager manager = getSystemService(ShortcutManager.class);
            if (manager.isRequestPinShortcutSupported()) {
                // The platform ShortcutInfo builder requires an intent with an action, which is
                // why ACTION_VIEW is set on this intent.
                Intent pinnedShortcutCallbackIntent = new Intent(this, WidgetLaunchShortcutApp.class);
                pinnedShortcutCallbackIntent.putExtra("appId", appId);
                pinnedShortcutCallbackIntent.setAction(Intent.ACTION_VIEW);
                // Drops any dynamic shortcut already registered under this slot id before the new
                // one is added below.
                manager.removeDynamicShortcuts(Arrays.asList(widgetSlot));
                // Falls back to the app's own icon when the target app's icon can't be loaded
                Icon shortcutIcon = Icon.createWithResource(this, R.drawable.app_icon);
                try {
                    shortcutIcon = Icon.createWithBitmap(toBitmap(getPackageManager().getApplicationIcon(appId)));
                } catch (PackageManager.NameNotFoundException e) {
                }
                ShortcutInfo shortInfo = new ShortcutInfo.Builder(this, widgetSlot).setShortLabel(appName).setLongLabel("Unlock camera and start: " + appName).setIcon(shortcutIcon).setIntent(pinnedShortcutCallbackIntent).build();
                // The shortcut is both published as a dynamic shortcut and offered for pinning;
                // with a null callback the code never learns whether the user accepted the pin.
                manager.addDynamicShortcuts(Arrays.asList(shortInfo));
                manager.requestPinShortcut(shortInfo, null);
                return;
            }
            // Reached only when the platform manager reports that pinning is unsupported.
            Toast.makeText(this, getString(R.string.launcherNotSupported), Toast.LENGTH_SHORT).show();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API 23 to 25 path: no dynamic shortcut is registered, and the short label gets the
            // same fixed suffix character used in updateWidgetSlots.
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
                Intent pinnedShortcutCallbackIntent = new Intent(this, WidgetLaunchShortcutApp.class);
                pinnedShortcutCallbackIntent.putExtra("appId", appId);
                pinnedShortcutCallbackIntent.setAction(Intent.ACTION_VIEW);
                IconCompat shortcutIcon = IconCompat.createWithResource(this, R.drawable.app_icon);
                try {
                    shortcutIcon = IconCompat.createWithBitmap(toBitmap(getPackageManager().getApplicationIcon(appId)));
                } catch (PackageManager.NameNotFoundException e) {
                }
                ShortcutInfoCompat shortInfo = new ShortcutInfoCompat.Builder(this, widgetSlot).setShortLabel(appName + "\ud83d\udee1").setLongLabel("Unlock camera and start: " + appName).setIntent(pinnedShortcutCallbackIntent).setIcon(shortcutIcon).build();
                ShortcutManagerCompat.requestPinShortcut(this, shortInfo, null);
                // Inside this branch the check holds only on API 23, so API 24 and 25 show no
                // confirmation toast.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    Toast.makeText(this, getString(R.string.widgetAddedToHomescreen), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.launcherNotSupported), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Passes the base context through AppUtils.applyAppLanguage before the activity attaches it,
     * so strings and resources here come from the returned context.
     */
    @Override
    protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(AppUtils.applyAppLanguage(baseContext));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.preferences = getSharedPreferences("blockMicrophone", MODE_PRIVATE);
        if (getResources().getBoolean(R.bool.isTablet)) {
            // Tablets follow the device's rotation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // Any colorTemplate value other than white selects the black layout and status bar; a
        // missing key counts as white.
        if (this.preferences.getString("colorTemplate", "white").equals("white")) {
            setContentView(R.layout.widget_config_white);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.greenTop));
            }
        } else {
            setContentView(R.layout.widget_config_black);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.black));
            }
        }
        // Both layouts contain both toolbar includes. The one matching the template is shown and
        // kept as toolbarView, so its back icon, title and hidden shop and settings icons are set
        // up below.
        if (this.preferences.getString("colorTemplate", "white").equals("white")) {
            findViewById(R.id.toolbarWhiteInclude).setVisibility(View.VISIBLE);
            findViewById(R.id.toolbarBlackInclude).setVisibility(View.GONE);
            this.toolbarView = findViewById(R.id.toolbarWhiteInclude);
            ((ImageView) this.toolbarView.findViewById(R.id.toolbarMainLeftIcon)).setImageResource(R.drawable.ic_back_black);
        } else {
            findViewById(R.id.toolbarWhiteInclude).setVisibility(View.GONE);
            findViewById(R.id.toolbarBlackInclude).setVisibility(View.VISIBLE);
            this.toolbarView = findViewById(R.id.toolbarBlackInclude);
            ((ImageView) this.toolbarView.findViewById(R.id.toolbarMainLeftIcon)).setImageResource(R.drawable.ic_back_white);
        }
        ((TextView) this.toolbarView.findViewById(R.id.toolbarText)).setText(getString(R.string.widgetTitle));
        ((ImageView) this.toolbarView.findViewById(R.id.toolbarShopIcon)).setVisibility(View.GONE);
        ((ImageView) this.toolbarView.findViewById(R.id.toolbarSettingsIcon)).setVisibility(View.GONE);
        ((ImageView) this.toolbarView.findViewById(R.id.toolbarMainLeftIcon)).setOnClickListener(new WidgetConfigureFinishListener(this));
        this.firstWidgetView = findViewById(R.id.wid1);
        this.secondWidgetView = findViewById(R.id.wid2);
        this.thirdWidgetView = findViewById(R.id.wid3);
        // Tapping a slot's app image goes to a per-slot click listener; the three spinners below
        // are the pickers for the same three slots.
        this.firstWidgetView.findViewById(R.id.widgetAppImage).setOnClickListener(new FirstSpinnerClickListener(this));
        this.secondWidgetView.findViewById(R.id.widgetAppImage).setOnClickListener(new SecondSpinnerClickListener(this));
        this.thirdWidgetView.findViewById(R.id.widgetAppImage).setOnClickListener(new ThirdSpinnerClickListener(this));
        Spinner spinner1 = (Spinner) findViewById(R.id.widSpinner1);
        Spinner spinner2 = (Spinner) findViewById(R.id.widSpinner2);
        Spinner spinner3 = (Spinner) findViewById(R.id.widSpinner3);
        // Reset before any spinner gets its listener, since a Spinner reports its initial
        // selection once laid out; listeners given this activity can use the flags to tell that
        // callback apart from a user pick.
        this.firstSpinnerReady = false;
        this.secondSpinnerReady = false;
        this.thirdSpinnerReady = false;
        this.appNames = new ArrayList<String>();
        this.appDescriptions = new ArrayList<String>();
        // Each map contributes its nameOfApp and description entries, appended in list order.
        Iterator<HashMap<String, String>> it = AppUtils.collectAppPermissions(this).iterator();
        while (it.hasNext()) {
            HashMap<String, String> app = it.next();
            this.appNames.add(app.get("nameOfApp"));
            this.appDescriptions.add(app.get("description"));
        }
        // The adapter is built from a second collectAppPermissions call, so spinner positions
        // match appNames and appDescriptions only while both calls return the apps in the same
        // order.
        SimpleAdapter adapter = null;
        String[] from = {"nameOfApp", "description"};
        int[] to = {R.id.dropdown_title, R.id.dropdown_image};
        if (this.preferences.getString("colorTemplate", "white").equals("white")) {
            adapter = new SimpleAdapter(this, AppUtils.collectAppPermissions(this), R.layout.dropdown_white, from, to);
        } else {
            adapter = new SimpleAdapter(this, AppUtils.collectAppPermissions(this), R.layout.dropdown_black, from, to);
        }
        // Rows are bound by AppListViewBinder; description is mapped to the dropdown_image view,
        // so the binder decides how that value is displayed.
        adapter.setViewBinder(new AppListViewBinder(this));
        // One adapter instance serves all three spinners, so each offers the same app list.
        spinner1.setAdapter(adapter);
        spinner2.setAdapter(adapter);
        spinner3.setAdapter(adapter);
        spinner1.setOnItemSelectedListener(new FirstAppSelectedListener(this));
        spinner2.setOnItemSelectedListener(new SecondAppSelectedListener(this));
        spinner3.setOnItemSelectedListener(new ThirdAppSelectedListener(this));
        // Drawn last, once the slot views are found, so choices saved earlier appear as soon as
        // the screen opens.
        updateWidgetSlots();
    }

    /**
     * Slot 1 place button: with no stored id it shows a widgetAppNotChosen toast and opens the
     * slot's spinner instead of pinning.
     */
    public void placeWidget1(View view) {
        if (this.preferences.getString("widgetFirstAppId", null) == null) {
            Toast.makeText(this, getString(R.string.widgetAppNotChosen), Toast.LENGTH_SHORT).show();
            ((Spinner) findViewById(R.id.widSpinner1)).performClick();
            return;
        }
        // The fixed id1 ties the shortcut to this slot, so pinning slot 1 again reuses the same
        // shortcut id.
        pinWidgetShortcut("id1", this.preferences.getString("widgetFirstAppId", " "), this.preferences.getString("widgetFirstAppName", " "));
    }

    /**
     * Slot 2 variant of placeWidget1, using the second-slot keys, widSpinner2 and shortcut id id2.
     */
    public void placeWidget2(View view) {
        if (this.preferences.getString("widgetSecondAppId", null) == null) {
            Toast.makeText(this, getString(R.string.widgetAppNotChosen), Toast.LENGTH_SHORT).show();
            ((Spinner) findViewById(R.id.widSpinner2)).performClick();
            return;
        }
        pinWidgetShortcut("id2", this.preferences.getString("widgetSecondAppId", " "), this.preferences.getString("widgetSecondAppName", " "));
    }

    /**
     * Slot 3 variant, using the third-slot keys, widSpinner3 and shortcut id id3.
     */
    public void placeWidget3(View view) {
        if (this.preferences.getString("widgetThirdAppId", null) == null) {
            Toast.makeText(this, getString(R.string.widgetAppNotChosen), Toast.LENGTH_SHORT).show();
            ((Spinner) findViewById(R.id.widSpinner3)).performClick();
            return;
        }
        pinWidgetShortcut("id3", this.preferences.getString("widgetThirdAppId", " "), this.preferences.getString("widgetThirdAppName", " "));
    }

    /**
     * Opens slot 1's spinner dropdown in code, as placeWidget1 does when no app is chosen;
     * spinner2Show and spinner3Show do the same for the other slots.
     */
    public void spinner1Show(View view) {
        ((Spinner) findViewById(R.id.widSpinner1)).performClick();
    }

    public void spinner2Show(View view) {
        ((Spinner) findViewById(R.id.widSpinner2)).performClick();
    }

    public void spinner3Show(View view) {
        ((Spinner) findViewById(R.id.widSpinner3)).performClick();
    }
}
