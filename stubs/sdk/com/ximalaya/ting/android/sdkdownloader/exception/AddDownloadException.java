package com.ximalaya.ting.android.sdkdownloader.exception;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves: a track that could not be added to the downloads.
 */
public class AddDownloadException extends Exception {
    public AddDownloadException(String message) {
        super(message);
    }
}
