// Stand-in for the ConnectionBuddy library: only the members this app calls.
package com.zplesac.connectionbuddy.interfaces;

public interface NetworkRequestCheckListener {
    void onResponseObtained();

    void onNoResponse();
}
