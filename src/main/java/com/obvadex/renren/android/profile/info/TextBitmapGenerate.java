/*
 * Renders a text label as a pill-shaped bitmap. init sets the density-scaled padding, the bar
 * height and the two paints once. Each getBitmap call then measures the text, creates a bitmap of
 * matching size and draws the rounded bar with the text centred vertically on it. The canvas and
 * the size fields are reused across calls, so one instance must not draw two labels at once.
 */
package com.obvadex.renren.android.profile.info;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.RectF;
import android.text.TextPaint;

import com.obvadex.renren.android.utils.Methods;

public class TextBitmapGenerate {
	
	Canvas canvas = new Canvas();
	private Paint mPaint;
	private String mText;
	private TextPaint mTextPaint;
	private int width;
	private int split;
	private int lineSplit;
	int radius = 0;
	private int height;
	private int rectHeight;
	private int rectWidth;
	
	
	public TextBitmapGenerate() {
		init();
	}
	
	public void init() {
		this.split = Methods.computePixelsWithDensity(5);
		this.lineSplit = Methods.computePixelsWithDensity(5);
		this.rectHeight = Methods.computePixelsWithDensity(20);
		this.mTextPaint = new TextPaint();
		this.mTextPaint.setAntiAlias(true);
		this.mTextPaint.setColor(Color.parseColor("#666666"));
		this.mTextPaint.setTextSize(Methods.computePixelsTextSize(12));
		this.mPaint = new Paint();
		this.mPaint.setColor(Color.parseColor("#ebecf1"));
		this.mPaint.setAntiAlias(true);
	}
	
	
	/**
	 * If the density helper gives 5 for split and lineSplit and 20 for rectHeight, a 40 px wide
	 * text yields a 60×25 bitmap, a bar from (5,5) to (55,25) with radius 10, and text starting at
	 * x=10.
	 */
	public Bitmap getBitmap(String message) {
		mText =  message;
		width = getTextWidth(mTextPaint, mText);
		height = rectHeight;
		radius = height/2;
		rectWidth = width + 2*split;
		Bitmap bitmap = Bitmap.createBitmap(rectWidth + 2*split, height + lineSplit, Bitmap.Config.ARGB_4444);
        canvas.setBitmap(bitmap);
  		canvas.drawRoundRect(new RectF(split, lineSplit, width + split*3, height + lineSplit), radius, radius, mPaint);
        canvas.drawText(mText, split*2, getBaseLinePosition(height) + lineSplit,mTextPaint);
		return bitmap;
	}

	/**
	 * Centres the font's top-to-bottom box within maxHeight; top is negative, so with top -11,
	 * bottom 3 and maxHeight 20 the baseline is 14.
	 */
	public float getBaseLinePosition(int maxHeight){
	      FontMetrics fontMetrics = mTextPaint.getFontMetrics();
	      return (maxHeight - fontMetrics.top - fontMetrics.bottom) / 2;
	 }
	 
	 public int getTextHeight(Paint paint){
	     FontMetrics fontMetrics = paint.getFontMetrics();
	     return (int)(fontMetrics.bottom - fontMetrics.top);
	 }
	 
	 public int getTextWidth(TextPaint paint,String text){
		 return (int) paint.measureText(text);
	 }
	 
	
	
}
