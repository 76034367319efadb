/*
 * Caps the edit text's width at roughly ten bold characters plus padding, computed once while the
 * view is constructed.
 */
package com.obvadex.renren.android.lib.camera.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.obvadex.base.utils.DimensionUtils;

/**
 * <pre>
 *     desc   : 添加图片贴纸编辑框，最大宽度为十个粗体字宽度加内边距
 * </pre>
 */

public class EditImageAddStickerEditText extends AppCompatEditText {

    public EditImageAddStickerEditText(Context context) {
        super(context);
        init(context);

    }

    public EditImageAddStickerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public EditImageAddStickerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {

        // Measures one bold CJK glyph with a fresh Paint at the text size already applied by the
        // super constructor, including any size set in XML. A later setTextSize does not change
        // the cap. Example: a 40 px glyph, with dip2px returning 60 for 20 and 12 for 4, gives
        // 40*10 + 60*2 + 12 = 532 px.
        Paint paint = new Paint();
        float textSize = getTextSize();
        paint.setTextSize(textSize);
        Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
        paint.setTypeface(typeface);
        String testString = "人";
        Rect rect = new Rect();
        paint.getTextBounds(testString, 0, testString.length(), rect);
        int strWidth = rect.width();
        setMaxWidth(strWidth * 10 + DimensionUtils.instance().dip2px(context, 20) * 2 + DimensionUtils.instance().dip2px(context, 4));

    }
}
