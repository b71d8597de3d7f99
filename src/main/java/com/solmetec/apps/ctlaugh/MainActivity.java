/*
 * Hosts the main screen, a ViewPager whose four tabs change icons to show the selected page, and
 * relays download callbacks as EventBus messages. onCreate wires the pager and tabs and restores
 * the last saved page index from ConfigManager. It then initialises the SDKs, handing this
 * activity to the download manager and creating the AudioPlayer only when initSdks succeeds, and
 * asks App to show a full-screen ad. The page index is written back only from the exit dialog in
 * onBackPressed, so leaving the app any other way keeps the index stored earlier. Each download
 * callback turns the Track's data id into a string and posts a NotifyMessage with its own
 * NotifyType.
 */
package com.solmetec.apps.ctlaugh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solmetec.apps.ctlaugh.config.AppConfig;
import com.solmetec.apps.ctlaugh.config.ConfigManager;
import com.solmetec.apps.ctlaugh.model.NotifyMessage;
import com.solmetec.apps.ctlaugh.model.NotifyType;
import com.solmetec.apps.ctlaugh.player.AudioPlayer;
import com.solmetec.apps.ctlaugh.ui.main.MainPageAdapter;
import com.solmetec.apps.ctlaugh.utils.StatusBarUtils;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.d_2;
import com.ximalaya.ting.android.sdkdownloader.task.Callback;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as its own page-change listener and as the d_2 listener passed to the download manager in
 * onCreate.
 */
