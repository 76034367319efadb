/*
 * Outlines text with a second TextView that is never attached to a parent. That view mirrors this
 * view's text, layout params, measure specs and bounds, and is drawn with a stroked paint beneath
 * the normal text. Text is copied across in both onMeasure and onDraw, and onDraw paints the
 * outline before the fill.
 */
package com.obvadex.renren.android.live.giftPack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;

/**
 * 使用两个TextView绘制文字：底层的TextView只描边，前景的TextView绘制文字本身，
 * 从而实现对文字的描边。
 */
public class PackStrokeTextView extends TextView {
    /**
     * Measured, laid out and drawn only by hand from this view's callbacks.
     */
    private TextView borderText = null; // 用于描边的TextView
    /**
     * 只使用一个参数的构造函数
     * @param context
     */
    public PackStrokeTextView(Context context) {
        super(context);
        borderText = new TextView(context);
        init();
    }

    /**
     * 使用两个参数的构造函数
     * @param context
     * @param attrs
     */
    public PackStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built from the same attrs so it picks up the same text attributes declared in XML.
        borderText = new TextView(context, attrs);
        init();
    }

    /**
     * 使用三个参数的构造函数.
     * @param context
     * @param attrs
     * @param defStyle
     */
    public PackStrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderText = new TextView(context, attrs, defStyle);
        init();
    }

    /**
     * 进行必要的初始化操作.
     */
    public void init() {
        TextPaint tp = borderText.getPaint();
        tp.setStrokeWidth(7.0f); // 设置描边的宽度
        tp.setStyle(Paint.Style.STROKE); // 对文字只描边
        borderText.setTextColor(getResources().getColor(R.color.live_gift_pack_layout_count_color)); // 设置描边颜色
        // Gravity is copied once here, so later setGravity calls on this view do not reach the
        // outline.
        borderText.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        /* 设置文字内容是否一致 */
        CharSequence tt = borderText.getText();
        // The text is synced before measuring so the outline is sized for the current text.
        if (tt == null || !tt.equals(this.getText())) {
            borderText.setText(this.getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured with the same specs so both views reach the same size.
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Given the same bounds as this view so the outline glyphs line up with the fill.
        borderText.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence tt = borderText.getText();
        if (tt == null || !tt.equals(this.getText())) {
            borderText.setText(this.getText());
        }
        // The outline is drawn first so the normal text paints over the inner half of the 7-pixel
        // stroke.
        borderText.draw(canvas);
        super.onDraw(canvas);
    }
}
