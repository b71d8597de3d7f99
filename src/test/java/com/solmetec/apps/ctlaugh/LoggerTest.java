/*
 * Checks that the network log sink's default logger writes through okhttp's Platform, on either
 * the Android log or java.util.logging.
 */
package com.solmetec.apps.ctlaugh;

import static org.junit.Assert.assertTrue;

import com.ximalaya.ting.android.opensdk.httputil.logging.Logger;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import okhttp3.internal.platform.Platform;

/** The network log sink writes through okhttp's platform logger. */
public class LoggerTest extends AppTestBase {

    @Test
    public void logsThroughTheOkhttpPlatform() {
        final List<String> jdkLog = new ArrayList<>();
        // A handler on the logger named after OkHttpClient captures messages sent to
        // java.util.logging.
        java.util.logging.Logger jul = java.util.logging.Logger.getLogger(okhttp3.OkHttpClient.class.getName());
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                jdkLog.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        jul.addHandler(handler);
        try {
            Logger.DEFAULT.log(Platform.WARN, "tag", "request sent");
        } finally {
            // Removing the handler in finally keeps it from collecting other tests' logging.
            jul.removeHandler(handler);
        }
        boolean logged = jdkLog.contains("request sent");
        // The message may go to the Android log instead, which Robolectric records in ShadowLog,
        // so either sink passes.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= "request sent".equals(item.msg);
        }
        assertTrue(logged);
    }
}
