/*
 * Lists the frames recorded as downloaded in a grid and routes each user action through an
 * optional full-screen ad before acting on it. onCreate reads the frames from the database helper
 * and fills the adapter's list. Each tap, the menu button and each camera or gallery result stores
 * an action code and calls showInterstitial. Once the ad closes, or at once when no ad is shown,
 * set_intent acts on the stored code. That can open the image-source chooser, the about screen,
 * the crop screen, or return the chosen position to the caller.
 */
package com.landanex.dev.PipCameraFrame.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.landanex.dev.PipCameraFrame.Notification.MyApplication;
import com.landanex.dev.PipCameraFrame.R;
import com.landanex.dev.PipCameraFrame.adapters.nerd_FrameAdapter;
import com.landanex.dev.PipCameraFrame.model.nerd_CostumeModel;
import com.landanex.dev.PipCameraFrame.utility.nerd_ConnectionDetector;
import com.landanex.dev.PipCameraFrame.utility.nerd_DatabaseHelper;
import com.landanex.dev.PipCameraFrame.utility.nerd_GlobalFunction;
import com.landanex.dev.PipCameraFrame.utility.nerd_RecyclerItemClickListener;
import com.landanex.dev.PipCameraFrame.utility.nerd_SharedPreferenceManager;
import com.zplesac.connectionbuddy.ConnectionBuddy;
import com.zplesac.connectionbuddy.interfaces.NetworkRequestCheckListener;

import java.util.ArrayList;

public class nerd_FramesActivity extends AppCompatActivity
{

    nerd_SharedPreferenceManager sharedPreferenceManager;

