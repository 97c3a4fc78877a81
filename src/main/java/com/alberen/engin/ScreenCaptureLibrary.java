/*
 * Runs one ffmpeg job per instance. The constructor resolves the output folder from a saved
 * setting, renames the output with a timestamp if that file already exists, creates the folder and
 * immediately starts a background task. That task copies the ffmpeg binary from the app's assets
 * into the app's data directory, marks it executable, builds the argument array for the requested
 * type and runs it, turning each "time=" value that ffmpeg prints into dialog progress. The job
 * counts as successful when the output file exists afterwards, and the callback is told of the
 * start, completion with the output path, or error codes.
 */
package com.alberen.engin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mp3.audioconverter.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.video.trimmer.util.PMSharedPrefUtil;
import com.mp3.videoconverter.Util;

/**
 * Runs the bundled ffmpeg binary on a media file in a background task
 * and reports progress and the result.
 */
public class ScreenCaptureLibrary {

	private static final String LOGTAG = "SCREEN_CAPTURE";
    /**
     * Total length in milliseconds; divided by 1000 it gives the progress maximum in seconds.
     */
    private  int mTotalDuration =0;
    /**
     * Must contain a "/": the part before it goes to -ss and the part after it to -t.
     */
    private String mTrimmingTime;
    private  ProgressDialog mProgressDialog;
    /**
     * File name relative to mPathFolder, and replaced by a timestamped name when that file already
     * exists.
     */
    private String outPutFileName;
    AlertDialog alert;
    private String mFileNameInput;
	private onImageRenderingNotify mImageRenderingNotify = null;
	 /**
	  * Chooses the progress dialog message; the work itself is chosen by the value passed to
	  * execute, which the constructor path sets to the same type.
	  */
	 int processType;
	 /** The Constant TYPE_REMOVE_AUDIO. */
     public static final int TYPE_REMOVE_AUDIO = 0x00;
 
     /** The Constant TYPE_REMOVE_VIDEO. */
     public static final int TYPE_REMOVE_VIDEO = 0x01;
     
     /** The Constant TYPE_ADD_AUDIO. */
     public static final int TYPE_ADD_AUDIO = 0x02;
     
     public static final int TYPE_TRIM_VIDEO = 0x03;

    /** The Constant TYPE_CONVERT_VIDEO. */
    public static final int TYPE_CONVERT_VIDEO = 0x04;
    
    /**
     * Filled from the same constructor argument as mTrimmingTime and used as the second input when
     * adding audio.
     */
    String audioPath;
    /**
     * Sample rate in Hz passed to -ar when extracting audio; the constructor always overwrites
     * this default.
     */
    int mKHForAudio = 22100;

	private Context mContext =null;
	
	/**
	 * Building an instance starts the job at once; for example, if the output file already exists,
	 * the name is rebuilt from Util's name part, "_", the current milliseconds, "." and Util's
	 * extension part.
	 */
	public ScreenCaptureLibrary(Context context, String mFileName, String trimmingTimes, String mOutputFileName, int type, int totalDuration,onImageRenderingNotify imageRenderingNotify,
								int khForAudio){
		processType = type;
		mPathFolder = PMSharedPrefUtil.getSetting(context, "folder", PMSharedPrefUtil.DEFAULT_PATH)+ "/";
		this.mKHForAudio = khForAudio;
		Log.w(LOGTAG, ""+trimmingTimes);
		this.mImageRenderingNotify = imageRenderingNotify;
		this.outPutFileName = mOutputFileName;
		mContext = context;
		mTotalDuration =  totalDuration ;
		this.mTrimmingTime = trimmingTimes;
		audioPath = trimmingTimes;
		this.mFileNameInput = mFileName;
		
		
		if(new File(mPathFolder+mOutputFileName).exists()){
			this.outPutFileName =Util.getFileName(mOutputFileName)+"_" + System.currentTimeMillis()+"."+Util.getFileExt(mOutputFileName);
		}
		File f = new File(mPathFolder);
		// Creates the folder before ffmpeg tries to write into it; the boolean result is ignored.
		f.mkdirs();
		// Despite its name, this only starts the background task.
		writeLibInMemory(type);		
	}

