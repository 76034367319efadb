/*
 * Keeps a lazily created shared instance that holds two IOOptimizer spools and closes both
 * together. It also offers a recursive delete and stores the cut-video preview settings in the
 * "renren_video" SharedPreferences file. Every writer commits synchronously, and each getter must
 * use the same key and the same default as the setters.
 */
package com.obvadex.renren.android.shortvideo.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.io.File;

public class VideoPreferencesUtils {

	public VideoPreferencesUtils() {

	}
	
	public static VideoPreferencesUtils mPreferences;
	
	public static VideoPreferencesUtils getInstance() {
		// The double null check skips locking once the instance exists, and the second check stops
		// two threads from both creating one.
		if (mPreferences == null) {
			synchronized (VideoPreferencesUtils.class) {
				if (mPreferences == null) {
					mPreferences = new VideoPreferencesUtils();
				}
			}
		}
		return mPreferences;
	}
        
    
    private IOOptimizer oscache;
    private IOOptimizer ostemp;
    
    public void setOoscache(IOOptimizer oscache) {
        this.oscache = oscache;
    }
    
    public void serOostemp(IOOptimizer ostemp) {
        this.ostemp = ostemp;
    }
    
    public void closedAll() {
        if(oscache!=null){
            try {
                                // closeRead runs first; if closeWrite throws, the field keeps its
                                // reference. Each spool has its own try, so a failure on one does
                                // not stop the other.
                                oscache.closeRead();
                                oscache.closeWrite();
                                oscache=null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        
        if(ostemp!=null){
            try {
                                ostemp.closeRead();
                                ostemp.closeWrite();
                                ostemp=null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        
    }
    
    public void deleteFile(File file){
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            }else if (file.isDirectory()) {
                // Children are deleted first, because File.delete fails on a folder that is not
                // empty; a null list, returned on an I/O error, is treated as empty.
                File files[] = file.listFiles();
                if (files == null || files.length == 0) {
                    file.delete();
                    return;
                }
                for (File f : files) {
                    deleteFile(f);
                }
                file.delete();
            }
        }
    }
	
	public void setCutVideoSharePreferences(Context context, 
			int seekto, int outtime, int offset, int dragviewleft ,int dragviewright){
		
		Editor editor = context.getSharedPreferences("renren_video",Activity.MODE_PRIVATE).edit();
		// The flag and all five values are written in one commit; the offset key is spelled
		// "reren_video_offset", and getCutViewOffSet must read that exact key.
		editor.putBoolean("renren_cut_viedo_preview", true);
		editor.putInt("renren_video_seekto", seekto);
		editor.putInt("renren_video_outtime", outtime);
		editor.putInt("reren_video_offset", offset);
		editor.putInt("renren_video_dragview_left", dragviewleft);
		editor.putInt("renren_video_dragview_right", dragviewright);
		editor.commit();
	}
	
	public void resetCutVideoSharePreferences(Context context){
		Editor editor = context.getSharedPreferences("renren_video",Activity.MODE_PRIVATE).edit();
		// These values match the getters' defaults, so after a reset the settings read the same as
		// if they were never set.
		editor.putBoolean("renren_cut_viedo_preview", false);
		editor.putInt("renren_video_seekto", 0);
		editor.putInt("renren_video_outtime", 0);
		editor.putInt("reren_video_offset", 0);
		editor.putInt("renren_video_dragview_left", 0);
		editor.putInt("renren_video_dragview_right", 0);
		editor.commit();
	}
	
	public boolean getCutViewPreview(Context context){
		SharedPreferences shared = context.getSharedPreferences("renren_video",Activity.MODE_PRIVATE);
		return shared.getBoolean("renren_cut_viedo_preview", false);
	}
	
	public int getCutViewSeekTo(Context context){
		SharedPreferences shared = context.getSharedPreferences("renren_video",Activity.MODE_PRIVATE);
		return shared.getInt("renren_video_seekto", 0);
	}
	
	public int getCutViewCutTime(Context context){
		SharedPreferences shared = context.getSharedPreferences("renren_video",Activity.MODE_PRIVATE);
		return shared.getInt("renren_video_outtime", 0);
	}
	
	public int getCutViewOffSet(Context context){
		SharedPreferences shared = context.getSharedPreferences("renren_video",Activity.MODE_PRIVATE);
		return shared.getInt("reren_video_offset", 0);
	}
	
	public int getCutViewDragViewLeft(Context context){
		SharedPreferences shared = context.getSharedPreferences("renren_video",Activity.MODE_PRIVATE);
		return shared.getInt("renren_video_dragview_left", 0);
	}
	
	public int getCutViewDragViewRight(Context context){
		SharedPreferences shared = context.getSharedPreferences("renren_video",Activity.MODE_PRIVATE);
		return shared.getInt("renren_video_dragview_right", 0);
	}
	
	public void setSharePreferences(Context mContext, boolean status){
		
		Editor editor = mContext.getSharedPreferences("renren_video",Activity.MODE_PRIVATE).edit();
		editor.putBoolean("renren_video_ok", status);
		editor.commit();
	}
	
	public boolean getSharepreferences(Context mContext){
		
		SharedPreferences shared = mContext.getSharedPreferences("renren_video",Activity.MODE_PRIVATE);
		// When nothing has been stored yet, this returns true.
		return shared.getBoolean("renren_video_ok", true);
	}
}
