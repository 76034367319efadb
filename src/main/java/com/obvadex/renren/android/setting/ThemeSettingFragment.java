/*
 * Hosts two sub-tabs, the user's liked emotion skins and a skin market, inside a tab fragment
 * whose title bar it builds itself. The middle view is a two-label tab switcher, and the right
 * view is an edit/done toggle that drives the skin list's adapter. Tab positions returned by
 * addSubTab are stored and then compared in onTabSelected and onClick, so the title bar and the
 * visible sub-tab stay in step. Between onCreate and onDestroy the fragment is registered with
 * ThemeManager, so onResetTheme can re-apply the themed backgrounds to the title-bar views it has
 * kept.
 */
package com.obvadex.renren.android.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.AdBarManager;
import com.obvadex.renren.android.ui.base.fragment.BaseTabFragment;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.emotion.common.MyLikeEmotionSkinFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;

/**
 * @Title: ThemeSettingFragment.java
 * @Desc: 主题设置Fragment 包含两个子TAB, T1:myThemeListFragment, T2:themeMarketFragment
 */
public class ThemeSettingFragment extends BaseTabFragment implements View.OnClickListener, ThemeManager.IThemeReFreshListener {

    private static final int RIGHT_BTN_ID = 1;
    /**
     * Both indices stay -1 until onInitTabs runs. No real tab position is -1, so until then
     * onTabSelected matches neither branch.
     */
    private int myThemeListFragmentIndex;
    private int themeMarketFragmentIndex;

    private View tabFlipItemView;
    private TextView myThemeList;
    private TextView myThemeMarket;
    /**
     * Tracks whether the skin list adapter is in edit mode. The right button flips it on each
     * click, and it also picks that button's label when the button is first built.
     */
    private boolean isEditing;

    private TextView titleBarRightBtn;
    private View titleBarMidView;
    private View titleBarView;

    public ThemeSettingFragment() {
        myThemeListFragmentIndex = -1;
        themeMarketFragmentIndex = -1;
        isEditing = false;
    }

    /**
     * The order of the addSubTab calls fixes the tab positions; the returned positions are kept so
     * later code never hard-codes 0 or 1.
     */
    @Override
    protected void onInitTabs() {
        // 添加My theme list sub-tab(子TAB 1)
        myThemeListFragmentIndex = addSubTab(MyLikeEmotionSkinFragment.class, null, null);

        // 添加 Theme Market sub-tab(子TAB 2)
        themeMarketFragmentIndex = addSubTab(ThemeMarketFragment.class, null, null);
    }

    @Override
    protected void onTabSelected(int position) {
        super.onTabSelected(position);
        // The right button is visible only on the skin-list tab. That visibility rule is what lets
        // its click handler cast the current sub-fragment to MyLikeEmotionSkinFragment. The flip
        // view then slides toward the label of the chosen tab.
        if (position == myThemeListFragmentIndex) {
            titleBarRightBtn.setVisibility(View.VISIBLE);
            startLeftTabSelectedAnimation(tabFlipItemView, myThemeList, myThemeMarket);
        } else if (position == themeMarketFragmentIndex) {
            titleBarRightBtn.setVisibility(View.GONE);
            startRightTabSelectedAnimation(tabFlipItemView, myThemeList, myThemeMarket);
        }
    }

    /**
     * Inflates the tab switcher only once and caches it. Later calls return the same view, so the
     * click listeners and ThemeManager bindings are not added twice. The layout is reused from
     * another screen, and its two labels are relabelled here as the skin list and the skin store.
     */
    @Override
    public View getMiddleView(Context context, ViewGroup titleBarView) {
        if (titleBarMidView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            titleBarMidView = inflater.inflate(R.layout.vc_0_0_1_chat_main_titlebar_tabs, null);
            tabFlipItemView = titleBarMidView.findViewById(R.id.tab_flip_view);
            // Registers each view with ThemeManager by naming the setter to call, the drawable
            // resource and its parameter type, so the theme's version of the drawable is used for
            // the background.
            ThemeManager.getInstance().add(titleBarMidView, "setBackgroundDrawable", R.drawable.titlebar_tabs_background, Drawable.class);
            ThemeManager.getInstance().add(tabFlipItemView, "setBackgroundDrawable", R.drawable.selector_tab_item_background, Drawable.class);
            //  我的皮肤列表TAB
            myThemeList = (TextView) titleBarMidView.findViewById(R.id.text_tab_chat_session);
            // The store label starts selected and the list label does not, matching the market tab
            // that onViewCreated opens first.
            myThemeList.setSelected(false);
            myThemeList.setOnClickListener(this);
            myThemeList.setText("我的皮肤");

            myThemeMarket = (TextView) titleBarMidView.findViewById(R.id.text_tab_friends_list);
            myThemeMarket.setOnClickListener(this);
            myThemeMarket.setSelected(true);
            myThemeMarket.setText("皮肤商店");
        }
        return titleBarMidView;
    }//end of getMiddleView(Context context, ViewGroup titleBarView)

