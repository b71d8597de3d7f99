package com.xmlywind.windad.rewardedVideo;

/**
 * Stand-in for the Sigmob (WindAd) ad SDK: ad services are not rebuilt here: how a reward video ended.
 */
public class WindRewardInfo {
    private final boolean complete;

    WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
