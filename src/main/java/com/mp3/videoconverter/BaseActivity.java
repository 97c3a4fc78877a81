package com.mp3.videoconverter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Base of the app's screens: sets the layout, takes the action bar with home-as-up and loads a
 * full-screen ad.
 */
public class BaseActivity extends SherlockActivity {

    ActionBar actionBar;
    InterstitialAd interstitial;

    protected void init(int layout) {
        // The layout is set before the action bar is taken.
        setContentView(layout);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        createFullScreenAd();
    }

    /**
     * The Up arrow closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The screen finishes, and the item is still passed on to the superclass, whose result
            // is returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Makes and starts loading a fresh interstitial.
     */
    void createFullScreenAd() {
        AdControllerPanel adPanel = new AdControllerPanel();
        adPanel.LoadFullScreenAddClass(this);
        // The field is read just after the load call, so it holds whatever the panel set up by
        // then.
        interstitial = adPanel.interstitial;
    }
}
