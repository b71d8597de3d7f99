/*
 * Plays a video in landscape, starting from the url in the vId extra, then steps through
 * SongQueue: the previous and next buttons, the end of a video and a playback error each take a
 * neighbour from the queue and play its url. The inner listener reacts to player events, showing
 * the buttons only while the player's control bar is shown and covering the screen during ads and
 * after errors. Closing the screen asks App to show a full-screen ad when the ad flags allow.
 */
package com.solmetec.apps.ctlaugh.ui.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.R;
import com.solmetec.apps.ctlaugh.config.AppConfig;
import com.solmetec.apps.ctlaugh.model.Song;
import com.solmetec.apps.ctlaugh.model.SongQueue;
import com.solmetec.apps.ctlaugh.player.AudioPlayer;
import com.solmetec.apps.ctlaugh.utils.LogReporter;
import com.umeng.analytics.MobclickAgent;
import com.youku.cloud.player.PlayerListener;

/**
 * 视频播放页面
 */
public class YoukuPlayerActivity extends BaseSinglePlayerActivity {

    // 上一视频
    private ImageButton prevButton;
    // 下一视频
    private ImageButton nextButton;
    // 广告卡片的封面
    private RelativeLayout adCover;
    // 返回键
    private ImageButton backButton;
    // 定义播放器的画布容器对象
    private  ViewGroup playerContainer;

    // 播放视频的地址
    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate builds youkuPlayer, so it comes first; then videoUrl is read and the
        // layout inflated, because playVideo needs the url and setDisplayContainer needs
        // playerContainer.
        super.onCreate(savedInstanceState);
        // The shared audio player is paused so audio and video do not play together.
        AudioPlayer.getInstance(null).pause();
        // 读取传递参数并初始化参数
        readIntentExtras();
        // 初始化界面布局
        initViews();
        // 设置播放器容器
        youkuPlayer.setDisplayContainer(playerContainer);
        // 播放器事件监听
        youkuPlayer.addPlayerListener(new PlayerEventListener());
        // 播放视频
        youkuPlayer.playVideo(videoUrl, AppConfig.sdkSecret, 4);
        setControlsShown(true);
    }


    // 初始化界面控件
    private void initViews() {
        setContentView(R.layout.activity_youku_player);
        // 横屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        playerContainer = findViewById(R.id.demo_cloud_screen_player_container_view_full);

        prevButton = findViewById(R.id.btn_video_play_prev);
        nextButton = findViewById(R.id.btn_video_play_next);
        adCover = findViewById(R.id.ad_cover);
        backButton = findViewById(R.id.btn_video_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When getPrevious gives null the tap does nothing.
                Song prev_video = SongQueue.getInstance().getPrevious();
                // 播放上一个视频
                if (prev_video != null) {
                    videoUrl = prev_video.url;
                    // Later plays pass a null secret; only the first playVideo in onCreate passes
                    // AppConfig.sdkSecret.
                    youkuPlayer.playVideo(videoUrl, null, 4);
                    // 记录播放行为
                    LogReporter.logPlay(prev_video.nRid);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Song next_video = SongQueue.getInstance().getNext();
                // 播放下一个视频
                if (next_video != null) {
                    videoUrl = next_video.url;
                    youkuPlayer.playVideo(videoUrl, null, 4);
                    // 记录播放行为
                    LogReporter.logPlay(next_video.nRid);
                }
            }
        });
        //默认不显示
        nextButton.setVisibility(View.GONE);
        // Both buttons start hidden and disabled; onControlVisibilityChange shows them along with
        // the control bar.
        nextButton.setEnabled(false);
        prevButton.setVisibility(View.GONE);
        prevButton.setEnabled(false);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Null if the extra is missing; it is passed straight to playVideo.
        videoUrl = intent.getStringExtra("vId");
    }

    private void setControlsShown(boolean isShow) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("youku video activity", "on stop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The && chain short-circuits, so initAdSdk is called only when both adEnabled and
        // insertAdEnabled are true; the resulting true or false goes to showFullScreenAd.
        App.getInstance().showFullScreenAd(AppConfig.adEnabled && AppConfig.insertAdEnabled && App.getInstance().initAdSdk());
    }


    private class PlayerEventListener extends PlayerListener {
        /**
         * True until the control bar first shows; that first show skips bringToFront.
         */
        private boolean firstControlEvent = true;
        @Override
        public void onBackButtonPressed() {
            // 用户点击退出按钮的回调
            YoukuPlayerActivity.this.onBackPressed();
        }

        @Override
        public void onScreenModeChanged(boolean isFullScreen) {
            // 全屏时重新设置画布容器
            if (isFullScreen) {
                // Entering full screen points the player at the same container again.
                youkuPlayer.setDisplayContainer(playerContainer);
            }
        }

        @Override
        public void onControlVisibilityChange(boolean isShow) {
            // 控制栏的事件
            if (isShow) {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setEnabled(true);
                prevButton.setVisibility(View.VISIBLE);
                prevButton.setEnabled(true);
                if(firstControlEvent){
                    firstControlEvent = false;
                    return;
                }
                // From the second show on, the buttons are raised above their sibling views.
                prevButton.bringToFront();
                nextButton.bringToFront();
            } else {
                // 当控制栏不显示的时候，同时隐藏非控制栏
                nextButton.setVisibility(View.GONE);
                nextButton.setEnabled(false);
                prevButton.setVisibility(View.GONE);
                prevButton.setEnabled(false);
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();

            // On completion the queue advances, so playback runs on through the list until getNext
            // gives null.
            Song next_video = SongQueue.getInstance().getNext();
            // 播放下一个视频
            if (next_video != null) {
                videoUrl = next_video.url;
                youkuPlayer.playVideo(videoUrl, null, 4);
                // 记录播放行为
                LogReporter.logPlay(next_video.nRid);
            }
        }

        @Override
        public void onAdVideoStart() {
            super.onAdVideoStart();
            //显示广告遮罩
            adCover.setVisibility(View.VISIBLE);
            // The cover is raised over the player while the ad plays.
            adCover.bringToFront();
        }

        @Override
        public void onRealVideoStart() {
            super.onRealVideoStart();
            // The cover is hidden and an M_Play event with value v is recorded each time real
            // content starts.
            adCover.setVisibility(View.GONE);
            //umeng 数据统计
            MobclickAgent.onEvent(App.getAppContext(), "M_Play", "v");
        }

        @Override
        public void onError(int code, String info) {
            super.onError(code, info);
            // After an error the cover stays over the player; if the queue has a current song,
            // playback skips to the next one.
            adCover.setVisibility(View.VISIBLE);
            adCover.bringToFront();

            Song video = SongQueue.getInstance().getCurrent();

            if (video != null) {
                Song next_video = SongQueue.getInstance().getNext();
                // 播放下一个视频
                if (next_video != null) {
                    videoUrl = next_video.url;
                    youkuPlayer.playVideo(videoUrl, null, 4);
                    // 记录播放行为
                    LogReporter.logPlay(next_video.nRid);
                }
            }
        }
    }

}
