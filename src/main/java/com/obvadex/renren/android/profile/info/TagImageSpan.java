/*
 * Wraps a text label in an ImageSpan, with the label drawn as a rounded-rectangle bitmap by one
 * shared generator. It also carries an InterestSingleModel so that a span found in text can lead
 * back to its data.
 */
package com.obvadex.renren.android.profile.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

public class TagImageSpan extends ImageSpan{
	private static TextBitmapGenerate generateBitmap;
	static {
		generateBitmap = new TextBitmapGenerate();
	}
	private InterestSingleModel model;

	public TagImageSpan(Context context, Bitmap b) {
		super(context, b);
	}
	
	public static TagImageSpan tagImageSpanFactory(Context context, String message){
		return new TagImageSpan(context, generateBitmap.getBitmap(message));
	}
	
	public void setModel(InterestSingleModel model) {
		this.model = model;
	}
	
	public InterestSingleModel getModel() {
		return model;
	}

}
