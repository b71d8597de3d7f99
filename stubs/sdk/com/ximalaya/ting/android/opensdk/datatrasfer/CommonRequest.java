package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves: the open API's requests, sent over HTTP to the server set with setServerUrl (the stub
 * content server in stubs/server), answered on the main thread.
 */
public class CommonRequest {
    private static final CommonRequest INSTANCE = new CommonRequest();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String serverUrl = "";

    public static CommonRequest getInstanse() {
        return INSTANCE;
    }

    /**
     * The appSecret argument is ignored in this stub, while the Ximalaya open SDK uses the app
     * secret to sign its open API requests; here requests go unsigned to whatever server
     * setServerUrl set.
     */
    public void init(Context context, String appSecret) {
        Utils.setContext(context.getApplicationContext());
    }

    public void setServerUrl(String url) {
        serverUrl = url;
    }

    public String getSigmobAppId() {
        return "";
    }

    public String getSigmobAppKey() {
        return "";
    }

    public String getSigmobRewardPlacementId() {
        return "";
    }

    /**
     * Nothing is held between requests.
     */
    public static void release() {
    }

    /**
     * An album's tracks: album_id, page (from 1), count and sort (asc or desc).
     */
    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callBack) {
        request("GET", "openapi/tracks?" + query(params), null, TrackList.class, callBack);
    }

    public static void getTrack(long trackId, IDataCallBack<Track> callBack) {
        request("GET", "openapi/track?id=" + trackId, null, Track.class, callBack);
    }

    public static void albumBrowseRecords(Map<String, String> params, IDataCallBack<PostResponse> callBack) {
        request("POST", "openapi/browse_records", query(params), PostResponse.class, callBack);
    }

    public static void postRewardVideoSdkTrace(Map<String, String> params, IDataCallBack<PostResponse> callBack) {
        request("POST", "openapi/reward_trace", query(params), PostResponse.class, callBack);
    }

    private static String query(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (IOException ignored) {
        }
        return sb.toString();
    }

    private static <T> void request(final String method, final String path, final String body,
                                    final Type type, final IDataCallBack<T> callBack) {
        final String base = INSTANCE.serverUrl;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String message;
                T result = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod(method);
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    message = in == null ? "" : readAll(in);
                    if (code < 400) {
                        result = new Gson().fromJson(message, type);
                    }
                } catch (Exception e) {
                    code = 604;
                    message = String.valueOf(e.getMessage());
                }
                final int errorCode = code;
                final String errorMessage = message;
                final T data = result;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        if (errorCode > 0 && errorCode < 400) {
                            callBack.onSuccess(data);
                        } else {
                            callBack.onError(errorCode, errorMessage);
                        }
                    }
                });
            }
        });
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
