/*
 * Builds a cover sticker whose editable text gets a colored, round-cornered outline drawn behind
 * each line. The sticker listens to its own edit field, and every text change stretches a single
 * StrokeSpan over the whole text. As a line background span, StrokeSpan paints a filled and
 * stroked rectangle around each line's text bounds before the glyphs are drawn.
 */
package com.obvadex.renren.android.video.edit.coversticker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.LineBackgroundSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;

public class CoverStickerWithStroke extends CoverStickerWithEditText implements TextWatcher {
    private int mStrokeColor;
    private String mLastText;

    public CoverStickerWithStroke(int strokeColor) {
        this.mStrokeColor = strokeColor;
    }

    @Override
    protected View constructStickerView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.cover_sticker_with_stroke, null);
        mEditTextContent = (EditText) view.findViewById(R.id.cover_sticker_content);
        mEditTextContent.addTextChangedListener(this);
        // Setting the text to itself fires onTextChanged once, so text already in the layout gets
        // the span before the user types.
        mEditTextContent.setText(mEditTextContent.getText());
        return view;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An EditText normally holds its text in a SpannableStringBuilder. Any other CharSequence
        // is wrapped and set back, which runs this method again with a builder.
        if (s instanceof SpannableStringBuilder) {
            SpannableStringBuilder builder = (SpannableStringBuilder) s;
            // An existing span is looked for only in the first count characters, and it is reused
            // if one is found. The chosen span is then moved over the whole text, so characters
            // typed at either end are covered too.
            StrokeSpan[] spans = builder.getSpans(0, count, StrokeSpan.class);
            StrokeSpan span = (0 == spans.length) ? new StrokeSpan(mStrokeColor) : spans[0];
            builder.setSpan(span, 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            SpannableStringBuilder builder = SpannableStringBuilder.valueOf(s);
            mEditTextContent.setText(builder);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private static class StrokeSpan extends BackgroundColorSpan implements LineBackgroundSpan {
        private Rect mRect = new Rect();
        private int mStrokeWidth = Methods.computePixelsTextSize(5);
        private Paint mPaint = new Paint();

        public StrokeSpan(int color) {
            super(Color.TRANSPARENT);
            mPaint.setColor(color);
            mPaint.setStrokeWidth(mStrokeWidth);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setAntiAlias(true);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text,
                                   int start, int end,
                                   int lnum) {
            paint.getTextBounds(text.toString(), start, end, mRect);
            canvas.save();
            try {
                // Text bounds are measured from the baseline. With baseline 40, bounds top -30 and
                // stroke 5, t is 15, and after the translate below the box top lands at 10, which
                // is the glyph top.
                int l = left + mRect.left + mStrokeWidth;
                int t = baseline + mRect.top + mStrokeWidth;
                int r = l + mRect.width();
                int b = t + mRect.height();
                // Shifting back by the stroke width cancels the offset added to l and t. The clip is
                // intersected with the view's own clip.
                canvas.translate(-mStrokeWidth, -mStrokeWidth);
                canvas.clipRect(0, 0, r + mStrokeWidth * 2, b + mStrokeWidth * 2);
                canvas.drawRect(l, t, r, b, mPaint);
            } finally {
                canvas.restore();
            }
        }
    }
}
