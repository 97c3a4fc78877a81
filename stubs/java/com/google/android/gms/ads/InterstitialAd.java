/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (the SDK is not served here and ads are
 * not rebuilt): no ad ever loads, so isLoaded() is false and the app goes on as without an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Always false here, unlike the SDK once an ad loads.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
