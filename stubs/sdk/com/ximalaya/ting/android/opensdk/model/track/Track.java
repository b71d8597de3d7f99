package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves: one audio track as the open API sends it; the duration is in seconds.
 */
public class Track extends PlayableModel {
    private String trackTitle;
    private int duration;
    private boolean canDownload;
    private String downloadUrl;
    private SubordinatedAlbum album;

    public String getTrackTitle() {
        return trackTitle;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isCanDownload() {
        return canDownload;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public SubordinatedAlbum getAlbum() {
        return album;
    }
}
