/*
 * Shows a full-screen splash layout, starts loading a full-screen ad, and after 1500 ms opens
 * MenuScreenActivity and finishes itself. If the ad has loaded by then, it is shown first and the
 * menu opens only once that ad is closed; otherwise the menu opens at once.
 */
package com.mp3.videoconverter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.mp3.audioconverter.R;

public class SplashScreen  extends Activity
{
	AdControllerPanel mAdInstance;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
						  	  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_layout);
        
        
        
        this.mAdInstance = new AdControllerPanel();
		this.mAdInstance.LoadFullScreenAddClass(this);
		
        new Handler().postDelayed(new Runnable(){
            /*
             * Showing splash screen with a timer.
             */
 
            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity
                StartPlayerApp();
            }
        }, 1500);
    }
	@Override
	public void onBackPressed() {

		// Back does nothing here, so the splash stays until the timer fires.
		return;
	}
	
	private void StartPlayerApp()
	{
		// The ad load started in onCreate has had the 1500 ms delay to complete; if it is not
		// ready, the ad is skipped.
		if (this.mAdInstance.isLoaded()) 
		{
			this.mAdInstance.show();
			this.mAdInstance.LoadFullScreenAddClass(this);
			
			// The menu opens from this listener, so the splash stays until the shown ad is closed.
			this.mAdInstance.setAdListener(new AdControllerPanel.CAdListener() 
			{
			    @Override
			    public void onAdClosed() 
			    {
			    	startActivity(new Intent(getApplicationContext(), MenuScreenActivity.class));
			        finish();
			    }
			});
		}
		else
		{
			startActivity(new Intent(getApplicationContext(), MenuScreenActivity.class));
	        finish();
		}
	}

    
}
