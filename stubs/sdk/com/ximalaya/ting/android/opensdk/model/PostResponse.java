package com.ximalaya.ting.android.opensdk.model;

/**
 * Stand-in for the Ximalaya open SDK, which no registry serves: the open API's answer to a POST; code 0 is success.
 */
public class PostResponse {
    private int code;

    public int getCode() {
        return code;
    }
}
