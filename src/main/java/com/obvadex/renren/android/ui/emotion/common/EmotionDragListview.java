/*
 * Adds drag-to-reorder to a ListView while the static edit flag is on. A touch-down on a row is
 * intercepted and its position remembered. All later events of that gesture are consumed: lifting
 * the finger moves the item through the adapter's remove and insert, and a cancel just forgets the
 * row. With the flag off, or when the touch-down hit no row, the view acts as a plain ListView.
 * The flag is static, so it applies to every instance at once.
 */
package com.obvadex.renren.android.ui.emotion.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The list of the user's emotion packages. In edit mode (isEditStatus) a row can be dragged to
 * another place: where the finger is lifted, the package is taken out and put in again.
 */
public class EmotionDragListview extends ListView {

    /** Edit mode of the emotion settings, shared by the settings screens */
    public static boolean isEditStatus = false;

    /**
     * The row under the finger at touch-down, or INVALID_POSITION when no drag is in progress.
     */
    private int mDragPosition = INVALID_POSITION;

    public EmotionDragListview(Context context) {
        super(context);
    }

    public EmotionDragListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmotionDragListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the gesture from the row's children, so the following events come
        // to onTouchEvent.
        if (isEditStatus && ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDragPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (mDragPosition != INVALID_POSITION) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If edit mode is switched off mid-gesture, the remaining events go to normal ListView
        // handling.
        if (!isEditStatus || mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                int dropPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (dropPosition == INVALID_POSITION) {
                    // A lift above the list drops on the first row. Any other point that hits no
                    // row drops on the last row; for example, with 5 rows, lifting below them
                    // gives position 4.
                    dropPosition = ev.getY() < 0 ? 0 : getCount() - 1;
                }
                move(mDragPosition, dropPosition);
                mDragPosition = INVALID_POSITION;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragPosition = INVALID_POSITION;
                return true;
            // Move events are consumed, so the list does not scroll during a drag.
            default:
                return true;
        }
    }

    private void move(int from, int to) {
        ListAdapter adapter = getAdapter();
        // Nothing happens when the row is dropped on itself or the adapter is of another type.
        if (from == to || !(adapter instanceof MyLikeEmotionSkinFragment.EditListAdapter)) {
            return;
        }
        MyLikeEmotionSkinFragment.EditListAdapter editAdapter = (MyLikeEmotionSkinFragment.EditListAdapter) adapter;
        Object item = editAdapter.getItem(from);
        if (item instanceof MyLikeEmotionSkinFragment.EmotionKind) {
            // The drop position is counted in the list as it was before this removal.
            editAdapter.remove((MyLikeEmotionSkinFragment.EmotionKind) item);
            editAdapter.insert((MyLikeEmotionSkinFragment.EmotionKind) item, to);
        }
    }
}
