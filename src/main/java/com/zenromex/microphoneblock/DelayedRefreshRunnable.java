/*
 * Runs later to redraw the fragment's unlock view, but only while the fragment is still attached
 * to its activity.
 */
package com.zenromex.microphoneblock;

final class DelayedRefreshRunnable implements Runnable {

	private MainFragment fragment;

	DelayedRefreshRunnable(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if (fragment.isAdded()) {
			fragment.updateUnlockView();
		}
	}
}
