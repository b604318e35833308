package com.zenromex.microphoneblock;

import android.media.MediaRecorder;

/**
 * Listener for recording errors
 */
final class RecordingErrorListener implements MediaRecorder.OnErrorListener {
    /**
     * Recording errors are ignored; the error codes are not used.
     */
    public void onError(MediaRecorder mr, int what, int extra) {
    }
}
