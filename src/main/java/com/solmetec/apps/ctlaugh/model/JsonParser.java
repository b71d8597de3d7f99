/*
 * Turns one JSON list item from the app's server into a CtAlbum, Category or Song. Each field is
 * read through JsonUtils with a fallback, and the methods keep no state.
 */
package com.solmetec.apps.ctlaugh.model;

import com.solmetec.apps.ctlaugh.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Builds models from the server's list items. A missing field leaves 0 or an empty string.
 */
public class JsonParser {

    public static CtAlbum parseAlbum(JSONObject json) {
        CtAlbum album = new CtAlbum();
        // CtAlbum and Category both take their own id from "id"; the album's platform id comes
        // separately from "xid".
        album.nAid = JsonUtils.getInt(json, "id", 0);
        album.nXid = JsonUtils.getInt(json, "xid", 0);
        album.strName = JsonUtils.getStringOrDefault(json, "name", "");
        album.strPic = JsonUtils.getStringOrDefault(json, "pic", "");
        album.strArtist = JsonUtils.getStringOrDefault(json, "artist", "");
        album.strDesc = JsonUtils.getStringOrDefault(json, "desc", "");
        album.nTracks = JsonUtils.getInt(json, "tracks", 0);
        return album;
    }

    public static Category parseCategory(JSONObject json) {
        Category category = new Category();
        category.nCid = JsonUtils.getInt(json, "id", 0);
        category.strName = JsonUtils.getStringOrDefault(json, "name", "");
        category.strPic = JsonUtils.getStringOrDefault(json, "pic", "");
        category.nCnt = JsonUtils.getInt(json, "cnt", 0);
        return category;
    }

    public static Song parseSong(JSONObject json) {
        Song song = new Song();
        song.nRid = JsonUtils.getInt(json, "id", 0);
        song.strName = JsonUtils.getStringOrDefault(json, "name", "");
        // Song's fields are named pic and url, without the str prefix the other models use.
        song.pic = JsonUtils.getStringOrDefault(json, "pic", "");
        song.url = JsonUtils.getStringOrDefault(json, "url", "");
        return song;
    }
}
