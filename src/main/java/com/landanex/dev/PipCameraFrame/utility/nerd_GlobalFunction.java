/*
 * Gathers helpers for one activity: Firebase Analytics events, screen size, saving a bitmap to the
 * media store, picking and applying the app language, a loader and a download-progress dialog, and
 * managing frame and sticker folders in app-private storage. Most methods work through the
 * Activity given to the constructor, so an instance belongs to that screen. There are two folder
 * trees: one rooted at the directory named by app_name_new with frame and category subfolders, and
 * one rooted at root_directory with per-category frame folders and sticker category folders. The
 * File and dialog fields are overwritten by each call, so they hold only the latest call's values.
 * set_progress depends on show_download_progress having run first.
 */
package com.landanex.dev.PipCameraFrame.utility;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.landanex.dev.PipCameraFrame.R;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

public class nerd_GlobalFunction {
    Activity activity;
    /**
     * Loader from showloader; each showloader call replaces it, so hideloader and hidedialog reach
     * only the most recently created loader.
     */
    AlertDialog alertDialog;
    nerd_SharedPreferenceManager sharedPreferenceManager;
    /**
     * Paths in the app_name_new tree, assigned by makedirectories and the get*Directorypath
     * methods.
     */
    File Main_Root_Directory, Frame_Directory, Category_Directory;
    /**
     * Download dialog and its views below are filled in by show_download_progress and read by
     * set_progress.
     */
    AlertDialog alertDialog_download_progress;
    LayoutInflater inflater;
    TextView tv_downloadtext, txtProgress;
    ProgressBar progressBar;
    /**
     * Scratch File references for the root_directory tree; each frame or sticker method reassigns
     * the ones it walks, so between calls they only reflect the last walk.
     */
    File root_directory, frame_directory, frame_img, sticker_dir, sticker_img, frame_root_directory, sticker_category_directory, sticker_category_img;

    public nerd_GlobalFunction(Activity activity) {
        this.activity = activity;
        // setLocale stores the chosen language tag through this manager.
        sharedPreferenceManager = new nerd_SharedPreferenceManager(activity);
        // Inflater for the loader layout; show_download_progress recreates it from the same
        // activity.
        inflater = LayoutInflater.from(activity);
    }

