/*
 * Receives a loader's progress updates and then its final result.
 */
package com.bratevio.gamexddgcsg.loader;

public interface MassLoaderCallback {
    /**
     * JSON 加载得到 String，BYTEARRAY 与本地加载得到 LoaderInfo
     */
    void onLoaded(Object data);

    void onProgressUpdate(LoaderInfo info);
}
