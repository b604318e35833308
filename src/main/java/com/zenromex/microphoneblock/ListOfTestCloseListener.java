/*
 * Click handler whose only effect is to finish the test list activity it holds.
 */
package com.zenromex.microphoneblock;

import android.view.View;

final class ListOfTestCloseListener implements View.OnClickListener {

	private ListOfTestActivity activity;

	ListOfTestCloseListener(ListOfTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
