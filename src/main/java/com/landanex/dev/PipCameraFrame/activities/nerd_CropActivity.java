/*
 * Shows an image, given as a path in the launching intent, in a square crop view where the user
 * can rotate it and confirm a crop. The crop is then saved to a URI through the global helper, and
 * the user is sent on to either the blur screen or the editor screen. onCreate reads the extras,
 * sets up the view, loads the image with Glide and wires the buttons. The done button starts the
 * crop, and on success showInterstitial either navigates at once through set_intent or shows the
 * app-wide interstitial, whose close listener (registered in onResume) calls set_intent later.
 * imageuri and the static nerd_EditorActivity.image_position carry state from the crop step to
 * navigation.
 */
package com.landanex.dev.PipCameraFrame.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.landanex.dev.PipCameraFrame.Notification.MyApplication;
import com.landanex.dev.PipCameraFrame.R;
import com.landanex.dev.PipCameraFrame.utility.nerd_GlobalFunction;
import com.landanex.dev.PipCameraFrame.utility.nerd_SharedPreferenceManager;
import com.zplesac.connectionbuddy.ConnectionBuddy;
import com.zplesac.connectionbuddy.interfaces.NetworkRequestCheckListener;

public class nerd_CropActivity extends Activity {

    CropImageView cropImageView;
    ImageView backgroung_image_view,iv_cancel,iv_done;
    nerd_SharedPreferenceManager sharedPreferenceManager;
    LinearLayout linearlayout_footer, ll_add;
    ImageView imageview_done, imageview_rotate_left, imageview_rotate_right;
    AdRequest adRequest;
    AdView adView;
    Typeface tf;
    /**
     * Filled from the "image_path" extra and passed to Glide as the load model.
     */
    String imagepath;
    nerd_GlobalFunction global_function;
    ProgressBar loader;
    TextView tv_title;
    /**
     * Chooses the destination in set_intent: "blur" opens the blur screen, and any other value
     * opens the editor.
     */
    String from = "";
    /**
     * Set only inside the crop success callback; showInterstitial runs only after it is non-null,
     * so set_intent can rely on it.
     */
    Uri imageuri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate and setContentView so the views are inflated
        // with it.
        setTheme(R.style.AppTheme1);
        super.onCreate(savedInstanceState);
        global_function = new nerd_GlobalFunction(nerd_CropActivity.this);
        global_function.setStatusBarblack();
        sharedPreferenceManager = new nerd_SharedPreferenceManager(nerd_CropActivity.this);

