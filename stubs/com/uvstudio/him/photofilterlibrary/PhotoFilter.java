// Stand-in for the PhotoFilter library: only the members this app calls.
package com.uvstudio.him.photofilterlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class PhotoFilter {

    public PhotoFilter() {
    }

    /** Grayscale. */
    public Bitmap one(Context context, Bitmap src) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(0f);
        return apply(src, m.getArray());
    }

    /** Sepia. */
    public Bitmap two(Context context, Bitmap src) {
        return apply(src, new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Invert. */
    public Bitmap three(Context context, Bitmap src) {
        return apply(src, new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
    }

    /** Saturation boost. */
    public Bitmap four(Context context, Bitmap src) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(2f);
        return apply(src, m.getArray());
    }

    /** Warm. */
    public Bitmap five(Context context, Bitmap src) {
        return apply(src, new float[]{
                1.2f, 0, 0, 0, 10,
                0, 1.05f, 0, 0, 0,
                0, 0, 0.8f, 0, -10,
                0, 0, 0, 1, 0});
    }

    /** Cool. */
    public Bitmap six(Context context, Bitmap src) {
        return apply(src, new float[]{
                0.8f, 0, 0, 0, -10,
                0, 1.05f, 0, 0, 0,
                0, 0, 1.25f, 0, 15,
                0, 0, 0, 1, 0});
    }

    /** High contrast. */
    public Bitmap seven(Context context, Bitmap src) {
        float c = 1.6f;
        float t = 128f * (1f - c);
        return apply(src, new float[]{
                c, 0, 0, 0, t,
                0, c, 0, 0, t,
                0, 0, c, 0, t,
                0, 0, 0, 1, 0});
    }

    /** Brighter. */
    public Bitmap eight(Context context, Bitmap src) {
        return apply(src, new float[]{
                1, 0, 0, 0, 60,
                0, 1, 0, 0, 60,
                0, 0, 1, 0, 60,
                0, 0, 0, 1, 0});
    }

    /** Darker. */
    public Bitmap nine(Context context, Bitmap src) {
        return apply(src, new float[]{
                0.6f, 0, 0, 0, 0,
                0, 0.6f, 0, 0, 0,
                0, 0, 0.6f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Hue rotation by 90 degrees. */
    public Bitmap ten(Context context, Bitmap src) {
        return apply(src, hueRotation(90f));
    }

    /** Hue rotation by 180 degrees. */
    public Bitmap eleven(Context context, Bitmap src) {
        return apply(src, hueRotation(180f));
    }

    /** Channel swap: red, green, blue become green, blue, red. */
    public Bitmap twelve(Context context, Bitmap src) {
        return apply(src, new float[]{
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Channel swap: red and blue exchanged. */
    public Bitmap thirteen(Context context, Bitmap src) {
        return apply(src, new float[]{
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Vintage: faded, yellowed and slightly desaturated. */
    public Bitmap fourteen(Context context, Bitmap src) {
        return apply(src, new float[]{
                0.6f, 0.3f, 0.1f, 0, 30,
                0.2f, 0.6f, 0.1f, 0, 20,
                0.1f, 0.2f, 0.4f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Green tint. */
    public Bitmap fifteen(Context context, Bitmap src) {
        return apply(src, new float[]{
                0.7f, 0, 0, 0, 0,
                0, 1.3f, 0, 0, 20,
                0, 0, 0.7f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Black and white with hard contrast. */
    public Bitmap sixteen(Context context, Bitmap src) {
        float c = 2.5f;
        float t = 128f * (1f - c);
        float r = 0.299f * c;
        float g = 0.587f * c;
        float b = 0.114f * c;
        return apply(src, new float[]{
                r, g, b, 0, t,
                r, g, b, 0, t,
                r, g, b, 0, t,
                0, 0, 0, 1, 0});
    }

    /** Rotates hue around the grey axis, keeping luminance. */
    private static float[] hueRotation(float degrees) {
        float cos = (float) Math.cos(Math.toRadians(degrees));
        float sin = (float) Math.sin(Math.toRadians(degrees));
        float lr = 0.213f;
        float lg = 0.715f;
        float lb = 0.072f;
        return new float[]{
                lr + cos * (1 - lr) - sin * lr, lg - cos * lg - sin * lg, lb - cos * lb + sin * (1 - lb), 0, 0,
                lr - cos * lr + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb - cos * lb - sin * 0.283f, 0, 0,
                lr - cos * lr - sin * (1 - lr), lg - cos * lg + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                0, 0, 0, 1, 0};
    }

    /** Draws src into a new ARGB_8888 bitmap through the given 4x5 colour matrix. */
    private static Bitmap apply(Bitmap src, float[] matrix) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(matrix)));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }
}
