/*
 * Photo view that re-runs its bounds check when its size changes after the first layout. It also
 * wraps any click listener it is given, so it can record the click's raw screen Y before passing
 * the event on.
 */
package com.obvadex.renren.android.photo.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PhotoTagImageView extends RenRenPhotoView {
	/**
	 * Raw screen Y of the most recent click, set by the wrapper in setOnClickEventListener.
	 */
	private float mCurRawY;

	public PhotoTagImageView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public PhotoTagImageView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	public PhotoTagImageView(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Skips the first layout, where oldh is 0. After that, both branches call checkBounds, so
		// any later size change runs it whatever the height difference.
		if (oldh > 0)
			if (h - oldh > 200)
				checkBounds();
			else
				checkBounds();
	}

	@Override
	public void setOnClickEventListener(final OnClickEventListener listener) {
		// The wrapper is always installed, so mCurRawY is updated even when listener is null; the
		// event is forwarded only when listener is non-null.
		super.setOnClickEventListener(new OnClickEventListener() {
			@Override
			public void onClick(View view, MotionEvent event) {
				mCurRawY = event.getRawY();
				if(listener != null)
					listener.onClick(view, event);
			}
		});
	}

}
