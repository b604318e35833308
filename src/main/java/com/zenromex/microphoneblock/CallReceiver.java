/*
 * Reacts to phone-state broadcasts once a positive installedDate is stored. Ringing sets
 * callInProgress, may briefly open the microphone through a MediaRecorder, and schedules
 * BlockAudioRunnable. Answering sets callInProgress and, unless blockingMethod is 3, unmutes the
 * microphone. Hanging up clears callInProgress and schedules CameraLockMuteRunnable. The context
 * and preferences fields keep this broadcast's values for those runnables, which are handed this
 * receiver.
 */
package com.zenromex.microphoneblock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.telephony.TelephonyManager;

public class CallReceiver extends BroadcastReceiver {

    Context context;
    SharedPreferences preferences;
    private MediaRecorder recorder;

    @Override
    public void onReceive(Context context, final Intent intent) {
        this.context = context;
        preferences = context.getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);
        if (preferences.getLong("installedDate", 0) > 0) {
            // A broadcast without EXTRA_STATE yields null here, and the equals call below then
            // throws NullPointerException.
            String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                //Get call.
                if (preferences.getBoolean("isCameraLocked", false)) {
                    if (!preferences.getBoolean("blockingIsInProgress", false)) {
                        // The recorder writes to /dev/null and is started and stopped at once;
                        // each step's exceptions are swallowed, so a failure to take the
                        // microphone never stops the rest of the ringing path.
                        recorder = new MediaRecorder();
                        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                        recorder.setAudioSamplingRate(8000);
                        recorder.setOutputFile("/dev/null"); // Write to dev/null
                        try {
                            recorder.prepare();
                            recorder.start();
                        } catch (Exception ignored) {
                        }
                        if (recorder != null) {
                            try {
                                recorder.stop();
                            } catch (Exception ignored) {
                            }
                            try {
                                recorder.reset();
                                recorder.release();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
                setCallInProgress();

                if (!preferences.getBoolean("blockingIsInProgress", false)) {
                    // The Handler binds to the calling thread's looper; BlockAudioRunnable runs
                    // 500 ms later and is not scheduled while blockingIsInProgress is set.
                    new Handler().postDelayed(new BlockAudioRunnable(this), 500L);
                }
            }

            if (phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {//Call is answered
                //REVERT - 1. Unlock sound
                setCallInProgress();
                // blockingMethod 3 leaves the audio state alone; for the other methods, a
                // SecurityException from setMode is ignored after the unmute.
                if (preferences.getInt("blockingMethod", 0) != 3) {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setMicrophoneMute(false);
                    try {
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                    } catch (SecurityException ignored) {
                    }
                }
            }

            if (phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {//Call is ended
                final SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("callInProgress", false);
                editor.commit();

                // CameraLockMuteRunnable runs 3000 ms after the call ends, by which time
                // callInProgress is already stored as false.
                new Handler().postDelayed(new CameraLockMuteRunnable(this), 3000L);
            }
        }
    }

    private void setCallInProgress() {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("callInProgress", true);
        editor.commit();
    }

}
