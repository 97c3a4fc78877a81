/*
 * Stand-in for the Google Mobile Ads SDK's AdListener (the SDK is not served here and ads are not
 * rebuilt). Only the callback the app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
