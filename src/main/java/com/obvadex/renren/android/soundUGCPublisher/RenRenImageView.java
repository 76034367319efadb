/*
 * An ImageView that skips drawing when its drawable is missing, or when the drawable wraps a
 * bitmap that is null or recycled. In those cases the view draws nothing instead of handing that
 * bitmap to the canvas. Any other drawable is drawn by the normal ImageView path.
 */
package com.obvadex.renren.android.soundUGCPublisher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RenRenImageView extends ImageView {

	public RenRenImageView(Context context) {
		super(context);
	}

	public RenRenImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if(drawable == null){
			return;
		}
		if(drawable instanceof BitmapDrawable){
			BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
			if(bitmapDrawable.getBitmap() == null || bitmapDrawable.getBitmap().isRecycled()){
				// 位图已回收时不绘制
				return;
			}
		}
		super.onDraw(canvas);
	}

}
