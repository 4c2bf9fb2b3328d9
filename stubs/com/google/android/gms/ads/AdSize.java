// Stand-in for the Google Mobile Ads SDK: only the members this app calls; no network, the ad always loads.
package com.google.android.gms.ads;

/**
 * Empty here, while the SDK's AdSize defines sizes such as BANNER.
 */
public final class AdSize {
}
