package com.ximalaya.ting.android.sdkdownloader.c;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves: an album with downloaded tracks. b: album id, c: title, d: cover, f: number of tracks.
 */
public interface a_2 {
    long b();

    String c();

    String d();

    int f();
}
