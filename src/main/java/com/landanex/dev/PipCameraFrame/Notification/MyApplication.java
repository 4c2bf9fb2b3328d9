/*
 * Sets up two shared things when the process starts: ConnectionBuddy is initialised with the
 * application context, and one interstitial ad object is created and kept in a static field that
 * every screen can reach.
 */
package com.landanex.dev.PipCameraFrame.Notification;

import android.app.Application;

import com.google.android.gms.ads.InterstitialAd;
import com.zplesac.connectionbuddy.ConnectionBuddy;

/**
 * Holds the interstitial that every screen shares and sets up the network check.
 */
public class MyApplication extends Application {
    public static InterstitialAd interstitial;

    @Override
    public void onCreate() {
        super.onCreate();
        ConnectionBuddy.getInstance().init(this);
        interstitial = new InterstitialAd(this);
    }
}
