/*
 * Exposes the methods the game page can call on the native side through the Crosswalk JavaScript
 * bridge. Most methods pass their arguments straight on to Global.main, ChannelSdk, TaiWanShared
 * or GDUtils. js2javaOnGameLoaded works the other way round: it reads the login, server and
 * channel values held in Global, quotes each with jsString, and sends them back as one call to the
 * page's start function through ViewManager.
 */
package com.bratevio.gamexddgcsg.javascript;

import android.util.Log;
import android.webkit.ValueCallback;

import com.bratevio.gamexddgcsg.Global;
import com.bratevio.gamexddgcsg.channelSdk.ChannelSdk;
import com.bratevio.gamexddgcsg.channelSdk.TaiWanShared;
import com.bratevio.gamexddgcsg.managers.ViewManager;
import com.bratevio.gamexddgcsg.utils.GDUtils;
import com.bratevio.gamexddgcsg.utils.NetworkUtils;

import org.xwalk.core.JavascriptInterface;

public class WalkJavaScriptInterface {
    /**
     * A ValueCallback that ignores the string it receives, for callers that need a callback but
     * have no use for the result.
     */
    public static ValueCallback<String> defaultCallback = new ValueCallback<String>() {
        @Override
        public void onReceiveValue(String value) {
        }
    };

    @JavascriptInterface
    public void js2javaOnGameLoaded() {
        // The call is built and evaluated inside a Runnable handed to ViewManager.post, not
        // directly in this bridge method.
        ViewManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                String platform = "dajunshi_an";
                String pfAgent = "";
                int isTest = 0;
                int isDirect = 0;
                int netType = 0;
                // netType starts at 0, but this branch always replaces it: 1 on Wi-Fi, 2
                // otherwise.
                if (NetworkUtils.isWifi()) {
                    netType = 1;
                } else {
                    netType = 2;
                }
                // Fourteen arguments go in a fixed order that start() reads by position, so a
                // value must not be inserted or reordered on only one side. Each value passes
                // through jsString, so a quote in the password cannot end its literal, and
                // autoLogin is sent as 1 or 0.
                String params = jsString(Global.useName) + "," + jsString(Global.passWord) + "," + jsString(Global.serverIP) + "," + jsString(Global.resourceIP) + "," + jsString(Global.loginIP) + "," + jsString(Global.nowVersion) +
                        "," + jsString(platform) + "," + jsString(pfAgent) + "," + jsString(isTest) + "," + jsString(isDirect) + "," + jsString(netType) + "," + jsString(Global.autoLogin?1:0) + "," + jsString(Global.channel) +
                        "," + jsString(Global.wavPayFlag);
                // The resulting text has the form javascript: start('name','pass',...,'flag').
                // Numbers reach the page as strings too, for example '2' for netType.
                String method = "javascript: start(" + params + ")";
                // the call carries the password, so it is not logged
                Log.e("MainActivity", "js2javaOnGameLoaded");
                ViewManager.getInstance().evaluateJavascript(method);
            }
        });
    }

    /**
     * Wraps the value in single quotes and escapes it for a JavaScript string literal. Backslash
     * and both quote marks get a backslash, and \n and \r become their escape letters. For example
     * O'k gives 'O\'k'. A null value turns into the text 'null'.
     */
    static String jsString(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 2);
        sb.append('\'');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029' || c == '%' || c == '<' || c == '>') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    @JavascriptInterface
    public void onBackPressed(){
        // Ends the whole process at once; no activity lifecycle callbacks run after this.
        System.exit(0);
    }

    @JavascriptInterface
    public void js2javaOnReLoad() {
        // Clears loadIndex before loadVersion starts the version check again.
        Global.loadIndex = false;
        Global.main.loadVersion();
    }

    @JavascriptInterface
    public void js2androidSaveAccount(String useName, String passWord) {
        // Both values are stored in Global before saveUseInfo persists them. The log line shows
        // only the name.
        Global.useName = useName;
        Global.passWord = passWord;
        Global.main.saveUseInfo();
        Log.e("MainActivity", "js2androidSaveAccount: " + Global.useName);
    }

    @JavascriptInterface
    public void js2javaLog(String str) {
        // Page messages are logged at error level, whatever their severity.
        Log.e("MainActivity", str);
    }

    @JavascriptInterface
    public void js2ChannelLogin() {
        Log.e("MainActivity", "js2ChannelLogin: 登录");
        // The channel id comes from Global.channel, the same value passed to start() at game load.
        ChannelSdk.getInstance().login(Global.channel);
    }

    //上传玩家信息
    @JavascriptInterface
    public void js2ChannelEnterGameLianYun(String methodName, String serverID, String serverName, String roleID,
                            String roleName, String gameMoney, String roleLevel, String extra7, String timeStr){
        Log.e("MainActivity", "js2ChannelEnterGame: 上传玩家信息");
        // All nine page values are forwarded unchanged, in the same order, to the channel SDK.
        ChannelSdk.getInstance().enterGame(methodName, serverID, serverName, roleID, roleName, gameMoney, roleLevel, extra7, timeStr);
    }

    //支付
    @JavascriptInterface
    public void js2javaStartPayTaiWan(String goodsID, String CpOrderID, String amount, String serverName, String serverID,
                                      String roleName, String roleID, String roleLevel, String goodsName, String extrasParams){
       // The ten payment values are forwarded unchanged, in the order ChannelSdk.TaiWanPay takes
       // them.
       ChannelSdk.getInstance().TaiWanPay(goodsID, CpOrderID, amount, serverName, serverID, roleName, roleID, roleLevel, goodsName, extrasParams);
    }

    //获取包名
    @JavascriptInterface
    public static String js2javaGetPackAgeName(){
        // Returns whatever GDUtils.GetPackAgeName gives.
        return GDUtils.GetPackAgeName();
    }

    //分享到line
    @JavascriptInterface
    public static void lineShared(String httpurl) {
        // The URL string goes unchanged to TaiWanShared.
        TaiWanShared.getInstance().lineShared(httpurl);
    }
    //分享到facebook
    @JavascriptInterface
    public static void faceBookShared(String httpurl){
            // The URL string goes unchanged to TaiWanShared.
            TaiWanShared.getInstance().faceBookShared(httpurl);
    }
    //通过facebook邀请好友
    @JavascriptInterface
    public static void faceBookInviteFriends(String httpurl){
        // The URL string goes unchanged to TaiWanShared.
        TaiWanShared.getInstance().faceBookInviteFriends(httpurl);
    }
}
