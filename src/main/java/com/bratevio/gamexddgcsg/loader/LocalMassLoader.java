/*
 * Starts one LocalLoader per request and returns its LoaderInfo at once. The caller's onLoaded
 * receives that same info when the background read finishes; duplicate URLs are not tracked.
 */
package com.bratevio.gamexddgcsg.loader;

import android.util.Log;

public class LocalMassLoader {
    private static final String TAG = "LocalMassLoader";

    public static final int ASSETS = 1;
    public static final int SD = 2;

    public static LoaderInfo load(int type, String url, MassLoaderCallback callback){
        LoaderInfo info = new LoaderInfo();
        info.callback = callback;
        info.type = type;
        info.url = url;

        LocalLoader loader = new LocalLoader();
        loader.load(info);

        return info;
    }

    public static void onLoadComplete(LocalLoader loader, LoaderInfo info) {
        Log.e(TAG, "onLoadComplete: " + info.url + " " + (info.buf == null ? -1 : info.buf.length));
        info.callback.onLoaded(info);
    }
}
