/*
 * Source side of the audio observer pair: it registers observers and notifies them of state
 * changes and redraws.
 */
package com.obvadex.renren.android.music.ugc.model;

public interface AudioSubject {
	
	/**
	 * Redraw codes are passed as what; 2 is not assigned, and downloading uses 7.
	 */
	public static final int REDRAW_BUTTON 	  = 0;
	public static final int REDRAW_TIME   	  = 1;
	public static final int REDRAW_DOWNLOADING= 7;
	public static final int REDRAW_RESET_READ = 3;
	public static final int REDRAW_ERROR 	  = 4;
	public static final int REDRAW_PLAY_START = 5;
	public static final int REDRAW_PLAY_STOP  = 6;
	
	public void registerOberserver(AudioObserver oberserver);
	
	public void unregiserObserver(AudioObserver oberserver);
	
	public void notifyUpdate(int state);
	
	public void notifyRedraw(int what,Object playBack);
	
	public long getTagId();
	
}
