/*
 * Drives the app through Robolectric the way the system would and reads back what the app shows. A
 * local UpgradeServer is started once per loaded class on a temporary releases file, and the
 * zzhy.server property points HttpJsonTask at it. launch() starts the manifest's launcher and then
 * the MainActivity it asks for. settle() waits for the outstanding requests to finish before
 * launch() returns.
 */
package com.ralretro.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ralretro.driver.base.ui.view.BaseWebView;
import com.ralretro.driver.module.main.MainActivity;
import com.ralretro.driver.module.web.WebInterface;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import upgradeserver.UpgradeServer;

/** Starts the app as Android does and plays the page's and the host's parts. */
public final class TestApp {

    private static File releases;
    private static HttpServer server;

    /** Points the app's server setting at this sandbox's upgrade stand-in (each has its own copy of this class). */
    private static void useStandIn() throws IOException {
        // The server is created only once; later calls just point the property at it again, since
        // a test may have changed the property.
        if (server == null) {
            releases = File.createTempFile("releases", ".json");
            // Starts with an empty release list for app type 0, so a plain start offers no
            // upgrade.
            Files.writeString(releases.toPath(), "{\"0\":[]}");
            server = UpgradeServer.start(releases, 0);
        }
        System.setProperty("zzhy.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Has the upgrade stand-in serve these releases. */
    public static void serveReleases(String json) throws IOException {
        useStandIn();
        // Rewrites the file the server was started on, and later requests see the new releases.
        Files.writeString(releases.toPath(), json);
    }

    /** start(), with the server setting pointed at the upgrade stand-in. */
    public static MainActivity start() throws Exception {
        useStandIn();
        return launch();
    }

    /** The host's part: the launcher named in the manifest, then the activity it starts, with its version check done. */
    public static MainActivity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start and resume, so by now the launcher has already asked for its
        // next activity.
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        return main;
    }

    /** Waits for the app's HTTP requests, then runs what they posted to the main thread. */
    public static void settle() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("HttpJsonTask")) {
                // Waits only for the threads alive at this moment, up to 10 seconds each; requests
                // started by the callbacks run below are not waited for.
                thread.join(10000);
            }
        }
        // Runs the onSuccess or onError callbacks that the finished requests posted to the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static BaseWebView webView(MainActivity main) {
        return main.findViewById(R.id.base_web_view);
    }

    /** The page's APP_JS object. */
    public static WebInterface bridge(MainActivity main) {
        return (WebInterface) shadowOf(webView(main)).getJavascriptInterface("APP_JS");
    }

    /** What the app last sent to the page. */
    public static String lastUrl(MainActivity main) {
        // This includes the javascript: URLs the app loads to call into the page.
        return shadowOf(webView(main)).getLastLoadedUrl();
    }
}
