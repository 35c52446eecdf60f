/*
 * Drives one full start and prints each stage: the URL requested, the byte counts the view client
 * serves for the index and the main script, and the script evaluated after the page finishes and
 * again after the game reports loaded. It ends with every file cached under resPath and the local
 * version map.
 */
package com.bratevio.gamexddgcsg;

import com.bratevio.gamexddgcsg.javascript.MyJavaScriptInterface;
import com.bratevio.gamexddgcsg.managers.ResManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The start: serves the sample game from stubs/game on loopback, starts MainActivity under
 * Robolectric and plays the web engine's and the page's part once.
 * Run by itself: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.reset();
        Host.launch();
        System.out.println("loaded: " + Host.loadedUrl());
        for (String file : new String[]{"cindex.html", "js/main.js"}) {
            System.out.println("served " + file + ": " + Host.request("GET", Global.resourceIP + file).length + " bytes");
        }
        // finishPage runs the client's page-finished handling; its script is printed before the
        // bridge's game-loaded call replaces it.
        Host.finishPage();
        System.out.println("evaluated: " + Host.lastScript());
        ((MyJavaScriptInterface) Host.bridge()).js2javaOnGameLoaded();
        System.out.println("evaluated: " + Host.lastScript());
        Path resPath = Paths.get(ResManager.resPath);
        try (java.util.stream.Stream<Path> files = Files.walk(resPath)) {
            files.filter(Files::isRegularFile).forEach(file -> System.out.println("cached: " + resPath.relativize(file)));
        }
        System.out.print("localMap.txt:\n" + new String(Files.readAllBytes(resPath.resolve("localMap.txt")), "UTF-8"));
    }
}
