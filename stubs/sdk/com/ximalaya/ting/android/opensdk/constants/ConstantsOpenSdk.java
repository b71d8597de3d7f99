package com.ximalaya.ting.android.opensdk.constants;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves: whether the SDK logs.
 */
public class ConstantsOpenSdk {
    public static boolean isDebug = false;
}
