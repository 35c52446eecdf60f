/*
 * Carries one load's request, chunk position, progress and resulting bytes between MassLoader and
 * its callback.
 */
package com.bratevio.gamexddgcsg.loader;

public class LoaderInfo {
    public MassLoaderCallback callback;
    public int type;
    public String url;
    //分段下载：文件大小（0 为整个下载）与下一段的起点
    public int size;
    public int from;
    public boolean completeFlag;
    public int bytesLoaded;
    public int bytesTotal;
    public byte[] buf;
}
