/*
 * Reads and writes app settings in SharedPreferences through the context given at construction,
 * with one method per value. Most values use the file named by
 * nerd_Constants.sharedpreference_nerd. set_last_synced, getlast_synced and the frame and sticker
 * category setters use nerd_Constants.SHAREDPREFRENCE_NAME instead. Each setter puts one value and
 * calls apply(), which updates the in-memory copy at once and writes to disk in the background, so
 * a later getter in the same process sees the new value. Getters return a fixed default when a key
 * is absent.
 */
package com.landanex.dev.PipCameraFrame.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class nerd_SharedPreferenceManager {

    /**
     * Every method opens its preference file through this context on each call; nothing is cached
     * in fields.
     */
    Context context;

    String TAG = nerd_SharedPreferenceManager.class.getSimpleName();

    // Constructor to initialize Shared Preference manager.
    public nerd_SharedPreferenceManager(Context context) {
        this.context = context;
    }

    /**
     * Read back by get_Remove_Ad, which returns false until a value is stored.
     */
    public void set_Remove_Ad(Boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(nerd_Constants.sharedpreference_nerd, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(nerd_Constants.KEY_remove_ad, value);
        editor.apply();
    }

    /**
     * Receives the tag chosen by nerd_GlobalFunction.setLocale, such as "zh-Hans"; get_Language
     * returns "en" until one is saved.
     */
    public void set_Language(String language) {
        SharedPreferences preferences = context.getSharedPreferences(nerd_Constants.sharedpreference_nerd, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(nerd_Constants.KEY_language, language);
        editor.apply();
    }

    public void set_Prev_Phone_Language(String language) {
        SharedPreferences preferences = context.getSharedPreferences(nerd_Constants.sharedpreference_nerd, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(nerd_Constants.KEY_prev_phone_lang, language);
        editor.apply();
    }

    /**
     * Writes KEY_last_sync_time under sharedpreference_nerd and is read by getlast_sync_time.
     * set_last_synced below writes nerd_Constants.last_synced under SHAREDPREFRENCE_NAME and is
     * read by getlast_synced. Each setter therefore pairs with the getter named in the other
     * style.
     */
    public void setlast_synced(String last_synced_time) {
        SharedPreferences preferences = context.getSharedPreferences(nerd_Constants.sharedpreference_nerd, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(nerd_Constants.KEY_last_sync_time, last_synced_time);
        editor.apply();
    }

    public void setframe_photo_url(String photo_url) {
        SharedPreferences preferences = context.getSharedPreferences(nerd_Constants.sharedpreference_nerd, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(nerd_Constants.KEY_frame_photo_url, photo_url);
        editor.apply();
    }

    /**
     * Pairs with getlast_synced, not getlast_sync_time.
     */
    public void set_last_synced(String last_synced_time) {
        SharedPreferences preferences = context.getSharedPreferences(nerd_Constants.SHAREDPREFRENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(nerd_Constants.last_synced, last_synced_time);
        editor.apply();
    }

    public void set_frame_category(String frame_category) {
        SharedPreferences preferences = context.getSharedPreferences(nerd_Constants.SHAREDPREFRENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(nerd_Constants.frame_category, frame_category);
        editor.apply();
    }

    public void set_sticker_category(String sticker_category) {
        SharedPreferences preferences = context.getSharedPreferences(nerd_Constants.SHAREDPREFRENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(nerd_Constants.sticker_category, sticker_category);
        editor.apply();
    }

    /**
     * Returns an empty string when no value was saved through set_last_synced.
     */
    public String getlast_synced() {
        SharedPreferences mSharedPrefs = context.getSharedPreferences(nerd_Constants.SHAREDPREFRENCE_NAME, Context.MODE_PRIVATE);
        return mSharedPrefs.getString(nerd_Constants.last_synced, "");
    }

    public void setsticker_photo_url(String photo_url) {
        SharedPreferences preferences = context.getSharedPreferences(nerd_Constants.sharedpreference_nerd, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(nerd_Constants.KEY_sticker_photo_url, photo_url);
        editor.apply();
    }

    /**
     * Stores the JSON text as one string; nothing here parses or checks it.
     */
    public void setsticker_json_array(String json) {
        SharedPreferences preferences = context.getSharedPreferences(nerd_Constants.sharedpreference_nerd, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(nerd_Constants.KEY_sticker_jsonarray, json);
        editor.apply();
    }

    public void setCategory_id(String category_id) {
        SharedPreferences preferences = context.getSharedPreferences(nerd_Constants.sharedpreference_nerd, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(nerd_Constants.KEY_category_id, category_id);
        editor.apply();
    }

    /**
     * The Boolean return comes from a primitive default of false, so it is never null here.
     */
    public Boolean get_Remove_Ad() {
        SharedPreferences preferences = context.getSharedPreferences(nerd_Constants.sharedpreference_nerd, Context.MODE_PRIVATE);
        return preferences.getBoolean(nerd_Constants.KEY_remove_ad, false);
    }

    public String get_Language() {
        SharedPreferences preferences = context.getSharedPreferences(nerd_Constants.sharedpreference_nerd, Context.MODE_PRIVATE);
        return preferences.getString(nerd_Constants.KEY_language, "en");
    }

    /**
     * Empty string until setlast_synced has stored a time.
     */
    public String getlast_sync_time() {
        SharedPreferences preferences = context.getSharedPreferences(nerd_Constants.sharedpreference_nerd, Context.MODE_PRIVATE);
        return preferences.getString(nerd_Constants.KEY_last_sync_time, "");
    }

    public String getCategoryid() {
        SharedPreferences preferences = context.getSharedPreferences(nerd_Constants.sharedpreference_nerd, Context.MODE_PRIVATE);
        return preferences.getString(nerd_Constants.KEY_category_id, "");
    }

    /**
     * Defaults to "en", like get_Language, when nothing was saved.
     */
    public String get_Prev_Phone_Language() {
        SharedPreferences preferences = context.getSharedPreferences(nerd_Constants.sharedpreference_nerd, Context.MODE_PRIVATE);
        return preferences.getString(nerd_Constants.KEY_prev_phone_lang, "en");
    }

    /**
     * Returns 0 before any count is stored. set_app_opend overwrites the value, so the caller must
     * read, increment and write back to count openings.
     */
    public int get_app_opend() {
        SharedPreferences preferences = context.getSharedPreferences(nerd_Constants.sharedpreference_nerd, Context.MODE_PRIVATE);
        return preferences.getInt(nerd_Constants.KEY_app_opend, 0);
    }

    public void set_app_opend(int opend) {
        SharedPreferences preferences = context.getSharedPreferences(nerd_Constants.sharedpreference_nerd, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(nerd_Constants.KEY_app_opend, opend);
        editor.apply();
    }
}
