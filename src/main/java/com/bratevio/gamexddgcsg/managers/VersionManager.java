package com.bratevio.gamexddgcsg.managers;

import android.util.Log;

import com.bratevio.gamexddgcsg.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * versionMap holds the current list and localMap the versions already stored on the device. A file
 * needs fetching when the two differ.
 */
public class VersionManager {
    public static HashMap<String, String> versionMap;
    private static HashMap<String, String> localMap;
    private static String versionTxtData;
    private static final Object mapLock = new Object();
    /**
     * With null bytes, the stored or bundled versionMap.txt is used. Otherwise the new bytes are
     * written to disk first and then parsed. Both maps are rebuilt under the lock.
     */
    public static void init(byte[] bytes) {
        synchronized (mapLock) {
            versionMap = new HashMap<>();
            localMap = new HashMap<>();

            if (bytes == null) {
                bytes = ResManager.getRes("/versionMap.txt");
                Log.e("MainActivity", "getVersionMap:" + bytes.length);
            } else {
                String storgePath = ResManager.resPath + "/versionMap.txt";
                FileUtils.writeFile(new File(storgePath), bytes);
                Log.e("MainActivity", "loadVersionMap:" + bytes.length);
            }
            readVersion(bytes, versionMap);

            byte[] bytes2 = ResManager.getRes("/localMap.txt");
            // The raw local text is kept so that updateVersion can append to it.
            versionTxtData = readVersion(bytes2, localMap);
            Log.e("MainActivity", "readLocalMap:" + bytes2.length);

            Log.e("MainActivity", "VersionManager.init:" + Thread.currentThread().getId());
        }
    }

    public static String getVersion(String url) {
        // The leading slash is dropped so the key matches entries in the map files.
        if (url.indexOf("/") == 0) url = url.replaceFirst("/", "");
        String newV = "";
        String oldV = "";
        synchronized (mapLock) {
            if (versionMap != null && !versionMap.isEmpty()) {
                newV = getValue(versionMap, url);
                oldV = getValue(localMap, url);
                Log.e("MainActivity", "getVersion:" + url + " -- " + oldV + "," + newV);
            }
        }

        // Returns "" when the local and current versions match, including when both are missing or
        // versionMap is still empty. A non-empty result is the version to fetch.
        if (newV.equals(oldV)) return "";
        return newV;
    }

    public static void updateVersion(String url, String version) {
        // An empty version is ignored and never recorded.
        if (version.equals("")) {
            return;
        }

        synchronized (mapLock) {
            // For a known key, the text is rebuilt from the map so the old line is replaced. A new
            // key only appends one line, after a line break if the text lacks a final one. The whole
            // file is rewritten on every call.
            boolean needUpdate = localMap.containsKey(url);
            localMap.put(url, version);
            if (needUpdate) {
                Iterator<Map.Entry<String, String>> it = localMap.entrySet().iterator();
                versionTxtData = "";
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    String key = entry.getKey();
                    String v = entry.getValue();
                    versionTxtData += key + " " + v + "\n";
                }
            } else {
                if (!versionTxtData.isEmpty() && !versionTxtData.endsWith("\n")) versionTxtData += "\n";
                versionTxtData += url + " " + version + "\n";
            }

            String versionPath = ResManager.resPath + "/localMap.txt";
            byte[] bytes = versionTxtData.getBytes();
            FileUtils.writeFile(new File(versionPath), bytes);
            Log.e("MainActivity", versionPath + "  " + bytes.length);
        }
    }

    /**
     * Each line has the form "path version" with a single space, and carriage returns are
     * stripped. For example, "a/b.png 12" maps a/b.png to 12. A line without a space, such as a
     * blank one, is skipped. Empty input returns "" and leaves the map unchanged.
     */
    private static String readVersion(byte[] bytes, HashMap<String, String> map) {
        String read = new String(bytes);
        if (bytes.length == 0){
            return "";
        }
        String[] strs = read.split("\\n");
        for (int i = 0; i < strs.length; i++) {
            String s = strs[i];
            s = s.replaceAll("\r|\n", "");
            String[] ss = s.split(" ");
            if (ss.length < 2) continue;
            map.put(ss[0], ss[1]);
        }
        return read;
    }

    private static String getValue(HashMap<String, String> map, String key) {
        if (map.containsKey(key)) {
            return map.get(key);
        }
        return "";
    }
}
