package com.youku.cloud.player;

/**
 * Stand-in for the Youku cloud player: a video renderer is not rebuilt here. What the player tells its activity; every callback does nothing unless overridden.
 */
public abstract class PlayerListener {
    public void onBackButtonPressed() {
    }

    public void onScreenModeChanged(boolean isFullScreen) {
    }

    public void onControlVisibilityChange(boolean isShow) {
    }

    public void onComplete() {
    }

    public void onAdVideoStart() {
    }

    public void onRealVideoStart() {
    }

    public void onError(int code, String info) {
    }
}
