/*
 * Exercises the page bridge the way the game script would. Each test relaunches MainActivity
 * against the loopback server with a fresh ChannelSdk, and takes the object the view holds under
 * ViewManager.JS_INTERFACE. It then checks the scripts evaluated back into the page, Global's
 * state, and what reached QuickSDK's User and Payment singletons. Sign-in events are produced by
 * firing QuickSDK's notifiers directly. blank() lets a later reload of cindex.html be observed.
 */
package com.bratevio.gamexddgcsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.bratevio.gamexddgcsg.channelSdk.ChannelSdk;
import com.bratevio.gamexddgcsg.javascript.MyJavaScriptInterface;
import com.bratevio.gamexddgcsg.javascript.WalkJavaScriptInterface;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.utility.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The page's calls on the interface that ViewManager added, through ChannelSdk and the channel. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private String ip;
    private MyJavaScriptInterface page;

    @Before
    public void setUp() throws Exception {
        // ip is the server URL that reset put into Global.resourceIP; the expected scripts and
        // URLs embed it.
        ip = Host.reset();
        Host.launch();
        page = (MyJavaScriptInterface) Host.bridge();
    }

    /** Clears the view's URL, so that a later load of cindex.html shows. */
    private static void blank() {
        ((WebView) Host.view()).loadUrl("about:blank");
    }

    /**
     * The token is built from the uid, so a test can tell which user's session ChannelSdk kept.
     */
    private static UserInfo user(String uid, String name) {
        UserInfo user = new UserInfo();
        user.setUID(uid);
        user.setUserName(name);
        user.setToken("token-" + uid);
        return user;
    }

    private static void signIn(String uid, String name) {
        QuickSDK.getInstance().getLoginNotifier().onSuccess(user(uid, name));
    }

    /**
     * The script expected once a user has entered: the channel type and the uid joined by an
     * underscore, so uid u1 gives the channel type followed by _u1.
     */
    private static String enteredAs(String uid) {
        return "javascript: updateChannelInfo(\"" + AppConfig.getInstance().getChannelType() + "_" + uid + "\")";
    }

    /**
     * The count of login requests the channel has received; tests compare it before and after an
     * action.
     */
    private static int loginRequests() {
        return User.getInstance().getLoginRequests();
    }

    @Test
    public void gameLoadedStartsTheGameWithItsFourteenValues() {
        // start gets fourteen quoted values. With nothing saved, the name and password are empty,
        // the fourth value is resourceIP, and the eleventh is '2' on the default network.
        page.js2javaOnGameLoaded();
        assertEquals("javascript: start('','','127.0.0.1','" + ip + "','127.0.0.1','1.0.0','dajunshi_an','','0','0','2','0','TaiWanGx','0')",
                Host.lastScript());

        ConnectivityManager cm = (ConnectivityManager) Global.main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's connectivity shadow makes a connected Wi-Fi network active, and the
        // eleventh value then turns to '1'.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, true));
        page.js2javaOnGameLoaded();
        assertTrue(Host.lastScript().endsWith("'0','0','1','0','TaiWanGx','0')"));
    }

    @Test
    public void crosswalkGameLoadedKeepsEachValueOneString() {
        // Setting the flag before the launch makes createView build a XWalkView, so Host.bridge
        // returns the Crosswalk interface.
        Global.useXWalk = true;
        Host.launch();
        // A quote in the name must reach the page escaped with a backslash so the value stays one
        // JavaScript string; the Java literal doubles that backslash.
        Global.useName = "O'Neil";
        ((WalkJavaScriptInterface) Host.bridge()).js2javaOnGameLoaded();
        assertEquals("javascript: start('O\\'Neil','','127.0.0.1','" + ip + "','127.0.0.1','1.0.0','dajunshi_an','','0','0','2','0','TaiWanGx','0')",
                Host.lastScript());
    }

    @Test
    public void reloadFetchesTheVersionMapAgainAndLoadsTheIndex() {
        // Deleting the stored map proves that the reload downloaded it again rather than reusing
        // the old copy.
        File versionMap = new File(Global.main.getFilesDir(), "res/versionMap.txt");
        assertTrue(versionMap.delete());
        // blank first, so the URL check below can only pass if the reload requested cindex.html
        // again.
        blank();
        page.js2javaOnReLoad();
        Host.waitFor(() -> Global.loadIndex);
        assertTrue(versionMap.exists());
        assertEquals(ip + "cindex.html", Host.loadedUrl());
    }

    @Test
    public void savedAccountIsRestoredByTheNextStart() {
        // Saving goes through the bridge into preferences. Clearing Global.useName then shows that
        // the next launch reads the name back from storage, not from memory.
        page.js2androidSaveAccount("O'Neil", "secret");
        Global.useName = "";
        Host.launch();
        // autoLogin is set because the useName key now exists.
        assertTrue(Global.autoLogin);
        ((MyJavaScriptInterface) Host.bridge()).js2javaOnGameLoaded();
        assertTrue(Host.lastScript().startsWith("javascript: start('O\\'Neil','secret',"));
        // The twelfth value is '1' here, where a fresh start gives '0'.
        assertTrue(Host.lastScript().endsWith("'2','1','TaiWanGx','0')"));
    }

    @Test
    public void pageLogAndSharesAreWrittenToTheLog() {
        page.js2javaLog("page line");
        MyJavaScriptInterface.lineShared("l");
        MyJavaScriptInterface.faceBookShared("f");
        MyJavaScriptInterface.faceBookInviteFriends("i");
        List<String> logged = ShadowLog.getLogsForTag("MainActivity").stream().map(log -> log.msg).collect(Collectors.toList());
        assertTrue(logged.containsAll(List.of("page line", "lineShared >>>>l", "faceBookShared >>>>f", "faceBookInviteFriends >>>>i")));
    }

    @Test
    public void packageNameIsTheApps() {
        assertEquals("com.bratevio.gamexddgcsg", MyJavaScriptInterface.js2javaGetPackAgeName());
    }

    @Test
    public void channelLoginEntersTheGameAndLogsOutWhenCalledAgain() {
        // The first login call asks the channel exactly once.
        int asked = loginRequests();
        page.js2ChannelLogin();
        assertEquals(asked + 1, loginRequests());

        // A successful sign-in fills Global with the uid as account and the user name, stores the
        // token and name on ChannelSdk, enters the game in the page and shows a toast.
        signIn("u1", "Ann");
        assertEquals("u1", Global.account);
        assertEquals("Ann", Global.useName);
        assertEquals("token-u1", ChannelSdk.getInstance().hg6kw_sessionId);
        assertEquals("Ann", ChannelSdk.getInstance().hg6kw_username);
        assertEquals(enteredAs("u1"), Host.lastScript());
        assertEquals("登錄成功", ShadowToast.getTextOfLatestToast());

        // Calling login again after entering reloads the index instead of asking the channel, so
        // the request count stays at asked + 1.
        blank();
        page.js2ChannelLogin();
        assertEquals(ip + "cindex.html", Host.loadedUrl());
        assertEquals(asked + 1, loginRequests());
    }

    @Test
    public void failedOrCancelledSignInAsksAgain() {
        int asked = loginRequests();
        // A failure and a cancel each produce a fresh login request, so the two events add two.
        QuickSDK.getInstance().getLoginNotifier().onFailed("-1", "failed");
        QuickSDK.getInstance().getLoginNotifier().onCancel();
        assertEquals(asked + 2, loginRequests());
    }

    @Test
    public void switchedAccountReloadsAndTheNextLoginEntersAtOnce() {
        blank();
        // A switched account reloads the index with the new user, and the next login call enters
        // straight away without a new request.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(user("u2", "Bob"));
        assertEquals("u2", Global.account);
        assertEquals(ip + "cindex.html", Host.loadedUrl());

        int asked = loginRequests();
        page.js2ChannelLogin();
        assertEquals(asked, loginRequests());
        assertEquals(enteredAs("u2"), Host.lastScript());
    }

    @Test
    public void portraitListHoldingTheChannelTurnsLoginToPortrait() {
        // A list that does not hold the channel type leaves the orientation unspecified. A
        // comma-separated list that contains it, such as 7 followed by the type, requests portrait
        // during login.
        ChannelSdk.getInstance().SaveListPort("0");
        page.js2ChannelLogin();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, Global.main.getRequestedOrientation());

        ChannelSdk.getInstance().SaveListPort("7," + AppConfig.getInstance().getChannelType());
        page.js2ChannelLogin();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, Global.main.getRequestedOrientation());
    }

    @Test
    public void enterGameReportsTheRoleToTheChannel() {
        // Creating a role sets the create flag. A level of 'undefined' is reported as '1', and the
        // thirteen-digit creation time is stored without its last three digits.
        page.js2ChannelEnterGameLianYun("createrole", "s1", "Server 1", "r1", "Ann", "0", "undefined", "", "1700000000123");
        GameRoleInfo role = User.getInstance().getGameRoleInfo();
        assertTrue(User.getInstance().isCreateRole());
        assertEquals("s1", role.getServerID());
        assertEquals("Ann", role.getGameRoleName());
        assertEquals("1", role.getGameUserLevel());
        assertEquals("1700000000", role.getRoleCreateTime());

        // Entering a server clears the create flag, and a ten-digit time is kept as it is.
        page.js2ChannelEnterGameLianYun("enterServer", "s1", "Server 1", "r1", "Ann", "0", "12", "", "1700000000");
        role = User.getInstance().getGameRoleInfo();
        assertFalse(User.getInstance().isCreateRole());
        assertEquals("12", role.getGameUserLevel());
        assertEquals("1700000000", role.getRoleCreateTime());

        // An 'undefined' creation time is reported as '0'.
        page.js2ChannelEnterGameLianYun("enterServer", "s1", "Server 1", "r1", "Ann", "0", "12", "", "undefined");
        assertEquals("0", User.getInstance().getGameRoleInfo().getRoleCreateTime());
    }

    @Test
    public void payHandsTheOrderAndRoleToTheChannel() {
        // The amount is parsed from text into a number, the count is fixed at 1, and the role ID
        // lands on Payment's role info.
        page.js2javaStartPayTaiWan("g1", "o1", "30.5", "Server 1", "s1", "Ann", "r1", "12", "Gems", "extra");
        OrderInfo order = Payment.getInstance().getOrderInfo();
        assertEquals("g1", order.getGoodsID());
        assertEquals("o1", order.getCpOrderID());
        assertEquals("Gems", order.getGoodsName());
        assertEquals(30.5, order.getAmount(), 0);
        assertEquals(1, order.getCount());
        assertEquals("r1", Payment.getInstance().getGameRoleInfo().getGameRoleID());
    }

    @Test
    public void backKeyAsksBeforeLeaving() {
        List<String> exits = new ArrayList<>();
        // the app's notifier ends the process: the test's stands in for it
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            public void onSuccess() {
                exits.add("exit");
            }

            public void onFailed(String code, String message) {
            }
        });
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // onKeyDown returns true because MainActivity consumes Back. With the channel's exit
        // dialog turned off by reset, the app shows its own confirm dialog.
        assertTrue(Global.main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dialog).getTitle().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Cancel closes the dialog without exiting; idling the looper runs the work the click
        // posted.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(exits.isEmpty());

        Global.main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The positive button exits through the notifier, once.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, exits.size());

        // With the channel's own dialog turned on, Back exits straight through the notifier and no
        // app dialog has to be clicked.
        QuickSDK.getInstance().setShowExitDialog(true);
        Global.main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(2, exits.size());
    }

    @Test
    public void logoutSignsOutThroughTheChannel() {
        signIn("u1", "Ann");
        blank();
        // logout reloads the index, and afterwards a login call asks the channel again, unlike the
        // direct entry that follows a switched account.
        ChannelSdk.getInstance().logout("u1");
        assertEquals(ip + "cindex.html", Host.loadedUrl());

        int asked = loginRequests();
        page.js2ChannelLogin();
        assertEquals(asked + 1, loginRequests());
    }
}
