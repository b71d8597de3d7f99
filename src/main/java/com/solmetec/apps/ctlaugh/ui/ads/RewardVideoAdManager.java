/*
 * Keeps at most one preloaded reward video from the ad SDK in a process-wide singleton, so callers
 * can ask whether one is ready and play it on demand. loadAd lazily builds the ad slot and the
 * native loader once, then sends a request only when nothing is cached and no request is in
 * flight. The load callback stores the ad and attaches listeners that log playback, completion and
 * download events to analytics. showAd plays the cached ad, clears it and at once asks for the
 * next one; when no ad is cached it only starts a load and returns false.
 */
package com.solmetec.apps.ctlaugh.ui.ads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.config.AppConfig;
import com.umeng.analytics.MobclickAgent;

public class RewardVideoAdManager {

    /**
     * Created eagerly when the class loads, so every caller shares the same cache and in-flight
     * flag.
     */
    private static final RewardVideoAdManager instance = new RewardVideoAdManager();
    private AdSlot rewardSlot;
    private TTAdNative adNative;
    /**
     * The cached ad; null means none is ready, which isReady reports and showAd checks.
     */
    private TTRewardVideoAd rewardVideo = null;
    /**
     * Cleared only in onError and onRewardVideoAdLoad, so no second request goes out between a
     * request and one of those callbacks.
     */
    private Boolean loading = false;

    public static RewardVideoAdManager getInstance(){
        return instance;
    }

    private RewardVideoAdManager(){
    }

    public void loadAd(){
        // With ads disabled, any cached ad is dropped, so isReady returns false and showAd falls
        // through to return false.
        if (!App.getInstance().canShowAd() || !AppConfig.videoAdEnabled) {
            rewardVideo = null;
            return;
        }
        // Built once, so the reward amount is AppConfig.videoCountLimit as it was at the first
        // allowed load; later changes do not reach the slot.
        if (rewardSlot == null) {
            rewardSlot = new AdSlot.Builder()
                    .setCodeId("946478609") //激励视频广告位ID
                    .setSupportDeepLink(true) //是否支持DeepLink
                    .setRewardName("免费下载音频")  //奖励的名称
                    .setRewardAmount(AppConfig.videoCountLimit)   //奖励的数量
                    .setUserID("user123")//用户id
                    .setMediaExtra("media_extra") //附加参数
                    .setOrientation(1) //竖屏播放
                    .build();
        }

        if (adNative == null) {
            // Uses the application context because this singleton outlives any one activity.
            adNative = TTAdSdk.getAdManager().createAdNative(App.getContext());
        }
        // This guard means repeated loadAd calls while an ad is cached or loading do nothing.
        if (rewardVideo == null && !loading) {
            loading = true;
            /*这里是来加载广告的*/
            adNative.loadRewardVideoAd(rewardSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    loading = false;
                    MobclickAgent.onEvent(App.getContext(), "TT_VIDEO", message);
                }
                @Override
                public void onRewardVideoCached() {
                }

                //视频广告素材加载完毕
                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                    loading = false;
                    // Listeners are attached to the stored ad right after it is cached, before any
                    // caller can show it.
                    rewardVideo = ttRewardVideoAd;

                    rewardVideo.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            MobclickAgent.onEvent(App.getContext(), "TT_VIDEO", "show");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                        }

                        @Override
                        public void onAdClose() {
                        }

                        //视频播放完成回调
                        @Override
                        public void onVideoComplete() {
                            // Incremented once per completed playback; nothing in this file reads
                            // or resets it.
                            AppConfig.adLoadCount++;
                            MobclickAgent.onEvent(App.getContext(), "TT_VIDEO", "vfinish");
                        }

                        @Override
                        public void onVideoError() {
                            MobclickAgent.onEvent(App.getContext(), "TT_VIDEO", "error");
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        }

                        @Override
                        public void onSkippedVideo() {
                        }

                    });

                    // Of the download events, only finished and installed are logged.
                    rewardVideo.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            MobclickAgent.onEvent(App.getContext(), "TT_VIDEO", "download");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            MobclickAgent.onEvent(App.getContext(), "TT_VIDEO", "install");
                        }
                    });
                }
            });
        }
    }

    public Boolean isReady(){
        return rewardVideo != null;
    }

    /**
     * Returns true only when a cached ad was handed to the SDK to play.
     */
    public Boolean showAd(Activity activity, String user_param){
        if (rewardVideo != null) {
            rewardVideo.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, user_param);
            // The cache is cleared before loadAd so that the guard there allows a new request for
            // the next ad.
            rewardVideo = null;
            loadAd();
            return true;
        }
        // With nothing cached this starts a load, so a later call can succeed once
        // onRewardVideoAdLoad has run.
        loadAd();
        return false;
    }

}