    /**
     * The event name is the app name with spaces turned into underscores plus "_Event". page_id is
     * the activity's local class name, and action joins the arguments with "->", so "Home Screen"
     * and "Camera" give "Home_Screen->Camera".
     */
    public void setAnalyticsData(String from,String to) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString("page_id", activity.getLocalClassName().replace(" ", "_"));
        bundle.putString("action", from.replace(" ","_") + "->" + to.replace(" ", "_"));
        mFirebaseAnalytics.logEvent(activity.getString(R.string.app_name_new).replace(" ", "_")  + "_Event", bundle);
    }

    /**
     * Diagonal in inches from pixel count over physical dpi on each axis: 1080 x 1920 pixels at
     * 480 dpi gives 2.25 and 4.0 inches, and sqrt(2.25² + 4²) ≈ 4.59.
     */
    public double getScreeninches() {
        double diagonalInches = 0.0;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            // The cast throws when the activity is not an AppCompatActivity; as with any failure
            // here, the exception is printed and 0.0 is returned.
            WindowManager windowManager = ((AppCompatActivity) activity).getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(dm);
            // widthPixels is an int and xdpi a float, so the division is done in floating point
            // and keeps fractional inches.
            double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
            double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
            diagonalInches = Math.sqrt(x + y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return diagonalInches;
    }

    /**
     * Inserts the bitmap into the shared image collection under the title "Title" and returns the
     * content URI the media store reports. Returns null when the insert gives no path or throws.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        try {
            String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
            if (path != null) {
                return Uri.parse(path);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Saves a language tag, then switches this activity's Resources to a matching Locale.
     * lang_code is compared trimmed and case-insensitively: zh_CN saves zh-Hans, zh_TW saves
     * zh-Hant, a lang in the list is saved as given, and anything else saves en.
     */
    public void setLocale(String lang, String lang_code) {
        String[] languageArray = new String[]{"en", "ja", "ko", "it", "zh-Hans", "zh-Hant", "de", "fr", "es", "it", "pt", "ru", "ar", "zh"};
        if (lang_code.trim().equalsIgnoreCase("zh_CN")) {
            sharedPreferenceManager.set_Language("zh-Hans");
        } else if (lang_code.trim().equalsIgnoreCase("zh_TW")) {
            sharedPreferenceManager.set_Language("zh-Hant");
        } else if (Arrays.asList(languageArray).contains(lang)) {
            sharedPreferenceManager.set_Language(lang);
        } else {
            sharedPreferenceManager.set_Language("en");
        }
        Resources res = activity.getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // The applied Locale follows lang, not the saved tag. For lang "zh", lang_code picks
        // simplified or traditional Chinese, and any other code gives plain "zh". Otherwise
        // zh-Hans and zh-Hant map to the two Chinese locales and other tags become a lower-cased
        // Locale, so "xx" saves en but applies Locale("xx").
        if (lang.equals("zh")) {
            if (lang_code.trim().equalsIgnoreCase("zh_CN")) {
                conf.setLocale(Locale.SIMPLIFIED_CHINESE);
                res.updateConfiguration(conf, dm);
            } else if (lang_code.trim().equalsIgnoreCase("zh_TW")) {
                conf.setLocale(Locale.TRADITIONAL_CHINESE);
                res.updateConfiguration(conf, dm);
            } else {
                conf.setLocale(new Locale(lang.toLowerCase()));
                res.updateConfiguration(conf, dm);
            }
        } else {
            // Outside the zh branch the configuration changes only on API 17 and later; on older
            // devices only the preference is saved.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (lang.equals("zh-Hans")) {
                    conf.setLocale(Locale.SIMPLIFIED_CHINESE);
                    res.updateConfiguration(conf, dm);
                } else if (lang.equals("zh-Hant")) {
                    conf.setLocale(Locale.TRADITIONAL_CHINESE);
                    res.updateConfiguration(conf, dm);
                } else {
                    conf.setLocale(new Locale(lang.toLowerCase()));
                    res.updateConfiguration(conf, dm);
                }
            }
        }
    }

    /**
     * Builds a new centered loader with a transparent background on each call. Only outside
     * touches are disabled, so the back key can still cancel it.
     */
    public void showloader() {
        // Any exception while building or showing is printed and swallowed, leaving no loader on
        // screen.
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            View dialogView = inflater.inflate(R.layout.cust_progress_dialog, null);
            dialogBuilder.setView(dialogView);
            alertDialog = dialogBuilder.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.getWindow().setGravity(Gravity.CENTER);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no loader was created or it is already closed; exceptions from dismiss are
     * printed and ignored.
     */
    public void hideloader() {
        try {
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * getDir creates the app_name_new directory when it is missing; the frame and category
     * subfolders are created here if absent.
     */
    public void makedirectories() {
        ContextWrapper cw = new ContextWrapper(activity);
        Main_Root_Directory = cw.getDir(activity.getResources().getString(R.string.app_name_new), Context.MODE_PRIVATE);
        if (!Main_Root_Directory.exists()) {
            Main_Root_Directory.mkdirs();
        }
        Frame_Directory = new File(Main_Root_Directory.getAbsolutePath(), activity.getResources().getString(R.string.frame_directory_name));
        if (!Frame_Directory.exists()) {
            Frame_Directory.mkdirs();
        }
        Category_Directory = new File(Main_Root_Directory.getAbsolutePath(), activity.getResources().getString(R.string.cat_directory_name));
        if (!Category_Directory.exists()) {
            Category_Directory.mkdirs();
        }
    }

    /**
     * getDir creates the directory if needed, so this returned path exists.
     */
    public String getMainDirectorypath() {
        ContextWrapper cw = new ContextWrapper(activity);
        Main_Root_Directory = cw.getDir(activity.getResources().getString(R.string.app_name_new), Context.MODE_PRIVATE);
        return Main_Root_Directory.getAbsolutePath();
    }

    /**
     * Builds the frame subfolder path without creating it; makedirectories must run first if the
     * folder has to exist.
     */
    public String getFrameDirectorypath() {
        ContextWrapper cw = new ContextWrapper(activity);
        Main_Root_Directory = cw.getDir(activity.getResources().getString(R.string.app_name_new), Context.MODE_PRIVATE);
        Frame_Directory = new File(Main_Root_Directory.getAbsolutePath(), activity.getResources().getString(R.string.frame_directory_name));
        return Frame_Directory.getAbsolutePath();
    }

    /**
     * Like getFrameDirectorypath, this returns the category path without creating the folder.
     */
    public String getCategoryDirectorypath() {
        ContextWrapper cw = new ContextWrapper(activity);
        Main_Root_Directory = cw.getDir(activity.getResources().getString(R.string.app_name_new), Context.MODE_PRIVATE);
        Category_Directory = new File(Main_Root_Directory.getAbsolutePath(), activity.getResources().getString(R.string.cat_directory_name));
        return Category_Directory.getAbsolutePath();
    }

    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a dialog that can't be cancelled, with the given text, and keeps its progress views
     * for set_progress. Exceptions are printed and swallowed.
     */
    public void show_download_progress(String download_text) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            inflater = LayoutInflater.from(activity);
            View dialogView = inflater.inflate(R.layout.cust_progressbar, null);
            dialogBuilder.setView(dialogView);

            alertDialog_download_progress = dialogBuilder.create();
            alertDialog_download_progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog_download_progress.setCanceledOnTouchOutside(false);
            alertDialog_download_progress.setCancelable(false);
            tv_downloadtext = dialogView.findViewById(R.id.tv_downloadtext);
            txtProgress = dialogView.findViewById(R.id.txtProgress);
            progressBar = dialogView.findViewById(R.id.progressBar);
            tv_downloadtext.setText(download_text);
            alertDialog_download_progress.getWindow().setGravity(Gravity.CENTER);
            // A dialog fresh from create() is not yet showing, so show() runs on every call. An
            // earlier download dialog that is still open stays open but is no longer referenced.
            if (!alertDialog_download_progress.isShowing()) {
                alertDialog_download_progress.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the text and bar only while the download dialog is showing; 45 shows "45%". Exactly
     * 100 also dismisses it, after which calls do nothing. A jump from 99 to 101 updates the views
     * but leaves the dialog open.
     */
    public void set_progress(int progress) {
        if (alertDialog_download_progress != null) {
            if (alertDialog_download_progress.isShowing()) {
                txtProgress.setText(progress + "%");
                progressBar.setProgress(progress);
                if (progress == 100) {
                    alertDialog_download_progress.dismiss();
                }
            }
        }
    }

    /**
     * Walks root_directory, frame_directory, frame_cat_id and frame_name, returning false at the
     * first missing level or on any exception. True means the file existed, whatever delete()
     * reported.
     */
    public boolean delete_mask_frame(String frame_cat_id, String frame_name) {
        try {
            ContextWrapper cw = new ContextWrapper(activity);
            root_directory = cw.getDir(activity.getResources().getString(R.string.root_directory), Context.MODE_PRIVATE);
            if (root_directory.exists()) {
                frame_root_directory = new File(root_directory.getAbsolutePath(), activity.getResources().getString(R.string.frame_directory));
                if (frame_root_directory.exists()) {
                    frame_directory = new File(frame_root_directory.getAbsolutePath(), frame_cat_id);
                    if (frame_directory.exists()) {
                        frame_img = new File(frame_directory.getAbsolutePath(), frame_name);
                        if (frame_img.exists()) {
                            frame_img.delete();
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Creates any missing level of root_directory/frame_directory/frame_cat_id and returns the
     * absolute path. An exception returns an empty string instead.
     */
    public String get_frame_dir(String frame_cat_id) {
        String get_dir = "";
        try {
            ContextWrapper cw = new ContextWrapper(activity);
            root_directory = cw.getDir(activity.getResources().getString(R.string.root_directory), Context.MODE_PRIVATE);
            if (!root_directory.exists()) {
                root_directory.mkdirs();
            }
            frame_root_directory = new File(root_directory.getAbsolutePath(), activity.getResources().getString(R.string.frame_directory));
            if (!frame_root_directory.exists()) {
                frame_root_directory.mkdirs();
            }
            frame_directory = new File(frame_root_directory.getAbsolutePath(), frame_cat_id);
            if (!frame_directory.exists()) {
                frame_directory.mkdirs();
            }
            get_dir = frame_directory.getAbsolutePath();
        } catch (Exception e) {
        }
        return get_dir;
    }

    /**
     * Unlike hideloader, this dismisses without checking isShowing and without catching
     * exceptions.
     */
    public void hidedialog(){
        if(alertDialog!=null){
            alertDialog.dismiss();
        }
    }

    /**
     * Math.random() is in [0, 1), so times 4 it truncates to 0–3 and adding 1 gives 1–4. Only 2
     * returns true, about one call in four.
     */
    public boolean generate_random() {
        int min = 1, max = 4;
        int randomnum = (int) (Math.random() * ((max - min) + 1)) + min;
        return randomnum == 2;
    }

    /**
     * Creates root_directory/sticker_category_directory when missing and returns its path. Unlike
     * get_frame_dir, exceptions propagate to the caller.
     */
    public String get_stickercat_dir() {
        ContextWrapper cw = new ContextWrapper(activity);
        root_directory = cw.getDir(activity.getResources().getString(R.string.root_directory), Context.MODE_PRIVATE);
        if (!root_directory.exists()) {
            root_directory.mkdirs();
        }
        sticker_category_directory = new File(root_directory.getAbsolutePath(), activity.getResources().getString(R.string.sticker_category_directory));
        if (!sticker_category_directory.exists()) {
            sticker_category_directory.mkdirs();
        }
        return sticker_category_directory.getAbsolutePath();
    }

    /**
     * Deletes the direct children of the category folder, then the folder. File.delete removes a
     * directory only when it is empty, so a nested subfolder makes the result false. A null
     * listFiles result throws and is caught as false.
     */
    public boolean delete_frame_dir(String frame_cat_id) {
        try {
            ContextWrapper cw = new ContextWrapper(activity);
            root_directory = cw.getDir(activity.getResources().getString(R.string.root_directory), Context.MODE_PRIVATE);
            if (root_directory.exists()) {
                frame_root_directory = new File(root_directory.getAbsolutePath(), activity.getResources().getString(R.string.frame_directory));
                if (frame_root_directory.exists()) {
                    frame_directory = new File(frame_root_directory.getAbsolutePath(), frame_cat_id);
                    if (frame_directory.exists()) {
                        for (File file : frame_directory.listFiles()) {
                            file.delete();
                        }
                        return frame_directory.delete();
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Same walk as delete_mask_frame: true once the frame file was found, false for a missing
     * level or an exception.
     */
    public boolean delete_frame(String frame_cat_id, String frame_name) {
        try {
            ContextWrapper cw = new ContextWrapper(activity);
            root_directory = cw.getDir(activity.getResources().getString(R.string.root_directory), Context.MODE_PRIVATE);
            if (root_directory.exists()) {
                frame_root_directory = new File(root_directory.getAbsolutePath(), activity.getResources().getString(R.string.frame_directory));
                if (frame_root_directory.exists()) {
                    frame_directory = new File(frame_root_directory.getAbsolutePath(), frame_cat_id);
                    if (frame_directory.exists()) {
                        frame_img = new File(frame_directory.getAbsolutePath(), frame_name);
                        if (frame_img.exists()) {
                            frame_img.delete();
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Empties and removes root_directory/sticker_category_directory/sticker_cat, as
     * delete_frame_dir does for frames. The result is whether the folder itself was deleted.
     */
    public boolean delete_sticker_cat(String sticker_cat) {
        try {
            ContextWrapper cw = new ContextWrapper(activity);
            root_directory = cw.getDir(activity.getResources().getString(R.string.root_directory), Context.MODE_PRIVATE);
            if (root_directory.exists()) {
                sticker_category_directory = new File(root_directory.getAbsolutePath(), activity.getResources().getString(R.string.sticker_category_directory));
                if (sticker_category_directory.exists()) {
                    sticker_dir = new File(sticker_category_directory.getAbsolutePath(), sticker_cat);
                    if (sticker_dir.exists()) {
                        for (File file : sticker_dir.listFiles()) {
                            file.delete();
                        }
                        return sticker_dir.delete();
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Targets a file directly inside the sticker category folder, not inside a category subfolder;
     * true once it was found.
     */
    public boolean delete_sticker_catimage(String sticker_cat_img) {
        try {
            ContextWrapper cw = new ContextWrapper(activity);
            root_directory = cw.getDir(activity.getResources().getString(R.string.root_directory), Context.MODE_PRIVATE);
            if (root_directory.exists()) {
                sticker_category_directory = new File(root_directory.getAbsolutePath(), activity.getResources().getString(R.string.sticker_category_directory));
                if (sticker_category_directory.exists()) {
                    sticker_category_img = new File(sticker_category_directory.getAbsolutePath(), sticker_cat_img);
                    if (sticker_category_img.exists()) {
                        sticker_category_img.delete();
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Removes sticker_id inside the sticker_cat folder; true once found, false for any missing
     * level or an exception.
     */
    public boolean delete_sticker(String sticker_cat, String sticker_id) {
        try {
            ContextWrapper cw = new ContextWrapper(activity);
            root_directory = cw.getDir(activity.getResources().getString(R.string.root_directory), Context.MODE_PRIVATE);
            if (root_directory.exists()) {
                sticker_category_directory = new File(root_directory.getAbsolutePath(), activity.getResources().getString(R.string.sticker_category_directory));
                if (sticker_category_directory.exists()) {
                    sticker_dir = new File(sticker_category_directory.getAbsolutePath(), sticker_cat);
                    if (sticker_dir.exists()) {
                        sticker_img = new File(sticker_dir, sticker_id);
                        if (sticker_img.exists()) {
                            sticker_img.delete();
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * From API 21 the status and navigation bars are painted black.
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the window to draw these colors. Older
     * versions are left unchanged.
     */
    public void setStatusBarblack() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.black));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.black));
        }
    }
}
