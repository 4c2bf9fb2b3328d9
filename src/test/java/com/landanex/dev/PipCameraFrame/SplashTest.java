/*
 * Drives the splash screen under Robolectric and checks what it leaves behind: rows counted
 * through nerd_DatabaseHelper, files under the folders nerd_GlobalFunction names, preferences,
 * alert dialogs and started intents. Network state is faked through the shadow
 * ConnectivityManager. The server is started, stopped or never started to make the sync succeed or
 * fail. Each test reaches Home through TestApp.follow, which opens the activities the app starts
 * until a nerd_AdActivity shows. The server field is the only state that needs cleanup, which stop
 * does after every test.
 */
package com.landanex.dev.PipCameraFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import com.landanex.dev.PipCameraFrame.Notification.MyApplication;
import com.landanex.dev.PipCameraFrame.activities.nerd_AdActivity;
import com.landanex.dev.PipCameraFrame.activities.nerd_SplashActivity;
import com.landanex.dev.PipCameraFrame.utility.nerd_Constants;
import com.landanex.dev.PipCameraFrame.utility.nerd_DatabaseHelper;
import com.landanex.dev.PipCameraFrame.utility.nerd_GlobalFunction;
import com.landanex.dev.PipCameraFrame.utility.nerd_SharedPreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Set by tests that need the server alive at the end; a test that stops its server itself sets
     * this to null so stop does not stop it a second time.
     */
    ContentServer server;
    Context app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application context the screens run in, so the counts below read what the
     * sync stored.
     */
    nerd_DatabaseHelper db = new nerd_DatabaseHelper(app);

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /**
     * Builds and resumes the splash screen, then follows its started activities for up to 20
     * seconds; on timeout follow returns the last screen reached, which is why callers assert the
     * type instead of assuming it.
     */
    Activity launch() throws Exception {
        return TestApp.follow(Robolectric.buildActivity(nerd_SplashActivity.class).setup().get(), nerd_AdActivity.class, 20000);
    }

    /**
     * Closes the cursor once its size is read, so an assertion can count a query in one expression
     * without leaving a cursor open.
     */
    int count(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    /**
     * The detailed state mirrors the coarse one: CONNECTED maps to CONNECTED and every other
     * state, such as CONNECTING, maps to DISCONNECTED; the subtype is always 0 and the network is
     * always marked available.
     */
    NetworkInfo network(int type, NetworkInfo.State state) {
        NetworkInfo.DetailedState detail = state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        return ShadowNetworkInfo.newInstance(detail, type, 0, true, state);
    }

    /**
     * Fakes a phone whose wifi is down and whose active network is mobile in the given state, so
     * passing DISCONNECTED leaves no connected network at all.
     */
    void network(NetworkInfo.State state) {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED));
        NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, state);
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        cm.setActiveNetworkInfo(mobile);
    }

    /**
     * Pins down the result of a first sync against ContentServer.DEFAULT_DATA: 5 stored frames, no
     * mask frames left pending, 2 sticker categories and 3 pending stickers in category "1", plus
     * the image files written under their folders.
     */
    @Test
    public void firstLaunchStoresAndDownloadsTheCatalogueThenShowsHome() throws Exception {
        server = TestApp.server(ContentServer.DEFAULT_DATA);
        TestApp.grantPermissions();
        Activity home = launch();
        assertTrue(home instanceof nerd_AdActivity);
        assertEquals(5, count(db.get_downloaded_frame()));
        assertEquals(0, count(db.get_pending_downloaded_maskframe()));
        assertEquals(2, count(db.get_downloaded_stickercat()));
        assertEquals(3, count(db.get_pending_downloaded_sticker("1")));
        // Built on the home screen only to resolve the storage folders checked below.
        nerd_GlobalFunction files = new nerd_GlobalFunction(home);
        assertTrue(new File(files.get_frame_dir("frames_classic"), "frame1.png").isFile());
        assertTrue(new File(files.get_frame_dir("frames_bright"), "frame5m.png").isFile());
        assertTrue(new File(files.get_stickercat_dir(), "icon_fun.png").isFile());
    }

    @Test
    public void laterLaunchAppliesChangedAndDeletedItems() throws Exception {
        server = TestApp.server(ContentServer.DEFAULT_DATA);
        TestApp.grantPermissions();
        launch();
        // The edit goes to the copy TestApp.server made, so DEFAULT_DATA stays unchanged for the
        // other tests.
        Path catalogue = TestApp.data.resolve("catalogue.json");
        // Each replace must match catalogue.json character for character, or the text stays as it
        // was and the assertions below fail. The Blue Rounded entry is marked is_delete 1, and
        // Green Square is renamed Green Frame, both with an updated stamp newer than the first
        // sync.
        String json = new String(Files.readAllBytes(catalogue), "UTF-8")
                .replace("\"Blue Rounded\", \"photo\": \"frame2.png\", \"display_order\": \"2\", \"is_delete\": \"0\", \"updated\": \"2024-01-10 10:00:00\"",
                        "\"Blue Rounded\", \"photo\": \"frame2.png\", \"display_order\": \"2\", \"is_delete\": \"1\", \"updated\": \"2025-01-01 00:00:00\"")
                .replace("\"Green Square\", \"photo\": \"frame3.png\", \"display_order\": \"3\", \"is_delete\": \"0\", \"updated\": \"2024-01-10 10:00:00\"",
                        "\"Green Frame\", \"photo\": \"frame3.png\", \"display_order\": \"3\", \"is_delete\": \"0\", \"updated\": \"2025-01-01 00:00:00\"");
        Files.write(catalogue, json.getBytes("UTF-8"));
        Activity home = launch();
        assertTrue(home instanceof nerd_AdActivity);
        // The stored sync mark must equal the newest updated stamp now in the catalogue, the one
        // written above.
        assertEquals("2025-01-01 00:00:00", new nerd_SharedPreferenceManager(app).getlast_synced());
        // The one deleted frame takes the count from 5 to 4, and both its image and the
        // frame2m.png file must be gone from frames_classic.
        assertEquals(4, count(db.get_downloaded_frame()));
        File dir = new File(new nerd_GlobalFunction(home).get_frame_dir("frames_classic"));
        assertFalse(new File(dir, "frame2.png").exists());
        assertFalse(new File(dir, "frame2m.png").exists());
        // Together with the count of 4, this shows the rename updated row 3 in place instead of
        // adding a row.
        try (Cursor changed = db.getReadableDatabase().rawQuery("SELECT name FROM Frames WHERE id = ?", new String[]{"3"})) {
            changed.moveToFirst();
            assertEquals("Green Frame", changed.getString(0));
        }
    }

    /**
     * No server is started here: with one frame row inserted directly and no connected network,
     * the splash must still reach Home.
     */
    @Test
    public void offlineWithDownloadedFramesGoesHome() throws Exception {
        TestApp.grantPermissions();
        db.insertFrames("1", "1", "Red", "frame1.png", "0", "1", "1", "1");
        network(NetworkInfo.State.DISCONNECTED);
        MyApplication.interstitial = null;
        assertTrue(launch() instanceof nerd_AdActivity);
    }

    @Test
    public void failedSyncOffersRetryOrGoesHomeWithStoredFrames() throws Exception {
        // Starting a server and stopping it at once leaves BASE_URL pointing at a port that no
        // longer answers, so the first sync fails.
        TestApp.server(ContentServer.DEFAULT_DATA).stop();
        TestApp.grantPermissions();
        Activity splash = Robolectric.buildActivity(nerd_SplashActivity.class).setup().get();
        // Polls up to 100 times, about 50 ms each, so roughly five seconds, for the failure
        // dialog, which appears only after the failed request is handled.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) TestApp.idle(50);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet", shadowOf(dialog).getTitle().toString());
        // The new server rewrites BASE_URL before the retry button is pressed, so the retry
        // reaches a live server.
        server = TestApp.server(ContentServer.DEFAULT_DATA);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.follow(splash, nerd_AdActivity.class, 20000) instanceof nerd_AdActivity);

        // Stopped and cleared so stop does not stop it again; the next launch then fails its sync
        // but must still reach Home because the retry stored frames.
        server.stop();
        server = null;
        assertTrue(launch() instanceof nerd_AdActivity);
    }

    @Test
    public void offlineWithoutFramesAsksForInternetAndRetrySyncs() throws Exception {
        server = TestApp.server(ContentServer.DEFAULT_DATA);
        TestApp.grantPermissions();
        // The server is up, but the device reports no connected network.
        network(NetworkInfo.State.DISCONNECTED);
        Activity splash = Robolectric.buildActivity(nerd_SplashActivity.class).setup().get();
        // Read without idling: the dialog already exists once setup returns.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet", shadowOf(dialog).getTitle().toString());
        // Retrying while still offline must leave a dialog showing again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle(100);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Online again on a wifi-only device, which has no mobile network type.
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        cm.setActiveNetworkInfo(wifi);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.follow(splash, nerd_AdActivity.class, 20000) instanceof nerd_AdActivity);
        // All 5 frames of the default catalogue are stored by the sync the retry started.
        assertEquals(5, count(db.get_downloaded_frame()));

        // With the device offline and the Frames table emptied, the negative button must finish
        // the splash instead of going Home.
        network(NetworkInfo.State.DISCONNECTED);
        db.getWritableDatabase().execSQL("DELETE FROM Frames");
        splash = Robolectric.buildActivity(nerd_SplashActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // idle(0) still runs one looper pass, because TestApp.idle checks its deadline only after
        // the first pass.
        TestApp.idle(0);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedPermissionsShowPermissionDeniedWithAllowOpeningSettings() throws Exception {
        // No permissions are granted in this test, so setup must request them with
        // REQUEST_CODE_GETPERMISSION.
        nerd_SplashActivity splash = Robolectric.buildActivity(nerd_SplashActivity.class).setup().get();
        assertEquals(nerd_Constants.REQUEST_CODE_GETPERMISSION, shadowOf(splash).getLastRequestedPermission().requestCode);
        // The result is delivered by hand, with every entry denied.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        splash.onRequestPermissionsResult(nerd_Constants.REQUEST_CODE_GETPERMISSION, nerd_Constants.PERMISSIONS, denied);
        // Takes any activity started so far off the queue, so the intent read after the click is
        // the one the positive button started.
        shadowOf(splash).getNextStartedActivity();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission denied", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle(0);
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen must target this app through a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void billingAnswersUnpaidUntilARemoveAdPurchaseTurnsAdsOff() throws Exception {
        server = TestApp.server(ContentServer.DEFAULT_DATA);
        TestApp.grantPermissions();
        nerd_SplashActivity splash = Robolectric.buildActivity(nerd_SplashActivity.class).setup().get();
        nerd_SharedPreferenceManager preferences = new nerd_SharedPreferenceManager(app);
        Activity home = TestApp.follow(splash, nerd_AdActivity.class, 20000);
        // Before any purchase the remove-ad flag is off and Home shows onstart_ad_layout.
        assertFalse(preferences.get_Remove_Ad());
        assertEquals(View.VISIBLE, home.findViewById(R.id.onstart_ad_layout).getVisibility());

        // The billing callback is called directly with null details, as if the remove_ad product
        // had been bought.
        splash.onProductPurchased("remove_ad", null);
        assertTrue(preferences.get_Remove_Ad());
        // A newly built Home reads the stored flag and hides the layout.
        home = Robolectric.buildActivity(nerd_AdActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.onstart_ad_layout).getVisibility());
    }
}
