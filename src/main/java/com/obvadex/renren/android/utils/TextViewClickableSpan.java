/*
 * A clickable text span that passes taps to an optional View.OnClickListener and draws its text
 * without an underline, optionally in a given color.
 */
package com.obvadex.renren.android.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TextViewClickableSpan extends ClickableSpan {

		View.OnClickListener clickListener;
		String mText;
		int textColor=0;
		
		public TextViewClickableSpan(String text,int textColor,View.OnClickListener l) {
			super();
			this.clickListener = l;
			this.textColor = textColor;
			this.mText=text;
		}
		public TextViewClickableSpan(View.OnClickListener l) {
			super();
			this.clickListener = l;
		}
		public TextViewClickableSpan(int textColor,View.OnClickListener l) {
			super();
			this.clickListener = l;
			this.textColor = textColor;
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			// A color of 0 stands for none given, so constructors that omit a color leave the
			// paint's default link color in place.
			if(textColor!=0){
				ds.setColor(textColor);
			}
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			if (clickListener == null) {
			    return;
			}
			clickListener.onClick(widget);
		}
	}
