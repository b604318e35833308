/*
 * Settings page. On view creation it opens the "blockMicrophone" preferences and inflates a white
 * or black layout based on "colorTemplate". It also picks the matching toolbar from the host
 * activity, fills the setting labels and attaches a separate listener object, constructed with
 * this fragment, to each row. When the page becomes visible, it reconfigures the shared toolbar
 * and refreshes the labels. A result on request 599 that reports a save restarts MainActivity.
 */
package com.zenromex.microphoneblock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SettingsFragment extends Fragment {

    /**
     * Assigned in onCreateView. updateSettingsLabels and showRatingDialog read it, so both depend
     * on the view having been created.
     */
    SharedPreferences preferences;
    /**
     * Null until onCreateView runs. setUserVisibleHint checks for this.
     */
    View rootView;
    /**
     * Belongs to the host activity, not this layout, and is null if the activity lacks the
     * matching toolbar. Every use checks for null.
     */
    private View toolbarView;
    /**
     * Refers to the dialog created by the most recent showRatingDialog call.
     */
    Dialog ratingDialog;

    /**
     * blockingMethod 1, 2 and 3 map to their own labels, and any other value, including the
     * default 0, maps to the default label. Period labels put the number above "min"; for example,
     * checkerPeriod 10 shows "10\nmin".
     */
    final void updateSettingsLabels() {
        if (preferences.getInt("blockingMethod", 0) == 1) {
            ((TextView) rootView.findViewById(R.id.setMethodOfBlockingTextView)).setText(R.string.method1);
        } else if (preferences.getInt("blockingMethod", 0) == 2) {
            ((TextView) rootView.findViewById(R.id.setMethodOfBlockingTextView)).setText(R.string.method2);
        } else if (preferences.getInt("blockingMethod", 0) == 3) {
            ((TextView) rootView.findViewById(R.id.setMethodOfBlockingTextView)).setText(R.string.method3);
        } else {
            ((TextView) rootView.findViewById(R.id.setMethodOfBlockingTextView)).setText(R.string.methodDefault);
        }

        ((TextView) rootView.findViewById(R.id.setCheckerPeriodTextView)).setText(preferences.getInt("checkerPeriod", 10) + "\n" + "min");
        ((TextView) rootView.findViewById(R.id.setAutoblockPeriodNumber)).setText(preferences.getInt("autoblockPeriod", 5) + "\nmin");
        ((TextView) rootView.findViewById(R.id.setAutoblockPeriodNumber)).setTextSize(13);
        // An autoblockPeriod of 0 replaces the number with the disabled text at size 22. Because
        // the size is reset to 13 on every call, switching back from 0 shrinks it again.
        if (preferences.getInt("autoblockPeriod", 5) == 0) {
            ((TextView) rootView.findViewById(R.id.setAutoblockPeriodNumber)).setText(getString(R.string.disabled));
            ((TextView) rootView.findViewById(R.id.setAutoblockPeriodNumber)).setTextSize(22);
        }
    }

    /**
     * The rating layout follows the color template. The main section is hidden and the ask-rating
     * section shown, so the dialog opens on the rating question.
     */
    protected final void showRatingDialog() {
        // Load rating layout
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.RatingDialogStyle);

        int layout = R.layout.rating_dialog;
        if (preferences.getString("colorTemplate", "white").equals("white")) {
            layout = R.layout.rating_dialog;
        } else {
            layout = R.layout.rating_dialog_black;
        }

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(layout, null);
        dialogBuilder.setView(dialogView);

        // Rate app button
        (dialogView.findViewById(R.id.ratingDialogRateButton)).setOnClickListener(new RateAppClickListener(this));
        (dialogView.findViewById(R.id.ratingDialogMain)).setVisibility(View.GONE);
        (dialogView.findViewById(R.id.ratingDialogAskRating)).setVisibility(View.VISIBLE);

        // When app_market_type is "1", the title switches to the text marked for Amazon.
        if (getString(R.string.app_market_type).equals("1")) {
            // For Amazon market
            ((TextView) dialogView.findViewById(R.id.ratingRateAskTitle)).setText(getString(R.string.ratingRateAskTitleAmazon));
        }

        ratingDialog = dialogBuilder.create();
        ratingDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 599 with no result data is ignored. When the returned extras report "saved",
        // MainActivity is started again and the host activity finishes, so the main screen is
        // rebuilt with the new settings.
        if (requestCode == 599 && data != null) {
         if(data.getExtras().getBoolean("saved")){
             Intent mainIntent = new Intent(getActivity(), MainActivity.class);
             startActivity(mainIntent);
             getActivity().finish();
         }
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Opened here rather than in a field initializer because getActivity() is needed.
        preferences = getActivity().getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);
        if(preferences.getString("colorTemplate", "white").equals("white")){
            rootView = inflater.inflate(R.layout.activity_settings_fragment_white, container, false);
            toolbarView = getActivity().findViewById(R.id.toolbarWhiteInclude);
        }else{
            rootView = inflater.inflate(R.layout.activity_settings_fragment_black, container, false);
            toolbarView = getActivity().findViewById(R.id.toolbarBlackInclude);
        }
        // Labels are filled right after inflation, so rootView must be assigned before this call.
        updateSettingsLabels();

        if(toolbarView != null){
            ((ImageView) toolbarView.findViewById(R.id.toolbarShopIcon)).setOnClickListener(new CameraAppClickListener(this));
        }

        if(toolbarView != null){
            ((ImageView) toolbarView.findViewById(R.id.toolbarSettingsBackIcon)).setOnClickListener(new MainPageClickListener(this));
        }


        ((LinearLayout) rootView.findViewById(R.id.setTempalateSwichButton)).setOnClickListener(new ColorTemplateClickListener(this));

        // Below API 23 the widget configuration row is hidden and the category title falls back to
        // the plain notification label.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ((LinearLayout)rootView.findViewById(R.id.setConfigureWidget)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.setNotificationCategoryTitle)).setText(getString(R.string.notification));
        } else {
            ((LinearLayout)rootView.findViewById(R.id.setConfigureWidget)).setOnClickListener(new WidgetConfigureClickListener(this));
        }

        ((LinearLayout)rootView.findViewById(R.id.setNotificationIconButton)).setOnClickListener(new NotificationConfigClickListener(this));

        ((LinearLayout) rootView.findViewById(R.id.setAutoblockPeriodButton)).setOnClickListener(new AutoblockPeriodClickListener(this));
        ((LinearLayout) rootView.findViewById(R.id.setMethodOfBlocking)).setOnClickListener(new BlockingMethodClickListener(this));
        ((LinearLayout) rootView.findViewById(R.id.setCheckerPeriod)).setOnClickListener(new CheckerPeriodClickListener(this));
        ((LinearLayout) rootView.findViewById(R.id.showCheckerResults)).setOnClickListener(new ListOfTestClickListener(this));
        ((LinearLayout) rootView.findViewById(R.id.setShowLanguagesViewButton)).setOnClickListener(new LanguageClickListener(this));

        ((LinearLayout) rootView.findViewById(R.id.setHelpCenterButton)).setOnClickListener(new HelpCenterClickListener(this));
        ((LinearLayout) rootView.findViewById(R.id.setButtonContact)).setOnClickListener(new ContactUsClickListener(this));
        ((LinearLayout) rootView.findViewById(R.id.setButtonRate)).setOnClickListener(new MainActivityClickListener(this));
        ((LinearLayout) rootView.findViewById(R.id.setTryCameraBlock)).setOnClickListener(new CameraAppClickListener(this));
        ((LinearLayout) rootView.findViewById(R.id.setShowListViewButton)).setOnClickListener(new ListOfAppsClickListener(this));

        ((TextView) rootView.findViewById(R.id.setBytePioneers)).setOnClickListener(new CompanyHomepageClickListener(this));
        ((TextView) rootView.findViewById(R.id.setTermsOfService)).setOnClickListener(new TermsOfServiceClickListener(this));
        ((TextView) rootView.findViewById(R.id.setPrivacyPolicy)).setOnClickListener(new PrivacyPolicyClickListener(this));

        ((TextView) rootView.findViewById(R.id.setShowLanguageDescription)).setText(getString(R.string.changeLanguageAbout) + " " + getString(R.string.numberOfLanguages) + " " + getString(R.string.changeLanguageAbout2));

        // The same view is kept in rootView for later label refreshes.
        return rootView;
    }

    /**
     * The pager may call this before onCreateView, so nothing is touched until rootView exists.
     */
    @Override
    public void setUserVisibleHint(boolean visible)
    {
        super.setUserVisibleHint(visible);
        if (visible && rootView != null) {

            // The toolbar is shared with other pages, so on each showing this page hides the
            // settings and left icons, shows the shop and back icons, and pads the title.
            if(toolbarView != null){
                ((TextView)toolbarView.findViewById(R.id.toolbarText)).setText(getString(R.string.settings));
                ((ImageView)toolbarView.findViewById(R.id.toolbarSettingsIcon)).setVisibility(View.GONE);
                ((ImageView)toolbarView.findViewById(R.id.toolbarShopIcon)).setVisibility(View.VISIBLE);
                ((ImageView)toolbarView.findViewById(R.id.toolbarMainLeftIcon)).setVisibility(View.GONE);
                ((ImageView)toolbarView.findViewById(R.id.toolbarSettingsBackIcon)).setVisibility(View.VISIBLE);
                ((TextView) toolbarView.findViewById(R.id.toolbarText)).setPadding(30, 0, 0, 0);
            }

            // Refresh the labels in case the settings changed
            updateSettingsLabels();
        }
    }
}
