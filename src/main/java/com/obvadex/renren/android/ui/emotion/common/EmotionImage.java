/*
 * Draws one GIFDecode frame of an emotion, scaled to 30dp tall and centred in a 40dp square.
 * setDecode caches frame 0 and asks for a redraw. onDraw rescales that cached bitmap on every
 * draw, and draws nothing until a decoder has been set.
 */
package com.obvadex.renren.android.ui.emotion.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.GIFDecode;

/**
 * 主要用来显示gif 表情的
 * 需要和GIFDecode 结合起来用
 * 
 *
 */

public class EmotionImage extends ImageView{
	private Bitmap bmb;
	private GIFDecode decode;
	private long currentFrameStartTime;

	public GIFDecode getDecode() {
		return decode;
	}
	public void setDecode(GIFDecode decode) {
		this.decode = decode;
		// Only frame 0 is cached, so the drawn image changes only when setDecode is called again.
		bmb = decode.getFrame(0);
		invalidate();
	}
	public EmotionImage(Context c){
		super(c,null);
	}

	public EmotionImage(Context c, AttributeSet set){
		super(c, set);
	}


	private Bitmap getPaintBitmap(){
		if(bmb == null)
			return null;
		// This is the target height of 30dp in pixels: at density 2 it is 60, so a 20px-tall frame
		// gets a scale of 3 on both axes.
		float onedp = Variables.density * 30;
		float sacle = onedp/((float)bmb.getHeight());
		Matrix matrix = new Matrix();
		matrix.postScale(sacle, sacle);
		Bitmap scaleBmp = Bitmap.createBitmap(bmb, 0, 0,bmb.getWidth(), bmb.getHeight(),
				matrix, true);
		return scaleBmp;
	}

	private boolean needGoNext(){
		if(currentFrameStartTime == 0){
			currentFrameStartTime = System.currentTimeMillis();
			return false;
		}

		if(decode.getDelay(decode.getFrameindex()) <
				System.currentTimeMillis()- currentFrameStartTime){
			currentFrameStartTime = System.currentTimeMillis();
			return true;
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap scaleBmp = getPaintBitmap();
		if(scaleBmp == null)
			return ;
		float density = getResources().getDisplayMetrics().density;
		// The 40dp box is rounded to whole pixels: at density 2 it is 80, so a 60x60 bitmap is
		// drawn at left = top = 10; a larger bitmap gives negative offsets.
		int wh = (int) (40 * density + 0.5f);
		int paintH = scaleBmp.getHeight();
		int paintW = scaleBmp.getWidth();
		int  top = (wh - paintH)/2;
		int left = (wh - paintW)/2;

		canvas.drawBitmap(scaleBmp,left ,top, new Paint());
	}
}
