/*
 * Static helpers the tests share, with static state that carries from one test to the next. Every
 * server call rewrites both data and nerd_Constants.BASE_URL, so the last server started is the
 * one the app uses. server copies a catalogue folder to a fresh temporary directory and serves
 * that copy. idle runs the main looper while giving other threads time. open and follow build
 * activities from the intents the app starts, with follow calling idle between steps so posted
 * work can run.
 */
package com.landanex.dev.PipCameraFrame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.landanex.dev.PipCameraFrame.utility.nerd_Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import contentserver.ContentServer;

/**
 * What the tests share: the content server stand-in on loopback, the granted permissions, and
 * following the app's own startActivity calls as the host would.
 */
public class TestApp {

    /** The copy of the catalogue that the last server started answers from. */
    public static Path data;

    /** Starts the server on a copy of the given data folder and points the app at it. */
    public static ContentServer server(File data) throws IOException {
        // A new temporary folder on each call, so a test may edit its copy without touching the
        // source folder or other tests.
        Path copy = Files.createTempDirectory("catalogue");
        TestApp.data = copy;
        // Files.walk lists each directory before its contents, so folders exist before their files
        // are copied. The root maps to the empty path, which resolves to the copy itself, and
        // REPLACE_EXISTING lets that first step overwrite the empty folder. Example:
        // data/frames/frame1.png relativizes to frames/frame1.png and lands at
        // copy/frames/frame1.png.
        try (Stream<Path> files = Files.walk(data.toPath())) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, copy.resolve(data.toPath().relativize(p).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Port 0 is passed, and the app is pointed at whatever base URL the server reports.
        ContentServer server = ContentServer.start(copy.toFile(), 0);
        nerd_Constants.BASE_URL = server.baseUrl();
        return server;
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(nerd_Constants.PERMISSIONS);
    }

    /** Runs the main looper, letting background downloads and calls land, for up to ms. */
    public static void idle(long ms) throws InterruptedException {
        // The do-while makes at least one pass even for ms 0. Each pass runs queued main-thread
        // work, then sleeps 20 ms so other threads can post more. Example: idle(50) makes about
        // three passes.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Opens the activity that the intent names, as the host would. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component; the class is loaded by name and must be an
        // Activity, or asSubclass throws ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Follows screen's startActivity calls until a screen of the given type shows, or ms pass. */
    public static Activity follow(Activity screen, Class<? extends Activity> until, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // A screen that is already the target returns at once without idling. Each pass opens at
        // most one intent started by the current screen, so the chain is followed one hop at a
        // time. On timeout the last screen is returned without an error.
        while (!until.isInstance(screen) && System.currentTimeMillis() < end) {
            idle(50);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = open(next);
            }
        }
        return screen;
    }
}
