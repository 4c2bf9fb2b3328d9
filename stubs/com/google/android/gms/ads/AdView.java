// Stand-in for the Google Mobile Ads SDK: only the members this app calls; no network, the ad always loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loading;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Simulates a banner that always loads: shows a grey placeholder and tells the listener. */
    public void loadAd(AdRequest request) {
        // Nothing checks for an ad size or ad unit id, which the SDK throws on, and VISIBLE is
        // forced.
        loading = true;
        mainHandler.post(() -> {
            loading = false;
            setBackgroundColor(Color.LTGRAY);
            setVisibility(VISIBLE);
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }
}
