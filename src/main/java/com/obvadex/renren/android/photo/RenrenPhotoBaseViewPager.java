/*
 * Tracks which page is shown and how many pages there are, and watches raw touches for a drag that
 * runs off either end. mCurrentIndex changes only through setCurrentIndex and the two
 * setCurrentItem overrides. mPagerCount changes only through setpagerCount. dispatchTouchEvent
 * takes the gesture's start from ACTION_DOWN and measures each ACTION_MOVE against it. It calls
 * the listener at most once per gesture, with the index at that moment.
 */
package com.obvadex.renren.android.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the photo viewer. It keeps the shown index and the page count that the screen sets,
 * and tells the listener when the user drags on past the first or the last page (so the screen
 * can load more photos).
 */
public class RenrenPhotoBaseViewPager extends ViewPager {

    public interface IOnFirstOrLastPageDragedListener {
        void onFirstOrLastPageDraged(int index);
    }

    private int mCurrentIndex;
    private int mPagerCount;
    private float mDownX;
    /**
     * Set once the listener has fired and cleared on the next ACTION_DOWN, so a long drag past the
     * edge notifies only once.
     */
    private boolean mNotified;
    private IOnFirstOrLastPageDragedListener mFirstOrLastListener;

    public RenrenPhotoBaseViewPager(Context context) {
        super(context);
    }

    public RenrenPhotoBaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFirstOrLastPageDragedListener(IOnFirstOrLastPageDragedListener listener) {
        mFirstOrLastListener = listener;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setCurrentIndex(int index) {
        mCurrentIndex = index;
    }

    public void setpagerCount(int count) {
        mPagerCount = count;
    }

    public int getPagerCount() {
        return mPagerCount;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
        mCurrentIndex = item;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        mCurrentIndex = item;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mNotified = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // The drag must pass an eighth of the pager width; at 1080 px wide that is 135 px,
                // rightwards on the first page or leftwards on the last.
                int slop = getWidth() / 8;
                // Requires a positive count; with 0 pages the first-page test (index 0) would
                // otherwise fire.
                if (!mNotified && mFirstOrLastListener != null && mPagerCount > 0) {
                    boolean pastFirst = mCurrentIndex == 0 && dx > slop;
                    boolean pastLast = mCurrentIndex == mPagerCount - 1 && dx < -slop;
                    if (pastFirst || pastLast) {
                        mNotified = true;
                        mFirstOrLastListener.onFirstOrLastPageDraged(mCurrentIndex);
                    }
                }
                break;
            default:
                break;
        }
        // Every event still reaches ViewPager, so normal paging works whether or not the listener
        // fired.
        return super.dispatchTouchEvent(ev);
    }
}
