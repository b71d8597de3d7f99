package com.ximalaya.ting.android.opensdk.model;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves: anything the player plays, known by its data id.
 */
public class PlayableModel {
    protected long dataId;

    public long getDataId() {
        return dataId;
    }
}
