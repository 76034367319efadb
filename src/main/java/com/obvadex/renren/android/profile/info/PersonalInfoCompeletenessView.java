/*
 * Draws a horizontal progress bar for profile completeness: a rounded grey track, a blue fill
 * clipped to the track's shape, and centred white text showing the percentage. init builds the
 * paints, rectangles and label for a score of 0. initData or updateUI then set a new score, swap
 * the label at once and animate the fill's right edge. Each animation frame requests a redraw,
 * which onDraw renders from the shared rectangles.
 */
package com.obvadex.renren.android.profile.info;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

public class PersonalInfoCompeletenessView extends View {
    private static final String TAG = PersonalInfoCompeletenessView.class.getSimpleName();
    /**
     * Bar size in pixels, with the width spanning the portrait screen minus 30dp; onDraw uses
     * these fields, not the view's measured size.
     */
    public int height = Methods.computePixelsWithDensity(15);
    public int width = Variables.screenWidthForPortrait
            - Methods.computePixelsWithDensity(30);
    public int originalColor = Color.parseColor("#ebecf1");
    public int completeColor = Color.parseColor("#0091ff");
    public int fontColor = Color.parseColor("#ffffff");
    public int fontSize = Methods.computePixelsTextSize(11);
    /**
     * Score that fills the whole track; fill width is width * score / all.
     */
    public int all = 100;
    public int currentScore = 0;
    public int xRadius = Methods.computePixelsWithDensity(15);
    public int yRadius = Methods.computePixelsWithDensity(15);
    /**
     * SRC_ATOP keeps the fill only where the track is already drawn in the layer, so the square
     * fill takes on the track's rounded ends.
     */
    private final static PorterDuff.Mode MODE = PorterDuff.Mode.SRC_ATOP;
    public Paint backgroundPaint;
    public RectF backgroundRect;
    public RectF completeRect;
    public TextPaint fontPaint;
    Paint.FontMetrics fm;
    private PorterDuffXfermode porterDuffXfermode;
    private String text = "";

    public PersonalInfoCompeletenessView(Context context) {
        super(context);
        init();
    }

    public PersonalInfoCompeletenessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PersonalInfoCompeletenessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from every constructor. The fill is sized from currentScore, which is still 0 here, so
     * the bar starts empty and the label reads 0%. Font metrics are read once here for drawText.
     */
    public void init() {
        fontPaint = new TextPaint();
        fontPaint.setAntiAlias(true);
        fontPaint.setColor(fontColor);
        fontPaint.setTextSize(fontSize);
        fm = fontPaint.getFontMetrics();
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(originalColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        backgroundRect = new RectF(0.0f, 0.0f, width, height);
        porterDuffXfermode = new PorterDuffXfermode(MODE);
        completeRect = new RectF(0.0f, 0.0f, width * currentScore / all, height);
        text = getContext().getResources().getString(R.string.profile_info_fragment_info_complete_text, (currentScore + "%"));
    }


    public void initData(int currentScore) {
        setVisibility(View.VISIBLE);
        updateUI(currentScore);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        backgroundPaint.setColor(originalColor);
        // An offscreen layer lets the SRC_ATOP fill composite only against the track, not against
        // what the parent already drew; restoreToCount merges it back.
        int saveCount = canvas.saveLayer(0f, 0f, width, height, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(backgroundRect, xRadius, yRadius, backgroundPaint);
        backgroundPaint.setXfermode(porterDuffXfermode);
        backgroundPaint.setColor(completeColor);
        canvas.drawRect(completeRect, backgroundPaint);
        // Cleared so the next frame draws the track with normal blending.
        backgroundPaint.setXfermode(null);
        canvas.restoreToCount(saveCount);
        drawText(canvas);
    }

    public void drawText(Canvas canvas) {
        float x = (width - getTextWidth(text)) / 2;
        // ascent is negative, so subtracting it moves the baseline down from the top of the
        // centred text box: height 45, ascent -25 and descent 8 give text height 33 and baseline
        // (45 - 33) / 2 + 25 = 31.
        float y = (height - getTextHeight()) / 2 - fm.ascent;
        canvas.drawText(text, x, y, fontPaint);
    }

    public int getTextHeight() {
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public float getTextWidth(String content) {
        return fontPaint.measureText(content);
    }

    public void updateUI(final int completeScore) {
        // A repeated score does nothing, so a first call with 0 keeps the label built in init.
        if (this.currentScore == completeScore) {
            return;
        }
        this.currentScore = completeScore;
        text = getContext().getResources().getString(R.string.profile_info_fragment_info_complete_text, (this.currentScore + "%"));
        final int currentProgress = (int) completeRect.right;
        // Integer maths: width 1020 and score 37 give 37740 / 100 = 377 pixels. The animation
        // starts from the fill's current edge, so it can grow or shrink.
        final int des = width * this.currentScore / all;
        final ValueAnimator animator = ValueAnimator.ofInt(currentProgress, des);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                completeRect.right = (Integer) animator.getAnimatedValue();
                Log.v(TAG, ((Integer) animator.getAnimatedValue()) + "");
                postInvalidate();
            }
        });
        animator.start();

    }
}
