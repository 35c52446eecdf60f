/*
 * Exposes methods to the game page's JavaScript and forwards each call to ChannelSdk,
 * TaiWanShared, Global or the main activity. At startup the page signals that it has loaded, and
 * Java answers by calling the page's start() with the credentials, server addresses and flags held
 * in Global. Login, role reporting and payment calls pass their strings straight on to ChannelSdk.
 */
package com.bratevio.gamexddgcsg.javascript;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.bratevio.gamexddgcsg.Global;
import com.bratevio.gamexddgcsg.channelSdk.ChannelSdk;
import com.bratevio.gamexddgcsg.channelSdk.TaiWanShared;
import com.bratevio.gamexddgcsg.managers.ViewManager;
import com.bratevio.gamexddgcsg.utils.GDUtils;
import com.bratevio.gamexddgcsg.utils.NetworkUtils;

public class MyJavaScriptInterface {
    @JavascriptInterface
    public void js2javaOnGameLoaded() {

        // JavaScript bridge calls arrive on a WebView background thread, so the reply is posted to
        // the view before the script is evaluated.
        ViewManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The user name and password go through WalkJavaScriptInterface.jsString, and the
                // other values are placed between single quotes as they are. The network flag is 1
                // on Wi-Fi and 2 otherwise, and autoLogin becomes 1 or 0.
                final String clientUrl = "javascript: start(" + WalkJavaScriptInterface.jsString(Global.useName) + "," + WalkJavaScriptInterface.jsString(Global.passWord)  + ",'" + Global.serverIP+ "','" + Global.resourceIP + "','" + Global.loginIP+ "','" + Global.nowVersion + "','" +
                        "dajunshi_an" + "','" + "" + "','" + 0 + "','" + 0 + "','" + (NetworkUtils.isWifi()?1:2) + "','" + (Global.autoLogin ? 1:0) + "','" + Global.channel + "','"+Global.wavPayFlag+"')";
                Log.e("MainActivity", "js2javaOnGameLoaded");

                ViewManager.getInstance().evaluateJavascript(clientUrl);
            }
        });


    }
    @JavascriptInterface
    public void onBackPressed() {
        // Lets the page end the whole process directly.
        System.exit(0);
    }
    @JavascriptInterface
    public void js2javaOnReLoad() {
        // Clears Global.loadIndex before the main activity runs loadVersion again.
        Global.loadIndex = false;
        Global.main.loadVersion();
    }
    @JavascriptInterface
    public void js2androidSaveAccount(String user, String password) {
        // Updates the credentials in Global and then persists them through the main activity. Only
        // the user name is logged.
        Global.useName = user;
        Global.passWord = password;
        Global.main.saveUseInfo();
        Log.e("MainActivity","js2androidSaveAccount: "+Global.useName);
    }

    @JavascriptInterface
    public void js2javaLog(String logStr) {
        Log.e("MainActivity", logStr);
    }


    @JavascriptInterface
    public void js2ChannelLogin() {

        Log.e("MainActivity", "js2ChannelLogin: 登录");


        // ChannelSdk.login decides whether to report an account, log out or open the SDK login.
        ChannelSdk.getInstance().login(Global.channel);


    }


    @JavascriptInterface
    public void js2ChannelEnterGameLianYun(String methodName,String serverID,String serverName,String roleID,String roleName,String gameMoney,String roleLevel,String extra7,String timeStr)
    {
        Log.e("MainActivity", "js2ChannelEnterGame: 上传玩家信息");
        ChannelSdk.getInstance().enterGame(methodName,serverID,serverName,roleID,roleName,gameMoney,roleLevel,extra7,timeStr);

    }

    /**
     *
     * @param goodsID 商品id
     * @param CpOrderID 订单id
     * @param amount 商品价格
     * @param extrasParams  用户附加参数
     */
    @JavascriptInterface
    public void js2javaStartPayTaiWan(String goodsID, String CpOrderID, String amount,
                                      String serverName, String serverID,
                                      String roleName, String roleID,
                                      String roleLevel, String goodsName, String extrasParams) {

        // The server name comes before the server ID, matching the order of TaiWanPay's
        // parameters.
        ChannelSdk.getInstance().TaiWanPay(goodsID, CpOrderID, amount, serverName, serverID, roleName, roleID, roleLevel, goodsName, extrasParams);



    }

    @JavascriptInterface
    public static String js2javaGetPackAgeName()
    {
        return GDUtils.GetPackAgeName();
    }

    @JavascriptInterface
    public static void  lineShared(String messageID)
    {
        TaiWanShared.getInstance().lineShared(messageID);

    }


    @JavascriptInterface
    public static void  faceBookShared(String messageID)
    {
        TaiWanShared.getInstance().faceBookShared(messageID);

    }



    @JavascriptInterface
    public static void  faceBookInviteFriends(String messageID)
    {
        TaiWanShared.getInstance().faceBookInviteFriends(messageID);

    }








    /**
     * A shared callback that ignores the value it receives.
     */
    public static ValueCallback<String> defaultCallback = new ValueCallback<String>() {

        @Override
        public void onReceiveValue(String arg0) {
        }
    };

}
