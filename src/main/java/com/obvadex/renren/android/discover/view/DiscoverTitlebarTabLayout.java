/*
 * Builds a titlebar tab strip of two to seven tabs from a title array and a layout resource, and
 * keeps the selected tab styled. setTabInfo inflates the layout and then calls onTabLayoutCreate,
 * which finds up to seven tab layouts and text views by fixed ids, sets their titles and styles,
 * and attaches the shared click listener. Clicks arrive in onTabClicked, which restyles every
 * title and notifies the optional OnTabClickListener. updateTitle lets callers move the selection
 * highlight without going through a click.
 */
package com.obvadex.renren.android.discover.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.view.titlebarIndicator.TitlebarWithTabLayout;
import com.obvadex.renren.android.viewpagerIndicator.ITabPageOnSelectable;

public class DiscoverTitlebarTabLayout extends TitlebarWithTabLayout {

    /**
     * Optional; when null, clicks only restyle the titles.
     */
    protected OnTabClickListener mOnTabClickListener;
    private RelativeLayout        tab1Layout;
    private RelativeLayout        tab2Layout;
    private RelativeLayout        tab3Layout;
    private RelativeLayout        tab4Layout;
    private RelativeLayout        tab5Layout;
    private RelativeLayout        tab6Layout;
    private RelativeLayout        tab7Layout;
    private TextView              tab1Text;
    private TextView              tab2Text;
    private TextView              tab3Text;
    private TextView              tab4Text;
    private TextView              tab5Text;
    private TextView              tab6Text;
    private TextView              tab7Text;

    /**
     * Title views indexed by tab position, sized to the title count, so index i matches
     * mStrTitle[i].
     */
    private TextView[]            mTabItemTitle;

    /**
     * Receives the zero-based index of the clicked tab.
     */
    public interface OnTabClickListener {
        void onTabClicked(int tabIndex);
    }

    public void setTabClickListener(OnTabClickListener listener) {
        this.mOnTabClickListener = listener;
    }

    public DiscoverTitlebarTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoverTitlebarTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DiscoverTitlebarTabLayout(Context context) {
        super(context);
    }

    @Override
    protected void onTabLayoutCreate() {
        // mTitleBarContentView must already hold the inflated layout, which setTabInfo sets up
        // just before calling this method.
        tab1Layout = (RelativeLayout) mTitleBarContentView.findViewById(R.id.title_bar_tab_layout_1);
        tab2Layout = (RelativeLayout) mTitleBarContentView.findViewById(R.id.title_bar_tab_layout_2);
        tab3Layout = (RelativeLayout) mTitleBarContentView.findViewById(R.id.title_bar_tab_layout_3);
        tab4Layout = (RelativeLayout) mTitleBarContentView.findViewById(R.id.title_bar_tab_layout_4);
        tab5Layout = (RelativeLayout) mTitleBarContentView.findViewById(R.id.title_bar_tab_layout_5);
        tab6Layout = (RelativeLayout) mTitleBarContentView.findViewById(R.id.title_bar_tab_layout_6);
        tab7Layout = (RelativeLayout) mTitleBarContentView.findViewById(R.id.title_bar_tab_layout_7);

        tab1Text = (TextView) mTitleBarContentView.findViewById(R.id.title_bar_tab_text_1);
        tab2Text = (TextView) mTitleBarContentView.findViewById(R.id.title_bar_tab_text_2);
        tab3Text = (TextView) mTitleBarContentView.findViewById(R.id.title_bar_tab_text_3);
        tab4Text = (TextView) mTitleBarContentView.findViewById(R.id.title_bar_tab_text_4);
        tab5Text = (TextView) mTitleBarContentView.findViewById(R.id.title_bar_tab_text_5);
        tab6Text = (TextView) mTitleBarContentView.findViewById(R.id.title_bar_tab_text_6);
        tab7Text = (TextView) mTitleBarContentView.findViewById(R.id.title_bar_tab_text_7);

        // Views missing from the layout are skipped, but for each text view that is present its
        // index must fall within mStrTitle.
        initTextProperty(tab1Text, 0);
        initTextProperty(tab2Text, 1);
        initTextProperty(tab3Text, 2);
        initTextProperty(tab4Text, 3);
        initTextProperty(tab5Text, 4);
        initTextProperty(tab6Text, 5);
        initTextProperty(tab7Text, 6);

        // For three titles only slots 0 to 2 are filled. A slot stays null if the layout lacks
        // that text view.
        mTabItemTitle = new TextView[mStrTitle.length];
        for (int i = 0; i < mTabItemTitle.length; i++) {
            if (i == 0) {
                mTabItemTitle[i] = tab1Text;
            }
            if (i == 1) {
                mTabItemTitle[i] = tab2Text;
            }
            if (i == 2) {
                mTabItemTitle[i] = tab3Text;
            }
            if (i == 3) {
                mTabItemTitle[i] = tab4Text;
            }
            if (i == 4) {
                mTabItemTitle[i] = tab5Text;
            }
            if (i == 5) {
                mTabItemTitle[i] = tab6Text;
            }
            if (i == 6) {
                mTabItemTitle[i] = tab7Text;
            }
        }
        // Listeners are attached only after the title array is built, so a click can't reach
        // onTabClicked before mTabItemTitle exists.
        bindEvent();
    }