    @Override
    public View getRightView(Context context, ViewGroup titleBarView) {
        // Built once. The label is taken from isEditing at creation, and after that only the click
        // handler changes it.
        if (titleBarRightBtn == null) {
            String rightBtnText;
            if (isEditing) {
                rightBtnText = "完成";
                titleBarRightBtn = TitleBarUtils.getRightTextView(context, "完成");
            } else {
                rightBtnText = "编辑";
            }
            titleBarRightBtn = TitleBarUtils.getRightTextView(context, rightBtnText);
            // Each click calls onEditDone or onEdit on the current skin list's adapter, flips
            // isEditing, and swaps the label between Edit and Done, so the label always names the
            // next action.
            titleBarRightBtn.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (isEditing) {
                                                            ((MyLikeEmotionSkinFragment) getCurrentSubFragment()).mSkinListAdapter.onEditDone();
                                                            isEditing = false;
                                                            titleBarRightBtn.setText("编辑");
                                                        } else {
                                                            ((MyLikeEmotionSkinFragment) getCurrentSubFragment()).mSkinListAdapter.onEdit();
                                                            isEditing = true;
                                                            titleBarRightBtn.setText("完成");
                                                        }
                                                    }
                                                }
            );
        }
        return titleBarRightBtn;
    }//end of getRightView(Context context, ViewGroup titleBarView)

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unRegisterResetListener in onDestroy, so theme resets
        // reach this fragment only while it exists.
        ThemeManager.getInstance().registerResetListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().unRegisterResetListener(this);
    }

    @Override
    public void postTitleBar(ViewGroup titleBarView) {
        // Keeps the whole title bar so onResetTheme can re-skin its background, not just the tab
        // views.
        this.titleBarView = titleBarView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The market sub-tab is the one shown when the view is created.
        if (AdBarManager.mBannerJumpType == AdBarManager.BANNER_JUMP_SKIN_SINGLE
                || AdBarManager.mBannerJumpType == AdBarManager.BANNER_JUMP_SKIN_MARKET) {
            showSubTab(themeMarketFragmentIndex);
        } else {
            showSubTab(themeMarketFragmentIndex);
        }
    }


    @Override
    public void onClick(View v) {
        // Maps each title-bar label to its stored sub-tab position; the ids come from the reused
        // layout.
        switch (v.getId()) {
            case R.id.text_tab_chat_session:
                showSubTab(myThemeListFragmentIndex);
                break;

            case R.id.text_tab_friends_list:
                showSubTab(themeMarketFragmentIndex);
                break;
        }
    }


    /**
     * 皮肤更换时刷新titlebar 背景图
     */
    @Override
    public void onResetTheme() {
        // Each view is null-checked because a theme reset can arrive before the title bar or its
        // middle view has been built. The current drawables are bound again and then
        // refreshTitlebar redraws the bar.
        if (titleBarView != null) {
            Log.d("Jordan::ThemeSettingFragment", "强制更新 “皮肤/皮肤列表” 界面的TitleBar背景");
            ThemeManager.getInstance().add(titleBarView, "setBackgroundDrawable", R.drawable.common_bg_topbar, Drawable.class);
        }
        if (titleBarMidView != null) {
            ThemeManager.getInstance().add(titleBarMidView, "setBackgroundDrawable", R.drawable.titlebar_tabs_background, Drawable.class);
        }
        if (tabFlipItemView != null) {
            ThemeManager.getInstance().add(tabFlipItemView, "setBackgroundDrawable", R.drawable.selector_tab_item_background, Drawable.class);
        }
        refreshTitlebar();
    }
}
