/*
 * Lets the user blur one picture with a seek bar and hands the result back as JPEG bytes. The
 * source bitmap and the radius live in static fields of nerd_EditorActivity, which this screen
 * both reads and writes, so the last radius chosen is reused the next time it opens. Nothing is
 * rendered unless the intent carries extras, and when "from" is "edit" the source is first
 * reloaded from a URI. Cancel finishes without setting a result, and done returns the blurred
 * image under "byteArray_blurimage".
 */
package com.landanex.dev.PipCameraFrame.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.landanex.dev.PipCameraFrame.R;
import com.landanex.dev.PipCameraFrame.utility.nerd_Constants;
import com.landanex.dev.PipCameraFrame.utility.nerd_GaussianBlur;
import com.landanex.dev.PipCameraFrame.utility.nerd_GlobalFunction;
import com.landanex.dev.PipCameraFrame.utility.nerd_SharedPreferenceManager;

import java.io.ByteArrayOutputStream;

public class nerd_BlurActivity extends Activity {

    private ImageView imageView_blurimage;
    private ImageView iv_done;
    private ImageView iv_cancel;
    SeekBar seekBar_blurimage;
    Bitmap bitmap_blurred;
    nerd_GlobalFunction globalFunction;
    int flag;
    AdRequest adRequest;
    AdView adView;
    nerd_SharedPreferenceManager sharedPreferenceManager;
    LinearLayout ll_add;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nerd_bluractivity);
        globalFunction = new nerd_GlobalFunction(nerd_BlurActivity.this);
        globalFunction.setStatusBarblack();
        sharedPreferenceManager = new nerd_SharedPreferenceManager(this);


        imageView_blurimage = findViewById(R.id.imageView_blurimage);
        iv_done = findViewById(R.id.iv_done);
        iv_cancel = findViewById(R.id.iv_cancel);
        seekBar_blurimage = findViewById(R.id.seekBar_blurimage);
        loadbannerAd();


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Opened from "edit", the source is reloaded from the cropped_image URI and replaces
            // the shared bitmap. If loading fails, the screen closes with no result.
            if (extras.getString("from").equals("edit")) {
                String cropped_image = getIntent().getStringExtra("cropped_image");
                try {
                    nerd_EditorActivity.bitmap_selected_blur = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(cropped_image));
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                    return;
                }
            }

            // Renders at the stored radius and moves the seek bar to match, so the slider position
            // and the picture agree when the screen opens.
            if (nerd_EditorActivity.bitmap_selected_blur != null) {
                bitmap_blurred = nerd_GaussianBlur.with(this).radius(nerd_EditorActivity.blur_radius).render(nerd_EditorActivity.bitmap_selected_blur);
                imageView_blurimage.invalidate();
                imageView_blurimage.setImageBitmap(bitmap_blurred);
                seekBar_blurimage.setProgress(nerd_EditorActivity.blur_radius);
            }

        }


        seekBar_blurimage.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                seekBar.setProgress(progress);

                // Position 0 shows the unblurred source but stores radius 1. Reopening afterwards
                // therefore renders at radius 1 and puts the slider at 1 rather than 0.
                if (progress == 0) {
                    nerd_EditorActivity.blur_radius = 1;
                    bitmap_blurred = nerd_EditorActivity.bitmap_selected_blur;
                    imageView_blurimage.setImageBitmap(bitmap_blurred);
                } else {
                    nerd_EditorActivity.blur_radius = progress;
                    // Each change, including every step of a drag, renders a new blur from the
                    // original source rather than from the previous result, so blurs never stack.
                    // The stored radius follows the slider.
                    bitmap_blurred = nerd_GaussianBlur.with(nerd_BlurActivity.this).radius(progress).render(nerd_EditorActivity.bitmap_selected_blur);
                    imageView_blurimage.setImageBitmap(bitmap_blurred);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without calling setResult, so the caller gets the default cancelled
                // result, and the static radius keeps whatever the slider last set.
                finish();
            }
        });

        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Sent back as JPEG in an intent extra, at most 1024 px a side and at quality 90,
                // so that a camera-sized picture stays well under the binder's 1 MB transaction
                // limit. The result code is nerd_Constants.REQUEST_BLUR rather than RESULT_OK, so
                // the caller must match on that constant.
                float scale = Math.min(1f, 1024f / Math.max(bitmap_blurred.getWidth(), bitmap_blurred.getHeight()));
                // For example, a 3000 x 2000 blur gives a scale of 1024/3000, about 0.341, and
                // comes out at 1024 x 683, while an 800 x 600 one keeps scale 1 and its own size.
                Bitmap.createScaledBitmap(bitmap_blurred, Math.round(bitmap_blurred.getWidth() * scale), Math.round(bitmap_blurred.getHeight() * scale), true)
                        .compress(Bitmap.CompressFormat.JPEG, 90, stream);
                byte[] byteArray = stream.toByteArray();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("byteArray_blurimage", byteArray);
                setResult(nerd_Constants.REQUEST_BLUR, returnIntent);
                finish();
            }
        });

    }


    //load banner ad
    private void loadbannerAd() {
        ll_add = findViewById(R.id.ad_layout);
        adView = findViewById(R.id.adView);
        // A failed banner just hides its row with no retry, unlike the home screen, and the row is
        // shown only after an ad loads.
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
                public void onAdFailedToLoad(int errorCode) {
                    ll_add.setVisibility(View.GONE);
                }
            });

        }
    }

}
