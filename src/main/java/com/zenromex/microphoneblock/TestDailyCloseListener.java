package com.zenromex.microphoneblock;

import android.view.View;

/**
 * Close button handler that finishes the daily test list screen.
 */
final class TestDailyCloseListener implements View.OnClickListener {

	private ListOfTestDailyActivity activity;

	TestDailyCloseListener(ListOfTestDailyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
