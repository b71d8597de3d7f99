package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * Stand-in for the TT (Pangle) ad SDK: ad services are not rebuilt here: a blank full-screen video that ends as soon as it is shown.
 */
public class TTFullScreenVideoAd {

    public void showFullScreenVideoAd(Activity activity) {
    }
}
