package com.solmetec.apps.ctlaugh.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encoding of the request body posted to the app's server: Base64 of the UTF-8 text.
 */
public class ParamsCodec {

    public static String encode(String params) {
        return Base64.encodeToString(params.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
