/*
 * Starts ServiceBlockAudio when run, using the context held by the given CallReceiver; it keeps no
 * state of its own.
 */
package com.zenromex.microphoneblock;

import android.content.Intent;

final class BlockAudioRunnable implements Runnable {
    private CallReceiver callReceiver;

    BlockAudioRunnable(CallReceiver callReceiver) {
        this.callReceiver = callReceiver;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(this.callReceiver.context, ServiceBlockAudio.class);
        this.callReceiver.context.startService(intent);
    }
}
