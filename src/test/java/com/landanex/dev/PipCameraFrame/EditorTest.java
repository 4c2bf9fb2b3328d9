/*
 * Drives the photo editor screen end to end under Robolectric. open() stores frames and a sticker
 * category the way the app keeps them, inserts a solid-colour photo into the media store and
 * launches the editor on it. Each test then clicks toolbar views, feeds back the results of the
 * activities the editor started, and reads pixels of the shown picture. Helpers turn views into
 * bitmaps, run the main looper and compare colours within a tolerance. Every test must call open()
 * first, because it fills server, fn and photoUri; stop() shuts the server down afterwards.
 */
package com.landanex.dev.PipCameraFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.landanex.dev.PipCameraFrame.activities.nerd_BlurActivity;
import com.landanex.dev.PipCameraFrame.activities.nerd_CropActivity;
import com.landanex.dev.PipCameraFrame.activities.nerd_EditorActivity;
import com.landanex.dev.PipCameraFrame.activities.nerd_FramesActivity;
import com.landanex.dev.PipCameraFrame.utility.nerd_Constants;
import com.landanex.dev.PipCameraFrame.utility.nerd_DatabaseHelper;
import com.landanex.dev.PipCameraFrame.utility.nerd_GlobalFunction;
import com.uvstudio.him.photofilterlibrary.PhotoFilter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Fill colour of the test photo. Both the framed centre and the blurred background are
     * expected to show it, within assertNear's tolerance of 8 per channel.
     */
    static final int PHOTO = 0xFF3366AA;
    /**
     * Fixture folder under the content server's data root. open() copies frame images from its
     * frames_classic subfolder, and frame(n) decodes expected pixels from the same place.
     */
    static final File FILES = new File(ContentServer.DEFAULT_DATA, "files");
    /**
     * Assigned by open() and stopped in stop(). Its baseUrl() is stored as the download base of
     * both the frame and the sticker category.
     */
    ContentServer server;
    /**
     * Built on a throwaway activity in open(). It resolves the app's frame and sticker folders,
     * both for copying files in and for checking downloads.
     */
    nerd_GlobalFunction fn;
    /**
     * String URI returned by insertImage. It is passed as the editor's input, must differ from the
     * saved image, and is decoded again to compute the expected filter result.
     */
    String photoUri;

    /** Frames 1, 2 and sticker category 1 (stickers pending) stored as the app does; the editor on a solid photo. */
    nerd_EditorActivity open() throws Exception {
        // Started first so its base URL can go into the category rows below.
        server = TestApp.server(ContentServer.DEFAULT_DATA);
        fn = new nerd_GlobalFunction(Robolectric.buildActivity(Activity.class).setup().get());
        nerd_DatabaseHelper db = new nerd_DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertFramesCategory("1", "Classic", server.baseUrl() + "files/frames_classic/", "icon_classic.png", "frames_classic", "0", "1", "1");
        for (int i = 1; i <= 2; i++) {
            db.insertFrames("" + i, "1", "F" + i, "frame" + i + ".png", "0", "" + i, "1", "1");
            // Each frame needs both its image and its "m" file in the category folder.
            // REPLACE_EXISTING lets a leftover copy from an earlier test be overwritten instead of
            // failing.
            for (String f : new String[]{"frame" + i + ".png", "frame" + i + "m.png"}) {
                Files.copy(new File(FILES, "frames_classic/" + f).toPath(), new File(fn.get_frame_dir("frames_classic"), f).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        db.insertStickersCategory("1", "Shapes", "icon_shapes.png", server.baseUrl() + "files/stickers_shapes/", "stickers_shapes", "0", "1", "1");
        // No sticker files are copied, unlike the frames. The sticker test therefore has to wait
        // for star.png and circle.png to show up in the sticker folder.
        db.insertStickers("1", "Star", "1", "star.png", "0", "1", "0");
        db.insertStickers("2", "Circle", "1", "circle.png", "0", "2", "0");
        // The 400×400 solid bitmap becomes a media row, and its URI string is the editor's
        // "cropped_image" extra.
        photoUri = MediaStore.Images.Media.insertImage(resolver(), solid(PHOTO), "photo", null);
        // image_position is static and survives between tests. Resetting it to 0 makes the editor
        // start on the first frame, which the frame(1) comparisons expect.
        nerd_EditorActivity.image_position = 0;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), nerd_EditorActivity.class)
                .putExtra("cropped_image", photoUri).putExtra("from", "edit");
        nerd_EditorActivity editor = Robolectric.buildActivity(nerd_EditorActivity.class, intent).setup().get();
        // Runs the work posted during setup, so the picture is drawn before a test reads it.
        idle();
        return editor;
    }

    @After
    public void stop() { if (server != null) server.stop(); }

    @Test
    public void showsPhotoInFrameOverBlurAndSaves() throws Exception {
        nerd_EditorActivity editor = open();
        Bitmap pic = picture(editor), frame = frame(1);
        // Three probes: the centre shows the photo, x=55 on the middle row shows frame 1's own
        // colour, and the corner shows the blurred background, which for a solid photo keeps the
        // photo colour.
        assertNear(PHOTO, pic.getPixel(200, 200));
        assertNear(frame.getPixel(55, 200), pic.getPixel(55, 200));
        assertNear(PHOTO, pic.getPixel(10, 10));
        click(editor, R.id.iv_save);
        // Lets the save finish and its toast post before both are checked.
        idle();
        assertEquals(editor.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        Uri saved;
        // Sorting by _id descending makes the first row the newest media item, taken as the saved
        // picture.
        try (Cursor c = resolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, null, null, "_id DESC")) {
            assertTrue(c.moveToFirst());
            saved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        }
        assertNotEquals(photoUri, saved.toString());
        Bitmap stored = decode(saved);
        // Saved width matches the 400-pixel photo, and the frame and photo probes hold in the
        // stored file as on screen.
        assertEquals(400, stored.getWidth());
        assertNear(frame.getPixel(55, 200), stored.getPixel(55, 200));
        assertNear(PHOTO, stored.getPixel(200, 200));
    }

    @Test
    public void changeFrameShowsChosenFrame() throws Exception {
        nerd_EditorActivity editor = open();
        click(editor, R.id.tv_frame);
        // The frame button starts the frames screen for a result with REQUEST_CHANGE_FRAME and a
        // "from" extra, the same extra the frames screen uses to return a row instead of opening
        // the chooser.
        IntentForResult next = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(nerd_FramesActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(nerd_Constants.REQUEST_CHANGE_FRAME, next.requestCode);
        assertTrue(next.intent.hasExtra("from"));
        // Guard: if both frames had the same colour at this point, the final check would pass even
        // when the frame did not change.
        assertNotEquals(frame(1).getPixel(55, 200), frame(2).getPixel(55, 200));
        // imageposition 1 is the second stored row, so the picture must now carry frame 2's colour
        // at (55,200).
        shadowOf(editor).receiveResult(next.intent, Activity.RESULT_OK, new Intent().putExtra("imageposition", 1));
        assertNear(frame(2).getPixel(55, 200), picture(editor).getPixel(55, 200));
    }

    @Test
    public void blurResultAndNewBackgroundReplaceTheBackground() throws Exception {
        nerd_EditorActivity editor = open();
        click(editor, R.id.tv_blur);
        IntentForResult blur = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(nerd_BlurActivity.class.getName(), blur.intent.getComponent().getClassName());
        // The blur screen is not told "edit"; that value is what the crop screen sends when the
        // user picks a new background.
        assertNotEquals("edit", blur.intent.getStringExtra("from"));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        solid(Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The result code is REQUEST_BLUR rather than RESULT_OK, matching what the blur screen
        // sets when done. The JPEG bytes ride under "byteArray_blurimage".
        shadowOf(editor).receiveResult(blur.intent, nerd_Constants.REQUEST_BLUR, new Intent().putExtra("byteArray_blurimage", jpeg.toByteArray()));
        // Only the background changes: the corner turns green while the framed centre still shows
        // the photo.
        assertNear(Color.GREEN, picture(editor).getPixel(10, 10));
        assertNear(PHOTO, picture(editor).getPixel(200, 200));

        click(editor, R.id.tv_background);
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri chosen = Uri.parse("content://media/external/images/media/77");
        // The picked URI is forwarded to crop with from "blur" and position 0, the current
        // image_position.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(nerd_CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(chosen.toString(), crop.intent.getStringExtra("image_path"));
        assertEquals("blur", crop.intent.getStringExtra("from"));
        assertEquals(0, crop.intent.getIntExtra("position", -1));
    }

    @Test
    public void effectsFilterThePhoto() throws Exception {
        nerd_EditorActivity editor = open();
        Bitmap original = picture(editor);
        click(editor, R.id.tv_effects);
        RecyclerView rv = editor.findViewById(R.id.rv_tools);
        idle();
        // Effect rows preview each filter applied to the bundled demo drawable, so rows 2 and 3
        // must be pixel-identical to PhotoFilter two and three on that image.
        Bitmap demo = BitmapFactory.decodeResource(editor.getResources(), R.drawable.nerd_filter_demo);
        assertTrue(preview(rv, 2).sameAs(new PhotoFilter().two(editor, demo)));
        assertTrue(preview(rv, 3).sameAs(new PhotoFilter().three(editor, demo)));
        // Tapping row 3 filters the editor's photo. The expected centre colour comes from applying
        // filter three to the original decoded photo.
        tap(rv, 3);
        assertNear(new PhotoFilter().three(editor, decode(Uri.parse(photoUri))).getPixel(200, 200), picture(editor).getPixel(200, 200));
        // Only the tapped row shows its selection mark.
        assertEquals(View.VISIBLE, row(rv, 3).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.iv_selected).getVisibility());
        // Row 0 restores the unfiltered picture exactly, not just approximately.
        tap(rv, 0);
        assertTrue(picture(editor).sameAs(original));
    }

    @Test
    public void lightOverlaysThePictureAndNoneRemovesIt() throws Exception {
        nerd_EditorActivity editor = open();
        Bitmap original = picture(editor);
        click(editor, R.id.tv_lights);
        RecyclerView rv = editor.findViewById(R.id.rv_tools);
        // 89 rows; row 1 applies brokenlight[0], so row 0 is the entry that removes the light.
        assertEquals(89, rv.getAdapter().getItemCount());
        tap(rv, 1);
        Bitmap pic = picture(editor), light = BitmapFactory.decodeResource(editor.getResources(), nerd_Constants.brokenlight[0]);
        // Every changed pixel must sit under a non-transparent part of the light, mapped from
        // picture to light coordinates by the light's width on both axes. The 3×3 neighbourhood
        // allows for scaling blur. For w = 800, pixel (100,50) checks light pixels x 199–201, y
        // 99–101.
        int changed = 0, w = light.getWidth();
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                if (pic.getPixel(x, y) != original.getPixel(x, y)) {
                    changed++;
                    int alpha = 0;
                    for (int d = 0; d < 9; d++) {
                        alpha = Math.max(alpha, Color.alpha(light.getPixel(clamp(x * w / 400 + d % 3 - 1, w), clamp(y * w / 400 + d / 3 - 1, w))));
                    }
                    assertTrue("outside the overlay: " + x + "," + y, alpha > 0);
                }
            }
        }
        // Requiring over 1000 changed pixels keeps an empty overlay from passing the loop
        // trivially.
        assertTrue(changed > 1000);
        tap(rv, 0);
        assertTrue(picture(editor).sameAs(original));
    }

    @Test
    public void stickerCategoryDownloadsAndStickerLandsOnPicture() throws Exception {
        nerd_EditorActivity editor = open();
        click(editor, R.id.tv_stickers);
        // Taps the only sticker category, whose files are not yet on disk.
        tap(editor.findViewById(R.id.rv_tools), 0);
        GridView grid = editor.findViewById(R.id.gv_stickers);
        // Polls for up to 10 seconds in 50 ms steps until the sticker grid appears, since the
        // stickers arrive while the test waits.
        for (long end = System.currentTimeMillis() + 10000; grid.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) {
            TestApp.idle(50);
        }
        assertEquals(View.VISIBLE, grid.getVisibility());
        File dir = new File(fn.get_stickercat_dir(), "stickers_shapes");
        // Both sticker files land in the category's own folder under the sticker directory.
        assertTrue(new File(dir, "star.png").isFile() && new File(dir, "circle.png").isFile());
        try (Cursor c = new nerd_DatabaseHelper(editor).getstickerstuffby_catid("1")) {
            assertEquals(2, c.getCount());
        }
        assertEquals(2, grid.getAdapter().getCount());
        // Item 1 is the circle, stored with order "2" after the star.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Bitmap circle = BitmapFactory.decodeFile(new File(dir, "circle.png").getPath());
        // The circle's centre is opaque, so its exact colour must appear unmixed at the picture
        // centre where the sticker is placed.
        assertEquals(255, Color.alpha(circle.getPixel(64, 64)));
        assertEquals(circle.getPixel(64, 64), picture(editor).getPixel(200, 200));
    }

    @Test
    public void typedTextIsDrawnOnPicture() throws Exception {
        nerd_EditorActivity editor = open();
        // Before any text, the centre patch has no near-white pixels.
        assertEquals(0, whites(picture(editor)));
        click(editor, R.id.tv_text);
        // The text button opens an AlertDialog holding the et_text field and the sp_font spinner.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText("Hi");
        Spinner font = dialog.findViewById(R.id.sp_font);
        font.setSelection(1);
        // Spinner entries come from the font_name array, in the same order.
        assertEquals(editor.getResources().getStringArray(R.array.font_name)[1], font.getSelectedItem());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // After confirming, the centre patch gains more than 10 near-white pixels, which is where
        // the typed text is expected to be drawn.
        assertTrue(whites(picture(editor)) > 10);
    }

    static void click(Activity a, int id) {
        // performClick runs the view's click listener synchronously; callers idle afterwards for
        // any posted work.
        a.findViewById(id).performClick();
    }

    static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    static void idle() {
        // Runs every task queued on the main looper whose time has come, without advancing the
        // clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Bitmap picture(Activity editor) {
        // Casts assume iv_picture holds a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_picture)).getDrawable()).getBitmap();
    }

    static Bitmap frame(int n) {
        // Decodes the fixture copy rather than the copy in the app's folder; both hold the same
        // bytes after open().
        return BitmapFactory.decodeFile(new File(FILES, "frames_classic/frame" + n + ".png").getPath());
    }

    static Bitmap decode(Uri uri) throws Exception {
        // try-with-resources closes the stream even when decoding fails.
        try (InputStream in = resolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    static View row(RecyclerView rv, int position) {
        // Idles first so the RecyclerView has laid out and bound the row.
        // findViewHolderForAdapterPosition returns null for an unbound row, which would throw
        // here.
        idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static Bitmap preview(RecyclerView rv, int position) {
        return ((BitmapDrawable) ((ImageView) row(rv, position).findViewById(R.id.iv_effects)).getDrawable()).getBitmap();
    }

    static void tap(RecyclerView rv, int position) {
        View row = row(rv, position);
        // getLeft and getTop are relative to the RecyclerView, so this point is the row's centre
        // in the coordinates that dispatchTouchEvent expects.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Advances the clock 400 ms so delayed touch handling, such as click callbacks posted
        // after the up event, gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static Bitmap solid(int colour) {
        // Same 400×400 size as the picture, so probe coordinates line up with the photo.
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        return b;
    }

    static int whites(Bitmap pic) {
        int n = 0;
        // Scans a 60×60 square from (170,170) to (229,229), 3600 pixels; i = 61 maps to (171,171).
        // A pixel counts as white when all three channels exceed 220.
        for (int i = 0; i < 3600; i++) {
            int p = pic.getPixel(170 + i % 60, 170 + i / 60);
            if (Color.red(p) > 220 && Color.green(p) > 220 && Color.blue(p) > 220) n++;
        }
        return n;
    }

    static int clamp(int v, int n) {
        // Limits v to 0..n-1; for n = 800, clamp(-1, 800) is 0 and clamp(800, 800) is 799.
        return Math.max(0, Math.min(n - 1, v));
    }

    static void assertNear(int expected, int actual) {
        String msg = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        // The actual colour must be fully opaque, while the expected colour's alpha is ignored.
        // Each RGB channel may then differ by at most 8. The message shows both colours in hex.
        assertEquals(msg, 255, Color.alpha(actual));
        assertTrue(msg, Math.abs(Color.red(expected) - Color.red(actual)) <= 8
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 8);
    }
}
