/*
 * Infers the soft keyboard opening and closing from height changes of this layout and reports
 * them, with the height change, to one listener.
 */
package com.obvadex.renren.android.photo.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PhotoTagLayout extends RelativeLayout {

	private String TAG = "PhotoTagLayout";
	private boolean isSoftInoputOpen;

	private OnSoftInputOpenListener softInputListener;
	public PhotoTagLayout(Context context) {
		super(context);
	}
	public PhotoTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public PhotoTagLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Without a listener, the open flag is not updated either.
		if (softInputListener == null) {
			return;
		}
			// Small further shrinks of under 240 pixels while the keyboard is open are passed on
			// as scroll. For example, going from 1100 to 1000 gives scroll(100).
			if (h < oldh && isSoftInoputOpen) {
				int scrollHeight = (oldh - h);
				if (scrollHeight<240) {
					softInputListener.scroll(scrollHeight);
				}
			}
			// A change of more than 240 pixels flips the state. Going from 1800 to 1100 calls
			// isOpen(700), going from 1100 to 1800 calls isClosed, and a change of exactly 240
			// changes nothing.
			if (h + 240 < oldh) {
				isSoftInoputOpen = true;
				softInputListener.isOpen(oldh - h);
			} else if (h - 240 > oldh) {
				isSoftInoputOpen = false;
				softInputListener.isClosed();
			}
	}

	public void setOnSoftInputOpenListener(OnSoftInputOpenListener listener) {
		this.softInputListener = listener;
	}

	public boolean isSoftInoputOpen() {
		return isSoftInoputOpen;
	}

	public interface OnSoftInputOpenListener {
		public void isOpen(int softInputHeight);

		public void isClosed();

		public void scroll(int softInputHeight);
	}

}
