/*
 * Hosts three child pages for one essay (comments, likes, forwards) in a ViewPager linked to a tab
 * strip, all built from the essay bean passed in the arguments. initData reads the bean and only
 * then builds tabs, child fragments and the adapter. Later count updates relabel the tabs with a
 * smaller parenthesised number, and the comment count also decides whether the sort bar shows.
 * Fold callbacks switch the indicator, the rounded background, the top margin and the bottom
 * padding. Comment input, activity results and refresh requests are passed on to the child
 * fragments.
 */
package com.obvadex.renren.android.group.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.listeners.PopupMenuItemClickListener;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.listeners.CommonCallback;
import com.obvadex.renren.android.feed.view.InputView;
import com.obvadex.renren.android.feed.view.WhitePopupMenuWindow;
import com.obvadex.renren.android.group.activitys.EssayDetailActivity;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.bean.GroupSyncParam;
import com.obvadex.renren.android.group.views.VerticalDragFrameLayout;
import com.obvadex.renren.android.lib.base.fragments.BaseFragment;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.SystemTabLayout;

import java.util.ArrayList;
import java.util.List;

public class EssayVerticalDragFragment extends BaseFragment implements VerticalDragFrameLayout.OnFoldListener, InputView.InputResultListener {

    @BindView(R.id.view_essay_detail_drag_layout)
    View contentLayout;
    @BindView(R.id.view_essay_detail_drag_indicator)
    View viewIndicator;
    @BindView(R.id.essay_detail_tab_layout)
    SystemTabLayout essayDetailTabLayout;
    @BindView(R.id.vp_essay_detail)
    ViewPager vpEssayDetail;
    @BindView(R.id.layout_essay_comment_title)
    View layoutSortTitle;
    @BindView(R.id.tv_essay_detail_comment_sort)
    TextView tvCommentSort;

    /**
     * Labels in page order, so index 0, 1 and 2 match adapter positions; they are also the plain
     * text a tab falls back to when its count is zero.
     */
    private final List<String> tabTitles = new ArrayList<>();
    private EssayBean essayBean;
    private EssayCommentFragment commentFragment;
    private EssayLikeListFragment likeFragment;
    private EssayShareListFragment shareFragment;

    /**
     * Two sort labels; the click handler maps index 0 to sort type 2 and index 1 to sort type 1.
     */
    private List<CharSequence> sortTabs = new ArrayList<>(2);
    /**
     * Last value given to updateCommentCount; onPageSelected reads it to decide whether the sort
     * bar is shown.
     */
    private int commentCount;
    /**
     * Called with null on every attach, but only if it was set before onAttach runs.
     */
    private CommonCallback commonCallback;
    /**
     * Handed to the comment fragment only when initView creates it, so setSyncParam must come
     * before initData to have any effect.
     */
    private GroupSyncParam syncParam;

