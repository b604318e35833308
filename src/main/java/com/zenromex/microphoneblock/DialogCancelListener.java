/*
 * Dialog button handler whose only action is to cancel the dialog it belongs to.
 */
package com.zenromex.microphoneblock;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