    private void bindEvent() {
        // Each tab layout's tag holds its zero-based index, and every tab shares the same
        // tabClickListener.
        if (tab1Layout != null) tab1Layout.setTag(0);
        if (tab2Layout != null) tab2Layout.setTag(1);
        if (tab3Layout != null) tab3Layout.setTag(2);
        if (tab4Layout != null) tab4Layout.setTag(3);
        if (tab5Layout != null) tab5Layout.setTag(4);
        if (tab6Layout != null) tab6Layout.setTag(5);
        if (tab7Layout != null) tab7Layout.setTag(6);

        if (tab1Layout != null) tab1Layout.setOnClickListener(tabClickListener);
        if (tab2Layout != null) tab2Layout.setOnClickListener(tabClickListener);
        if (tab3Layout != null) tab3Layout.setOnClickListener(tabClickListener);
        if (tab4Layout != null) tab4Layout.setOnClickListener(tabClickListener);
        if (tab5Layout != null) tab5Layout.setOnClickListener(tabClickListener);
        if (tab6Layout != null) tab6Layout.setOnClickListener(tabClickListener);
        if (tab7Layout != null) tab7Layout.setOnClickListener(tabClickListener);
    }

    private void initTextProperty(TextView tabTitle, int index) {
        if (tabTitle == null) {
            return;
        }
        // Only the tab whose index equals mSelectedIndex gets the selected style.
        NewsfeedUtils.setTitleStyle(tabTitle, mSelectedIndex == index);
        tabTitle.setText(mStrTitle[index]);
    }

    /**
     * Moves the highlight only; the listener is not notified. Requires setTabInfo to have built
     * the tabs.
     */
    public void updateTitle(int index) {
        this.mSelectedIndex = index;
        for (int i = 0; i < mTabItemTitle.length; i++) {
            NewsfeedUtils.setTitleStyle(mTabItemTitle[i], this.mSelectedIndex == i);
        }
    }

    @Override
    protected void onTabClicked(int tabIndex) {
        // Guards against clicks that arrive before the tab views have been created.
        if (mTabItemTitle == null) {
            return;
        }

        // Styling follows tabIndex directly; in this class mSelectedIndex changes only through
        // updateTitle or setTabInfo.
        for (int i = 0; i < mTabItemTitle.length; i++) {
            NewsfeedUtils.setTitleStyle(mTabItemTitle[i], i == tabIndex);
        }

        if (mOnTabClickListener != null) {
            mOnTabClickListener.onTabClicked(tabIndex);
        }
    }

    /**
     * Returns null for an index outside the tabs instead of throwing, e.g. index 5 with three
     * tabs.
     */
    public TextView getTextViewByIndex(int index) {
        if (index < 0 || index >= mTabItemTitle.length) {
            return null;
        }
        return mTabItemTitle[index];
    }

    /**
     * tab制作框架格式
     * 
     * @param strTitle 字符串数组
     * @param Layout 外部框架文件
     * @param selectModel 选中的tab下标
     * @param onTabPageSelectable tab选择事件结果
     */
    @Override
    public void setTabInfo(String[] strTitle, int Layout, int selectModel, ITabPageOnSelectable onTabPageSelectable) {
        // The array is copied, so the caller changing its own array later won't change the titles
        // shown.
        mStrTitle = strTitle.clone();

        // Fewer than two or more than seven titles return early with nothing inflated, e.g. eight
        // titles, although mStrTitle has already been replaced.
        if (mStrTitle == null || mStrTitle.length < 2 || mStrTitle.length > 7) {
            return;
        }
        mOnTabPageSelectable = onTabPageSelectable;
        mSelectedIndex = selectModel;
        // Inflated without a parent and attached below so it fills mTabLayout.
        mTitleBarContentView = (ViewGroup) mInflater.inflate(Layout, null);
        // Must run after inflation, since it looks up the tab views inside mTitleBarContentView.
        onTabLayoutCreate();
        mTabLayout.addView(mTitleBarContentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        mTabLayout.invalidate();
        requestLayout();
    }

}
