/*
 * Shows a list of non-empty strings one line at a time and, while auto-scroll is on, slides the
 * next line up every mStillTime ms, wrapping to the first after the last. A main-thread Handler
 * drives this: startAutoScroll posts mNext, which shows the next text and reposts itself until
 * stopAutoScroll removes it. The switcher's two TextViews come from makeView and share the size,
 * padding and colour set through setText(float, int, int).
 */
package com.obvadex.renren.android.video.play.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * One line of text that scrolls up to the next line of a list every few seconds, round and round.
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private final ArrayList<String> mTexts = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private float mTextSize = 14;
    private int mPadding;
    private int mTextColor = 0xff000000;
    private long mStillTime = 3000;
    /**
     * Position in mTexts of the line on screen; -1 while the list is empty.
     */
    private int mIndex = -1;
    private boolean mScrolling;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // Guards a tick that runs after scrolling has stopped or the list has been emptied.
            if (!mScrolling || mTexts.isEmpty()) {
                return;
            }
            // Wraps around: with three texts the index goes 0, 1, 2, 0, and so on.
            mIndex = (mIndex + 1) % mTexts.size();
            setText(mTexts.get(mIndex));
            // A single text never changes, so the chain ends here.
            if (mTexts.size() > 1) {
                mHandler.postDelayed(this, mStillTime);
            }
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFactory builds both child views through makeView right away; the styling fields are
        // already set because field initialisers run before this body.
        setFactory(this);
        setAnimTime(500);
    }

    /** Size (sp), padding (px) and colour of the lines. */
    public void setText(float textSize, int padding, int textColor) {
        mTextSize = textSize;
        mPadding = padding;
        mTextColor = textColor;
        // makeView runs only when the factory is set, so new styling has to be pushed into the
        // existing children.
        for (int i = 0; i < getChildCount(); i++) {
            style((TextView) getChildAt(i));
        }
    }

    public void setAnimTime(long animDuration) {
        // The incoming line moves from one own height below into place while the outgoing one
        // rises by one own height, which gives the upward scroll.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setTextStillTime(long time) {
        mStillTime = time;
    }

    public void setTextList(ArrayList<String> texts) {
        mTexts.clear();
        if (texts != null) {
            for (String text : texts) {
                if (!TextUtils.isEmpty(text)) {
                    mTexts.add(text);
                }
            }
        }
        mIndex = -1;
        if (!mTexts.isEmpty()) {
            // setCurrentText shows the first line without animation; the first tick then moves on
            // to index 1.
            setCurrentText(mTexts.get(0));
            mIndex = 0;
        }
    }

    public void startAutoScroll() {
        mScrolling = true;
        // Clearing any pending tick first keeps a second start from running two chains at once.
        mHandler.removeCallbacks(mNext);
        if (mTexts.size() > 1) {
            mHandler.postDelayed(mNext, mStillTime);
        }
    }

    public void stopAutoScroll() {
        mScrolling = false;
        mHandler.removeCallbacks(mNext);
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        tv.setMaxLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        style(tv);
        return tv;
    }

    private void style(TextView tv) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        tv.setPadding(mPadding, mPadding, mPadding, mPadding);
        tv.setTextColor(mTextColor);
    }
}
