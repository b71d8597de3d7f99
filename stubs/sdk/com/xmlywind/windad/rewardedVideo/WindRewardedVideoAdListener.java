/*
 * The stub ad never calls onVideoAdClicked, onVideoAdPreLoadFail, onVideoAdLoadError or
 * onVideoAdPlayError.
 */
package com.xmlywind.windad.rewardedVideo;

import com.xmlywind.windad.WindAdError;

/**
 * Stand-in for the Sigmob (WindAd) ad SDK: ad services are not rebuilt here.
 */
public interface WindRewardedVideoAdListener {
    void onVideoAdLoadSuccess(String placementId);

    void onVideoAdPreLoadSuccess(String placementId);

    void onVideoAdPreLoadFail(String placementId);

    void onVideoAdPlayEnd(String placementId);

    void onVideoAdPlayStart(String placementId);

    void onVideoAdClicked(String placementId);

    void onVideoAdClosed(WindRewardInfo info, String placementId);

    void onVideoAdLoadError(WindAdError error, String placementId);

    void onVideoAdPlayError(WindAdError error, String placementId);
}
