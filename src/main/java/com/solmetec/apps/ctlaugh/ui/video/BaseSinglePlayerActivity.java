/*
 * Full-screen activity base that owns one YoukuPlayer and forwards each lifecycle, configuration
 * and focus callback to it, always after the matching superclass call, so subclasses find the
 * player ready once super.onCreate returns.
 */
package com.solmetec.apps.ctlaugh.ui.video;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.youku.cloud.player.YoukuPlayer;

/**
 * 播放器基类，提供生命周期回调以及全屏显示
 */

public class BaseSinglePlayerActivity extends AppCompatActivity{

    /**
     * Created in onCreate and null before it, so subclasses touch it only after calling
     * super.onCreate.
     */
    protected YoukuPlayer youkuPlayer;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window flag is set and the player built here, before any subclass code runs, so a
        // subclass's onCreate finds both in place.
        super.onCreate(savedInstanceState);

        // 此行代码为activity设置全屏显示效果
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 实例化Cloud播放器对象
        youkuPlayer = new YoukuPlayer(this);

        //设置全屏按钮不显示
        youkuPlayer.setFullScreenButtonVisible(false);

        // 完成oncreate过程
        youkuPlayer.onCreate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        youkuPlayer.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        youkuPlayer.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        youkuPlayer.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        youkuPlayer.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        youkuPlayer.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        youkuPlayer.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        youkuPlayer.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish follows the default back handling to end the activity explicitly.
        finish();
    }
}
