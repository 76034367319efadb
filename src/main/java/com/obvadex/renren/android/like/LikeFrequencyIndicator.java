/*
 * Draws a vertical gauge sized 25 by 120 density units. A path shaped as a narrow tube with a
 * rounded lower end and a circle on top clips a rectangle painted with a bitmap shader.
 * setProgress moves that rectangle's top edge and redraws, so a higher progress fills more of the
 * shape.
 */
package com.obvadex.renren.android.like;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Build;
import android.view.View;

import com.obvadex.renren.android.R;

//点赞频率显示控件
public class LikeFrequencyIndicator extends View {
	public static final int ID = R.id.like_frequency_indicator;
	
	private int mWidth;
	private int mHeight;
	private Paint mPaint;
	private Path mPath;
	private float scale;
	private int progress;

	public LikeFrequencyIndicator(Context context) {
		super(context);
		init();
	}

	private void init() {
		setId(ID);
		scale =  getContext().getResources().getDisplayMetrics().density;
		mWidth = (int) (25 * scale);
		mHeight = (int) (120 * scale);
		// clipPath is not hardware accelerated below API 18, so older devices draw this view in a
		// software layer.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
		setBackgroundResource(R.drawable.like_velocity_indicator_background);

		mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setAntiAlias(true);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.like_velocity_indicator_color);
		// CLAMP repeats the bitmap's edge pixels wherever the view is larger than the image.
		mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));		

		mPath = new Path();
		mPath.moveTo(9 * scale, 115 * scale);
		RectF oval = new RectF(0, 0, 6.5f * scale, 6.5f * scale);
		oval.offset(9 * scale, 110.5f * scale);
		mPath.arcTo(oval, 180, -180);
		mPath.lineTo(9 * scale + 6.5f * scale, 19 * scale);
		oval = new RectF(0, 0, 14.5f * scale, 14.5f * scale);
		oval.offset(5.5f * scale, 3.5f * scale);
		mPath.arcTo(oval, 55, -290);
		mPath.lineTo(9 * scale, 19 * scale);
		mPath.close();

		// Starts almost full until setProgress is called.
		progress = 99;
	}	
	
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure specs are ignored; the view always asks for its fixed size.
		setMeasuredDimension(mWidth, mHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.clipPath(mPath, Region.Op.INTERSECT);
		// Example at density 2 (height 240): progress 99 gives top 240*0.01=2.4, truncated to 2;
		// progress 0 gives top 240 and nothing is filled. There is no clamping, so values above
		// 100 give a negative top and fill the whole path.
		int top = (int) (mHeight * (1 - ((float)progress) / 100));
		canvas.drawRect(0, top, mWidth, mHeight, mPaint);
	}
}
