/*
 * Opens the daily test list for the tapped day, passing the row's tag as the "date" extra.
 */
package com.zenromex.microphoneblock;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class TestListItemClickListener implements AdapterView.OnItemClickListener {

	private ListOfTestActivity activity;

	TestListItemClickListener(ListOfTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent myIntent = new Intent(view.getContext(), ListOfTestDailyActivity.class);
		// Adding to "" turns a null tag into the text "null" instead of throwing. The tag holds
		// date_short, set by TestListViewBinder.
		myIntent.putExtra("date", "" + view.getTag());
		activity.startActivity(myIntent);
	}
}
