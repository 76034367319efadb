/*
 * Draws its bitmap clipped to a chat bubble shape. onDraw opens an offscreen layer and paints the
 * nine-patch bubble for a sent or received message. It then draws the bitmap with SRC_IN, so only
 * pixels inside the bubble show. Before drawing, recomputeImgMatrix scales the bitmap to cover the
 * view, centred. Content other than a BitmapDrawable draws nothing.
 */
package com.obvadex.renren.android.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;

public class ChatMaskImageView extends AutoAttachRecyclingImageView {
	Bitmap original = null;
	boolean sendMessage = false;
	int maskSoure = 0;

	public ChatMaskImageView(Context context) {
		super(context);
	}

	public ChatMaskImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Attribute index 0 of ImImageView picks the sent bubble and defaults to false, the received
	 * bubble. The one-argument constructor skips this, so it always uses the received bubble.
	 */
	public ChatMaskImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.ImImageView, 0, 0);
		sendMessage = a.getBoolean(0, false);
		a.recycle();
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		final Drawable drawable = getDrawable();

		if (drawable != null && drawable instanceof BitmapDrawable) {
			original = ((BitmapDrawable) drawable).getBitmap();
		} else
			return;

		if (original == null) {
			return;
		}

		recomputeImgMatrix();

		// An offscreen layer makes SRC_IN combine only with the bubble painted into it, not with
		// whatever lies behind the view.
		int saveCount = canvas.saveLayer(0, 0,
				getWidth(), getHeight(), null,
				Canvas.ALL_SAVE_FLAG);

		// 得到画布大小
		Rect rect = new Rect(0, 0, getWidth(), getHeight());

		sendOrFrom();
		// The resource is cast to NinePatchDrawable so the bubble stretches to the view bounds
		// while keeping its corners.
		NinePatchDrawable npd=(NinePatchDrawable) getResources().getDrawable(maskSoure);
	    npd.setBounds(rect);
	    npd.draw(canvas);
		// 与DrawMask

		Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		if (this.getImageMatrix() != null) {
			// Applies the matrix from recomputeImgMatrix so the bitmap is scaled and offset the
			// same way the view would draw it.
			canvas.concat(getImageMatrix());
		}

		canvas.drawBitmap(original, 0, 0, maskPaint);

		canvas.restoreToCount(saveCount);
	}

	public void sendOrFrom() {
		if (sendMessage) {
			maskSoure = R.drawable.vc_0_0_1_chat_item_to_normal;
		} else {
			maskSoure = R.drawable.vc_0_0_1_chat_item_from_normal;
		}

	}

	/**
	 * Despite the names, viewheight holds the view width and viewweight holds the height. The
	 * scale makes the image cover the view and centres the overflow. Example: a 200×100 view with
	 * a 100×100 image gives 10000 > 20000 false, so scale = 200/100 = 2 and dy = (100 − 200) × 0.5
	 * = −50, cropping 50 pixels off the top and the bottom.
	 */
	private Matrix recomputeImgMatrix() {
		Matrix matrix = getImageMatrix();
		int viewheight = getWidth();
		int viewweight = getHeight();
		int intrinsicWidth = getDrawable().getIntrinsicWidth();
		int intrinsicHeight = getDrawable().getIntrinsicHeight();

		float scale = 1.0f;
		float dx = 0, dy = 0;

		if (intrinsicWidth * viewweight > viewheight * intrinsicHeight) {
			scale = ((float) viewweight) / intrinsicHeight;
			dx = (viewheight - intrinsicWidth * scale) * 0.5f;
		} else {
			scale = ((float) viewheight) / intrinsicWidth;
			dy = (viewweight - intrinsicHeight * scale) * 0.5f;
		}
		matrix.setScale(scale, scale);
		matrix.postTranslate((int) (dx + 0.5f),
				(int) (dy + 0.5f));
		setImageMatrix(matrix);

		return matrix;
	}
}
