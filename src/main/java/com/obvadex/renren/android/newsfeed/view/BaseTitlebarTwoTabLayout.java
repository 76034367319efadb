/*
 * Two-tab title bar built on TitlebarWithTabLayout. onTabLayoutCreate looks up two tab layouts and
 * labels inside mTitleBarContentView, fills them from mStrTitle, marks the one matching
 * mSelectedIndex, and attaches the inherited tabClickListener. Clicks reach onTabClicked, which
 * restyles both labels and forwards the index to the OnTabClickListener. updateTitle restyles and
 * stores the index without a callback. The selected label is shown bold and larger, and both
 * states use the same colour resource.
 */
package com.obvadex.renren.android.newsfeed.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.view.titlebarIndicator.TitlebarWithTabLayout;

public class BaseTitlebarTwoTabLayout extends TitlebarWithTabLayout {

    private static final int COLOR_TITLE_SELECTED = -13262105;
    private static final int COLOR_TITLE_NORMAL = -14145496;
    private static final int SIZE_TITLE_TEXT_SELECTED_SP = 23;
    private static final int SIZE_TITLE_TEXT_NORMAL_SP = 15;

    /**
     * Labels indexed by tab position and sized from mStrTitle. Entries past index 1 stay null,
     * which setTitleStyle tolerates.
     */
    private TextView[] mTabItemTitle;
    private RelativeLayout tab1Layout;
    private RelativeLayout tab2Layout;
    private TextView tab1Text;
    private TextView tab2Text;

    protected OnTabClickListener mOnTabClickListener;
    /** True when the bar sits on the visitor home page (set after the tabs are created). */
    protected boolean mIsVisitorPage;

    public BaseTitlebarTwoTabLayout(Context context) {
        super(context);
    }

    public BaseTitlebarTwoTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTitlebarTwoTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stores the flag; no method shown here reads it.
     */
    public void setmIsVisitorPage(boolean isVisitorPage) {
        mIsVisitorPage = isVisitorPage;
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
        tab1Text = (TextView) mTitleBarContentView.findViewById(R.id.title_bar_tab_text_1);
        tab2Text = (TextView) mTitleBarContentView.findViewById(R.id.title_bar_tab_text_2);

        // mStrTitle needs at least two entries whenever these label views exist, because
        // initTextProperty indexes it directly.
        initTextProperty(tab1Text, 0);
        initTextProperty(tab2Text, 1);

        mTabItemTitle = new TextView[mStrTitle.length];

        for (int i = 0; i < mTabItemTitle.length; i++) {
            if (i == 0) {
                mTabItemTitle[i] = tab1Text;
            }
            if (i == 1) {
                mTabItemTitle[i] = tab2Text;
            }
        }
        bindEvent();
    }

    /**
     * Tags 0 and 1 identify the layouts, which share one inherited click listener.
     */
    private void bindEvent() {
        tab1Layout.setTag(0);
        tab2Layout.setTag(1);
        tab1Layout.setOnClickListener(tabClickListener);
        tab2Layout.setOnClickListener(tabClickListener);
    }

    private void initTextProperty(TextView textView, int index) {
        if (textView == null) {
            return;
        }
        // With mSelectedIndex 0, tab1Text becomes bold at 23 sp and tab2Text stays normal at 15
        // sp.
        setTitleStyle(textView, mSelectedIndex == index);
        textView.setText(mStrTitle[index]);
    }

    /**
     * The colour is read from R.color.c_333333 in both branches, so selection is shown only by the
     * bold typeface and the 23 sp versus 15 sp size. The COLOR_TITLE constants play no part in
     * this method. A null view is ignored.
     */
    public static void setTitleStyle(TextView textView, boolean isSelected) {
        if (textView == null) {
            return;
        }
        if (isSelected) {
            textView.setTextColor(getColor(R.color.c_333333));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    SIZE_TITLE_TEXT_SELECTED_SP);
        } else {
            textView.setTextColor(getColor(R.color.c_333333));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_TITLE_TEXT_NORMAL_SP);
        }
    }

    /**
     * Looks up a colour resource through the application context, which lets the static
     * setTitleStyle call it without a view.
     */
    public static int getColor(int colorId) {
        return RenrenApplication.getContext().getResources().getColor(colorId);
    }

    /**
     * Changes the highlighted tab from code without calling the listener. This needs
     * onTabLayoutCreate to have run first, since the array is not null-checked here.
     */
    public void updateTitle(int index) {
        mSelectedIndex = index;
        for (int i = 0; i < mTabItemTitle.length; i++) {
            setTitleStyle(mTabItemTitle[i], mSelectedIndex == i);
        }
    }

    @Override
    protected void onTabClicked(int index) {
        // A click that arrives before the tabs are built is dropped, and the listener is not told.
        if (mTabItemTitle == null) {
            return;
        }
        for (int i = 0; i < mTabItemTitle.length; i++) {
            // Styling follows the clicked index; mSelectedIndex is left as it was in this method.
            setTitleStyle(mTabItemTitle[i], i == index);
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
        // An index outside 0 to length-1, or a slot with no view, gives null. The array must
        // already be built.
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
