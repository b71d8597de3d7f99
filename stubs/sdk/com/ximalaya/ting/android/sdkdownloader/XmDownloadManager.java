package com.ximalaya.ting.android.sdkdownloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadCallback;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadState;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.b_2;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.d_2;
import com.ximalaya.ting.android.sdkdownloader.exception.AddDownloadException;
import com.ximalaya.ting.android.sdkdownloader.exception.BaseRuntimeException;
import com.ximalaya.ting.android.sdkdownloader.model.XmDownloadAlbum;
import com.ximalaya.ting.android.sdkdownloader.task.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Ximalaya open SDK's download manager, which no registry serves. It fetches each
 * track from the open API, downloads its audio into the app's files on a background thread, one
 * track at a time, tells its listeners on the main thread, and keeps its tasks across restarts.
 */
public class XmDownloadManager {
    private static XmDownloadManager instance;

    private final File dir;
    private final List<DownloadTask> tasks = new ArrayList<>();
    private final List<d_2> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final DownloadCallback callback = new ListenerCallback();

    private XmDownloadManager(Context context) {
        dir = new File(context.getFilesDir(), "xmdownload");
        dir.mkdirs();
        load();
    }

    /**
     * Builds the manager over the app's files; unfinished downloads come back stopped.
     */
    public static synchronized void init(Context context) {
        instance = new XmDownloadManager(context.getApplicationContext());
    }

    public static synchronized XmDownloadManager U() {
        return instance;
    }

