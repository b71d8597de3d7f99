package com.solmetec.apps.ctlaugh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.solmetec.apps.ctlaugh.model.CtAlbum;
import com.solmetec.apps.ctlaugh.model.JsonParser;
import com.solmetec.apps.ctlaugh.model.PlaylistManager;
import com.solmetec.apps.ctlaugh.model.Song;
import com.solmetec.apps.ctlaugh.model.SongQueue;
import com.solmetec.apps.ctlaugh.network.ApiUrls;
import com.solmetec.apps.ctlaugh.network.QqxHttpRequest;
import com.solmetec.apps.ctlaugh.network.URL_TYPE;
import com.solmetec.apps.ctlaugh.utils.cache.DiskCache;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the jobs rest on: the request cache, the video queue, saved playlists, parsing. */
public class RulesTest extends AppTestBase {
    private final List<String> answers = new ArrayList<>();

    private void request(String url, boolean cacheReturn) {
        new QqxHttpRequest().request(url, data -> answers.add("cache:" + data.optString("v", "server")), cacheReturn,
                data -> answers.add("net:" + data.optString("v", "server")), () -> answers.add("error"), false);
    }

    @Test
    public void theCacheAnswersFirstAndAloneOnlyWhileFresh() throws Exception {
        String url = ApiUrls.buildListUrl(URL_TYPE.E_HOTKEY, 0L, 0);
        int asked = server.count("hotkeys");
        DiskCache.getInstance().put("HTTP_DADA", 3600, 1, url, "{\"v\":\"fresh\"}".getBytes(StandardCharsets.UTF_8));
        request(url, true);
        Thread.sleep(300);
        idle();
        assertEquals(Arrays.asList("cache:fresh"), answers);
        assertEquals(asked, server.count("hotkeys"));

        answers.clear();
        DiskCache.getInstance().put("HTTP_DADA", 0, 1, url, "{\"v\":\"old\"}".getBytes(StandardCharsets.UTF_8));
        request(url, true);
        waitFor("the server's answer", () -> answers.size() == 2);
        assertEquals(Arrays.asList("cache:old", "net:server"), answers);
        assertFalse(DiskCache.getInstance().isExpired("HTTP_DADA", url));

        answers.clear();
        DiskCache.getInstance().put("HTTP_DADA", 3600, 1, url, "not json".getBytes(StandardCharsets.UTF_8));
        request(url, true);
        waitFor("the server's answer", () -> answers.size() == 1);
        assertEquals(Arrays.asList("net:server"), answers);

        answers.clear();
        server.setFailing(true);
        request(ApiUrls.buildListUrl(URL_TYPE.E_CONFIG, 0L, 0), false);
        waitFor("the error", () -> answers.size() == 1);
        assertEquals(Arrays.asList("error"), answers);
    }

    @Test
    public void theVideoQueueStopsAtBothEnds() {
        Song a = new Song();
        a.url = "a";
        Song b = new Song();
        b.url = "b";
        SongQueue queue = SongQueue.getInstance();
        queue.setSongs(Arrays.asList(a, b), 300);
        queue.setIndex(0);
        assertNull(queue.getPrevious());
        assertEquals("a", queue.getCurrent().url);
        assertEquals("b", queue.getNext().url);
        assertNull(queue.getNext());
        assertEquals("b", queue.getCurrent().url);
        assertEquals("a", queue.getPrevious().url);
    }

    @Test
    public void nothingSavedRestoresNothingAndMissingFieldsParseAsEmpty() throws Exception {
        assertFalse(PlaylistManager.getInstance().restorePlaylist());

        CtAlbum album = JsonParser.parseAlbum(new JSONObject("{\"id\":5,\"name\":\"相声\"}"));
        assertEquals(5, album.nAid);
        assertEquals(0, album.nXid);
        assertEquals("相声", album.strName);
        assertEquals("", album.strArtist);
        assertEquals(0, album.nTracks);
        assertEquals("", JsonParser.parseSong(new JSONObject("{\"id\":\"x\"}")).url);
        assertEquals(0, JsonParser.parseSong(new JSONObject("{\"id\":\"x\"}")).nRid);
        assertEquals("", JsonParser.parseCategory(new JSONObject("{}")).strName);
    }
}
