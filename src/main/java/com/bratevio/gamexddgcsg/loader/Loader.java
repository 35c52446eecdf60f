/*
 * Downloads one LoaderInfo's URL over HTTP on a background thread, either whole or one 100000-byte
 * Range chunk at a time. The same LoaderInfo object is the input, the progress value and the
 * result; loadFile updates its from, bytesLoaded, bytesTotal, buf and completeFlag fields as it
 * goes. When a task ends, the result is reported to MassLoader. If completeFlag is still false, a
 * fresh Loader continues from info.from.
 */
package com.bratevio.gamexddgcsg.loader;

import android.os.AsyncTask;
import android.util.Log;

import com.bratevio.gamexddgcsg.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class Loader extends AsyncTask<LoaderInfo, LoaderInfo, LoaderInfo> {
    private static final String TAG = "Loader";

    public void load(LoaderInfo info) {
        // The thread pool executor lets several downloads run in parallel. An AsyncTask can run
        // only once, so each chunk needs a new Loader.
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, info);
    }

    /**
     * 该方法运行在UI 线程当中
     */
    @Override
    protected void onPreExecute(){
        super.onPreExecute();
    }

    /**
     * 最后运行的方法，可以更新UI线程界面；未完成的分段下载由新的Loader继续
     */
    @Override
    protected void onPostExecute(LoaderInfo info) {
        // With no network, neither completion nor the next range is reported, and the download
        // simply stops. Its URL is released so that it can be loaded again.
        if (!NetworkUtils.hasNetwork()) {
            MassLoader.onLoadStopped(info);
            return;
        }
        // MassLoader's callback runs after every chunk, so a chunked download delivers each
        // range's bytes separately.
        MassLoader.onLoadComplete(this, info);
        // The continuing Loader is not added back to MassLoader's map, so the same URL can be
        // requested again while later chunks are still running.
        if (!info.completeFlag) new Loader().load(info);
    }

    /**
     * 这个函数在doInBackground调用publishProgress时触发，虽然调用时只有一个参数
     * 但是这里取到的是一个数组,所以要用info[0]来取值
     * @param info
     */
    @Override
    protected void onProgressUpdate(LoaderInfo... info){
        // publishProgress always passes the single shared info, so info[0] is that object.
        MassLoader.onProgressUpdate(info[0]);
    }

    /**
     * 这个方法接收的参数类型跟 AsyncTask 申明的第一个参数一致，返回值类型跟第三个参数一致
     * @param infos
     * @return
     */
    @Override
    protected LoaderInfo doInBackground(LoaderInfo... infos) {
        LoaderInfo info = infos[0];
        // With no network, no request is made and info comes back unchanged. onPostExecute checks
        // the network again and stops the download.
        if (!NetworkUtils.hasNetwork()) {
            return info;
        }
        loadFile(info);
        return info;
    }

    private void loadFile(LoaderInfo info) {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(info.url);
            conn = (HttpURLConnection) url.openConnection();
            int start = info.from;
            // A positive size means a chunked download. For example, from=0 with size=250000
            // requests bytes 0-99999, then 100000-199999, then 200000-299999; at that point
            // end=300000 >= 250000 marks it complete. With a size of 0 or less, the whole body is
            // fetched in one pass.
            if (info.size > 0) {
                Log.e(TAG, "loadFile size > 0");
                int AVG_SIZE = 100000;
                int end = start + AVG_SIZE;
                info.from = end;
                conn.setRequestProperty("Range", "bytes=" + start + "-" + (end - 1));
                if (end >= info.size) {
                    info.completeFlag = true;
                }
            } else {
                info.completeFlag = true;
            }
            conn.setRequestProperty("Cache-control", "no-cache");
            is = conn.getInputStream();

            // bytesLoaded starts at the chunk offset, so progress counts across chunks. With size
            // 0, the total is the response's Content-Length, which is -1 when the server does not
            // send one.
            info.bytesLoaded = start;
            info.bytesTotal = info.size == 0 ? conn.getContentLength() : info.size;
            publishProgress(info);

            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
                info.bytesLoaded = baos.size() + start;
                publishProgress(info);
            }

            // buf holds only this chunk's bytes, not the whole file so far.
            info.buf = baos.toByteArray();
            baos.close();
            is.close();
        } catch (Exception e) {
            Log.e(TAG, "e.printStackTrace");
            e.printStackTrace();
            // A failed request ends the download, and the callback gets a null buf, not a stale range.
            info.buf = null;
            info.completeFlag = true;
        }
        finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
