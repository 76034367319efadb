/*
 * Four-tab title bar built on TitlebarWithTabLayout, used in the news feed. onTabLayoutCreate
 * looks up four tab layouts and labels inside mTitleBarContentView, fills them from mStrTitle, and
 * attaches the inherited tabClickListener to each layout. The look of each label is left to
 * NewsfeedUtils.setTitleStyle, which receives only the view and whether it is selected.
 * onTabClicked restyles and forwards the index to the OnTabClickListener, while updateTitle
 * restyles and stores the index silently.
 */
package com.obvadex.renren.android.newsfeed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.view.titlebarIndicator.TitlebarWithTabLayout;

public class NewsfeedTitlebarTabLayout extends TitlebarWithTabLayout {

    /**
     * Labels indexed by tab position and sized from mStrTitle rather than the four views, so with
     * three titles tab4Text is left out of this array.
     */
    private TextView[] mTabItemTitle;
    private RelativeLayout tab1Layout;
    private RelativeLayout tab2Layout;
    private RelativeLayout tab3Layout;
    private RelativeLayout tab4Layout;
    private TextView tab1Text;
    private TextView tab2Text;
    private TextView tab3Text;
    private TextView tab4Text;

    protected OnTabClickListener mOnTabClickListener;

    public NewsfeedTitlebarTabLayout(Context context) {
        super(context);
    }

    public NewsfeedTitlebarTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsfeedTitlebarTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    @Override
    protected void onTabLayoutCreate() {
        tab1Layout = (RelativeLayout) mTitleBarContentView
                .findViewById(R.id.title_bar_tab_layout_1);
        tab2Layout = (RelativeLayout) mTitleBarContentView
                .findViewById(R.id.title_bar_tab_layout_2);
        tab3Layout = (RelativeLayout) mTitleBarContentView.findViewById(R.id.title_bar_tab_layout_3);
        tab4Layout = (RelativeLayout) mTitleBarContentView.findViewById(R.id.title_bar_tab_layout_4);
        tab1Text = (TextView) mTitleBarContentView.findViewById(R.id.title_bar_tab_text_1);
        tab2Text = (TextView) mTitleBarContentView.findViewById(R.id.title_bar_tab_text_2);
        tab3Text = (TextView) mTitleBarContentView.findViewById(R.id.title_bar_tab_text_3);
        tab4Text = (TextView) mTitleBarContentView.findViewById(R.id.title_bar_tab_text_4);

        // Each existing label view needs a matching mStrTitle entry, because initTextProperty
        // reads mStrTitle[index] without a bounds check. Four views with three titles would fail
        // at index 3.
        initTextProperty(tab1Text, 0);
        initTextProperty(tab2Text, 1);
        initTextProperty(tab3Text, 2);
        initTextProperty(tab4Text, 3);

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
        }
        bindEvent();
    }

    /**
     * Layouts are tagged 0 to 3 and share one inherited listener, so the tag identifies the tab.
     */
    private void bindEvent() {
        tab1Layout.setTag(0);
        tab2Layout.setTag(1);
        tab3Layout.setTag(2);
        tab4Layout.setTag(3);
        tab1Layout.setOnClickListener(tabClickListener);
        tab2Layout.setOnClickListener(tabClickListener);
        tab3Layout.setOnClickListener(tabClickListener);
        tab4Layout.setOnClickListener(tabClickListener);
    }

    private void initTextProperty(TextView textView, int index) {
        if (textView == null) {
            return;
        }
        // With mSelectedIndex 2, only tab3Text is passed true.
        NewsfeedUtils.setTitleStyle(textView, mSelectedIndex == index);
        textView.setText(mStrTitle[index]);
    }

    /**
     * Sets the selection from code without calling the listener. The array is not null-checked, so
     * onTabLayoutCreate must have run.
     */
    public void updateTitle(int index) {
        mSelectedIndex = index;
        for (int i = 0; i < mTabItemTitle.length; i++) {
            NewsfeedUtils.setTitleStyle(mTabItemTitle[i], mSelectedIndex == i);
        }
    }

    @Override
    protected void onTabClicked(int index) {
        // Clicks before the array exists are ignored and not forwarded.
        if (mTabItemTitle == null) {
            return;
        }
        for (int i = 0; i < mTabItemTitle.length; i++) {
            // Only the styling follows the click; this method does not write mSelectedIndex.
            NewsfeedUtils.setTitleStyle(mTabItemTitle[i], i == index);
        }
        if (mOnTabClickListener != null) {
            mOnTabClickListener.onTabClicked(index);
        }
    }

    /**
     * 根据索引获取TextView对象
     *
     * @param index TextView在容器中的索引
     * @return 返回TextView对象
     */
    public TextView getTextViewByIndex(int index) {
        // Gives null for an index outside the array or for a slot with no view. The array itself
        // must already be built.
        if (index >= 0 && index < mTabItemTitle.length) {
            return mTabItemTitle[index];
        }
        return null;
    }


    public interface OnTabClickListener {

        /**
         * 标题栏(页签)点击事件，可根据index参数进行相应ui处理或其他操作
         *
         * @param index 页签索引
         */
        public void onTabClicked(int index);

    }

}
