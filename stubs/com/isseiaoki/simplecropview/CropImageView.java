// Stand-in for the SimpleCropView library: only the members this app calls.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.IOException;
import java.io.OutputStream;

public class CropImageView extends ImageView {

    public enum ShowMode { SHOW_ALWAYS, SHOW_ON_TOUCH, NOT_SHOW }

    public enum CropMode { SQUARE, FREE }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    private int frameColor;
    private int animationDuration;
    private CropMode cropMode = CropMode.FREE;
    private boolean cropEnabled = true;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * These setters only store the value, and nothing in this stub reads it back, so no handles,
     * guides or frame are drawn and the crop mode changes nothing, whereas the library's view
     * draws its crop overlay from these settings.
     */
    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
    }

    public void setFrameColor(int color) {
        frameColor = color;
    }

    public void setAnimationDuration(int durationMillis) {
        animationDuration = durationMillis;
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
    }

    public void setCropEnabled(boolean enabled) {
        cropEnabled = enabled;
    }

    /** Replaces the current image with a copy rotated by the given degrees. */
    public void rotateImage(RotateDegrees degrees) {
        Bitmap source = currentBitmap();
        if (source == null) return;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.getValue());
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        setImageBitmap(rotated);
    }

    /** Crops the centred square of the current image, then saves it to saveUri if one is given. */
    public void startCrop(Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        // Unlike the library, which crops the area inside the frame the user drags and runs the
        // work off the main thread, this stub always takes the centred square and crops and saves
        // on the calling thread, posting only the callbacks.
        Bitmap source = currentBitmap();
        if (source == null) {
            mainHandler.post(() -> {
                if (cropCallback != null) cropCallback.onError(new IllegalStateException("No image to crop"));
            });
            return;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        int left = (source.getWidth() - side) / 2;
        int top = (source.getHeight() - side) / 2;
        final Bitmap cropped = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(source, -left, -top, null);
        mainHandler.post(() -> {
            if (cropCallback != null) cropCallback.onSuccess(cropped);
        });

        if (saveUri == null || saveUri.toString().isEmpty()) {
            mainHandler.post(() -> {
                if (saveCallback != null) saveCallback.onError(new IllegalArgumentException("No save Uri"));
            });
            return;
        }
        try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
            if (out == null) throw new IOException("Cannot open " + saveUri);
            cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
            mainHandler.post(() -> {
                if (saveCallback != null) saveCallback.onSuccess(saveUri);
            });
        } catch (Exception e) {
            mainHandler.post(() -> {
                if (saveCallback != null) saveCallback.onError(e);
            });
        }
    }

    /** Draws the current drawable, of any type, into a bitmap of its intrinsic size. */
    private Bitmap currentBitmap() {
        Drawable drawable = getDrawable();
        if (drawable == null) return null;
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }
}
