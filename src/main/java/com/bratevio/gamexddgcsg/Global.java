/*
 * Process-wide static settings and session state, shared by the activity, view manager, loaders
 * and page bridge: server addresses, channel, engine choice, saved login and load flags.
 */
package com.bratevio.gamexddgcsg;

import com.bratevio.gamexddgcsg.channelSdk.ChannelSdk;

public class Global {

    /**
     * Set at the start of MainActivity.onCreate; the utilities and ViewManager.post reach the
     * activity through it, so they need onCreate to have run.
     */
    public static MainActivity main;

    //渠道
    public static String channel = ChannelSdk.TaiWanGx;
    //资源服务器，resourceRep 为其路径中的目录（如 http://127.0.0.1:8080/game/ 中的 game/）
    public static String resourceIP = "http://127.0.0.1:8080/game/";
    public static String resourceRep = "game/";
    public static String serverIP = "127.0.0.1";
    public static String loginIP = "127.0.0.1";
    public static String nowVersion = "1.0.0";
    public static int wavPayFlag = 0;
    //使用 Crosswalk 视图
    public static boolean useXWalk = false;

    public static String useName = "";
    public static String passWord = "";
    public static String account = "";
    public static boolean autoLogin = false;

    public static boolean loadIndex = false;
    public static boolean pageLoaded = false;
}
