package com.ximalaya.ting.android.sdkdownloader.task;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves: a download task's callback types.
 */
public interface Callback {
    /**
     * A download that was cancelled or deleted.
     */
    class CancelledException extends Exception {
        public CancelledException(String message) {
            super(message);
        }
    }
}
