/*
 * One picture of an emotion package; toString returns staticPicUrl, which is empty when the JSON
 * lacked it.
 */
package com.obvadex.renren.android.ui.emotion.gifemotion;

public class GifPictureData {
	public String code = "";
	public String downloadUrl = "";
	public String dynamicPicUrl = "";
	public int id = -1;
	public String osType = "";
	public String staticPicUrl = "";
	public String toString(){
		return staticPicUrl;
	}
}
