/*
 * A ClickableSpan that sends taps to an optional OnClickListener and draws its text without an
 * underline. It recolors the text only when a non-zero color is given. The text and link strings
 * it holds are only returned by the two getters.
 */
package com.obvadex.renren.android.lib.im.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TextViewClickableSpan extends ClickableSpan {

    /**
     * 点击事件监听器
     */
    public View.OnClickListener clickListener;

    /**
     * 显示文本
     */
    String mText;

    /**
     * 跳转链接
     * */
    String mLink;
    /**
     * 0 means keep the paint's current color. Since 0 is also fully transparent ARGB, a
     * transparent color cannot be set through this field.
     */
    public int textColor = 0;

    public TextViewClickableSpan(int textColor, View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        this.textColor = textColor;
    }

    public TextViewClickableSpan(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public TextViewClickableSpan(String text , int textColor, View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        this.textColor = textColor;
        this.mText = text;
    }

    public TextViewClickableSpan(String text , String link , int textColor, View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        this.textColor = textColor;
        this.mText = text;
        this.mLink = link;
    }


    @Override
    public void updateDrawState(TextPaint textPaint) {
        // super is not called, so the platform's link color and underline are never applied. With
        // textColor 0, the text keeps whatever color the paint already has.
        if (textColor != 0) {
            textPaint.setColor(textColor);
        }
        textPaint.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // With no listener, a tap does nothing.
        if (null == clickListener) {
            return;
        }
        clickListener.onClick(widget);
    }

    public String getmText() {
        return mText;
    }

    public String getmLink(){
        return mLink;
    }

}
