/*
 * Starts the app the way the launcher would: it resolves the package's launch intent, opens that
 * activity and follows the screens it starts until nerd_AdActivity shows. It prints each screen
 * reached and the stored frame and sticker category counts. It then draws the window's decor view
 * into an ARGB_8888 bitmap and writes it as PNG.
 */
package com.landanex.dev.PipCameraFrame;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.landanex.dev.PipCameraFrame.activities.nerd_AdActivity;
import com.landanex.dev.PipCameraFrame.utility.nerd_DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import contentserver.ContentServer;

/**
 * The start: runs the app from its launcher under Robolectric against the content server
 * stand-in, until Home shows, and saves target/home.png. Run it with
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ContentServer server = TestApp.server(ContentServer.DEFAULT_DATA);
        TestApp.grantPermissions();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = TestApp.open(launch);
        System.out.println("screen: " + screen.getLocalClassName());
        // If Home does not show within 30 seconds, follow returns the last screen reached and the
        // run goes on with that screen.
        screen = TestApp.follow(screen, nerd_AdActivity.class, 30000);
        System.out.println("screen: " + screen.getLocalClassName());
        nerd_DatabaseHelper db = new nerd_DatabaseHelper(screen);
        try (Cursor frames = db.get_downloaded_frame(); Cursor stickers = db.get_downloaded_stickercat()) {
            System.out.println("frames stored: " + frames.getCount() + ", sticker categories stored: " + stickers.getCount());
        }
        View root = screen.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the decor view must already have been
        // laid out.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, so a target folder must exist there.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }
}
