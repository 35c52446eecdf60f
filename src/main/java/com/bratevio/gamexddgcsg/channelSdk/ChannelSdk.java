/*
 * Connects the game's web page to the channel SDK. The page's JavaScript calls come here to log
 * in, pay, report role data and exit, and the SDK callbacks registered in initQkNotifiers write
 * the account into Global and push it back to the page. The singleton keeps two flags, loginsuc
 * and changeAccoutTag, and login() reads them to choose between reporting an account, logging out
 * or starting a fresh SDK login. onCreate registers the notifiers and then initializes the SDK, so
 * it must run before any other SDK call. The lifecycle methods forward the host activity's events
 * to Sdk.
 */
package com.bratevio.gamexddgcsg.channelSdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bratevio.gamexddgcsg.Global;
import com.bratevio.gamexddgcsg.managers.ViewManager;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.quicksdk.utility.AppConfig;

public class ChannelSdk {



    public static String HG6kwan = "HG6kwanSDK";
    public static String TEST = "Test";

    public static  String YSDK = "YSDK";
    public static  String TaiWanGx ="TaiWanGx";




    /**
     * Created lazily by getInstance without synchronization; the anonymous callbacks reach the
     * hg6kw fields through getInstance() rather than through this.
     */
    private static ChannelSdk instance;

    /**
     * Set by a successful login callback. It is cleared by a logout, by an account switch, or when
     * login() consumes it to request a logout.
     */
    private boolean loginsuc = false;
    public String hg6kw_sessionId;
    public String hg6kw_username;

    /**
     * Set after a successful account switch, so the next login() reports the new account to the
     * page instead of opening the SDK login again.
     */
    private boolean changeAccoutTag = false;
    /**
     * Channel types, as text, that force portrait orientation in login(); null means no channel is
     * forced.
     */
    private String[] portraitList = null; // 竖屏设置

    //初始化
    public static void init() {
        // Only the test channel gets a fixed resource address here; other channels keep whatever
        // Global.resourceIP already holds.
        if (Global.channel == ChannelSdk.TEST) {
            Global.resourceIP = "http://192.168.28.122/";
        }


    }

    public static ChannelSdk getInstance() {
        if (instance == null) {
            instance = new ChannelSdk();

        }
        return instance;
    }

    /**
     * Splits a comma-separated list of channel types, so "12,35" becomes ["12","35"]. Null, empty
     * or "0" leaves the previous list in place, and entries are not trimmed, so " 35" would never
     * match.
     */
    public void SaveListPort(String portraits) {
        if (portraits == null || portraits.length() == 0 || portraits.equals("0")) {
            return;

        }
        Log.d("MainActivity", "横屏设置===》" + portraits);
        portraitList = portraits.split(",");

    }

    /**
     * 竖屏判断
     */
    private boolean usePortrait() {

        // With no list saved, login() leaves the orientation unchanged.
        if (portraitList == null || portraitList.length == 0) {

            return false;
        }
        // The channel type is turned into text so it can be compared with the split entries; type
        // 12 becomes "12".
        String channelT = "" + AppConfig.getInstance().getChannelType();

        for (int i = 0; i < portraitList.length; i++) {
            String portraitT = portraitList[i];

            Log.d("MainActivity", "横屏判断===》" + portraitT + ",channelT=" + channelT);
            if (portraitT.equals(channelT)) {
                return true;
            }


        }

        return false;
    }


    public void onCreate(String channel, Activity mainA) {

        initQkNotifiers();
        // The notifiers are registered first so the init result, and any later login result, has a
        // receiver.
        Sdk.getInstance().init(mainA, "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");
    }


