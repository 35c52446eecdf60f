/*
 * Static, blocking helpers that fetch resource bytes. getRes prefers a file under resPath and
 * otherwise falls back to the bundled assets. The network methods fetch a whole URL, its
 * Content-Length, or one byte range. They return their result in data[0] of a caller-supplied
 * array and leave it unchanged on failure, so callers should pre-fill or check it.
 */
package com.bratevio.gamexddgcsg.managers;

import android.content.res.AssetManager;
import android.util.Log;

import com.bratevio.gamexddgcsg.Global;
import com.bratevio.gamexddgcsg.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ResManager {
    private static final String TAG = "ResManager";

    /**
     * Directory prefix for downloaded resources. Paths are appended without a separator, so they
     * must begin with '/'.
     */
    public static String resPath;

    /**
     * Example: "/versionMap.txt" reads resPath + "/versionMap.txt" if that file exists, otherwise
     * the asset "versionMap.txt". The method never returns null; if both reads fail the array is
     * empty, and a read that fails partway returns the bytes read so far.
     */
    public static byte[] getRes(String path) {
        InputStream input;
        ByteArrayOutputStream ba = new ByteArrayOutputStream();
        String storgePath = resPath + path;
        if (FileUtils.isFileExist(storgePath)){
            try{
                File file = new File(storgePath);
                FileInputStream is = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer)) != -1) {
                    ba.write(buffer, 0, length);
                }

                is.close();
                Log.d(TAG, "read ok:" + path);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            AssetManager assetManager = Global.main.getAssets();
            byte[] buffer = new byte[1024];
            // Drops the leading '/' because asset paths are relative to the assets root.
            path = path.substring(1);
            try{
                input = assetManager.open(path);
                int length;
                while ((length = input.read(buffer)) != -1) {
                    ba.write(buffer, 0, length);
                }

                input.close();
                Log.d(TAG, "asset ok:" + path);
            }catch (Exception e){
                Log.d(TAG, "asset fail:" + path);
            }
        }
        return ba.toByteArray();
    }

    /**
     * Fetches the whole body with caching disabled. data[0] is set to a byte[] only if the full
     * read succeeds.
     */
    public static void loadFile(String fileUrl, Object[] data) {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(fileUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Cache-control", "no-cache");
            is = conn.getInputStream();

            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }

            data[0] = baos.toByteArray();
            baos.close();
            is.close();
        } catch (Exception e) {
            Log.e(TAG, "e.printStackTrace" + e.getMessage());
            e.printStackTrace();
        }
        finally {
            if (conn != null) conn.disconnect();
        }
    }

    public static void getLoadFileSize(String fileUrl, Object[] data) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(fileUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Asks for an uncompressed body so the reported Content-Length is the real byte count.
            // data[0] gets an Integer, which is -1 if the length is unknown.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            data[0] = conn.getContentLength();
        } catch (Exception e) {
            Log.e(TAG, "e.printStackTrace");
            e.printStackTrace();
        }
        finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Fetches one range synchronously. For example, start=200000, AVG_SIZE=100000 and size=250000
     * request bytes 200000-299999, and data[0] gets the bytes the server sends back. When start >=
     * size, nothing is requested and data[0] is left as it was; the caller advances start itself.
     */
    public static void loadFile(String fileUrl, int start, int AVG_SIZE, int size, Object[] data) {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(fileUrl);
            conn = (HttpURLConnection) url.openConnection();
            if (size > start) {
                int end = start + AVG_SIZE;
                Log.e("synchronized loadFile", fileUrl + " " + start + "  " + end  + "  " + size);
                conn.setRequestProperty("Range", "bytes=" + start + "-" + (end - 1));

                conn.setRequestProperty("Cache-control", "no-cache");
                is = conn.getInputStream();

                baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, length);
                }

                data[0] = baos.toByteArray();
                baos.close();
                is.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "e.printStackTrace");
            e.printStackTrace();
        }
        finally {
            if (conn != null) conn.disconnect();
        }
    }
}
