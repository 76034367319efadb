/*
 * Draws a square group avatar from one to four head images. setUrls clears the stored bitmaps,
 * cancels pending loads and starts one load per URL, and it stores the expected image count in the
 * view's tag. Each load callback appends its bitmap and redraws the view. onDraw reads that count
 * from the tag, fills any empty slots with the default head and passes the list to
 * ChatGroupBitmaps.join. setImageResource and setDefaultBitmap swap in a single bitmap and set the
 * count to 1.
 */
package com.obvadex.renren.android.chat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.obvadex.renren.android.img.DefaultIconUtils;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;

import java.util.ArrayList;
import java.util.concurrent.Future;

import pl.droidsonroids.gif.GifDrawable;

public class ChatGroupHeadView extends View {

	/**
	 * Set in onSizeChanged to the smaller side; onDraw draws nothing while either is 0.
	 */
	protected int viewWidth;
	protected int viewHeight;
	
	/**
	 * Holds bitmaps in the order their loads finish, not in URL order; the setters and the load
	 * callbacks both append to it.
	 */
	protected ArrayList<Bitmap> bmps = new ArrayList<Bitmap>();
	/**
	 * Futures from the latest setUrls call, cancelled at the start of the next call.
	 */
	private ArrayList<Future<?>> taskFutures = new ArrayList<Future<?>>();

	public ChatGroupHeadView(Context context) {
		super(context);
	}
	
	public ChatGroupHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatGroupHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 使View宽等于高
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures normally, then clamps both sides to the smaller one, e.g. 120x80 becomes 80x80.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	public void setUrl(String url) {
		// A null or empty URL is ignored, so the current image stays.
		if (TextUtils.isEmpty(url))
			return;
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(url);
		setUrls(urls);
	}
	
	public void setUrls(final ArrayList<String> url) {
		if (url == null || url.size() == 0) {
			return;
		}
		// The expected image count goes into the tag for onDraw, e.g. three URLs give a tag of 3.
		this.setTag(url.size());

		if(bmps!=null){
			bmps.clear();
		}
		
		if(taskFutures != null){
			for (Future<?> oldFuture : taskFutures) {
				if (oldFuture != null) {
					oldFuture.cancel(true);
				}
			}
			taskFutures.clear();
		}
		
		for (int i = 0; i < url.size(); i++) {
			final String headUrl = url.get(i);
			// URLs ending in men_head.gif skip loading and use the default head; if that is null,
			// onDraw pads the slot instead.
			if(!TextUtils.isEmpty(headUrl) && headUrl.endsWith("men_head.gif")){
				Bitmap bmp = DefaultIconUtils.getDefaultHead();
				if(bmp != null){
					bmps.add(bmp);
					invalidate();
				}
			}else{
				Future<?> future = RecyclingImageLoader.loadImage(null,
						url.get(i), null, new BaseImageLoadingListener() {
	
							@Override
							public void onLoadingComplete(String imageUri,
									RecyclingImageView button, LoadOptions options,
									Drawable loadedBitmap, boolean refresh) {
								// Drops results whose URI is not this slot's URL.
								if (imageUri != null) {
									if (imageUri.equals(headUrl)) {
										Bitmap bmp = null;
										// An animated GIF contributes only its first frame.
										if (loadedBitmap instanceof GifDrawable) {
											bmp =  ((GifDrawable)loadedBitmap).seekToFrameAndGet(0);
										} else {
											bmp = ((BitmapDrawable) loadedBitmap).getBitmap();
										}
										bmps.add(bmp);
										invalidate();
									}
								}
							}
	
						});
				taskFutures.add(future);
			}
		}
		
		
	}
	
	public void setImageResource(Drawable drawable) {
		if(null == drawable){
			return;
		}
		
		// Assumes the drawable is a BitmapDrawable.
		Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
		if(bmps!=null){
			bmps.clear();
		}
		
		this.setTag(1);
		bmps.add(bmp);
		invalidate();
	}
	
	public void setDefaultBitmap(){
		Bitmap bmp = DefaultIconUtils.getDefaultHead();
		if(bmp != null){
			if(bmps!=null){
				bmps.clear();
			}
			this.setTag(1);
			bmps.add(bmp);
			invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;
		this.viewWidth = viewHeight = Math.min(w, h);
	}

	public void onDraw(Canvas canvas) {
		int size = 0;
		if (getTag() != null) {
			// Parsed through String.valueOf, so an Integer tag set by the setters parses.
			size = Integer.parseInt(String.valueOf(getTag()));
		}
		// Draws only when the expected count and the loaded count are both between 1 and 4.
		if (viewWidth > 0 && viewHeight > 0&&
				bmps!=null && bmps.size() > 0 && bmps.size()<5 &&
				size > 0 && size<5) {
			// If more bitmaps are loaded than expected, nothing is drawn.
			if (bmps.size() <= size) {
				ArrayList<Bitmap> drawBmps = new ArrayList<Bitmap>(bmps);
				if (bmps.size() != size) {
					Bitmap bmp = DefaultIconUtils.getDefaultHead();
					if (bmp != null) {
						// 用默认头像补足缺少的位置
						int missing = size - bmps.size();
						for (int i = 0; i < missing; i++) {
							drawBmps.add(bmp);
						}
					}
				}
				ChatGroupBitmaps.join(canvas, viewWidth, drawBmps, 0.16f, size);
			}
		}
	}
	
	/**
	 * Counts reference-equal pairs across both lists and returns false only when that count equals
	 * the new list's size. For example, [a,b] against [b,a] with the same objects gives 2, so it
	 * returns false.
	 */
	private boolean isNeedInvalidate(ArrayList<String> value) {
		if (value != null && value.size() !=0) {
			if (getTag() == null) {
				return true;
			}
			ArrayList<String> oldList = (ArrayList<String>) getTag();
			if (oldList != null && oldList.size() != 0) {
				if(value.size()!=oldList.size()){
		        	return true;
		        }else{
		        	int count=0;
		        	for(int i=0;i<value.size();i++){
		        		for(int j=0;j<oldList.size();j++){
		        			if(value.get(i)==oldList.get(j)){
		        				count++;
		        			}
		        		}
		        	}
		        	if(count==value.size()){
		        		return false;
		        	}else{
		        		return true;
		        	}
		        }
			}
			return true;
		}
		return false;
	}
}
