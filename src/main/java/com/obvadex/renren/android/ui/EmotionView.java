/*
 * Decodes GIF bytes into frames and draws the current frame scaled by the screen density,
 * vertically centred in a 40dp band. On each onDraw the view advances to the next frame once the
 * current frame's delay has passed, measured from when that frame was first drawn.
 */
package com.obvadex.renren.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.GIFDecode;

import java.io.ByteArrayInputStream;

public class EmotionView extends View {
	private Bitmap frameBitmap;
	/**
	 * Frames are scaled by this factor for both measuring and drawing.
	 */
	private float scale = Variables.density;
	private GIFDecode decode;
    private long currentFrameStartTime;

	public EmotionView(Context context, byte[] bytes) {
		super(context);
		decode = new GIFDecode();
		ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
		decode.read(inputStream);
		// The first frame is shown until needGoNext reports that its delay has passed.
		frameBitmap = decode.getFrame(0);
		Methods.closeQuietly(inputStream);
	}

	public EmotionView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// Without an exact size the view asks for the scaled frame size, capped by the AT_MOST
			// limit. A 24px frame at density 2 asks for 48px.
			result = new Float(frameBitmap.getWidth() * scale).intValue();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = new Float(frameBitmap.getHeight() * scale).intValue();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private Bitmap getPaintBitmap() {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap bitmap = Bitmap.createBitmap(frameBitmap, 0, 0,
				frameBitmap.getWidth(), frameBitmap.getHeight(), matrix, true);
		return bitmap;
	}

    private boolean needGoNext() {
        // The first draw only starts the clock for frame 0.
        if (currentFrameStartTime == 0) {
            currentFrameStartTime = System.currentTimeMillis();
            return false;
        } else if (decode.getDelay(decode.getFrameindex()) < System
                .currentTimeMillis() - currentFrameStartTime) {
            currentFrameStartTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The scaled copy is taken before the frame may advance, so a new frame is first seen on
        // the following draw.
        Bitmap tmp = getPaintBitmap();
        if (needGoNext()) {
            frameBitmap = decode.next();
        }
        float bx = 0F;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;
        int framelayoutheight = (int) (density * 40F + 0.5F);
        // At density 2 the band is 80px, and a 60px scaled frame is drawn with a top offset of 10.
        float by = (framelayoutheight - tmp.getHeight()) / 2;
        Paint paint = new Paint();
        canvas.drawBitmap(tmp, bx, by, paint);
    }

	public void clear() {
		// The guard makes clear safe to call twice. After it, frameBitmap is null.
		if (frameBitmap != null && !frameBitmap.isRecycled()) {
			System.out.println("rcycle--->" + "bitmap-" + frameBitmap);
			frameBitmap.recycle();
			frameBitmap = null;
		}
	}
}
