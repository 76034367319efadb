/*
 * Three-tab title bar built on TitlebarWithTabLayout. When the base class calls onTabLayoutCreate,
 * it looks up three tab layouts and labels inside mTitleBarContentView, fills the labels from
 * mStrTitle, styles the one matching mSelectedIndex, and attaches the inherited tabClickListener
 * to each layout. onTabClicked restyles every label and forwards the index to the
 * OnTabClickListener. updateTitle restyles and stores the index without notifying anyone. Selected
 * and normal labels share the same 18 sp size and differ only in text colour.
 */
package com.obvadex.renren.android.newsfeed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.view.titlebarIndicator.TitlebarWithTabLayout;

public class BaseTitlebarThreeTabLayout extends TitlebarWithTabLayout {

    private static final int COLOR_TITLE_SELECTED = -13262105;
    private static final int COLOR_TITLE_NORMAL = -14145496;
    private static final int SIZE_TITLE_TEXT_SELECTED_SP = 18;
    private static final int SIZE_TITLE_TEXT_NORMAL_SP = 18;

    /**
     * Labels indexed by tab position. Its length follows mStrTitle rather than the three views, so
     * with five titles the entries at 3 and 4 stay null and setTitleStyle skips them.
     */
    private TextView[] mTabItemTitle;
    private RelativeLayout tab1Layout;
    private RelativeLayout tab2Layout;
    private RelativeLayout tab3Layout;
    private TextView tab1Text;
    private TextView tab2Text;
    private TextView tab3Text;

    protected OnTabClickListener mOnTabClickListener;

    public BaseTitlebarThreeTabLayout(Context context) {
        super(context);
    }

    public BaseTitlebarThreeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTitlebarThreeTabLayout(Context context, AttributeSet attrs, int defStyle) {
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
        tab1Text = (TextView) mTitleBarContentView.findViewById(R.id.title_bar_tab_text_1);
        tab2Text = (TextView) mTitleBarContentView.findViewById(R.id.title_bar_tab_text_2);
        tab3Text = (TextView) mTitleBarContentView.findViewById(R.id.title_bar_tab_text_3);

        // mStrTitle must hold at least three entries whenever a label view exists, because
        // initTextProperty reads mStrTitle[index] without a bounds check.
        initTextProperty(tab1Text, 0);
        initTextProperty(tab2Text, 1);
        initTextProperty(tab3Text, 2);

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
        }
        bindEvent();
    }

    /**
     * Each layout is tagged with its tab index, 0 to 2, and all three share the single inherited
     * listener.
     */
    private void bindEvent() {
        tab1Layout.setTag(0);
        tab2Layout.setTag(1);
        tab3Layout.setTag(2);
        tab1Layout.setOnClickListener(tabClickListener);
        tab2Layout.setOnClickListener(tabClickListener);
        tab3Layout.setOnClickListener(tabClickListener);
    }

    private void initTextProperty(TextView textView, int index) {
        if (textView == null) {
            return;
        }
        // With mSelectedIndex 1, only tab2Text gets the selected colour and the other labels get
        // the normal one.
        setTitleStyle(textView, mSelectedIndex == index);
        textView.setText(mStrTitle[index]);
    }

    /**
     * Static, so any caller can apply the same selected or normal look to a TextView. A null view
     * is ignored.
     */
    public static void setTitleStyle(TextView textView, boolean isSelected) {
        if (textView == null) {
            return;
        }
        if (isSelected) {
            textView.setTextColor(COLOR_TITLE_SELECTED);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    SIZE_TITLE_TEXT_SELECTED_SP);
        } else {
            textView.setTextColor(COLOR_TITLE_NORMAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_TITLE_TEXT_NORMAL_SP);
        }
    }

    /**
     * Resolves a colour resource id through the application context, so no view or activity is
     * needed.
     */
    public static int getColor(int colorId) {
        return RenrenApplication.getContext().getResources().getColor(colorId);
    }

    /**
     * Programmatic selection: the index is stored but the listener is never called. mTabItemTitle
     * is not null-checked here, so this must follow onTabLayoutCreate.
     */
    public void updateTitle(int index) {
        mSelectedIndex = index;
        for (int i = 0; i < mTabItemTitle.length; i++) {
            setTitleStyle(mTabItemTitle[i], mSelectedIndex == i);
        }
    }

    @Override
    protected void onTabClicked(int index) {
        // Before onTabLayoutCreate has built the array, a click is ignored and the listener is not
        // told.
        if (mTabItemTitle == null) {
            return;
        }
        for (int i = 0; i < mTabItemTitle.length; i++) {
            // The clicked index is used for styling only; mSelectedIndex is not updated in this
            // method.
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
        // Returns null for an index out of range or for a slot left unfilled; for example, index 3
        // with three titles gives null. The array must already exist.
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
