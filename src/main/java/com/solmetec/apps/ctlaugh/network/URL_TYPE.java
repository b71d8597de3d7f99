/*
 * Selects which request ApiUrls builds; each builder handles only some of these constants.
 */
package com.solmetec.apps.ctlaugh.network;

public enum URL_TYPE {
    E_ALBUM_LIST,
    E_CATEGORY,
    E_VIDEO_LIST,
    E_SEARCH,
    E_HOTKEY,
    E_CONFIG,
    E_LOG_PLAY,
    E_LOG_VIDEO,
    E_LOG_DOWN,
}
