/*
 * Application singleton that sets up shared state when the process starts and gives static access
 * to the context, a main-thread Handler and image options. onCreate fills AppConfig first.
 * initAfterPrivacy then brings up the audio SDK and loads the server's settings, which applyConfig
 * writes into AppConfig. Open activities are tracked with the one resumed most recently last,
 * which showFullScreenAd and exit rely on. The sleep timer also lives here: scheduleStop posts a
 * delayed pause for the minute rules, onPlayEvent counts ended tracks for the count rules, and
 * both stop through pauseForTimer.
 */
package com.solmetec.apps.ctlaugh;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solmetec.apps.ctlaugh.config.AppConfig;
import com.solmetec.apps.ctlaugh.config.AudioPlayMode;
import com.solmetec.apps.ctlaugh.config.ConfigManager;
import com.solmetec.apps.ctlaugh.model.NotifyMessage;
import com.solmetec.apps.ctlaugh.model.NotifyType;
import com.solmetec.apps.ctlaugh.network.ApiUrls;
import com.solmetec.apps.ctlaugh.network.QqxHttpRequest;
import com.solmetec.apps.ctlaugh.network.URL_TYPE;
import com.solmetec.apps.ctlaugh.player.AudioPlayer;
import com.solmetec.apps.ctlaugh.ui.ads.RewardVideoAdManager;
import com.solmetec.apps.ctlaugh.utils.ErrorCallback;
import com.solmetec.apps.ctlaugh.utils.JsonUtils;
import com.solmetec.apps.ctlaugh.utils.KwDate;
import com.solmetec.apps.ctlaugh.utils.ResponseCallback;
import com.solmetec.apps.ctlaugh.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.constants.ConstantsOpenSdk;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class App extends Application {
    /**
     * Same preferences group as PlaylistManager's GROUP, so the VIP level, the device id and the
     * saved playlist share one file.
     */
    private static final String CONFIG_GROUP = "StrCtLaughConfigGroup";

    private static App instance;
    private static Handler handler;
    private static DisplayImageOptions displayOptions;

    /**
     * Holds activities from creation to destruction; because onActivityResumed moves an activity
     * to the end, the last entry is the one resumed most recently.
     */
    private final List<Activity> activities = new ArrayList<>();
    private boolean sdkReady = false;
    private boolean adSdkReady = false;

    /**
     * A single shared Runnable, so that scheduleStop's removeCallbacks can find and cancel the
     * pending stop.
     */
    private static final Runnable stopPlayback = new Runnable() {
        @Override
        public void run() {
            pauseForTimer();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before anything else, because getAppContext, and through it ConfigManager a
        // few lines down, read instance.
        instance = this;
        // Bound to the main looper, so the sleep timer's stop runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        AppConfig.serverUrl = getString(R.string.server_url);
        // A missing key reads as 0, which canShowAd treats as a user who sees ads.
        AppConfig.vipLevel = ConfigManager.getInstance().getInt(CONFIG_GROUP, AppConfig.vipKey);

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // One placeholder serves for loading, an empty URI and a failure; images are cached both
        // in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_placeholder)
                .showImageForEmptyUri(R.drawable.img_placeholder)
                .showImageOnFail(R.drawable.img_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The one in front goes last, for showFullScreenAd.
                activities.remove(activity);
                activities.add(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
        // Needed so that onPlayEvent receives NotifyMessage events for the life of the process.
        EventBus.getDefault().register(this);
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // Throws NullPointerException if called before onCreate has set instance.
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static Handler getHandler() {
        return handler;
    }

    public static String getChannel() {
        try {
            ApplicationInfo info = instance.getPackageManager()
                    .getApplicationInfo(instance.getPackageName(), PackageManager.GET_META_DATA);
            // Returns "" when the manifest has no UMENG_CHANNEL meta-data or the package lookup
            // fails.
            if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null) {
                return info.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "";
    }

    public static String getVersionName() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isTablet() {
        // Masks out the size class and counts both large and xlarge screens as tablets, since the
        // size constants rise from small to xlarge.
        return (instance.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static DisplayImageOptions getDisplayOptions() {
        return displayOptions;
    }

    /**
     * An id made once on this device and kept.
     */
    public static String getOaid() {
        // A missing entry reads as "", so the first call makes a random UUID and stores it; later
        // calls return that stored value.
        String oaid = ConfigManager.getInstance().getString(CONFIG_GROUP, "StrCtLaughOaidKey");
        if (StringUtils.isEmpty(oaid)) {
            oaid = UUID.randomUUID().toString();
            ConfigManager.getInstance().putString(CONFIG_GROUP, "StrCtLaughOaidKey", oaid);
        }
        return oaid;
    }

    /**
     * Work that waits for the user's privacy consent: the SDKs and the server's settings.
     */
    public void initAfterPrivacy() {
        initSdks(false);
        loadRemoteConfig();
    }

    /**
     * Sets up the audio platform's request client and download manager once; debug turns on
     * their logs. Returns whether they are ready.
     */
    public boolean initSdks(boolean debug) {
        // The guard makes set-up happen once; later calls return true and ignore debug.
        if (!sdkReady) {
            ConstantsOpenSdk.isDebug = debug;
            CommonRequest request = CommonRequest.getInstanse();
            request.init(this, AppConfig.sdkSecret);
            request.setServerUrl(AppConfig.serverUrl);
            XmDownloadManager.init(this);
            sdkReady = true;
        }
        return sdkReady;
    }

    /**
     * Sets up the ad SDK when ads may be shown, and preloads a reward video.
     */
    public boolean initAdSdk() {
        // VIP users (level 1 or more) get false, and the ad SDK is never initialised.
        if (!canShowAd()) {
            return false;
        }
        if (!adSdkReady) {
            // Initialisation is tried again on later calls for as long as it has returned false.
            adSdkReady = TTAdSdk.init(this, "");
        }
        if (adSdkReady) {
            // Runs on every successful call, not only the first, so each call asks for a reward
            // video load.
            RewardVideoAdManager.getInstance().loadAd();
        }
        return adSdkReady;
    }

    public boolean canShowAd() {
        // vipLevel is read from preferences in onCreate; the default 0 means ads are shown.
        return AppConfig.vipLevel < 1;
    }

    /**
     * Shows a full-screen video ad over the activity in front when show is true.
     */
    public void showFullScreenAd(boolean show) {
        if (!show || activities.isEmpty()) {
            return;
        }
        // The last entry is the activity resumed most recently.
        final Activity front = activities.get(activities.size() - 1);
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(front);
        AdSlot slot = new AdSlot.Builder().setCodeId("").setOrientation(1).build();
        adNative.loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load failures are only reported to analytics, with the SDK's message.
                MobclickAgent.onEvent(getAppContext(), "TT_FULL", message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Loading is asynchronous; if the activity began finishing in the meantime, the ad
                // is dropped.
                if (!front.isFinishing()) {
                    ad.showFullScreenVideoAd(front);
                    MobclickAgent.onEvent(getAppContext(), "TT_FULL", "show");
                }
            }
        });
    }

    /**
     * Finishes every open activity and ends the process.
     */
    public void exit() {
        // Iterates over a copy so that onActivityDestroyed removing entries cannot disturb the
        // loop; the list is then cleared outright, since killProcess follows at once.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void loadRemoteConfig() {
        // Failures are ignored, so AppConfig keeps its built-in defaults; a success hands the JSON
        // to applyConfig.
        new QqxHttpRequest().request(ApiUrls.buildListUrl(URL_TYPE.E_CONFIG, 0L, 0), null, false,
                new ResponseCallback<JSONObject>() {
                    @Override
                    public void onResult(JSONObject conf) {
                        applyConfig(conf);
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError() {
                    }
                }, true);
    }

    /**
     * Each key absent from conf keeps AppConfig's current value, which is passed as the fallback;
     * only these seven settings can be changed by the server.
     */
    private static void applyConfig(JSONObject conf) {
        AppConfig.playLimit = JsonUtils.getInt(conf, "playLimit", AppConfig.playLimit);
        AppConfig.adEnabled = JsonUtils.getBoolean(conf, "adEnabled", AppConfig.adEnabled);
        AppConfig.splashAdEnabled = JsonUtils.getBoolean(conf, "splashAdEnabled", AppConfig.splashAdEnabled);
        AppConfig.insertAdEnabled = JsonUtils.getBoolean(conf, "insertAdEnabled", AppConfig.insertAdEnabled);
        AppConfig.videoAdEnabled = JsonUtils.getBoolean(conf, "videoAdEnabled", AppConfig.videoAdEnabled);
        AppConfig.videoCountLimit = JsonUtils.getInt(conf, "videoCountLimit", AppConfig.videoCountLimit);
        AppConfig.randomAdPercent = JsonUtils.getInt(conf, "randomAdPercent", AppConfig.randomAdPercent);
    }

    /**
     * The sleep timer's time rules: with start, playback pauses after the minutes that
     * AppConfig.audioPlayMode names; without, a pending stop is cancelled.
     */
    public static void scheduleStop(boolean start) {
        // Cancelling first means a new choice replaces the pending stop instead of adding a second
        // one, and start=false only cancels.
        handler.removeCallbacks(stopPlayback);
        if (!start) {
            return;
        }
        int minutes;
        switch (AppConfig.audioPlayMode) {
            case E_10M:
                minutes = 10;
                break;
            case E_20M:
                minutes = 20;
                break;
            case E_40M:
                minutes = 40;
                break;
            // E_NO_RULE and the count rules set no delay; the count rules are handled in
            // onPlayEvent.
            default:
                return;
        }
        // For E_20M the stop runs 20 * KwDate.T_MS_MINUTE milliseconds after this call.
        handler.postDelayed(stopPlayback, minutes * KwDate.T_MS_MINUTE);
    }

    private static void pauseForTimer() {
        // Clearing the rule stops onPlayEvent from counting further completions, and zeroing the
        // counter lets a later count rule start from zero.
        AppConfig.audioPlayMode = AudioPlayMode.E_NO_RULE;
        AppConfig.adCounter = 0;
        AudioPlayer.getInstance(null).pause();
    }

    /**
     * The sleep timer's count rules: tracks that end are counted, and playback pauses at the
     * rule's number.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayEvent(NotifyMessage event) {
        // Only track completions count; every other event passes through.
        if (event.getType() != NotifyType.E_PLAY_COMPLETE) {
            return;
        }
        int limit;
        switch (AppConfig.audioPlayMode) {
            case E_2S:
                limit = 2;
                break;
            case E_5S:
                limit = 5;
                break;
            case E_10S:
                limit = 10;
                break;
            default:
                return;
        }
        // With E_5S, the fifth completion brings adCounter to 5, which reaches the limit and
        // pauses; pauseForTimer then clears both the rule and the counter.
        AppConfig.adCounter++;
        if (AppConfig.adCounter >= limit) {
            pauseForTimer();
        }
    }
}
