/*
 * Keeps the three most recently added albums, newest first, saved as JSON in ConfigManager's
 * "StrCtLaughConfigGroup" group and read back once when the single eager instance is built. A set
 * of album ids mirrors the list so that containsAlbum answers without a scan. addAlbum keeps the
 * two in step, then posts an E_HISTORY_CHG message on EventBus after each save so listeners can
 * redraw. A video list is read from its own key, but nothing in this class writes it.
 */
package com.solmetec.apps.ctlaugh.ui.audio;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solmetec.apps.ctlaugh.config.ConfigManager;
import com.solmetec.apps.ctlaugh.model.CtAlbum;
import com.solmetec.apps.ctlaugh.model.NotifyMessage;
import com.solmetec.apps.ctlaugh.model.NotifyType;
import com.solmetec.apps.ctlaugh.model.Song;
import com.solmetec.apps.ctlaugh.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

// Define for Storing History Data
public class AlbumHistory {

    private final String albumHistoryKey = "StrCtAlbumHistoryKey";
    private final String videoHistoryKey = "StrCtVideoHistoryKey";

    private static final AlbumHistory INSTANCE = new AlbumHistory();

    private ArrayList<CtAlbum> albums = new ArrayList<>(); // List From Local Configs
    private ArrayList<Song> videos = new ArrayList<>(); // List From Local Configs
    /**
     * Ids of the albums in albums; it must change whenever albums does, or containsAlbum gives
     * stale answers.
     */
    private HashSet<Integer> albumIds = new HashSet<>();

    private AlbumHistory(){

        loadHistory();
    }

    public static AlbumHistory getInstance(){
        return INSTANCE;
    }

    private void loadHistory(){
        String str_album_history = ConfigManager.getInstance().getString("StrCtLaughConfigGroup", albumHistoryKey);
        String str_video_history = ConfigManager.getInstance().getString("StrCtLaughConfigGroup", videoHistoryKey);
        // An empty or missing stored string leaves the empty lists set at the field declarations.
        if (StringUtils.isEmpty(str_album_history) == false)
            albums = new Gson().fromJson(str_album_history,
                    new TypeToken<List<CtAlbum>>() {
                    }.getType());

        if (StringUtils.isEmpty(str_video_history) == false)
            videos = new Gson().fromJson(str_video_history,
                    new TypeToken<List<Song>>() {
                    }.getType());

        // add for ids hashset
        for (int n_index = 0; n_index < albums.size(); n_index++){
            albumIds.add(albums.get(n_index).nAid);
        }

    }

    public ArrayList<CtAlbum> getAlbums(){
        // Returns the list field itself rather than a copy.
        return albums;
    }

    public void addAlbum(CtAlbum album){
        if (album == null)
            return;

        // An album already present, matched by nAid, is taken out first so it moves to the front
        // instead of appearing twice. With history [A, B, C], adding B gives [B, A, C] and nothing
        // is dropped, while adding D gives [D, A, B, C] and C is dropped along with its id.
        int n_index = indexOfAlbum(albums, album);
        if (n_index != -1) {
            albums.remove(n_index);
        }

        albums.add(0, album); // 插入到数组头
        if (albums.size() > 3){
            CtAlbum dropped = albums.remove(3); // 最多保留三条历史记录
            albumIds.remove(dropped.nAid);
        }

        albumIds.add(album.nAid);

        // save to local config file
        ConfigManager.getInstance().putString(
                "StrCtLaughConfigGroup", albumHistoryKey, new Gson().toJson(albums));
        // Posted after the save, so a listener that reads getAlbums sees the new order.
        EventBus.getDefault().post(new NotifyMessage(NotifyType.E_HISTORY_CHG, "audio"));
        return;
    }

    /**
     * Linear scan returning the first index whose nAid matches, or -1 for a null or empty list or
     * a null album.
     */
    private int indexOfAlbum(List<CtAlbum> list, CtAlbum album){
        if (list == null || list.size() == 0 || album == null)
            return -1;

        int al_index = -1;
        for (int n_index = 0; n_index < list.size(); n_index++){
            CtAlbum cur_album = list.get(n_index);
            if (cur_album.nAid == album.nAid) {
                al_index = n_index;
                break;
            }
        }

        return al_index;
    }

    public Boolean containsAlbum(CtAlbum album){
        return albumIds.contains(album.nAid);

    }
}
