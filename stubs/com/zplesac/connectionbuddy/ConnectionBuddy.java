// Stand-in for the ConnectionBuddy library: only the members this app calls.
package com.zplesac.connectionbuddy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zplesac.connectionbuddy.interfaces.NetworkRequestCheckListener;

public class ConnectionBuddy {

    private static ConnectionBuddy instance;

    private Context context;

    private ConnectionBuddy() {
    }

    public static synchronized ConnectionBuddy getInstance() {
        if (instance == null) {
            instance = new ConnectionBuddy();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Answers at once from the device's active network. */
    public void hasNetworkConnection(NetworkRequestCheckListener listener) {
        // Unlike the library, which sends a test request in the background, this stub only checks
        // the active network and calls the listener at once on the calling thread.
        if (isConnected()) {
            listener.onResponseObtained();
        } else {
            listener.onNoResponse();
        }
    }

    private boolean isConnected() {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
