package com.ximalaya.ting.android.opensdk.player.appnotification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves: the player's notification, which opens the given activity class.
 */
public class XmNotificationCreater {
    private final Context context;

    private XmNotificationCreater(Context context) {
        this.context = context.getApplicationContext();
    }

    public static XmNotificationCreater getInstanse(Context context) {
        return new XmNotificationCreater(context);
    }

    public Notification initNotification(Context appContext, Class<?> target) {
        Intent intent = new Intent(appContext, target);
        PendingIntent pending = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentIntent(pending)
                .build();
    }
}
