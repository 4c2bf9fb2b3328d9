/*
 * Keeps a context and asks ConnectivityManager about the active network on every call. Nothing is
 * cached, so each answer reflects the moment it is asked.
 */
package com.landanex.dev.PipCameraFrame.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class nerd_ConnectionDetector {
    Context context;

    public nerd_ConnectionDetector(Context context) {
        this.context = context;
    }

    /**
     * True when the device has an active, connected network.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like having no network, so the result is
        // false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
