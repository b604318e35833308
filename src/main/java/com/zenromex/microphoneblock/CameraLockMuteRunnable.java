package com.zenromex.microphoneblock;

import android.content.Context;
import android.media.AudioManager;

/**
 * Mutes the microphone while blocking is active
 */
final class CameraLockMuteRunnable implements Runnable {

    /** Call receiver associated with this runnable */
    private CallReceiver receiver;

    /**
     * Create a runnable for the given call receiver instance
     *
     * @param receiver Call receiver instance
     */
    CameraLockMuteRunnable(CallReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // Acts only while the camera is locked and the method is not 3. Method 0 only mutes;
        // methods 1 and 2 first switch to communication mode.
        if (receiver.preferences.getBoolean("isCameraLocked", false)
                && receiver.preferences.getInt("blockingMethod", 0) != 3) {
            AudioManager audioManager = (AudioManager) receiver.context.getSystemService(Context.AUDIO_SERVICE);
            if (receiver.preferences.getInt("blockingMethod", 0) == 1
                    || receiver.preferences.getInt("blockingMethod", 0) == 2) {
                // Switch to communication mode for these blocking methods
                try {
                    // A SecurityException here is ignored, and the microphone is still muted
                    // below.
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                } catch (SecurityException e) {
                    // Ignored when the mode change is not permitted
                }
            }
            // Mute the microphone
            audioManager.setMicrophoneMute(true);
        }
    }
}
