/*
 * EditText whose maximum width is fixed at construction to fit about ten bold glyphs of the
 * current text size plus fixed side space.
 */
package com.obvadex.renren.android.camera.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.obvadex.renren.android.profile.personal.adapter.DimensionUtil;

public class EditImageEditText extends AppCompatEditText {
    public EditImageEditText(Context context) {
        super(context);
        init();
    }

    public EditImageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditImageEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 计算宽度，限制用户输入
     */
    private void init() {
        // Width is measured once here, after super has applied any XML text size, so later text
        // size changes do not update the limit.
        Paint textPaint = new Paint();
        final float textSize = getTextSize();
        textPaint.setTextSize(textSize);
        Typeface type = Typeface.defaultFromStyle(Typeface.BOLD);
        textPaint.setTypeface(type);
        final String str = "人";
        Rect rect = new Rect();
        textPaint.getTextBounds(str, 0, str.length(), rect);
        int with = rect.width();
        // Example: a glyph 40 px wide, with dpToPx(20) at 60 and dpToPx(4) at 12, gives 400 + 120
        // + 12 = 532 px.
        setMaxWidth(10 * with + DimensionUtil.dpToPx(20) * 2 + DimensionUtil.dpToPx(4));
    }
}
