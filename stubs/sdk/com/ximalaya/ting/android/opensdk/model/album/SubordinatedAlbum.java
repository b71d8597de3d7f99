package com.ximalaya.ting.android.opensdk.model.album;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves: the album a track belongs to.
 */
public class SubordinatedAlbum {
    private long albumId;
    private String albumTitle;
    private String coverUrl;

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
