/*
 * Holds one custom emoticon entry: its GIF path, first-frame image path, URL and numeric id.
 */
package com.obvadex.renren.android.plugin.natives.simi.data;

public class DiyRow {

	public String mGifPath = "";
    public String mGifFirstPath = "";
    public String mDiyUrl = "";
    public long   mDiyId  = 0L;


	public DiyRow(String path, String firstBitmap, String url,long diyId){
		mGifPath = path;
		mGifFirstPath = firstBitmap;
		mDiyUrl = url;
		mDiyId  = diyId;
	}

	@Override
	public String toString() {
		// Joins the three strings with spaces; mDiyId is left out.
		return mGifPath + " " + mGifFirstPath + " " + mDiyUrl;
	}
    
}
