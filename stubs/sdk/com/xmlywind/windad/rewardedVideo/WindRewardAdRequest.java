package com.xmlywind.windad.rewardedVideo;

import java.util.Map;

/**
 * Stand-in for the Sigmob (WindAd) ad SDK: ad services are not rebuilt here.
 */
public class WindRewardAdRequest {
    final String placementId;

    public WindRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
