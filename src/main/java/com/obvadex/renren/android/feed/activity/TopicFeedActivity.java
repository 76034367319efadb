/*
 * Shows one topic: a collapsing header with a cover card, two tabbed feed fragments, and follow,
 * share and publish actions. The presenter loads the data and calls back into bindTopicInfo,
 * updateAttentionTopicStatus, refreshComplete, showNoNetWork and setOnlineStatus. The tab
 * fragments are built on the first bind with a state other than 2, and are not built again on
 * later refreshes. Pulling the header or tapping retry leads to onRefresh, which refreshes the
 * visible fragment and asks the presenter for the topic again. finish always returns the follow
 * state, and the static show methods start the screen.
 */
package com.obvadex.renren.android.feed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.support.design.widget.SpringBehavior;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.campuslibrary.utils.AnimationUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.feed.bean.TopicInfo;
import com.obvadex.renren.android.feed.fragment.TopicFeedFragment;
import com.obvadex.renren.android.feed.presenter.TopicActivityPresenter;
import com.obvadex.renren.android.feed.presenter.iview.TopicActivityView;
import com.obvadex.renren.android.feed.view.ClipOutLineProvider;
import com.obvadex.renren.android.photo.CommonPhotoActivity;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.android.view.CollapsibleTextView;
import com.obvadex.renren.android.view.SystemTabLayout;
import com.obvadex.renren.utils.GlideLoader;

import java.util.ArrayList;
import java.util.List;

public class TopicFeedActivity extends BaseActivity<TopicActivityPresenter> implements TopicActivityView {
    public static final String PARAM_TOPIC_NAME = "topic_name";

    @BindView(R.id.iv_common_title_more)
    ImageView ivCommonTitleMore;
    @BindView(R.id.vp_topic_feed)
    ViewPager vpTopicFeed;
    @BindView(R.id.iv_common_title_loading)
    ImageView ivTopicLoading;
    @BindView(R.id.iv_topic_background)
    ImageView ivTopicBgCover;
    @BindView(R.id.topic_tab_layout)
    SystemTabLayout tabLayout;
    @BindView(R.id.tv_topic_describe)
    CollapsibleTextView tvDescribe;
    @BindView(R.id.tv_topic_card_name)
    TextView tvTopicCardName;
    @BindView(R.id.tv_topic_card_count)
    TextView tvTopicCardCount;
    @BindView(R.id.tv_topic_card_read_count)
    TextView tvTopicCardReadCount;
    @BindView(R.id.iv_topic_card_cover)
    ImageView ivTopicCardCover;
    @BindView(R.id.tv_attention_topic)
    TextView tvAttention;
    @BindView(R.id.view_title_layout)
    View titleLayout;
    @BindView(R.id.topic_title_card)
    View cardLayout;
    @BindView(R.id.ll_bar_bottom)
    LinearLayout ll_bar_bottom;
    @BindView(R.id.iv_common_back)
    ImageView ivTopicBack;
    @BindView(R.id.empty_view)
    CommonEmptyView emptyView;
    @BindView(R.id.down_line_layout)
    View downLineView;
    @BindView(R.id.tv_common_title)
    TextView tvTopicName;
    @BindView(R.id.app_bar_topic)
    AppBarLayout appBarLayout;


    /**
     * Filled once by initFragments. Index 0 holds the fragment made with 1 and index 1 the one
     * made with 0, matching tabTitles by position.
     */
    private List<TopicFeedFragment> feedFragments = new ArrayList<>();
    /**
     * Paired with feedFragments by index. getPageTitle falls back to the default title for any
     * position past this array.
     */
    private String[] tabTitles = {"热门", "最新"};
    /**
     * Set by updateAttentionTopicStatus and returned to the caller in finish; false until the
     * presenter reports a status.
     */
    private boolean isFollow;
    /**
     * Passed to startActivityForResult by show when it is launched from an Activity, so the caller
     * can match the result holding isFollow.
     */
    public static final int REQUEST_CODE = 8449;


    @Override
    protected TopicActivityPresenter createPresenter() {
        return new TopicActivityPresenter(this, this, initTag());
    }


    @Override
    public void initData(Bundle bundle) {
        // Hands the launch bundle, filled by show with the topic name and hash tag, to the
        // presenter, which owns the loading.
        getPresenter().initData(bundle);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_feed_topic_list;
    }

    @Override
    public void showRootLayoutStatus(int status) {
    }

    @Override
    public void setOnlineStatus(boolean isOnline) {
        // Inverted because setLayoutStatus(true) shows the empty view: offline gives the "no
        // content" layout, and online shows the pager.
        setLayoutStatus(!isOnline);
    }


