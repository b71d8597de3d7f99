package com.xmlywind.windad;

/**
 * Stand-in for the Sigmob (WindAd) ad SDK: ad services are not rebuilt here.
 */
public class WindAdOptions {
    public WindAdOptions(String appId, String appKey, boolean usePersonalizedAdvertising) {
    }
}
