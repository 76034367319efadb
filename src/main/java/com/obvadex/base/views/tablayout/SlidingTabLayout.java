/*
 * Horizontally scrolling tab strip bound to a ViewPager. setViewPager builds one TextView tab per
 * adapter page from its page title and attaches a page-change listener. While the pager scrolls,
 * the listener stores the current position and fractional offset, scrolls the strip so that tab
 * stays centred, and redraws. onDraw reads the same two fields to draw an indicator that slides
 * from the current tab toward the next. Selecting a page recolours the tabs, and tapping a tab
 * moves the pager to that page.
 */
package com.obvadex.base.views.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 与 ViewPager 联动的可滑动标签栏：每页一个标签（页标题），选中页下方画指示条
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int UNSELECTED_COLOR = 0xFF999999;

    /**
     * The only child of the scroll view; tab i is child i, so page indices double as child
     * indices.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /**
     * Page index the pager reports during a scroll, i.e. the page at the left of the visible area.
     */
    private int currentTab;
    /**
     * Fraction from 0 up to 1 of the way from currentTab to the next tab while swiping.
     */
    private float currentOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the full view width when the tabs together are narrower than
        // the strip.
        setFillViewport(true);
        // ViewGroups skip onDraw by default; clearing this flag lets the indicator be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Scroll events drive both the indicator and the strip position; onPageSelected only
        // changes colours.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentTab = position;
                currentOffset = positionOffset;
                scrollToCurrentTab();
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Tabs are built here from the adapter's count at this moment, so the pager should already
        // have its adapter set.
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager with no adapter gives zero tabs, and then scrolling and drawing both return
        // early.
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = dp(12);
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null page title becomes an empty tab label.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            final int position = i;
            // Each listener captures its own final index, so tab i always selects page i.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Syncs with the pager's current page so the right tab is highlighted before any scroll
        // event arrives.
        currentTab = viewPager.getCurrentItem();
        updateTabStyles(currentTab);
    }

    private void updateTabStyles(int selected) {
        // Assumes every child of the container is a TextView, which holds because
        // notifyDataSetChanged adds only TextViews.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selected ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
    }

    private void scrollToCurrentTab() {
        // getChildAt returns null for an index out of range, for example before the tabs are
        // built.
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        // Target scroll x centres the tab shifted by the swipe fraction. With tab left 300, width
        // 100, strip width 400 and offset 0.5: 300 + 50 - (400 - 100) / 2 = 200.
        int offset = (int) (currentOffset * tab.getWidth());
        smoothScrollTo(tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentTab + 1);
        // Linear interpolation between the two tabs' edges. If the current tab spans 0–100, the
        // next spans 100–250 and the offset is 0.4, the bar runs from 40 to 160.
        if (next != null && currentOffset > 0) {
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        int height = getHeight();
        // A 2dp bar along the bottom edge, inset 12dp at each side to match the tabs' horizontal
        // padding, so it spans only the text area.
        canvas.drawRect(left + dp(12), height - dp(2), right - dp(12), height, indicatorPaint);
    }

    private int dp(float value) {
        // Converts dp to pixels for the current display, truncating the fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
