package com.ximalaya.ting.android.opensdk.httputil.logging;

import okhttp3.internal.platform.Platform;

/**
 * The logging interface to support this network request log output.
 */

public interface Logger {
    /**
     * Default sink. The tag argument is dropped, and only the level and message are forwarded.
     */
    Logger DEFAULT = new Logger() {

        @Override
        public void log(int level, String tag, String message) {
            Platform.get().log(level, message, null);
        }
    };

    void log(int level, String tag, String msg);
}
