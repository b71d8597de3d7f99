package com.ximalaya.ting.android.sdkdownloader.downloadutil;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.task.Callback;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves: a listener of the download manager, told on the main thread. e: added, c: started,
 * a: progress (total and current bytes), d: finished, g: failed, b: cancelled or deleted,
 * f: nothing is left to download.
 */
public interface d_2 {
    void e(Track track);

    void f();

    void c(Track track);

    void d(Track track);

    void g(Track track, Throwable throwable);

    void b(Track track, Callback.CancelledException e);

    void a(Track track, long total, long current);
}
