/*
 * Keeps a registry of pending network downloads keyed by URL, starts a Loader for each new one,
 * and turns finished loads into callbacks. A JSON load gives its callback a String, and a
 * BYTEARRAY load gives it the LoaderInfo.
 */
package com.bratevio.gamexddgcsg.loader;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MassLoader {
    private static final String TAG = "MassLoader";

    public static final int JSON = 1;
    public static final int BYTEARRAY = 2;

    /**
     * Pending downloads by URL. An entry is added by load and removed by onLoadStopped.
     */
    private static HashMap<String, LoaderInfo> infos = new HashMap<String, LoaderInfo>();
    /**
     * URLs whose Loader has already been started, so start does not launch them twice.
     */
    private static List<String> hasStart = new ArrayList<String>();

    public static LoaderInfo load(Integer type, String url, MassLoaderCallback callback){
        // A URL that is already pending is rejected with null. Once its load completes or stops,
        // the same URL can be loaded again.
        if (infos.containsKey(url)) {
            Log.e(TAG, "load: 资源包出错，重复url = " + url);
            return null;
        }
        LoaderInfo info = new LoaderInfo();
        info.callback = callback;
        info.type = type;
        info.url = url;
        infos.put(url, info);

        start();
        return info;
    }

    public static void onProgressUpdate(LoaderInfo info) {
        info.callback.onProgressUpdate(info);
    }

    public static void onLoadStopped(LoaderInfo info) {
        infos.remove(info.url);
        hasStart.remove(info.url);
    }

    public static void onLoadComplete(Loader loader, LoaderInfo info) {
        // The URL is released before the callback runs, so the callback may load the same URL
        // again.
        onLoadStopped(info);

        // A type other than JSON or BYTEARRAY releases the URL but fires no callback.
        if (info.type == JSON) {
            // The bytes are decoded with the platform default charset; a failed load gives null.
            String res = info.buf == null ? null : new String(info.buf);
            info.callback.onLoaded(res);
        }
        else if (info.type == BYTEARRAY) {
            info.callback.onLoaded(info);
        }
    }

    private static void start(){
        if (infos.isEmpty()) {
            return;
        }
        // Every load call runs start right after adding its URL, and finished URLs leave both
        // collections. So the loop finds only that one unstarted key, and the single Loader is
        // started once.
        Loader loader = new Loader();
        for (String key : infos.keySet()) {
            if (!hasStart.contains(key)){
                loader.load(infos.get(key));
                hasStart.add(key);
            }
        }
    }
}
