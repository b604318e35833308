/*
 * Fades in the welcome intro text by raising its alpha by 0.01 on each run. On the 101st run the
 * alpha passes 1 and the fragment's timer is cancelled, about 3 s at a 30 ms period.
 */
package com.zenromex.microphoneblock;

import android.widget.TextView;

final class IntroFadeRunnable implements Runnable {
    private int alphaStep;
    private WelcomeFragment fragment;

    IntroFadeRunnable ( WelcomeFragment fragmentObject ) {
        fragment = fragmentObject;
        alphaStep = 0;
    }

    @Override
    public final void run() {

        // Once the fragment is detached, ticks do nothing.
        if (fragment.isAdded()) {

            alphaStep++;
            ((TextView) fragment.rootView.findViewById(R.id.introText)).setAlpha(0.01f * alphaStep);

            if ((0.01f * alphaStep) > 1) {
                fragment.introTimer.purge();
                fragment.introTimer.cancel();
            }

        }

    }

}
