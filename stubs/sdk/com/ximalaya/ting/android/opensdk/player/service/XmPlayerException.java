package com.ximalaya.ting.android.opensdk.player.service;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves: a playback failure.
 */
public class XmPlayerException extends Exception {
    public XmPlayerException(String message) {
        super(message);
    }
}
