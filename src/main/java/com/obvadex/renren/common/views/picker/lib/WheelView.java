/*
 * Draws the adapter's items spaced itemHeight apart and shifted by scrollOffset, so the item under
 * the centre band is the selected one. A drag changes scrollOffset directly. On release, an
 * OverScroller fling is retargeted to the nearest item, and computeScroll steps it each frame.
 * onScrollFinished then turns the final offset into an index and notifies the listener if the
 * index changed. setCurrentItem and setTextSize set the offset without animating or notifying.
 */
package com.obvadex.renren.common.views.picker.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import com.obvadex.renren.android.common.views.picker.adapter.WheelAdapter;
import com.obvadex.renren.android.common.views.picker.lib.IPickerViewData;
import com.obvadex.renren.common.views.picker.listener.OnItemSelectedListener;

/**
 * 滚轮选择控件：上下拖动或快速滑动选择一项，停下时对齐到最近的一项并回调 OnItemSelectedListener
 */
public class WheelView extends View {

    /** 可见项数（奇数，中间一项为选中项） */
    private static final int ITEMS_VISIBLE = 7;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;

    /**
     * Twice the font's line height, so each row has spacing as tall as the text.
     */
    private float itemHeight;
    /** 滚动距离（像素），第 i 项在 i * itemHeight 处 */
    private int scrollOffset;
    private float lastY;
    /**
     * Changed only by setCurrentItem and onScrollFinished, so during a drag it still holds the
     * previous selection.
     */
    private int selectedItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFD5D5D5);
        setTextSize(18);
    }

    /**
     * @param size 文字大小（sp）
     */
    public void setTextSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Example: with top at -20 and bottom at 5, the line height is 25 and itemHeight is 50.
        itemHeight = (fm.bottom - fm.top) * 2f;
        // Recomputed from the index because the spacing changed; the old pixel offset would point
        // at a different item.
        scrollOffset = (int) (selectedItem * itemHeight);
        requestLayout();
        invalidate();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        // With no items, count minus 1 is -1 and max lifts it to 0.
        selectedItem = Math.max(0, Math.min(index, getItemsCount() - 1));
        scrollOffset = (int) (selectedItem * itemHeight);
        invalidate();
    }

    public int getCurrentItem() {
        return selectedItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private String getItemText(int index) {
        Object item = adapter.getItem(index);
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return item == null ? "" : item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight * ITEMS_VISIBLE), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Item i is centred at centerY + i * itemHeight - scrollOffset.
        float centerY = getHeight() / 2f;
        float top = centerY - itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        // Bounds the items that can be visible. With height 350, itemHeight 50 and scrollOffset
        // 100, first is floor(-1.5) = -2 and last is ceil(5.5) = 6, before both are clamped to
        // valid indexes.
        int first = (int) Math.floor((scrollOffset - centerY) / itemHeight);
        int last = (int) Math.ceil((scrollOffset + centerY) / itemHeight);
        for (int i = Math.max(0, first); i <= Math.min(count - 1, last); i++) {
            float y = centerY + i * itemHeight - scrollOffset;
            float distance = Math.abs(y - centerY) / centerY;
            // 0.5 / 7 * 2 is about 0.143, half a row when the view is exactly seven rows tall, so
            // only the item nearest the centre turns dark.
            textPaint.setColor(distance < 0.5f / ITEMS_VISIBLE * 2 ? 0xFF2A2A2A : Color.GRAY);
            // Must follow setColor, which also resets alpha. Alpha fades with distance but never
            // below 20%; for example, distance 0.5 gives 127.
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance)));
            canvas.drawText(getItemText(i), getWidth() / 2f, y + baselineShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up raises the offset and brings later items to the centre. The
                // clamp keeps the first and last items from passing the centre line.
                scrollOffset = clampOffset(scrollOffset + (int) (lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // Negated because an upward finger gives a negative velocity but must raise the
                // offset.
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // The fling finds where momentum would stop within 0..maxOffset, and that end is
                // moved to the nearest item. If the fling is already finished, startScroll
                // animates to the snapped item instead.
                scroller.fling(0, scrollOffset, 0, velocity, 0, 0, 0, maxOffset());
                int target = snap(scroller.getFinalY());
                scroller.setFinalY(target);
                if (scroller.isFinished()) {
                    scroller.startScroll(0, scrollOffset, 0, target - scrollOffset);
                }
                postInvalidateOnAnimation();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            postInvalidateOnAnimation();
            if (scroller.isFinished()) {
                onScrollFinished();
            }
        } else if (velocityTracker == null && scrollOffset != snap(scrollOffset)) {
            scroller.startScroll(0, scrollOffset, 0, snap(scrollOffset) - scrollOffset);
            postInvalidateOnAnimation();
        }
    }

    private void onScrollFinished() {
        // Example: offset 130 with itemHeight 50 rounds 2.6 to item 3.
        int index = Math.round(scrollOffset / itemHeight);
        index = Math.max(0, Math.min(index, getItemsCount() - 1));
        // A snap back to the same item is silent; the listener hears only real changes.
        if (index != selectedItem) {
            selectedItem = index;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(index);
            }
        }
    }

    private int maxOffset() {
        return (int) ((getItemsCount() - 1) * itemHeight);
    }

    private int clampOffset(int offset) {
        return Math.max(0, Math.min(offset, maxOffset()));
    }

    private int snap(int offset) {
        // Example: with itemHeight 50, offset 74 rounds 1.48 to 1 and gives 50, while 76 gives
        // 100.
        return (int) (Math.round(clampOffset(offset) / itemHeight) * itemHeight);
    }
}
