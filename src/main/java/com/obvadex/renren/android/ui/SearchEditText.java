/*
 * Search text field that shows a search icon on the left and, after showIcon(), a clear icon on
 * the right. A touch within the rightmost 80 pixels while the clear icon shows runs the stored
 * Listener, which empties the text and hides the clear icon again. The icons are loaded in init
 * from the MyEditText attributes or fallback drawables, and iconFlag ties the clearing tap to the
 * touch events that follow it.
 */
package com.obvadex.renren.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Listener;

public class SearchEditText extends EditText {
	private BitmapDrawable bdDefault;
	private BitmapDrawable bdHover;
	private boolean iconFlag = true;
	private Listener listener;
	private int backgroudDeafult;
	private int backgroudHover;
	private Context mContext;
	private BitmapDrawable leftIcon;
	/**
	 * Read by showIcon and removeIcon when choosing the left drawable; setting it does not redraw
	 * the current icons.
	 */
	private boolean isShowLeftIcon = true;

	/* 设置不设置左边图标 （默认放左边） */
	public void setIsShowLeftIcon(boolean isShowLeftIcon) {
		this.isShowLeftIcon = isShowLeftIcon;
	}

	public SearchEditText(Context context) {
		super(context);
		init(context, null);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mContext = RenrenApplication.getContext();

		if (attrs != null) {
			TypedArray a = mContext.obtainStyledAttributes(attrs,
					R.styleable.MyEditText);
			// Attribute indexes 0 and 1 of MyEditText give the default and hover drawables; both
			// fall back to the clear icon when unset.
			this.backgroudDeafult = a.getResourceId(0,
					R.drawable.v5_0_1_search_clear_icon);
			this.backgroudHover = a.getResourceId(1,
					R.drawable.v5_0_1_search_clear_icon);
			a.recycle();
		} else {
			this.backgroudDeafult = R.drawable.v5_0_1_search_clear_icon;
			this.backgroudHover = R.drawable.v5_0_1_search_clear_icon;
		}

		Resources res = mContext.getResources();
		bdDefault = (BitmapDrawable) res.getDrawable(backgroudDeafult);
		Bitmap bmpDefault = bdDefault.getBitmap();
		// setCompoundDrawables does not size drawables, so bounds are set to the bitmap size here.
		bdDefault.setBounds(0, 0, bmpDefault.getWidth(), bmpDefault.getHeight());
		bdHover = (BitmapDrawable) res.getDrawable(backgroudHover);
		Bitmap bmpHover = bdHover.getBitmap();
		bdHover.setBounds(0, 0, bmpHover.getWidth(), bmpHover.getHeight());
		leftIcon = (BitmapDrawable) res.getDrawable(R.drawable.search);
		Bitmap leftBitmap = leftIcon.getBitmap();
		leftIcon.setBounds(0, 0, leftBitmap.getWidth(), leftBitmap.getHeight());
		setHintTextColor(res
				.getColor(R.color.common_edit_text_text_hint));
	}
	public void setLeftIcon(int resid) {
		leftIcon = (BitmapDrawable) getResources().getDrawable(resid);
		Bitmap leftBitmap = leftIcon.getBitmap();
		leftIcon.setBounds(0, 0, leftBitmap.getWidth(), leftBitmap.getHeight());
		// The new icon is applied at once and also removes any clear icon on the right.
		setCompoundDrawables(leftIcon, null, null, null);
	}

	public void showIcon() {
		// 设置两边  （左边是替换图标）
		if (isShowLeftIcon) {
			setCompoundDrawables(leftIcon, null, bdDefault, null);
		} else {
			setCompoundDrawables(null, null, bdDefault, null);
		}
		// Each call installs a fresh listener; removeIcon clears it again when the icon is hidden.
		setListener(new Listener() {

			public void click() {
				SearchEditText.this.setText("");
				removeIcon();
				// Setting iconFlag to false makes the touch events after this tap go through the
				// custom handling below even though the clear icon is gone.
				iconFlag = false;
			}

		});
	}

	public void removeIcon() {
		if (isShowLeftIcon) {
			setCompoundDrawables(leftIcon, null, null, null);
		} else {
			setCompoundDrawables(null, null, null, null);
		}
		setListener(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a clear icon, events take the normal path unless a clearing tap has just set
		// iconFlag to false.
		if (getCompoundDrawables()[2] == null && iconFlag) {
			return super.onTouchEvent(event);
		}
		float x = event.getX();
		// The hit zone is the last 80 pixels; e.g. with width 600 a touch at x between 520 and 600
		// counts.
		float xcheck = getWidth() - 80;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			iconFlag = true;
			if (x > xcheck && x < getWidth()) {
				if (listener != null) {
					listener.click();
				}
				return true;
			}
			return super.onTouchEvent(event);
		case MotionEvent.ACTION_UP:
			iconFlag = true;
			if (x > xcheck && x < getWidth()) {
				// The up event of a tap in the zone is consumed, so the clearing tap does not also
				// reach the text field.
				return true;
			}
			return super.onTouchEvent(event);
		}
		// Other actions, such as moves, are consumed without default handling while this path is
		// active.
		return true;
	}
}
