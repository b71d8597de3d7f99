/*
 * Reports playback, video and download events and album visits to remote services without
 * returning anything to the caller. logPlay, logVideo and logDown share one pattern:
 * ApiUrls.buildLogUrl builds the URL from an event type and resource id, then a new QqxHttpRequest
 * sends it with cache, response and error callbacks that only write to the Android log.
 * uploadAlbumBrowse instead goes through the audio SDK's CommonRequest, sending the device
 * identifier with one browse record, and prints the outcome to standard output.
 */
package com.solmetec.apps.ctlaugh.utils;

import android.support.annotation.Nullable;
import android.util.Log;

import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.network.ApiUrls;
import com.solmetec.apps.ctlaugh.network.QqxHttpRequest;
import com.solmetec.apps.ctlaugh.network.URL_TYPE;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PostResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogReporter {
    public static void logPlay(long n_rid) {
        String str_url = ApiUrls.buildLogUrl(URL_TYPE.E_LOG_PLAY, n_rid);

        // A fresh request object is made for each call; the two boolean arguments are passed as
        // false and true the same way in all three log methods.
        QqxHttpRequest request = new QqxHttpRequest();
        request.request(str_url, new CacheCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject data) {
            	Log.i("log play cache", data.toString());
            }
        }, false, new ResponseCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject data) {
            	Log.i("log play", data.toString());
            }
        }, new ErrorCallback() {
            @Override
            public void onError() {
            	Log.i("log play", "error");
            }
        }, true);        
    }
    
    public static void logVideo(long n_rid) {
        String str_url = ApiUrls.buildLogUrl(URL_TYPE.E_LOG_VIDEO, n_rid);

        QqxHttpRequest request = new QqxHttpRequest();
        // Same flow as logPlay with the video event type.
        request.request(str_url, new CacheCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject data) {
            	Log.i("log play cache", data.toString());
            }
        }, false, new ResponseCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject data) {
            	Log.i("log play", data.toString());
            }
        }, new ErrorCallback() {
            @Override
            public void onError() {
            	Log.i("log play", "error");
            }
        }, true);        
    }
    
    public static void logDown(long n_rid) {
        String str_url = ApiUrls.buildLogUrl(URL_TYPE.E_LOG_DOWN, n_rid);

        QqxHttpRequest request = new QqxHttpRequest();
        // Same flow as logPlay with the download event type.
        request.request(str_url, new CacheCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject data) {
            	Log.i("log down cache", data.toString());
            }
        }, false, new ResponseCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject data) {
            	Log.i("log down", data.toString());
            }
        }, new ErrorCallback() {
            @Override
            public void onError() {
            	Log.i("log down", "error");
            }
        }, true);        
    }
    
    /**
     * 上传访问记录
     */
    public static void uploadAlbumBrowse(int n_xid) {
    	//设备的唯一标识
    	Map<String, String> params = new HashMap<>();
    	params.put("device_id", App.getOaid());
    	
    	//记录专辑ID和访问时间
    	Map<String, String> browse_map = new HashMap<>();
    	browse_map.put("album_id", "" + n_xid);
    	browse_map.put("browse_at", "" + System.currentTimeMillis());
    	// The inner map is stored as its toString text, in the {key=value, key=value} form, with
    	// the key order left to HashMap; browse_at is the current time in epoch milliseconds.
    	params.put("browse_records", browse_map.toString());
    	
    	//上传访问记录
    	CommonRequest.albumBrowseRecords(params, new IDataCallBack<PostResponse>(){
    		
			@Override
			public void onSuccess(@Nullable PostResponse postResponse) {
				System.out.println("up album browse success!!!");
			}

			@Override
			public void onError(int i, String s) {
				System.out.println("up album browse fail!!!");
			}
		});
    }
}
