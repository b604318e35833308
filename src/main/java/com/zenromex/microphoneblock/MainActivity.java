/*
 * Hosts the main screen in one of two layouts. If the layout declares neither mainFragment nor
 * settingsFragment, onCreate builds a ViewPager with MainFragment as page 0 and SettingsFragment
 * as page 1. Otherwise both fragments come from the layout itself, and the toolbar shows its shop
 * icon instead of the settings icon. The activity also builds the rating dialog, whose buttons
 * each get a listener holding this activity. It sends a first-time user, who has no stored theme,
 * to WelcomeActivity. The menu key and goToSettings move the pager to the settings page.
 */
package com.zenromex.microphoneblock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;
import java.util.Vector;

public class MainActivity extends FragmentActivity {

	ViewPager viewPager;
	
	SharedPreferences preferences;
	Dialog ratingDialog;

	private View toolbar;
	
	/**
	 * Records when the dialog was shown, picks the themed layout, wires five button listeners and
	 * the rating bar, then creates and shows the dialog and keeps it in ratingDialog. When
	 * hideTitles is true, the title, its line and the "never" option are removed. The same flag
	 * and the inflated view are passed to RatingBarChangeListener.
	 */
	protected final void showRatingDialog(Boolean hideTitles) {

		SharedPreferences.Editor editor = preferences.edit();
		// The show time is written with commit, which is synchronous, before the dialog is built.
		// It is therefore saved regardless of which button the user later picks.
		editor.putLong("ratingDialogLastTimeShown", System.currentTimeMillis());
		editor.commit();

		int layoutToUse = 0;

		if (preferences.getString("colorTemplate", "white").equals("white")) {
			layoutToUse = R.layout.rating_dialog;
		}
		else {
			layoutToUse = R.layout.rating_dialog_black;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.RatingDialogStyle);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(layoutToUse, null);
		builder.setView(dialogView);

		if (hideTitles) {
			((TextView)dialogView.findViewById(R.id.ratingDialogTitle)).setVisibility(View.GONE);
			((TextView)dialogView.findViewById(R.id.ratingDialogTitleLine)).setVisibility(View.GONE);
			((TextView)dialogView.findViewById(R.id.ratingDialogNever)).setVisibility(View.GONE);
		}
		// When the app_market_type resource is "1", the ask title is replaced with the alternate
		// string. Any other value keeps the layout's own text.
		if (getString(R.string.app_market_type).equals("1")) {
			((TextView)dialogView.findViewById(R.id.ratingRateAskTitle)).setText(getString(R.string.ratingRateAskTitleAmazon));
		}

		((TextView)dialogView.findViewById(R.id.ratingDialogRateButton)).setOnClickListener(new RatingRateListener(this));
		((TextView)dialogView.findViewById(R.id.ratingDialogMaybeLater)).setOnClickListener(new RatingDismissListener(this));
		((TextView)dialogView.findViewById(R.id.ratingDialogNever)).setOnClickListener(new RatingNeverShowListener(this));
		((TextView)dialogView.findViewById(R.id.ratingDialogCloseButton)).setOnClickListener(new RatingLaterListener(this));
		((TextView)dialogView.findViewById(R.id.ratingDialogSendFeedback)).setOnClickListener(new FeedbackListener(this));

		RatingBar ratingBar = (RatingBar)dialogView.findViewById(R.id.ratingBar);
		ratingBar.setNumStars(5);
		// Changes to the star rating go to RatingBarChangeListener, which gets this activity, the
		// hideTitles flag and the dialog view.
		ratingBar.setOnRatingBarChangeListener(new RatingBarChangeListener(this, hideTitles, dialogView));

		ratingDialog = builder.create();
		ratingDialog.show();

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(AppUtils.applyAppLanguage(base));
	}
	
	/**
	 * Acts only in the pager layout, where neither fragment id exists. There, page 1 is
	 * SettingsFragment because it was added second in onCreate. In the two-fragment layout the
	 * call does nothing.
	 */
	public void goToSettings(View view) {
		if ((findViewById(R.id.mainFragment) == null) && (findViewById(R.id.settingsFragment) == null)) {
			viewPager.setCurrentItem(1);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 is swallowed without reaching super, so FragmentActivity does not pass
		// it on to fragments. Every other code goes to the default handling.
		switch(requestCode) {
		case 100:
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reads the same "blockMicrophone" preferences file that the other screens use, through
		// the application context.
		preferences = getApplicationContext().getSharedPreferences("blockMicrophone", MODE_PRIVATE);

		if (getResources().getBoolean(R.bool.isTablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		setContentView(R.layout.activity_main);

		if (preferences.getString("colorTemplate", "white").equals("white")) {
			findViewById(R.id.toolbarWhiteInclude).setVisibility(View.VISIBLE);
			findViewById(R.id.toolbarBlackInclude).setVisibility(View.GONE);
		}
		else {
			findViewById(R.id.toolbarWhiteInclude).setVisibility(View.GONE);
			findViewById(R.id.toolbarBlackInclude).setVisibility(View.VISIBLE);
		}
		
		// The layout decides the mode. Only when it declares neither fragment is the pager built
		// and viewPager assigned.
		if ((findViewById(R.id.mainFragment) == null) && (findViewById(R.id.settingsFragment) == null)) {
			List<Fragment> fragments = new Vector<Fragment>();

			fragments.add(Fragment.instantiate(this, MainFragment.class.getName()));
			fragments.add(Fragment.instantiate(this, SettingsFragment.class.getName()));

			FragmentListPagerAdapter pager = new FragmentListPagerAdapter(super.getSupportFragmentManager(), fragments);

			viewPager = (ViewPager) super.findViewById(R.id.viewPager);
			viewPager.setAdapter(pager);
		}
		else {
			if (preferences.getString("colorTemplate", "white").equals("white")) {
				toolbar = findViewById(R.id.toolbarWhiteInclude);
			}
			else {
				toolbar = findViewById(R.id.toolbarBlackInclude);
			}
			
			((ImageView)toolbar.findViewById(R.id.toolbarShopIcon)).setVisibility(View.VISIBLE);
			((ImageView)toolbar.findViewById(R.id.toolbarSettingsIcon)).setVisibility(View.GONE);

		}

		// Reading with a null default separates an unset theme from "white". With no theme chosen,
		// the welcome screen starts and this activity finishes, even though its layout was already
		// built with the white default.
		if (preferences.getString("colorTemplate", null) == null) {
			Intent intent = new Intent(this, WelcomeActivity.class);
			startActivity(intent);
			MainActivity.this.finish();
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The menu key opens the settings page and is consumed by returning true. All other keys
		// get the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			goToSettings(null);
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

}
