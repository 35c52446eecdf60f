/*
 * Serves the game's web content from local storage. Each GET request over http or https is reduced
 * to a short path. When VersionManager reports no update, the path is answered with bytes from
 * ResManager; otherwise it is answered with an AsyncByteArrayInputStream that carries the path and
 * the version. The client also keeps all navigation inside the view and starts
 * gameloading.loadMain() once the page has finished loading.
 */
package com.bratevio.gamexddgcsg.javascript;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratevio.gamexddgcsg.Global;
import com.bratevio.gamexddgcsg.managers.ResManager;
import com.bratevio.gamexddgcsg.managers.VersionManager;
import com.bratevio.gamexddgcsg.managers.ViewManager;

import java.io.ByteArrayInputStream;

public class MyWebViewClient extends WebViewClient {




    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every link loads in this same view; returning true stops the system from handling it.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Global.pageLoaded is set before the page's loader is started.
        Global.pageLoaded = true;
        ViewManager.getInstance().evaluateJavascript("javascript:gameloading.loadMain()");

    }

    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response;
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();

        // POST requests and other schemes, such as data:, get the default handling.
        if( request.getMethod().equals("POST") ) {
            return super.shouldInterceptRequest(view, request);
        }

        if( !scheme.equals("http") &&  !scheme.equals("https")) {
            return super.shouldInterceptRequest(view, request);
        }

        String shortUrlStr = uri.getPath();
        // Removes every occurrence of Global.resourceRep, then one leading slash. If resourceRep
        // is "/res", then "/res/js/a.js" becomes "/js/a.js" and then "js/a.js".
        shortUrlStr = shortUrlStr.replace(Global.resourceRep, "");
        if (shortUrlStr.indexOf("/") == 0) {
            shortUrlStr = shortUrlStr.replaceFirst("/", "");
        }

        // 查询更新版本
        String updateVersion = VersionManager.getVersion(shortUrlStr);
        byte[] data = null;
        // An empty version means no update, so local bytes are read, with the slash added back.
        if( updateVersion.equals("") ) {    //无需更新时读取本地资源
            data = ResManager.getRes("/"+shortUrlStr);
        }
        String key ;
        // The key differs from the short path only when the path began with "//". For example,
        // "//a.js" becomes "/a.js" above and then "a.js" here.
        if (shortUrlStr.indexOf("/") == 0) {
            key = shortUrlStr.replaceFirst("/", "");
        }else {
            key = shortUrlStr;
        }
        // cindex.html never uses local bytes, even when it has no update.
        if (key.length() > 0 && key.equals("cindex.html")) {
            data = null;
        }
        // Missing or empty data, or an updated version, gets a one-byte stream that carries the
        // path and version instead of content.
        if( data == null || data.length == 0 ) {
            AsyncByteArrayInputStream stream = new AsyncByteArrayInputStream(new byte[1]);
            stream.shortUrl = shortUrlStr;
            stream.updateVersion = updateVersion;
            response = new WebResourceResponse("text/html", "UTF-8", stream);
        } else {
            // Every response is labelled text/html in UTF-8, whatever the file type.
            response = new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream(data));
        }
        return response;
    }

}
