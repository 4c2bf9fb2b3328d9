// Stand-in for the Google Mobile Ads SDK: only the members this app calls; no network, the ad always loads.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
