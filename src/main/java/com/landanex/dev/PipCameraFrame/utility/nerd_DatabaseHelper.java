/*
 * Keeps frame and sticker catalog data in four SQLite tables: frame categories, frames, sticker
 * categories and stickers. Every column except the auto-increment key is TEXT. The insert methods
 * upsert by the id column, the update methods set one download flag, the query methods return
 * cursors filtered on that flag being '0' or '1', and the delete methods remove rows by id, with
 * category deletes also removing their children. Flags, ids and display orders are strings, so
 * callers pass and compare text such as "0" and "1".
 */
package com.landanex.dev.PipCameraFrame.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class nerd_DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Several constants hold the same column name under different names (KEY_display_order,
     * KEY_framecat_display_order and the sticker variants are all "display_order"). The queries
     * below mix them freely, so the values must stay equal for the SQL to name the right columns.
     */
    private static final String KEY_display_order = "display_order";
    private static final String KEY_is_download = "is_download";
    private static final String KEY_is_download_mask = "is_download_mask";
    private static final String KEY_auto_id = "auto_id";
    private static final String KEY_id = "id";
    private static final String KEY_is_delete = "is_delete";

    /**
     * Frames link to a category through category_id, which the frame queries join to
     * Frames_Category.id; is_download and is_download_mask are separate flags, each set on its
     * own.
     */
    private static final String CREATE_TABLE_Frames = ("CREATE TABLE IF NOT EXISTS Frames( auto_id INTEGER PRIMARY KEY AUTOINCREMENT ,id TEXT ,category_id TEXT ,name TEXT ,photo TEXT ,is_delete TEXT ,display_order TEXT ,is_download TEXT ,is_download_mask TEXT)");
    private static final String KEY_category_id = "category_id";
    private static final String KEY_framecat_dir_name = "dir_name";
    private static final String KEY_framecat_display_order = "display_order";
    private static final String KEY_framecat_id = "id";
    private static final String KEY_framecat_is_delete = "is_delete";
    private static final String KEY_framecat_is_download = "is_download";
    private static final String KEY_framecat_name = "name";
    private static final String KEY_framecat_photo = "photo";
    private static final String KEY_framecat_photo_url = "photo_url";

    /**
     * photo_url and dir_name exist only on the category, so the frame queries reach them through
     * the join.
     */
    private static final String CREATE_TABLE_Frames_Cat = ("CREATE TABLE IF NOT EXISTS Frames_Category( auto_id INTEGER PRIMARY KEY AUTOINCREMENT ,id TEXT ,name TEXT ,photo_url TEXT ,photo TEXT ,dir_name TEXT ,is_delete TEXT ,display_order TEXT ,is_download TEXT)");
    private static final String KEY_auto_framecatid = "auto_id";
    private static final String KEY_sticker_category_id = "cat_id";
    private static final String KEY_sticker_display_order = "display_order";
    private static final String KEY_sticker_is_delete = "is_delete";
    private static final String KEY_sticker_is_downloaded = "is_download";
    private static final String KEY_sticker_name = "name";
    private static final String KEY_sticker_photo = "photo";
    /**
     * Stickers point at their category through cat_id, not category_id as in Frames.
     */
    private static final String CREATE_TABLE_Sticker = ("CREATE TABLE IF NOT EXISTS Sticker( auto_id INTEGER PRIMARY KEY AUTOINCREMENT ,id TEXT ,name TEXT ,cat_id TEXT ,photo TEXT ,is_delete TEXT ,display_order TEXT ,is_download TEXT)");
    private static final String KEY_sticker_auto_id = "auto_id";
    private static final String KEY_sticker_id = "id";
    // StickerCategory Table - column names
    private static final String KEY_stickercat_auto_id = "auto_id";
    private static final String KEY_stickercat_dir_name = "dir_name";
    private static final String KEY_stickercat_display_order = "display_order";
    private static final String KEY_stickercat_id = "id";
    private static final String KEY_stickercat_is_delete = "is_delete";
    private static final String KEY_stickercat_is_downloaded = "is_download";
    private static final String KEY_stickercat_name = "name";
    private static final String KEY_stickercat_photo = "photo";
    private static final String KEY_stickercat_photo_url = "photo_url";
    private static final String KEY_name = "name";
    private static final String KEY_photo = "photo";
    private static final String TABLE_Frames = "Frames";
    private static final String TABLE_Frames_Cat = "Frames_Category";
    private static final String TABLE_sticker = "Sticker";
    private static final String TABLE_sticker_Cat = "Sticker_Category";
    /**
     * Same columns as Frames_Category but with photo before photo_url; ContentValues names each
     * column, so this order doesn't affect inserts.
     */
    private static final String CREATE_TABLE_StickerCategory = ("CREATE TABLE IF NOT EXISTS Sticker_Category( auto_id INTEGER PRIMARY KEY AUTOINCREMENT ,id TEXT ,name TEXT ,photo TEXT ,photo_url TEXT ,dir_name TEXT ,is_delete TEXT ,display_order TEXT ,is_download TEXT)");
    Context context;

    /**
     * The database file is opened lazily, on the first getReadableDatabase or getWritableDatabase
     * call.
     */
    public nerd_DatabaseHelper(Context context) {
        super(context, nerd_Constants.DB_NAME, null, nerd_Constants.DB_Veresion);
        this.context = context;
    }

    /**
     * SQLiteOpenHelper calls this when the database file is first created; IF NOT EXISTS keeps a
     * repeat call from failing on tables already present.
     */
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE_Frames_Cat);
        database.execSQL(CREATE_TABLE_Frames);
        database.execSQL(CREATE_TABLE_StickerCategory);
        database.execSQL(CREATE_TABLE_Sticker);
    }

    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * When the id exists this returns the count of updated rows, normally 1; otherwise it returns
     * the new row id from insert, or -1 if the insert fails. So a result of 1 can mean one updated
     * row or row id 1. The third argument goes to photo_url and the fourth to photo. A null
     * _cat_delete throws NullPointerException on equals.
     */
    public long insertFramesCategory(String _cat_id, String _cat_name, String _cat_photo_url, String _cat_photo_url_app, String _cat_dir_name, String _cat_delete, String _cat_display_order, String _cat_is_downloaded) {
        // A deleted category is never stored as downloaded
        String is_downloaded = "0";
        // Example: delete "1" with downloaded "1" stores "0", while delete "0" keeps the passed
        // value.
        if (!_cat_delete.equals("1")) {
            is_downloaded = _cat_is_downloaded;
        }
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_framecat_name, _cat_name);
        contentValues.put(KEY_framecat_photo_url, _cat_photo_url);
        contentValues.put(KEY_framecat_photo, _cat_photo_url_app);
        contentValues.put(KEY_framecat_dir_name, _cat_dir_name);
        contentValues.put(KEY_framecat_is_delete, _cat_delete);
        contentValues.put(KEY_framecat_display_order, _cat_display_order);
        contentValues.put(KEY_framecat_is_download, is_downloaded);
        // Checking for the id first means a second call with the same id updates that row rather
        // than adding another.
        Cursor existing = writableDatabase.rawQuery("SELECT * FROM Frames_Category WHERE id=?", new String[]{String.valueOf(_cat_id)});
        int count = existing.getCount();
        existing.close();
        if (count > 0) {
            return writableDatabase.update(TABLE_Frames_Cat, contentValues, "id=?", new String[]{_cat_id});
        }
        // The id is written only on the insert path; the update path matches on it and leaves it
        // unchanged.
        contentValues.put(KEY_framecat_id, _cat_id);
        return writableDatabase.insert(TABLE_Frames_Cat, null, contentValues);
    }

    /**
     * Upserts by frame id as insertFramesCategory does; the last two arguments fill this frame's
     * own is_download and is_download_mask columns.
     */
    public long insertFrames(String _frame_id, String _frame_cat_id, String _frame_name, String _frame_photo, String _frame_delete, String _frame_display_order, String _frame_cat_is_downloaded, String _frame_cat_is_downloaded_mask) {
        // A deleted frame is never stored as downloaded
        if (_frame_delete.equals("1")) {
            _frame_cat_is_downloaded = "0";
            _frame_cat_is_downloaded_mask = "0";
        }
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_category_id, _frame_cat_id);
        contentValues.put(KEY_name, _frame_name);
        contentValues.put(KEY_photo, _frame_photo);
        contentValues.put(KEY_framecat_is_delete, _frame_delete);
        contentValues.put(KEY_display_order, _frame_display_order);
        contentValues.put(KEY_is_download, _frame_cat_is_downloaded);
        contentValues.put(KEY_is_download_mask, _frame_cat_is_downloaded_mask);
        Cursor existing = writableDatabase.rawQuery("SELECT * FROM Frames WHERE id=?", new String[]{String.valueOf(_frame_id)});
        int count = existing.getCount();
        existing.close();
        if (count > 0) {
            return writableDatabase.update(TABLE_Frames, contentValues, "id=?", new String[]{_frame_id});
        }
        contentValues.put(KEY_id, _frame_id);
        return writableDatabase.insert(TABLE_Frames, null, contentValues);
    }

    /**
     * Same upsert as insertFramesCategory, but here the third argument goes to photo and the
     * fourth to photo_url, the reverse of the frame-category order. A delete flag of "1" stores
     * is_download as "0".
     */
    public long insertStickersCategory(String _sticker_cat_id, String _sticker_cat_name, String _sticker_photo_url_app, String _sticker_cat_photo_url, String _sticker_cat_dir_name, String _sticker_cat_delete, String _sticker_cat_display_order, String _sticker_cat_is_downloaded) {
        String is_downloaded = "0";
        if (!_sticker_cat_delete.equals("1")) {
            is_downloaded = _sticker_cat_is_downloaded;
        }
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_stickercat_name, _sticker_cat_name);
        contentValues.put(KEY_stickercat_photo, _sticker_photo_url_app);
        contentValues.put(KEY_stickercat_photo_url, _sticker_cat_photo_url);
        contentValues.put(KEY_stickercat_dir_name, _sticker_cat_dir_name);
        contentValues.put(KEY_stickercat_is_delete, _sticker_cat_delete);
        contentValues.put(KEY_stickercat_display_order, _sticker_cat_display_order);
        contentValues.put(KEY_stickercat_is_downloaded, is_downloaded);
        Cursor existing = writableDatabase.rawQuery("SELECT * FROM Sticker_Category WHERE id=?", new String[]{String.valueOf(_sticker_cat_id)});
        int count = existing.getCount();
        existing.close();
        if (count > 0) {
            return writableDatabase.update(TABLE_sticker_Cat, contentValues, "id=?", new String[]{_sticker_cat_id});
        }
        contentValues.put(KEY_stickercat_id, _sticker_cat_id);
        return writableDatabase.insert(TABLE_sticker_Cat, null, contentValues);
    }

    /**
     * Upserts by sticker id; a delete flag of "1" forces is_download to "0", so
     * getstickerstuffby_catid and get_downloaded_stickersby_id skip the row.
     */
    public long insertStickers(String _sticker_id, String _sticker_name, String _sticker_cat_id, String _sticker_photo_url, String _sticker_is_delete, String _sticker_display_order, String _sticker_is_downloaded) {
        if (_sticker_is_delete.equals("1")) {
            _sticker_is_downloaded = "0";
        }
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_sticker_name, _sticker_name);
        contentValues.put(KEY_sticker_category_id, _sticker_cat_id);
        contentValues.put(KEY_sticker_photo, _sticker_photo_url);
        contentValues.put(KEY_sticker_is_delete, _sticker_is_delete);
        contentValues.put(KEY_sticker_display_order, _sticker_display_order);
        contentValues.put(KEY_sticker_is_downloaded, _sticker_is_downloaded);
        Cursor existing = writableDatabase.rawQuery("SELECT * FROM Sticker WHERE id=?", new String[]{String.valueOf(_sticker_id)});
        int count = existing.getCount();
        existing.close();
        if (count > 0) {
            return writableDatabase.update(TABLE_sticker, contentValues, "id=?", new String[]{_sticker_id});
        }
        contentValues.put(KEY_sticker_id, _sticker_id);
        return writableDatabase.insert(TABLE_sticker, null, contentValues);
    }

    /**
     * Returns the number of rows changed, 0 when no frame has this id, and inserts nothing in that
     * case; is_download_mask is left as it was.
     */
    public long update_frame_is_downloaded(String _frame_id, String _frame_is_downloaded) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_is_download, _frame_is_downloaded);
        return writableDatabase.update(TABLE_Frames, contentValues, "id=?", new String[]{_frame_id});
    }

    /**
     * Sets the mask flag that get_pending_downloaded_maskframe filters on; is_download is left as
     * it was.
     */
    public long update_maskframe_is_downloaded(String _frame_id, String _frame_is_downloaded_mask) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_is_download_mask, _frame_is_downloaded_mask);
        return writableDatabase.update(TABLE_Frames, contentValues, "id=?", new String[]{_frame_id});
    }

    /**
     * Returns frames whose is_download is '0' with their category's photo_url and dir_name.
     * Columns are renamed frame_id, frame_category_id, frame_name, frame_photo, frame_is_delete,
     * frame_display_order, frame_is_downloaded, frame_is_downloaded_mask, frame_photo_url and
     * directory_name, so callers read by these aliases and close the cursor. The LEFT JOIN keeps
     * frames with no matching category, with null in the two category columns. display_order is
     * TEXT, so sorting is lexical: "10" comes before "9".
     */
    public Cursor get_pending_downloaded_frame() {
        return getReadableDatabase().rawQuery("SELECT " + TABLE_Frames + "." + KEY_id + " AS frame_" + KEY_framecat_id + ", " + TABLE_Frames + "." + KEY_category_id + " AS frame_" + KEY_category_id + ", " + TABLE_Frames + "." + KEY_name + " AS frame_" + KEY_framecat_name + ", " + TABLE_Frames + "." + KEY_photo + " AS frame_" + KEY_framecat_photo + ", " + TABLE_Frames + "." + KEY_framecat_is_delete + " AS frame_" + KEY_framecat_is_delete + ", " + TABLE_Frames + "." + KEY_display_order + " AS frame_" + KEY_display_order + ", " + TABLE_Frames + "." + KEY_is_download + " AS frame_is_downloaded, " + TABLE_Frames + "." + KEY_is_download_mask + " AS frame_is_downloaded_mask, " + TABLE_Frames_Cat + "." + KEY_framecat_photo_url + " AS frame_photo_url," + TABLE_Frames_Cat + "." + KEY_framecat_dir_name + " AS directory_name  FROM " + TABLE_Frames + " AS " + TABLE_Frames + " LEFT JOIN " + TABLE_Frames_Cat + " AS " + TABLE_Frames_Cat + " ON " + TABLE_Frames_Cat + "." + KEY_framecat_id + " =" + TABLE_Frames + "." + KEY_category_id + " WHERE " + TABLE_Frames + "." + KEY_is_download + " = '0' ORDER BY " + TABLE_Frames + "." + KEY_display_order + " ASC", null);
    }

    /**
     * Same columns and join as get_pending_downloaded_frame, but filtered on is_download_mask =
     * '0', so a frame can appear here while its is_download is '1', or the reverse.
     */
    public Cursor get_pending_downloaded_maskframe() {
        return getReadableDatabase().rawQuery("SELECT " + TABLE_Frames + "." + KEY_id + " AS frame_" + KEY_framecat_id + ", " + TABLE_Frames + "." + KEY_category_id + " AS frame_" + KEY_category_id + ", " + TABLE_Frames + "." + KEY_name + " AS frame_" + KEY_framecat_name + ", " + TABLE_Frames + "." + KEY_photo + " AS frame_" + KEY_framecat_photo + ", " + TABLE_Frames + "." + KEY_framecat_is_delete + " AS frame_" + KEY_framecat_is_delete + ", " + TABLE_Frames + "." + KEY_display_order + " AS frame_" + KEY_display_order + ", " + TABLE_Frames + "." + KEY_is_download + " AS frame_is_downloaded, " + TABLE_Frames + "." + KEY_is_download_mask + " AS frame_is_downloaded_mask, " + TABLE_Frames_Cat + "." + KEY_framecat_photo_url + " AS frame_photo_url," + TABLE_Frames_Cat + "." + KEY_framecat_dir_name + " AS directory_name  FROM " + TABLE_Frames + " AS " + TABLE_Frames + " LEFT JOIN " + TABLE_Frames_Cat + " AS " + TABLE_Frames_Cat + " ON " + TABLE_Frames_Cat + "." + KEY_framecat_id + " =" + TABLE_Frames + "." + KEY_category_id + " WHERE " + TABLE_Frames + "." + KEY_is_download_mask + " = '0' ORDER BY " + TABLE_Frames + "." + KEY_display_order + " ASC", null);
    }

    /**
     * Frames with is_download '1'. Unlike the pending query this adds frame_auto_id and leaves out
     * frame_photo_url, so getColumnIndex("frame_photo_url") on this cursor returns -1.
     */
    public Cursor get_downloaded_frame() {
        return getReadableDatabase().rawQuery("SELECT " + TABLE_Frames + "." + KEY_auto_id + " AS frame_auto_id, " + TABLE_Frames + "." + KEY_id + " AS frame_" + KEY_framecat_id + ", " + TABLE_Frames + "." + KEY_category_id + " AS frame_" + KEY_category_id + ", " + TABLE_Frames + "." + KEY_name + " AS frame_" + KEY_framecat_name + ", " + TABLE_Frames + "." + KEY_photo + " AS frame_" + KEY_framecat_photo + ", " + TABLE_Frames + "." + KEY_framecat_is_delete + " AS frame_" + KEY_framecat_is_delete + ", " + TABLE_Frames + "." + KEY_display_order + " AS frame_" + KEY_display_order + ", " + TABLE_Frames + "." + KEY_is_download + " AS frame_is_downloaded, " + TABLE_Frames + "." + KEY_is_download_mask + " AS frame_is_downloaded_mask, " + TABLE_Frames_Cat + "." + KEY_framecat_dir_name + " AS directory_name  FROM " + TABLE_Frames + " AS " + TABLE_Frames + " LEFT JOIN " + TABLE_Frames_Cat + " AS " + TABLE_Frames_Cat + " ON " + TABLE_Frames_Cat + "." + KEY_framecat_id + " =" + TABLE_Frames + "." + KEY_category_id + " WHERE " + TABLE_Frames + "." + KEY_is_download + " = '1' ORDER BY " + TABLE_Frames + "." + KEY_display_order + " ASC", null);
    }

    /**
     * Sets the download flag of the sticker category with this id and returns the count of rows
     * changed.
     */
    public long update_stickercat_is_downloaded(String _id, String _is_downloaded) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_stickercat_is_downloaded, _is_downloaded);
        return writableDatabase.update(TABLE_sticker_Cat, contentValues, "id=?", new String[]{_id});
    }

    /**
     * Uses SELECT *, so columns keep their table names (id, name, photo, photo_url, dir_name and
     * so on) instead of the aliases used by the frame and sticker queries.
     */
    public Cursor get_pending_downloaded_stickercat() {
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_sticker_Cat + " WHERE " + KEY_stickercat_is_downloaded + " = '0' ORDER BY " + KEY_stickercat_display_order + " ASC", null);
    }

    /**
     * Same as get_pending_downloaded_stickercat with the flag at '1'; both sort display_order as
     * text.
     */
    public Cursor get_downloaded_stickercat() {
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_sticker_Cat + " WHERE " + KEY_stickercat_is_downloaded + " = '1' ORDER BY " + KEY_stickercat_display_order + " ASC", null);
    }

    /**
     * Changes only this sticker's is_download; its category's flag is separate and set by
     * update_stickercat_is_downloaded.
     */
    public long update_sticker_is_downloaded(String _id, String _is_downloaded) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_sticker_is_downloaded, _is_downloaded);
        return writableDatabase.update(TABLE_sticker, contentValues, "id=?", new String[]{_id});
    }

    /**
     * Returns one category's stickers whose is_download is '0'. Through the LEFT JOIN each row
     * carries the category's photo_url as sticker_photo_url and its name as sticker_cat_name.
     * is_delete isn't filtered, and insertStickers stores deleted stickers with is_download '0',
     * so they appear here with sticker_is_delete '1'.
     */
    public Cursor get_pending_downloaded_sticker(String _id) {
        return getReadableDatabase().rawQuery("SELECT Sticker.id AS sticker_id, Sticker.cat_id AS sticker_cat_id, Sticker.name AS sticker_name, Sticker.photo AS sticker_photo, Sticker.is_delete AS sticker_is_delete, Sticker.display_order AS sticker_display_order, Sticker.is_download AS sticker_is_downloaded, Sticker_Cat.photo_url AS sticker_photo_url, Sticker_Cat.name AS sticker_cat_name FROM Sticker AS Sticker LEFT JOIN Sticker_Category AS Sticker_Cat ON Sticker_Cat.id = Sticker.cat_id WHERE Sticker.cat_id = ? AND " + TABLE_sticker + "." + KEY_is_download + " = '0' ORDER BY " + TABLE_sticker + "." + KEY_sticker_display_order + " ASC", new String[]{String.valueOf(_id)});
    }

    /**
     * Same join and aliases with is_download '1'; unlike get_downloaded_stickersby_id, this does
     * not filter on is_delete.
     */
    public Cursor getstickerstuffby_catid(String _id) {
        return getReadableDatabase().rawQuery("SELECT Sticker.id AS sticker_id, Sticker.cat_id AS sticker_cat_id, Sticker.name AS sticker_name, Sticker.photo AS sticker_photo, Sticker.is_delete AS sticker_is_delete, Sticker.display_order AS sticker_display_order, Sticker.is_download AS sticker_is_downloaded, Sticker_Cat.photo_url AS sticker_photo_url, Sticker_Cat.name AS sticker_cat_name FROM Sticker AS Sticker LEFT JOIN Sticker_Category AS Sticker_Cat ON Sticker_Cat.id = Sticker.cat_id WHERE Sticker.cat_id = ? AND " + TABLE_sticker + "." + KEY_is_download + " = '1' ORDER BY " + TABLE_sticker + "." + KEY_sticker_display_order + " ASC", new String[]{String.valueOf(_id)});
    }

    /**
     * Returns raw Sticker columns for one category where is_download is '1' and is_delete is '0',
     * both compared as text.
     */
    public Cursor get_downloaded_stickersby_id(String _id) {
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_sticker + " WHERE " + KEY_is_download + " = '1' AND cat_id = ? AND " + KEY_framecat_is_delete + " = '0' ORDER BY " + KEY_sticker_display_order + " ASC", new String[]{String.valueOf(_id)});
    }

    /**
     * Removes the category row and then every frame whose category_id matches, so no frame is left
     * pointing at a deleted category; an unknown id deletes nothing.
     */
    public void deleteFrameCategory(String _id) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.execSQL("DELETE FROM Frames_Category WHERE id = ?", new Object[]{_id});
        writableDatabase.execSQL("DELETE FROM Frames WHERE category_id = ?", new Object[]{_id});
    }

    /**
     * Removes only the frame row; its category stays.
     */
    public void deleteFrames(String _id) {
        getWritableDatabase().execSQL("DELETE FROM Frames WHERE id = ?", new Object[]{_id});
    }

    /**
     * Removes the sticker category and then its stickers, matched by cat_id.
     */
    public void deleteStickerCategory(String _id) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.execSQL("DELETE FROM Sticker_Category WHERE id = ?", new Object[]{_id});
        writableDatabase.execSQL("DELETE FROM Sticker WHERE cat_id = ?", new Object[]{_id});
    }

    /**
     * Deletes one sticker by id and does nothing when no row matches.
     */
    public void deleteStickers(String _id) {
        getWritableDatabase().execSQL("DELETE FROM Sticker WHERE id = ?", new Object[]{_id});
    }
}
