/*
 * Shared harness state for the tests: one Jetty server, started lazily and kept for the whole JVM,
 * plus static accessors that find the game view and act as the web engine toward it. reset must
 * run before launch, so that Global points at the server and a new ChannelSdk gets built. The
 * getters branch on whether the view is a XWalkView or a WebView, which follows Global.useXWalk at
 * the time of the launch. request and finishPage call the view's own client, so the tests exercise
 * the app's interception and page-finished code without a real engine.
 */
package com.bratevio.gamexddgcsg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bratevio.gamexddgcsg.channelSdk.ChannelSdk;
import com.bratevio.gamexddgcsg.managers.ViewManager;
import com.quicksdk.QuickSDK;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.robolectric.Robolectric;
import org.xwalk.core.XWalkView;
import org.xwalk.core.XWalkWebResourceRequest;
import org.xwalk.core.XWalkWebResourceResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric, for the start and the tests: the game's resource server on
 * loopback, the launch of MainActivity, and what the web engine would do with the game view.
 */
public class Host {
    private static Server server;

    /** Serves stubs/game under /game/ on loopback and returns that URL. */
    public static String serve() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port, which is read back from the connector.
            // Because the server is kept, every reset in one run returns the same URL.
            server = new Server(new InetSocketAddress("127.0.0.1", 0));
            ResourceHandler files = new ResourceHandler();
            // A relative path, so the tests must run from the folder that contains stubs/game.
            files.setBaseResourceAsString("stubs/game");
            server.setHandler(new ContextHandler(files, "/game"));
            server.start();
        }
        return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/game/";
    }

    /** Points the app at the server, on the WebView, with a fresh channel; returns the server's URL. */
    public static String reset() throws Exception {
        Global.resourceIP = serve();
        Global.resourceRep = "game/";
        Global.useXWalk = false;
        // pageLoaded is cleared so each test sees its own page-finished handling.
        Global.pageLoaded = false;
        // Turned off again because backKeyAsksBeforeLeaving turns it on.
        QuickSDK.getInstance().setShowExitDialog(false);
        // Clearing ChannelSdk's private static instance forces a new one on the next getInstance,
        // so login state from one test does not carry into the next.
        Field instance = ChannelSdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return Global.resourceIP;
    }

    /** Starts MainActivity as a new process would, and waits until it has asked for cindex.html. */
    public static MainActivity launch() {
        // Cleared before the build, so the wait below sees this launch's index load rather than an
        // earlier one; MainActivity only loads the index while the flag is false.
        Global.loadIndex = false;
        // setup drives create, start and resume, so onCreate's version download is already running
        // when it returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> Global.loadIndex);
        return main;
    }

    /** Runs the main looper until done holds: AsyncTask's work runs on real threads. */
    public static void waitFor(BooleanSupplier done) {
        // The deadline is ten seconds. A timeout fails the test through the assertion instead of
        // hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Idling the main looper delivers what background work posted back to it, such as a
            // loader's onLoaded.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static View view() {
        // The game view is the only child that setContentView placed in the content frame.
        return ((ViewGroup) Global.main.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static String loadedUrl() {
        View view = view();
        return view instanceof XWalkView ? ((XWalkView) view).getUrl() : shadowOf((WebView) view).getLastLoadedUrl();
    }

    public static String lastScript() {
        View view = view();
        return view instanceof XWalkView ? ((XWalkView) view).getLastScript() : shadowOf((WebView) view).getLastEvaluatedJavascript();
    }

    /** The object that the page's script calls. */
    public static Object bridge() {
        View view = view();
        // Looked up under the same name ViewManager registered, so this returns the app's bridge
        // object.
        return view instanceof XWalkView ? ((XWalkView) view).getJavascriptInterface(ViewManager.JS_INTERFACE)
                : shadowOf((WebView) view).getJavascriptInterface(ViewManager.JS_INTERFACE);
    }

    /** Reports the page finished to the view's own client. */
    public static void finishPage() {
        View view = view();
        if (view instanceof XWalkView) {
            ((XWalkView) view).getResourceClient().onLoadFinished((XWalkView) view, loadedUrl());
        } else {
            ((WebView) view).getWebViewClient().onPageFinished((WebView) view, loadedUrl());
        }
    }

    /**
     * Hands a request to the view's own client, as the engine would, and reads the response;
     * null when the client leaves it to the view.
     */
    public static byte[] request(String method, String url) throws IOException {
        Uri uri = Uri.parse(url);
        View view = view();
        InputStream data;
        if (view instanceof XWalkView) {
            XWalkView walkView = (XWalkView) view;
            // The Crosswalk request here supplies only the URL and the method.
            XWalkWebResourceResponse response = walkView.getResourceClient().shouldInterceptLoadRequest(walkView, new XWalkWebResourceRequest() {
                public Uri getUrl() {
                    return uri;
                }

                public String getMethod() {
                    return method;
                }
            });
            data = response == null ? null : response.getData();
        } else {
            WebView webView = (WebView) view;
            WebResourceResponse response = webView.getWebViewClient().shouldInterceptRequest(webView, new WebResourceRequest() {
                public Uri getUrl() {
                    return uri;
                }

                // Only the index counts as a main-frame request.
                public boolean isForMainFrame() {
                    return url.endsWith("cindex.html");
                }

                public boolean isRedirect() {
                    return false;
                }

                public boolean hasGesture() {
                    return false;
                }

                public String getMethod() {
                    return method;
                }

                public Map<String, String> getRequestHeaders() {
                    return Collections.emptyMap();
                }
            });
            data = response == null ? null : response.getData();
        }
        // A null response means the client left the URL for the view to load itself.
        return data == null ? null : read(data);
    }

    /** Reads a stream as the engine does, a buffer at a time. */
    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reading with a 1 KB buffer goes through read(byte[], int, int), the call that starts the
        // download in a lazily filled stream such as AsyncByteArrayInputStream.
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        return out.toByteArray();
    }
}
