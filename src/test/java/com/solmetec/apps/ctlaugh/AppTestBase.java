package com.solmetec.apps.ctlaugh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.loopj.android.http.AsyncHttpClient;
import com.solmetec.apps.ctlaugh.config.AppConfig;
import com.solmetec.apps.ctlaugh.config.AudioPlayMode;
import com.solmetec.apps.ctlaugh.config.ConfigManager;
import com.solmetec.apps.ctlaugh.player.AudioPlayer;
import com.solmetec.apps.ctlaugh.ui.audio.AlbumHistory;
import com.solmetec.apps.ctlaugh.ui.ads.RewardVideoAdManager;
import com.solmetec.apps.ctlaugh.utils.HttpUtils;
import com.solmetec.stubserver.ContentServer;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the stub content server, with the app's process-wide
 * state cleared between tests as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ContentServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = ContentServer.start(0);
        }
        server.setFailing(false);
        AppConfig.serverUrl = server.baseUrl();
    }

    @After
    public void resetProcess() throws Exception {
        // Answers still under way belong to this test's app, not to the next test's.
        ((AsyncHttpClient) getField(null, HttpUtils.class, "httpClient")).cancelAllRequests(true);
        XmPlayerManager.release();
        setField(App.getInstance(), "sdkReady", false);
        setStatic(AudioPlayer.class, "instance", null);
        setStatic(EventBus.class, "defaultInstance", null);
        setField(RewardVideoAdManager.getInstance(), "rewardVideo", null);
        setField(RewardVideoAdManager.getInstance(), "adNative", null);
        setField(RewardVideoAdManager.getInstance(), "loading", false);
        AlbumHistory.getInstance().getAlbums().clear();
        ((Collection<?>) getField(AlbumHistory.getInstance(), "albumIds")).clear();
        AppConfig.audioPlayMode = AudioPlayMode.E_NO_RULE;
        AppConfig.adCounter = 0;
        AppConfig.adLoadCount = 0;
        AppConfig.vipLevel = 0;
        AppConfig.adEnabled = AppConfig.splashAdEnabled = AppConfig.insertAdEnabled = AppConfig.videoAdEnabled = true;
        AppConfig.videoCountLimit = 4;
        AppConfig.playLimit = 20;
    }

    /** The user has agreed to the privacy policy before. */
    protected static void consented() {
        ConfigManager.getInstance().putBoolean("StrCtLaughConfigGroup", "b_ctlaugh_privacy_check", true);
    }

    /**
     * Starts the app from its launcher activity, already consented, and returns MainActivity once
     * the player's service has connected, a moment after the launch.
     */
    protected static MainActivity startApp() {
        consented();
        AppConfig.splashAdEnabled = false;
        Activity splash = Robolectric.buildActivity(com.solmetec.apps.ctlaugh.ui.SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity main = start(MainActivity.class, shadowOf(splash).getNextStartedActivity()).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** Builds and shows the activity an app screen has asked for. */
    protected static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to be started, was " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** Opens the album at this place of the recommended list; its tracks' first page is loaded. */
    protected static com.solmetec.apps.ctlaugh.ui.audio.AudioDetailListActivity openAlbum(MainActivity main, int index) {
        android.widget.GridView rec = main.findViewById(R.id.rec_album_list);
        waitFor("the albums", () -> rec.getAdapter().getCount() == 30);
        clickItem(rec, index);
        com.solmetec.apps.ctlaugh.ui.audio.AudioDetailListActivity detail = start(com.solmetec.apps.ctlaugh.ui.audio.AudioDetailListActivity.class, shadowOf(main).getNextStartedActivity()).get();
        in.srain.cube.views.GridViewWithHeaderAndFooter list = detail.findViewById(R.id.audio_detail_list_view);
        waitFor("the tracks", () -> list.getOriginalAdapter().getCount() > 0);
        return detail;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass a second at a time, so that what each second posts runs too. */
    protected static void advance(Duration time) {
        for (long ms = time.toMillis(); ms > 0; ms -= 1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(ms, 1000)));
        }
    }

    /** Runs the main looper until the condition holds, as network answers arrive. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Scrolls a list to its last item and lets it come to rest there. */
    protected static void scrollToEnd(AbsListView list) throws Exception {
        AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) getField(list, AbsListView.class, "mOnScrollListener");
        int count = list.getAdapter().getCount();
        l.onScroll(list, Math.max(0, count - 5), Math.min(5, count), count);
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    protected static void clickItem(AdapterView<?> list, int position) {
        list.performItemClick(null, position, position);
        idle();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static Object getField(Object target, String name) throws Exception {
        return getField(target, target.getClass(), name);
    }

    protected static Object getField(Object target, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    protected static void setField(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
