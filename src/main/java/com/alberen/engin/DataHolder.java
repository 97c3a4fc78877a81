/*
 * Keeps one lazily created, shared instance that holds an audio path, title, player frame string
 * and movie duration, which callers read and overwrite through plain getters and setters; the
 * strings start empty and the duration starts at zero.
 */
package com.alberen.engin;

/**
 * Used to hold common data accross the application
 */

public class DataHolder {
	
    private String mAudioPath = "";
    private String mTitle = "";
    private String mPlayerFrame = "";
    private long mMovieDuration = 0;

    public long getMovieDuration() {
		return mMovieDuration;
	}
	public void setMovieDuration(long mMovieDuration) {
		this.mMovieDuration = mMovieDuration;
	}
	private static DataHolder DATAHOLDER = null;
    
    public String getAudioPath() {
		return mAudioPath;
	}
	public void setAudioPath(String mAudioPath) {
		this.mAudioPath = mAudioPath;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so every
	 * caller sees values set by any other caller.
	 */
	public static DataHolder getInstance(){
    	if(DATAHOLDER == null){
    		DATAHOLDER = new DataHolder();
    	}
    	return DATAHOLDER;
    }
	public String getPlayerFrame() {
		return mPlayerFrame;
	}
	public void setPlayerFrame(String mPlayerFrame) {
		this.mPlayerFrame = mPlayerFrame;
	}
}
