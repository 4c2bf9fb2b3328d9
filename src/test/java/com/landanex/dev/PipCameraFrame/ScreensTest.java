/*
 * Walks each screen: home (nerd_AdActivity), the frames list, crop, blur and about. Tests click
 * their views and check which activities start, with what extras and results. They also check how
 * the stored remove-ads setting and the static interstitial in MyApplication change that. setUp
 * resets the static editor fields that carry state between screens. open() builds an activity
 * through setup and drains the main looper before a test touches it.
 */
package com.landanex.dev.PipCameraFrame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.isseiaoki.simplecropview.CropImageView;
import com.landanex.dev.PipCameraFrame.Notification.MyApplication;
import com.landanex.dev.PipCameraFrame.activities.*;
import com.landanex.dev.PipCameraFrame.utility.nerd_Constants;
import com.landanex.dev.PipCameraFrame.utility.nerd_DatabaseHelper;
import com.landanex.dev.PipCameraFrame.utility.nerd_SharedPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The package id the rate button is expected to put into both store URIs.
     */
    static final String PKG = "com.landanex.dev.PipCameraFrame";
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static fields of the editor outlive a test; the blur test checks blur_radius changing
        // from this value.
        nerd_EditorActivity.image_position = 0;
        nerd_EditorActivity.blur_radius = 10;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void adsOff() {
        // Screens opened after this call read the stored flag and skip ads.
        new nerd_SharedPreferenceManager(app).set_Remove_Ad(true);
    }

    /**
     * intent may be null, as passed by the one-argument overload.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    static void assertStarted(Class<?> type, Intent next) {
        // Compares only the target class name, not the extras.
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
    }

    // Home

    @Test
    public void startGoesThroughInterstitialThenDirectWhenAdsOff() {
        nerd_AdActivity home = open(nerd_AdActivity.class);
        // When ads are on, the start button uses up the loaded interstitial before opening frames.
        // With ads off it leaves the interstitial loaded and opens frames directly.
        assertTrue(MyApplication.interstitial.isLoaded());
        home.findViewById(R.id.btn_start).performClick();
        assertFalse(MyApplication.interstitial.isLoaded());
        assertStarted(nerd_FramesActivity.class, shadowOf(home).getNextStartedActivity());

        adsOff();
        home = open(nerd_AdActivity.class);
        assertTrue(MyApplication.interstitial.isLoaded());
        home.findViewById(R.id.btn_start).performClick();
        assertTrue(MyApplication.interstitial.isLoaded());
        assertStarted(nerd_FramesActivity.class, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aboutAndRateButtons() {
        nerd_AdActivity home = open(nerd_AdActivity.class);
        home.findViewById(R.id.btn_abt_us).performClick();
        assertStarted(nerd_AboutActivity.class, shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.btn_rate).performClick();
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=" + PKG), market.getData());

        // checkActivities(true) makes starting an intent with no handler fail. Only the http Play
        // Store URL gets a handler, so the button must fall back to it.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + PKG));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        home.findViewById(R.id.btn_rate).performClick();
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals(web.getData(), sent.getData());
        // Exactly one intent was recorded for the second click.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void removeAdsOnlyOnlineAndPurchaseTurnsAdsOff() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // Keeps the real network info so the online half can restore it.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        nerd_AdActivity home = open(nerd_AdActivity.class);
        home.findViewById(R.id.btn_no_ad).performClick();
        idle();
        // With no active network, the remove-ads button starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        shadowOf(cm).setActiveNetworkInfo(online);
        home = open(nerd_AdActivity.class);
        home.findViewById(R.id.btn_no_ad).performClick();
        idle();
        // Clicking while online does not turn ads off by itself.
        assertFalse(new nerd_SharedPreferenceManager(app).get_Remove_Ad());
        // The purchase callback for "remove_ad" sets the remove-ad preference and writes "yes" to
        // removead_purchased in the Inapp_Purchase preferences.
        home.onProductPurchased("remove_ad", null);
        assertTrue(new nerd_SharedPreferenceManager(app).get_Remove_Ad());
        assertEquals("yes", app.getSharedPreferences("Inapp_Purchase", 0).getString("removead_purchased", ""));
    }

    @Test
    public void webViewLoadsMoreFromUsAndOpensLinksOutside() {
        nerd_AdActivity home = open(nerd_AdActivity.class);
        WebView web = home.findViewById(R.id.nerd_webview);
        assertEquals(home.getString(R.string.morefromus_url), shadowOf(web).getLastLoadedUrl());
        View progress = home.findViewById(R.id.web_progress);
        // The progress view shows while the page loads and hides once onPageFinished runs.
        assertEquals(View.VISIBLE, progress.getVisibility());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, home.getString(R.string.morefromus_url));
        assertEquals(View.GONE, progress.getVisibility());

        // Returning true keeps the WebView from navigating; the link opens as an ACTION_VIEW
        // intent instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/app"));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Uri.parse("https://example.com/app"), next.getData());
    }

    @Test
    public void bannerFollowsAdsSettingAndBackTwiceExits() {
        nerd_AdActivity home = open(nerd_AdActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.onstart_ad_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.banner_img).getVisibility());
        // The first back press only arms the exit. After 2100 ms the window has passed, so the
        // next press arms it again, and a third press right after that one finishes.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        adsOff();
        home = open(nerd_AdActivity.class);
        // With ads off, the start-up ad area is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.onstart_ad_layout).getVisibility());
    }

    // Frames

    void storeTwoFrames() {
        nerd_DatabaseHelper db = new nerd_DatabaseHelper(app);
        // One category with two frames whose trailing flags are all set, so the list has two rows
        // without any download.
        db.insertFramesCategory("c1", "Cat", "url", "cat.png", "dir1", "0", "1", "1");
        db.insertFrames("f1", "c1", "One", "one.png", "0", "1", "1", "1");
        db.insertFrames("f2", "c1", "Two", "two.png", "0", "2", "1", "1");
        // Closed so the screen under test opens the database on its own.
        db.close();
    }

    static void tap(Activity frames, int row) {
        RecyclerView rv = frames.findViewById(R.id.recyclerview_frames);
        View child = rv.findViewHolderForAdapterPosition(row).itemView;
        // getLeft and getRight are relative to the RecyclerView, so the midpoint is the row's
        // centre in its coordinates.
        float x = (child.getLeft() + child.getRight()) / 2f, y = (child.getTop() + child.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            rv.dispatchTouchEvent(e);
            // Events are recycled once dispatched, since each is created fresh per action.
            e.recycle();
        }
        idle();
    }

    static Intent chooseFromDialog(Activity frames, int row, int button) {
        // Storage is marked mounted before the tap, so the chooser's storage-dependent camera path
        // can run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(frames, row);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        chooser.findViewById(button).performClick();
        // The chosen button closes the dialog before the picker intent is checked.
        assertFalse(chooser.isShowing());
        Intent sent = shadowOf(frames).getNextStartedActivityForResult().intent;
        assertEquals(sent.getAction(), shadowOf(frames).getNextStartedActivity().getAction()); // logged in both lists
        return sent;
    }

    @Test
    public void framesGridPicksFromGalleryOrCameraIntoCrop() {
        storeTwoFrames();
        adsOff();
        nerd_FramesActivity frames = open(nerd_FramesActivity.class);
        // Two stored frames give two rows.
        assertEquals(2, ((RecyclerView) frames.findViewById(R.id.recyclerview_frames)).getAdapter().getItemCount());

        Intent gallery = chooseFromDialog(frames, 1, R.id.buttonGalleryOpen);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/42");
        // The gallery's data URI goes to crop with from "frame" and position 1, the tapped row.
        shadowOf(frames).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(frames).getNextStartedActivity();
        assertStarted(nerd_CropActivity.class, crop);
        assertEquals(picked.toString(), crop.getStringExtra("image_path"));
        assertEquals("frame", crop.getStringExtra("from"));
        assertEquals(1, crop.getIntExtra("position", -1));

        Intent camera = chooseFromDialog(frames, 0, R.id.buttonCameraOpen);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // For the camera, the frames screen picks the output URI itself.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        // A null result intent is enough, and crop receives that same output URI.
        shadowOf(frames).receiveResult(camera, Activity.RESULT_OK, null);
        crop = shadowOf(frames).getNextStartedActivity();
        assertStarted(nerd_CropActivity.class, crop);
        assertEquals(output.toString(), crop.getStringExtra("image_path"));
        assertEquals(0, crop.getIntExtra("position", -1));
    }

    @Test
    public void framesGalleryCancelledOrEmptyStartsNothing() {
        storeTwoFrames();
        adsOff();
        nerd_FramesActivity frames = open(nerd_FramesActivity.class);
        Intent gallery = chooseFromDialog(frames, 0, R.id.buttonGalleryOpen);
        // A cancelled pick starts nothing.
        shadowOf(frames).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(frames).getNextStartedActivity());

        gallery = chooseFromDialog(frames, 0, R.id.buttonGalleryOpen);
        // An OK result without data starts nothing and shows the imagenotfound toast.
        shadowOf(frames).receiveResult(gallery, Activity.RESULT_OK, null);
        assertNull(shadowOf(frames).getNextStartedActivity());
        assertEquals(frames.getString(R.string.imagenotfound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void framesMenuOpensAboutThroughInterstitial() {
        nerd_FramesActivity frames = open(nerd_FramesActivity.class);
        assertTrue(MyApplication.interstitial.isLoaded());
        frames.findViewById(R.id.iv_menu).performClick();
        // The menu consumes the loaded interstitial before opening About.
        assertFalse(MyApplication.interstitial.isLoaded());
        assertStarted(nerd_AboutActivity.class, shadowOf(frames).getNextStartedActivity());
    }

    @Test
    public void screensGoOnWithoutASharedInterstitial() throws Exception {
        // Without the static interstitial, each screen must still navigate: home to frames, frames
        // menu to About, and crop done to the editor.
        MyApplication.interstitial = null;
        nerd_AdActivity home = open(nerd_AdActivity.class);
        home.findViewById(R.id.btn_start).performClick();
        assertStarted(nerd_FramesActivity.class, shadowOf(home).getNextStartedActivity());
        nerd_FramesActivity frames = open(nerd_FramesActivity.class);
        frames.findViewById(R.id.iv_menu).performClick();
        assertStarted(nerd_AboutActivity.class, shadowOf(frames).getNextStartedActivity());
        nerd_CropActivity crop = openCrop("frame");
        crop.findViewById(R.id.iv_done).performClick();
        idle();
        assertStarted(nerd_EditorActivity.class, shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void framesFromEditReturnsTappedRow() {
        storeTwoFrames();
        adsOff();
        // With from "edit", tapping a row returns instead of opening the chooser.
        nerd_FramesActivity frames = open(nerd_FramesActivity.class, new Intent(app, nerd_FramesActivity.class).putExtra("from", "edit"));
        tap(frames, 1);
        assertTrue(frames.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(frames).getResultCode());
        // The screen finishes with RESULT_OK and the tapped row as imageposition, the value the
        // editor's change-frame test feeds back.
        assertEquals(1, shadowOf(frames).getResultIntent().getIntExtra("imageposition", -1));
    }

    // Crop

    nerd_CropActivity openCrop(String from) throws InterruptedException {
        // A 300×200 solid blue landscape image is stored in the media store and handed to crop by
        // URI.
        Bitmap src = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.BLUE);
        String uri = MediaStore.Images.Media.insertImage(app.getContentResolver(), src, "src", null);
        nerd_CropActivity crop = open(nerd_CropActivity.class, new Intent(app, nerd_CropActivity.class)
                .putExtra("image_path", uri).putExtra("from", from));
        ImageView view = crop.findViewById(R.id.cropImageView);
        // Polls up to 200 × 50 ms, 10 seconds, for the crop view to get its drawable.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) TestApp.idle(50);
        assertNotNull(view.getDrawable());
        return crop;
    }

    @Test
    public void cropRotatesAndDoneStoresSquareIntoEditorOrBlur() throws Exception {
        adsOff();
        nerd_CropActivity crop = openCrop("frame");
        CropImageView view = crop.findViewById(R.id.cropImageView);
        int w = view.getDrawable().getIntrinsicWidth(), h = view.getDrawable().getIntrinsicHeight();
        assertTrue(w > h);
        // Rotating right swaps the drawable's width and height.
        crop.findViewById(R.id.imageview_rotate_right).performClick();
        assertEquals(h, view.getDrawable().getIntrinsicWidth());
        assertEquals(w, view.getDrawable().getIntrinsicHeight());

        // Done crops to a square whose side is the rotated width. For a 300×200 drawable, rotation
        // gives 200×300, and the saved image is 200×200.
        crop.findViewById(R.id.iv_done).performClick();
        idle();
        assertEquals(h, view.getDrawable().getIntrinsicWidth());
        assertEquals(h, view.getDrawable().getIntrinsicHeight());
        Intent editor = shadowOf(crop).getNextStartedActivity();
        assertStarted(nerd_EditorActivity.class, editor);
        assertTrue(crop.isFinishing());
        Uri stored = Uri.parse(editor.getStringExtra("cropped_image"));
        Bitmap saved;
        try (InputStream in = crop.getContentResolver().openInputStream(stored)) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertEquals(h, saved.getWidth());
        assertEquals(h, saved.getHeight());
        int px = saved.getPixel(h / 2, h / 2);
        // The cropped centre is still blue after the JPEG round trip.
        assertTrue(Color.blue(px) > 240 && Color.red(px) < 16);

        crop = openCrop("blur");
        crop.findViewById(R.id.iv_done).performClick();
        idle();
        Intent blur = shadowOf(crop).getNextStartedActivity();
        assertStarted(nerd_BlurActivity.class, blur);
        // From "blur", done opens the blur screen with "edit" and the cropped URI.
        assertEquals("edit", blur.getStringExtra("from"));
        assertNotNull(blur.getStringExtra("cropped_image"));
        // FLAG_ACTIVITY_FORWARD_RESULT passes the blur screen's result back to whoever started
        // crop, the editor in EditorTest.
        assertTrue((blur.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
    }

    // Blur

    static Bitmap shown(Activity blur) {
        // Cast assumes the blur view holds a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) blur.findViewById(R.id.imageView_blurimage)).getDrawable()).getBitmap();
    }

    @Test
    public void blurSeekBarReblursAndDoneReturnsJpeg() {
        Bitmap edge = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        edge.eraseColor(Color.BLACK);
        // Left half black, right half white, split at x = 50.
        for (int x = 50; x < 100; x++) for (int y = 0; y < 60; y++) edge.setPixel(x, y, Color.WHITE);
        // The blur screen reads its input from this static field, not from the intent.
        nerd_EditorActivity.bitmap_selected_blur = edge;
        Intent start = new Intent(app, nerd_BlurActivity.class).putExtra("from", "editor");
        nerd_BlurActivity blur = open(nerd_BlurActivity.class, start);
        assertEquals(View.VISIBLE, blur.findViewById(R.id.ad_layout).getVisibility());
        Bitmap before = shown(blur);
        // (45,30) is black in the source, so any change there shows blur spreading white across
        // the edge.
        assertNotEquals(Color.BLACK, before.getPixel(45, 30));

        ((SeekBar) blur.findViewById(R.id.seekBar_blurimage)).setProgress(20);
        // Moving the slider stores the radius in the editor's static field and blurs again,
        // changing the same pixel.
        assertEquals(20, nerd_EditorActivity.blur_radius);
        assertNotEquals(before.getPixel(45, 30), shown(blur).getPixel(45, 30));

        blur.findViewById(R.id.iv_done).performClick();
        assertTrue(blur.isFinishing());
        // Done finishes with result code REQUEST_BLUR and a JPEG at the input's 100×60 size.
        assertEquals(nerd_Constants.REQUEST_BLUR, shadowOf(blur).getResultCode());
        byte[] jpeg = shadowOf(blur).getResultIntent().getByteArrayExtra("byteArray_blurimage");
        Bitmap back = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(100, back.getWidth());
        assertEquals(60, back.getHeight());

        adsOff();
        blur = open(nerd_BlurActivity.class, start);
        // With ads off the ad area is hidden; cancel returns RESULT_CANCELED with no result
        // intent.
        assertEquals(View.GONE, blur.findViewById(R.id.ad_layout).getVisibility());
        blur.findViewById(R.id.iv_cancel).performClick();
        assertTrue(blur.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(blur).getResultCode());
        assertNull(shadowOf(blur).getResultIntent());

        // A camera-sized photo, slid to no blur, still fits the binder's transaction limit.
        int w = 4000, h = 3000;
        // 4000 × 3000 is 12 million pixels. Gradients plus random blue noise make the JPEG hard to
        // compress, and it must still stay under 512 KiB.
        int[] pixels = new int[w * h];
        java.util.Random noise = new java.util.Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.rgb(i % w * 255 / w, i / w * 255 / h, 100 + noise.nextInt(40));
        }
        nerd_EditorActivity.bitmap_selected_blur = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        nerd_EditorActivity.blur_radius = 1;
        blur = open(nerd_BlurActivity.class, start);
        blur.findViewById(R.id.iv_done).performClick();
        jpeg = shadowOf(blur).getResultIntent().getByteArrayExtra("byteArray_blurimage");
        assertTrue(jpeg.length + " bytes", jpeg.length < 512 * 1024);
    }

    // About

    @Test
    public void aboutShowsNameAndVersionAndBackCloses() {
        nerd_AboutActivity about = open(nerd_AboutActivity.class);
        assertEquals(about.getString(R.string.app_name), ((TextView) about.findViewById(R.id.tv_app_name)).getText().toString());
        // The version text is compared as a fixed string.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.iv_back).performClick();
        // The back icon finishes the screen.
        assertTrue(about.isFinishing());
    }
}