    private void initQkNotifiers() {
        // Each setter returns the SDK object, so all six notifiers are registered in one chain.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {

            public void onSuccess() {
                Log.d("bt", "初始化成功");

            }

            public void onFailed(String arg0, String arg1) {//arg0:  错误码，arg1：错误信息
                Log.d("bt", "初始化失败:" + arg0);

            }
        }).setLoginNotifier(new LoginNotifier() {

            // Stores the UID as Global.account, the user name in Global.useName and
            // hg6kw_username, and the token in hg6kw_sessionId, then reports the account to the
            // page. A null userInfo is ignored.
            public void onSuccess(UserInfo userInfo) { /*此处开发者需要根据sdk接口文档完善对应的游戏登录
                 * 逻辑。*/
                if (userInfo != null) {
                    loginsuc = true;
                    Log.d("taiwan", "登录成功");

                    String sid = userInfo.getUID();
                    String token = userInfo.getToken();
                    Global.account = sid;
                    Global.useName = userInfo.getUserName();
                    getInstance().hg6kw_sessionId = token;
                    getInstance().hg6kw_username = Global.useName;

                    //登录成功 进入游戏
                    getInstance().OnenterGame();


                }

            }

            // Each failure, and each cancel below, calls login again at once, so the SDK login
            // keeps coming back until one succeeds.
            public void onFailed(String arg0, String arg1) {
                //arg0:  错误码，arg1：错误信息
                User.getInstance().login(Global.main);//登录失败时重新调用登录接口
            }

            public void onCancel() {
                User.getInstance().login(Global.main);//取消登录时重新调用登录接口
            }

        }).setLogoutNotifier(new LogoutNotifier() {

            // Clears the login flag and reloads the game page through ViewManager, so the page
            // starts over.
            public void onSuccess() {
                loginsuc = false;
                ViewManager.getInstance().LoadUrl();
            }

            public void onFailed(String arg0, String arg1) {
                //arg0:  错误码，arg1：错误信息

            }

        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {

            // Copies the new identity the same way a login does, sets changeAccoutTag and reloads
            // the page. When the reloaded page calls login(), it reports this account without a
            // second SDK login.
            public void onSuccess(UserInfo userInfo) {

                if (userInfo != null) {
                    loginsuc = false;
                    if (userInfo != null) {
                        changeAccoutTag = true;
                        //切换账号成功

                        Log.e("MainActivity",
                                "切换账号成功\n\rUserID:  " + userInfo.getUID() + "\n\rUserName:  "
                                        + userInfo.getUserName()
                        );
                        Global.account = userInfo.getUID();
                        Global.useName = userInfo.getUserName();
                        getInstance().hg6kw_sessionId = userInfo.getToken();
                        getInstance().hg6kw_username = Global.useName;

                        //切换账号的时候 回调到登录界面
                        ViewManager.getInstance().LoadUrl();

                    } else {//切换账号返回！没调用新的登录
                        Log.e("MainActivity", "切换账号返回！没调用新的登录");
                    }

                }
            }

            public void onFailed(String arg0, String arg1) {
                //arg0:  错误码，arg1：错误信息
            }

            public void onCancel() {
            }

        }).setPayNotifier(new PayNotifier() {//支付通知

            public void onSuccess(String arg0, String arg1, String arg2) {

                //arg0：订单号，arg1：支付结果消息
            }

            public void onFailed(String arg0, String arg1, String arg2) {

                //arg0：订单号，arg1：错误码、arg2：错误信息
            }

            public void onCancel(String arg0) {

                //arg0：订单号
            }

        }).setExitNotifier(new ExitNotifier() {//退出通知

            public void onSuccess() {

                // A successful SDK exit ends the whole process.
                System.exit(0);
            }

            public void onFailed(String arg0, String arg1) {

                //arg0:  错误码，arg1：错误信息
            }
        });
    }


    /**
     * Runs on the UI thread because it changes the activity's orientation and starts SDK screens,
     * while it is reached from the JavaScript bridge. An account switch takes priority, then an
     * existing login, then a fresh login.
     */
    public void login(String nameA) {
        //登录
        Global.main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //竖屏设置
                if (usePortrait()) {
                    Global.main.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


                }
                if (changeAccoutTag) {

                    Log.e("MainActivity", "调用登录===》login 2");
                    changeAccoutTag = false;
                    getInstance().OnenterGame();
                } else if (loginsuc) {
                    Log.e("MainActivity", "调用登录===》login3");
                    // Calling login() while already logged in logs out instead. The logout
                    // callback then reloads the page.
                    loginsuc = false;


                    User.getInstance().logout(Global.main);

                } else {

                    //登录渠道
                    User.getInstance().login(Global.main);

                }
            }
        });

    }

    /**
     * 充值
     *
     * @param goodsID      商品id
     * @param CpOrderID    订单id
     * @param amount       商品价格
     * @param extrasParams 用户附加参数
     */
    public void TaiWanPay(String goodsID, String CpOrderID, String amount, String serverNameA, String serverIDA, String gameRoleName, String gameRoleID, String gameRoleLevel, String goodsName, String extrasParams) {


        // Only the server and role fields come from the caller; the VIP level and balance are
        // fixed at "0" and the party name is empty.
        GameRoleInfo myGameRoleInfo = new GameRoleInfo();
        myGameRoleInfo.setServerID(serverIDA);
        myGameRoleInfo.setServerName(serverNameA);
        myGameRoleInfo.setGameRoleName(gameRoleName);
        myGameRoleInfo.setGameRoleID(gameRoleID);
        myGameRoleInfo.setGameUserLevel(gameRoleLevel);
        myGameRoleInfo.setVipLevel("0");
        myGameRoleInfo.setGameBalance("0");
        myGameRoleInfo.setPartyName("");

        OrderInfo myOrderInfo =new OrderInfo();

        myOrderInfo.setCpOrderID(CpOrderID);
        myOrderInfo.setGoodsName(goodsName);
        myOrderInfo.setCount(1);
        // The count is fixed at 1, and the amount is parsed as a float, so "6.00" becomes 6.0. A
        // non-numeric amount throws NumberFormatException and null throws NullPointerException
        // before any payment starts.
        myOrderInfo.setAmount(Float.parseFloat(amount));
        myOrderInfo.setGoodsID(goodsID);
        myOrderInfo.setExtrasParams(extrasParams);

      // The payment opens on Global.main, and its outcome is delivered to the PayNotifier
      // registered in initQkNotifiers.
      Payment.getInstance().pay(Global.main,myOrderInfo,myGameRoleInfo);



        Log.d("bt", "充值===》:" + "goodsName:" + goodsName + ",productId=" + goodsID + ",cost=" + amount + ",orderid=" + CpOrderID + ",notifyURL="
                   + extrasParams);

    }

    private void OnenterGame() {
        Log.e("MainActivity", "LoginCheck result:" + "已验证成功登录");

        // Builds a call to the page's updateChannelInfo with the channel type and account joined
        // by "_". For example, type 12 and account "abc" give updateChannelInfo("12_abc").
        String str = "javascript: updateChannelInfo(\"" + AppConfig.getInstance().getChannelType() + "_" + Global.account
                + "\")";

        Log.e("MainActivity", "javascript: updateChannelInfo    " + str);
        ViewManager.getInstance().evaluateJavascript(str);

        Toast.makeText(Global.main, "登錄成功", Toast.LENGTH_SHORT).show();

    }


    public void logout(String arg0) {

        //注销
        User.getInstance().logout(Global.main);
    }


    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(Global.main,requestCode, resultCode, data);


        // Always returns true, whatever the SDK did with the result.
        return true;
    }

    /**
     * onConfigurationChanged, onSaveInstanceState and onRequestPermissionsResult do nothing; the
     * other hooks pass the given activity to Sdk.
     */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onNewIntent(Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
    }

    public void onStop(Activity maindA) {

        Sdk.getInstance().onStop(maindA);
    }

    public void onStart(Activity mainA) {

        Sdk.getInstance().onStart(mainA);

    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume(Activity mainA) {
        Sdk.getInstance().onResume(mainA);
    }

    public void onRestart(Activity mainA) {

        Sdk.getInstance().onRestart(mainA);
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    }

    public void onPause(Activity mainA) {

        Sdk.getInstance().onPause(mainA);
    }

    public void onDestroy(Activity mainA) {
        Sdk.getInstance().onDestroy(mainA);
    }


    /**
     * 退出应用，渠道没有自己的退出界面时由游戏弹出退出确认框
     */
    public void exit() {
        //渠道自带退出框时直接调用sdk退出
        if (QuickSDK.getInstance().isShowExitDialog()) {
            // The channel shows its own exit dialog, so the SDK is called directly.
            Sdk.getInstance().exit(Global.main);
        } else {//否则由游戏弹出退出确认框
            // The game's own confirmation dialog. "取消" has no listener and only dismisses it; "确定"
            // calls the SDK exit, whose success callback ends the process.
            new AlertDialog.Builder(Global.main).setTitle("退出").setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            Sdk.getInstance().exit(Global.main);
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }


    /**
     * 上报角色信息
     * <p>
     * - methodName 为 "createrole" 时标识角色创建
     * - roleLevel: 角色游戏等级，为空时默认设为1
     * - timeStr: 角色创建时间，为空时默认设为0，毫秒值会转换为秒
     */
    public void enterGame(String methodName, String serverID, String serverName, String roleID, String roleName, String gameMoney, String roleLevel, String extra7, String timeStr) {


        if (gameMoney == null || gameMoney.length() == 0 || gameMoney.equals("0") || gameMoney.equals("undefined")) {

            if (methodName.equals("createrole")) {

            }


        }
        // A missing level or "undefined" becomes level "1".
        if (roleLevel == null || roleLevel.length() == 0 || roleLevel.equals("undefined")) {
            roleLevel = "1";
        }
        // A missing time or "undefined" becomes "0", so parseLong below does not fail on those.
        // Any other non-numeric text still throws.
        if (timeStr == null || timeStr.length() == 0 || timeStr.equals("undefined")) {
            timeStr = "0";
        }

        // Only the exact string "createrole" marks a creation; a null methodName has already
        // thrown at the gameMoney check.
        boolean createRole = methodName.equals("createrole");

        long passTime = Long.parseLong(timeStr);

        //返回的可能是毫秒值，需要转换为秒
        if (passTime / 1000000000 > 10) {
            // A time whose quotient by 1,000,000,000 is above 10 is treated as milliseconds. For
            // example, 1,700,000,000,000 gives 1700, so it becomes 1,700,000,000; a seconds value
            // of 1,700,000,000 gives 1 and is kept.
            passTime = passTime / 1000;
        }
        // Apart from the server, role, level and creation time, every field is set to a fixed
        // constant.
        GameRoleInfo myGameRoleInfo = new GameRoleInfo();
        myGameRoleInfo.setServerID(serverID);//角色所在服务器ID,必填
        myGameRoleInfo.setServerName(serverName);//角色所在服务器名，必填
        myGameRoleInfo.setGameRoleName(roleName);//角色名，必填
        myGameRoleInfo.setGameRoleID(roleID);//角色id，必填
        myGameRoleInfo.setGameUserLevel(roleLevel);//角色等级，必填
        myGameRoleInfo.setVipLevel("0");//vip等级，必填
        myGameRoleInfo.setGameBalance("0");//角色游戏货币，必填
        myGameRoleInfo.setPartyName("无");//工会或帮派名称，必填
        myGameRoleInfo.setRoleCreateTime("" + passTime);
        myGameRoleInfo.setPartyId("0");
        myGameRoleInfo.setGameRoleGender("男");
        myGameRoleInfo.setGameRolePower("1");
        myGameRoleInfo.setPartyRoleId("1");
        myGameRoleInfo.setPartyRoleName("无");
        myGameRoleInfo.setProfessionId("1");
        myGameRoleInfo.setProfession("法师");
        myGameRoleInfo.setFriendlist("无");//游戏好友列表

        // The createRole flag tells the SDK whether this report is a role creation or an ordinary
        // role update.
        User.getInstance().setGameRoleInfo(Global.main, myGameRoleInfo, createRole);
    }


}
