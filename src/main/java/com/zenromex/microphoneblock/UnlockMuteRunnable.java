package com.zenromex.microphoneblock;

/**
 * Mutes the microphone through the unlock receiver's audio manager
 */
final class UnlockMuteRunnable implements Runnable {

    /** UnlockReceiver associated with the instance of this class */
    private UnlockReceiver receiver;

    /**
     * Create instance of this class
     *
     * @param receiver UnlockReceiver associated with this
     */
    UnlockMuteRunnable(UnlockReceiver receiver) {
        this.receiver = receiver;
    }
    @Override
    public void run() {
        // Mutes unconditionally; unlike CameraLockMuteRunnable, no preference or blocking method
        // is checked.
        receiver.audioManager.setMicrophoneMute(true);
    }
}
