package com.solmetec.apps.ctlaugh.config;

/**
 * Sleep timer rules: none, stop after 10/20/40 minutes, or stop after 2/5/10 tracks have ended.
 */
public enum AudioPlayMode {
    E_NO_RULE,
    E_10M,
    E_20M,
    E_40M,
    E_2S,
    E_5S,
    E_10S,
}
