/*
 * Home-screen widget provider that draws each widget instance as locked or unlocked, based on the
 * isCameraLocked flag in the blockMicrophone preferences. A tap anywhere on the widget's root,
 * image or text starts ServiceOnClickNotificationWidget.
 */
package com.zenromex.microphoneblock;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

public class WidgetCameraLock extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        SharedPreferences prefs = context.getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);
        // Each instance gets an equal PendingIntent (same request code 0, same intent), so every
        // widget triggers the same service call; FLAG_UPDATE_CURRENT reuses an existing one.
        for (int appWidgetId : appWidgetIds) {
            PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                    new Intent(context, ServiceOnClickNotificationWidget.class), PendingIntent.FLAG_UPDATE_CURRENT);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            remoteViews.setOnClickPendingIntent(R.id.widgetId, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.widgetImage, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.widgetText, pendingIntent);
            // A missing key counts as unlocked, so a fresh install shows the unlocked image and
            // text.
            if (!prefs.getBoolean("isCameraLocked", false)) {
                remoteViews.setImageViewResource(R.id.widgetImage, R.drawable.unlocked_main_mini);
                remoteViews.setTextViewText(R.id.widgetText, context.getString(R.string.unblockedUp));
            } else {
                remoteViews.setImageViewResource(R.id.widgetImage, R.drawable.locked_main_mini);
                remoteViews.setTextViewText(R.id.widgetText, context.getString(R.string.blockedUp));
            }
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}
