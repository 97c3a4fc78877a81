/*
 * Wraps one interstitial ad. LoadFullScreenAddClass builds the ad, starts loading it with the unit
 * id from resources, and forwards each close to the listener passed to setAdListener. isLoaded and
 * show both read the interstitial, so LoadFullScreenAddClass has to run first.
 */
package com.mp3.videoconverter;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mp3.audioconverter.R;

public class AdControllerPanel {
    InterstitialAd interstitial;
    Activity mActivity = null;
    public static boolean noAdmob = false;
    public static int admobCounter = 1;
    private static final String TEST_DEVICE_ID = "6830D45BB7567D02FFCA770749923D92";
    CAdListener adListenerCustom = null;


    public void LoadFullScreenAddClass(Activity activity) {
        mActivity = activity;
        interstitial = new InterstitialAd(activity);
        try {
            interstitial.setAdUnitId(activity.getString(R.string.add_full_id));
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(TEST_DEVICE_ID).build();
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // The close goes straight to the stored listener, so setAdListener has to be
                    // called before the ad can be closed.
                    adListenerCustom.onAdClosed();
                }
            });
        } catch (Exception e) {
            // Any exception during setup ends the method silently, and the interstitial may then
            // have no listener attached.
            return;
        }
    }

    public boolean isLoaded() {
        return interstitial.isLoaded();
    }

    /**
     * Does nothing until loading has finished, so a caller may call it without checking isLoaded
     * first.
     */
    public void show() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    public void setAdListener(CAdListener adListener) {
        adListenerCustom = adListener;
    }

    public interface CAdListener {
        public void onAdClosed();
    }
}
