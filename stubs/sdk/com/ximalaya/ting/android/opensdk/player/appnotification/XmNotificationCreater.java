/*
 * Builds a player notification: a tap opens the target activity, and four action buttons each
 * broadcast one app action, restricted to this package. Each getInstanse call makes a new creator.
 */
package com.ximalaya.ting.android.opensdk.player.appnotification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves: the player's notification, which opens the given activity class
 * and has four buttons (previous, play/pause, next, close) that broadcast the app's notification actions.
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
                .addAction(android.R.drawable.ic_media_previous, "上一首", button(appContext, "CtLaughNotifyPre"))
                .addAction(android.R.drawable.ic_media_pause, "播放/暂停", button(appContext, "CtLaughNotifyPlay"))
                .addAction(android.R.drawable.ic_media_next, "下一首", button(appContext, "CtLaughNotifyNext"))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "关闭", button(appContext, "CtLaughNotifyClose"))
                .build();
    }

    private static PendingIntent button(Context appContext, String action) {
        Intent intent = new Intent(action).setPackage(appContext.getPackageName());
        return PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
