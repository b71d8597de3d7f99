/*
 * Gates playback behind a rewarded video. On creation it starts the ad SDK and begins loading the
 * ad, then at once shows a confirm dialog stating how many tracks a full view unlocks. Confirm
 * waits 500 ms and shows the ad if it is ready, cancel closes the activity, and the ad's close
 * callback unlocks playback through XmPlayerManager only when the video was watched to the end.
 * Each dialog action and each ad close posts a trace through CommonRequest with its own
 * behavior_type, from 1 for the dialog shown to 5 for a completed view. The ad object and the
 * dialog are fields shared by these callbacks and released in onDestroy.
 */
package com.ximalaya.ting.android.opensdk.player.sigmob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ximalaya.ting.android.opensdk.R;
import com.ximalaya.ting.android.opensdk.constants.ConstantsOpenSdk;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.util.Logger;
import com.xmlywind.windad.WindAdError;
import com.xmlywind.windad.WindAdOptions;
import com.xmlywind.windad.WindAds;
import com.xmlywind.windad.rewardedVideo.WindRewardAdRequest;
import com.xmlywind.windad.rewardedVideo.WindRewardInfo;
import com.xmlywind.windad.rewardedVideo.WindRewardedVideoAd;
import com.xmlywind.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAdActivity extends Activity {
    /**
     * Intent extra holding the number of tracks a full view unlocks; it is read as a long and
     * falls back to 3 when absent.
     */
    public static final String KEY_UNLOCK_TRACK_NUM = "key_unlock_track_num";
    private static final String TAG = "TranslucentActivity";

    private Context mContext;

    /**
     * Stays null when building the ad threw; every use checks for null, and onDestroy sets it back
     * to null after destroying it.
     */
    private WindRewardedVideoAd windRewardedVideoAd;
    /**
     * Built on the first handlePopAdDialog call and reused after that; onDestroy cancels it if it
     * is still showing.
     */
    private AlertDialog dialog;
    /**
     * Only used in the dialog and toast texts; the field default of 3 matches the fallback used
     * when reading the extra.
     */
    private long unlockTrackNum = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video_ad);

        // Has to be read before handlePopAdDialog runs, because the dialog text is built from this
        // value at that moment.
        unlockTrackNum = getIntent().getLongExtra(KEY_UNLOCK_TRACK_NUM, 3);
        mContext = this;

        // Loading starts before the dialog appears, so the ad has the time the user spends on the
        // dialog plus the 500 ms delay to become ready.
        initSigmobAdSdk();

        handlePopAdDialog();

    }



    /**
     * Starts the shared SDK instance with the app id and key taken from CommonRequest; any
     * exception is printed and swallowed, so the activity carries on and the dialog still shows.
     */
    private void initSigmobSDK() {

        WindAds ads = WindAds.sharedAds();
        ads.setDebugEnable(false);
        try {
            String  sigMobAppId = CommonRequest.getInstanse().getSigmobAppId();
            String sigMobAppKey = CommonRequest.getInstanse().getSigmobAppKey();
            ads.startWithOptions(this, new WindAdOptions(sigMobAppId, sigMobAppKey, false));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Builds the rewarded ad for the configured placement, attaches the listener and starts
     * loading. If building throws, the field stays null and the method returns before any listener
     * or load, and confirming later takes the not-ready path.
     */
    private void initSigmobAdSdk() {

        initSigmobSDK();

        try{
            String rewardPlacementId = CommonRequest.getInstanse().getSigmobRewardPlacementId();
            windRewardedVideoAd = new WindRewardedVideoAd(this, new WindRewardAdRequest(rewardPlacementId , "", null));
        }catch(Exception e){
            e.printStackTrace();
        }

        if (windRewardedVideoAd == null) {
            return;
        }

        // Each callback switches to the UI thread with runOnUiThread before touching toasts, the
        // player or finish(); most of them only log in debug builds.
        windRewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            @Override
            public void onVideoAdLoadSuccess(final String placementId) {
                RewardVideoAdActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ConstantsOpenSdk.isDebug) {
                            Log.i(TAG, "onVideoAdLoadSuccess [ " + placementId + " ]");
                        }
                    }
                });
            }

            @Override
            public void onVideoAdPreLoadSuccess(final String placementId) {
                RewardVideoAdActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ConstantsOpenSdk.isDebug) {
                            Log.i(TAG, "onVideoAdPreLoadSuccess [ " + placementId + " ]");
                        }
                    }
                });
            }

            @Override
            public void onVideoAdPreLoadFail(final String placementId) {
                RewardVideoAdActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ConstantsOpenSdk.isDebug) {
                            Log.i(TAG, "onVideoAdPreLoadFail [ " + placementId + " ]");
                        }
                    }
                });
            }

            @Override
            public void onVideoAdPlayEnd(final String placementId) {
                RewardVideoAdActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ConstantsOpenSdk.isDebug) {
                            Log.i(TAG, "onVideoAdPlayEnd [ " + placementId + " ]");
                        }
                    }
                });
            }

            @Override
            public void onVideoAdPlayStart(final String placementId) {
                RewardVideoAdActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ConstantsOpenSdk.isDebug) {
                            Log.i(TAG, "onVideoAdPlayStart [ " + placementId + " ]");
                        }
                    }
                });
            }

            @Override
            public void onVideoAdClicked(final String placementId) {
                RewardVideoAdActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ConstantsOpenSdk.isDebug) {
                            Log.i(TAG, "onVideoAdClicked [ " + placementId + " ]");
                        }
                    }
                });
            }

            @Override
            public void onVideoAdClosed(final WindRewardInfo info, final String placementId) {
                RewardVideoAdActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // isComplete decides the outcome: a full view shows the unlock toast,
                        // tells XmPlayerManager the reward succeeded and posts behavior_type 5,
                        // while an early close posts behavior_type 4 and unlocks nothing. Both
                        // branches finish the activity.
                        if (info.isComplete()) {
                            Toast.makeText(mContext, "激励视频广告播放完毕，成功解锁" + unlockTrackNum + "条声音", Toast.LENGTH_SHORT).show();
                            XmPlayerManager.getInstance(mContext).playRewardVideoSuccess();

                            Map<String, String> params = new HashMap<>();
                            params.put("behavior_type", "5");

                            // The reply is only logged; an error here does not undo the unlock
                            // granted just above.
                            CommonRequest.postRewardVideoSdkTrace(params, new IDataCallBack<PostResponse>() {
                                @Override
                                public void onSuccess(PostResponse postResponse) {
                                        if(postResponse != null && postResponse.getCode() == 0){
                                            Logger.log("广告完整播放");
                                        }
                                }

                                @Override
                                public void onError(int code, String message) {
                                    Logger.log("广告完整播放窗 onError  " + message);
                                }
                            });

                            finish();
                        } else {
                            Toast.makeText(mContext, "激励视频广告关闭", Toast.LENGTH_SHORT).show();

                            // The early-close branch never calls playRewardVideoSuccess, so no
                            // tracks are unlocked when the viewer skips out.
                            Map<String, String> params = new HashMap<>();
                            params.put("behavior_type", "4");

                            CommonRequest.postRewardVideoSdkTrace(params, new IDataCallBack<PostResponse>() {
                                @Override
                                public void onSuccess(PostResponse postResponse) {
                                    if(postResponse != null && postResponse.getCode() == 0){
                                        Logger.log("广告展示");
                                    }
                                }

                                @Override
                                public void onError(int code, String message) {
                                    Logger.log("广告展示 onError  " + message);
                                }
                            });

                            finish();

                        }

                        if (ConstantsOpenSdk.isDebug) {
                            Log.i(TAG, "onVideoAdClosed() " + "called with: info = [" + info + "], placementId = [" + placementId + "]");
                        }
                    }
                });
            }

            // A load error only logs and leaves the activity open; a later confirm then finds the
            // ad not ready and takes the fallback branch.
            @Override
            public void onVideoAdLoadError(final WindAdError error, final String placementId) {
                RewardVideoAdActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ConstantsOpenSdk.isDebug) {
                            Log.i(TAG, "onVideoAdLoadError() " + "called with: error = [" + error + "], placementId = [" + placementId + "]");
                        }
                    }
                });
            }

            @Override
            public void onVideoAdPlayError(final WindAdError error, final String placementId) {
                RewardVideoAdActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ConstantsOpenSdk.isDebug) {
                            Log.i(TAG, "onVideoAdPlayError() " + "called with: error = [" + error + "], placementId = [" + placementId + "]");
                        }
                        // A play error closes the activity without unlocking anything and without
                        // posting a trace.
                        finish();
                    }
                });
            }
        });

        if (windRewardedVideoAd != null) {

            windRewardedVideoAd.loadAd();
        }
    }


    /**
     * Builds and wires the dialog only on the first call, but shows it and posts a behavior_type 1
     * trace on every call.
     */
    private void handlePopAdDialog() {

        if (dialog == null) {
            dialog = new AlertDialog(this);
            dialog.setMessageNoTitle("收听精彩内容前先看段小视频吧，完成观看可解锁" + unlockTrackNum + "条声音");
            // With cancelable set to false, back presses and outside taps do nothing, so leaving
            // the dialog always goes through one of the two button handlers below.
            dialog.setCancelable(false);
            dialog.setOnCommitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 延时500ms
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Left meanwhile: no ad was watched, so nothing is unlocked.
                            if (isFinishing()) {
                                return;
                            }
                            // The ad_scene option is passed only to show, not to the load request.
                            HashMap<String, String> showOptions = new HashMap<String, String>();
                            showOptions.put("ad_scene", "menu_1");
                            // The ad is shown only when it exists and reports ready. Otherwise the
                            // confirm still counts: playback is unlocked directly through
                            // XmPlayerManager and the activity closes, with no behavior_type 4 or
                            // 5 trace.
                            if (windRewardedVideoAd != null && windRewardedVideoAd.isReady()) {
                                windRewardedVideoAd.show(RewardVideoAdActivity.this, showOptions);
                            } else {
                                XmPlayerManager.getInstance(mContext).playRewardVideoSuccess();
                                if (ConstantsOpenSdk.isDebug) {
                                    Log.i(TAG, "Ad is not Ready");
                                }
                                finish();
                            }
                        }
                    }, 500);

                    // Posted right after the delayed task is scheduled rather than inside it, so
                    // behavior_type 3 is recorded even when the activity finishes before the task
                    // runs.
                    Map<String, String> params = new HashMap<>();
                    params.put("behavior_type", "3");

                    CommonRequest.postRewardVideoSdkTrace(params, new IDataCallBack<PostResponse>() {
                        @Override
                        public void onSuccess(PostResponse postResponse) {
                                if(postResponse != null && postResponse.getCode() == 0){
                                    Logger.log("点击确认广告提示弹窗");
                                }
                        }

                        @Override
                        public void onError(int code, String message) {
                            Logger.log("点击确认广告提示弹窗 onError  " + message);
                        }
                    });
                    // Dismissing happens before the 500 ms task fires, so the ad is shown over the
                    // activity with the dialog already gone.
                    dialog.dismiss();
                }
            });
            dialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel dismisses first, posts behavior_type 2 and then finishes, with no
                    // unlock and no ad shown.
                    dialog.dismiss();

                    Map<String, String> params = new HashMap<>();
                    params.put("behavior_type", "2");
                    CommonRequest.postRewardVideoSdkTrace(params, new IDataCallBack<PostResponse>() {
                        @Override
                        public void onSuccess(PostResponse postResponse) {
                                if(postResponse != null && postResponse.getCode() == 0){
                                    Logger.log("点击取消广告提示弹窗");
                                }
                        }

                        @Override
                        public void onError(int code, String message) {
                            Logger.log("点击取消广告提示弹窗 onError  " + message);
                        }
                    });
                    finish();
                }
            });
        }
        dialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("behavior_type", "1");
        // As with the other traces, the reply is only logged and nothing in this flow waits on it.
        CommonRequest.postRewardVideoSdkTrace(params, new IDataCallBack<PostResponse>() {
            @Override
            public void onSuccess(PostResponse postResponse) {
                    if(postResponse != null && postResponse.getCode() == 0){
                        Logger.log("展示广告提示弹窗");
                    }
            }

            @Override
            public void onError(int code, String message) {
                Logger.log("展示广告提示弹窗 onError  " + message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A delayed confirm task that fires after this point sees the activity finishing and
        // does nothing.
        if (windRewardedVideoAd != null) {
            // Releases the SDK's ad; clearing the field afterwards makes any later null check skip
            // it.
            windRewardedVideoAd.destroy();
            windRewardedVideoAd = null;
        }

        // Cancels the dialog if it is still on screen when the activity goes away, for example
        // when the system destroys the activity while the dialog is open.
        if (null != dialog && dialog.isShowing()) {
            dialog.cancel();
        }
    }
}
