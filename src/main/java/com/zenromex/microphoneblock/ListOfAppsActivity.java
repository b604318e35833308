/*
 * Shows, in a themed list, the entries AppUtils.collectAppPermissions returns for this context.
 * onCreate picks the white or black screen layout and row layout from colorTemplate, and sets up
 * the toolbar with a back icon and title. It then binds each entry's fields into rows through a
 * SimpleAdapter that has a custom ViewBinder and an item click listener.
 */
package com.zenromex.microphoneblock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

public class ListOfAppsActivity extends Activity {

    private ListView listView;
    private SharedPreferences preferences;
    private View toolbar;

    @Override
    protected void attachBaseContext(Context base) {
        // The base context passed on is whatever AppUtils.applyAppLanguage builds, as in
        // LanguageActivity.
        super.attachBaseContext(AppUtils.applyAppLanguage(base));
    }

    /**
     * Finishes with no result set, so a caller that started this screen for a result gets
     * RESULT_CANCELED.
     */
    public void closeActivity(View view) {
        finish();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences("blockMicrophone", MODE_PRIVATE);


        if (getResources().getBoolean(R.bool.isTablet)) {
            //on a large screen device ...
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // colorTemplate defaults to white; the status bar color is set only on Lollipop and later,
        // where setStatusBarColor exists.
        if (preferences.getString("colorTemplate", "white").equals("white")) {//
            setContentView(R.layout.activity_list_of_apps_white);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(getResources().getColor(R.color.greenTop));
            }
        } else {
            setContentView(R.layout.activity_list_of_apps_black);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(getResources().getColor(R.color.black));
            }
        }
        //Toolbar
        if (preferences.getString("colorTemplate", "white").equals("white")) {
            // Both toolbar includes must be present in either layout, since each has its
            // visibility set; the visible one serves every toolbar lookup below.
            toolbar = findViewById(R.id.toolbarWhiteInclude);
            findViewById(R.id.toolbarWhiteInclude).setVisibility(View.VISIBLE);
            findViewById(R.id.toolbarBlackInclude).setVisibility(View.GONE);
            ImageView imageView = toolbar.findViewById(R.id.toolbarMainLeftIcon);
            imageView.setImageResource(R.drawable.ic_back_black);
        } else {
            toolbar = findViewById(R.id.toolbarBlackInclude);
            findViewById(R.id.toolbarWhiteInclude).setVisibility(View.GONE);
            findViewById(R.id.toolbarBlackInclude).setVisibility(View.VISIBLE);
            ImageView imageView = toolbar.findViewById(R.id.toolbarMainLeftIcon);
            imageView.setImageResource(R.drawable.ic_back_white);
        }
        // Header title
        TextView headerTitleView = toolbar.findViewById(R.id.toolbarText);
        headerTitleView.setText(getString(R.string.appsWithCameraPermission));
        // Remove icons
        ImageView shopIconView = toolbar.findViewById(R.id.toolbarShopIcon);
        shopIconView.setVisibility(View.GONE);
        ImageView settingsIconView = toolbar.findViewById(R.id.toolbarSettingsIcon);
        settingsIconView.setVisibility(View.GONE);

        //Close
        ImageView leftIcon = toolbar.findViewById(R.id.toolbarMainLeftIcon);
        leftIcon.setOnClickListener(new ListOfAppsCloseListener(this));

        listView = findViewById(R.id.setListView);
        //Adapter for icon, title and description

        SimpleAdapter adapter;

        // from and to pair by position, so description feeds three views (the row text, the icon
        // and the info view), while isInternet goes to textDate.
        String[] from = new String[]{
                "nameOfApp", "description", "isInternet", "description",
                "description"};

        int[] to = new int[]{
                R.id.list_row_title, R.id.list_row_text, R.id.textDate,
                R.id.list_row_icon, R.id.list_row_info};

        if (preferences.getString("colorTemplate", "white").equals("white")) {//
            // The white and black branches differ only in the row layout, and each calls
            // collectAppPermissions for the list's data.
            adapter = new SimpleAdapter(this, AppUtils.collectAppPermissions(this), R.layout.list_row_white, from, to);
        } else {
            adapter = new SimpleAdapter(this, AppUtils.collectAppPermissions(this), R.layout.list_row_black, from, to);
        }

        // SimpleAdapter asks the ViewBinder first for each mapped view and uses its own default
        // binding only when setViewValue returns false.
        adapter.setViewBinder(new ListOfAppsViewBinder(this));
        //Item click listener
        listView.setOnItemClickListener(new ListOfAppsItemClickListener(this));

        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }
}
