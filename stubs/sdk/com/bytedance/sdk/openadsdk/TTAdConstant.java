package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the TT (Pangle) ad SDK: ad services are not rebuilt here.
 */
public class TTAdConstant {
    public enum RitScenes {
        CUSTOMIZE_SCENES,
    }
}
