/*
 * Shows a vertical column of visibleItems rows around currentItem and lets the finger turn it. A
 * GestureDetector turns drags into doScroll deltas and flings into a Scroller that scrollRunnable
 * drives frame by frame. doScroll moves the rows by translation and steps currentItem each time a
 * whole item height is passed, rebuilding the rows and notifying change listeners. When a touch
 * ends with no fling, or a fling runs out, justify snaps to the nearest item and reports the end
 * of scrolling. Item height is read from the first row at layout, and scrolling and taps do
 * nothing until it is known.
 */
package com.obvadex.renren.android.ui.emotion.privacyimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items (from a WheelViewAdapter) that the finger turns; the item in the middle is the
 * current one. A tap picks the tapped item. Listeners hear of changes, taps and the start and end
 * of scrolling.
 */
public class WheelView extends LinearLayout {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private int itemHeight = 0;
    /** Scroll offset of the items, in pixels, from the current item */
    private int scrollingOffset = 0;
    private boolean isScrollingPerformed;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * The Scroller Y handed out on the previous frame. Each frame passes only the difference to
     * doScroll, so it is zeroed before every new fling or animated scroll.
     */
    private int lastScrollY;

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // lastScrollY - y flips the sign, so a scroller moving to larger Y turns the wheel
            // toward higher indices.
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                doScroll(lastScrollY - y);
                lastScrollY = y;
                post(this);
            } else {
                justify();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling and drops its pending frame.
                scroller.forceFinished(true);
                removeCallbacks(scrollRunnable);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is positive when the finger moves up, so negating it makes an upward
                // drag a negative delta, which doScroll turns into later items.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                // The bounds are the full int range, so the fling is limited only by doScroll
                // clamping at the first and last item.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                post(scrollRunnable);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (itemHeight > 0) {
                    // Counts how many rows the tap lies from the centre. Example: height 500,
                    // itemHeight 100 and a tap at y 420 give 170, and 1.7 rounds to 2, so
                    // currentItem + 2 is reported. A tap outside the item range is ignored.
                    int distance = (int) e.getY() - getHeight() / 2;
                    int items = Math.round(distance / (float) itemHeight);
                    int index = currentItem + items;
                    if (viewAdapter != null && index >= 0 && index < viewAdapter.getItemsCount()) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(WheelView.this, index);
                        }
                    }
                }
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        rebuildItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Clamps the index, so out-of-range requests select the first or last item.
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        if (index == currentItem) {
            return;
        }
        if (animated && itemHeight > 0) {
            startScrolling();
            lastScrollY = 0;
            // The distance covers the whole rows plus the current partial offset. Example: going
            // from item 2 to 5 with itemHeight 100 and offset 0 gives dy 300; the runnable feeds
            // -300 to doScroll, which moves three items ahead, and change listeners hear of each
            // step it takes.
            scroller.startScroll(0, 0, 0, (index - currentItem) * itemHeight + scrollingOffset, 400);
            post(scrollRunnable);
            return;
        }
        // Without animation the move is immediate and listeners hear once, with the old and new
        // index.
        int old = currentItem;
        currentItem = index;
        scrollingOffset = 0;
        rebuildItems();
        notifyChanged(old, currentItem);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void removeClickingListener(OnWheelClickedListener listener) {
        clickingListeners.remove(listener);
    }

    private void notifyChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private void startScrolling() {
        // The flag makes onScrollingStarted fire once per scroll however many drag events arrive;
        // finishScrolling pairs it with one onScrollingFinished.
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /** Moves the items by delta pixels (down when positive); passing an item height changes the current item. */
    private void doScroll(int delta) {
        if (viewAdapter == null || itemHeight == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so count is the number of whole items passed and
        // the remainder stays in scrollingOffset. Example: itemHeight 100, currentItem 3, offset 0
        // and delta 250 give count 2, so item 1 becomes current and 50 is left over.
        int count = scrollingOffset / itemHeight;
        int pos = currentItem - count;
        int itemsCount = viewAdapter.getItemsCount();
        // Past either end, count is cut to the items actually available, so currentItem never
        // leaves the item range.
        if (pos < 0) {
            count = currentItem;
            pos = 0;
        } else if (pos >= itemsCount) {
            count = currentItem - itemsCount + 1;
            pos = itemsCount - 1;
        }
        int offset = scrollingOffset;
        if (pos != currentItem) {
            int old = currentItem;
            currentItem = pos;
            rebuildItems();
            notifyChanged(old, currentItem);
        }
        scrollingOffset = offset - count * itemHeight;
        // The wheel stops at its first and last item.
        if ((currentItem == 0 && scrollingOffset > 0) || (currentItem == itemsCount - 1 && scrollingOffset < 0)) {
            scrollingOffset = 0;
        }
        setTranslationYOfItems();
    }

    /** Turns the wheel to the nearest item and ends the scroll. */
    private void justify() {
        // More than half an item off scrolls on to the neighbouring item; otherwise the wheel
        // snaps back. Example: with itemHeight 100, offset 60 scrolls 40 more and moves to the
        // previous item, offset -60 scrolls -40 to the next one, and offset 30 simply resets to 0.
        if (itemHeight > 0 && Math.abs(scrollingOffset) > itemHeight / 2) {
            doScroll(scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset);
        }
        scrollingOffset = 0;
        setTranslationYOfItems();
        finishScrolling();
    }

    private void setTranslationYOfItems() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(scrollingOffset);
        }
    }

    /** Shows the visible items around the current one (empty rows beyond the ends). */
    private void rebuildItems() {
        if (viewAdapter == null) {
            removeAllViews();
            return;
        }
        // Rows run from currentItem - half to currentItem + half, so an even count shows one extra
        // row: both 4 and 5 give 5 rows.
        int half = visibleItems / 2;
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViews();
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            // Removed children go back to the adapter as convertView, in their old order, for
            // reuse.
            View convert = old.isEmpty() ? null : old.remove(0);
            View item = (i >= 0 && i < viewAdapter.getItemsCount())
                    ? viewAdapter.getItem(i, convert, this)
                    : viewAdapter.getEmptyItem(convert, this);
            if (item != null) {
                addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        setTranslationYOfItems();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 0) {
            // The first row's height is used as the height of every row.
            itemHeight = getChildAt(0).getHeight();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every touch keeps the child rows from receiving events, so all gestures go to
        // onTouchEvent.
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        // Stops the parent from taking over the move while the wheel is being dragged.
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        // On release with no fling running, the wheel snaps now; a running fling snaps through
        // scrollRunnable when it finishes.
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && scroller.isFinished()) {
            justify();
        }
        // Every event is reported as handled, including when the view is disabled or has no
        // adapter.
        return handled || true;
    }
}
