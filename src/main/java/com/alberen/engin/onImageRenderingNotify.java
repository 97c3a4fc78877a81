package com.alberen.engin;

/**
 * Callback for the start, completion and errors of a rendering process.
 */
public interface onImageRenderingNotify {

	/**
	 * Invoked on the UI thread before ffmpeg starts.
	 */
	void OnStart();

	void OnComplete(String outPutPath);

	/**
	 * Receives an error code: "1000" execution failure, "1001" no output, "1002" cancelled.
	 */
	void OnError(String error);

}
