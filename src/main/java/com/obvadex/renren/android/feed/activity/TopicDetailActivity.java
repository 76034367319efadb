/*
 * Shows a topic's detail screen: a header card with cover, name, counts, description and a follow
 * button, and below it a pager with the topic feed. The TopicActivityView callbacks fill the
 * screen. bindTopicInfo picks the online or offline layout, builds the tabs and fragments once,
 * and wires the app bar's pull-to-refresh and its scroll-driven fade between the header card and
 * the title bar. A refresh, from the spring pull or the no-network retry, goes through onRefresh.
 * The loading spinner stays visible until refreshComplete hides it. The follow state is stored in
 * isFollow and returned to the caller when the screen closes.
 */
package com.obvadex.renren.android.feed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.SpringBehavior;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.campuslibrary.utils.AnimationUtils;
import com.obvadex.renren.android.campuslibrary.views.SliderSquareTablayout;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.feed.bean.TopicInfo;
import com.obvadex.renren.android.feed.fragment.TopicFeedFragment;
import com.obvadex.renren.android.feed.presenter.TopicActivityPresenter;
import com.obvadex.renren.android.feed.presenter.iview.TopicActivityView;
import com.obvadex.renren.android.feed.view.ClipOutLineProvider;
import com.obvadex.renren.android.group.fragments.TopicEssayListFragment;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.photo.CommonPhotoActivity;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.android.view.CollapsibleTextView;
import com.obvadex.renren.android.view.SystemTabLayout;
import com.obvadex.renren.utils.GlideLoader;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * @Description: 话题详情
 */
public class TopicDetailActivity extends BaseActivity<TopicActivityPresenter> implements TopicActivityView {


    /**
     * Extra keys that the two show overloads write into the launch bundle.
     */
    public static final String PARAM_TOPIC_ID = "topic_id";
    public static final String PARAM_TOPIC_NAME = "topic_name";
    public static final String PARAM_TOPIC_INFO = "topic_info";
    public static final String PARAM_PACK = "pack";
    /**
     * Used when the screen is launched from an Activity; finish then sends back RESULT_OK carrying
     * the "isFollow" extra under this request code.
     */
    public static final int REQUEST_CODE = 0x2101;

    /**
     * Views bound by ButterKnife. Several callbacks below check one of them for null and return
     * early once the views have been released.
     */
    @BindView(R.id.app_bar_topic)
    AppBarLayout appBarLayout;
    @BindView(R.id.down_line_layout)
    View downLineView;
    @BindView(R.id.iv_topic_publish)
    View publishView;
    @BindView(R.id.topic_title_card)
    View cardLayout;
    @BindView(R.id.view_title_layout)
    View titleLayout;
    @BindView(R.id.iv_topic_card_cover)
    ImageView ivTopicCardCover;
    @BindView(R.id.iv_topic_background)
    ImageView ivTopicBgCover;
    @BindView(R.id.tv_attention_topic)
    TextView tvAttention;
    @BindView(R.id.tv_topic_describe)
    CollapsibleTextView tvDescribe;
    @BindView(R.id.topic_tab_layout)
    SystemTabLayout tabLayout;
    @BindView(R.id.vp_topic_feed)
    ViewPager vpTopicFeed;
    @BindView(R.id.iv_common_title_loading)
    ImageView ivTopicLoading;
    @BindView(R.id.tv_topic_card_name)
    TextView tvTopicCardName;
    @BindView(R.id.tv_topic_card_count)
    TextView tvTopicCardCount;
    @BindView(R.id.tv_common_title)
    TextView tvTopicName;
    @BindView(R.id.iv_common_back)
    ImageView ivTopicBack;
    @BindView(R.id.tv_topic_card_read_count)
    TextView tvTopicCardReadCount;
    @BindView(R.id.iv_common_title_more)
    ImageView ivCommonTitleMore;
    @BindView(R.id.view_common_title_divide)
    View viewCommonTitleDivide;
    @BindView(R.id.empty_view)
    CommonEmptyView emptyView;
    @BindView(R.id.tab_topic_detail)
    SliderSquareTablayout tabTopicDetail;
    /**
     * Passed to UIUtils.initState with false while the header is mostly expanded and with true in
     * the middle scroll band.
     */
    @BindView(R.id.ll_bar_bottom)
    LinearLayout ll_bar_bottom;
    /**
     * The last follow state shown on tvAttention; finish reads it into the result intent.
     */
    private boolean isFollow;
    /**
     * Kept so that a later bindTopicInfo call can remove the previous listener before adding its
     * own, leaving only one listener on the app bar.
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;


    /**
     * Both fragments stay null until an online topic is bound, and a sort change is sent to both.
     */
    private TopicEssayListFragment essayListFragment;
    private TopicFeedFragment feedFragment;
    /**
     * One title only, matching the adapter's fixed count of 1, so the pager shows just position 0.
     */
    private String[] tabTitles = {"新鲜事"};
    /**
     * The sort tab at position 0 maps to sort code 0x01, and any other position maps to 0x02.
     */
    private String[] sorts = {"热门", "最新"};

