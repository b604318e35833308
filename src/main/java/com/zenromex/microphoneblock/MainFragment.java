/*
 * Main pager page that shows whether the "isCameraLocked" flag is set and lets the user toggle it
 * through UnblockClickListener. updateUnlockView turns the flag into the image, the texts and, in
 * the white theme, the status bar color. It is called from onCreateView, onResume and
 * setUserVisibleHint, so the page follows changes made elsewhere. When the page becomes visible it
 * also resets the activity's toolbar, and the first onStart for a given preferences file runs a
 * one-time permission collection.
 */
package com.zenromex.microphoneblock;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class MainFragment extends Fragment {

	View rootView;
	SharedPreferences preferences;
	private View toolbar;
	
	/**
	 * Requires rootView and preferences, so it works only after onCreateView has set both. In the
	 * white theme the status bar turns red when unlocked and green when locked. The black theme
	 * keeps the black bar set in onCreateView.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public final void updateUnlockView() {
		if (preferences.getBoolean("isCameraLocked", false) == false) {
			((ImageView)rootView.findViewById(R.id.unlockImageButton)).setImageResource(R.drawable.unlocked_main);
			((TextView)rootView.findViewById(R.id.unlockTextButton2)).setText(R.string.unlocked);
  		    ((TextView)rootView.findViewById(R.id.unlockTextButton2)).setTextColor(getResources().getColor(R.color.redUnblockText));
			((TextView)rootView.findViewById(R.id.unlockClickToTextButton)).setText(R.string.clickToLockCamera);

			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && preferences.getString("colorTemplate", "white").equals("white")) {
				getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.redTop));
			}
		}
		else {
			((ImageView)rootView.findViewById(R.id.unlockImageButton)).setImageResource(R.drawable.locked_main);
  		    ((TextView)rootView.findViewById(R.id.unlockTextButton2)).setTextColor(getResources().getColor(R.color.greenBlockText));
			((TextView)rootView.findViewById(R.id.unlockTextButton2)).setText(R.string.locked);
			((TextView)rootView.findViewById(R.id.unlockClickToTextButton)).setText(R.string.clickToUnlockCamera);
			
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && preferences.getString("colorTemplate", "white").equals("white")) {
				getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.greenTop));
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		preferences = getActivity().getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);

		if (preferences.getString("colorTemplate", "white").equals("white")) {
			rootView = inflater.inflate(R.layout.activity_main_fragment_white, container, false);
			// The toolbar belongs to the activity and may be absent from its layout, which is why
			// every use of it is null-checked.
			toolbar = getActivity().findViewById(R.id.toolbarWhiteInclude);
			if (toolbar != null) ((ImageView)toolbar.findViewById(R.id.toolbarMainLeftIcon)).setPadding(0, 0, 0, 0);
		}
		else {
			rootView = inflater.inflate(R.layout.activity_main_fragment_black, container, false);
			toolbar = getActivity().findViewById(R.id.toolbarBlackInclude);
			if (toolbar != null) { 
				((ImageView)toolbar.findViewById(R.id.toolbarMainLeftIcon)).setAlpha(1.0f);
				((ImageView)toolbar.findViewById(R.id.toolbarMainLeftIcon)).setPadding(0, 0, 0, 0);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.black));
			}

		}

		// One listener instance serves the image and both text buttons.
		UnblockClickListener unblockOnClick = new UnblockClickListener(this);

		// Runs before the click listeners are attached, so the view already reflects the stored
		// flag.
		updateUnlockView();

		rootView.findViewById(R.id.unlockImageButton).setOnClickListener(unblockOnClick);
		rootView.findViewById(R.id.unlockTextButton).setOnClickListener(unblockOnClick);
		rootView.findViewById(R.id.unlockTextButton2).setOnClickListener(unblockOnClick);


		// The Handler binds to the looper of the thread calling onCreateView. It runs
		// NotificationStateRunnable 2000 ms later with this fragment.
		Handler handler = new Handler(); 
		handler.postDelayed(new NotificationStateRunnable(this), 2000);

		return rootView;
	}


	@Override
	public void onResume() {
		// Refreshes from preferences on every resume, so a change made while the fragment was
		// paused shows up.
		updateUnlockView();
		
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

		// The flag is written only after collectAppPermissions returns, so if that call throws,
		// collection is retried on the next start. Once the flag is set, it never runs again for
		// this preferences file.
		if (preferences.getBoolean("statisticUploaded", false) == false) {
			AppUtils.collectAppPermissions(getActivity());
			
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("statisticUploaded", true);
			editor.commit();
		}
	}

	@Override
	public void onStop() {
		super.onStop();	
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		if (isVisibleToUser) {
			// The pager can report visibility before onCreateView has run. rootView is still null
			// then, and nothing is updated.
			if (rootView == null) return;
			// Returns the shared toolbar to the main-page state: app title, settings icon and left
			// icon shown, shop and settings-back icons hidden.
			if (toolbar != null) {
				((TextView)toolbar.findViewById(R.id.toolbarText)).setText(getString(R.string.app_name_action_bar));
				((ImageView)toolbar.findViewById(R.id.toolbarSettingsIcon)).setVisibility(View.VISIBLE);
				((ImageView)toolbar.findViewById(R.id.toolbarShopIcon)).setVisibility(View.GONE);
				((ImageView)toolbar.findViewById(R.id.toolbarMainLeftIcon)).setVisibility(View.VISIBLE);
				((ImageView)toolbar.findViewById(R.id.toolbarSettingsBackIcon)).setVisibility(View.GONE);
			}
			
			updateUnlockView();
		}
	}
}
