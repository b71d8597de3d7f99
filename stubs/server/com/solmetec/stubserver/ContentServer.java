/*
 * Every answer is built from the five JSON files read once when the server is made, so later edits
 * to the data take effect only after a restart. Tracks and their audio are generated per request
 * rather than stored. count, browseRecords, rewardTraces and setFailing let the same process read
 * back or steer what the server saw.
 */
package com.solmetec.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the servers the app talks to, which can't be had here: the app's own server
 * (query.php) and the audio platform's open API behind the Ximalaya SDK (openapi/...). It serves
 * the data files in stubs/data and works out every answer from the request. Run it alone with
 * {@code main(port)}, or in-process with {@link #start(int)} (0 picks a free port), on 127.0.0.1.
 */
public class ContentServer {
    private final HttpServer server;
    private final JsonArray albums;
    private final JsonArray videos;
    private final JsonArray categories;
    private final JsonArray hotkeys;
    private final JsonObject conf;
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private final List<Map<String, String>> browseRecords = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> rewardTraces = new CopyOnWriteArrayList<>();
    private volatile boolean failing;

    private ContentServer(int port, Path dataDir) throws IOException {
        albums = read(dataDir, "albums.json").getAsJsonArray();
        videos = read(dataDir, "videos.json").getAsJsonArray();
        categories = read(dataDir, "categories.json").getAsJsonArray();
        hotkeys = read(dataDir, "hotkeys.json").getAsJsonArray();
        conf = read(dataDir, "conf.json").getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, error(500, String.valueOf(e.getMessage())));
            } finally {
                exchange.close();
            }
        });
    }

    public static ContentServer start(int port) throws IOException {
        Path dir = Paths.get("stubs", "data");
        if (!Files.isDirectory(dir)) {
            dir = Paths.get(System.getProperty("stub.data", "stubs/data"));
        }
        ContentServer s = new ContentServer(port, dir);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        ContentServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("content server on " + s.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Requests of one kind served so far: the act of query.php, or the open API's path. */
    public int count(String kind) {
        AtomicInteger n = counts.get(kind);
        return n == null ? 0 : n.get();
    }

    public List<Map<String, String>> browseRecords() {
        return browseRecords;
    }

    public List<Map<String, String>> rewardTraces() {
        return rewardTraces;
    }

    /** While set, every request is answered with a server error. */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    private static JsonElement read(Path dir, String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        // A failing server answers 500 before any count is taken, so requests made while failing
        // never show up in count.
        if (failing) {
            send(ex, 500, error(500, "server error"));
            return;
        }
        if (path.equals("/query.php")) {
            String act = q.getOrDefault("act", "");
            counts.computeIfAbsent(act, k -> new AtomicInteger()).incrementAndGet();
            if (!validPostParams(body)) {
                send(ex, 400, error(400, "bad request body"));
                return;
            }
            send(ex, 200, query(act, q));
            return;
        }
        if (path.startsWith("/openapi/")) {
            String api = path.substring("/openapi/".length());
            counts.computeIfAbsent(api, k -> new AtomicInteger()).incrementAndGet();
            openApi(ex, api, q, body);
            return;
        }
        send(ex, 404, error(404, "no such path"));
    }

    /** The body is Base64 of the JSON that ApiUrls.buildPostParams makes. */
    private static boolean validPostParams(byte[] body) {
        try {
            String json = new String(Base64.getDecoder().decode(new String(body, StandardCharsets.UTF_8).trim()),
                    StandardCharsets.UTF_8);
            return JsonParser.parseString(json).getAsJsonObject().has("prod");
        } catch (RuntimeException e) {
            return false;
        }
    }

    private String query(String act, Map<String, String> q) {
        switch (act) {
            case "alist":
                return page(filter(albums, "cates", intParam(q, "id", 0)), q, this::albumJson);
            case "vlist":
                return page(filter(videos, "cid", intParam(q, "id", 0)), q, v -> v);
            case "search":
                return page(search(q.getOrDefault("key", "")), q, this::albumJson);
            case "cates":
                return categories(intParam(q, "type", 0));
            case "hotkeys": {
                JsonArray list = new JsonArray();
                for (JsonElement key : hotkeys) {
                    JsonObject o = new JsonObject();
                    o.add("key", key);
                    list.add(o);
                }
                return list("list", list).toString();
            }
            case "conf":
                return conf.toString();
            case "logplay":
            case "vplay": {
                JsonObject o = new JsonObject();
                o.addProperty("ret", 0);
                // logplay and vplay record nothing about the play; count here is how many requests
                // with this act the server has had, this one included, since it was bumped on
                // arrival.
                o.addProperty("count", count(act));
                return o.toString();
            }
            default:
                return error(404, "unknown act");
        }
    }

    private List<JsonObject> filter(JsonArray items, String field, int id) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            JsonElement v = o.get(field);
            boolean match = v.isJsonArray() ? v.getAsJsonArray().contains(new JsonPrimitive(id))
                    : v.getAsInt() == id;
            if (match) {
                list.add(o);
            }
        }
        return list;
    }

    private List<JsonObject> search(String key) {
        List<JsonObject> list = new ArrayList<>();
        if (key.isEmpty()) {
            return list;
        }
        for (JsonElement e : albums) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("name").getAsString().contains(key) || o.get("artist").getAsString().contains(key)) {
                list.add(o);
            }
        }
        return list;
    }

    private String categories(int type) {
        JsonArray list = new JsonArray();
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("type").getAsInt() != type) {
                continue;
            }
            JsonObject o = c.deepCopy();
            int id = c.get("id").getAsInt();
            o.addProperty("cnt", type == 1 ? filter(videos, "cid", id).size() : filter(albums, "cates", id).size());
            list.add(o);
        }
        return list("list", list).toString();
    }

    /** pn = p asks for page p + 1 of pc items; status.page tells which page this is. */
    private String page(List<JsonObject> items, Map<String, String> q, java.util.function.Function<JsonObject, JsonObject> view) {
        int pn = Math.max(0, intParam(q, "pn", 0));
        int pc = Math.max(1, intParam(q, "pc", 30));
        int from = Math.min(items.size(), pn * pc);
        int to = Math.min(items.size(), from + pc);
        JsonArray list = new JsonArray();
        for (JsonObject o : items.subList(from, to)) {
            list.add(view.apply(o));
        }
        JsonObject status = new JsonObject();
        status.addProperty("page", pn + 1);
        status.addProperty("hasmore", to < items.size());
        status.addProperty("total", items.size());
        JsonObject result = list("list", list);
        result.add("status", status);
        return result.toString();
    }

    private JsonObject albumJson(JsonObject album) {
        JsonObject o = album.deepCopy();
        o.remove("cates");
        return o;
    }

    private void openApi(HttpExchange ex, String api, Map<String, String> q, byte[] body) throws IOException {
        switch (api) {
            case "tracks": {
                JsonObject album = albumByXid(longParam(q, "album_id", -1));
                if (album == null) {
                    send(ex, 404, error(404, "no such album"));
                    return;
                }
                int page = Math.max(1, intParam(q, "page", 1));
                int count = Math.max(1, intParam(q, "count", 20));
                int total = album.get("tracks").getAsInt();
                List<JsonObject> tracks = new ArrayList<>();
                for (int i = 1; i <= total; i++) {
                    tracks.add(track(album, i));
                }
                if ("desc".equals(q.get("sort"))) {
                    Collections.reverse(tracks);
                }
                JsonArray list = new JsonArray();
                for (JsonObject t : tracks.subList(Math.min(total, (page - 1) * count), Math.min(total, page * count))) {
                    list.add(t);
                }
                JsonObject result = list("tracks", list);
                result.addProperty("totalCount", total);
                result.addProperty("totalPage", (total + count - 1) / count);
                result.addProperty("currentPage", page);
                send(ex, 200, result.toString());
                return;
            }
            case "track": {
                JsonObject track = trackById(longParam(q, "id", -1));
                if (track == null) {
                    send(ex, 404, error(404, "no such track"));
                } else {
                    send(ex, 200, track.toString());
                }
                return;
            }
            case "audio": {
                JsonObject track = trackById(longParam(q, "id", -1));
                if (track == null) {
                    send(ex, 404, error(404, "no such track"));
                    return;
                }
                // The audio is silence as long as the track's duration, not a recording.
                byte[] wav = silence(track.get("duration").getAsInt());
                ex.getResponseHeaders().set("Content-Type", "audio/wav");
                ex.sendResponseHeaders(200, wav.length);
                // Sent at about 640 KB/s, so a download takes a moment as it would over a network.
                try (OutputStream out = ex.getResponseBody()) {
                    for (int off = 0; off < wav.length; off += 32768) {
                        out.write(wav, off, Math.min(32768, wav.length - off));
                        out.flush();
                        pause(50);
                    }
                }
                return;
            }
            case "browse_records":
            case "reward_trace": {
                Map<String, String> form = params(new String(body, StandardCharsets.UTF_8));
                // Posted forms are kept only in memory for browseRecords and rewardTraces to hand
                // back; nothing is written out or passed on.
                if (!"POST".equals(ex.getRequestMethod()) || form.isEmpty()) {
                    send(ex, 400, error(400, "expected a form POST"));
                    return;
                }
                (api.equals("reward_trace") ? rewardTraces : browseRecords).add(form);
                send(ex, 200, error(0, "ok"));
                return;
            }
            default:
                send(ex, 404, error(404, "no such api"));
        }
    }

    private JsonObject albumByXid(long xid) {
        for (JsonElement e : albums) {
            if (e.getAsJsonObject().get("xid").getAsLong() == xid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Track i of an album has the id xid * 1000 + i. */
    private JsonObject trackById(long id) {
        JsonObject album = albumByXid(id / 1000);
        int i = (int) (id % 1000);
        return album == null || i < 1 || i > album.get("tracks").getAsInt() ? null : track(album, i);
    }

    private JsonObject track(JsonObject album, int i) {
        long xid = album.get("xid").getAsLong();
        // Track data is made up from the album record and the index: in album xid 12, track 3 gets
        // id 12003, duration 60 + 111 % 120 = 171 seconds, and every tenth track has canDownload
        // false.
        long id = xid * 1000 + i;
        JsonObject t = new JsonObject();
        t.addProperty("dataId", id);
        t.addProperty("trackTitle", album.get("name").getAsString() + " 第" + i + "集");
        t.addProperty("duration", 60 + (i * 37) % 120);
        t.addProperty("canDownload", i % 10 != 0);
        // downloadUrl points back at this server's own audio endpoint, so a download never leaves
        // the local machine.
        t.addProperty("downloadUrl", baseUrl() + "openapi/audio?id=" + id);
        JsonObject a = new JsonObject();
        a.addProperty("albumId", xid);
        a.addProperty("albumTitle", album.get("name").getAsString());
        a.addProperty("coverUrl", album.get("pic").getAsString());
        t.add("album", a);
        return t;
    }

    /** A mono 8-bit 8 kHz WAV of silence, seconds long. */
    static byte[] silence(int seconds) {
        int rate = 8000;
        int n = rate * seconds;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) {
            b.put((byte) 0x80);
        }
        return b.array();
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static JsonObject list(String name, JsonArray list) {
        JsonObject o = new JsonObject();
        o.add(name, list);
        return o;
    }

    private static String error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o.toString();
    }

    private static int intParam(Map<String, String> q, String name, int dflt) {
        return (int) longParam(q, name, dflt);
    }

    private static long longParam(Map<String, String> q, String name, long dflt) {
        try {
            return Long.parseLong(q.get(name));
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
