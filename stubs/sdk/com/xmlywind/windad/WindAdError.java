package com.xmlywind.windad;

/**
 * Stand-in for the Sigmob (WindAd) ad SDK: ad services are not rebuilt here: why an ad failed.
 */
public class WindAdError {
    private final String message;

    public WindAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
