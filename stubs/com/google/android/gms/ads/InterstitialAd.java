// Stand-in for the Google Mobile Ads SDK: only the members this app calls; no network, the ad always loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    /**
     * The context is ignored, and loadAd needs no ad unit id, which the SDK requires before
     * loading.
     */
    public InterstitialAd(Context context) {
    }

    /** Simulates an interstitial that always loads. */
    public void loadAd(AdRequest request) {
        loading = true;
        mainHandler.post(() -> {
            loading = false;
            loaded = true;
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Shows and closes the simulated ad at once; does nothing unless an ad is loaded. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        if (adListener != null) {
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}
