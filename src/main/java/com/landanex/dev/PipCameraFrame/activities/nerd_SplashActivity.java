/*
 * Runs the launch screen, which makes sure the required permissions are granted and syncs the
 * frame and sticker catalogue from a remote API into the local database. It then downloads the
 * asset files still pending and hands off to nerd_AdActivity. On a first launch, when no
 * last-synced value is stored, getFramesByPackage fetches the full catalogue. Later launches
 * either resume pending frame downloads or call getnewdata for changes since the stored value,
 * which can delete or re-insert categories and items. Downloads run as a chain of frames, then
 * mask frames, then sticker category images, and each stage counts its finished callbacks in the
 * shared downloaded_stuff_count. Every path ends in set_intent, while the activity also records a
 * "remove_ad" purchase from billing callbacks and preloads the shared interstitial in onResume.
 */
package com.landanex.dev.PipCameraFrame.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.FirebaseApp;
import com.landanex.dev.PipCameraFrame.Notification.MyApplication;
import com.landanex.dev.PipCameraFrame.R;
import com.landanex.dev.PipCameraFrame.model.nerd_AppDetails;
import com.landanex.dev.PipCameraFrame.model.nerd_FramesCategoryModel;
import com.landanex.dev.PipCameraFrame.model.nerd_FramesModel;
import com.landanex.dev.PipCameraFrame.model.nerd_StickersCategoryModel;
import com.landanex.dev.PipCameraFrame.model.nerd_StickersModel;
import com.landanex.dev.PipCameraFrame.nerd_api.ApiClient;
import com.landanex.dev.PipCameraFrame.nerd_api.ApiInterface;
import com.landanex.dev.PipCameraFrame.nerd_response.nerd_getFramesByPackageResponse;
import com.landanex.dev.PipCameraFrame.nerd_response.nerd_getnewdataResponse;
import com.landanex.dev.PipCameraFrame.utility.nerd_ConnectionDetector;
import com.landanex.dev.PipCameraFrame.utility.nerd_Constants;
import com.landanex.dev.PipCameraFrame.utility.nerd_DatabaseHelper;
import com.landanex.dev.PipCameraFrame.utility.nerd_GlobalFunction;
import com.landanex.dev.PipCameraFrame.utility.nerd_SharedPreferenceManager;
import com.zplesac.connectionbuddy.ConnectionBuddy;
import com.zplesac.connectionbuddy.interfaces.NetworkRequestCheckListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class nerd_SplashActivity extends Activity implements BillingProcessor.IBillingHandler{

    LayoutInflater inflater;
    /**
     * Holds this activity so dialog code inside anonymous listeners can cast it back to Activity
     * and check isFinishing before showing anything.
     */
    Context context;
    nerd_GlobalFunction globalFunction;
    nerd_SharedPreferenceManager sharedPreferenceManager;
    /**
     * These three lists are replaced wholesale by the API response on a successful 200; the
     * initial empty lists only matter until then.
     */
    ArrayList<nerd_StickersCategoryModel> category_sticker=new ArrayList<>();
    ArrayList<nerd_AppDetails> appDetails=new ArrayList<>();
    ArrayList<nerd_FramesCategoryModel> category_frames=new ArrayList<>();
    nerd_DatabaseHelper framesDbHelper;
    /**
     * Written by whichever Retrofit callback ran last, so these hold the most recent response
     * only, not one per request.
     */
    int responsecode;
    String status, message;
    /**
     * Shared by all three download stages: each stage resets it to 0 before enqueuing and adds 1
     * on both success and error, so a stage still reaches its total when some downloads fail.
     */
    int downloaded_stuff_count=0;
    /**
     * Integer percentage of the current stage, computed as count*100/total; for example 2 of 3
     * finished gives 200/3 = 66.
     */
    int downloaded_stuff_percent=0;
    /**
     * Server-supplied sync marker that is copied into shared preferences; an empty stored value is
     * what selects the full-catalogue fetch instead of the delta fetch.
     */
    String last_synced;

    /**
     * Created in onCreate with this activity as its handler, so the purchase and initialization
     * callbacks below are delivered here.
     */
    BillingProcessor billingProcessor;
    nerd_ConnectionDetector connectionDetector;
    boolean isfinish;

    @Override
    protected void onStart() {
        super.onStart();
        isfinish=false;
    }

    /**
     * Sets up helpers and billing, counts the launch, and then either requests permissions or
     * checks the network and picks the sync path. When permissions are missing, the work continues
     * in onRequestPermissionsResult instead of here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.nerd_splashactivity);
        context=this;
        globalFunction =new nerd_GlobalFunction(this);
        sharedPreferenceManager=new nerd_SharedPreferenceManager(this);
        framesDbHelper=new nerd_DatabaseHelper(this);
        // Firebase is initialized explicitly on every creation of this screen, before any later
        // code in the app relies on it.
        FirebaseApp.initializeApp(this);
        connectionDetector=new nerd_ConnectionDetector(nerd_SplashActivity.this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        inflater = LayoutInflater.from(this);
        // Binds the billing client using a key read from string resources; its results arrive in
        // onBillingInitialized and onProductPurchased.
        billingProcessor = new BillingProcessor(this, getResources().getString(R.string.base64), this);
        // Runs on every onCreate, so a recreation of this activity, for example after a
        // configuration change, also increments the open counter.
        sharedPreferenceManager.set_app_opend(sharedPreferenceManager.get_app_opend() + 1);
        // Any single missing permission triggers a request for the whole PERMISSIONS array.
        if (!hasPermissions(this, nerd_Constants.PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, nerd_Constants.PERMISSIONS, nerd_Constants.REQUEST_CODE_GETPERMISSION);
        } else {
            // The connectivity check is asynchronous; exactly one of the two listener methods
            // decides whether to sync or fall back offline.
            ConnectionBuddy.getInstance().hasNetworkConnection(new NetworkRequestCheckListener() {
                @Override
                public void onResponseObtained() {
                    // Dispatch order: never synced means a full fetch. Otherwise, unfinished frame
                    // downloads are resumed first, and the delta fetch runs only when no frame is
                    // pending.
                    if(sharedPreferenceManager.getlast_synced().isEmpty()){
                        getFramesByPackage();
                    }else{
                        // The cursor is only needed for its row count and iteration, and it is
                        // closed right after the chosen method has been dispatched.
                        Cursor pendingframes=framesDbHelper.get_pending_downloaded_frame();
                        if(pendingframes.getCount()>0){
                            get_pending_frames(pendingframes);
                        }else{
                            getnewdata();
                        }
                        pendingframes.close();
                    }
                }

                @Override
                public void onNoResponse() {
                    // Offline with at least one frame already downloaded, the app moves straight
                    // on with cached content. Only a device with nothing downloaded is blocked by
                    // the dialog.
                    final Cursor cursor=framesDbHelper.get_downloaded_frame();
                    if(cursor.getCount()>0){
                        set_intent();
                    }else
                    {
                        final AlertDialog.Builder al = new AlertDialog.Builder(nerd_SplashActivity.this);
                        al.setTitle("No Internet");
                        al.setMessage("You need to Turn internet ON");
                        // Not cancelable, so the user must pick Retry or Exit and cannot dismiss
                        // the dialog with back or an outside tap.
                        al.setCancelable(false);
                        al.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // Retry re-checks synchronously through ConnectivityManager. A
                                // connected mobile or Wi-Fi network takes the same dispatch as the
                                // online branch above, and the null checks cover devices that lack
                                // one of those network types.
                                ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

                                if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null&&cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                                        (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!=null&&cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
                                    if(sharedPreferenceManager.getlast_synced().isEmpty()){
                                        getFramesByPackage();
                                    }else{
                                        Cursor pendingframes=framesDbHelper.get_pending_downloaded_frame();
                                        if(pendingframes.getCount()>0){
                                            get_pending_frames(pendingframes);
                                        }else{
                                            getnewdata();
                                        }
                                        pendingframes.close();
                                    }

                                } else {
                                    // Still offline, so the same builder is shown again and the
                                    // user is kept in the Retry/Exit loop; the isFinishing guard
                                    // avoids showing a window for an activity that is already
                                    // closing.
                                    if(!((Activity)context).isFinishing())
                                    {
                                        al.show();
                                    }
                                }
                            }
                        });
                        al.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Exit uses the default back behaviour, which finishes this
                                // activity.
                                onBackPressed();
                            }
                        });

                        if(!((Activity)context).isFinishing())
                        {
                            al.show();
                        }
                    }
                    cursor.close();
                }
            });
        }
    }

    /**
     * Returns false as soon as one permission is not granted. Below Android M, or when context or
     * permissions is null, it returns true without checking anything. For example, with two
     * permissions where only the second is denied, the loop returns false on the second.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Runtime permission checks only exist from Android M on; on older releases permissions
        // are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Ignores requestCode and grantResults and re-checks the full PERMISSIONS array, so a partial
     * grant is treated as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!hasPermissions(this, nerd_Constants.PERMISSIONS)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    this);
            builder.setTitle("Permission denied");
            builder.setMessage("Without permission the app is unable to use");
            builder.setCancelable(false);
            builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Allow opens this app's system settings page and immediately finishes the
                    // whole task. After granting there, the user returns by launching the app
                    // again, which re-runs onCreate.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, 501);
                    finishAffinity();
                }
            });

            builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Exit closes every activity in this task, not only the splash screen.
                    finishAffinity();
                }
            });

            if(!((Activity)context).isFinishing())
            {
                //show dialog
                builder.show();
            }
        }else
        {
            // With permissions granted, this repeats onCreate's online dispatch.
            ConnectionBuddy.getInstance().hasNetworkConnection(new NetworkRequestCheckListener() {
                @Override
                public void onResponseObtained() {
                    if(sharedPreferenceManager.getlast_synced().isEmpty()){
                        getFramesByPackage();
                    }else{
                        Cursor pendingframes=framesDbHelper.get_pending_downloaded_frame();
                        if(pendingframes.getCount()>0){
                            get_pending_frames(pendingframes);
                        }else{
                            getnewdata();
                        }
                        pendingframes.close();
                    }
                }

                @Override
                public void onNoResponse() {
                    // Unlike the offline branch in onCreate, this one does not check for already
                    // downloaded frames and always shows the No Internet dialog.
                    final AlertDialog.Builder al = new AlertDialog.Builder(nerd_SplashActivity.this);
                    al.setTitle("No Internet");
                    al.setMessage("You need to Turn internet ON");
                    al.setCancelable(false);
                    al.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

                            if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null&&cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                                    (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!=null&&cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
                                if(sharedPreferenceManager.getlast_synced().isEmpty()){
                                    getFramesByPackage();
                                }else{
                                    Cursor pendingframes=framesDbHelper.get_pending_downloaded_frame();
                                    if(pendingframes.getCount()>0){
                                        get_pending_frames(pendingframes);
                                    }else{
                                        getnewdata();
                                    }
                                    pendingframes.close();
                                }
                            } else {
                                if(!((Activity)context).isFinishing())
                                {
                                    al.show();
                                }
                            }
                        }
                    });
                    al.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            onBackPressed();
                        }
                    });
                    if(!((Activity)context).isFinishing())
                    {
                        al.show();
                    }
                }
            });
        }
    }

    /**
     * Full catalogue fetch used on first launch. It stores the sync marker and category settings,
     * inserts every category and item into the database, and then starts the download chain.
     */
    public void getFramesByPackage(){
        globalFunction.showloader();
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        // The request sends this app's package name and the fixed platform string "android".
        Call<nerd_getFramesByPackageResponse> getFramesByPackage = service.getFramesByPackage(getPackageName(),"android");
        getFramesByPackage.enqueue(new Callback<nerd_getFramesByPackageResponse>() {
            @Override
            public void onResponse(@NonNull Call<nerd_getFramesByPackageResponse> call, @NonNull Response<nerd_getFramesByPackageResponse> response) {
                // Only a 200 response continues the flow; 204, 406 and 404 just hide the loader,
                // and no download or navigation starts from them.
                responsecode = response.code();
                if (responsecode == 200)
                {
                    status = response.body().getStatus();
                    message = response.body().getMessage();
                    if (status.equals(getString(R.string.success)))
                    {
                        // Only the first app-details entry is read, so the response must contain
                        // at least one.
                        appDetails=response.body().getAppDetailModels();
                        category_frames=appDetails.get(0).getFramesCategoryModels();
                        category_sticker=appDetails.get(0).getStickersCategoryModels();
                        last_synced=appDetails.get(0).getLast_synced();
                        // The sync marker is saved before the rows are inserted, so any later
                        // launch takes the delta path in getnewdata.
                        sharedPreferenceManager.set_last_synced(last_synced);
                        sharedPreferenceManager.set_frame_category(appDetails.get(0).getFrame_category());
                        sharedPreferenceManager.set_sticker_category(appDetails.get(0).getSticker_category());
                        // On a full fetch no is_delete filtering happens: every category row is
                        // inserted, followed by each of its frames.
                        for (int i=0;i<category_frames.size();i++){
                            framesDbHelper.insertFramesCategory(category_frames.get(i).getId(),category_frames.get(i).getName(),category_frames.get(i).getPhoto_url(),
                            category_frames.get(i).getPhoto(),category_frames.get(i).getDir_name(),category_frames.get(i).getIs_delete(),category_frames.get(i).getDisplay_order(),"0");
                            for (int j=0;j<category_frames.get(i).getFramesModels().size();j++){
                                framesDbHelper.insertFrames(category_frames.get(i).getFramesModels().get(j).getId(),category_frames.get(i).getFramesModels().get(j).getCategory_id(),
                                category_frames.get(i).getFramesModels().get(j).getName(),category_frames.get(i).getFramesModels().get(j).getPhoto(), category_frames.get(i).getFramesModels().get(j).getIs_delete(),category_frames.get(i).getFramesModels().get(j).getDisplay_order(),"0","0");
                            }
                        }
                        // insertStickersCategory takes photo before photo_url, the reverse of
                        // insertFramesCategory above, so arguments must follow each helper's own
                        // order.
                        for (int i=0;i<category_sticker.size();i++){
                            framesDbHelper.insertStickersCategory(category_sticker.get(i).getId(),category_sticker.get(i).getName(),category_sticker.get(i).getPhoto(),
                            category_sticker.get(i).getPhoto_url(),category_sticker.get(i).getDir_name(),category_sticker.get(i).getIs_delete(),category_sticker.get(i).getDisplay_order(),"0");
                            for (int j=0;j<category_sticker.get(i).getStickersModels().size();j++){
                                framesDbHelper.insertStickers(category_sticker.get(i).getStickersModels().get(j).getId(),category_sticker.get(i).getStickersModels().get(j).getName(),category_sticker.get(i).getStickersModels().get(j).getCategory_id(),
                                category_sticker.get(i).getStickersModels().get(j).getPhoto(),category_sticker.get(i).getStickersModels().get(j).getIs_delete(),category_sticker.get(i).getStickersModels().get(j).getDisplay_order(),"0");
                            }
                        }

                        // The loader is hidden before download_new_frames, because that method may
                        // open the download progress UI or leave the screen at once.
                        globalFunction.hideloader();
                        download_new_frames();
                    }
                } else if (responsecode == 204) {
                    globalFunction.hideloader();
                } else if (responsecode == 406) {
                    globalFunction.hideloader();
                } else if (responsecode == 404) {
                    globalFunction.hideloader();
                }
            }

            @Override
            public void onFailure(@NonNull Call<nerd_getFramesByPackageResponse> call, @NonNull Throwable t) {
                // On a transport failure, Retry calls getFramesByPackage again directly, with no
                // connectivity check first.
                globalFunction.hideloader();
                t.printStackTrace();
                final AlertDialog.Builder al = new AlertDialog.Builder(nerd_SplashActivity.this);
                al.setTitle("No Internet");
                al.setMessage("You need to Turn internet ON");
                al.setCancelable(false);
                al.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getFramesByPackage();
                    }
                });
                al.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        onBackPressed();
                    }
                });
                if(!((Activity)context).isFinishing())
                {
                    al.show();
                }
            }
        });
    }

    /**
     * Delta sync keyed by the stored last-synced marker. Items flagged is_delete "1" are removed
     * from disk and the database, others are inserted, and the download chain always follows.
     */
    public void getnewdata(){
        globalFunction.showloader();
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        // Passes the stored marker so the server can return only the changes made since the
        // previous sync.
        Call<nerd_getnewdataResponse> getnewdata = service.getnewdata(getPackageName(),sharedPreferenceManager.getlast_synced(),"android");
        getnewdata.enqueue(new Callback<nerd_getnewdataResponse>() {
            @Override
            public void onResponse(@NonNull Call<nerd_getnewdataResponse> call, @NonNull Response<nerd_getnewdataResponse> response) {
                responsecode = response.code();
                if (responsecode == 200)
                {
                    status = response.body().getStatus();
                    message = response.body().getMessage();
                    if (status.equals(getString(R.string.success)))
                    {
                        appDetails=response.body().getAppDetailModels();
                        category_frames=appDetails.get(0).getFramesCategoryModels();
                        category_sticker=appDetails.get(0).getStickersCategoryModels();
                        last_synced=appDetails.get(0).getLast_synced();
                        sharedPreferenceManager.set_last_synced(last_synced);
                        sharedPreferenceManager.set_frame_category(appDetails.get(0).getFrame_category());
                        sharedPreferenceManager.set_sticker_category(appDetails.get(0).getSticker_category());
                        for (int i=0;i<category_frames.size();i++){
                            // For a deleted category the directory and row are removed and its
                            // frames are not iterated, so their rows are handled only through
                            // deleteFrameCategory.
                            if(category_frames.get(i).getIs_delete().equals("1")){
                                globalFunction.delete_frame_dir(category_frames.get(i).getDir_name());
                                framesDbHelper.deleteFrameCategory(category_frames.get(i).getId());
                            }else{
                                framesDbHelper.insertFramesCategory(category_frames.get(i).getId(),category_frames.get(i).getName(),category_frames.get(i).getPhoto_url(),
                                        category_frames.get(i).getPhoto(),category_frames.get(i).getDir_name(),category_frames.get(i).getIs_delete(),category_frames.get(i).getDisplay_order(),"0");
                                for (int j=0;j<category_frames.get(i).getFramesModels().size();j++) {
                                    if (category_frames.get(i).getFramesModels().get(j).getIs_delete().equals("1")) {
                                        // Removing a frame deletes both its image and its mask
                                        // file; the mask name is derived through getmask_image, so
                                        // the photo name must contain a dot.
                                        globalFunction.delete_frame(category_frames.get(i).getDir_name(),category_frames.get(i).getFramesModels().get(j).getPhoto());
                                        globalFunction.delete_mask_frame(category_frames.get(i).getDir_name(),getmask_image(category_frames.get(i).getFramesModels().get(j).getPhoto()));
                                        framesDbHelper.deleteFrames(category_frames.get(i).getFramesModels().get(j).getId());
                                    }else {
                                        framesDbHelper.insertFrames(category_frames.get(i).getFramesModels().get(j).getId(), category_frames.get(i).getFramesModels().get(j).getCategory_id(),
                                                category_frames.get(i).getFramesModels().get(j).getName(), category_frames.get(i).getFramesModels().get(j).getPhoto(), category_frames.get(i).getFramesModels().get(j).getIs_delete(), category_frames.get(i).getFramesModels().get(j).getDisplay_order(), "0","0");
                                    }
                                }
                            }
                        }

                        for (int i=0;i<category_sticker.size();i++){
                            // A deleted sticker category removes its database row, its sticker
                            // directory and its own category image file.
                            if(category_sticker.get(i).getIs_delete().equals("1")){
                              framesDbHelper.deleteStickerCategory(category_sticker.get(i).getId());
                              globalFunction.delete_sticker_cat(category_sticker.get(i).getDir_name());
                              globalFunction.delete_sticker_catimage(category_sticker.get(i).getPhoto());
                            }else {
                                framesDbHelper.insertStickersCategory(category_sticker.get(i).getId(), category_sticker.get(i).getName(), category_sticker.get(i).getPhoto(),
                                        category_sticker.get(i).getPhoto_url(), category_sticker.get(i).getDir_name(), category_sticker.get(i).getIs_delete(), category_sticker.get(i).getDisplay_order(), "0");
                                // Stickers in a kept category are deleted or inserted one by one,
                                // following each item's is_delete flag.
                                for (int j = 0; j < category_sticker.get(i).getStickersModels().size(); j++) {
                                    if (category_sticker.get(i).getStickersModels().get(j).getIs_delete().equals("1")) {
                                        framesDbHelper.deleteStickers(category_sticker.get(i).getStickersModels().get(j).getId());
                                        globalFunction.delete_sticker(category_sticker.get(i).getDir_name(), category_sticker.get(i).getStickersModels().get(j).getPhoto());
                                    } else {
                                        framesDbHelper.insertStickers(category_sticker.get(i).getStickersModels().get(j).getId(), category_sticker.get(i).getStickersModels().get(j).getName(), category_sticker.get(i).getStickersModels().get(j).getCategory_id(),
                                                category_sticker.get(i).getStickersModels().get(j).getPhoto(), category_sticker.get(i).getStickersModels().get(j).getIs_delete(),
                                                category_sticker.get(i).getStickersModels().get(j).getDisplay_order(), "0");
                                    }
                                }
                            }
                        }

                        // download_new_frames runs on both the success and the non-success status,
                        // so pending downloads left from earlier runs are still processed.
                        download_new_frames();
                    }else {
                        download_new_frames();
                    }

                    // hideloader runs after download_new_frames has already been called, which may
                    // have started the progress UI or called set_intent.
                    globalFunction.hideloader();
                } else if (responsecode == 204) {
                    globalFunction.hideloader();
                } else if (responsecode == 406) {
                    globalFunction.hideloader();
                } else if (responsecode == 404) {
                    globalFunction.hideloader();
                }
            }

            @Override
            public void onFailure(@NonNull Call<nerd_getnewdataResponse> call, @NonNull Throwable t) {
                // When the delta request fails, the app downloads whatever the database still
                // marks as pending instead of showing a dialog.
                globalFunction.hideloader();
                t.printStackTrace();
                download_new_frames();
            }
        });
    }

    /**
     * Starts the first stage that has pending rows, in the order frames, mask frames, sticker
     * categories; with none pending it goes straight to the next screen. Later stages are started
     * from the completion callbacks of the earlier ones.
     */
    public void download_new_frames(){
        final Cursor pendingframes=framesDbHelper.get_pending_downloaded_frame();
        final Cursor pendingmaskframes=framesDbHelper.get_pending_downloaded_maskframe();
        final Cursor pendingstickers=framesDbHelper.get_pending_downloaded_stickercat();

        // The branches are exclusive, so only one stage starts here even when several have pending
        // rows.
        if(pendingframes.getCount()>0){
            get_pending_frames(pendingframes);
        }else if(pendingmaskframes.getCount()>0){
            get_pending_maskframes(pendingmaskframes);
        }else if(pendingstickers.getCount()>0){
            get_pending_stickercat(pendingstickers);
        }else {
            set_intent();
        }
        pendingframes.close();
        pendingmaskframes.close();
        pendingstickers.close();
    }

    /**
     * Resets the shared counter, shows a progress dialog, and enqueues one PRDownloader request
     * per pending frame row; the downloads run in parallel. The callback that brings the counter
     * up to the row count decides what happens next.
     */
    public void get_pending_frames(final Cursor pendingframes){

        downloaded_stuff_count=0;
        if(pendingframes.getCount() >= 0){
            globalFunction.show_download_progress(getString(R.string.downloadingcostume));
        }

        // moveToNext starts from before the first row, so each row is enqueued exactly once.
        while (pendingframes.moveToNext()){
            // Column 0 is the row id used to flag the download. The URL is column 8 followed by
            // column 3, and column 3 is also the saved file name inside the frame directory named
            // by column 9.
            final int download_id=Integer.parseInt(pendingframes.getString(0));
            PRDownloader.download(pendingframes.getString(8) + pendingframes.getString(3), globalFunction.get_frame_dir(pendingframes.getString(9)), pendingframes.getString(3))
                    .build()
                    .setOnProgressListener(new OnProgressListener()
                    {
                        @Override
                        public void onProgress(Progress progress) {

                        }
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete()
                        {
                            downloaded_stuff_count=downloaded_stuff_count+1;
                            // Example: with 4 pending rows, the third finished callback sets the
                            // percentage to 3*100/4 = 75.
                            downloaded_stuff_percent=downloaded_stuff_count*100/pendingframes.getCount();
                            globalFunction.set_progress(downloaded_stuff_percent);
                            // Only a successful download flags the row, so failed frames stay
                            // pending and are picked up again on the next launch or retry.
                            framesDbHelper.update_frame_is_downloaded(String.valueOf(download_id),"1");
                            // When the last callback to arrive is a success, the chain moves on to
                            // mask frames, then sticker categories, otherwise to the next screen.
                            if(downloaded_stuff_count == pendingframes.getCount()){
                                Cursor pendingmaskframes=framesDbHelper.get_pending_downloaded_maskframe();
                                Cursor pendingstickers=framesDbHelper.get_pending_downloaded_stickercat();
                                if(pendingmaskframes.getCount()>0){
                                    get_pending_maskframes(pendingmaskframes);
                                }else if(pendingstickers.getCount()>0){
                                    get_pending_stickercat(pendingstickers);
                                }else {
                                    set_intent();
                                }
                                pendingmaskframes.close();
                                pendingstickers.close();
                            }
                        }

                        @Override
                        public void onError(com.downloader.Error error)
                        {
                            downloaded_stuff_count=downloaded_stuff_count+1;
                            downloaded_stuff_percent=downloaded_stuff_count*100/pendingframes.getCount();
                            globalFunction.set_progress(downloaded_stuff_percent);
                            // When the last callback to arrive is an error, the retry dialog is
                            // shown even if other frames in this batch succeeded.
                            if(downloaded_stuff_count == pendingframes.getCount()){
                                Log.e("here","error1");
                                final AlertDialog.Builder al = new AlertDialog.Builder(nerd_SplashActivity.this);
                                al.setTitle("No Internet");
                                al.setMessage("You need to Turn internet ON");
                                al.setCancelable(false);
                                al.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

                                        // Retry re-checks connectivity and then queries pending
                                        // frames and sticker categories only; pending mask frames
                                        // are not queried on this path.
                                        if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null&&cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                                                (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!=null&&cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {

                                            Cursor pendingframes=framesDbHelper.get_pending_downloaded_frame();
                                            Cursor pendingstickers=framesDbHelper.get_pending_downloaded_stickercat();
                                            if(pendingframes.getCount()>0){
                                                get_pending_frames(pendingframes);
                                            }else if (pendingstickers.getCount()>0){
                                                get_pending_stickercat(pendingstickers);
                                            }else {
                                                set_intent();
                                            }
                                            pendingframes.close();
                                            pendingstickers.close();
                                        } else {
                                            if(!((Activity)context).isFinishing())
                                            {
                                                al.show();
                                            }
                                        }
                                    }
                                });
                                al.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        onBackPressed();
                                    }
                                });

                                if(!((Activity)context).isFinishing())
                                {
                                    al.show();
                                }

                            }

                        }
                    });
        }
        pendingframes.close();
    }

    /**
     * Same parallel pattern as get_pending_frames but for mask images. Unlike the frame stage,
     * errors here never stop the chain: once every callback has arrived, it moves on to stickers
     * or the next screen.
     */
    public void get_pending_maskframes(final Cursor pendingmaskframes){

        downloaded_stuff_count=0;
        if(pendingmaskframes.getCount() >= 0){
            globalFunction.show_download_progress(getString(R.string.downloadingcostume));
        }
        while (pendingmaskframes.moveToNext()){
            final int download_id=Integer.parseInt(pendingmaskframes.getString(0));
            // The mask file name comes from column 3 through getmask_image, so a row with photo
            // "rose.png" downloads and saves "rosem.png" in the directory from column 9.
            PRDownloader.download(pendingmaskframes.getString(8) + getmask_image(pendingmaskframes.getString(3)), globalFunction.get_frame_dir(pendingmaskframes.getString(9)),getmask_image(pendingmaskframes.getString(3)) )
                    .build()
                    .setOnProgressListener(new OnProgressListener()
                    {
                        @Override
                        public void onProgress(Progress progress) {

                        }
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete()
                        {
                            downloaded_stuff_count=downloaded_stuff_count+1;
                            downloaded_stuff_percent=downloaded_stuff_count*100/pendingmaskframes.getCount();
                            globalFunction.set_progress(downloaded_stuff_percent);
                            // Only a success flags the mask row, so a failed mask stays pending
                            // for a later run.
                            framesDbHelper.update_maskframe_is_downloaded(String.valueOf(download_id),"1");
                            if(downloaded_stuff_count == pendingmaskframes.getCount()){
                                Cursor pendingstickers=framesDbHelper.get_pending_downloaded_stickercat();
                                if(pendingstickers.getCount()>0){
                                    get_pending_stickercat(pendingstickers);
                                }else {
                                    set_intent();
                                }
                                pendingstickers.close();
                            }
                        }

                        @Override
                        public void onError(com.downloader.Error error)
                        {
                            // An error still counts toward the total so the stage always
                            // completes; the failed mask stays unflagged.
                            downloaded_stuff_count=downloaded_stuff_count+1;
                            downloaded_stuff_percent=downloaded_stuff_count*100/pendingmaskframes.getCount();
                            globalFunction.set_progress(downloaded_stuff_percent);
                            if(downloaded_stuff_count == pendingmaskframes.getCount()){
                                Cursor pendingstickers=framesDbHelper.get_pending_downloaded_stickercat();
                                if(pendingstickers.getCount()>0){
                                    get_pending_stickercat(pendingstickers);
                                }else {
                                    set_intent();
                                }
                                pendingstickers.close();
                            }

                        }
                    });
        }
        pendingmaskframes.close();
    }

    /**
     * Last download stage: every path out of it ends in set_intent, whether the downloads succeed
     * or fail.
     */
    public void get_pending_stickercat(final Cursor pendingstickers){
        downloaded_stuff_count=0;
        if(pendingstickers.getCount() >= 0){
            globalFunction.show_download_progress(getString(R.string.downloadingstickers));
        }

        while (pendingstickers.moveToNext()){
            // This cursor has a different column layout from the frame cursors: the id is in
            // column 1, and the URL is column 4 followed by column 3.
            final int download_id=Integer.parseInt(pendingstickers.getString(1));
            // All sticker category images go into the single directory from get_stickercat_dir,
            // each named by column 3.
            PRDownloader.download(pendingstickers.getString(4) + pendingstickers.getString(3),globalFunction.get_stickercat_dir(),pendingstickers.getString(3))
                    .build()
                    .setOnProgressListener(new OnProgressListener()
                    {
                        @Override
                        public void onProgress(Progress progress) {

                        }
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete()
                        {
                            downloaded_stuff_count=downloaded_stuff_count+1;
                            downloaded_stuff_percent=downloaded_stuff_count*100/pendingstickers.getCount();
                            globalFunction.set_progress(downloaded_stuff_percent);
                            // Only a successful download flags the category row; failed ones stay
                            // pending.
                            framesDbHelper.update_stickercat_is_downloaded(String.valueOf(download_id),"1");
                            if(downloaded_stuff_count == pendingstickers.getCount()){
                                set_intent();
                            }
                        }
                        @Override
                        public void onError(com.downloader.Error error)
                        {
                            // Errors count toward the total just like successes, so the final
                            // callback always navigates onward.
                            downloaded_stuff_count=downloaded_stuff_count+1;
                            downloaded_stuff_percent=downloaded_stuff_count*100/pendingstickers.getCount();
                            globalFunction.set_progress(downloaded_stuff_percent);
                            if(downloaded_stuff_count == pendingstickers.getCount()){
                                set_intent();
                            }

                        }
                    });
        }
        pendingstickers.close();
    }

    /**
     * Only the "remove_ad" product id sets the flag; purchases with any other id are ignored.
     */
    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        if (productId.equals("remove_ad")) {
            sharedPreferenceManager.set_Remove_Ad(true);
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {

    }

    /**
     * Reads the cached purchase state once billing is ready. It can only set the remove-ad flag to
     * true here and never clears it.
     */
    @Override
    public void onBillingInitialized() {
        boolean isSubscribed = billingProcessor.isPurchased("remove_ad");
        if (isSubscribed) {
            sharedPreferenceManager.set_Remove_Ad(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Single exit point of the splash flow. It can be reached from sync, download, offline and
     * ad-close callbacks.
     */
    public void set_intent(){
        // finish runs before startActivity, so the splash screen is not left on the back stack
        // behind nerd_AdActivity.
        finish();
        Intent intent = new Intent(this, nerd_AdActivity.class);
        startActivity(intent);
    }

    /**
     * Builds the mask file name by replacing everything from the last dot with "m.png", so
     * "frame_01.jpg" becomes "frame_01m.png". The name must contain a dot; with none, lastIndexOf
     * returns -1 and substring throws StringIndexOutOfBoundsException.
     */
    private String getmask_image(String photo) {
        return photo.substring(0, photo.lastIndexOf(".")) + "m.png";
    }

    /**
     * Preloads the app-wide interstitial held in MyApplication and installs its listener, unless
     * the user has bought ad removal or the interstitial is null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A load is requested only when the ad is neither loaded nor already loading, which avoids
        // stacking load requests across resumes.
        if (!sharedPreferenceManager.get_Remove_Ad()&&MyApplication.interstitial!=null) {

            if (!MyApplication.interstitial.isLoaded()) {
                if(!MyApplication.interstitial.isLoading()){
                    ConnectionBuddy.getInstance().hasNetworkConnection(new NetworkRequestCheckListener() {
                        @Override
                        public void onResponseObtained() {

                            MyApplication.interstitial.loadAd(new AdRequest.Builder().build());
                        }

                        @Override
                        public void onNoResponse() {
                        }
                    });
                }
            }
        }
        if (!sharedPreferenceManager.get_Remove_Ad()&&MyApplication.interstitial!=null) {
            // The listener is replaced on every resume, so only the most recent one receives ad
            // events.
            MyApplication.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // After a close the next ad is requested at once, and then the app leaves the
                    // splash screen through set_intent.
                    MyApplication.interstitial.loadAd(new AdRequest.Builder().build());
                    set_intent();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // On a failed load it retries only when no load is already in progress and the
                    // network check succeeds; when offline nothing is retried.
                    if(MyApplication.interstitial!=null&&!MyApplication.interstitial.isLoading()){
                        ConnectionBuddy.getInstance().hasNetworkConnection(new NetworkRequestCheckListener() {
                            @Override
                            public void onResponseObtained() {

                                MyApplication.interstitial.loadAd(new AdRequest.Builder().build());
                            }

                            @Override
                            public void onNoResponse() {
                            }
                        });
                    }
                }
            });
        }
    }
}
