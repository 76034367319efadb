/*
 * SeekBar that draws an answer option's text and its respondent count over the bar and animates
 * the bar to a new progress. setContent stores the text and count. When the count is shown, it
 * splits the target progress into equal steps, which DrawHandler applies every mDrawInterval ms
 * until the drawn value reaches the target. reset clears that state and any pending steps. onDraw
 * places the text at the left padding or centred, and right-aligns the count followed by "人".
 */
package com.obvadex.renren.android.livetv.question;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.livetv.question.model.AnswerModel;
import com.obvadex.renren.android.utils.Methods;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class QuestionSeekBarWithText extends SeekBar {

    private String mContentText = "   ";
    private String mViewerCount = "  ";
    private Paint mPaint;
    /**
     * Progress added per animation step; mDrawedProgress is the running total actually applied.
     */
    public float mOneProgress = 0;
    public float mDrawedProgress = 0;
    private float mViewCountSize, mLineSize;
    private int mViewCountColor;
    private Paint.Style mPaintStyle = Paint.Style.STROKE;
    private boolean mIsNeedPaintViewCount = true;
    private DrawHandler mHandler = new DrawHandler(new WeakReference<QuestionSeekBarWithText>(this));
    private double mProgressWidth;
    private int mDrawTotalTime;
    private int mDrawInterval;
    private int progressUpdateTime;
    private int mTextPaddingLeft = 0;
    private Typeface mTextType = Typeface.DEFAULT;

    /**
     * This constructor reads no attributes. It uses the XML constructor's default timing.
     */
    public QuestionSeekBarWithText(Context context) {
        super(context, null);
        mDrawTotalTime = 500;
        mDrawInterval = 20;
        // Number of animation steps: 500 / 20 gives 25.
        progressUpdateTime = mDrawTotalTime / mDrawInterval;
        mPaint = new Paint();
    }

    public QuestionSeekBarWithText(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QuestionAnswerText);
        mContentText = typedArray.getString(7);
        mViewCountSize = typedArray.getDimension(11, 15);
        mViewCountColor = typedArray.getColor(10, Color.GRAY);
        mDrawTotalTime = typedArray.getInteger(2, 500);
        mDrawInterval = typedArray.getInteger(1, 20);
        mLineSize = typedArray.getDimension(6, 4);
        progressUpdateTime = mDrawTotalTime / mDrawInterval;
        typedArray.recycle();
        mPaint = new Paint();
    }

    /**
     * 设置文本和进度条
     *
     * @param answerModel       内容
     * @param textPaddingLeft   左边间隔
     * @param isNeedPaintNumber 是否需要画数字
     */
    public void setContent(AnswerModel answerModel, int textPaddingLeft, boolean isNeedPaintNumber) {
        if (TextUtils.isEmpty(answerModel.mAnswerContent)) {
            mContentText = "  ";
        } else {
            mContentText = answerModel.mAnswerContent;
        }
        mViewerCount = "" + answerModel.mAnswererCount;
        mIsNeedPaintViewCount = isNeedPaintNumber;
        this.mTextPaddingLeft = textPaddingLeft;
        if (mIsNeedPaintViewCount) {
            // Drops any pending step before the new target is set, so two step chains never run at
            // once.
            mHandler.removeMessages(1);
        }

        if (isNeedPaintNumber) {
            mProgressWidth = answerModel.mProgress;
            // Step size is the target divided by the step count; for example, target 60 with 25
            // steps moves 2.4 per step, about 500 ms in all. mDrawedProgress is not cleared here,
            // so without reset() the animation continues from the last drawn value.
            mOneProgress = (float) mProgressWidth / (float) progressUpdateTime;
            // Targets of 4 or less are set at once, with no animation.
            if (mProgressWidth <= 4) {
                setProgress((int) mProgressWidth);
            } else {
                mHandler.sendEmptyMessage(1);
            }
        }

        invalidate();
    }

    public void setColor(int viewCountColor, int lineColor) {
        invalidate();
    }

    //选中状态颜色叠加
    public void onViewClicked(int viewCountColor, int showAnswerType) {
        this.mViewCountColor = viewCountColor;

        if (showAnswerType == 1) {
            mTextType = Typeface.DEFAULT_BOLD;
        } else {
            mTextType = Typeface.DEFAULT;
        }
        invalidate();
    }

    /**
     * 在进度条上面画文字
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int rectWidth = this.getWidth();
        int rectHeight = this.getHeight();

        mPaint.setColor(mViewCountColor);
        mPaint.setStrokeWidth(0);
        mPaint.setTypeface(mTextType);
        mPaint.setTextSize(mViewCountSize);
        mPaint.setAntiAlias(true);
        //内容
        float contentTextWidth = mPaint.measureText(mContentText);
        if (mTextPaddingLeft == 0) {
            // A padding of 0 means the text is centred, and the computed value is stored. For
            // example, width 600 and text width 200 give 200, so later draws reuse it until
            // setContent passes a new padding.
            mTextPaddingLeft = (int) (rectWidth - contentTextWidth) / 2;
        }
        float baseLine = (rectHeight + mViewCountSize) / 2f - mLineSize - 4;
        canvas.drawText(mContentText, mTextPaddingLeft, baseLine, mPaint);

        if (!mIsNeedPaintViewCount) {
            return;
        }

        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setColor(mViewCountColor);
        mPaint.setStrokeWidth(0);
        mPaint.setTextSize(mViewCountSize);
        //人数
        float personWidth = mPaint.measureText("人");
        float viewerWidth = mPaint.measureText(mViewerCount);
        float marginPaddingRight = Methods.computePixelsWithDensity(20);
        // The count ends where "人" begins, and "人" ends marginPaddingRight from the right edge.
        canvas.drawText(mViewerCount, rectWidth - viewerWidth - marginPaddingRight - personWidth, baseLine, mPaint);

        mPaint.setTypeface(Typeface.DEFAULT);
        canvas.drawText("人", rectWidth - marginPaddingRight - personWidth, baseLine, mPaint);

    }

    public void reset() {
        mOneProgress = 0;
        mDrawedProgress = 0;
        mHandler.removeMessages(1);
        mProgressWidth = 0;
    }

    /**
     * Holds the view only through a weak reference, so queued messages do not keep it reachable;
     * once it is collected, messages are ignored.
     */
    private static class DrawHandler extends Handler {

        private Reference<QuestionSeekBarWithText> mRef;

        public DrawHandler(Reference<QuestionSeekBarWithText> ref) {
            this.mRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QuestionSeekBarWithText instance = mRef.get();
            if (instance != null) {
                // Each message adds one step and schedules the next after mDrawInterval ms; the
                // chain stops once the drawn value reaches the target.
                if (instance.mDrawedProgress < instance.mProgressWidth) {
                    instance.mDrawedProgress += instance.mOneProgress;
                    instance.setProgress((int) instance.mDrawedProgress);
                    instance.mHandler.sendEmptyMessageDelayed(1, instance.mDrawInterval);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        performClick();
        // Returning false without calling super means the SeekBar's own drag handling never runs,
        // so the user cannot move the bar.
        return false;
    }
}
