/*
 * Shows a list of strings as a vertical wheel whose centre row is mSelectedIndex, and turns it
 * with vertical drags. Each move passes the finger's travel to scrollBy, which adds it to
 * mScrollOffset and steps the selected index each time the offset passes half an item height, so
 * between moves the offset stays within half an item of the centre. onDraw places each row by its
 * index distance from the selection plus that offset. On release or cancel, settle brings the
 * offset back to zero, animated or at once, and reports the selected item; setDataList and
 * setSelected also zero the offset.
 */
package com.obvadex.renren.android.view.datepicker;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items turned with the finger; the item in the middle is selected. It stops at
 * the ends, or goes round when scroll loop is on; on release it settles on the nearest item and
 * tells the select listener.
 */
public class PickerView extends View {

    public interface OnSelectListener {
        void onSelect(View view, String selected);
    }

    /**
     * Rows the measured height asks for; onDraw draws one more beyond each end (half is 5 / 2 + 1
     * = 3, so rows -3 to 3), so a row sliding in is painted before it reaches the edge.
     */
    private static final int SHOWN_ITEMS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> mDataList = new ArrayList<String>();
    /**
     * Position in mDataList of the centre row; kept in range by the modulo steps in scrollBy and
     * the range check in setSelected, and set back to 0 by setDataList.
     */
    private int mSelectedIndex;
    private boolean mCanScrollLoop = true;
    private boolean mCanScroll = true;
    private boolean mCanShowAnim = true;
    private OnSelectListener mOnSelectListener;

    private float mItemHeight;
    private float mTextSize;
    /** Offset of the items in pixels, from the selected item */
    private float mScrollOffset;
    private float mLastY;
    private ValueAnimator mAnimator;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and scaled by screen density: at density 2 an item is 80 px high
        // and its text 32 px.
        float density = context.getResources().getDisplayMetrics().density;
        mItemHeight = 40 * density;
        mTextSize = 16 * density;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    /**
     * Copies the entries, so later changes to the caller's list don't reach the wheel; null gives
     * an empty wheel. The selection goes back to the first item without calling the listener.
     */
    public void setDataList(List<String> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        mSelectedIndex = 0;
        mScrollOffset = 0;
        invalidate();
    }

    public List<String> getDataList() {
        return mDataList;
    }

    /**
     * An index out of range, including -1, is ignored and the selection stays; the listener is not
     * called here.
     */
    public void setSelected(int index) {
        if (index < 0 || index >= mDataList.size()) {
            return;
        }
        mSelectedIndex = index;
        mScrollOffset = 0;
        invalidate();
    }

    public void setSelected(String item) {
        // indexOf gives -1 for an item that isn't in the list, which setSelected ignores; with
        // duplicates the first match is chosen.
        setSelected(mDataList.indexOf(item));
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /** The selected item, or null when the wheel is empty. */
    public String getSelectedItem() {
        return mDataList.isEmpty() ? null : mDataList.get(mSelectedIndex);
    }

    public void setCanScrollLoop(boolean canScrollLoop) {
        mCanScrollLoop = canScrollLoop;
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    public void setCanShowAnim(boolean canShowAnim) {
        mCanShowAnim = canShowAnim;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five item heights, e.g. 200 px at density 1, and resolveSize lets the parent's
        // spec cap or replace that.
        int height = resolveSize((int) (mItemHeight * SHOWN_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = mDataList.size();
        if (size == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        int half = SHOWN_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mSelectedIndex + i;
            if (mCanScrollLoop) {
                // The double modulo wraps negative indices too: with 10 items, index -2 gives ((-2
                // % 10) + 10) % 10 = 8. Without looping, rows past either end are left blank.
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + i * mItemHeight + mScrollOffset;
            // Distance from the centre counted in item heights, including the part-scrolled
            // offset.
            float distance = Math.abs(y - centerY) / mItemHeight;
            // Text shrinks 15% per item of distance down to 60%: one item away it draws at 85%,
            // three away at 1 - 0.45 = 0.55, raised to 0.6.
            float scale = Math.max(0.6f, 1 - distance * 0.15f);
            mPaint.setTextSize(mTextSize * scale);
            mPaint.setColor(i == 0 && Math.abs(mScrollOffset) < mItemHeight / 2 ? Color.BLACK : Color.GRAY);
            // Opacity likewise falls 30% per item of distance, but not below 30%.
            mPaint.setAlpha((int) (255 * Math.max(0.3f, 1 - distance * 0.3f)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // drawText takes a baseline, so subtracting half of ascent plus descent centres the
            // glyphs on y.
            canvas.drawText(mDataList.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are still consumed when scrolling is off or the wheel is empty, but nothing
        // moves; this also keeps size above zero for the modulo in scrollBy.
        if (!mCanScroll || mDataList.isEmpty()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running settle animation so its updates don't overwrite the offset the
                // new drag changes.
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                mLastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - mLastY);
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel settles too, so the wheel is never left between two items.
                settle();
                return true;
            default:
                return true;
        }
    }

    /** Moves the items by dy pixels (down when positive). */
    private void scrollBy(float dy) {
        // With 40 px items, an offset of 0 plus dy 50 gives 50, over the 20 px half, so the
        // previous item becomes selected and the offset drops to 10. Without looping, at index 0
        // the offset is held at half an item and stepping stops.
        mScrollOffset += dy;
        int size = mDataList.size();
        while (mScrollOffset > mItemHeight / 2) {
            if (!mCanScrollLoop && mSelectedIndex == 0) {
                mScrollOffset = Math.min(mScrollOffset, mItemHeight / 2);
                break;
            }
            // Adding size before the modulo turns 0 - 1 into size - 1 rather than -1.
            mSelectedIndex = (mSelectedIndex - 1 + size) % size;
            mScrollOffset -= mItemHeight;
        }
        while (mScrollOffset < -mItemHeight / 2) {
            // Same limit at the last item when the items move up.
            if (!mCanScrollLoop && mSelectedIndex == size - 1) {
                mScrollOffset = Math.max(mScrollOffset, -mItemHeight / 2);
                break;
            }
            mSelectedIndex = (mSelectedIndex + 1) % size;
            mScrollOffset += mItemHeight;
        }
        invalidate();
    }

    private void settle() {
        // The selection is already final here; the animation only moves the offset, e.g. from 10
        // to 0 over 150 ms, and the listener below is called at once, before the animation ends.
        if (mCanShowAnim && mScrollOffset != 0) {
            mAnimator = ValueAnimator.ofFloat(mScrollOffset, 0);
            mAnimator.setDuration(150);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mScrollOffset = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        } else {
            mScrollOffset = 0;
            invalidate();
        }
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelect(this, getSelectedItem());
        }
    }
}
