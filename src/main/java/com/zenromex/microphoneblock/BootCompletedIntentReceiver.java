/*
 * After boot, restarts ServiceBlockAudio when a positive installedDate is stored, and closes any
 * open 5minuteUnblockPeriod by marking the state locked.
 */
package com.zenromex.microphoneblock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BootCompletedIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions delivered to this receiver are ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            SharedPreferences preferences = context.getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);
            if (preferences.getLong("installedDate", 0) > 0) {
                Intent service = new Intent(context, ServiceBlockAudio.class);
                context.startService(service);
                if (preferences.getBoolean("5minuteUnblockPeriod", false)) {
                    //Manually lock
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("5minuteUnblockPeriod", false);
                    // Unlike BlockAgainAfter5Min, this path sets showErrorAfter5MinUnblock to
                    // false.
                    editor.putBoolean("showErrorAfter5MinUnblock", false);
                    editor.putBoolean("isCameraLocked", true);
                    editor.commit();

                }
            }
        }
    }
}