    @Override
    protected TopicActivityPresenter createPresenter() {
        // The activity is passed twice, once as the context and once as the TopicActivityView the
        // presenter reports to.
        return new TopicActivityPresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle bundle) {
        getPresenter().initData(bundle);
    }

    @Override
    public void initToobarData() {
        // Makes the status bar transparent, so the header image can extend beneath it.
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_feed_topic_list;
    }


    @OnClick({R.id.iv_common_back, R.id.iv_common_title_more, R.id.iv_topic_card_cover, R.id.tv_attention_topic
            , R.id.iv_topic_publish, R.id.emptyTip, R.id.topicAddVideoTapView, R.id.topicAddMusicTapView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
            case R.id.iv_common_title_more:
                // Sharing and following both need a logged-in user; otherwise a login dialog is
                // shown and nothing else happens.
                if (LoginUtils.isLogin()) {
                    getPresenter().shareTopic(this);
                } else {
                    LoginUtils.isShowDialog(this);
                }
                break;
            case R.id.iv_topic_card_cover:
                // The topic is null until its info has loaded, so taps on the cover before then
                // are ignored.
                if (getPresenter() == null || getPresenter().getTopic() == null) {
                    return;
                }
                CommonPhotoActivity.show(this, getPresenter().getTopic().thumbnail, ivTopicCardCover);
                break;
            case R.id.iv_topic_publish:
                getPresenter().publishTopic(this);
                break;
            case R.id.tv_attention_topic:
                if (LoginUtils.isLogin()) {
                    getPresenter().attentionTopic();
                } else {
                    LoginUtils.isShowDialog(this);
                }
                break;
        }
    }


