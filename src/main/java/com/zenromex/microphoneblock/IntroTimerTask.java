/*
 * Timer-thread task that posts the fragment's shared fade runnable to the UI thread, because views
 * may only be changed there.
 */
package com.zenromex.microphoneblock;

import java.util.TimerTask;

final class IntroTimerTask extends TimerTask {
    private WelcomeFragment fragment;

    IntroTimerTask ( WelcomeFragment fragmentObject ) {
        fragment = fragmentObject;
    }

    @Override
    public final void run() {
        fragment.getActivity().runOnUiThread(fragment.introRunnable);
    }

}
