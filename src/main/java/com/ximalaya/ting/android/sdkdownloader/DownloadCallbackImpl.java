/*
 * Provides a DownloadCallback whose methods all have empty bodies, so download, track-fetch,
 * pause, resume and progress events have no effect through it.
 */
package com.ximalaya.ting.android.sdkdownloader;

import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadCallback;
import com.ximalaya.ting.android.sdkdownloader.exception.BaseRuntimeException;

/**
 * Package-private and not final, so classes in this package can extend it and override only the
 * events they handle.
 */
class DownloadCallbackImpl implements DownloadCallback{
    @Override
    public void onDownloadBegin(DownloadTask task) {

    }

    @Override
    public void onDownloadError(BaseRuntimeException error, DownloadTask task) {

    }

    @Override
    public void onDownloadSuccess(DownloadTask task) {

    }

    @Override
    public void onCancel(DownloadTask task) {

    }

    @Override
    public void onFetchTrackSuccess() {

    }

    @Override
    public void onFetchTrackFailed(BaseRuntimeException error) {

    }

    @Override
    public void onPrepare(DownloadTask task) {

    }

    @Override
    public void onPause(DownloadTask task) {

    }

    @Override
    public void onResume(DownloadTask task) {

    }

    @Override
    public void onProgressUpdate(DownloadTask task) {

    }

    @Override
    public void onUnderway(DownloadTask task) {

    }
}
