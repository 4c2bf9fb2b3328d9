/*
 * Holds app-wide static values: a service base address, the database name and schema version read
 * by nerd_DatabaseHelper, preference file and key names, request codes, a runtime permission list
 * and an ordered table of light drawables. The fields are public and static but not final, so any
 * class can read them without an instance. A write from anywhere changes the value every later
 * reader sees.
 */
package com.landanex.dev.PipCameraFrame.utility;

import com.landanex.dev.PipCameraFrame.R;

public class nerd_Constants {
    public static String BASE_URL = "https://appservice.example/App_API/services_v2/";
    public static String DB_NAME = "db_app";
    /**
     * nerd_DatabaseHelper passes this to SQLiteOpenHelper as the schema version, next to DB_NAME
     * as the database file name.
     */
    public static int DB_Veresion = 1;
    public static String KEY_app_opend = "app_opend";
    /**
     * KEY_category_id and category_id hold the same string, as do KEY_frame_photo_url and
     * frame_photo_url, so either constant of a pair addresses the same stored entry.
     */
    public static String KEY_category_id = "category_id";
    public static String KEY_frame_photo_url = "frame_photo_url";
    public static String KEY_language = "language";
    public static String KEY_last_sync_time = "last_sync_time";
    public static String KEY_prev_phone_lang = "prev_phone_lang";
    public static String KEY_remove_ad = "remove_ad";
    public static String KEY_sticker_jsonarray = "sticker_jsonarray";
    public static String KEY_sticker_photo_url = "sticker_photo_url";
    /**
     * The three request codes are distinct, so a result or permission callback can tell by code
     * which request it answers.
     */
    public static int REQUEST_BLUR = 2001;
    public static int REQUEST_CHANGE_FRAME = 2000;
    public static int REQUEST_CODE_GETPERMISSION = 1001;
    public static String SHAREDPREFRENCE_NAME = "sharedpreference_costume";
    public static String category_id = "category_id";
    public static String frame_category = "frame_category";
    public static String frame_photo_url = "frame_photo_url";
    public static String last_synced = "last_synced";
    public static String no_ads = "no_ads";
    public static String sharedpreference_nerd = "sp_nerd";
    public static int splash_time = 2000;
    public static String sticker_category = "sticker_category";

    /**
     * Standard Android permission names for writing and reading external storage and for the
     * camera.
     */
    public static String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    /**
     * Holds 88 drawable ids, light_1 through light_88 each exactly once, in ten runs that step by
     * 10 from starts of 4, 5, 6, 7, 8, 9, 10, 1, 2 and then 3. The runs from 9 and 10 stop at 79
     * and 80, so they have eight entries and the rest have nine. Callers index by position, not
     * resource number: index 0 is light_4 and index 9 is light_5.
     */
    public static int[] brokenlight = {
            R.drawable.light_4, R.drawable.light_14, R.drawable.light_24, R.drawable.light_34, R.drawable.light_44, R.drawable.light_54, R.drawable.light_64, R.drawable.light_74, R.drawable.light_84,
            R.drawable.light_5, R.drawable.light_15, R.drawable.light_25, R.drawable.light_35, R.drawable.light_45, R.drawable.light_55, R.drawable.light_65, R.drawable.light_75, R.drawable.light_85,
            R.drawable.light_6, R.drawable.light_16, R.drawable.light_26, R.drawable.light_36, R.drawable.light_46, R.drawable.light_56, R.drawable.light_66, R.drawable.light_76, R.drawable.light_86,
            R.drawable.light_7, R.drawable.light_17, R.drawable.light_27, R.drawable.light_37, R.drawable.light_47, R.drawable.light_57, R.drawable.light_67, R.drawable.light_77, R.drawable.light_87,
            R.drawable.light_8, R.drawable.light_18, R.drawable.light_28, R.drawable.light_38, R.drawable.light_48, R.drawable.light_58, R.drawable.light_68, R.drawable.light_78, R.drawable.light_88,
            R.drawable.light_9, R.drawable.light_19, R.drawable.light_29, R.drawable.light_39, R.drawable.light_49, R.drawable.light_59, R.drawable.light_69, R.drawable.light_79,
            R.drawable.light_10, R.drawable.light_20, R.drawable.light_30, R.drawable.light_40, R.drawable.light_50, R.drawable.light_60, R.drawable.light_70, R.drawable.light_80,
            R.drawable.light_1, R.drawable.light_11, R.drawable.light_21, R.drawable.light_31, R.drawable.light_41, R.drawable.light_51, R.drawable.light_61, R.drawable.light_71, R.drawable.light_81,
            R.drawable.light_2, R.drawable.light_12, R.drawable.light_22, R.drawable.light_32, R.drawable.light_42, R.drawable.light_52, R.drawable.light_62, R.drawable.light_72, R.drawable.light_82,
            R.drawable.light_3, R.drawable.light_13, R.drawable.light_23, R.drawable.light_33, R.drawable.light_43, R.drawable.light_53, R.drawable.light_63, R.drawable.light_73, R.drawable.light_83};
}