    nerd_DatabaseHelper framesDbHelper;
    private static final String TAG = nerd_FramesActivity.class.getSimpleName();
    /**
     * Backing list shared with frames_adapter; it is filled in place so the adapter, built with
     * this same list, sees the rows after notifyDataSetChanged.
     */
    ArrayList<nerd_CostumeModel> frame_arraylist = new ArrayList<>();
    /**
     * Static, so the last tapped position outlives this instance and is read again when the crop
     * screen is started.
     */
    public static int image_position = 0;
    ImageView iv_menu, iv_back;
    GridLayoutManager gridLayoutManager;
    RecyclerView recyclerview_frames;
    LayoutInflater inflater;
    nerd_GlobalFunction globalFunction;
    nerd_FrameAdapter frames_adapter;
    Uri imageUri;
    nerd_ConnectionDetector connectionDetector;
    /**
     * Pending action run by set_intent: 1 chooser dialog, 2 about screen, 3 return position, 5
     * camera image to crop, 6 gallery image to crop. It must be set before showInterstitial,
     * because set_intent may run later from the ad close callback.
     */
    int _action_on_adclose = 0;
    /**
     * Request codes that onActivityResult uses to tell the gallery result from the camera result.
     */
    int SELECT_PICTURE = 1;
    int TAKE_PICTURE = 2;
    LinearLayout ll_add;
    AdRequest adRequest;
    Bundle extras;
    /**
     * Stays empty unless the launching intent carries a "from" extra; an empty value makes a tap
     * open the image chooser instead of returning a result.
     */
    String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme1);
        setContentView(R.layout.nerd_frameactivity);
        setblackstatus(nerd_FramesActivity.this);
        sharedPreferenceManager = new nerd_SharedPreferenceManager(nerd_FramesActivity.this);
        // The network check's outcome is not used here; both callbacks are empty.
        ConnectionBuddy.getInstance().hasNetworkConnection(new NetworkRequestCheckListener() {
            @Override
            public void onResponseObtained() {
            }

            @Override
            public void onNoResponse() {
            }
        });

        extras = getIntent().getExtras();

        if (extras != null) {
            from = extras.getString("from", "");
        }
        iv_back = findViewById(R.id.iv_back);

        iv_back.setVisibility(View.GONE);
        globalFunction = new nerd_GlobalFunction(nerd_FramesActivity.this);
        connectionDetector = new nerd_ConnectionDetector(nerd_FramesActivity.this);
        inflater = LayoutInflater.from(nerd_FramesActivity.this);
        recyclerview_frames = findViewById(R.id.recyclerview_frames);
        framesDbHelper = new nerd_DatabaseHelper(nerd_FramesActivity.this);
        globalFunction.setStatusBarblack();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ll_add = findViewById(R.id.ll_add);
        frames_adapter = new nerd_FrameAdapter(nerd_FramesActivity.this, frame_arraylist);
        iv_menu = findViewById(R.id.iv_menu);
        int size = 100;
        int padding = dpToPx(6);

        // Fits as many 100 dp columns as the screen width allows after a 6 dp margin, rounding
        // down. Example at density 3 and 1080 px wide: padding is 18, so (1080 - 18) / 300 = 3.54,
        // giving 3 columns. Widths under about 100 dp would give 0, which GridLayoutManager
        // rejects.
        int columncount = (int) ((displayMetrics.widthPixels - padding) / (size * getResources().getDisplayMetrics().density));

        // Only screens reported above 5 inches use the computed count; smaller ones get a fixed 3
        // columns.
        if (globalFunction.getScreeninches() > 5)
        {
            gridLayoutManager = new GridLayoutManager(nerd_FramesActivity.this, columncount);
        }
        else
        {
            gridLayoutManager = new GridLayoutManager(nerd_FramesActivity.this, 3);
        }

        loadAdd();

        recyclerview_frames.setLayoutManager(gridLayoutManager);
        recyclerview_frames.setHasFixedSize(true);
        recyclerview_frames.setAdapter(frames_adapter);


        // Columns are read by index: 1 category, 4 thumbnail name, 9 original frame name; the
        // query must keep that column order.
        Cursor cursor = framesDbHelper.get_downloaded_frame();
        if (cursor != null)
        {
            // Cleared first so a repeated load does not duplicate rows.
            frame_arraylist.clear();
            if (cursor.moveToFirst())
            {
                do {
                    String category_name = cursor.getString(1);
                    String thumbail_frame = cursor.getString(4);
                    String original_frame_name = cursor.getString(9);
                    String frame_dir = globalFunction.get_frame_dir(original_frame_name);
                    String maskframe = getmask_image(thumbail_frame);
                    frame_arraylist.add(new nerd_CostumeModel(category_name, thumbail_frame, frame_dir, maskframe, original_frame_name));
                }
                while (cursor.moveToNext());
            }

            frames_adapter.notifyDataSetChanged();
            cursor.close();
        }

        // Jumps to the position held by the editor's static field, then smooth-scrolls, so the
        // grid opens near the frame last used there.
        recyclerview_frames.getLayoutManager().scrollToPosition(nerd_EditorActivity.image_position);
        recyclerview_frames.smoothScrollToPosition(nerd_EditorActivity.image_position);
        recyclerview_frames.addOnItemTouchListener(new nerd_RecyclerItemClickListener(
                nerd_FramesActivity.this, recyclerview_frames, new nerd_RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position)
            {
                image_position = position;
                globalFunction.setAnalyticsData("frame_Select->", frame_arraylist.get(position).getPhoto() + "");
                // Opened without a "from" extra, a tap leads to choosing a photo; opened with one,
                // the tap returns the position to the caller through setdata.
                if (from.isEmpty())
                {
                    _action_on_adclose = 1;
                    showInterstitial();
                }
                else
                {
                    _action_on_adclose = 3;
                    showInterstitial();
                }
            }

            @Override
            public void onLongItemClick(View view, int position)
            {
            }
        }));

        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _action_on_adclose = 2;
                showInterstitial();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

    }

    /**
     * The banner container ll_add is shown only when an ad actually loads, so no empty strip stays
     * visible when loading fails.
     */
    private void loadAdd() {
        AdView mAdView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

        // Set an AdListener
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ll_add.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                ll_add.setVisibility(View.GONE);
            }
        });
    }


    //region ---------entry and chooser dialog -----------------
    private void showalertdialog() {
        // Builds a full-width chooser pinned to the bottom of the screen with a transparent
        // background; tapping outside does not close it, so it closes only through its three
        // buttons.
        LayoutInflater layoutInflater = (LayoutInflater)
                getSystemService(LAYOUT_INFLATER_SERVICE);
        View views = layoutInflater.inflate(R.layout.nerd_selectimagedialog, null);
        AlertDialog.Builder entrychooserdialog = new AlertDialog.Builder(nerd_FramesActivity.this, R.style.AppTheme);
        entrychooserdialog.setView(views);
        final ImageView buttongalleryopen = views.findViewById(R.id.buttonGalleryOpen);
        final ImageView buttoncameraopen = views.findViewById(R.id.buttonCameraOpen);
        ImageView cancel = views.findViewById(R.id.iv_cancel);
        final Dialog choseentryalertdialog = entrychooserdialog.create();
        choseentryalertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        choseentryalertdialog.setCanceledOnTouchOutside(false);
        choseentryalertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(choseentryalertdialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.DialogAnimation;
        choseentryalertdialog.getWindow().setAttributes(lp);
        choseentryalertdialog.show();

        buttoncameraopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is started before the dialog is dismissed; its result comes back
                // through onActivityResult.
                displayCamera();
                choseentryalertdialog.dismiss();
            }
        });
        buttongalleryopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayGallery();
                choseentryalertdialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choseentryalertdialog.dismiss();
            }
        });
    }

    //endregion ---------entry and chooser dialog -----------------

    //region -----------camera and gallery -----------
    public void displayGallery()
    {
        // Only runs when shared storage is mounted; otherwise a toast is shown and no picker
        // opens. The action is switched to ACTION_GET_CONTENT and the type is limited to JPEG.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !Environment.getExternalStorageState().equals(Environment.MEDIA_CHECKING))
        {
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setType("image/jpeg");
            i.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(i, SELECT_PICTURE);

        } else
        {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nomediafound), Toast.LENGTH_SHORT).show();
        }
    }
    public void displayCamera()
    {

        // A MediaStore row is inserted first so the camera app can write the full-size photo to
        // its URI through EXTRA_OUTPUT. The URI is kept in imageUri, because the capture result is
        // matched to it later.
        imageUri = getOutputMediaFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
        startActivityForResult(intent, TAKE_PICTURE);

    }
    public Uri getOutputMediaFile() {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "Camera Pro");
        values.put(MediaStore.Images.Media.DESCRIPTION, "camera");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful capture sets action 5 and uses the stored imageUri, since the photo was
        // written there and not returned in data.
        if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK)
        {
            if (imageUri != null) {

                try
                {
                    _action_on_adclose = 5;
                    showInterstitial();
                }
                catch (Exception ex)
                {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.imagenotfound), Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if ((resultCode == RESULT_OK) && (requestCode == SELECT_PICTURE))
        {

            // For the gallery, the picked URI comes from the result intent. If data is null,
            // getData throws and the catch shows the not-found toast instead of going on.
            try
            {
                _action_on_adclose = 6;
                globalFunction.setAnalyticsData(TAG, "select gallery image");
                imageUri = data.getData();
                showInterstitial();
            }
            catch (Exception e)
            {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.imagenotfound), Toast.LENGTH_SHORT).show();
            }
        }
        else if (requestCode == TAKE_PICTURE && imageUri != null)
        {
            // A cancelled capture leaves the MediaStore entry made for it empty, so it is removed.
            getContentResolver().delete(imageUri, null, null);
        }

    }
    //endregion -----------camera and gallery ----------

    static String getmask_image(String image)
    {
        // Derives the mask file name from the thumbnail name by replacing the extension, e.g.
        // "frame12.jpg" becomes "frame12m.png". The name must contain a dot; otherwise lastIndexOf
        // gives -1 and substring throws.
        return image.substring(0, image.lastIndexOf(".")) + "m.png";
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling setResult, so a caller waiting for a result gets
        // RESULT_CANCELED.
        finish();
    }

    public static int dpToPx(int dp) {
        // Uses the system display density rather than this activity's resources; at density 3,
        // dpToPx(6) returns 18.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private void setdata(int position)
    {
        // Reuses the launching intent as the result, so the caller gets its own extras back plus
        // "imageposition".
        Intent intent = getIntent();
        intent.putExtra("imageposition", position);
        setResult(RESULT_OK, intent);
        finish();
        // Called after finish so the closing slide animation replaces the default transition.
        overridePendingTransition(R.anim.nerd_slidenochangeanim, R.anim.nerd_slidedownanim1);

    }

    public static void setblackstatus(Activity activity)
    {
        // Only runs on Lollipop and later, where status and navigation bar colours can be set;
        // older versions keep their default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = activity.getWindow();

            Drawable background = activity.getResources().getDrawable(R.color.black);
            // The flag is needed for setStatusBarColor and setNavigationBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.black));
            window.setBackgroundDrawable(background);
        }
    }


    @Override
    protected void onStop()
    {
        // The helper is closed when the screen stops. The cursor was already closed in onCreate,
        // so nothing read from it is in use after this.
        if (framesDbHelper != null)
        {
            framesDbHelper.close();
        }
        super.onStop();
    }


    /**
     * Acts on the code stored before showInterstitial. Codes 5 and 6 both pass the image URI, the
     * "frame" origin and the tapped position to the crop screen. They need imageUri to be set,
     * which onActivityResult does before storing either code. Any other value, such as the initial
     * 0, does nothing.
     */
    public void set_intent()
    {
        if (_action_on_adclose == 1) {
            showalertdialog();
        } else if (_action_on_adclose == 2) {
            startActivity(new Intent(nerd_FramesActivity.this, nerd_AboutActivity.class));
            overridePendingTransition(R.anim.nerd_slideupanim, R.anim.nerd_slidenochangeanim);
        } else if (_action_on_adclose == 3) {
            setdata(image_position);
        } else if (_action_on_adclose == 5) {
            globalFunction.setAnalyticsData(TAG, "take camera image");
            Intent main = new Intent(nerd_FramesActivity.this, nerd_CropActivity.class);
            main.putExtra("image_path", imageUri.toString());
            main.putExtra("from", "frame");
            main.putExtra("position", image_position);
            startActivity(main);
        } else if (_action_on_adclose == 6) {
            Intent intent = new Intent(nerd_FramesActivity.this, nerd_CropActivity.class);
            intent.putExtra("image_path", imageUri.toString());
            intent.putExtra("from", "frame");
            intent.putExtra("position", image_position);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On resume, a new load is requested only when ads are enabled and the shared interstitial
        // is neither loaded nor loading, and only after the network check responds.
        if (!sharedPreferenceManager.get_Remove_Ad() && MyApplication.interstitial != null && !MyApplication.interstitial.isLoaded()) {
            if (!MyApplication.interstitial.isLoading()) {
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


        // The interstitial is a static object shared across screens, so its listener is set again
        // on each resume. This makes a close run this screen's set_intent with its own pending
        // action.
        if (!sharedPreferenceManager.get_Remove_Ad() && MyApplication.interstitial != null) {

            MyApplication.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    // The next ad is requested before the action runs, so a later tap may find one
                    // ready.
                    MyApplication.interstitial.loadAd(new AdRequest.Builder().build());
                    set_intent();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                    // A failed load is retried once the network check responds, but not while
                    // another load is in progress.
                    if (MyApplication.interstitial != null && !MyApplication.interstitial.isLoading()) {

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

    private void showInterstitial() {
        // With ads removed, the action runs at once. Otherwise a loaded ad is shown, and the
        // action waits for onAdClosed.
        if (sharedPreferenceManager.get_Remove_Ad()) {
            set_intent();
        } else {
            if (MyApplication.interstitial != null && MyApplication.interstitial.isLoaded()) {
                MyApplication.interstitial.show();
            } else {
                // With no ad ready, a load is started for next time. The action still runs at
                // once, so the user is not blocked, and this also holds when the interstitial is
                // null.
                if (MyApplication.interstitial != null && !MyApplication.interstitial.isLoading()) {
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
                set_intent();
            }
        }
    }


}