public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, d_2 {
    private ViewPager viewPager;
    private RelativeLayout videoTab;
    private RelativeLayout audioTab;
    private RelativeLayout downloadTab;
    private RelativeLayout searchTab;
    private ImageView videoIcon;
    private ImageView audioIcon;
    private ImageView downloadIcon;
    private ImageView searchIcon;
    /**
     * Holds the most recent exit confirmation; a new dialog is built on each back press at the
     * root.
     */
    private AlertDialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        StatusBarUtils.setStatusBarLightMode(this);
        viewPager = findViewById(R.id.view_main);
        viewPager.setAdapter(new MainPageAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(this);
        // A limit of 3 on each side of the current page keeps pages 0 to 3 loaded from any current
        // page.
        viewPager.setOffscreenPageLimit(3);

        videoTab = findViewById(R.id.rl_tab_video);
        audioTab = findViewById(R.id.rl_tab_audio);
        downloadTab = findViewById(R.id.rl_tab_down);
        searchTab = findViewById(R.id.rl_tab_search);
        videoIcon = findViewById(R.id.img_video_tab);
        audioIcon = findViewById(R.id.img_audio_tab);
        downloadIcon = findViewById(R.id.img_down_tab);
        searchIcon = findViewById(R.id.img_search_tab);

        // Restores the page saved by the exit dialog. ViewPager clamps an out-of-range value, but
        // updateTabIcons changes nothing for indices outside 0 to 3.
        int cur_index = ConfigManager.getInstance().getInt("StrCtLaughConfigGroup", "StrCtLaughPageIndexKey");

        viewPager.setCurrentItem(cur_index);
        // Icons are set directly because selecting the page that is already current, such as 0 on
        // a fresh pager, does not trigger onPageSelected.
        updateTabIcons(cur_index);
        // Tabs map to pages as video 1, audio 0, search 2 and download 3; each guard skips the
        // call when that page is already shown.
        videoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 != viewPager.getCurrentItem()) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
        audioTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (0 != viewPager.getCurrentItem()) {
                    viewPager.setCurrentItem(0);
                }
            }
        });
        searchTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (2 != viewPager.getCurrentItem()) {
                    viewPager.setCurrentItem(2);
                }
            }
        });
        downloadTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (3 != viewPager.getCurrentItem()) {
                    viewPager.setCurrentItem(3);
                }
            }
        });

        App app = App.getInstance();
        // The download manager gets this activity and the AudioPlayer singleton is created only
        // when initSdks(false) returns true.
        if (app.initSdks(false)) {
            XmDownloadManager.U().y(this);
            AudioPlayer.getInstance(this);
        }

        // showAd stays false unless both AppConfig flags are set and initAdSdk succeeds;
        // showFullScreenAd is called with the result either way.
        boolean showAd = false;
        if (AppConfig.adEnabled && AppConfig.insertAdEnabled) {
            if (App.getInstance().initAdSdk())
                showAd = true;
        }
        App.getInstance().showFullScreenAd(showAd);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab icons in step with swipes as well as with tab taps, since both change the
        // pager's page.
        updateTabIcons(position);
    }

    /**
     * Marks exactly one icon as selected per page, using the same mapping as the tab listeners;
     * the download tab uses the ic_me images. Page 2, for example, selects only the search icon.
     */
    private void updateTabIcons(int index) {
        switch (index) {
            case 0:
                videoIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_look_normal));
                audioIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_listen_selected));
                downloadIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_me_normal));
                searchIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_search_normal));
                break;
            case 1:
                videoIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_look_selected));
                audioIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_listen_normal));
                downloadIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_me_normal));
                searchIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_search_normal));
                break;
            case 2:
                videoIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_look_normal));
                audioIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_listen_normal));
                downloadIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_me_normal));
                searchIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_search_selected));
                break;
            case 3:
                videoIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_look_normal));
                audioIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_listen_normal));
                downloadIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_me_selected));
                searchIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_search_normal));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the shared player before the activity's own teardown.
        AudioPlayer.getInstance(this).release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // With any fragment on the back stack, back pops it as usual; only at the root does back
        // ask for confirmation.
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            super.onBackPressed();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("\u786e\u5b9a\u8981\u9000\u51fa\u7b11\u8bdd\u6bb5\u5b50\u8131\u53e3\u79c0\u5927\u5168\u5417?");

            // The negative button exits; the positive one only dismisses, as does the back key
            // because the dialog is cancelable.
            builder.setNegativeButton("", new DialogInterface.OnClickListener()

            {
                @Override
                public void onClick(DialogInterface dlg, int which) {
                    // Remember the current tab, stop playback and quit the app
                    ConfigManager.getInstance().putInt("StrCtLaughConfigGroup",
                            "StrCtLaughPageIndexKey", viewPager.getCurrentItem());
                    // Playback is paused and its notification closed before AudioPlayer is
                    // released and App exits, all through the application context.
                    XmPlayerManager.getInstance(App.getAppContext()).pause();
                    XmPlayerManager.getInstance(App.getAppContext()).closeNotification();
                    AudioPlayer.getInstance(App.getAppContext()).release();
                    App.getInstance().exit();
                }
            });
            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(true);
            exitDialog = builder.create();
            exitDialog.show();
        }
    }

    /**
     * Posts E_DOWN_ADD with the id as text, so data id 12345 becomes "12345".
     */
    @Override
    public void e(Track track) {
        EventBus.getDefault().post(new NotifyMessage(NotifyType.E_DOWN_ADD, "" + track.getDataId()));
    }

    /**
     * Posts nothing, as this callback carries no track.
     */
    @Override
    public void f() {

    }

    @Override
    public void c(Track track) {
        // Posts E_DOWN_START for the track's id.
        EventBus.getDefault().post(new NotifyMessage(NotifyType.E_DOWN_START, "" + track.getDataId()));
    }

    @Override
    public void d(Track track) {
        // Posts E_DOWN_SUC for the track's id.
        EventBus.getDefault().post(new NotifyMessage(NotifyType.E_DOWN_SUC, "" + track.getDataId()));
    }

    @Override
    public void g(Track track, Throwable throwable) {
        // Posts E_DOWN_ERR with only the id; the Throwable is not passed on.
        EventBus.getDefault().post(new NotifyMessage(NotifyType.E_DOWN_ERR, "" + track.getDataId()));
    }

    @Override
    public void b(Track track, Callback.CancelledException e) {
        // Posts E_DOWN_DELETE for the track's id; the CancelledException is not passed on.
        EventBus.getDefault().post(new NotifyMessage(NotifyType.E_DOWN_DELETE, "" + track.getDataId()));
    }

    @Override
    public void a(Track track, long total, long current) {
        // Passes current before total, both cast to int: current 2048 of total 4096 gives
        // NotifyMessage(E_DOWN_PROGRESS, id, 2048, 4096).
        EventBus.getDefault().post(new NotifyMessage(NotifyType.E_DOWN_PROGRESS, "" + track.getDataId(), (int) current, (int) total));
    }
}
