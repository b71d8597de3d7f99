/*
 * Maps the notification's button broadcasts to player commands. Previous, play/pause toggle and
 * next go to the AudioPlayer singleton, and close exits through App. Null intents, empty actions
 * and unknown actions are ignored.
 */
package com.solmetec.apps.ctlaugh.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solmetec.apps.ctlaugh.App;

public class NotifyBtnReceive extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        switch (intent.getAction()) {
            case "CtLaughNotifyPre":
                // Passing null works because getInstance ignores its argument; if no player exists
                // yet, this call creates one.
                AudioPlayer.getInstance(null).playPrevious();
                break;
            case "CtLaughNotifyPlay":
                AudioPlayer.getInstance(null).togglePlay();
                break;
            case "CtLaughNotifyNext":
                AudioPlayer.getInstance(null).playNext();
                break;
            case "CtLaughNotifyClose":
                App.getInstance().exit();
                break;
        }
    }
}
