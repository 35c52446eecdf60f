/*
 * Covers how game files move between the loopback server, the app's res folder and the bundled
 * assets. It tests loading the version map at launch, request interception and caching by both
 * view clients, the records VersionManager keeps, ResManager's whole and ranged fetches, and the
 * MassLoader and LocalMassLoader callbacks. Each test starts from Host.reset. DOWN serves as a
 * server address that refuses connections. The helpers compare stored copies under resPath with
 * the files served from stubs/game.
 */
package com.bratevio.gamexddgcsg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bratevio.gamexddgcsg.loader.LoaderInfo;
import com.bratevio.gamexddgcsg.loader.LocalMassLoader;
import com.bratevio.gamexddgcsg.loader.MassLoader;
import com.bratevio.gamexddgcsg.loader.MassLoaderCallback;
import com.bratevio.gamexddgcsg.managers.ResManager;
import com.bratevio.gamexddgcsg.managers.VersionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Game resources, versions and loaders, as MainActivity and the view's client join them. */
@RunWith(RobolectricTestRunner.class)
public class ResourceTest {
    private static final String DOWN = "http://127.0.0.1:1/game/";
    private String ip;

    @Before
    public void setUp() throws Exception {
        ip = Host.reset();
    }

    private static byte[] served(String file) throws IOException {
        return Files.readAllBytes(Paths.get("stubs/game", file));
    }

    private static File stored(String file) {
        return new File(ResManager.resPath, file);
    }

    private static String storedText(String file) throws IOException {
        return new String(Files.readAllBytes(stored(file).toPath()), StandardCharsets.UTF_8);
    }

