package com.solmetec.apps.ctlaugh.config;

/**
 * Settings shared across the app. The ad and paging values may be replaced by the server's conf
 * answer; serverUrl is set from the server_url string resource when the app starts.
 */
public class AppConfig {
    public static String serverUrl = "";

    // Tracks per page of an album, and albums per page of a search.
    public static int playLimit = 20;

    public static boolean adEnabled = true;
    public static boolean splashAdEnabled = true;
    public static boolean insertAdEnabled = true;
    public static boolean videoAdEnabled = true;
    // Every videoCountLimit-th download asks for a reward video first.
    public static int videoCountLimit = 4;
    // Downloads let through since the last reward video; the reward video advances it too.
    public static int adLoadCount = 0;
    // Chance, in percent, that an album page opens with a full-screen ad.
    public static int randomAdPercent = 30;

    public static int vipLevel = 0;
    public static final String vipKey = "StrCtLaughVipKey";

    // Secret of the open audio SDK; left empty here.
    public static String sdkSecret = "";

    public static AudioPlayMode audioPlayMode = AudioPlayMode.E_NO_RULE;
    // Tracks that have ended since a count rule of the sleep timer was chosen.
    public static int adCounter = 0;
}
