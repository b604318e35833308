/*
 * Target of the pinned shortcuts. It has no UI of its own: it forwards the shortcut's appId to
 * ServiceOnClickNotificationWidget as quickLaunchId, or opens WidgetConfigureActivity when no
 * appId came with the intent. Either way it finishes at once.
 */
package com.zenromex.microphoneblock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WidgetLaunchShortcutApp extends Activity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = getIntent().getStringExtra("appId");
        // A launch without the appId extra opens the slot configuration screen instead of starting
        // the service.
        if (appId == null) {
            startActivity(new Intent(this, WidgetConfigureActivity.class));
        } else {
            Intent intent = new Intent(this, ServiceOnClickNotificationWidget.class);
            intent.putExtra("quickLaunchId", appId);
            startService(intent);
        }
        finish();
    }
}
