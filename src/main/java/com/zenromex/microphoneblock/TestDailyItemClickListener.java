package com.zenromex.microphoneblock;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class TestDailyItemClickListener implements AdapterView.OnItemClickListener {

	private ListOfTestDailyActivity activity;

	TestDailyItemClickListener(ListOfTestDailyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only rows tagged by TestDailyViewBinder open the running-apps list for that test's date.
		// These are the tests where the microphone was blocked.
		if (view.getTag() != null) {
			Intent myIntent = new Intent(view.getContext(), ListOfRunningAppsActivity.class);
			myIntent.putExtra("date", view.getTag().toString());
			activity.startActivity(myIntent);
		}
	}
}
