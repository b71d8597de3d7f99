/*
 * Sends POST requests through one shared asynchronous HTTP client, which a static block sets to a
 * 10-second timeout. postText builds its body from ApiUrls.buildPostParams encoded by ParamsCodec
 * and wraps it as a UTF-8 string entity. It returns the RequestHandle, and the response goes to
 * the given handler.
 */
package com.solmetec.apps.ctlaugh.utils;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import com.solmetec.apps.ctlaugh.network.ApiUrls;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.StringEntity;

/**
 *
 * 说明：用于请求API接口
 */
public class HttpUtils {

    private static com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();

    static {
        httpClient.setTimeout(10000);
    }

    public static RequestHandle postText(Context context, String str_url, RequestParams params, com.loopj.android.http.AsyncHttpResponseHandler httpRespHandler) {
        HttpEntity entity = new StringEntity(ParamsCodec.encode(ApiUrls.buildPostParams()), "UTF-8");
        return httpClient.post(context,str_url,entity, " text/plain",httpRespHandler);

    }
}
