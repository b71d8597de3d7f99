package com.xmlywind.windad;

import android.content.Context;

/**
 * Stand-in for the Sigmob (WindAd) ad SDK: ad services are not rebuilt here.
 */
public class WindAds {
    private static final WindAds INSTANCE = new WindAds();

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public void setDebugEnable(boolean enable) {
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        return true;
    }
}
