/*
 * Hosts two sub-tabs behind a title-bar switcher: a list of the user's emotions and an emotion
 * store web view. Tapping a switcher label calls showSubTab. onTabSelected then animates the
 * switcher and shows the right-hand edit button only on the list tab. Edit mode lives in
 * isEditing, and every toggle copies it into the static EmotionDragListview.isEditStatus and into
 * MyLikeEmotionSkinFragment.updateLsDatas. Moving to the store tab always ends edit mode, and the
 * fragment opens on the store tab.
 */
package com.obvadex.renren.android.ui.emotion.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.fragment.BaseTabFragment;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;

public class EmotionSettingFragment extends BaseTabFragment implements View.OnClickListener {

    /**
     * Both indices stay -1 until onInitTabs stores the positions returned by addSubTab;
     * onTabSelected and onClick compare against them.
     */
    private int myThemeListFragmentIndex = -1;
    private int themeMarketFragmentIndex = -1;

    private TextView myThemeList;//"我的表情"按钮
    private TextView myThemeMarket;//"表情商城"按钮

    private View titleBarMidView;
    private View tabFlipItemView;

    private TextView titleBarRightBtn;
    private static final int RIGHT_BTN_ID = 1;

    private boolean isEditing = false;//是否在编辑状态中

    @Override
    protected void onInitTabs() {
        myThemeListFragmentIndex = addSubTab(com.obvadex.renren.android.ui.emotion.common.MyLikeEmotionSkinFragment.class, null, null);
        themeMarketFragmentIndex = addSubTab(com.obvadex.renren.android.ui.emotion.common.EmotionMarketWebViewFragment.class, null, null);
    }

    /**
     * Uses titleBarRightBtn, myThemeList and myThemeMarket, so getMiddleView and getRightView must
     * already have built the title bar before any tab is selected.
     */
    @Override
    protected void onTabSelected(int index) {
        super.onTabSelected(index);
        if (index == myThemeListFragmentIndex) {
            titleBarRightBtn.setVisibility(View.VISIBLE);
            startLeftTabSelectedAnimation(tabFlipItemView, myThemeList, myThemeMarket);
        } else if (index == themeMarketFragmentIndex) {
            titleBarRightBtn.setVisibility(View.GONE);
            startRightTabSelectedAnimation(tabFlipItemView, myThemeList, myThemeMarket);
        }
    }

    /*
     * 标题栏选项卡的View
     */
    @Override
    public View getMiddleView(Context context, ViewGroup mainBody) {
        // The title-bar views are inflated only on the first call and returned as they are
        // afterwards, so the labels, selection and listeners set here are not reapplied.
        if (titleBarMidView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            titleBarMidView = inflater.inflate(R.layout.vc_0_0_1_chat_main_titlebar_tabs, null);
            tabFlipItemView = titleBarMidView.findViewById(R.id.tab_flip_view);

            // ThemeManager绑定控件
            ThemeManager.getInstance().add(titleBarMidView, "setBackgroundDrawable", R.drawable.titlebar_tabs_background, Drawable.class);
            ThemeManager.getInstance().add(tabFlipItemView, "setBackgroundDrawable", R.drawable.selector_tab_item_background, Drawable.class);

            // The layout's ids are shared with another tab bar. Here the session slot becomes the
            // initially selected "我的表情" tab and the friends-list slot becomes the "表情商城" tab,
            // matching the ids tested in onClick.
            myThemeList = (TextView) titleBarMidView.findViewById(R.id.text_tab_chat_session);
            myThemeList.setSelected(true);
            myThemeList.setOnClickListener(this);
            myThemeList.setText("我的表情");

            myThemeMarket = (TextView) titleBarMidView.findViewById(R.id.text_tab_friends_list);
            myThemeMarket.setOnClickListener(this);
            myThemeMarket.setSelected(false);
            myThemeMarket.setText("表情商城");
        }
        return titleBarMidView;
    }

    /*
     * 标题栏右侧"编辑"按钮
     */
    @Override
    public View getRightView(Context context, ViewGroup mainBody) {
        //右上角"编辑"按钮
        if (titleBarRightBtn == null) {
            // The label follows the current isEditing value, so a button built while editing
            // starts as "完成".
            String text;
            if (isEditing) {
                text = "完成";
                titleBarRightBtn = TitleBarUtils.getRightTextView(context, "完成");
            } else {
                text = "编辑";
            }
            titleBarRightBtn = TitleBarUtils.getRightTextView(context, text);
            titleBarRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips isEditing and pushes the new value to both the drag list's
                    // static flag and the list fragment before relabelling the button.
                    if (isEditing) {
                        isEditing = false;
                        EmotionDragListview.isEditStatus = isEditing;
                        MyLikeEmotionSkinFragment.updateLsDatas(isEditing);
                        titleBarRightBtn.setText("编辑");
                    } else {
                        isEditing = true;
                        EmotionDragListview.isEditStatus = isEditing;
                        MyLikeEmotionSkinFragment.updateLsDatas(isEditing);
                        titleBarRightBtn.setText("完成");
                    }
                }
            });
        }
        return titleBarRightBtn;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Edit mode in the drag list is cleared each time the view is created, and the store tab
        // is shown first rather than the list.
        EmotionDragListview.isEditStatus = false;
        showSubTab(themeMarketFragmentIndex);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.text_tab_chat_session:
                showSubTab(myThemeListFragmentIndex);
                break;
            // Switching to the store while editing first turns edit mode off everywhere it is
            // mirrored, so the list sees it off when the user comes back.
            case R.id.text_tab_friends_list:
                if (isEditing) {
                    isEditing = false;
                    titleBarRightBtn.setText("编辑");
                    EmotionDragListview.isEditStatus = isEditing;
                    MyLikeEmotionSkinFragment.updateLsDatas(isEditing);
                }
                showSubTab(themeMarketFragmentIndex);
                break;
        }

    }

}
