package com.ximalaya.ting.android.opensdk.model.advertis;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves: an audio ad; the stand-in player plays none.
 */
public class Advertis {
}
