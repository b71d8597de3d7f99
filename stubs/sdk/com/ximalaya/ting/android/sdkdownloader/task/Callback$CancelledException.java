package com.ximalaya.ting.android.sdkdownloader.task;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves: a download that was cancelled or deleted.
 */
public class Callback$CancelledException extends Exception {
    public Callback$CancelledException(String message) {
        super(message);
    }
}
