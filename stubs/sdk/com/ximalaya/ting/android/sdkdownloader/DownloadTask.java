package com.ximalaya.ting.android.sdkdownloader;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadState;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves: one track's download and where it stands.
 */
public class DownloadTask {
    private final Track track;
    volatile DownloadState state = DownloadState.WAITING;
    volatile long total;
    volatile long current;

    DownloadTask(Track track) {
        this.track = track;
    }

    public Track getTrack() {
        return track;
    }
}
