package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves: the application context the SDK was set up with.
 */
public class Utils {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }
}