    @Override
    public void bindTopicInfo(final TopicInfo topic) {
        if (vpTopicFeed == null) {//视图已释放时直接返回
            return;
        }
        // The background and the card cover load the same thumbnail, with topic_default as the
        // placeholder.
        GlideLoader.load(ivTopicBgCover, topic.thumbnail, R.drawable.topic_default);
        GlideLoader.load(ivTopicCardCover, topic.thumbnail, R.drawable.topic_default);
        // Outline clipping and elevation exist only on API 21 and later, so older devices get a
        // plain, unclipped cover.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivTopicCardCover.setOutlineProvider(ClipOutLineProvider.getInstance(12));
            ivTopicCardCover.setClipToOutline(true);
            ivTopicCardCover.setElevation(Methods.computePixelsWithDensity(7));
        }
        // Any state other than 1 switches to the offline layout and skips the counts, the follow
        // button and the fragments.
        setOnlineStatus(topic.state == 1);//topic.state 1是已上线
        if (topic.state == 1) {
            // If this method runs again, for example after a refresh, the guard stops tabs and
            // fragments from being added a second time.
            if (feedFragment == null || essayListFragment == null) {
                initFragments(topic);
            }
            updateAttentionTopicStatus(topic.follow_state == 1); //1是已关注
            tvTopicCardCount.setVisibility(View.VISIBLE);
            tvTopicCardReadCount.setVisibility(View.VISIBLE);
            // A count of zero or less shows "0"; only positive counts are formatted by
            // Methods.getCommentCount. For example, discuss_count 0 gives "讨论量0".
            String commentCount = "0";
            if (topic.discuss_count > 0) {
                commentCount = Methods.getCommentCount(topic.discuss_count);
            }
            tvTopicCardCount.setText(String.format("讨论量%s", commentCount));
            String readCount = "0";
            if (topic.read_count > 0) {
                readCount = Methods.getCommentCount(topic.read_count);
            }
            tvTopicCardReadCount.setText(String.format("阅读量%s", readCount));
            // Multiplying by gray darkens the background image behind the header content.
            ivTopicBgCover.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            if (TextUtils.isEmpty(topic.desc)) {
                tvDescribe.setVisibility(View.GONE);
            } else {
                tvDescribe.setVisibility(View.VISIBLE);
                tvDescribe.setCollapsibleText(topic.desc, 0, 3, false);
            }
        }
        // Wraps the name in hash marks, so "travel" is shown as "#travel#". An empty name leaves
        // the earlier text in place.
        if (!TextUtils.isEmpty(topic.name)) {
            tvTopicCardName.setText(String.format("#%s#", topic.name));
        }
        // The cast assumes the app bar sits directly in a CoordinatorLayout. An existing
        // SpringBehavior is reused; otherwise a new one is installed and the layout params are
        // reapplied.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        SpringBehavior behavior = null;
        if (layoutParams.getBehavior() instanceof SpringBehavior) {
            behavior = (SpringBehavior) layoutParams.getBehavior();
        } else {
            behavior = new SpringBehavior();
            layoutParams.setBehavior(behavior);
            appBarLayout.setLayoutParams(layoutParams);
        }
        // Pulling the app bar past its rest position routes to the activity's onRefresh.
        behavior.setSpringOffsetCallback(new SpringBehavior.SpringOffsetCallback() {
            @Override
            public void onRefresh() {
                TopicDetailActivity.this.onRefresh();
            }
        });
        // Without this removal, each rebind would stack another listener that holds an older
        // topic.
        if (offsetChangedListener != null) {
            appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        }
        offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(final AppBarLayout appBarLayout, int verticalOffset) {
                if (tvTopicName == null) {
                    return;
                }
                final String titleTopicName = tvTopicName.getText() == null ? "" : tvTopicName.getText().toString();
                // offset is the collapse fraction, |verticalOffset| / totalScrollRange: 0 means
                // fully expanded and 1 means fully collapsed. Values up to 0.4 use the expanded
                // style, values from 0.6 use the collapsed style, and the band in between hides
                // the title bar.
                final float toolbarInitVisibleArea = 0.6f;
                final float toolbarEndVisibleArea = 1 - toolbarInitVisibleArea;
                final int appBarTotalScrollRange = Math.abs(appBarLayout.getTotalScrollRange());
                float offset = (float) Math.abs(verticalOffset) / appBarTotalScrollRange;
                // Expanded style: white icons and the generic title "话题". The title bar fades from
                // alpha 1 at offset 0 to alpha 0 at 0.4; for example, offset 0.2 gives 0.5.
                if (offset <= toolbarEndVisibleArea) {//Toolbar全部显示
                    UIUtils.initState(TopicDetailActivity.this, ll_bar_bottom, false);
                    ivTopicBack.setImageResource(R.drawable.back_white);
                    // The text is set only when it differs, so it is not reset on every scroll
                    // frame.
                    if (!"话题".equals(titleTopicName)) {
                        tvTopicName.setText("话题");
                        tvTopicName.setTextColor(ContextCompat.getColor(TopicDetailActivity.this, R.color.white));
                    }
                    ivCommonTitleMore.setImageResource(R.drawable.common_btn_more_white);
                    cardLayout.setAlpha(1f);
                    titleLayout.setAlpha((toolbarEndVisibleArea - offset) / toolbarEndVisibleArea);
                } else if (offset >= toolbarInitVisibleArea) {
                    if (!TextUtils.isEmpty(topic.name) && !topic.name.equals(titleTopicName)) {
                        tvTopicName.setText(String.format("#%s#", topic.name));
                    }
                    tvTopicName.setTextColor(ContextCompat.getColor(TopicDetailActivity.this, R.color.c_333333));
                    ivTopicBack.setImageResource(R.drawable.backicon);
                    ivCommonTitleMore.setImageResource(R.drawable.common_btn_more_black_2017);
                    cardLayout.setAlpha((1 - offset) / toolbarEndVisibleArea);
                    titleLayout.setAlpha((offset - toolbarInitVisibleArea) / toolbarEndVisibleArea);
                } else {
                    UIUtils.initState(TopicDetailActivity.this, ll_bar_bottom, true);
                    titleLayout.setAlpha(0f);
                    cardLayout.setAlpha(1f);
                }
            }
        };
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
    }

    /**
     * Adds one tab per title and creates both fragments from the same topic. The pager is bound to
     * an adapter whose count is fixed at 1.
     */
    private void initFragments(TopicInfo topicInfo) {
        for (String tabTitle : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitle));
        }
        feedFragment = TopicFeedFragment.createInstance(topicInfo);
        essayListFragment = TopicEssayListFragment.createInstance(topicInfo);
        PagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                if (tabTitles != null && tabTitles.length > position) {
                    return tabTitles[position];
                } else {
                    return super.getPageTitle(position);
                }
            }

            @Override
            public Fragment getItem(int position) {
                // Position 0 is the feed fragment; any other position returns the essay list.
                return position == 0 ? feedFragment : essayListFragment;
            }

            @Override
            public int getCount() {
                return 1;
            }
        };

        vpTopicFeed.setAdapter(mAdapter);
        // As a swipe moves away from a page, its tab eases from scale 1 and alpha 1 toward 0.9 and
        // 0.6, and the neighboring tab eases from 0.9 and 0.6 toward 1. For example,
        // positionOffset 0.5 gives both tabs scale 0.95 and alpha 0.8.
        vpTopicFeed.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int currentIndex = vpTopicFeed.getCurrentItem();
                // When the current item is 0, the neighbor being revealed is index 1; otherwise it
                // is the current item itself.
                if (currentIndex == 0) {
                    tabLayout.updateTabTextScale(currentIndex + 1, 0.9f + 0.1f * positionOffset);
                    tabLayout.updateTabTextAlpha(currentIndex + 1, 0.6f + 0.4f * positionOffset);
                } else {
                    tabLayout.updateTabTextScale(currentIndex, 0.9f + 0.1f * positionOffset);
                    tabLayout.updateTabTextAlpha(currentIndex, 0.6f + 0.4f * positionOffset);
                }
                tabLayout.updateTabTextScale(position, 1 - 0.1f * positionOffset);
                tabLayout.updateTabTextAlpha(position, (1 - 0.4f * positionOffset));
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter is already set at this point, so the tab layout picks up the page titles
        // from it.
        tabLayout.setupWithViewPager(vpTopicFeed);
        // Adds the sort tabs, with only the first one ("热门") selected at creation.
        for (int i = 0; i < sorts.length; i++) {
            tabTopicDetail.addTab(tabTopicDetail.newTab().setText(sorts[i]), i == 0 ? true : false);
        }

        tabTopicDetail.addOnTabSelectedListener(new SliderSquareTablayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(SliderSquareTablayout.Tab tab) {
                // Both fragments get the new sort code, so the page that is not showing stays in
                // step with the one that is.
                int sort = tab.getPosition() == 0 ? 0x01 : 0x02;
                if (feedFragment != null) {
                    feedFragment.changeSort(sort);
                }
                if (essayListFragment != null) {
                    essayListFragment.changeSort(sort);
                }
            }

            @Override
            public void onTabUnselected(SliderSquareTablayout.Tab tab) {
            }

            @Override
            public void onTabReselected(SliderSquareTablayout.Tab tab) {
            }
        });
    }


    @Override
    public void setOnlineStatus(boolean isOnline) {
        // Going back online only restores the visibilities. The larger card margin and the bottom
        // alignment rule set in the offline branch remain.
        if (publishView == null) { //视图已释放时直接返回
            return;
        }
        if (isOnline) {
            ivCommonTitleMore.setVisibility(View.VISIBLE);
            publishView.setVisibility(View.VISIBLE);
            vpTopicFeed.setVisibility(View.VISIBLE);
            downLineView.setVisibility(View.GONE);
        } else {
            emptyView.showEmptyView("暂无此话题相关内容");
            ivCommonTitleMore.setVisibility(View.GONE);
            downLineView.setVisibility(View.VISIBLE);
            publishView.setVisibility(View.GONE);
            vpTopicFeed.setVisibility(View.GONE);
            // The casts rely on the card's parent being a CollapsingToolbarLayout and the name's
            // parent being a RelativeLayout. The bottom margin of 60 goes through
            // computePixelsWithDensity.
            CollapsingToolbarLayout.LayoutParams lp = (CollapsingToolbarLayout.LayoutParams) cardLayout.getLayoutParams();
            lp.bottomMargin = Methods.computePixelsWithDensity(60);
            cardLayout.setLayoutParams(lp);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) tvTopicCardName.getLayoutParams();
            rlp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_topic_card_cover);
            tvTopicCardName.setLayoutParams(rlp);
            findViewById(R.id.iv_topic_publish).setVisibility(View.GONE);
            tvDescribe.setVisibility(View.GONE);
            tvTopicCardCount.setVisibility(View.GONE);
            tvTopicCardReadCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoNetWork() {
        if (emptyView != null) {
            // The retry button calls onRefresh, which does nothing while there is still no
            // connection.
            emptyView.showNoNetworkView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefresh();
                }
            });
            downLineView.setVisibility(View.VISIBLE);
            vpTopicFeed.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // With no connection there is no spinner and no request, so a pull or retry made offline
        // has no visible effect.
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            return;
        }
        // The spinner's visibility acts as the in-progress flag. A refresh starts only while it is
        // GONE, and it stays blocked until refreshComplete hides the spinner again.
        if (ivTopicLoading != null && ivTopicLoading.getVisibility() == View.GONE) {
            ivTopicLoading.setVisibility(View.VISIBLE);
            ivTopicLoading.clearAnimation();
            ivTopicLoading.startAnimation(AnimationUtils.getCenterRotateAnimation());
            if (getPresenter() != null) {
                getPresenter().requestTopicInfo();
            }
            // Before initFragments has run, the adapter is null and only the topic info is
            // requested. Otherwise the fragment on the current page is refreshed too: item 0 uses
            // pullToRefresh and any other item uses onRefresh.
            if (vpTopicFeed.getAdapter() != null && vpTopicFeed.getAdapter().getCount() > 0) {
                if (vpTopicFeed.getCurrentItem() == 0) {
                    feedFragment.pullToRefresh();
                } else {
                    essayListFragment.onRefresh();
                }
            }
        }
    }


    @Override
    public void refreshComplete() {
        // Hides the spinner and stops its rotation, which also lets the next onRefresh proceed.
        if (ivTopicLoading != null) {
            ivTopicLoading.setVisibility(View.GONE);
            ivTopicLoading.clearAnimation();
        }
    }

    @Override
    public void updateAttentionTopicStatus(boolean attention) {
        // Makes the button visible, records the state for finish, and pairs the gray background
        // with "已关注" and the blue one with "关注".
        tvAttention.setVisibility(View.VISIBLE);
        tvAttention.setText(attention ? "已关注" : "关注");
        isFollow = attention;
        if (attention) {
            tvAttention.setText("已关注");
            tvAttention.setBackgroundResource(R.drawable.common_btn_gray_circle);
        } else {
            tvAttention.setText("关注");
            tvAttention.setBackgroundResource(R.drawable.common_btn_blue_circle);
        }
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to both fragments unfiltered, and each fragment checks the
        // request code itself.
        if (feedFragment != null) {
            feedFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (essayListFragment != null) {
            essayListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // Every close, including the back button, returns RESULT_OK with the current follow state,
        // so the caller can update its own follow display.
        Intent intent = new Intent();
        intent.putExtra("isFollow", isFollow);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    /**
     * Returns without launching only when both the name and the tag are empty. Hash marks are
     * stripped from the name, so "#abc#" is stored as "abc". An Activity context starts the screen
     * for a result; any other non-null context needs FLAG_ACTIVITY_NEW_TASK. A null context starts
     * nothing, but the BI event is still logged.
     */
    public static void show(Context context, String topic_name, String tag) {
        if (TextUtils.isEmpty(topic_name)&&TextUtils.isEmpty(tag))
            return;
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_TOPIC_NAME, topic_name == null ? null : topic_name.replace("#", ""));
        bundle.putString("topic_hash_tag", tag);
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtras(bundle);
        if (context instanceof Activity){
            ((Activity) context).startActivityForResult(intent,REQUEST_CODE);
        }else if (context != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        BIUtils.onEvent("rr_app_topicpage");
    }

    /**
     * Unlike the name-based overload, this one checks nothing about its arguments. The id and pack
     * are stored together, and the launch rules for the context are the same.
     */
    public static void show(Context context, long topic_id, String pack) {
        Bundle bundle = new Bundle();
        bundle.putLong(PARAM_TOPIC_ID, topic_id);
        bundle.putString(PARAM_PACK, pack);
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtras(bundle);
        if (context instanceof Activity){
            ((Activity) context).startActivityForResult(intent,REQUEST_CODE);
        }else if (context != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        BIUtils.onEvent("rr_app_topicpage");
    }
}
