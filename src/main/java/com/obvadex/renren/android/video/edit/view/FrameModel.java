/*
 * Plain mutable record of one frame: two index fields, an image path and a begin and end time, all
 * public and zero or empty by default.
 */
package com.obvadex.renren.android.video.edit.view;

public class FrameModel {

	private static final String TAG = FrameModel.class.getSimpleName();
	
	public int index = 0;

	public int frameIndex = 0;
	
	public String path = "";
	
	public long beginTime = 0;
	
	public long endTime = 0;
	
	public FrameModel()
	{
		
	}
}
