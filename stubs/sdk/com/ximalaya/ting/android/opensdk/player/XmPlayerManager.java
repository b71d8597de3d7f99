package com.ximalaya.ting.android.opensdk.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves. Audio output is a device, so this player makes no sound: it keeps the playlist, the
 * index, the mode and the state, and lets the track's time pass on the main thread, telling its
 * listeners as a player would (progress every second, completion at the track's end, then the next
 * track in list-loop mode). The notification handed to init is shown when playback starts, as the
 * player's service shows it.
 */
public class XmPlayerManager {
    private static final int TICK_MS = 1000;
    private static final int BIND_MS = 300;
    private static XmPlayerManager instance;

    public interface IConnectListener {
        void onConnected();
    }

    private enum State { IDLE, PLAYING, PAUSED, STOPPED, COMPLETED }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IXmPlayerStatusListener> statusListeners = new ArrayList<>();
    private final List<IConnectListener> connectListeners = new ArrayList<>();
    private List<Track> playList = new ArrayList<>();
    private int index = -1;
    private int position;
    private State state = State.IDLE;
    private XmPlayListControl.PlayMode playMode = XmPlayListControl.PlayMode.PLAY_MODEL_LIST;
    private int notificationId;
    private Notification notification;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != State.PLAYING) {
                return;
            }
            position = Math.min(position + TICK_MS, durationMs());
            for (IXmPlayerStatusListener l : listeners()) {
                l.onPlayProgress(position, durationMs());
            }
            if (position >= durationMs()) {
                complete();
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    private XmPlayerManager(Context context) {
        Utils.setContext(context.getApplicationContext());
    }

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerManager(context);
        }
        return instance;
    }

    /**
     * Starts the player service; the connect listeners hear of it as a bound service's connection
     * arrives, a moment after the bind, once the screen that started it is up.
     */
    public void init(int id, Notification notification) {
        notificationId = id;
        this.notification = notification;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (IConnectListener l : new ArrayList<>(connectListeners)) {
                    l.onConnected();
                }
            }
        }, BIND_MS);
    }

    public void addOnConnectedListerner(IConnectListener listener) {
        connectListeners.add(listener);
    }

    public void removeOnConnectedListerner(IConnectListener listener) {
        connectListeners.remove(listener);
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        statusListeners.add(listener);
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
        statusListeners.remove(listener);
    }

    /**
     * The listener is dropped and never called in this stub, while the Ximalaya SDK's player keeps
     * the listeners added here and reports its audio ads to them.
     */
    public void addAdsStatusListener(IXmAdsStatusListener listener) {
    }

    public void removeAdsStatusListener(IXmAdsStatusListener listener) {
    }

    /**
     * The player makes no sound, so it needs no downloaded files from the handle.
     */
    public void setCommonBusinessHandle(Object handle) {
    }

    public void setPlayMode(XmPlayListControl.PlayMode mode) {
        playMode = mode;
    }

    public void setPlayList(List<Track> list, int startIndex) {
        stopTicking();
        playList = new ArrayList<>(list);
        index = startIndex;
        position = 0;
        state = State.IDLE;
    }

    public void playList(List<Track> list, int startIndex) {
        setPlayList(list, startIndex);
        start();
    }

    public void play(int startIndex) {
        if (startIndex < 0 || startIndex >= playList.size()) {
            return;
        }
        Track last = currentTrack();
        stopTicking();
        index = startIndex;
        position = 0;
        for (IXmPlayerStatusListener l : listeners()) {
            l.onSoundSwitch(last, currentTrack());
        }
        start();
    }

    public void play() {
        if (currentTrack() == null || state == State.PLAYING) {
            return;
        }
        if (state == State.IDLE || state == State.STOPPED || state == State.COMPLETED) {
            position = state == State.IDLE ? position : 0;
            start();
            return;
        }
        state = State.PLAYING;
        for (IXmPlayerStatusListener l : listeners()) {
            l.onPlayStart();
        }
        handler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (state != State.PLAYING && state != State.COMPLETED) {
            return;
        }
        stopTicking();
        state = State.PAUSED;
        for (IXmPlayerStatusListener l : listeners()) {
            l.onPlayPause();
        }
    }

    public void stop() {
        if (state == State.IDLE || state == State.STOPPED) {
            return;
        }
        stopTicking();
        state = State.STOPPED;
        position = 0;
        for (IXmPlayerStatusListener l : listeners()) {
            l.onPlayStop();
        }
    }

    public void playNext() {
        if (playList.isEmpty()) {
            return;
        }
        if (index + 1 < playList.size()) {
            play(index + 1);
        } else if (playMode == XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP) {
            play(0);
        }
    }

    public void playPre() {
        if (playList.isEmpty()) {
            return;
        }
        if (index > 0) {
            play(index - 1);
        } else if (playMode == XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP) {
            play(playList.size() - 1);
        }
    }

    public void seekTo(int positionMs) {
        position = Math.max(0, Math.min(positionMs, durationMs()));
        for (IXmPlayerStatusListener l : listeners()) {
            l.onPlayProgress(position, durationMs());
        }
    }

    public void seekToByPercent(float percent) {
        seekTo((int) (durationMs() * percent));
    }

    public boolean isPlaying() {
        return state == State.PLAYING;
    }

    public int getCurrentIndex() {
        return index;
    }

    public List<Track> getPlayList() {
        return playList;
    }

    /**
     * Grants the tracks unlocked by a watched reward video: playback goes on.
     */
    public void playRewardVideoSuccess() {
        play();
    }

    public void closeNotification() {
        stop();
        notificationManager().cancel(notificationId);
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.stop();
            instance.statusListeners.clear();
            instance.connectListeners.clear();
            instance = null;
        }
    }

    private void start() {
        if (currentTrack() == null) {
            return;
        }
        state = State.PLAYING;
        notificationManager().notify(notificationId, notification);
        for (IXmPlayerStatusListener l : listeners()) {
            l.onSoundPrepared();
        }
        for (IXmPlayerStatusListener l : listeners()) {
            l.onPlayStart();
        }
        handler.postDelayed(tick, TICK_MS);
    }

    /**
     * Ends the track; unless a listener paused or stopped playback meanwhile, the next one starts.
     */
    private void complete() {
        stopTicking();
        state = State.COMPLETED;
        for (IXmPlayerStatusListener l : listeners()) {
            l.onSoundPlayComplete();
        }
        if (state != State.COMPLETED) {
            return;
        }
        boolean last = index + 1 >= playList.size();
        if (!last || playMode == XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP) {
            playNext();
        } else {
            state = State.STOPPED;
        }
    }

    private Track currentTrack() {
        return index >= 0 && index < playList.size() ? playList.get(index) : null;
    }

    private int durationMs() {
        Track track = currentTrack();
        return track == null ? 0 : track.getDuration() * 1000;
    }

    private void stopTicking() {
        handler.removeCallbacks(tick);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) Utils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<IXmPlayerStatusListener> listeners() {
        return new ArrayList<>(statusListeners);
    }
}
