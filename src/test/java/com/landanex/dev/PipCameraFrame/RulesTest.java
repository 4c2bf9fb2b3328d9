/*
 * Checks the database helper and the file and progress helpers directly, with no screen flow. Each
 * test gets a started About screen, used only as a Context, and a helper built on it. The tests
 * cover upserts and flags, the pending and downloaded queries, folder deletion return values, and
 * when the download progress dialog closes.
 */
package com.landanex.dev.PipCameraFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import com.landanex.dev.PipCameraFrame.activities.nerd_AboutActivity;
import com.landanex.dev.PipCameraFrame.utility.nerd_DatabaseHelper;
import com.landanex.dev.PipCameraFrame.utility.nerd_GlobalFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * A field initialiser, so JUnit's new instance per test method gives every test its own
     * activity and helper.
     */
    Activity activity = Robolectric.buildActivity(nerd_AboutActivity.class).setup().get();
    nerd_DatabaseHelper db = new nerd_DatabaseHelper(activity);

    /**
     * Runs a query with one bound id and returns the first column of the first row, or null when
     * no row matches. The cursor is closed by try-with-resources.
     */
    String column(String sql, String id) {
        try (Cursor cursor = db.getReadableDatabase().rawQuery(sql, new String[]{id})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Closes the cursor after counting, so query results can be passed in inline without leaking.
     */
    int count(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void upsertsUpdateAnExistingIdAndNeverStoreDeletedItemsAsDownloaded() {
        db.insertFramesCategory("1", "Old", "http://h/", "c.png", "cat", "0", "1", "1");
        // Inserting the same id again returns 1 and replaces the name, leaving a single row.
        assertEquals(1, db.insertFramesCategory("1", "New", "http://h/", "c.png", "cat", "0", "1", "1"));
        assertEquals("1", column("SELECT COUNT(*) FROM Frames_Category WHERE id = ?", "1"));
        assertEquals("New", column("SELECT name FROM Frames_Category WHERE id = ?", "1"));
        db.insertFramesCategory("2", "Gone", "http://h/", "d.png", "gone", "1", "2", "1");
        // With its sixth argument "1", the row is stored with is_download "0", even though its
        // last argument is the same "1" as the first category's.
        assertEquals("0", column("SELECT is_download FROM Frames_Category WHERE id = ?", "2"));

        db.insertFrames("7", "1", "Frame", "f.png", "1", "1", "1", "1");
        // Concatenating both flags checks them in one query; "00" means neither the frame nor its
        // mask counts as downloaded.
        assertEquals("00", column("SELECT is_download || is_download_mask FROM Frames WHERE id = ?", "7"));
        db.insertStickersCategory("3", "Cat", "s.png", "http://h/", "dir", "1", "1", "1");
        assertEquals("0", column("SELECT is_download FROM Sticker_Category WHERE id = ?", "3"));
        db.insertStickers("9", "Star", "3", "star.png", "1", "1", "1");
        assertEquals("0", column("SELECT is_download FROM Sticker WHERE id = ?", "9"));
    }

    @Test
    public void pendingAndDownloadedQueriesFollowTheirOwnFlags() {
        db.insertFramesCategory("1", "Cat", "http://h/", "c.png", "cat", "0", "1", "0");
        db.insertFrames("1", "1", "A", "a.png", "0", "1", "0", "0");
        // Frame A has neither flag set. Frame B has the frame flag (seventh argument) set but not
        // the mask flag (eighth).
        db.insertFrames("2", "1", "B", "b.png", "0", "2", "1", "0");
        try (Cursor pending = db.get_pending_downloaded_frame()) {
            assertEquals(1, pending.getCount());
            pending.moveToFirst();
            // The pending row joins its category: column 3 is the frame file, 8 the category's URL
            // and 9 its folder name.
            assertEquals("a.png", pending.getString(3));
            assertEquals("http://h/", pending.getString(8));
            assertEquals("cat", pending.getString(9));
        }
        // Both frames lack the mask flag, so both are pending masks.
        assertEquals(2, count(db.get_pending_downloaded_maskframe()));
        db.update_frame_is_downloaded("1", "1");
        db.update_maskframe_is_downloaded("1", "1");
        assertEquals(0, count(db.get_pending_downloaded_frame()));
        // Marking frame 1 both ways leaves only frame B waiting for its mask. Both frames now
        // count as downloaded frames.
        assertEquals(1, count(db.get_pending_downloaded_maskframe()));
        assertEquals(2, count(db.get_downloaded_frame()));
        db.deleteFrameCategory("1");
        // Deleting the category leaves no downloaded frames in the list.
        assertEquals(0, count(db.get_downloaded_frame()));

        db.insertStickersCategory("5", "Cat", "s.png", "http://h/", "dir", "0", "1", "0");
        db.insertStickers("8", "Star", "5", "star.png", "0", "1", "0");
        assertEquals(1, count(db.get_pending_downloaded_stickercat()));
        // The category's last argument is "0", so it is pending and not yet downloaded.
        assertEquals(0, count(db.get_downloaded_stickercat()));
        db.update_sticker_is_downloaded("8", "1");
        assertEquals(0, count(db.get_pending_downloaded_sticker("5")));
        // A downloaded sticker leaves the pending list but is still returned by the category
        // lookup.
        assertEquals(1, count(db.getstickerstuffby_catid("5")));
    }

    @Test
    public void folderHelpersCreateTheChainAndDeleteOnlyWhatExists() throws Exception {
        nerd_GlobalFunction files = new nerd_GlobalFunction(activity);
        // get_frame_dir creates the folder chain, which is why createNewFile succeeds right away.
        File frame = new File(files.get_frame_dir("cat"), "f.png");
        assertTrue(frame.createNewFile());
        // Deleting a file that is absent returns false; deleting an existing one returns true and
        // removes it.
        assertFalse(files.delete_frame("cat", "missing.png"));
        assertTrue(files.delete_frame("cat", "f.png"));
        assertFalse(frame.exists());
        assertTrue(new File(files.get_frame_dir("cat"), "g.png").createNewFile());
        // The folder is removed with its contents, so a second call finds nothing and returns
        // false.
        assertTrue(files.delete_frame_dir("cat"));
        assertFalse(files.delete_frame_dir("cat"));

        // The sticker folder is made by hand here, since get_stickercat_dir is not asked for the
        // category subfolder.
        File sticker = new File(files.get_stickercat_dir() + "/dir", "s.png");
        assertTrue(sticker.getParentFile().mkdirs() && sticker.createNewFile());
        assertTrue(files.delete_sticker("dir", "s.png"));
        assertFalse(files.delete_sticker("dir", "s.png"));
        assertTrue(sticker.createNewFile());
        // Removes the whole category folder, not only its files.
        assertTrue(files.delete_sticker_cat("dir"));
        assertFalse(sticker.getParentFile().exists());
    }

    @Test
    public void downloadProgressClosesOnlyAtOneHundred() {
        nerd_GlobalFunction global = new nerd_GlobalFunction(activity);
        global.show_download_progress("Downloading");
        // 99 leaves the dialog showing; only 100 dismisses it.
        global.set_progress(99);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        global.set_progress(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
