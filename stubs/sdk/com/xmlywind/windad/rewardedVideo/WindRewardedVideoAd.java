/*
 * Unlike the Sigmob SDK, loads here never fail and show draws nothing, ignoring activity and
 * options, so every play counts as complete.
 */
package com.xmlywind.windad.rewardedVideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for the Sigmob (WindAd) ad SDK: ad services are not rebuilt here. Loading a blank video takes a second; showing it plays it to the end at once.
 */
public class WindRewardedVideoAd {
    private static final long LOAD_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private WindRewardedVideoAdListener listener;
    private boolean ready;

    public WindRewardedVideoAd(Context context, WindRewardAdRequest request) {
        placementId = request.placementId;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onVideoAdPreLoadSuccess(placementId);
                    listener.onVideoAdLoadSuccess(placementId);
                }
            }
        }, LOAD_MS);
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        if (!ready || listener == null) {
            return;
        }
        ready = false;
        listener.onVideoAdPlayStart(placementId);
        listener.onVideoAdPlayEnd(placementId);
        listener.onVideoAdClosed(new WindRewardInfo(true), placementId);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        ready = false;
    }
}
