/*
 * Reads the package name from Global.main, which must already be set.
 */
package com.bratevio.gamexddgcsg.utils;

import com.bratevio.gamexddgcsg.Global;

public class GDUtils {

    public static String GetPackAgeName() {
        return Global.main.getPackageName();
    }
}