    private static void store(String file, String text) throws IOException {
        Files.write(stored(file).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The copy read from the app's assets, which is what a failed download falls back to.
     */
    private static byte[] bundledFavicon() throws IOException {
        return Host.read(Global.main.getAssets().open("favicon.ico"));
    }

    /** What a MassLoaderCallback is handed. */
    private static class Loaded implements MassLoaderCallback {
        /**
         * Every onLoaded argument in the order it arrived, including nulls from failed loads.
         */
        final List<Object> data = new ArrayList<>();
        /**
         * bytesLoaded at each update, so the last entry shows how far the load got.
         */
        final List<Integer> progress = new ArrayList<>();

        public void onLoaded(Object loaded) {
            data.add(loaded);
        }

        public void onProgressUpdate(LoaderInfo info) {
            progress.add(info.bytesLoaded);
        }
    }

    @Test
    public void launchStoresTheVersionMapAndLoadsTheIndex() throws Exception {
        Host.launch();
        // The stored map must be byte-identical to the served one, and VersionManager answers from
        // it.
        assertArrayEquals(served("versionMap.txt"), Files.readAllBytes(stored("versionMap.txt").toPath()));
        assertEquals("2", VersionManager.getVersion("js/main.js"));
        assertEquals(ip + "cindex.html", Host.loadedUrl());
    }

    @Test
    public void launchWithTheServerDownUsesTheBundledThenTheStoredMap() throws Exception {
        Global.resourceIP = DOWN;
        // With the server down the index is still requested, and the map comes from the bundled
        // copy, which holds only favicon.ico at version 1.
        Host.launch();
        assertEquals(DOWN + "cindex.html", Host.loadedUrl());
        assertEquals("{favicon.ico=1}", VersionManager.versionMap.toString());

        // One launch with the server up stores its map. A later launch with the server down then
        // reads that stored map, so js/main.js is back at 2.
        Global.resourceIP = ip;
        Host.launch();
        Global.resourceIP = DOWN;
        Host.launch();
        assertEquals("2", VersionManager.versionMap.get("js/main.js"));
    }

    @Test
    public void webViewClientDownloadsStoresAndThenServesTheStoredCopy() throws Exception {
        Host.launch();
        // The first request downloads the file, caches it under resPath and records a 'path
        // version' line in localMap.txt.
        assertArrayEquals(served("js/main.js"), Host.request("GET", ip + "js/main.js"));
        assertArrayEquals(served("js/main.js"), Files.readAllBytes(stored("js/main.js").toPath()));
        assertTrue(storedText("localMap.txt").contains("js/main.js 2\n"));

        // Overwriting the stored copy proves the second request is answered from disk, not from
        // the server.
        store("js/main.js", "stored");
        assertEquals("stored", new String(Host.request("GET", ip + "js/main.js"), StandardCharsets.UTF_8));
    }

    @Test
    public void webViewClientServesBundledIndexAlwaysFreshAndFaviconOnFailure() throws Exception {
        Host.launch();
        byte[] favicon = bundledFavicon();
        // favicon.ico is answered from the bundled assets.
        assertArrayEquals(favicon, Host.request("GET", ip + "favicon.ico"));

        // The index is fetched once and then overwritten on disk, yet the next request still
        // returns the served file, so the stored copy of the index is not used.
        Host.request("GET", ip + "cindex.html");
        store("cindex.html", "stored");
        assertArrayEquals(served("cindex.html"), Host.request("GET", ip + "cindex.html"));

        // A missing file is answered with the favicon, and nothing is stored for it.
        assertArrayEquals(favicon, Host.request("GET", ip + "missing.png"));
        assertFalse(stored("missing.png").exists());

        // A POST and a non-server URL are left to the view, which shows as a null response.
        assertNull(Host.request("POST", ip + "js/main.js"));
        assertNull(Host.request("GET", "file:///android_asset/favicon.ico"));
    }

    @Test
    public void crosswalkClientDownloadsStoresAndThenServesTheStoredCopy() throws Exception {
        // The Crosswalk client must behave like the WebView client: download, serve the stored
        // copy, fall back to the favicon and pass on a POST.
        Global.useXWalk = true;
        Host.launch();
        assertEquals(ip + "cindex.html", Host.loadedUrl());
        assertArrayEquals(served("js/main.js"), Host.request("GET", ip + "js/main.js"));

        store("js/main.js", "stored");
        assertEquals("stored", new String(Host.request("GET", ip + "js/main.js"), StandardCharsets.UTF_8));
        assertArrayEquals(bundledFavicon(), Host.request("GET", ip + "missing.png"));
        assertNull(Host.request("POST", ip + "js/main.js"));
    }

    @Test
    public void finishedPageStartsTheGameLoadingOnTheViewInUse() {
        // For both engines, finishing the page sets pageLoaded and evaluates the loader script on
        // that engine's view.
        for (boolean xWalk : new boolean[]{false, true}) {
            Global.useXWalk = xWalk;
            Global.pageLoaded = false;
            Host.launch();
            Host.finishPage();
            assertTrue(Global.pageLoaded);
            assertEquals("javascript:gameloading.loadMain()", Host.lastScript());
        }
    }

    @Test
    public void versionManagerComparesRecordsAndReadsBackVersions() throws Exception {
        Host.launch();
        // A path with a leading slash gets the empty string, while js/main.js, with no local
        // record yet, gets the map's 2.
        assertEquals("", VersionManager.getVersion("/favicon.ico"));
        assertEquals("2", VersionManager.getVersion("js/main.js"));

        // The stored file must hold exactly these two distinct lines; the empty version for
        // cindex.html adds no line.
        VersionManager.updateVersion("js/main.js", "2");
        VersionManager.updateVersion("favicon.ico", "3");
        VersionManager.updateVersion("cindex.html", "");
        assertEquals(new HashSet<>(Arrays.asList("favicon.ico 3", "js/main.js 2")),
                new HashSet<>(Arrays.asList(storedText("localMap.txt").split("\n"))));

        // After init(null), js/main.js, recorded as 2 like the map, yields the empty string, while
        // favicon.ico, recorded as 3, yields the map's 1.
        VersionManager.init(null);
        assertEquals("", VersionManager.getVersion("js/main.js"));
        assertEquals("1", VersionManager.getVersion("favicon.ico"));

        // A map with CRLF endings and a blank line still parses. With favicon.ico 1 already
        // recorded, updating js/main.js adds its line after it.
        store("versionMap.txt", "js/main.js 3\r\n\r\n");
        store("localMap.txt", "favicon.ico 1");
        VersionManager.init(null);
        VersionManager.updateVersion("js/main.js", "3");
        assertEquals("favicon.ico 1\njs/main.js 3\n", storedText("localMap.txt"));
    }

    @Test
    public void resManagerReadsStoredOrBundledAndFetchesWholeOrRanges() throws Exception {
        Host.launch();
        // An unknown resource gives an empty array, not null, and a stored file is returned ahead
        // of the bundled one.
        assertEquals(0, ResManager.getRes("/missing.png").length);
        store("favicon.ico", "stored");
        assertEquals("stored", new String(ResManager.getRes("/favicon.ico"), StandardCharsets.UTF_8));

        byte[] file = served("js/main.js");
        Object[] data = new Object[1];
        // Results come back through the one-element array; getLoadFileSize puts the length there
        // as an int.
        ResManager.loadFile(ip + "js/main.js", data);
        assertArrayEquals(file, (byte[]) data[0]);
        ResManager.getLoadFileSize(ip + "js/main.js", data);
        assertEquals(file.length, data[0]);

        data[0] = null;
        // Offset 2 and length 5 return bytes 2 to 6. An offset at the file's end leaves the slot
        // null.
        ResManager.loadFile(ip + "js/main.js", 2, 5, file.length, data);
        assertArrayEquals(Arrays.copyOfRange(file, 2, 7), (byte[]) data[0]);
        data[0] = null;
        ResManager.loadFile(ip + "js/main.js", file.length, 5, file.length, data);
        assertNull(data[0]);
    }

    @Test
    public void massLoaderHandsOnBytesOrTextAndRefusesAPendingUrl() throws Exception {
        Host.launch();
        String url = ip + "js/main.js";
        Loaded loaded = new Loaded();
        // A second load of a URL that is still pending is refused with null, whatever its type.
        assertNotNull(MassLoader.load(MassLoader.BYTEARRAY, url, loaded));
        assertNull(MassLoader.load(MassLoader.JSON, url, loaded));
        Host.waitFor(() -> loaded.data.size() == 1);
        byte[] file = served("js/main.js");
        assertArrayEquals(file, ((LoaderInfo) loaded.data.get(0)).buf);
        // The last progress update reports the full length of the file.
        assertEquals(file.length, (int) loaded.progress.get(loaded.progress.size() - 1));

        assertNotNull(MassLoader.load(MassLoader.JSON, url, loaded));
        Host.waitFor(() -> loaded.data.size() == 2);
        // A JSON load hands over the text decoded as UTF-8 rather than a LoaderInfo.
        assertEquals(new String(file, StandardCharsets.UTF_8), loaded.data.get(1));
    }

    /** Runs the held loaders one by one, each with what it posts to the main looper. */
    private static void runHeld(List<Runnable> held) {
        // Each held task runs on this thread, then the looper runs what it posted, so its
        // callbacks arrive before the next task starts.
        while (!held.isEmpty()) {
            held.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void massLoaderEndsADownloadThatFailsOrStops() throws Exception {
        Host.launch();
        Loaded loaded = new Loaded();
        // An unreachable server calls onLoaded with null.
        assertNotNull(MassLoader.load(MassLoader.JSON, DOWN + "js/main.js", loaded));
        Host.waitFor(() -> loaded.data.size() == 1);
        assertNull(loaded.data.get(0));

        // Loaders are held until the test runs them, so that a range size can be set first. The
        // second range lies past the end of the file, and the server refuses it.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        String url = ip + "js/main.js";
        // This one load adds two results, and the last one carries a null buf.
        MassLoader.load(MassLoader.BYTEARRAY, url, loaded).size = 250000;
        runHeld(held);
        assertEquals(3, loaded.data.size());
        assertNull(((LoaderInfo) loaded.data.get(2)).buf);

        ConnectivityManager cm = (ConnectivityManager) Global.main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network both loads are accepted but call nothing back, so the count stays
        // at three.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNotNull(MassLoader.load(MassLoader.BYTEARRAY, url, loaded));
        runHeld(held);
        assertNotNull(MassLoader.load(MassLoader.BYTEARRAY, url, loaded));
        runHeld(held);
        assertEquals(3, loaded.data.size());
    }

    @Test
    public void localMassLoaderReadsAnAssetOrAFile() throws Exception {
        Host.launch();
        Loaded loaded = new Loaded();
        // ASSETS reads from the app's assets and SD from a file path. A missing asset still calls
        // back, with a null buf.
        LocalMassLoader.load(LocalMassLoader.ASSETS, "favicon.ico", loaded);
        Host.waitFor(() -> loaded.data.size() == 1);
        assertArrayEquals(bundledFavicon(), ((LoaderInfo) loaded.data.get(0)).buf);

        LocalMassLoader.load(LocalMassLoader.SD, stored("versionMap.txt").getPath(), loaded);
        Host.waitFor(() -> loaded.data.size() == 2);
        assertArrayEquals(served("versionMap.txt"), ((LoaderInfo) loaded.data.get(1)).buf);

        LocalMassLoader.load(LocalMassLoader.ASSETS, "missing.png", loaded);
        Host.waitFor(() -> loaded.data.size() == 3);
        assertNull(((LoaderInfo) loaded.data.get(2)).buf);
    }
}
