/*
 * Unlike the Youku player, nothing is fetched, decoded or rendered: password and quality are
 * ignored, the lifecycle, configuration, focus and full-screen calls do nothing, and
 * onAdVideoStart, onScreenModeChanged and onBackButtonPressed are never called.
 */
package com.youku.cloud.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Youku cloud player: a video renderer is not rebuilt here. It draws a blank surface into the display container; a tap on it shows or hides the
 * controls. playVideo reports the video's start and, after a short simulated clip, its end; an
 * empty video id is reported as an error.
 */
public class YoukuPlayer {
    static final long CLIP_MS = 15000;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PlayerListener> listeners = new ArrayList<>();
    private View surface;
    private boolean controlsShown;

    public YoukuPlayer(Activity activity) {
        this.activity = activity;
    }

    public void setFullScreenButtonVisible(boolean visible) {
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void setDisplayContainer(ViewGroup container) {
        if (surface == null) {
            surface = new View(activity);
            surface.setBackgroundColor(Color.BLACK);
            surface.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controlsShown = !controlsShown;
                    for (PlayerListener l : new ArrayList<>(listeners)) {
                        l.onControlVisibilityChange(controlsShown);
                    }
                }
            });
        }
        if (surface.getParent() != container) {
            if (surface.getParent() != null) {
                ((ViewGroup) surface.getParent()).removeView(surface);
            }
            container.addView(surface, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void addPlayerListener(PlayerListener listener) {
        listeners.add(listener);
    }

    public void playVideo(final String vid, String password, int quality) {
        handler.removeCallbacksAndMessages(null);
        if (vid == null || vid.length() == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (PlayerListener l : new ArrayList<>(listeners)) {
                        l.onError(101, "no video id");
                    }
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener l : new ArrayList<>(listeners)) {
                    l.onRealVideoStart();
                }
            }
        });
        // The end comes after the fixed CLIP_MS, whatever the length of the video asked for.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener l : new ArrayList<>(listeners)) {
                    l.onComplete();
                }
            }
        }, CLIP_MS);
    }
}
