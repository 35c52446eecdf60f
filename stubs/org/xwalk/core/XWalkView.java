// Stand-in for the Crosswalk web view, not the real one: it loads no page and runs no script.
// It keeps what it was told: the URL to load, the script to evaluate, its resource client and its
// JavaScript interface.
package org.xwalk.core;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

public class XWalkView extends View {
    private String url;
    private String lastScript;
    private XWalkResourceClient resourceClient;
    private Object jsInterface;
    private String jsInterfaceName;

    public XWalkView(Context context) {
        super(context);
    }

    public void loadUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        // The callback is never called, unlike Crosswalk, which passes it the script's result.
        lastScript = script;
    }

    public String getLastScript() {
        return lastScript;
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    public XWalkResourceClient getResourceClient() {
        return resourceClient;
    }

    public void addJavascriptInterface(Object object, String name) {
        // Keeps one interface; Crosswalk keeps one per name.
        jsInterface = object;
        jsInterfaceName = name;
    }

    public Object getJavascriptInterface(String name) {
        return name.equals(jsInterfaceName) ? jsInterface : null;
    }
}
