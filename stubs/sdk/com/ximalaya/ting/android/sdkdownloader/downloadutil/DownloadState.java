package com.ximalaya.ting.android.sdkdownloader.downloadutil;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves: where a track's download stands.
 */
public enum DownloadState {
    NOADD,
    WAITING,
    STARTED,
    STOPPED,
    ERROR,
    FINISHED,
}
