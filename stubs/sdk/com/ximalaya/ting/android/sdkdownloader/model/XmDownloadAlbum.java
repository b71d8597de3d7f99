package com.ximalaya.ting.android.sdkdownloader.model;

import com.ximalaya.ting.android.sdkdownloader.c.a_2;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves: an album and how many of its tracks are downloaded.
 */
public class XmDownloadAlbum implements a_2 {
    private final long albumId;
    private final String albumTitle;
    private final String coverUrl;
    private int trackCount;

    public XmDownloadAlbum(long albumId, String albumTitle, String coverUrl) {
        this.albumId = albumId;
        this.albumTitle = albumTitle;
        this.coverUrl = coverUrl;
    }

    public void addTrack() {
        trackCount++;
    }

    @Override
    public long b() {
        return albumId;
    }

    @Override
    public String c() {
        return albumTitle;
    }

    @Override
    public String d() {
        return coverUrl;
    }

    @Override
    public int f() {
        return trackCount;
    }
}