	/**
	 * Each call launches a new ProcessExecution with the given type.
	 */
	public void processStart(int type){
		new ProcessExecution().execute(type);
	}
	private void writeLibInMemory(int type){
		processStart(type);
	
	}
	
	/**
	 * The binary is copied to, and run from, this path inside the app's private data directory.
	 */
	private String getlib(){
		return "/data/data/"+mContext.getPackageName()+"/ffmpeg";
	}
	
			
	/**
	 * Takes video from the input file and audio from audioPath, copies both streams, and -shortest
	 * ends the output with the shorter input.
	 */
	private String[] addAudio(){
		String[] cmd = {
		getlib(),
		"-i",
		mFileNameInput,
		"-i",
		audioPath,
		"-vcodec",
		"copy",
		"-acodec",
		"copy",
		"-shortest",
		mPathFolder+outPutFileName
		};
		return cmd;
	}
	
	/**
	 * Overlays a fixed image at offset 10,10, fading it out over one second starting at 30
	 * seconds.
	 */
	private String[] addLayer(){
		String[] cmd = {
		getlib(),
		"-i",
		mFileNameInput,
		"-i",
		"/mnt/sdcard/im.jpg",
		"-filter_complex",
		"[1:v] fade=out:st=30:d=1:alpha=1 [ov]; [0:v][ov] overlay=10:10 [v]",
		"-map",
		"[v]",
		"-map",
		"0:a",
		"-c:v libx264 -c:a",
		"copy",
		"-shortest",
		mPathFolder+outPutFileName
		};
		return cmd;
	}
	
	
	
	private String[] concatVideo(){
		String[] cmd = {
		getlib(),
		"-i",
		"concat:" + mFileNameInput+"|"+ mFileNameInput,
		"-vcodec",
		"copy",
		mPathFolder+"/"+outPutFileName	
		};
		return cmd;
	}
	
	
	/**
	 * For example, "10/5" gives -ss 10 -t 5, so five seconds from the ten-second mark are copied
	 * without re-encoding.
	 */
	private String[] trimMedia(){
		// time spec is "start/length"
		String[] cmd = {
		getlib(),
		"-i",
		mFileNameInput,
		"-ss",
		mTrimmingTime.split("/")[0],
		"-t",
		mTrimmingTime.split("/")[1],		
		"-vcodec",
        "copy",
        "-acodec",
        "copy",
        "-async",
        "1",
        mPathFolder + outPutFileName
		};
		return cmd;
	}
	
	

	/**
	 * Trims like trimMedia, drops video with -vn and writes stereo audio at mKHForAudio Hz and
	 * 64k, with the container taken from the output extension.
	 */
	private String[] removeVideo(){
		String[] cmd = {
			getlib(),
			"-i",
			mFileNameInput,
			"-ss",
			mTrimmingTime.split("/")[0],
			"-t",
			mTrimmingTime.split("/")[1],
			"-async",
	        "1",
	        "-vcodec",
	        "copy",
	        "-vn",
			"-ar",
			mKHForAudio + "",
			"-ac",
			"2",
            "-ab",
            "64k",
            "-f",
			Util.getFileExt(outPutFileName), 
            mPathFolder + outPutFileName	
		};
		return cmd;
	}
	
	
	/**
	 * Returns null when the output file does not exist yet; otherwise it writes that file's audio
	 * to a fixed name in the same folder.
	 */
	private String[] removeTrimmedVideo(){
		if(new File(mPathFolder + outPutFileName).exists()){
			String[] cmd = {
				getlib(),
				"-i",
				mPathFolder + outPutFileName,
				"-vcodec",
		        "copy",
		        "-vn",
		        mPathFolder + "treoti.mp3"	
			};
			return cmd;
		}else{
			return null;
		}
	}
	
