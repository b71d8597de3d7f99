package com.ximalaya.ting.android.sdkdownloader.exception;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves: a failure while fetching or downloading a track.
 */
public class BaseRuntimeException extends RuntimeException {
    public BaseRuntimeException(String message) {
        super(message);
    }
}
