package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the TT (Pangle) ad SDK: ad services are not rebuilt here. Set-up always succeeds; the ads it hands out are blank.
 */
public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static boolean init(Context context, String appId) {
        return true;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
