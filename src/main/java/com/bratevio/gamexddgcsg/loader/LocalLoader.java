/*
 * Reads a file into memory on a background thread and hands the filled LoaderInfo to
 * LocalMassLoader.onLoadComplete. info.type decides whether info.url is an asset path inside the
 * APK or a path on the file system.
 */
package com.bratevio.gamexddgcsg.loader;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.bratevio.gamexddgcsg.Global;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

class LocalLoader extends AsyncTask<LoaderInfo, Integer, LoaderInfo> {
    private static final String TAG = "LocalLoader";

    public void load(LoaderInfo info) {
        // Runs on the thread pool executor, so several local reads can run in parallel.
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, info);
    }

    @Override
    protected void onPostExecute(LoaderInfo info) {
        Log.e(TAG, "onPostExecute: " + info.url);
        // The callback runs even when the read failed, so callers must handle a missing buf.
        LocalMassLoader.onLoadComplete(this, info);
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
    }

    @Override
    protected LoaderInfo doInBackground(LoaderInfo... infos) {
        LoaderInfo info = infos[0];
        loadFile(info);
        return info;
    }

    private void loadFile(LoaderInfo info) {
        Log.e(TAG, "loadFile: " + info.url);
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // A type other than ASSETS or SD reads nothing and leaves buf untouched.
            if(info.type == LocalMassLoader.ASSETS) {
                AssetManager assetManager = Global.main.getAssets();
                byte[] buffer = new byte[1024];
                is = assetManager.open(info.url);
                int length;
                while ((length = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, length);
                }
                info.buf = baos.toByteArray();
                is.close();
            }
            else if(info.type == LocalMassLoader.SD) {
                File file = new File(info.url);
                is = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, length);
                }

                info.buf = baos.toByteArray();
                is.close();
            }
            baos.close();
        } catch (Exception e) {
            // On an I/O error, buf is not assigned here, and the task still returns info to
            // onPostExecute.
            e.printStackTrace();
        }
    }
}
