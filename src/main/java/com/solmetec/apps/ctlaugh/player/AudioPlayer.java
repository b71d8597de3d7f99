/*
 * Wraps the Ximalaya player SDK as a lazily created singleton that plays album track lists and
 * broadcasts its state. The constructor sets up the player with a notification and registers
 * status and ad listeners. On first connection it switches to list-loop mode and replays any
 * playlist PlaylistManager can restore. Player events become NotifyMessage posts on the default
 * EventBus, and play starts and progress are saved back to PlaylistManager.
 */
package com.solmetec.apps.ctlaugh.player;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.model.CtAlbum;
import com.solmetec.apps.ctlaugh.model.NotifyType;
import com.solmetec.apps.ctlaugh.model.NotifyMessage;
import com.solmetec.apps.ctlaugh.model.PlaylistManager;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.appnotification.XmNotificationCreater;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AudioPlayer {
    /**
     * album and playlistSize are set only by setPlayList and playAlbum and are never refreshed
     * from the SDK, so they reflect the last call to either method.
     */
    private CtAlbum album;
    private int playlistSize;
    private XmPlayerManager playerManager;

    private static AudioPlayer instance;

    private AudioPlayer(Context context){
        // 获取播放器单例
        playerManager  = XmPlayerManager.getInstance(context);
        Notification mNotification = XmNotificationCreater.getInstanse(context).initNotification(App.getAppContext(), App.class);

        playerManager.init((int)System.currentTimeMillis(), mNotification);
        playerManager.addPlayerStatusListener(playerStatusListener);
        playerManager.addAdsStatusListener(adsStatusListener);
        // The listener removes itself on its first call, so the mode switch and playlist restore
        // happen once per player instance rather than on every reconnect.
        playerManager.addOnConnectedListerner(new XmPlayerManager.IConnectListener() {
            @Override
            public void onConnected() {
                playerManager.removeOnConnectedListerner(this);
                playerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP);
                // Playback starts only when restorePlaylist reports that a saved list came back.
                if (PlaylistManager.getInstance().restorePlaylist()) {
                    PlaylistManager.getInstance().play();
                }
            }
        });
        XmPlayerManager.getInstance(context).setCommonBusinessHandle(XmDownloadManager.U());

    }

    /**
     * Listeners are removed before the manager is released so no callbacks reach this object
     * afterwards. The singleton is dropped, so the next getInstance builds a new player.
     */
    public void release(){
        playerManager.removePlayerStatusListener(playerStatusListener);
        playerManager.removeAdsStatusListener(adsStatusListener);
        XmPlayerManager.release();

        CommonRequest.release();
        instance = null;
    }

    /**
     * The context argument is ignored and the application context is always used, which lets
     * callers such as NotifyBtnReceive pass null.
     */
    public static AudioPlayer getInstance(Context context){
        if (instance == null) {
            instance = new AudioPlayer(App.getAppContext());
        }
        return instance;
    }

    // 只设置PlayList，不开始播放
    public void setPlayList(List<Track> trackList, CtAlbum album, int index) {
        this.album = album;
        // trackList must be non-null; its size is stored for getPlaylistSize.
        playlistSize = trackList.size();
        playerManager.setPlayList(trackList, index);
    }

    /**
     * Unlike setPlayList, this starts playback at once and posts E_PLAY_READY immediately.
     * onSoundPrepared later posts E_PLAY_READY again, so subscribers can see it twice for one
     * list.
     */
    public void playAlbum(List<Track> trackList, CtAlbum album, int index) {
        this.album = album;
        playlistSize = trackList.size();
        playerManager.playList(trackList, index);
        EventBus.getDefault().post(new NotifyMessage(NotifyType.E_PLAY_READY, "Play Ready!"));
    }

    public void playAt(int index) {
        playerManager.play(index);
    }

    public CtAlbum getAlbum() {
        return album;
    }

    public int getPlaylistSize() {
        return playlistSize;
    }

    public boolean isPlaying() {
        return playerManager.isPlaying();
    }

    public void pause() {
        playerManager.pause();
    }
    public void stop() {
        playerManager.stop();
    }

    public void resume() {
        playerManager.play();
    }

    /**
     * Decides from the SDK's live isPlaying state, so a paused or stopped player is resumed
     * through play().
     */
    public void togglePlay() {
        if (this.isPlaying()) {
            pause();
        } else {
            resume();
        }
    }

    public void playNext() {
        playerManager.playNext();
    }
    public void playPrevious() {
        playerManager.playPre();
    }

    /**
     * Maps a whole-number percent to the SDK's 0-to-1 fraction, e.g. 25 becomes 0.25. Dividing by
     * 100.0 keeps this in double, so 33 gives 0.33 rather than 0.
     */
    public void seekToPercent(int percent){
        playerManager.seekToByPercent((float)(percent/100.0));
    }

    public int getCurrentIndex(){
        return playerManager.getCurrentIndex();
    }

    /**
     * Reads the list and the index from the SDK separately and bounds-checks the index. It returns
     * null when there is no list, when the index is negative such as -1, or when the index is past
     * the end.
     */
    public Track getCurrentTrack() {
        List<Track> playlist = getPlayList();
        int currentIndex = getCurrentIndex();
        if (playlist != null && currentIndex >= 0 && currentIndex < playlist.size()) {
            return playlist.get(currentIndex);
        } else {
            return null;
        }
    }

    public List<Track> getPlayList() {
        return playerManager.getPlayList();
    }

    // 播放器状态监听器
    private IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {
        // Each start saves the album, the full list and the current index, so a later
        // restorePlaylist reopens at the track that most recently started. It also records an
        // analytics event.
        @Override
        public void onPlayStart() {
            Log.e("Audio Play", "start");
            EventBus.getDefault().post(new NotifyMessage(NotifyType.E_PLAY_START, "Start Play!"));
            PlaylistManager.getInstance().savePlaylist(AudioPlayer.this.album, getPlayList(), getCurrentIndex());
            MobclickAgent.onEvent(App.getAppContext(), "M_Play", "a");
        }

        @Override
        public void onPlayPause() {
            EventBus.getDefault().post(new NotifyMessage(NotifyType.E_PLAY_PAUSE, "pause Play!"));
        }

        @Override
        public void onPlayStop() {
            Log.e("Audio Play", "stop");
            EventBus.getDefault().post(new NotifyMessage(NotifyType.E_PLAY_STOP, "Stop Play!"));
        }

        @Override
        public void onSoundPlayComplete() {
            Log.e("Audio Play", "complete");
            EventBus.getDefault().post(new NotifyMessage(NotifyType.E_PLAY_COMPLETE, "Play complete!"));

        }

        @Override
        public void onSoundPrepared() {
            EventBus.getDefault().post(new NotifyMessage(NotifyType.E_PLAY_READY, "Play Ready!"));
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onBufferingStop() {
        }

        @Override
        public void onBufferProgress(int i) {

        }

        // Saves the position on every progress tick, then forwards both position and duration in
        // the event, in whatever units the SDK reports.
        @Override
        public void onPlayProgress(int currPos, int duration) {
            PlaylistManager.getInstance().savePosition(currPos);
            EventBus.getDefault().post(new NotifyMessage(NotifyType.E_PLAY_PROGRESS, "Audio Playing!", currPos, duration));
        }

        // Only broadcasts E_PLAY_ERROR and returns false; nothing here retries or skips the track.
        @Override
        public boolean onError(XmPlayerException exception) {
            Log.e("Audio Play", "error");
            EventBus.getDefault().post(new NotifyMessage(NotifyType.E_PLAY_ERROR, "Play error!"));

            return false;
        }
    };

    // 广告状态监听器
    private IXmAdsStatusListener adsStatusListener = new IXmAdsStatusListener() {
        @Override
        public void onStartGetAdsInfo() {
        }

        @Override
        public void onGetAdsInfo(AdvertisList advertisList) {
        }

        @Override
        public void onAdsStartBuffering() {
        }

        @Override
        public void onAdsStopBuffering() {
        }

        @Override
        public void onStartPlayAds(Advertis advertis, int position) {
        }

        @Override
        public void onCompletePlayAds() {
        }

        @Override
        public void onError(int what, int extra) {
        }
    };
}
