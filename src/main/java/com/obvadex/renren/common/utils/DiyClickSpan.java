/*
 * Clickable span that draws its range in the given color value with no underline and, when
 * clicked, hands the name it was built with to the subclass's onItemClick.
 */
package com.obvadex.renren.common.utils;

import androidx.annotation.ColorRes;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的高亮Span，无下划线
 */

public abstract class DiyClickSpan extends ClickableSpan {

    private int color;
    private String name;

    DiyClickSpan(@ColorRes int color, String name) {
        this.color = color;
        this.name = name;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Default link styling is applied first, then overridden.
        super.updateDrawState(ds);
        ds.setColor(color);//设置TextView内容的颜色
        ds.setUnderlineText(false);//去掉下划线
    }

    @Override
    public void onClick(View widget) {
        onItemClick(name);
    }

    public abstract void onItemClick(String content);

}
