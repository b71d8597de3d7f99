package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the TT (Pangle) ad SDK: ad services are not rebuilt here: progress of an app an ad offers; the blank ads offer none.
 */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
