/*
 * Creates and drives the single game view. Global.useXWalk chooses between a Crosswalk view and
 * the platform WebView, and each gets its own resource client and script interface, registered
 * under the same name. LoadUrl and evaluateJavascript test the same flag again, so it must keep
 * the value it had at createView; otherwise they reach the field that was never set. The index
 * page is always resourceIP plus cindex.html.
 */
package com.bratevio.gamexddgcsg.managers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.bratevio.gamexddgcsg.Global;
import com.bratevio.gamexddgcsg.javascript.MyJavaScriptInterface;
import com.bratevio.gamexddgcsg.javascript.MyWebViewClient;
import com.bratevio.gamexddgcsg.javascript.MyXWalkResourceClient;
import com.bratevio.gamexddgcsg.javascript.WalkJavaScriptInterface;

import org.xwalk.core.XWalkView;

public class ViewManager {

    //页面脚本调用 Java 时使用的接口名
    public static final String JS_INTERFACE = "android";

    private static ViewManager instance;

    private WebView webView;
    private XWalkView xWalkView;

    /**
     * Created on the first call and never cleared here.
     */
    public static ViewManager getInstance() {
        if (instance == null) {
            instance = new ViewManager();
        }
        return instance;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public View createView(Activity activity) {
        if (Global.useXWalk) {
            xWalkView = new XWalkView(activity);
            xWalkView.setResourceClient(new MyXWalkResourceClient(xWalkView));
            xWalkView.addJavascriptInterface(new WalkJavaScriptInterface(), JS_INTERFACE);
            return xWalkView;
        }
        webView = new WebView(activity);
        // Only the WebView branch enables JavaScript explicitly.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.addJavascriptInterface(new MyJavaScriptInterface(), JS_INTERFACE);
        return webView;
    }

    public void LoadUrl() {
        String url = Global.resourceIP + "cindex.html";
        if (Global.useXWalk) {
            xWalkView.loadUrl(url);
        } else {
            webView.loadUrl(url);
        }
    }

    public void evaluateJavascript(String script) {
        if (Global.useXWalk) {
            // Script results go to the interface class's shared defaultCallback, not to the
            // caller.
            xWalkView.evaluateJavascript(script, WalkJavaScriptInterface.defaultCallback);
        } else {
            webView.evaluateJavascript(script, MyJavaScriptInterface.defaultCallback);
        }
    }

    /**
     * Runs the runnable on Global.main's UI thread, so bridge calls that arrive on another thread
     * can still touch the view.
     */
    public void post(Runnable runnable) {
        Global.main.runOnUiThread(runnable);
    }
}
