package com.ximalaya.ting.android.opensdk.model.advertis;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves: the audio ads of a track; the stand-in player plays none.
 */
public class AdvertisList {
}
