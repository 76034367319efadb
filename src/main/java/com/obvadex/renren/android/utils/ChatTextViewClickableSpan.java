/*
 * Clickable text span that draws in a given color without underline and forwards clicks to an
 * optional listener.
 */
package com.obvadex.renren.android.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ChatTextViewClickableSpan extends ClickableSpan {
	View.OnClickListener clickListener;
	int textColor;
	String mText;

	public ChatTextViewClickableSpan(String text, int color, View.OnClickListener listener) {
		clickListener = listener;
		textColor = color;
		mText = text;
	}

	/**
	 * Leaves mText null.
	 */
	public ChatTextViewClickableSpan(int color, View.OnClickListener listener) {
		clickListener = listener;
		textColor = color;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(textColor); // 设置文字颜色
		ds.setUnderlineText(false);    // 去掉下划线
	}

	@Override
	public void onClick(View view) {
		// A null listener makes the click a no-op.
		if (clickListener == null) {
			return;
		}
		clickListener.onClick(view);
	}
}