    @Override
    public void initData(Bundle bundle) {
        showLayoutStatus(1);
        essayBean = bundle.getParcelable("param_essay_bean");
        // Without an essay no tabs exist, so the count updates below find a tab count of 0 and
        // leave the labels alone.
        if (essayBean != null) {
            initView();
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_essay_drag_layout;
    }

    private void initView() {
        tabTitles.add("评论");
        tabTitles.add("点赞");
        tabTitles.add("转发");

        sortTabs.add("按热度");
        sortTabs.add("按时间");

        for (String tabTitle : tabTitles) {
            essayDetailTabLayout.addTab(essayDetailTabLayout.newTab().setText(tabTitle));
        }
        // Children are created only when not already held, so existing instances are reused.
        if (commentFragment == null) {
            commentFragment = EssayCommentFragment.getInstance(essayBean);
            commentFragment.bindFeedSyncParams(syncParam);
        }
        if (likeFragment == null) {
            likeFragment = EssayLikeListFragment.getInstance(essayBean.id, essayBean.getGroupBean().id);
        }
        if (shareFragment == null) {
            shareFragment = EssayShareListFragment.getInstance(essayBean.id, essayBean.getGroupBean().id);
        }
        // There are only three pages, so a limit of 3 keeps every page attached while swiping.
        vpEssayDetail.setOffscreenPageLimit(3);
        // The adapter hands back the held instances rather than new ones, and any position above 1
        // gets the forward list.
        vpEssayDetail.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return commentFragment;
                } else if (position == 1) {
                    return likeFragment;
                } else {
                    return shareFragment;
                }
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        essayDetailTabLayout.setupWithViewPager(vpEssayDetail);

        vpEssayDetail.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected child's scrollToTop result tells the host activity whether it may
                // scroll; outside EssayDetailActivity nothing happens.
                EssayDetailActivity essayDetailActivity = getEssayDetailActivity();
                if (essayDetailActivity == null) {
                    return;
                }
                if (position == 0) {
                    essayDetailActivity.setCanScroll(commentFragment.scrollToTop());
                } else if (position == 1) {
                    essayDetailActivity.setCanScroll(likeFragment.scrollToTop());
                } else {
                    essayDetailActivity.setCanScroll(shareFragment.scrollToTop());
                }
                // The sort bar shows only on the comment page when there is at least one comment,
                // the same rule updateCommentCount applies.
                if (commentCount > 0 && position == 0) {
                    layoutSortTitle.setVisibility(View.VISIBLE);
                } else {
                    layoutSortTitle.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tvCommentSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Preselects the menu row: current sort type 2 maps to row 0, any other type to
                // row 1.
                bundle.putInt("select_position", commentFragment.getCurrentSortType() == 2 ? 0 : 1);
                WhitePopupMenuWindow menuWindow = new WhitePopupMenuWindow(v.getContext(), sortTabs, bundle);
                menuWindow.showAsDropDown(v, 0, 0);
                menuWindow.setItemClickListener(new PopupMenuItemClickListener() {
                    @Override
                    public void onClick(CharSequence menuName) {
                        // The index of the clicked label picks the sort type: 0 gives type 2, and
                        // any other result, including -1 for an unknown label, gives type 1.
                        int index = sortTabs.indexOf(menuName);
                        tvCommentSort.setText(menuName);
                        commentFragment.changeSort(index == 0 ? 2 : 1);
                    }
                });
            }
        });
        // Deferred to a later pass of the UI thread, so the initial like and forward labels are
        // set after the tab and pager setup above has finished.
        vpEssayDetail.post(new Runnable() {
            @Override
            public void run() {
                if (vpEssayDetail != null) {
                    vpEssayDetail.removeCallbacks(this);
                }
                // The bean's own counts seed the like and forward tab labels.
                updateLikeCount(essayBean.like_count);
                updateShareCount(essayBean.forward_count);
            }
        });
    }

    @Override
    public void onRefreshViewData() {
        // Each child that exists reloads its own list.
        super.onRefreshViewData();
        if (commentFragment != null) {
            commentFragment.onRefresh();
        }
        if (likeFragment != null) {
            likeFragment.onRefresh();
        }
        if (shareFragment != null) {
            shareFragment.onRefresh();
        }
    }

    /**
     * Returns null when the host is not EssayDetailActivity, so callers must check the result.
     */
    public EssayDetailActivity getEssayDetailActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof EssayDetailActivity) {
            return (EssayDetailActivity) activity;
        }
        return null;
    }

    public View getTitleLayout() {
        return essayDetailTabLayout;
    }

    /**
     * Stores the count, then relabels tab 0. For count 12 the text becomes "评论(" plus the
     * formatted count plus ")", and a count of 0 or less restores the plain label.
     */
    public void updateCommentCount(int count) {
        commentCount = count;
        if (essayDetailTabLayout.getTabCount() > 0) {
            SystemTabLayout.Tab tabAt = essayDetailTabLayout.getTabAt(0);
            if (tabAt != null) {
                if (count > 0) {
                    SpannableString spannableString = new SpannableString("评论(" + Methods.getCommentCount(count) + ")");
                    // The label is two characters long (indices 0 and 1), so a span from index 2
                    // to the end shrinks only the bracketed number, to 0.7 of the normal size.
                    spannableString.setSpan(new RelativeSizeSpan(0.7f), 2, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tabAt.setText(spannableString);
                } else {
                    tabAt.setText(tabTitles.get(0));
                }
            }
        }
        // Checked again here so the sort bar follows the new count even when no page change
        // happens.
        if (count > 0 && vpEssayDetail.getCurrentItem() == 0) {
            layoutSortTitle.setVisibility(View.VISIBLE);
        } else {
            layoutSortTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Same relabelling as updateCommentCount, for tab 1; nothing is stored and the sort bar is not
     * touched.
     */
    public void updateLikeCount(int count) {
        if (essayDetailTabLayout.getTabCount() > 1) {
            SystemTabLayout.Tab tabAt = essayDetailTabLayout.getTabAt(1);
            if (tabAt != null) {
                if (count > 0) {
                    SpannableString spannableString = new SpannableString("点赞(" + Methods.getCommentCount(count) + ")");
                    spannableString.setSpan(new RelativeSizeSpan(0.7f), 2, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tabAt.setText(spannableString);
                } else {
                    tabAt.setText(tabTitles.get(1));
                }
            }
        }
    }

    /**
     * Same relabelling for tab 2, the forward tab.
     */
    public void updateShareCount(int count) {
        if (essayDetailTabLayout.getTabCount() > 2) {
            SystemTabLayout.Tab tabAt = essayDetailTabLayout.getTabAt(2);
            if (tabAt != null) {
                if (count > 0) {
                    SpannableString spannableString = new SpannableString("转发(" + Methods.getCommentCount(count) + ")");
                    spannableString.setSpan(new RelativeSizeSpan(0.7f), 2, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tabAt.setText(spannableString);
                } else {
                    tabAt.setText(tabTitles.get(2));
                }
            }
        }
    }

    /**
     * Folded shows the indicator, a rounded top background, a 10dp top margin and 60dp of bottom
     * padding on the pager; unfolded clears all of these. It returns early while views are
     * unbound.
     */
    public void setFoldModel(boolean isFold) {
        if (contentLayout == null) {
            return;
        }
        viewIndicator.setVisibility(isFold ? View.VISIBLE : View.GONE);
        contentLayout.setBackgroundResource(isFold ? R.drawable.common_shape_white_top_radius_10 : R.color.white);
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        // The margin is changed only when the parent's layout params support margins.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) layoutParams;
            if (isFold) {
                layoutParams1.topMargin = DisplayUtil.dip2px(10);
            } else {
                layoutParams1.topMargin = DisplayUtil.dip2px(0);
            }
            contentLayout.setLayoutParams(layoutParams1);
        }
        if (isFold) {
            vpEssayDetail.setPadding(0, 0, 0, DisplayUtil.dip2px(60));
        } else {
            vpEssayDetail.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void updateFoldScale(float currentScale) {
        // Ignored unless in folded mode, which is when the indicator is visible. A scale of
        // exactly 1 gives the plain white background, and any other scale keeps the rounded
        // corners.
        if (contentLayout == null || viewIndicator.getVisibility() == View.GONE) {
            return;
        }
        if (currentScale == 1) {
            contentLayout.setBackgroundResource(R.color.white);
        } else {
            contentLayout.setBackgroundResource(R.drawable.common_shape_white_top_radius_10);
        }
    }

    public void showCommentList() {
        // Jumps to the comment page without a scroll animation.
        vpEssayDetail.setCurrentItem(0, false);
    }

    /**
     * Submitted input goes only to the comment list.
     */
    @Override
    public void inputResult(CommentItemBean referComment, String content, String images) {
        if (commentFragment != null) {
            commentFragment.inputResult(referComment, content, images);
        }
    }

    @Override
    public void inputStatus(boolean isShow) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (commonCallback != null) {
            commonCallback.callback(null);
        }
    }

    public void setOnAttachCallback(CommonCallback commonCallback) {
        this.commonCallback = commonCallback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (commentFragment != null) {
            commentFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (shareFragment != null) {
            shareFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stores the essay under the key initData reads back.
     */
    public static EssayVerticalDragFragment getInstance(EssayBean essayBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("param_essay_bean", essayBean);
        EssayVerticalDragFragment commentFragment = new EssayVerticalDragFragment();
        commentFragment.setArguments(bundle);
        return commentFragment;
    }

    public void setSyncParam(GroupSyncParam syncParam) {
        this.syncParam = syncParam;
    }

}