        setContentView(R.layout.nerd_cropactivity);
        loader = findViewById(R.id.loader);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.crop));
        tv_title.setTypeface(tf);

        cropImageView = findViewById(R.id.cropImageView);
        backgroung_image_view = findViewById(R.id.backgroung_image_view);
        linearlayout_footer = findViewById(R.id.linearlayout_footer);
        imageview_done = findViewById(R.id.imageview_done);
        imageview_rotate_left = findViewById(R.id.imageview_rotate_left);
        imageview_rotate_right = findViewById(R.id.imageview_rotate_right);
        iv_cancel = findViewById(R.id.iv_cancel);
        iv_done = findViewById(R.id.iv_done);

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Must come after setContentView and the preference manager, because it looks up views and
        // reads the remove-ad flag.
        loadbannerAd();
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            imagepath = bundle.getString("image_path");
            from = bundle.getString("from");
            // Stored in the editor's static field so set_intent can later forward it to the blur
            // screen.
            nerd_EditorActivity.image_position = bundle.getInt("position");
        }

        try {
            // If any crop-view setting throws, a toast reports an unsupported image and finish is
            // requested.
            cropImageView.setOnTouchListener(null);
            cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
            cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
            cropImageView.setFrameColor(getResources().getColor(R.color.white));
            cropImageView.setAnimationDuration(200);
            // SQUARE mode locks the crop frame to a 1:1 aspect ratio.
            cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(nerd_CropActivity.this, getString(R.string.unsupported_image), Toast.LENGTH_SHORT).show();
            finish();
        }


        // The memory cache is skipped and disk caching is turned off, so every open decodes the
        // image from the path again.
        Glide.with(nerd_CropActivity.this)
                .load(imagepath)
                .apply(new RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Both listener callbacks only hide the spinner and return false, so Glide
                        // still applies the result or the failure to the view itself.
                        loader.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loader.setVisibility(View.GONE);
                        return false;
                    }
                }).into(cropImageView);

        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The crop runs asynchronously and the cropped bitmap arrives in CropCallback.
                    // Both SaveCallback methods are empty, so the crop is kept through getImageUri
                    // instead.
                    cropImageView.startCrop(Uri.parse(""), new CropCallback() {
                        @Override
                        public void onSuccess(Bitmap cropped) {
                            // After a successful crop, the handles and guides are hidden, the
                            // frame turns black and cropping is disabled, so the view becomes a
                            // fixed preview of the cropped bitmap.
                            cropImageView.setHandleShowMode(CropImageView.ShowMode.NOT_SHOW);
                            cropImageView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);
                            cropImageView.setFrameColor(getResources().getColor(R.color.black));
                            // Clears the old drawable before the cropped bitmap replaces it.
                            cropImageView.setImageDrawable(null);
                            cropImageView.setImageBitmap(cropped);
                            cropImageView.setCropEnabled(false);
                            imageuri = global_function.getImageUri(nerd_CropActivity.this, cropped);
                            // Navigation starts only when the bitmap was turned into a URI.
                            // Otherwise the user stays on this screen with the preview.
                            if (imageuri != null) {
                                showInterstitial();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(nerd_CropActivity.this, getString(R.string.unsupported_image), Toast.LENGTH_SHORT).show();
                        }
                    }, new SaveCallback() {
                        @Override
                        public void onSuccess(Uri outputUri) {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        imageview_rotate_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rotation does nothing until Glide has put a drawable in the view, for example
                // while the image is still loading.
                if (cropImageView.getDrawable() != null)
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
            }
        });
        imageview_rotate_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cropImageView.getDrawable() != null)
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Sets the exit animation for this screen once it closes.
        overridePendingTransition(R.anim.nerd_slidenochangeanim, R.anim.nerd_slidedownanim1);
    }

    /**
     * With the remove-ad flag set, the banner container is hidden and no request is made.
     * Otherwise a banner is requested, and its container is shown when an ad loads and hidden when
     * loading fails.
     */
    private void loadbannerAd() {

        ll_add = findViewById(R.id.ad_layout);
        adView = findViewById(R.id.adView);

        if (sharedPreferenceManager.get_Remove_Ad()) {
            ll_add.setVisibility(View.GONE);
        } else {
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    ll_add.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    ll_add.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The interstitial is one static object shared by the app. Each time this screen resumes, a
     * load is started if none is ready or in progress and the network check responds, and its
     * listener is replaced so that closing the ad continues from this activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!sharedPreferenceManager.get_Remove_Ad() && MyApplication.interstitial != null) {
            if (!MyApplication.interstitial.isLoaded()) {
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
        }
        if (!sharedPreferenceManager.get_Remove_Ad() && MyApplication.interstitial != null) {
            MyApplication.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // A new ad is requested before navigating, so the next screen can find one
                    // ready.
                    MyApplication.interstitial.loadAd(new AdRequest.Builder().build());
                    set_intent();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // After a failed load, a new load is tried once the network check responds,
                    // unless a load is already running.
                    if (MyApplication.interstitial != null) {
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
                }
            });
        }
    }

    /**
     * There are three paths. With the remove-ad flag set, navigation happens at once. With an ad
     * already loaded, the ad is shown and navigation waits for onAdClosed. Otherwise a background
     * load is started when possible, and navigation happens without waiting for it.
     */
    private void showInterstitial() {
        if (sharedPreferenceManager.get_Remove_Ad()) {
            set_intent();
        } else {
            if (MyApplication.interstitial != null && MyApplication.interstitial.isLoaded()) {
                MyApplication.interstitial.show();
            } else {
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
                // Navigation is never held back by a pending ad load.
                set_intent();
            }
        }
    }

    /**
     * Builds the next screen's intent with the cropped URI as a string and "from" set to "edit",
     * starts it, then finishes this activity so Back does not return to the crop screen.
     */
    public void set_intent() {
        try {
            if (from.equals("blur")) {
                Intent intent = new Intent(nerd_CropActivity.this, nerd_BlurActivity.class);
                // FLAG_ACTIVITY_FORWARD_RESULT sends any result asked for by this screen's caller
                // back to that caller from the blur activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                intent.putExtra("from", "edit");
                intent.putExtra("cropped_image", imageuri.toString());
                intent.putExtra("image_position", nerd_EditorActivity.image_position);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(nerd_CropActivity.this, nerd_EditorActivity.class);
                intent.putExtra("cropped_image", imageuri.toString());
                intent.putExtra("from", "edit");
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            // An exception while building or starting the intent is only printed, and the crop
            // screen stays open.
            e.printStackTrace();
        }
    }

}
