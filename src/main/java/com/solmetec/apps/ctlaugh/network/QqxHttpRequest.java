/*
 * Runs one HTTP request with an optional disk-cache shortcut and hands results back through
 * callbacks. request stores the callbacks and flags, then loadData tries the cached body for the
 * URL before posting to the network, and caches a response only if it parses as JSON. Each
 * callback is posted to the handler from App.getHandler(), so listeners run on that handler's
 * thread. The fields are read when the response arrives, so a second request call before then
 * sends the first response to the newer callbacks.
 */
package com.solmetec.apps.ctlaugh.network;

import android.os.Handler;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.utils.CacheCallback;
import com.solmetec.apps.ctlaugh.utils.ErrorCallback;
import com.solmetec.apps.ctlaugh.utils.HttpUtils;
import com.solmetec.apps.ctlaugh.utils.KwDate;
import com.solmetec.apps.ctlaugh.utils.ResponseCallback;
import com.solmetec.apps.ctlaugh.utils.cache.DiskCache;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简单易用的http请求类
 */
public class QqxHttpRequest {
    private String url;
    private CacheCallback<JSONObject> cacheHandler;
    private ResponseCallback<JSONObject> resultHandler;
    private ErrorCallback errorHandler;
    /**
     * When true, the cache is neither read nor delivered, and the request always goes to the
     * network.
     */
    private boolean skipCache;
    /**
     * When true, a cache hit that has not expired ends the request without any network call.
     */
    private boolean cacheReturn;
    private Handler handler;
    private boolean canceled = false;

    private static String LOG_TAG = "QqxHttpRequest";

    /**
     * Taken once at construction; every delivery method posts to it.
     */
    public QqxHttpRequest(){
        handler = App.getHandler();
    }

    /**
     * The disk cache read and its JSON parse happen synchronously on the calling thread; only the
     * network call is asynchronous.
     */
    public void request(String url, CacheCallback<JSONObject> cacheHandler, boolean cacheReturn, ResponseCallback<JSONObject> resultHandler, ErrorCallback errorHandler, boolean skipCache){
        this.url = url;
        this.cacheHandler = cacheHandler;
        this.resultHandler = resultHandler;
        this.errorHandler = errorHandler;
        this.skipCache = skipCache;
        this.cacheReturn = cacheReturn;

        loadData();
    }


    /**
     * Returns whether a cache callback existed to receive the data; loadData does not use the
     * return value.
     */
    private boolean deliverCache(final JSONObject data){
        if (cacheHandler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cacheHandler.onResult(data);
                }
            });
            return true;
        }
        return false;
    }

    private void deliverResult(final JSONObject data){
        if (resultHandler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    resultHandler.onResult(data);
                }
            });
        }
    }

    private void deliverError(){
        if (errorHandler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    errorHandler.onError();
                }
            });
        }
    }

    /**
     * With cache reading enabled and a cache callback present, a stored body is parsed and
     * delivered, and the method stops there if cacheReturn is set and the entry is fresh.
     * Otherwise, including for a stale hit, the network request still goes out. For example,
     * cacheReturn=false with a valid hit gives two callbacks: cached data, then fresh data.
     */
    private void loadData(){
        if (!skipCache  && cacheHandler != null){
            byte[] result_bytes = DiskCache.getInstance().get("HTTP_DADA", url);
            if (result_bytes != null){
                try {
                    JSONObject result = new JSONObject(new String(result_bytes));
                    deliverCache(result);
                    // Expiry is checked only after delivery, so an expired entry still reaches the
                    // cache callback once before the network refresh.
                    boolean isExpire = DiskCache.getInstance().isExpired("HTTP_DADA", url);
                    if (cacheReturn && !isExpire)
                        return;
                }catch (JSONException e){
                    // A cached body that is not valid JSON is logged and treated as a miss, and
                    // the flow falls through to the network.
                    e.printStackTrace();
                }
            }
        }
        // Sent as a POST with a null body argument; the URL carries every parameter.
        HttpUtils.postText(App.getInstance(), url, null, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (canceled)
                    return;
                try {
                    // A body that is not valid JSON is not cached, and goes to the error callback.
                    JSONObject result = new JSONObject(new String(responseBody));
                    deliverResult(result);
                    // Written only after a successful parse, with a lifetime of a day.
                    DiskCache.getInstance().put("HTTP_DADA", KwDate.T_DAY, 1, url, responseBody);

                }catch (JSONException e){
                    deliverError();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any transport failure or non-success status reaches only the error callback, and
                // the cached entry is left unchanged.
                deliverError();
            }
        });
    }

}
