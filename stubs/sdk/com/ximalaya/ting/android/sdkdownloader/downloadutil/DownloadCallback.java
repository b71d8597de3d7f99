package com.ximalaya.ting.android.sdkdownloader.downloadutil;

import com.ximalaya.ting.android.sdkdownloader.DownloadTask;
import com.ximalaya.ting.android.sdkdownloader.exception.BaseRuntimeException;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves: the steps of a download, as the manager goes through them.
 */
public interface DownloadCallback {
    void onDownloadBegin(DownloadTask task);

    void onDownloadError(BaseRuntimeException error, DownloadTask task);

    void onDownloadSuccess(DownloadTask task);

    void onCancel(DownloadTask task);

    void onFetchTrackSuccess();

    void onFetchTrackFailed(BaseRuntimeException error);

    void onPrepare(DownloadTask task);

    void onPause(DownloadTask task);

    void onResume(DownloadTask task);

    void onProgressUpdate(DownloadTask task);

    void onUnderway(DownloadTask task);
}