	/**
	 * Copies the video stream and drops audio with -an.
	 */
	private String[] removeAudio(){
		String[] cmd = {
		
		getlib(),
		"-i",
		mFileNameInput,
		"-vcodec",
		"copy",
		"-an",
   	    mPathFolder+outPutFileName
		};
		return cmd;
	}
	
	/**
	 * Copies video while setting mono 16000 Hz audio at 32000 bit/s and 13 frames per second.
	 */
	private String[] convertVideo(){
		String[] cmd = {
		getlib(),
		"-i",
		mFileNameInput,
		"-vcodec",
		"copy",
		"-strict",
		"-2",
		"-ac",
		"1",
		"-ar",
		"16000",
		"-r",
		"13",
		"-ab",
		"32000",
		mPathFolder + outPutFileName,
		
		};
		return cmd;
	}
	
	/**
	 * Takes the job type as input, publishes ffmpeg's time text as progress, and returns the
	 * output path, or null when no output file exists.
	 */
	private class ProcessExecution extends AsyncTask<Integer, String, String> {

		/**
		 * Both the Cancel button and cancelling the dialog cancel the task.
		 */
		public void alertShow(){
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
			builder.setIcon(R.drawable.icon_small);
			builder.setTitle("Audio Extracting");
			builder.setCancelable(false);
			builder.setMessage("Please wait");
			builder.setView(new ProgressBar(mContext));
			builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ProcessExecution.this.cancel(true);
					dialog.dismiss();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					ProcessExecution.this.cancel(true);
				}
			});
			alert = builder.create();
			alert.show();
		}

		private void ffmpegCommandRun(String[] cmd){
			Process ffmpegProc = null;
			try {
				// ffmpeg prints its progress on stderr; merging it into stdout lets one reader see
				// it and keeps that pipe from filling.
				ProcessBuilder ffmpegProcBuilder = new ProcessBuilder(cmd).redirectErrorStream(true);
				ffmpegProc = ffmpegProcBuilder.start();				

				BufferedReader reader = new BufferedReader(new InputStreamReader(ffmpegProc.getInputStream()));
								
				Log.v(LOGTAG, "***Starting FFMPEG***");
				String line = "";
				// Reading ends when ffmpeg closes its output, which happens when it exits.
				while ((line = reader.readLine()) != null) {
					// Cancellation is checked once per line; on cancel, error "1002" is reported
					// and the loop stops, and the finally block then kills the process.
					if(!ProcessExecution.this.isCancelled()){
						
						if(line.contains("time=")&&line.contains("size=")){
							try{
								// For a line like "frame= 20 fps=0.0 size= 100kB time=12.34 bitrate=...",
								// the value after "time=", "12.34", is published as the progress.
								publishProgress(line.split("time=")[1].split(" ")[0].trim());
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					}else{
						if(mImageRenderingNotify!=null){
							mImageRenderingNotify.OnError("1002");
						}												
						break;
					}
				}
				Log.v(LOGTAG, "***Ending FFMPEG***");

			} catch (Exception e) {
				e.printStackTrace();							
				if(mImageRenderingNotify!=null){
					mImageRenderingNotify.OnError("1000");
				}										
			} finally {
				// Kills ffmpeg if it is still running after a cancel or an exception.
				if (ffmpegProc != null) {
					ffmpegProc.destroy();
					ffmpegProc = null;
				}
			}
		}
		
		
		/**
		 * Runs on the UI thread before the background work, so OnStart fires before ffmpeg starts.
		 */
		@Override
        protected void onPreExecute() {
			super.onPreExecute();			
			if(mImageRenderingNotify!=null){
				mImageRenderingNotify.OnStart();
			}			
			mProgressDialog = new ProgressDialog(mContext);			
			switch (processType) {
			    case ScreenCaptureLibrary.TYPE_REMOVE_VIDEO:			    	
		           mProgressDialog.setMessage("Audio Extracting");
				break;
			    case ScreenCaptureLibrary.TYPE_TRIM_VIDEO: 			    	
			       mProgressDialog.setMessage("Item is trimming, Please wait.");
			    break;           
			    default:			
					 mProgressDialog.setMessage("Video is Converting into "+Util.getFileExt(outPutFileName)+", Please Wait...");
				break;
			}
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);				            
            // For example, 95000 ms gives a maximum of 95 seconds.
            mProgressDialog.setMax(mTotalDuration/1000);
            // The dialog is dismissed here because a cancelled AsyncTask does not reach
            // onPostExecute.
            mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel",
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	dialog.dismiss();
                	ProcessExecution.this.cancel(true);
                }
            });          
            mProgressDialog.show();            
        }

        protected void onProgressUpdate(String... progress) {
        	try{
        		
        	    // For example, "12.34" becomes 12; text in hh:mm:ss form fails to parse, is
        	    // caught, and leaves the progress unchanged.
        	    int progressSeconds = (int)Float.parseFloat(progress[0]);
        		// Both sides in seconds.
        		if(progressSeconds< mTotalDuration/1000)
        		{
						mProgressDialog.setProgress(progressSeconds);
        		}
        	}catch(NumberFormatException e){
        		e.printStackTrace();
        	}        	
        }

		@Override
		protected String doInBackground(Integer... params) {
			try {
				// The asset stream and the target path go to FileMover on every run; a failure
				// here is only logged, and the job continues.
				InputStream ffmpegBinary = mContext.getAssets().open("ffmpeg");
				FileMover fm = new FileMover(ffmpegBinary, getlib());
				fm.moveIt();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			try {
				// Waits for chmod 755 to finish so the binary is executable before ffmpeg is
				// started.
				Process chmodProc = new ProcessBuilder("/system/bin/chmod", "755", getlib()).start();
				try {
					chmodProc.waitFor();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				chmodProc.destroy();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// An unknown type runs nothing, and the result then depends only on whether the output
			// file already exists.
			switch (params[0]) {
			case ScreenCaptureLibrary.TYPE_REMOVE_AUDIO:
				ffmpegCommandRun(removeAudio());
				break;
			case ScreenCaptureLibrary.TYPE_ADD_AUDIO:
				ffmpegCommandRun(addAudio());
				break;
			case ScreenCaptureLibrary.TYPE_REMOVE_VIDEO:
				ffmpegCommandRun(removeVideo());
				break;
			case ScreenCaptureLibrary.TYPE_CONVERT_VIDEO:
				ffmpegCommandRun(convertVideo());
				break;
			case ScreenCaptureLibrary.TYPE_TRIM_VIDEO:
				ffmpegCommandRun(trimMedia());
			break;

			default:
				break;
			}
			return new File(mPathFolder + outPutFileName).exists() ? (mPathFolder + outPutFileName) : null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			if (result != null) {
				if(mImageRenderingNotify!=null){
					mImageRenderingNotify.OnComplete(result);
				}
				Toast.makeText(mContext, "Video saved into :" +result, Toast.LENGTH_LONG).show();
			} else {
				if(mImageRenderingNotify!=null){
					mImageRenderingNotify.OnError("1001");
				}										
			}		
		}
	}
	
	/**
	 * Set by the constructor from a saved setting with a trailing "/", so file names can be
	 * appended directly.
	 */
	String mPathFolder ="";
	
	   public void deleteTempRecursive(String path) {
	        File fileOrDirectory = new File(path);

	        if (fileOrDirectory.isDirectory())
	            for (File folderFile : fileOrDirectory.listFiles()){
	                // Each entry is renamed with a timestamp before deletion, and folders are emptied
	                // the same way first.
	                final File to = new File(folderFile.getAbsolutePath() +System.currentTimeMillis());
	                folderFile.renameTo(to);
	                deleteTempRecursive(to.getAbsolutePath());
	            }

	        // Deletes a plain file directly, or a directory after its entries are gone; the result
	        // is ignored.
	        fileOrDirectory.delete();
	    }

	
}