    /**
     * Must run only once. bindTopicInfo guards it with an empty-list check, because a second call
     * would add the two tabs and fragments again.
     */
    private void initFragments(final TopicInfo topicInfo) {
        //初始化tab标题
        for (String tabTitle : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitle));
        }

        // 配置fragment 数据源
        feedFragments.add(TopicFeedFragment.createInstance(topicInfo, 1));
        feedFragments.add(TopicFeedFragment.createInstance(topicInfo, 0));

        //配置ViewPager适配器
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                if (tabTitles != null && tabTitles.length > position) {
                    return tabTitles[position];
                }
                return super.getPageTitle(position);
            }

            @Override
            public Fragment getItem(int position) {
                return feedFragments.get(position);
            }

            @Override
            public int getCount() {
                return feedFragments == null ? 0 : feedFragments.size();
            }
        };
        vpTopicFeed.setAdapter(fragmentPagerAdapter);

        vpTopicFeed.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Animates the tab labels while swiping. i is the left page and v the offset from
                // 0 to 1. On page 0, tab 1 grows from scale 0.9 and alpha 0.6. Elsewhere the
                // current tab does. Tab i shrinks toward 0.9 and 0.6. At v = 0.5 both tabs sit at
                // scale 0.95 and alpha 0.8, so the labels cross over mid-swipe.
                int curr = vpTopicFeed.getCurrentItem();
                if (curr == 0) {
                    //继续处理左移动动画
                    tabLayout.updateTabTextScale(curr + 1, 0.9f + 0.1f * v);
                    tabLayout.updateTabTextAlpha(curr + 1, 0.6f + 0.4f * v);
                } else {
                    //继续处理右移动动画
                    tabLayout.updateTabTextScale(curr, 0.9f + 0.1f * v);
                    tabLayout.updateTabTextAlpha(curr, 0.6f + 0.4f * v);
                }
                //处理当前文字还原动画
                tabLayout.updateTabTextScale(i, 1f - 0.1f * v);
                tabLayout.updateTabTextAlpha(i, 1f - 0.4f * v);
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Runs after the adapter is set, so the tab layout takes its tabs and titles from the
        // pager.
        tabLayout.setupWithViewPager(vpTopicFeed);
    }


    /**
     * The index maps in reverse order: 1 selects page 0, and any other value selects page 1. It
     * has no effect unless the pager has more than one child view.
     */
    public void setTabSelect(int index) {
        if (vpTopicFeed != null && vpTopicFeed.getChildCount() > 1) {
            vpTopicFeed.setCurrentItem(index == 1 ? 0 : 1);
        }
    }

    /**
     * 页面无内容
     *
     * @param isHaveData 为 true 时显示无内容布局
     */
    private void setLayoutStatus(boolean isHaveData) {
        // True shows the empty message with the divider and hides the pager. False shows the pager
        // and hides the divider but leaves emptyView as it was.
        if (isHaveData) {
            emptyView.showEmptyView("暂无此话题相关内容");
            downLineView.setVisibility(View.VISIBLE);
            vpTopicFeed.setVisibility(View.GONE);
        } else {
            vpTopicFeed.setVisibility(View.VISIBLE);
            downLineView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoNetWork() {
        // The retry action goes back through onRefresh, which does nothing while the device is
        // still offline.
        if (emptyView != null) {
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
        //网络状态
        if (!NetWorkUtils.instance().isHaveConnected(this)) {
            return;
        }
        //加载动画
        if (ivTopicLoading != null && ivTopicLoading.getVisibility() == View.GONE) {
            ivTopicLoading.setVisibility(View.VISIBLE);
            ivTopicLoading.clearAnimation();
            ivTopicLoading.startAnimation(AnimationUtils.getCenterRotateAnimation());
            //下拉动态
            if (vpTopicFeed.getCurrentItem() < feedFragments.size()) {
                feedFragments.get(vpTopicFeed.getCurrentItem()).pullToRefresh();
            }
            //刷新页面信息
            if (getPresenter() != null) {
                getPresenter().requestTopicInfo();
            }
        }
    }


    @Override
    public void refreshComplete() {
        // Posted to the main thread so the presenter can report completion from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ivTopicLoading != null) {
                    ivTopicLoading.setVisibility(View.GONE);
                    ivTopicLoading.clearAnimation();
                }
            }
        });
    }

    public void initTopicParam(final String topicName) {

        if (!TextUtils.isEmpty(topicName)) {
            tvTopicCardName.setText("#" + topicName + "#");
        }

        // Works only when the app bar uses SpringBehavior; then a spring pull on the header runs
        // the same onRefresh as the retry button.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        if (layoutParams.getBehavior() instanceof SpringBehavior) {
            ((SpringBehavior) layoutParams.getBehavior()).setSpringOffsetCallback(new SpringBehavior.SpringOffsetCallback() {
                @Override
                public void onRefresh() {
                    TopicFeedActivity.this.onRefresh();
                }
            });
        }


        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

                if (tvTopicName == null) {
                    return;
                }
                // The title text is read each time so it is only reset when it differs, which
                // avoids extra setText calls while scrolling.
                String tabTitle = tvTopicName.getText() == null ? "" : tvTopicName.getText().toString();
                int totalScrollRange = Math.abs(appBarLayout.getTotalScrollRange());
                // slideOffset runs from 0 when expanded to 1 when fully collapsed. If
                // totalScrollRange is 0, the float division gives NaN at offset 0, which fails
                // both bounds and takes the middle branch.
                float slideOffset = (float) Math.abs(i) / totalScrollRange;
                // Expanded band, up to 0.4: white icons and the generic title. The title bar fades
                // out as the header scrolls, for example slideOffset 0.2 gives alpha (0.4 - 0.2) /
                // 0.4 = 0.5.
                if (slideOffset <= 0.39999998f) {
                    UIUtils.initState(TopicFeedActivity.this, ll_bar_bottom, false);
                    //改变返回按钮的颜色
                    ivTopicBack.setImageResource(R.drawable.back_white);
                    if (!"话题".equals(tabTitle)) {
                        tvTopicName.setText("话题");
                        tvTopicName.setTextColor(ContextCompat.getColor(TopicFeedActivity.this, R.color.white));
                    }
                    ivCommonTitleMore.setImageResource(R.drawable.common_btn_more_white);
                    cardLayout.setAlpha(1f);
                    titleLayout.setAlpha((0.39999998f - slideOffset) / 0.39999998f);
                } else if (slideOffset >= 0.6f) {
                    if (!TextUtils.isEmpty(topicName) && !topicName.equals(tabTitle)) {
                        tvTopicName.setText("#" + topicName + "#");
                    }
                    tvTopicName.setTextColor(ContextCompat.getColor(TopicFeedActivity.this, R.color.c_333333));
                    ivTopicBack.setImageResource(R.drawable.backicon);
                    ivCommonTitleMore.setImageResource(R.drawable.common_btn_more_black_2017);
                    cardLayout.setAlpha((1f - slideOffset) / 0.39999998f);
                    titleLayout.setAlpha((slideOffset - 0.6f) / 0.39999998f);
                } else {
                    UIUtils.initState(TopicFeedActivity.this, ll_bar_bottom, true);
                    titleLayout.setAlpha(0f);
                    cardLayout.setAlpha(1f);
                }
            }
        });
    }

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }


    @OnClick({2131299632, 2131297712, 2131297714, 2131298045, 2131298044, 2131300434, 2131300433, 2131300435})
    public void onViewClicked(View view) {
        // The annotation registers eight ids by raw number; clicks from any registered view whose
        // id is not one of these five cases reach default and do nothing.
        switch (view.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
            case R.id.iv_topic_publish:
                //发布话题
                getPresenter().publishTopic(this);
                break;
            case R.id.iv_topic_card_cover:
                // Opens the full-size cover only once the presenter holds a topic, since the
                // thumbnail comes from it.
                if (getPresenter() != null && getPresenter().getTopic() != null) {
                    CommonPhotoActivity.show(this, getPresenter().getTopic().thumbnail, ivTopicCardCover);
                }
                break;
            case R.id.iv_common_title_more:
                //分享话题
                getPresenter().shareTopic(this);
                break;
            case R.id.tv_attention_topic:
                //关注or取消关注话题
                getPresenter().attentionTopic();
                break;
            default:
                break;
        }
    }


    @Override
    public void bindTopicInfo(final TopicInfo topicInfo) {
        // Does nothing if the views are not bound yet or the topic is null. The work is posted to
        // the main thread because the presenter calls this after a request.
        if (vpTopicFeed != null && topicInfo != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GlideLoader.load(ivTopicBgCover, topicInfo.thumbnail, R.drawable.topic_default);
                    GlideLoader.load(ivTopicCardCover, topicInfo.thumbnail, R.drawable.topic_default);

                    //无数据布局
                    setLayoutStatus(topicInfo.state == 2);

                    // Outline clipping and elevation exist only from Lollipop on; older devices
                    // show the cover without them.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ivTopicCardCover.setOutlineProvider(ClipOutLineProvider.getInstance(12));
                        ivTopicCardCover.setClipToOutline(true);
                        ivTopicCardCover.setElevation(Methods.computePixelsWithDensity(7));
                    }

                    // For state 2 the card gets a 60-unit density-scaled bottom margin and the
                    // name aligns to the cover's bottom edge. The publish button, description and
                    // both counts are hidden.
                    if (topicInfo.state == 2) {
                        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) cardLayout.getLayoutParams();
                        layoutParams.bottomMargin = Methods.computePixelsWithDensity(60);
                        cardLayout.setLayoutParams(layoutParams);

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvTopicCardName.getLayoutParams();
                        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_topic_card_cover);
                        tvTopicCardName.setLayoutParams(params);

                        findViewById(R.id.iv_topic_publish).setVisibility(View.GONE);
                        tvDescribe.setVisibility(View.GONE);
                        tvTopicCardCount.setVisibility(View.GONE);
                        tvTopicCardReadCount.setVisibility(View.GONE);
                    } else {
                        // Later binds, such as those from onRefresh, skip this, so the tabs are
                        // created once and keep their state.
                        if (ListUtils.isEmpty(feedFragments)) {
                            initFragments(topicInfo);
                        }
                        tvTopicCardCount.setVisibility(View.VISIBLE);
                        tvTopicCardReadCount.setVisibility(View.VISIBLE);

                        //信息
                        String discussCount = topicInfo.discuss_count > 0 ? Methods.getCommentCount(topicInfo.discuss_count) : "0";
                        tvTopicCardCount.setText("讨论量" + discussCount);

                        String readCount = topicInfo.read_count > 0 ? Methods.getCommentCount(topicInfo.read_count) : "0";
                        tvTopicCardReadCount.setText("阅读量" + readCount);

                        ivCommonTitleMore.setVisibility(View.VISIBLE);
                        ivCommonTitleMore.setVisibility(View.VISIBLE);
                        ivTopicBgCover.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

                        // An empty or null description hides the view, so no blank collapsible
                        // block is left in the card.
                        if (TextUtils.isEmpty(topicInfo.desc)) {
                            tvDescribe.setVisibility(View.GONE);
                        } else {
                            tvDescribe.setVisibility(View.VISIBLE);
                            tvDescribe.setCollapsibleText(topicInfo.desc, 0, 3, false);
                        }
                    }

                }
            });

        }
    }

    @Override
    public void updateAttentionTopicStatus(final boolean isAttention) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvAttention.setVisibility(View.VISIBLE);
                tvAttention.setText(isAttention ? "已关注" : "关注");
                // isFollow changes here before the button's label and background are set, so
                // finish reports the latest status even if the screen closes right away.
                isFollow = isAttention;
                if (isAttention) {
                    tvAttention.setText("已关注");
                    tvAttention.setBackgroundResource(R.drawable.common_btn_gray_circle);
                } else {
                    tvAttention.setText("关注");
                    tvAttention.setBackgroundResource(R.drawable.common_btn_blue_circle);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment receives every result whatever the request code, so each fragment must
        // ignore codes it did not start.
        for (TopicFeedFragment fragment : feedFragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // Every exit, including the back button, returns RESULT_OK with the isFollow extra, so the
        // caller gets the current follow state however the screen closes.
        Intent intent = new Intent();
        intent.putExtra("isFollow", isFollow);
        setResult(RESULT_OK, intent);
        super.finish();
    }


    public static void show(Context context, final String topicName) {
        show(context, topicName, null);
    }

    /**
     * Returns without launching or logging when both the name and the hash tag are empty. The name
     * has every '#' stripped before it is put in the bundle.
     */
    public static void show(Context context, final String topicName, final String topicHashTag) {
        if (TextUtils.isEmpty(topicName) && TextUtils.isEmpty(topicHashTag)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_TOPIC_NAME, topicName == null ? null : topicName.replace("#", ""));
        bundle.putString("topic_hash_tag", topicHashTag);
        Intent intent = new Intent(context, TopicFeedActivity.class);
        intent.putExtras(bundle);
        // From an Activity, the screen starts for a result with REQUEST_CODE. From another
        // non-null context it needs FLAG_ACTIVITY_NEW_TASK because there is no task to join, and
        // no result comes back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else if (context != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // Logged once the empty check passes, whether or not a launch happened; with a null
        // context it is still recorded.
        BIUtils.onEvent("rr_app_topicpage");
    }

}
