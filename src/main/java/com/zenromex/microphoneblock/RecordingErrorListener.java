package com.zenromex.microphoneblock;

import android.media.MediaRecorder;

/**
 * Listener for recording errors
 */
final class RecordingErrorListener implements MediaRecorder.OnErrorListener {
    /**
     * Builds a description of the error; it is not used further
     */
    public void onError(MediaRecorder mr, int what, int extra) {
        // what and extra are the error codes MediaRecorder passes to onError.
        String error = "ERROR RECORDING: " + mr +", " + what+", " + extra;
    }
}
