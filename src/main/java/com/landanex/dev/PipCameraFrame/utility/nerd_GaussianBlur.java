/*
 * Blurs a bitmap in plain Java. The kernel is built once per render and normalised, then applied
 * along every row into a scratch array and along every column back into the pixel array, and the
 * result is written to a new ARGB_8888 bitmap. Each pixel's four channels are blurred separately.
 */
package com.landanex.dev.PipCameraFrame.utility;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Gaussian blur in plain Java: a separable kernel of the given radius, run across the rows and
 * then the columns. Usage: nerd_GaussianBlur.with(context).radius(r).render(bitmap).
 */
public class nerd_GaussianBlur {
    private int radius = 1;

    /**
     * The context is not used; every call returns a fresh instance with radius 1.
     */
    public static nerd_GaussianBlur with(Context context) {
        return new nerd_GaussianBlur();
    }

    public nerd_GaussianBlur radius(int radius) {
        // A zero or negative radius becomes 1, so the kernel always has at least 3 taps.
        this.radius = Math.max(1, radius);
        return this;
    }

    /**
     * Returns a new blurred bitmap; the source is left as it is.
     */
    public Bitmap render(Bitmap source) {
        int w = source.getWidth(), h = source.getHeight();
        // Sigma is half the radius. For example, radius 10 gives sigma 5 and 21 taps, and the
        // outermost tap weighs exp(-2), about 0.14 of the centre.
        float sigma = radius / 2f;
        float[] kernel = new float[2 * radius + 1];
        float sum = 0;
        for (int i = -radius; i <= radius; i++) {
            kernel[i + radius] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + radius];
        }
        // Dividing by the sum makes the weights add up to 1, so a uniform area keeps its colour
        // and the overall brightness is preserved.
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] pass = new int[w * h];
        // Rows pass: each line is w long with step 1, and lines start w apart. Columns pass: each
        // line is h long with step w, and lines start 1 apart. The second pass writes back into
        // pixels, which is what gets copied out.
        blur(pixels, pass, w, h, kernel, 1, w);
        blur(pass, pixels, h, w, kernel, w, 1);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Blurs lines of length n along step, the lines lying lineStep apart; edges are clamped.
     */
    private void blur(int[] in, int[] out, int n, int lines, float[] kernel, int step, int lineStep) {
        int r = radius;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < n; i++) {
                float a = 0, red = 0, green = 0, blue = 0;
                for (int k = -r; k <= r; k++) {
                    // The sample index is clamped to the line. For example, at i=0 with k=-3 the
                    // first pixel is reused, so the edges do not darken.
                    int p = in[base + Math.min(n - 1, Math.max(0, i + k)) * step];
                    float f = kernel[k + r];
                    // The unsigned shift keeps alpha in the range 0 to 255 even when the top bit
                    // of the int is set.
                    a += f * (p >>> 24);
                    red += f * ((p >> 16) & 0xFF);
                    green += f * ((p >> 8) & 0xFF);
                    blue += f * (p & 0xFF);
                }
                out[base + i * step] = (Math.round(a) << 24) | (Math.round(red) << 16) | (Math.round(green) << 8) | Math.round(blue);
            }
        }
    }
}
