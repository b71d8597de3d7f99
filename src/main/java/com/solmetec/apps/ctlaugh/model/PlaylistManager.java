/*
 * Persists the last playlist through ConfigManager: the tracks and the album as Gson JSON, plus
 * the index and a position. restorePlaylist reads these back and hands them to AudioPlayer,
 * keeping the index and position in fields. play then starts that track and seeks, so it must
 * follow a successful restorePlaylist.
 */
package com.solmetec.apps.ctlaugh.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.config.ConfigManager;
import com.solmetec.apps.ctlaugh.player.AudioPlayer;
import com.solmetec.apps.ctlaugh.utils.StringUtils;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.List;

/**
 * Keeps the last playlist, its album, the current index and the position on the device, so that
 * the next start can go on where playback stopped.
 */
public class PlaylistManager {
    private static final String GROUP = "StrCtLaughConfigGroup";
    private static final String KEY_TRACKS = "StrCtPlaylistKey";
    private static final String KEY_ALBUM = "StrCtPlaylistAlbumKey";
    private static final String KEY_INDEX = "StrCtPlaylistIndexKey";
    private static final String KEY_POSITION = "StrCtPlaylistPosKey";

    private static final PlaylistManager INSTANCE = new PlaylistManager();

    /**
     * These stay zero until restorePlaylist succeeds; play uses whatever they hold.
     */
    private int restoredIndex;
    private int restoredPosition;

    public static PlaylistManager getInstance() {
        return INSTANCE;
    }

    public void savePlaylist(CtAlbum album, List<Track> tracks, int index) {
        // A null or empty list saves nothing and leaves the previous playlist in place.
        if (tracks == null || tracks.isEmpty()) {
            return;
        }
        Gson gson = new Gson();
        ConfigManager config = ConfigManager.getInstance();
        config.putString(GROUP, KEY_TRACKS, gson.toJson(tracks));
        // A null album is stored as "", which restorePlaylist reads back as null.
        config.putString(GROUP, KEY_ALBUM, album == null ? "" : gson.toJson(album));
        config.putInt(GROUP, KEY_INDEX, index);
        // A new playlist starts from the beginning, so any old position is dropped.
        config.putInt(GROUP, KEY_POSITION, 0);
    }

    public void savePosition(int position) {
        ConfigManager.getInstance().putInt(GROUP, KEY_POSITION, position);
    }

    /**
     * Hands the saved playlist to the player without playing it; false when none was saved.
     */
    public boolean restorePlaylist() {
        ConfigManager config = ConfigManager.getInstance();
        String str_tracks = config.getString(GROUP, KEY_TRACKS);
        if (StringUtils.isEmpty(str_tracks)) {
            return false;
        }
        Gson gson = new Gson();
        List<Track> tracks = gson.fromJson(str_tracks, new TypeToken<List<Track>>() {
        }.getType());
        if (tracks == null || tracks.isEmpty()) {
            return false;
        }
        String str_album = config.getString(GROUP, KEY_ALBUM);
        CtAlbum album = StringUtils.isEmpty(str_album) ? null : gson.fromJson(str_album, CtAlbum.class);
        // Clamps the saved index into the list: 7 with 5 tracks gives 4, and a negative index
        // gives 0.
        restoredIndex = Math.max(0, Math.min(config.getInt(GROUP, KEY_INDEX), tracks.size() - 1));
        restoredPosition = config.getInt(GROUP, KEY_POSITION);
        AudioPlayer.getInstance(null).setPlayList(tracks, album, restoredIndex);
        return true;
    }

    /**
     * Plays the restored track from the saved position.
     */
    public void play() {
        int position = restoredPosition;
        AudioPlayer.getInstance(null).playAt(restoredIndex);
        // A position of 0 plays the track from its start without a seek.
        if (position > 0) {
            XmPlayerManager.getInstance(App.getAppContext()).seekTo(position);
        }
    }
}
