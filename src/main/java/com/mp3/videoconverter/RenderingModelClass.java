package com.mp3.videoconverter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.alberen.engin.onImageRenderingNotify;
import com.mp3.audioconverter.R;
import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.ffmpeg4android.ProgressCalculator;
import com.netcompss.loader.LoadJNI;

import java.io.File;

import net.video.trimmer.util.PMSharedPrefUtil;

/**
 * Runs an ffmpeg command array through LoadJNI on a worker thread, showing a horizontal progress
 * dialog fed by a second thread that polls the native log.
 */
public class RenderingModelClass {

	private Activity mActivity = null;
	private String workFolder = null;
	private String demoVideoFolder = null;
	private String vkLogPath = null;
	private ProgressDialog progressBar;
	
	private LoadJNI vk;

	private final int STOP_TRANSCODING_MSG 		= -1;
	private final int FINISHED_TRANSCODING_MSG 	= 0;

	private boolean commandValidationFailedFlag 		= false;

	public RenderingModelClass(Activity activity) {
		
		mActivity = activity;

		Log.i("ffmpeg4android", "onCreate ffmpeg4android ProgressBarExample");
		
		demoVideoFolder = PMSharedPrefUtil.getSetting(activity, "folder",PMSharedPrefUtil.DEFAULT_PATH)+File.separator;
		
		Log.i("ffmpeg4android", activity.getString(R.string.app_name) + " version: " + GeneralUtils.getVersionName(mActivity.getApplicationContext()));
		// The work folder and the output folder are the same path, so vk.log, the license copy and
		// the outputs all share one directory.
		workFolder = demoVideoFolder;
		vkLogPath = workFolder + "vk.log";
		GeneralUtils.copyLicenseFromAssetsToSDIfNeeded(activity, workFolder);
		
		// create the output folder if it doesn't exist
		GeneralUtils.createFolder(demoVideoFolder);
		
		int rc = GeneralUtils.isLicenseValid(mActivity.getApplicationContext(), workFolder);
		Log.i("ffmpeg4android", "License check RC: " + rc);
		
		
		
	}
	
	/**
	 * Messages arrive only after the dialog exists; both the finish and the cancel message dismiss
	 * it, but only the cancel message calls fExit.
	 */
	private Handler handler 							= new Handler() {

		public void handleMessage(Message msg) {
			Log.i("ffmpeg4android", "Handler got message");
			if (progressBar != null) {
				progressBar.dismiss();

				if (msg.what == STOP_TRANSCODING_MSG) {
					Log.i("ffmpeg4android", "Got cancel message, calling fexit");
					vk.fExit(mActivity.getApplicationContext());		
				}
			}
		}
	};
	public String getFolderToSave(){
		return demoVideoFolder;
	}
	
	public void executeCommands(String [] command)
	{
		// run transcoding
		Log.i("ffmpeg4android", "run clicked.");
        runTranscoding(command);
	}
	


