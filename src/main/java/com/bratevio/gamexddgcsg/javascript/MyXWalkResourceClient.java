/*
 * Does the same resource serving for an XWalkView. onLoadFinished marks the page as loaded and
 * starts gameloading.loadMain(). shouldInterceptLoadRequest answers GET requests over http or
 * https with local ResManager bytes when there is no update, and with an AsyncByteArrayInputStream
 * otherwise. Responses are built through createXWalkWebResourceResponse.
 */
package com.bratevio.gamexddgcsg.javascript;

import android.net.Uri;

import com.bratevio.gamexddgcsg.Global;
import com.bratevio.gamexddgcsg.managers.ResManager;
import com.bratevio.gamexddgcsg.managers.VersionManager;
import com.bratevio.gamexddgcsg.managers.ViewManager;

import java.io.ByteArrayInputStream;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;
import org.xwalk.core.XWalkWebResourceRequest;
import org.xwalk.core.XWalkWebResourceResponse;

public class MyXWalkResourceClient extends XWalkResourceClient {

    private static final String TAG = "MyXWalkResourceClient";

    public MyXWalkResourceClient(XWalkView view) {
        super(view);
    }
    @Override
    public void onLoadFinished(XWalkView view, String url) {
        super.onLoadFinished(view, url);
        // The loaded flag is set before the page's loader is started.
        Global.pageLoaded = true;
        ViewManager.getInstance().evaluateJavascript("javascript:gameloading.loadMain()");

    }
    @Override
    public XWalkWebResourceResponse shouldInterceptLoadRequest(XWalkView view, XWalkWebResourceRequest request) {
        XWalkWebResourceResponse response;
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        // POST requests and schemes other than http and https fall through to the default loading.
        if( request.getMethod().equals("POST") ) {
            return super.shouldInterceptLoadRequest(view, request);
        }
        if( !scheme.equals("http") &&  !scheme.equals("https")) {
            return super.shouldInterceptLoadRequest(view, request);
        }
        String shortUrlStr = uri.getPath();
        // Strips Global.resourceRep and then one leading slash, so with "/res" the path
        // "/res/img/b.png" becomes "img/b.png".
        shortUrlStr = shortUrlStr.replace(Global.resourceRep, "");
        if (shortUrlStr.indexOf("/") == 0) {
            shortUrlStr = shortUrlStr.replaceFirst("/", "");
        }

        // 查询更新版本
        String updateVersion = VersionManager.getVersion(shortUrlStr);            
        byte[] data = null;
        // The slash is added back for the ResManager lookup, and only when VersionManager returns
        // an empty version.
        if( updateVersion.equals("") ) {    //无需更新时读取本地资源
            data = ResManager.getRes("/"+shortUrlStr);
        }
        String key ;
        // The key only loses a second slash when the path began with "//".
        if (shortUrlStr.indexOf("/") == 0) {
            key = shortUrlStr.replaceFirst("/", "");
        }else {
            key = shortUrlStr;
        }
        // cindex.html is always served through the stream branch below.
        if (key.length() > 0 && key.equals("cindex.html")) {
            data = null;
        }

        // When there is no local data or there is an update, the response is a one-byte stream
        // carrying the short path and version.
        if( data == null || data.length == 0 ) {
            AsyncByteArrayInputStream stream = new AsyncByteArrayInputStream(new byte[1]);
            stream.shortUrl = shortUrlStr;
            stream.updateVersion = updateVersion;
            response = createXWalkWebResourceResponse("text/html", "UTF-8", stream);
        } else {
            // Local bytes are returned directly, always labelled text/html in UTF-8.
            response = createXWalkWebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream(data));
        }


        return response;              
    }
}
