/*
 * Shows one group's detail screen: a collapsing header with the group's icon, name, member count,
 * intro, ban notice and join button, a block of up to four pinned posts, a tag cloud of hot
 * topics, and a tabbed pager of post-list fragments. The presenter loads data and pushes it back
 * through the view callbacks bindGroupInfo, initTabs, initGroupTopListData2View and
 * initGroupTopicListData2View. A pull on the header runs onRefresh, which reloads through the
 * presenter and the visible fragment. The two list callbacks measure how much their blocks grew or
 * shrank and set isFirst. A delayed task then resizes the app bar by that amount. On finish the
 * presenter's sync data is always returned to the caller under RESULT_CODE.
 */
package com.obvadex.renren.android.group.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.SpringBehavior;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.campuslibrary.utils.AnimationUtils;
import com.obvadex.renren.android.common.config.IsRelase;
import com.obvadex.renren.android.common.listeners.PageChangeListenerImpl;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.feed.activity.TopicDetailActivity;
import com.obvadex.renren.android.group.adapters.GroupDetailsTagListAdapter;
import com.obvadex.renren.android.group.bean.GroupBean;
import com.obvadex.renren.android.group.bean.GroupListTabBean;
import com.obvadex.renren.android.group.bean.GroupSyncParam;
import com.obvadex.renren.android.group.bean.GroupTopListBean;
import com.obvadex.renren.android.group.bean.GroupTopicListBean;
import com.obvadex.renren.android.group.fragments.GroupDetailEssayListFragment;
import com.obvadex.renren.android.group.interfaces.GroupEventListener;
import com.obvadex.renren.android.group.presenters.GroupDetailActivityPresenter;
import com.obvadex.renren.android.group.presenters.view.GroupDetailActivityView;
import com.obvadex.renren.android.group.views.TagLayout;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.profile.personal.adapter.DimensionUtil;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.VerticalImageSpan;
import com.obvadex.renren.android.view.CenterTipDialog;
import com.obvadex.renren.android.view.CommonCenterDialogMenuListener;
import com.obvadex.renren.android.view.SystemTabLayout;
import com.obvadex.renren.android.webview.CustomWebActivity;
import com.obvadex.renren.utils.GlideLoader;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailActivity extends BaseActivity<GroupDetailActivityPresenter> implements GroupDetailActivityView {

    /**
     * Request code used by the static show methods when the caller is an Activity, so the caller's
     * onActivityResult can pick out this screen's result.
     */
    public static final int REQUEST_CODE = 13396;
    /**
     * Result code always set in finish, whether the screen closes from the back button, the dialog
     * or any other path.
     */
    public static final int RESULT_CODE = 13397;

    public static final String PARAM_GROUP_ID = "param_group_id";
    public static final String PARAM_GROUP_BEAN = "param_group_bean";

    /**
     * Filled once with two fixed sort labels in bindGroupInfo, guarded by isEmpty so repeated
     * binds do not append duplicates.
     */
    private List<CharSequence> sortTabs = new ArrayList<>();
    @BindView(R.id.ll_group_details_top_post_list)
    LinearLayout llGroupDetailsTopPostList;
    @BindView(R.id.cl_group_details_hot_topic_list)
    LinearLayout clGroupDetailsHotTopicList;
    @BindView(R.id.iv_group_detail_head)
    ImageView ivGroupDetailHead;
    @BindView(R.id.iv_group_detail_title_head)
    ImageView ivGroupDetailTitleHead;
    @BindView(R.id.tv_group_detail_name)
    TextView tvGroupDetailName;
    @BindView(R.id.tv_group_detail_title_name)
    TextView tvGroupDetailTitleName;
    @BindView(R.id.tv_group_detail_user_count)
    TextView tvGroupDetailUserCount;
    @BindView(R.id.tv_group_detail_title_count)
    TextView tvGroupDetailTitleUserCount;
    @BindView(R.id.tv_group_detail_event)
    TextView tvGroupDetailEvent;
    @BindView(R.id.tv_group_detail_intro)
    TextView tvGroupDetailIntro;
    @BindView(R.id.tl_group_detail_topic_list)
    TagLayout tlGroupDetailTopicList;
    @BindView(R.id.tv_group_group_detail_banned)
    TextView tvBanned;
    /**
     * Kept so the pager adapter can read tab titles by position; it is parallel to
     * essayListFragments, one fragment per entry.
     */
    List<GroupListTabBean.DataEntity.TabVoListEntity> tabList;
    @BindView(R.id.iv_common_back)
    ImageView ivCommonBack;
    @BindView(R.id.tab_group_detail)
    SystemTabLayout tabLayout;
    @BindView(R.id.iv_common_title_more)
    ImageView ivCommonTitleMore;
    @BindView(R.id.iv_common_title_loading)
    ImageView ivCommonTitleLoading;
    @BindView(R.id.iv_group_detail_search)
    ImageView ivGroupDetailSearch;
    @BindView(R.id.tv_group_detail_title_event)
    TextView tvGroupDetailTitleEvent;
    @BindView(R.id.vp_essay_detail)
    ViewPager viewPager;
    @BindView(R.id.iv_publish_essay)
    View publishView;
    @BindView(R.id.iv_publish_media)
    ImageView ivPublishMedia;
    @BindView(R.id.iv_publish_blog)
    ImageView ivPublishBlog;

    @BindView(R.id.app_bar_group_detail)
    AppBarLayout appBarGroupDetail;
    @BindView(R.id.cl_group_details_root)
    CoordinatorLayout clGroupDetailsRoot;
    @BindView(R.id.view_group_detail_info)
    View groupInfoView;
    @BindView(R.id.view_group_detail_title_info)
    View titleInfoView;

    @BindView(R.id.tv_group_detail_message_count)
    TextView tvMessageCount;

    private boolean isRefresh;//是否是刷新
    /**
     * Measured pixel height of the pinned-post block from the previous call; zero means no
     * baseline has been taken yet.
     */
    private int topPostSize;
    /**
     * Number of lines the hot-topic tag layout showed on its last measurement, used as the
     * baseline for the next refresh.
     */
    private int topicSize;
    /**
     * Height change of the hot-topic block in dp, derived from line counts; converted to pixels
     * only when the app bar is resized.
     */
    private int topPostHeight;
    /**
     * Height change of the pinned-post block in raw pixels, the difference between two measured
     * heights.
     */
    private int topicChangeSize;
    /**
     * Set when either block changed height and cleared by the delayed resize task after it applies
     * the change once.
     */
    private int topPostChangeSize;
    public boolean isFirst;

    @Override
    public void showRootLayoutStatus(int status) {
    }

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_group_detail;
    }

    @Override
    protected GroupDetailActivityPresenter createPresenter() {
        return new GroupDetailActivityPresenter(this, this,initTag());
    }

    @Override
    public void initData(Bundle bundle) {
        initView();
        getPresenter().initData(bundle);
    }

    private void initView() {
        ivCommonBack.setImageResource(R.drawable.back_white);
        ivCommonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * One fragment per tab, rebuilt by initTabs; getCurrentFragment indexes into it with
     * currentIndex.
     */
    private final List<GroupDetailEssayListFragment> essayListFragments = new ArrayList<>();

    /**
     * Held so a later bindGroupInfo can remove the previous listener before adding a new one,
     * keeping exactly one fade listener on the app bar.
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;

    @Override
    public void bindGroupInfo(GroupBean groupBean) {
        if (ivCommonTitleLoading == null) {
            return;
        }
        if (groupBean == null) {
            return;
        }
        if (sortTabs.isEmpty()) {
            sortTabs.add("最新");
            sortTabs.add("精华");
        }
        ivGroupDetailSearch.setVisibility(View.VISIBLE);
        ivCommonTitleLoading.setVisibility(View.GONE);
        ivCommonTitleLoading.clearAnimation();
        ivCommonTitleMore.setVisibility(View.VISIBLE);
        updateGroupInfo(groupBean);
        // The publish button toggles both publish options together, so they are either both shown
        // or both hidden.
        publishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivPublishMedia.getVisibility() == View.VISIBLE) {
                    ivPublishMedia.setVisibility(View.GONE);
                    ivPublishBlog.setVisibility(View.GONE);
                } else {
                    ivPublishMedia.setVisibility(View.VISIBLE);
                    ivPublishBlog.setVisibility(View.VISIBLE);
                }
            }
        });
        ivGroupDetailSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupHomeSearchActivity.show(GroupDetailActivity.this, groupBean.id);
            }
        });
        tvGroupDetailIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BIUtils.onEvent("rr_app_group_home_brief");
                GroupIntroActivity.show(GroupDetailActivity.this, groupBean);
            }
        });
        tvGroupDetailUserCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                if (IsRelase.isRelase) {
                    url = "https://www.app.example/social/group/index.html#/groupManage/member?forumId=" + groupBean.id + "&" + LoginUtils.getSurroundings();
                } else {
                    url = "https://test.app.example/group/index.html#/groupManage/member?forumId=" + groupBean.id + "&" + LoginUtils.getSurroundings();
                }
                CustomWebActivity.showRequest(GroupDetailActivity.this, url, false, true, false);
            }
        });
        // Posted so it runs after layout, when the app bar has measured sizes to pass to the image
        // target and a behavior to inspect.
        appBarGroupDetail.post(new Runnable() {
            @Override
            public void run() {
                // Views may have been unbound between posting and running, so the null check
                // prevents a crash after the screen has closed.
                if (appBarGroupDetail == null) {
                    return;
                }
                appBarGroupDetail.removeCallbacks(this);
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarGroupDetail.getLayoutParams();
                CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
                // The spring behavior is installed only once; later binds find it already present
                // and skip re-registering the refresh callback.
                if (!(behavior instanceof SpringBehavior)) {
                    behavior = new SpringBehavior();
                    layoutParams.setBehavior(behavior);
                    appBarGroupDetail.setLayoutParams(layoutParams);
                    ((SpringBehavior) behavior).setSpringOffsetCallback(new SpringBehavior.SpringOffsetCallback() {
                        @Override
                        public void onRefresh() {
                            // Marks that later list callbacks come from a refresh, which turns on
                            // height-change tracking in initGroupTopicListData2View.
                            isRefresh = true;
                            GroupDetailActivity.this.onRefresh();
                        }
                    });
                }
                // Asks Glide for a bitmap sized to the measured app bar, which is then set as the
                // bar's background drawable.
                SimpleTarget<Bitmap> bitmapSimpleTarget = new SimpleTarget<Bitmap>(appBarGroupDetail.getMeasuredWidth(), appBarGroupDetail.getMeasuredHeight()) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Drawable drawable = new BitmapDrawable(resource);
                        appBarGroupDetail.setBackground(drawable);
                    }
                };
                // With no background address the app bar keeps whatever background it already had.
                if (!TextUtils.isEmpty(groupBean.background)) {
                    Glide.with(GroupDetailActivity.this)
                            .asBitmap()
                            .load(groupBean.background)
                            .into(bitmapSimpleTarget);
                }
            }
        });
        // Removing before adding keeps a single fade listener. On the first bind the field is
        // still null, and the remove is then a lookup that finds nothing.
        appBarGroupDetail.removeOnOffsetChangedListener(offsetChangedListener);
        offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fades the expanded header out and the compact title in as the bar collapses.
                // With a scroll range of 500 and an offset of -400, alpha is 0.8 and changeAlpha
                // is (0.8 - 0.6) / 0.4 = 0.5, so the title shows at half opacity. The header info
                // alpha is (1 - 0.8) / 0.6 ≈ 0.33. At offset -200, changeAlpha is negative, so the
                // title is invisible.
                if (appBarGroupDetail != null) {
                    float titleChangeRange = 0.6f;
                    float changeRangeAlpha = 1 - titleChangeRange;
                    int appBarHeight = Math.abs(appBarLayout.getTotalScrollRange());
                    int offset = Math.abs(verticalOffset);
                    float alpha = (float) offset / appBarHeight;
                    float changeAlpha = (alpha - titleChangeRange) / changeRangeAlpha;
                    titleInfoView.setVisibility(changeAlpha > 0 ? View.VISIBLE : View.INVISIBLE);
                    titleInfoView.setAlpha(changeAlpha);
                    groupInfoView.setAlpha((1 - alpha) / titleChangeRange);
                }
            }
        };
        appBarGroupDetail.addOnOffsetChangedListener(offsetChangedListener);
    }

    @Override
    public void initTabs(GroupBean groupBean, List<GroupListTabBean.DataEntity.TabVoListEntity> tabList) {
        // An empty or null tab list leaves the pager and tabs untouched.
        if (ListUtils.isEmpty(tabList)) {
            return;
        }
        this.tabList = tabList;
        // Cleared before refilling so the pager never holds fragments from an earlier call. Each
        // fragment is built from the group and its tab's name.
        essayListFragments.clear();
        for (int i = 0; i < tabList.size(); i++) {
            GroupListTabBean.DataEntity.TabVoListEntity tabVoListEntity = tabList.get(i);
            tabLayout.addTab(tabLayout.newTab().setText(tabVoListEntity.name));
            essayListFragments.add(GroupDetailEssayListFragment.getInstance(groupBean, tabVoListEntity.name));
        }
        tabLayout.setupWithViewPager(viewPager);
        // FragmentStatePagerAdapter may drop and restore fragment state for off-screen pages, but
        // getItem always returns the instance kept in essayListFragments.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return GroupDetailActivity.this.tabList.get(position).name;
            }

            @Override
            public Fragment getItem(int position) {
                return essayListFragments.get(position);
            }

            @Override
            public int getCount() {
                return essayListFragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new PageChangeListenerImpl() {

            @Override
            public void onPageSelected(int position) {
                // Tracks the visible page so refreshes and activity results reach only the
                // fragment the user is looking at.
                currentIndex = position;
            }
        });
    }

    @BindView(R.id.tv_item_group_details_top_post_list_first)
    ConstraintLayout tvItemGroupDetailsTopPostListFirst;
    @BindView(R.id.tv_item_group_details_top_post_list_second)
    ConstraintLayout tvItemGroupDetailsTopPostListSecond;
    @BindView(R.id.v_item_group_details_top_post_list_line_second)
    View vItemGroupDetailsTopPostListLineSecond;
    @BindView(R.id.v_item_group_details_top_post_list_line_third)
    View vItemGroupDetailsTopPostListLineThird;
    @BindView(R.id.v_item_group_details_top_post_list_line_first)
    View vItemGroupDetailsTopPostListLineFirst;
    @BindView(R.id.v_item_group_details_top_post_list_line_fourth)
    View vItemGroupDetailsTopPostListLineFourth;
    @BindView(R.id.tv_item_group_details_top_post_list_third)
    ConstraintLayout tvItemGroupDetailsTopPostListThird;
    @BindView(R.id.tv_item_group_details_top_post_list_fourth)
    ConstraintLayout tvItemGroupDetailsTopPostListFourth;
    @BindView(R.id.tv_item_group_details_top_post_list_text_first)
    TextView tvItemGroupDetailsTopPostListTextFirst;
    @BindView(R.id.tv_item_group_details_top_post_list_text_second)
    TextView tvItemGroupDetailsTopPostListTextSecond;
    @BindView(R.id.tv_item_group_details_top_post_list_text_third)
    TextView tvItemGroupDetailsTopPostListTextThird;
    @BindView(R.id.tv_item_group_details_top_post_list_text_fourth)
    TextView tvItemGroupDetailsTopPostListTextFourth;
    @BindView(R.id.v_group_details_top_post_list_line)
    View vGroupDetailsTopPostListLine;

    @Override
    public void initGroupTopListData2View(List<GroupTopListBean.DataBean> dataBeans) {
        tvItemGroupDetailsTopPostListFirst.setVisibility(View.GONE);
        tvItemGroupDetailsTopPostListSecond.setVisibility(View.GONE);
        tvItemGroupDetailsTopPostListThird.setVisibility(View.GONE);
        tvItemGroupDetailsTopPostListFourth.setVisibility(View.GONE);
        vItemGroupDetailsTopPostListLineFirst.setVisibility(View.GONE);
        vItemGroupDetailsTopPostListLineSecond.setVisibility(View.GONE);
        vItemGroupDetailsTopPostListLineFourth.setVisibility(View.GONE);
        if (ListUtils.isEmpty(dataBeans)) {
            //隐藏头部
            llGroupDetailsTopPostList.setVisibility(View.GONE);
        } else {
            //展示头部
            llGroupDetailsTopPostList.setVisibility(View.VISIBLE);

            // Rows are filled in order. A list of three items shows rows one to three and the two
            // dividers that sit above rows two and three.
            if (dataBeans.size() > 0) {
                tvItemGroupDetailsTopPostListFirst.setVisibility(View.VISIBLE);
                GroupTopListBean.DataBean dataBean = dataBeans.get(0);
                // Any exception while building a title, such as a null body or a null top_title,
                // is swallowed. The row stays visible with an empty title.
                try {
                    SpannableString spannableString = new SpannableString(dataBean.body.top_title);
                    CharSequence s = spannableString;
                    s = addEliteIcon(s, dataBean);
                    tvItemGroupDetailsTopPostListTextFirst.setText(s);
                } catch (Exception e) {
                    e.printStackTrace();
                    tvItemGroupDetailsTopPostListTextFirst.setText("");
                }
            }
            // Each row after the first also shows the divider above it.
            if (dataBeans.size() > 1) {
                vItemGroupDetailsTopPostListLineFirst.setVisibility(View.VISIBLE);
                tvItemGroupDetailsTopPostListSecond.setVisibility(View.VISIBLE);
                GroupTopListBean.DataBean dataBean = dataBeans.get(1);
                try {
                    SpannableString spannableString = new SpannableString(dataBean.body.top_title);
                    CharSequence s = spannableString;
                    s = addEliteIcon(s, dataBean);
                    tvItemGroupDetailsTopPostListTextSecond.setText(s);
                } catch (Exception e) {
                    e.printStackTrace();
                    tvItemGroupDetailsTopPostListTextSecond.setText("");
                }
            }
            if (dataBeans.size() > 2) {
                vItemGroupDetailsTopPostListLineSecond.setVisibility(View.VISIBLE);
                tvItemGroupDetailsTopPostListThird.setVisibility(View.VISIBLE);
                GroupTopListBean.DataBean dataBean = dataBeans.get(2);
                try {
                    SpannableString spannableString = new SpannableString(dataBean.body.top_title);
                    CharSequence s = spannableString;
                    s = addEliteIcon(s, dataBean);
                    tvItemGroupDetailsTopPostListTextThird.setText(s);
                } catch (Exception e) {
                    e.printStackTrace();
                    tvItemGroupDetailsTopPostListTextThird.setText("");
                }
            }
            if (dataBeans.size() > 3) {
                vItemGroupDetailsTopPostListLineFourth.setVisibility(View.VISIBLE);
                tvItemGroupDetailsTopPostListFourth.setVisibility(View.VISIBLE);
                GroupTopListBean.DataBean dataBean = dataBeans.get(3);
                try {
                    SpannableString spannableString = new SpannableString(dataBean.body.top_title);
                    CharSequence s = spannableString;
                    s = addEliteIcon(s, dataBean);
                    tvItemGroupDetailsTopPostListTextFourth.setText(s);
                } catch (Exception e) {
                    e.printStackTrace();
                    tvItemGroupDetailsTopPostListTextFourth.setText("");
                }
            }

            // All four rows get click listeners even when fewer items exist. Rows beyond the list
            // size stay GONE, so they cannot be clicked and the out-of-range get is never reached.
            tvItemGroupDetailsTopPostListFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the pinned post using the group id held by the presenter and the post
                    // id from the list captured by this callback.
                    EssayDetailActivity.show(GroupDetailActivity.this, getPresenter().getGroupId(), dataBeans.get(0).id);
                }
            });
            tvItemGroupDetailsTopPostListSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EssayDetailActivity.show(GroupDetailActivity.this, getPresenter().getGroupId(), dataBeans.get(1).id);
                }
            });
            tvItemGroupDetailsTopPostListThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EssayDetailActivity.show(GroupDetailActivity.this, getPresenter().getGroupId(), dataBeans.get(2).id);
                }
            });
            tvItemGroupDetailsTopPostListFourth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EssayDetailActivity.show(GroupDetailActivity.this, getPresenter().getGroupId(), dataBeans.get(3).id);
                }
            });
        }

        // The first call only records the measured height as a baseline. Later calls compare
        // against it and set isFirst when the block grew or shrank.
        if (topPostHeight == 0) {
            llGroupDetailsTopPostList.post(new Runnable() {
                @Override
                public void run() {
                    int height = llGroupDetailsTopPostList.getMeasuredHeight();
                    topPostHeight = height;
                }
            });
        } else {
            llGroupDetailsTopPostList.post(new Runnable() {
                @Override
                public void run() {
                    int height = llGroupDetailsTopPostList.getMeasuredHeight();
                    // For example, going from 300 px to 180 px gives -120, which the delayed task
                    // adds to the app bar height.
                    topPostChangeSize = height - topPostHeight;
                    if (topPostChangeSize != 0) {
                        isFirst = true;
                    }
                    topPostHeight = height;
                }
            });
        }

        // The 300 ms delay gives the posted measurement tasks in this method and in
        // initGroupTopicListData2View a chance to set isFirst and both change sizes before the app
        // bar is resized.
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Applied at most once per change: clearing isFirst here stops a later delayed
                // task from adding the same difference again.
                if (isFirst) {
                    isFirst = false;
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarGroupDetail.getLayoutParams();
                    CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
                    // Only resized once the spring behavior from bindGroupInfo is installed,
                    // because that is the behavior driving the pull-to-refresh layout.
                    if (behavior instanceof SpringBehavior) {
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (appBarGroupDetail.getLayoutParams());
                        // Mixes units: the topic change is in dp and converted, while the post
                        // change is already in pixels. With a measured height of 800 px, a topic
                        // change of 60 dp at density 3 (180 px) and a post change of -50 px, the
                        // new height is 930 px.
                        params.height = appBarGroupDetail.getMeasuredHeight() + DimensionUtil.dpToPx(topicChangeSize) + topPostChangeSize;
                        appBarGroupDetail.setLayoutParams(params);
                        // Tells the coordinator that views depending on the app bar, such as the
                        // pager below it, must re-layout for the new height.
                        clGroupDetailsRoot.dispatchDependentViewsChanged(appBarGroupDetail);
                        groupInfoView.requestLayout();
                        appBarGroupDetail.requestLayout();
                    }
                    L.d("高度", String.valueOf(groupInfoView.getMeasuredHeight()));
                }
            }
        }, 300);
    }

    @Override
    public void initGroupTopicListData2View(List<GroupTopicListBean.DataBean> dataBeans) {
        if (ListUtils.isEmpty(dataBeans)) {
            //隐藏头部
            clGroupDetailsHotTopicList.setVisibility(View.GONE);
        } else {
            //展示头部
            clGroupDetailsHotTopicList.setVisibility(View.VISIBLE);
            // The tag adapter is rebuilt on every call, and clicking a tag opens that topic's
            // detail page.
            GroupDetailsTagListAdapter groupDetailsTagListAdapter = new GroupDetailsTagListAdapter(dataBeans);
            groupDetailsTagListAdapter.setOnItemClickListener((bean, position, clickType) ->
                    TopicDetailActivity.show(GroupDetailActivity.this, bean.topic_id, ""));
            tlGroupDetailTopicList.setAdapter(groupDetailsTagListAdapter);
        }

        // Height tracking only runs after a pull-to-refresh has set isRefresh. On the first load
        // only the current line count is recorded in topicSize, as a baseline for later refreshes.
        if (!isRefresh) {
            tlGroupDetailTopicList.post(() -> topicSize = ListUtils.isEmpty(dataBeans) ? 0 : tlGroupDetailTopicList.getTotalLine());
            return;
        }
        // Each tag line counts as 60 dp, and showing or hiding the whole block adds or removes 40
        // dp more. Going from 2 lines to empty gives -40 - 120 = -160. Going from empty to 3 lines
        // gives 40 + 180 = 220. Going from 2 lines to 3 gives 60.
        tlGroupDetailTopicList.post(() -> {
            if (ListUtils.isEmpty(dataBeans)) {
                if (topicSize != 0) {
                    isFirst = true;
                    topicChangeSize = -40 - (60 * topicSize);
                } else {
                    topicChangeSize = 0;
                }
                topicSize = 0;
            } else {
                if (topicSize == 0) {
                    topicSize = tlGroupDetailTopicList.getTotalLine();
                    isFirst = true;
                    topicChangeSize = 40 + (60 * topicSize);
                } else {
                    topicChangeSize = 60 * (tlGroupDetailTopicList.getTotalLine() - topicSize);
                    topicSize = tlGroupDetailTopicList.getTotalLine();
                }
            }
        });
    }

    private int currentIndex;


    @Override
    public void updateGroupInfo(GroupBean clubDetailBean) {
        if (clubDetailBean == null) {
            return;
        }
        GlideLoader.loadHead(ivGroupDetailHead, clubDetailBean.icon);
        GlideLoader.loadHead(ivGroupDetailTitleHead, clubDetailBean.icon);
        String groupName = clubDetailBean.name == null ? "" : clubDetailBean.name;
        tvGroupDetailName.setText(groupName);
        tvGroupDetailTitleName.setText(groupName);
        String groupUserCount = clubDetailBean.getCountDescribe();
        if (!TextUtils.isEmpty(groupUserCount)) {
            // The same count text, with a trailing arrow, goes to both labels; an empty
            // description from the bean hides both labels.
            tvGroupDetailUserCount.setText(String.format("%s >", groupUserCount));
            tvGroupDetailTitleUserCount.setText(String.format("%s >", groupUserCount));
            tvGroupDetailUserCount.setVisibility(View.VISIBLE);
            tvGroupDetailTitleUserCount.setVisibility(View.VISIBLE);
        } else {
            tvGroupDetailUserCount.setVisibility(View.GONE);
            tvGroupDetailTitleUserCount.setVisibility(View.GONE);
        }
        if (clubDetailBean.needAuditCount > 0) {
            // The badge is capped for display: 5 shows "5", and 150 shows "99+". Zero or negative
            // counts hide it.
            tvMessageCount.setText(clubDetailBean.needAuditCount > 99 ? "99+" : String.valueOf(clubDetailBean.needAuditCount));
            tvMessageCount.setVisibility(View.VISIBLE);
        } else {
            tvMessageCount.setVisibility(View.GONE);
        }
        // The prefix is added only for a non-null description, and an empty description hides the
        // intro entirely.
        String groupConstitution = clubDetailBean.description != null ? "小组简介：" + clubDetailBean.description: "";
        tvGroupDetailIntro.setText(groupConstitution);
        tvGroupDetailIntro.setVisibility(TextUtils.isEmpty(clubDetailBean.description) ? View.GONE : View.VISIBLE);

        // Status 2 shows a fixed ban notice. Status 3 shows a notice with the bean's bannedTime
        // inserted. Any other status hides the notice.
        if (clubDetailBean.groupStatus == 2) {
            tvBanned.setVisibility(View.VISIBLE);
            tvBanned.setText("此小组已被永久封禁无法发帖");
        } else if (clubDetailBean.groupStatus == 3) {
            tvBanned.setVisibility(View.VISIBLE);
            tvBanned.setText(String.format("小组封禁中,暂时无法发帖,封禁将于%s解除", clubDetailBean.bannedTime));
        } else {
            tvBanned.setVisibility(View.GONE);
        }

        GroupEventListener groupEventListener = new GroupEventListener() {

            // Called when the join state changes. It redraws both join labels and records the new
            // access value in the presenter's sync param, which finish later returns to the
            // caller.
            @Override
            public void updateStatus(GroupBean bean) {
                // Skips the update when the views are already unbound, for example if the state
                // change arrives after the screen has closed.
                if (tvGroupDetailName == null) {
                    return;
                }
                setJoinGroupStatus(bean, this);
                GroupSyncParam syncParam = getPresenter().getSyncParam();
                syncParam.setGroupUserStatus(bean.id, bean.access);
            }
        };

        setJoinGroupStatus(clubDetailBean, groupEventListener);

        // Publishing is offered only to joined members of a group that is not banned; either
        // condition failing hides the button.
        publishView.setVisibility(clubDetailBean.checkGroupIsBanned() ? View.GONE :
                (clubDetailBean.isJoin() ? View.VISIBLE : View.GONE));
    }

    private void setJoinGroupStatus(GroupBean clubDetailBean, GroupEventListener groupEventListener) {
        // The null check guards against unbound views. Otherwise the expanded and collapsed join
        // labels get the same state and the same listener.
        if (tvGroupDetailEvent == null) {
            return;
        }

        clubDetailBean.setGroupStatus(GroupDetailActivity.this, tvGroupDetailEvent, groupEventListener);
        clubDetailBean.setGroupStatus(GroupDetailActivity.this, tvGroupDetailTitleEvent, groupEventListener);
    }

    @Nullable
    private GroupDetailEssayListFragment getCurrentFragment() {
        // Bounds check: before initTabs runs, the list is empty and this returns null, so callers
        // must handle null.
        if (essayListFragments.size() > currentIndex) {
            return essayListFragments.get(currentIndex);
        }
        return null;
    }

    @Override
    public void showFinishDialog(String message) {
        // Confirming the dialog goes through the overridden finish, so the caller still receives
        // the sync result.
        CenterTipDialog.showTipDialog(this, message, new CommonCenterDialogMenuListener() {
            @Override
            public void clickSubmit(View view) {
                super.clickSubmit(view);
                GroupDetailActivity.this.finish();
            }
        });
    }

    private void onRefresh() {
        // The spinner acts as an in-progress flag. A presenter reload starts only when it is
        // hidden, and bindGroupInfo hides it again, so repeated pulls do not stack reloads.
        if (ivCommonTitleLoading != null && ivCommonTitleLoading.getVisibility() == View.GONE) {
            ivCommonTitleLoading.setVisibility(View.VISIBLE);
            ivCommonTitleLoading.clearAnimation();
            ivCommonTitleLoading.startAnimation(AnimationUtils.getCenterRotateAnimation());

            if (getPresenter() != null) {
                getPresenter().onRefresh();
            }
        }
        // The visible fragment refreshes on every pull, even while the presenter reload is still
        // in progress.
        GroupDetailEssayListFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onRefresh();
        }
    }

    @OnClick({R.id.iv_common_title_more, R.id.iv_publish_media, R.id.iv_publish_blog})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_common_title_more:
                if (getPresenter() != null) {
                    getPresenter().showShareDialog(this);
                }
                break;
            // Both publish options collapse before publishing. The blog option passes true and the
            // media option passes false to the presenter.
            case R.id.iv_publish_blog:
                ivPublishMedia.setVisibility(View.GONE);
                ivPublishBlog.setVisibility(View.GONE);
                if (getPresenter() != null) {
                    getPresenter().publishEssay(this, true);
                }
                break;
            case R.id.iv_publish_media:
                ivPublishMedia.setVisibility(View.GONE);
                ivPublishBlog.setVisibility(View.GONE);
                if (getPresenter() != null) {
                    getPresenter().publishEssay(this, false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // The presenter writes its sync state into the result intent before the activity closes,
        // so callers can update their own copies of the group.
        Intent intent = new Intent();
        if (getPresenter() != null) {
            getPresenter().setResultSyncParam(intent);
        }
        setResult(RESULT_CODE, intent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getPresenter() != null) {
            getPresenter().onActivityResult(requestCode, resultCode, data);
        }
        GroupDetailEssayListFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void show(Context context, long groupId) {
        show(context, groupId, null);
    }

    public static void show(Context context, GroupBean bean) {
        show(context,0L,bean);
    }

    private static void show(Context context, long groupId, GroupBean bean) {
        if (context == null) {
            return;
        }
        // Neither a bean nor a non-zero id means there is nothing to show, so no activity starts.
        // Only the id goes into the intent, taken from the bean when one is given.
        if (bean == null && groupId == 0L) {
            return;
        }
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra(PARAM_GROUP_ID, bean != null ? bean.id : groupId);
        // An Activity caller gets a result back under REQUEST_CODE. A non-Activity context must
        // start a new task and receives no result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Decoded once, on the first use of addEliteIcon, and reused for every pinned-post title
     * afterwards.
     */
    private Bitmap eliteIconBitmap, eliteIconBitmap2;

    protected CharSequence addEliteIcon(CharSequence v, GroupTopListBean.DataBean bean) {
        // Four leading spaces reserve places for icons: index 0 always gets the pinned icon, and
        // index 2 gets the featured icon when is_best is 1. With the title "Hi", the builder holds
        // four spaces then "Hi", spans cover 0 to 1 and 2 to 3, and the text starts at index 4.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("    ");
        if (!TextUtils.isEmpty(v))
            builder.append(v);
        if (eliteIconBitmap == null) {
            eliteIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_essay_elite);
        }
        if (eliteIconBitmap2 == null) {
            eliteIconBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_essay_top);
        }
        builder.setSpan(new VerticalImageSpan(GroupDetailActivity.this, eliteIconBitmap2), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bean.is_best == 1) {
            builder.setSpan(new VerticalImageSpan(GroupDetailActivity.this, eliteIconBitmap), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
