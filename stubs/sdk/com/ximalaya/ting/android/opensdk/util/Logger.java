package com.ximalaya.ting.android.opensdk.util;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.constants.ConstantsOpenSdk;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves: the SDK's log, written only in debug.
 */
public class Logger {

    public static void log(String message) {
        if (ConstantsOpenSdk.isDebug) {
            Log.i("XmSdk", message);
        }
    }
}