	/**
	 * Run the FFMpeg, using LoadJNI class in separate thread, the transcoding progress is communicated
	 * by a handler.
	 */
	private void runTranscodingUsingLoader(final String [] command) {
		Log.i("ffmpeg4android", "runTranscodingUsingLoader started...");
		PowerManager pm = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK");
		Log.d("ffmpeg4android", "Acquire wake lock");
		// The partial wake lock keeps the CPU running while the screen is off; the finally block
		// releases it whether run succeeds or throws.
		wl.acquire();

		commandValidationFailedFlag = false;
		try {
			
			// Token command
			vk.run(command,workFolder, mActivity.getApplicationContext());

			Log.i("ffmpeg4android", "vk.run finished.");
			// Copying vk.log (internal native log) to the output folder
			GeneralUtils.copyFileToFolder(vkLogPath, demoVideoFolder);
			
		} catch (CommandValidationException e) {
			Log.e("ffmpeg4android", "vk run exeption.", e);
			commandValidationFailedFlag = true;
		} catch (Throwable e) {
			Log.e("ffmpeg4android", "vk run exeption.", e);
		} finally {
			if (wl.isHeld()) {
				wl.release();
				Log.i("ffmpeg4android", "Wake lock released");
			} else{
				Log.i("ffmpeg4android", "Wake lock is already released, doing nothing");
			}
		}
		
		final String status;
		if (commandValidationFailedFlag) {
			status = "Command Vaidation Failed";
		} else {
			status = GeneralUtils.getReturnCodeFromLog(vkLogPath);
		}
		
		// status is compared against this exact text from getReturnCodeFromLog.
		final boolean transcodeFailed = status.equals("Transcoding Status: Failed");
		final boolean failed = commandValidationFailedFlag || transcodeFailed;
		
		mActivity.runOnUiThread(new Runnable() {
			public void run() {

				
				// A failed run shows its status; a failed transcode then points at the log.
				Toast.makeText(mActivity, failed ? status : "Transcoding Completed", Toast.LENGTH_LONG).show();
				if (transcodeFailed) {
					Toast.makeText(mActivity, "Check: " + vkLogPath + " for more information.", Toast.LENGTH_LONG).show();
				}
				// The result goes to the screen that asked for it; the output is the command's last element.
				if (mActivity instanceof onImageRenderingNotify) {
					onImageRenderingNotify notify = (onImageRenderingNotify) mActivity;
					if (failed) {
						notify.OnError(status);
					} else {
						notify.OnComplete(command[command.length - 1]);
					}
				}
		        
			}
		});

	}

	/**
	 * Shows the progress dialog and starts the transcoding and progress threads.
	 */
	private void runTranscoding(final String [] command) {

		progressBar = new ProgressDialog(mActivity);
		progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressBar.setTitle("Rendering Data...");
		progressBar.setMessage("Press the cancel button to end the operation");
		progressBar.setMax(100);
		progressBar.setProgress(0);
		// Not cancelable by Back or an outside touch; only the Cancel button can stop the run.
		progressBar.setCancelable(false);

		progressBar.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() 
		{ 
			public void onClick(DialogInterface dialog, int which) 
			{ 
				handler.sendEmptyMessage(STOP_TRANSCODING_MSG);
			} 
		}); 


		progressBar.show();

		// The loader exists before either thread starts, so Cancel always finds it.
		vk = new LoadJNI();
		// start a thread for the Transcoding process 
		final Thread worker = new Thread() {  
			public void run() { 
				Log.d("ffmpeg4android", "Worker started");
				try { 
					runTranscodingUsingLoader(command);

					// This is sent only if the loader call returns without an exception; anything
					// it throws is logged and the dialog stays open.
					handler.sendEmptyMessage(FINISHED_TRANSCODING_MSG);
				} catch (Exception e) { 
					Log.e("threadmessage",e.getMessage()); 
				} 
			} 
		};
		worker.start(); 

		// start a thread for the progress check 
		new Thread()
		{  
			// Created when the thread object is built, before either thread starts, reading the
			// same vk.log path the run writes.
			ProgressCalculator pc = new ProgressCalculator(vkLogPath);

			public void run()
			{
				Log.d("ffmpeg4android", "Progress update started");
				try 
				{
					int progress = 0;
					// Polls only while the run lasts, so a failed or cancelled run ends this thread too.
					while (worker.isAlive()) 
					{ 
						sleep(300); 
						progress = pc.calcProgress();
						// A progress of 0 keeps polling rather than updating the dialog; 100 or more
						// ends the loop.
						if ((progress == 0) || (progress >= 100)){
							if (progress >= 100) {
								Log.i("ffmpeg4android", "==== progress is 100, exiting Progress update thread");
								pc.initCalcParamsForNextInter();
								break;
							} else {
								continue;
							}
						}   	                
						progressBar.setProgress(progress);		                
					} 
				} catch (Exception e) {
					Log.e("threadmessage",e.getMessage());
				}
			} 
		}.start();
	}
	
}
