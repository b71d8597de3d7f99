package com.solmetec.apps.ctlaugh.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The video play queue of one category. getNext and getPrevious move the index and return null,
 * leaving it unchanged, past either end.
 */
public class SongQueue {
    private static final SongQueue INSTANCE = new SongQueue();

    private List<Song> songs = new ArrayList<>();
    private int categoryId;
    private int index = -1;

    public static SongQueue getInstance() {
        return INSTANCE;
    }

    public void setSongs(List<Song> list, int cid) {
        songs = list == null ? new ArrayList<Song>() : new ArrayList<>(list);
        categoryId = cid;
        index = -1;
    }

    public void setIndex(int n_index) {
        index = n_index;
    }

    public Song getCurrent() {
        return index >= 0 && index < songs.size() ? songs.get(index) : null;
    }

    public Song getNext() {
        if (index + 1 >= songs.size()) {
            return null;
        }
        return songs.get(++index);
    }

    public Song getPrevious() {
        if (index - 1 < 0 || index - 1 >= songs.size()) {
            return null;
        }
        return songs.get(--index);
    }
}
