/*
 * Builds request URLs for the configured server and a JSON body of client identity fields. List,
 * log and search URLs all target query.php, with an act parameter chosen from the URL_TYPE passed
 * in. Types a method has no branch for yield null, so callers must pass a type that the matching
 * method handles.
 */
package com.solmetec.apps.ctlaugh.network;

import com.google.gson.Gson;
import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.config.AppConfig;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ApiUrls {

    /**
     * param goes into id, or into type for E_CATEGORY, and page goes into pn with a fixed page
     * size of 30. E_HOTKEY and E_CONFIG ignore both param and page, and E_CATEGORY ignores page.
     * For example, E_VIDEO_LIST with 42 and 2 gives query.php?act=vlist&id=42&pn=2&pc=30, while
     * E_SEARCH and the log types return null.
     */
    public static String buildListUrl(URL_TYPE urlType, long param, int page){
        switch (urlType){
            case E_ALBUM_LIST:
                return AppConfig.serverUrl+"query.php?act=alist&id="+param+"&pn="+page+"&pc=30";
            case E_CATEGORY:
                return AppConfig.serverUrl+"query.php?act=cates&type="+param;
            case E_VIDEO_LIST:
                return AppConfig.serverUrl+"query.php?act=vlist&id="+param+"&pn="+page+"&pc=30";
            case E_HOTKEY:
                return AppConfig.serverUrl+"query.php?act=hotkeys";
            case E_CONFIG:
                return AppConfig.serverUrl+"query.php?act=conf";
            default:
                return null;
        }
    }

    /**
     * The keyword is UTF-8 URL-encoded, and the page size comes from AppConfig.playLimit rather
     * than the fixed 30. If encoding throws, including for a null keyword, the exception is
     * swallowed and the empty string is returned.
     */
    public static String buildSearchUrl(String search, int page){
        String str_search_url = "";
        try{
            str_search_url = AppConfig.serverUrl+"query.php?act=search&key="+URLEncoder.encode(search, "UTF-8")+"&pn="+page+"&pc="+AppConfig.playLimit;
        }catch (Exception e){
        }
        return str_search_url;
    }

    /**
     * Play and download logs share act=logplay with aid and differ only in type, while video logs
     * use act=vplay with rid; any other type returns null.
     */
    public static String buildLogUrl(URL_TYPE type, long id){
        switch (type){
            case E_LOG_PLAY:
                return AppConfig.serverUrl+"query.php?act=logplay&aid="+id+"&type=play";
            case E_LOG_DOWN:
                return AppConfig.serverUrl+"query.php?act=logplay&aid="+id+"&type=down";
            case E_LOG_VIDEO:
                return AppConfig.serverUrl+"query.php?act=vplay&rid="+id;
            default:
                return null;

        }
    }

    /**
     * prod and pkgName get the same channel-and-version string. The map is serialized to a flat
     * JSON object, and HashMap gives no fixed key order.
     */
    public static String buildPostParams(){
        Gson gson = new Gson();
        Map<String, String> map_post = new HashMap<String, String>();
        map_post.put("prod", "CtLaugh_"+App.getChannel()+"_"+App.getVersionName());
        map_post.put("auth", "YOUR_AUTH_KEY");
        map_post.put("isAr", "1");
        map_post.put("channel", App.getChannel());
        map_post.put("pkgName", "CtLaugh_"+App.getChannel()+"_"+App.getVersionName());
        return gson.toJson(map_post);
    }
}
