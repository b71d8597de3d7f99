/*
 * Checks how QqxHttpRequest uses the DiskCache entry in group HTTP_DADA: a fresh, valid entry
 * answers alone and the server is not asked, an expired one answers first and the network answer
 * follows and renews it, an entry that is not JSON is skipped, and a failing server reaches the
 * error callback. Each callback appends a tagged string, so the answers list shows which ran and
 * in what order.
 */
package com.solmetec.apps.ctlaugh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.solmetec.apps.ctlaugh.network.ApiUrls;
import com.solmetec.apps.ctlaugh.network.QqxHttpRequest;
import com.solmetec.apps.ctlaugh.network.URL_TYPE;
import com.solmetec.apps.ctlaugh.utils.cache.DiskCache;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the jobs rest on: the request cache. */
public class RulesTest extends AppTestBase {
    private final List<String> answers = new ArrayList<>();

    /**
     * Tags answers as cache:, net: or error, using the JSON field v or the word server when v is
     * absent.
     */
    private void request(String url, boolean cacheReturn) {
        new QqxHttpRequest().request(url, data -> answers.add("cache:" + data.optString("v", "server")), cacheReturn,
                data -> answers.add("net:" + data.optString("v", "server")), () -> answers.add("error"), false);
    }

    @Test
    public void theCacheAnswersFirstAndAloneOnlyWhileFresh() throws Exception {
        String url = ApiUrls.buildListUrl(URL_TYPE.E_HOTKEY, 0L, 0);
        int asked = server.count("hotkeys");
        // The 3600 here and the 0 below decide freshness; with 3600 the server's hotkeys count
        // must not move.
        DiskCache.getInstance().put("HTTP_DADA", 3600, 1, url, "{\"v\":\"fresh\"}".getBytes(StandardCharsets.UTF_8));
        request(url, true);
        // Sleeping and idling give a network answer time to arrive, so its absence means
        // something.
        Thread.sleep(300);
        idle();
        assertEquals(Arrays.asList("cache:fresh"), answers);
        assertEquals(asked, server.count("hotkeys"));

        answers.clear();
        DiskCache.getInstance().put("HTTP_DADA", 0, 1, url, "{\"v\":\"old\"}".getBytes(StandardCharsets.UTF_8));
        request(url, true);
        waitFor("the server's answer", () -> answers.size() == 2);
        assertEquals(Arrays.asList("cache:old", "net:server"), answers);
        // The network answer rewrote the entry, so it is no longer expired.
        assertFalse(DiskCache.getInstance().isExpired("HTTP_DADA", url));

        answers.clear();
        // A fresh entry that is not JSON gives no cache callback; only the network answers.
        DiskCache.getInstance().put("HTTP_DADA", 3600, 1, url, "not json".getBytes(StandardCharsets.UTF_8));
        request(url, true);
        waitFor("the server's answer", () -> answers.size() == 1);
        assertEquals(Arrays.asList("net:server"), answers);

        answers.clear();
        server.setFailing(true);
        // With cacheReturn false and the server failing, only the error callback runs.
        request(ApiUrls.buildListUrl(URL_TYPE.E_CONFIG, 0L, 0), false);
        waitFor("the error", () -> answers.size() == 1);
        assertEquals(Arrays.asList("error"), answers);
    }
}
