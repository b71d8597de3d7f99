package com.ximalaya.ting.android.opensdk.player.service;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves: how the player moves through its list.
 */
public class XmPlayListControl {
    public enum PlayMode {
        PLAY_MODEL_LIST,
        PLAY_MODEL_LIST_LOOP,
    }
}
