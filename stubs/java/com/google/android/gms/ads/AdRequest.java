/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (the SDK is not served here and ads are not
 * rebuilt): a request that carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