    public void y(d_2 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Adds the track with this id to the downloads and starts downloading it.
     */
    public void K(final long trackId, final b_2<AddDownloadException> result) {
        result.c();
        if (task(trackId) != null) {
            result.a(new AddDownloadException("already added: " + trackId));
            return;
        }
        CommonRequest.getTrack(trackId, new IDataCallBack<Track>() {
            @Override
            public void onSuccess(Track track) {
                if (track == null || !track.isCanDownload() || task(trackId) != null) {
                    result.a(new AddDownloadException("cannot download: " + trackId));
                    return;
                }
                callback.onFetchTrackSuccess();
                DownloadTask task = new DownloadTask(track);
                synchronized (XmDownloadManager.this) {
                    tasks.add(task);
                }
                save();
                callback.onPrepare(task);
                result.success();
                enqueue(task);
            }

            @Override
            public void onError(int code, String message) {
                callback.onFetchTrackFailed(new BaseRuntimeException(message));
                result.a(new AddDownloadException(message));
            }
        });
    }

    public DownloadState W(long trackId) {
        DownloadTask task = task(trackId);
        return task == null ? DownloadState.NOADD : task.state;
    }

    /**
     * Tracks still to be downloaded, in the order they were added.
     */
    public synchronized List<Track> S(boolean sort) {
        List<Track> list = new ArrayList<>();
        for (DownloadTask task : tasks) {
            if (task.state != DownloadState.FINISHED) {
                list.add(task.getTrack());
            }
        }
        return list;
    }

    /**
     * Albums with downloaded tracks, in the order of their first download.
     */
    public synchronized List<XmDownloadAlbum> P(boolean sort) {
        Map<Long, XmDownloadAlbum> albums = new LinkedHashMap<>();
        for (DownloadTask task : tasks) {
            if (task.state != DownloadState.FINISHED) {
                continue;
            }
            Track track = task.getTrack();
            long id = track.getAlbum().getAlbumId();
            XmDownloadAlbum album = albums.get(id);
            if (album == null) {
                album = new XmDownloadAlbum(id, track.getAlbum().getAlbumTitle(), track.getAlbum().getCoverUrl());
                albums.put(id, album);
            }
            album.addTrack();
        }
        return new ArrayList<>(albums.values());
    }

    /**
     * The downloaded tracks of one album.
     */
    public synchronized List<Track> R(long albumId, boolean sort) {
        List<Track> list = new ArrayList<>();
        for (DownloadTask task : tasks) {
            if (task.state == DownloadState.FINISHED && task.getTrack().getAlbum().getAlbumId() == albumId) {
                list.add(task.getTrack());
            }
        }
        return list;
    }

    /**
     * Pauses a waiting or running download.
     */
    public void i0(long trackId) {
        DownloadTask task = task(trackId);
        if (task != null && (task.state == DownloadState.WAITING || task.state == DownloadState.STARTED)) {
            task.state = DownloadState.STOPPED;
            save();
            callback.onPause(task);
        }
    }

    /**
     * Resumes a paused or failed download from its start.
     */
    public void k0(long trackId) {
        DownloadTask task = task(trackId);
        if (task != null && (task.state == DownloadState.STOPPED || task.state == DownloadState.ERROR)) {
            callback.onResume(task);
            enqueue(task);
        }
    }

    /**
     * Cancels a download that has not finished.
     */
    public void G(long trackId) {
        DownloadTask task = task(trackId);
        if (task != null && task.state != DownloadState.FINISHED) {
            remove(task);
        }
    }

    /**
     * Deletes a downloaded track and its file.
     */
    public void I(long trackId) {
        DownloadTask task = task(trackId);
        if (task != null && task.state == DownloadState.FINISHED) {
            remove(task);
        }
    }

    private void remove(DownloadTask task) {
        synchronized (this) {
            tasks.remove(task);
        }
        task.state = DownloadState.NOADD;
        fileOf(task).delete();
        save();
        callback.onCancel(task);
    }

    private synchronized DownloadTask task(long trackId) {
        for (DownloadTask task : tasks) {
            if (task.getTrack().getDataId() == trackId) {
                return task;
            }
        }
        return null;
    }

    private File fileOf(DownloadTask task) {
        return new File(dir, task.getTrack().getDataId() + ".audio");
    }

    private void enqueue(final DownloadTask task) {
        task.state = DownloadState.WAITING;
        task.current = 0;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
    }

    /**
     * Runs on the worker thread; a pause or cancel is seen between two reads.
     */
    private void download(final DownloadTask task) {
        if (task.state != DownloadState.WAITING) {
            return;
        }
        task.state = DownloadState.STARTED;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onDownloadBegin(task);
            }
        });
        File file = fileOf(task);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(task.getTrack().getDownloadUrl()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            task.total = conn.getContentLengthLong();
            byte[] buf = new byte[64 * 1024];
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (task.state != DownloadState.STARTED) {
                        return;
                    }
                    out.write(buf, 0, n);
                    task.current += n;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgressUpdate(task);
                        }
                    });
                }
            }
            if (task.state != DownloadState.STARTED) {
                return;
            }
            task.state = DownloadState.FINISHED;
            save();
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onDownloadSuccess(task);
                }
            });
        } catch (final IOException e) {
            if (task.state != DownloadState.STARTED) {
                return;
            }
            task.state = DownloadState.ERROR;
            save();
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onDownloadError(new BaseRuntimeException(String.valueOf(e.getMessage())), task);
                }
            });
        }
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }

    private synchronized void save() {
        try {
            Files.write(new File(dir, "tasks.json").toPath(),
                    new Gson().toJson(tasks).getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    private void load() {
        File saved = new File(dir, "tasks.json");
        if (!saved.isFile()) {
            return;
        }
        try {
            List<DownloadTask> list = new Gson().fromJson(new String(Files.readAllBytes(saved.toPath()),
                    StandardCharsets.UTF_8), new TypeToken<List<DownloadTask>>() {
            }.getType());
            for (DownloadTask task : list) {
                if (task.state != DownloadState.FINISHED) {
                    task.state = DownloadState.STOPPED;
                }
                tasks.add(task);
            }
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private boolean allDone() {
        for (DownloadTask task : new ArrayList<>(tasks)) {
            if (task.state == DownloadState.WAITING || task.state == DownloadState.STARTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hands each step on to the listeners, on the main thread.
     */
    private class ListenerCallback extends DownloadCallbackImpl {
        @Override
        public void onPrepare(DownloadTask task) {
            for (d_2 l : new ArrayList<>(listeners)) {
                l.e(task.getTrack());
            }
        }

        @Override
        public void onDownloadBegin(DownloadTask task) {
            for (d_2 l : new ArrayList<>(listeners)) {
                l.c(task.getTrack());
            }
        }

        @Override
        public void onProgressUpdate(DownloadTask task) {
            for (d_2 l : new ArrayList<>(listeners)) {
                l.a(task.getTrack(), task.total, task.current);
            }
        }

        @Override
        public void onDownloadSuccess(DownloadTask task) {
            for (d_2 l : new ArrayList<>(listeners)) {
                l.d(task.getTrack());
            }
            finishedAll();
        }

        @Override
        public void onDownloadError(BaseRuntimeException error, DownloadTask task) {
            for (d_2 l : new ArrayList<>(listeners)) {
                l.g(task.getTrack(), error);
            }
            finishedAll();
        }

        /**
         * A pause stops the request, so the listeners hear of it as a cancelled one.
         */
        @Override
        public void onPause(DownloadTask task) {
            for (d_2 l : new ArrayList<>(listeners)) {
                l.b(task.getTrack(), new Callback.CancelledException("paused: " + task.getTrack().getDataId()));
            }
        }

        @Override
        public void onCancel(DownloadTask task) {
            for (d_2 l : new ArrayList<>(listeners)) {
                l.b(task.getTrack(), new Callback.CancelledException("cancelled: " + task.getTrack().getDataId()));
            }
        }

        private void finishedAll() {
            if (allDone()) {
                for (d_2 l : new ArrayList<>(listeners)) {
                    l.f();
                }
            }
        }
    }
}
