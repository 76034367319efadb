/*
 * Lays out a row of text tabs with a highlight view drawn behind the selected one, and reports tab
 * clicks to a TabClickInterface listener. The highlight view is added in the constructor, before
 * any declared children, so it is child 0 and the tabs are children 1 onward. On the first layout
 * pass, initTabViews collects those tabs, tags each with its zero-based index, attaches the click
 * listener and selects tab 0. Selection restyles all tab texts and then moves and resizes the
 * highlight over the chosen tab, using that tab's laid-out position.
 */
package com.obvadex.renren.android.newsfeed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;

public class TabLayout extends RelativeLayout {
    /**
     * Converted to pixels through Methods.computePixelsWithDensity; neither value is read in the
     * shown code.
     */
    private final int LEFT_MARGIN = Methods.computePixelsWithDensity(15);
    private final int DIVIDE_INTERVAL = Methods.computePixelsWithDensity(15);

    /**
     * Passed straight to TextView.setTextSize, which treats them as scaled pixels.
     */
    private final int TAB_TEXT_SELECT_SIZE = 16;
    private final int TAB_TEXT_NORMAL_SIZE = 18;
    protected RelativeLayout.LayoutParams params;
    protected View mSelectIndexView;
    protected TextView[] mTabsList;
    protected TabClickInterface mTabClickListener;
    protected int mTabCount;
    protected int mChildCount;
    protected boolean hasInitTabs = false;
    /**
     * Index of the highlighted tab, or -1 before the first selection, so the first setSelectTab(0)
     * is not skipped as a repeat.
     */
    protected int mCurrSelectIndex = -1;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        isInEditMode();
        try {
            checkChildView();
        } catch (ChildViewIllegalException e) {
            e.printStackTrace();
        }
        initSelectView();
    }

    private void checkChildView() throws ChildViewIllegalException {
        for (int index = 0; index < getChildCount(); index++) {
            if (!(getChildAt(index) instanceof TextView))
                throw new ChildViewIllegalException("child view illegal exception, request TextView as child view !");
        }
    }

    private void initSelectView() {
        mSelectIndexView = new View(this.getContext());
        mSelectIndexView.setBackgroundResource(R.drawable.common_top_tab_index_select);
        params = new RelativeLayout.LayoutParams(
                Methods.computePixelsWithDensity(70),
                Methods.computePixelsWithDensity(30));
        params.topMargin = Methods.computePixelsWithDensity(10);
        // Added during construction, before any declared children, which makes it child 0;
        // initTabViews and adaptSelectViewPosition rely on this offset of one.
        addView(mSelectIndexView, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d("Vincent", "onMeasure getCount = " + getChildCount());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log.d("Vincent", "onLayout getCount = " + getChildCount());
        // Tabs are set up once, after the first layout, because placing the highlight needs each
        // tab's getLeft and getWidth, which are only valid after layout.
        if (!hasInitTabs) {
            hasInitTabs = true;
            initTabViews();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void initTabViews() {
        mChildCount = getChildCount();
        // Every child but the highlight view at index 0 is a tab, so the tag stored on each tab is
        // its child index minus one.
        mTabCount = mChildCount - 1;
        mTabsList = new TextView[mTabCount];
        for (int index = 1; index < mChildCount; index++) {
            mTabsList[index - 1] = (TextView) getChildAt(index);
            getChildAt(index).setTag(index - 1);
            getChildAt(index).setOnClickListener(clickListener);
        }
        setSelectTab(0);
    }

    /**
     * Ignores indexes out of range and the tab that is already selected. The text update must come
     * before the highlight move, because the move sets mCurrSelectIndex and the text step would
     * otherwise return early.
     */
    public void setSelectTab(int index) {
        if (index < 0 || index >= mTabCount) {
            return;
        }
        if (index == mCurrSelectIndex) {
            return;
        }
        adaptSelectTabText(index);
        adaptSelectViewPosition(index);
    }

    private void adaptSelectViewPosition(int index) {
        if (index < 0 || index >= mTabCount) {
            return;
        }
        if (index == mCurrSelectIndex) {
            return;
        }
        mCurrSelectIndex = index;
        TextView tv = (TextView) getChildAt(index + 1);
        params = (RelativeLayout.LayoutParams) mSelectIndexView.getLayoutParams();
        // Pads the highlight 10dp beyond each side of the tab. Example: at density 2, a tab at
        // left 100px and 80px wide gets leftMargin 80px and width 120px.
        params.leftMargin = tv.getLeft() - Methods.computePixelsWithDensity(10);
        params.width = tv.getWidth() + Methods.computePixelsWithDensity(20);
        mSelectIndexView.setLayoutParams(params);
    }

    private void adaptSelectTabText(int index) {
        if (index < 0 || index >= mTabCount) {
            return;
        }
        if (index == mCurrSelectIndex) {
            return;
        }
        for (int i = 0; i < mTabsList.length; i++) {
            if (index == i) {
                mTabsList[i].setTextSize(TAB_TEXT_SELECT_SIZE);
                mTabsList[i].setTextColor(getResources().getColor(R.color.white));
            } else {
                mTabsList[i].setTextSize(TAB_TEXT_NORMAL_SIZE);
                mTabsList[i].setTextColor(getResources().getColor(R.color.common_top_tab_normal_text_color));
            }
        }
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the zero-based tab index set in initTabViews; the tab is selected first,
            // and the listener is told afterwards if one is set.
            int index = (Integer) v.getTag();
            setSelectTab(index);
            if (mTabClickListener != null) {
                mTabClickListener.onTabClick(index);
            }
        }
    };

    public void setOnTabClickLitener(TabClickInterface tabClickLitener) {
        mTabClickListener = tabClickLitener;
    }

    private class ChildViewIllegalException extends Exception {
        public ChildViewIllegalException(String msg) {
            super(msg);
        }
    }
}
