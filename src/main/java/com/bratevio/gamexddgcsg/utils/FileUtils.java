/*
 * File helpers used when caching downloaded resources.
 */
package com.bratevio.gamexddgcsg.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

    /**
     * 写入文件，缺少的目录会被创建，已有的文件被替换
     */
    public static void writeFile(File file, byte[] data) {
        // Parent folders are created first. A failed write is logged and not thrown, so callers
        // cannot tell it happened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (Exception e) {
            Log.e("FileUtils", "writeFile fail:" + file);
        }
    }

    public static boolean isFileExist(String path) {
        // Returns false for a directory as well as for a missing path.
        return new File(path).isFile();
    }
}
