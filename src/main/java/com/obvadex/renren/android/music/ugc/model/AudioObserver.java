/*
 * Receives audio state updates and redraw requests, and carries a tag id.
 */
package com.obvadex.renren.android.music.ugc.model;

public interface AudioObserver {
	
	//更新状态
	public void updateState(int state);
	//刷新
	public void reDraw(int what,Object obj);
	
	public void setTagId(long tagId);
	
	public long getTagId();
	
}
