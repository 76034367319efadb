/*
 * Displays one group post with its group info, header, like, share and comment controls. The
 * presenter loads the data and calls back into bindEssayInfo, updateEssayInfo,
 * showRootLayoutStatus and showFinishDialog. The post body and comment list live in an
 * EssayVerticalDragFragment hosted inside a VerticalDragFrameLayout. That layout is moved between
 * two parents: it scrolls under the collapsing app bar in mode 1, or sits as a foldable sheet
 * pinned to the bottom in mode 2. Like, comment and share changes are collected in the presenter's
 * GroupSyncParam and handed back as the activity result in finish. Touch and key events reach the
 * input view before anything else.
 */
package com.obvadex.renren.android.group.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.view.InputView;
import com.obvadex.renren.android.feed.view.LikeView;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.bean.GroupSyncParam;
import com.obvadex.renren.android.group.fragments.EssayVerticalDragFragment;
import com.obvadex.renren.android.group.presenters.EssayDetailActivityPresenter;
import com.obvadex.renren.android.group.presenters.view.EssayDetailActivityView;
import com.obvadex.renren.android.group.views.EssayDetailHeaderView;
import com.obvadex.renren.android.group.views.VerticalDragFrameLayout;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.CenterTipDialog;
import com.obvadex.renren.android.view.CommonCenterDialogMenuListener;
import com.obvadex.renren.android.view.PullToRefreshLayout;
import com.obvadex.renren.android.view.refresh.PullToRefreshBase;
import com.obvadex.renren.utils.GlideLoader;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class EssayDetailActivity extends BaseActivity<EssayDetailActivityPresenter>
        implements EssayDetailActivityView, InputView.InputResultListener {
    /**
     * Intent extra keys; show writes the group id, essay id, pack string and list value under the
     * first two, the pack key and the list key.
     */
    public static final String PARAM_ESSAY_GROUP_ID = "param_essay_group_id";
    public static final String PARAM_ESSAY_ID = "param_essay_id";
    public static final String PARAM_ESSAY_BEAN = "param_essay_bean";
    public static final String PARAM_LIST_LIST = "param_list_type";
    public static final String PARAM_ESSAY_PACK = "param_essay_pack";
    /**
     * show starts this screen for a result with this code when launched from an Activity, so the
     * caller receives the intent that finish builds.
     */
    public static final int REQUEST_CODE = 18720;

    @BindView(R.id.app_bar_essay_detail)
    AppBarLayout appBarEssayDetail;
    @BindView(R.id.essay_content)
    CollapsingToolbarLayout essayContent;

    @BindView(R.id.tv_common_title)
    TextView tvCommonTitle; // 标题
    @BindView(R.id.iv_common_title_more)
    ImageView ivCommonTitleMore; // 标题more按钮

    @BindView(R.id.view_essay_detail_header)
    EssayDetailHeaderView headerView;
    @BindView(R.id.view_title_layout)
    View titleLayout; // title的布局

    // 滚动帖子内容的布局，包含帖子内容和评论列表
    @BindView(R.id.essay_detail_fold_fragment)
    VerticalDragFrameLayout dragFrameLayout;
    // 下拉刷新（只有帖子内容的部分能下拉刷新）
    @BindView(R.id.refresh_layout)
    PullToRefreshLayout refreshLayout;

    // 未展开Fragment时，显示的输入框的关联内容（包含输入框、点赞、评论数、分享数）
    @BindView(R.id.layout_essay_detail_settled_input_layout)
    View inputSettledLayout;

    // 输入框的View
    @BindView(R.id.essay_input_view)
    InputView inputView;
    @BindView(R.id.tv_essay_detail_settled_input)
    TextView inputSettledView; // 未展开Fragment时显示的已获点击输入框

    @BindView(R.id.like_view_essay_detail_settled)
    LikeView tabLikeView; // 未展开Fragment时展示的点赞按钮

    @BindView(R.id.tv_essay_detail_settled_comment_count)
    TextView tabSettledCommentCount; // 未展开Fragment时展示的评论数量按钮

    @BindView(R.id.tv_essay_detail_settled_share_count)
    TextView tabShareIcon; // 展开Fragment后展示的分享按钮

    @BindView(R.id.tv_essay_detail_share_icon)
    TextView tvShareIcon; // 分享按钮

    // 未展开Fragment时，显示已获内容的布局
    @BindView(R.id.essay_detail_settled_bottom_layout)
    View tabSettledLayout;

    @BindView(R.id.essay_detail_like_view)
    LikeView inputLikeView; // 展开Fragment是展示的输入栏的点赞按钮

    // 空页面及加载状态
    @BindView(R.id.essay_detail_empty)
    CommonEmptyView essayDetailEmpty;

    @BindView(R.id.ll_essay_detail_group_info_layout)
    LinearLayout llEssayDetailGroupInfoLayout;

    @BindView(R.id.iv_essay_detail_group_head)
    CircleImageView ivEssayDetailGroupHead;
    @BindView(R.id.tv_essay_detail_group_name)
    TextView tvEssayDetailGroupName;
    @BindView(R.id.tv_essay_detail_group_user_count)
    TextView tvEssayDetailGroupUserCount;

    // 帖子内容的fragment(EssayVerticalDragFragment)
    private EssayVerticalDragFragment contentFragment = null;

    /**
     * Starts at 0, so the first updateFoldMode call always applies a mode; afterwards it holds 1
     * or 2, and the posted runnables re-check it before acting.
     */
    private int foldMode;

    @Override
    public void initToobarData() {
        // Makes the title bar reserve space for the status bar instead of being drawn under it.
        titleLayout.setFitsSystemWindows(true);
        StatusBarUtils.instance().initState(this, true);
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_essay_detail;
    }

    @Override
    protected EssayDetailActivityPresenter createPresenter() {
        return new EssayDetailActivityPresenter(this,this,initTag());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Views are prepared before the presenter starts loading, so the fold listener is already
        // installed when data callbacks arrive.
        initView();
        getPresenter().initData(savedInstanceState);
    }

    private void initView() {
        // Stays hidden until updateEssayInfo makes it visible once post data exists.
        ivCommonTitleMore.setVisibility(View.GONE);
        dragFrameLayout.setOnFoldListener(new VerticalDragFrameLayout.OnFoldListener() {
            @Override
            public void updateFoldScale(float foldScale) {
                if (dragFrameLayout == null) {
                    return;
                }
                contentFragment.updateFoldScale(foldScale);
                // Maps fold progress to a dimming alpha of 0 to 100 out of 255. For foldScale 0, a
                // is 100, hex "64" and the colour "#64000000", roughly 39% black; for 0.5, a is
                // 50, "#32000000"; for 1, a is 0, fully transparent.
                int a = Math.round(100f * (1f - foldScale));
                String hex = Integer.toHexString(a).toUpperCase();
                // Single-digit values such as 9 become "09", so the colour string always has the
                // eight hex digits parseColor expects for ARGB.
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                String alphaString = "#" + hex + "000000";
                dragFrameLayout.setBackgroundColor(Color.parseColor(alphaString));
                // The visibility checks stop the views being set again on every drag frame. At
                // scale 0 the settled input bar replaces the tab bar; any positive scale swaps
                // them back.
                if (foldScale == 0 && inputSettledLayout.getVisibility() != View.VISIBLE) {
                    inputSettledLayout.setVisibility(View.VISIBLE);
                    tabSettledLayout.setVisibility(View.GONE);
                } else if (foldScale > 0 && inputSettledLayout.getVisibility() != View.GONE) {
                    inputSettledLayout.setVisibility(View.GONE);
                    tabSettledLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        RenrenApplication.isShowPostDetails = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        RenrenApplication.isShowPostDetails = true;
    }

    @Override
    public void bindEssayInfo(EssayBean essayBean) {
        // Refresh layout content stays hidden until the first bind.
        if (refreshLayout.getVisibility() != View.VISIBLE) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
        inputView.initInputView(this);
        inputView.setListener(this);
        inputView.setSimpleInput();
        updateEssayInfo(essayBean);
        // setElevation exists only from API 21, so older devices keep the bar flat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            inputSettledLayout.setElevation(DisplayUtil.dip2px(3f));
        }

        headerView.bindEssay(this, essayBean);

        appBarEssayDetail.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            if (refreshLayout == null) {
                return;
            }
            // 滑动过程中不允许刷新
            refreshLayout.setReadyForPullDown(verticalOffset == 0);
            // 展开时为0，完全折叠时为1
            int totalRange = Math.abs(appBarLayout.getTotalScrollRange());
            int currentOffset = Math.abs(verticalOffset);
            float rate = (currentOffset / (float) totalRange);

            // Mode 2 is chosen when the app bar is taller than the refresh area, otherwise mode 1.
            // This is the only caller of updateFoldMode, so the content fragment is created on the
            // first offset callback.
            updateFoldMode(essayBean, ((appBarEssayDetail.getHeight()) > (refreshLayout.getHeight())) ? 2 : 1);
        });

        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The presenter reloads post data and the fragment reloads its own content in
                // parallel; refreshComplete ends the spinner.
                getPresenter().onRefresh();
                if (contentFragment != null) {
                    contentFragment.onRefreshViewData();
                }
            }

            @Override
            public void onLoadMore() {

            }
        });

        inputSettledView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Members banned from the group get a message instead of the comment input.
                if (essayBean.getGroupBean().isBanned()) {
                    com.obvadex.base.utils.T.show("您已被本小组封禁，暂时无法操作");
                } else {
                    inputView.commentEvent();
                }
            }
        });

        // One listener serves both share views, so both share the same bean instance.
        View.OnClickListener shareClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                essayBean.shareToFeed(EssayDetailActivity.this);
            }
        };
        tabShareIcon.setOnClickListener(shareClick);
        tvShareIcon.setOnClickListener(shareClick);
        tabSettledCommentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the drag layout reports a fold scale of exactly 1. The comment
                // list is shown first, then the layout is unfolded with a one-off listener that
                // opens the comment input when that listener reports 1.0.
                if (dragFrameLayout.getFoldScale() == 1) { // 滑动到底部才行及直接进入评论输入框
                    if (contentFragment != null) {
                        contentFragment.showCommentList();
                    }
                    dragFrameLayout.unFoldLayout(true, new VerticalDragFrameLayout.OnFoldListener() {
                        @Override
                        public void updateFoldScale(float foldScale) {
                            if (foldScale == 1.0f && inputView != null) {
                                inputView.commentEvent();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void updateEssayInfo(EssayBean essayBean) {
        // When the bound views are gone this method does nothing, so late presenter callbacks do
        // not touch cleared fields.
        if (ivCommonTitleMore == null) {
            return;
        }
        ivCommonTitleMore.setVisibility(View.VISIBLE);

        // 标题
        tvCommonTitle.setMaxLines(1);
        tvCommonTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvCommonTitle.setText(essayBean.getGroupBean().name);

        // 小组信息
        tvEssayDetailGroupName.setText(essayBean.getGroupBean().name);
        tvEssayDetailGroupUserCount.setText(essayBean.getGroupBean().getCountDescribe());
        GlideLoader.loadHead(ivEssayDetailGroupHead, essayBean.getGroupBean().icon);
        // A fromList of 7 hides the group info row and shows the group name as a plain title. Any
        // other value shows the row, and both the row and the avatar open GroupDetailActivity for
        // the group id.
        if (essayBean.fromList == 7) {
            llEssayDetailGroupInfoLayout.setVisibility(View.GONE);
            tvCommonTitle.setVisibility(View.VISIBLE);
        } else {
            llEssayDetailGroupInfoLayout.setVisibility(View.VISIBLE);
            View.OnClickListener gotoGroupClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupDetailActivity.show(EssayDetailActivity.this, essayBean.getGroupBean().id);
                }
            };
            llEssayDetailGroupInfoLayout.setOnClickListener(gotoGroupClick);
            ivEssayDetailGroupHead.setOnClickListener(gotoGroupClick);
            tvCommonTitle.setVisibility(View.GONE);
        }

        // Each like view's callback mirrors the bean's current like state and count into the other
        // like view. It then records both values in the presenter's sync param under the essay id
        // and pushes the count to the fragment, so the two bars and the returned result agree.
        inputLikeView.bindEssayData(essayBean, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabLikeView.updateLikeView(essayBean.isLike(), essayBean.like_count);
                GroupSyncParam syncParam = getPresenter().getSyncParam();
                syncParam.addLikeStatus(essayBean.id, essayBean.isLike());
                syncParam.addLikeCount(essayBean.id, essayBean.like_count);
                if (contentFragment != null) {
                    contentFragment.updateLikeCount(essayBean.like_count);
                }
            }
        });

        tabLikeView.bindEssayData(essayBean, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputLikeView.updateLikeView(essayBean.isLike(), essayBean.like_count);
                GroupSyncParam syncParam = getPresenter().getSyncParam();
                syncParam.addLikeStatus(essayBean.id, essayBean.isLike());
                syncParam.addLikeCount(essayBean.id, essayBean.like_count);
                if (contentFragment != null) {
                    contentFragment.updateLikeCount(essayBean.like_count);
                }
            }
        });

        // 分享数量
        tabShareIcon.setText(Methods.getCommentCount(essayBean.forward_count));
        tvShareIcon.setText(Methods.getCommentCount(essayBean.forward_count));
        // On a refresh, the fragment's counters are updated as well; on the first bind the
        // fragment does not exist yet and this is skipped.
        if (contentFragment != null) { // 刷新帖子内容
            contentFragment.updateCommentCount(essayBean.comment_count);
            contentFragment.updateLikeCount(essayBean.like_count);
            contentFragment.updateShareCount(essayBean.forward_count);
        }
    }

    @Override
    public void refreshComplete() {
        // Ends the pull-down refresh indicator started in onRefresh; skipped when the view is not
        // bound.
        if (refreshLayout != null) {
            refreshLayout.onPullDownRefreshComplete();
        }
    }

    private void updateFoldMode(EssayBean essayBean, int newFoldMode) {
        // The fragment is created lazily with the presenter's sync param and placed into the drag
        // layout's own id. It therefore always lives inside dragFrameLayout wherever that view is
        // moved.
        if (contentFragment == null) {
            contentFragment = EssayVerticalDragFragment.getInstance(essayBean);
            contentFragment.setSyncParam(getPresenter().getSyncParam());
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.essay_detail_fold_fragment, contentFragment).commit();
        }
        // Moving views is expensive, so work happens only on an actual mode change. It is posted
        // so that reparenting runs after the current app bar offset and layout callback, not
        // during it.
        if (foldMode != newFoldMode) {
            foldMode = newFoldMode;
            dragFrameLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (dragFrameLayout == null) {
                        return;
                    }
                    dragFrameLayout.removeCallbacks(this);
                    // The current parent decides whether a move is needed; the view is removed
                    // before being added elsewhere because a View may have only one parent.
                    ViewGroup parent = (ViewGroup) dragFrameLayout.getParent();
                    if (foldMode == 1) {
                        if (parent.getId() != R.id.coordinator_essay_content) {
                            parent.removeView(dragFrameLayout);
                            ViewGroup targetParent = findViewById(R.id.coordinator_essay_content);
                            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
                                    CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
                            // ScrollingViewBehavior places the drag layout below the AppBarLayout
                            // and lets it scroll with the app bar.
                            layoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
                            targetParent.addView(dragFrameLayout, layoutParams);

                        }
                        // In mode 1 the layout is a normal scrolling child: dragging is off, there
                        // is no top padding, and the collapsing toolbar may collapse fully.
                        dragFrameLayout.setScrollEnable(false);
                        dragFrameLayout.setFitsSystemWindows(false);
                        contentFragment.setFoldModel(false);
                        dragFrameLayout.setPadding(0, 0, 0, 0);
                        essayContent.setMinimumHeight(0);
                        // Posted once more so it runs after the reparenting layout pass. The
                        // foldMode check drops this step if mode 2 was chosen in the meantime.
                        dragFrameLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                if (dragFrameLayout == null || foldMode != 1) { // 已经不是当前状态。直接返回即可
                                    return;
                                }
                                dragFrameLayout.removeCallbacks(this);
                                dragFrameLayout.setAllowScrollView(null);
                                if (dragFrameLayout.isFold()) {
                                    // Opens the layout without animation if it was left folded by
                                    // mode 2.
                                    dragFrameLayout.unFoldLayout(false);
                                }
                            }
                        });
                    } else if (foldMode == 2) {
                        if (parent.getId() != R.id.essay_detail_fragment_container) {
                            parent.removeView(dragFrameLayout);
                            ViewGroup targetParent = findViewById(R.id.essay_detail_fragment_container);
                            // FrameLayout.LayoutParams accepts the CoordinatorLayout size
                            // constants because both inherit MATCH_PARENT and WRAP_CONTENT from
                            // ViewGroup.LayoutParams.
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
                            // Bottom gravity pins the sheet to the bottom of the container so it
                            // can fold down to its mini height.
                            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                            targetParent.addView(dragFrameLayout, layoutParams);

                        }
                        dragFrameLayout.setScrollEnable(true);
                        dragFrameLayout.setFitsSystemWindows(true);
                        contentFragment.setFoldModel(true);
                        // Top padding equal to the title bar height keeps the unfolded sheet from
                        // sliding under the title.
                        dragFrameLayout.setPadding(0, titleLayout.getHeight(), 0, 0);
                        // 当前屏幕高度-底部输入框的高度 即可保证刚好能展示帖子内容
                        essayContent.setMinimumHeight(refreshLayout.getHeight() - DisplayUtil.dip2px(60f));
                        dragFrameLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                // Skipped if mode 1 took over before this ran.
                                if (dragFrameLayout == null || foldMode != 2) { // 已经不是当前状态。直接返回即可
                                    return;
                                }
                                dragFrameLayout.removeCallbacks(this);
                                // 只允许滑动这个Layout
                                View allowView = contentFragment.getTitleLayout();
                                dragFrameLayout.setAllowScrollView(allowView);
                                dragFrameLayout.setMiniHeight(DisplayUtil.dip2px(60));
                                if (!dragFrameLayout.isFold()) {
                                    dragFrameLayout.foldLayout(false);
                                }
                            }
                        });

                    }
                    dragFrameLayout.requestLayout();
                }
            });
            // Requests layout right away and again after the posted move, so both the old and new
            // parent re-measure.
            dragFrameLayout.requestLayout();
        }
    }

    public void setCanScroll(boolean canScroll) {
        // Does nothing if the views are not bound.
        if (dragFrameLayout != null) {
            dragFrameLayout.setAllowScroll(canScroll);
        }
    }

    @OnClick({R.id.iv_common_back, R.id.iv_common_title_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_common_back:
                // finish is overridden below, so going back also returns the sync result.
                finish();
                break;
            case R.id.iv_common_title_more:
                if (getPresenter() != null) {
                    // The more button delegates to the presenter, which receives this activity.
                    getPresenter().eventEssay(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (inputView != null) {
            // The input view gets the first look at every touch; when it consumes one, for example
            // to dismiss itself, no other view receives that event.
            if (inputView.dismissTouchEvent(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (inputView != null) {
            if (inputView.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        if (dragFrameLayout.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the comment input; ignored when the input view is not bound.
     */
    public void commentEvent() {
        if (inputView != null) {
            inputView.commentEvent();
        }
    }

    public void replyComment(CommentItemBean commentItemBean) {
        // Starts the reply input aimed at the given comment; ignored when the input view is not
        // bound.
        if (inputView != null) {
            inputView.replyCommentEvent(commentItemBean);
        }
    }

    @Override
    public void inputResult(CommentItemBean commentInfo, String content, String imageUrl) {
        // Submitted comments go to the fragment, which owns the comment list; they are dropped if
        // the fragment has not been created yet.
        if (contentFragment != null) {
            contentFragment.inputResult(commentInfo, content, imageUrl);
        }
    }

    /**
     * 输入框的关闭/打开
     *
     * @param status -true 打开
     *               -false 关闭
     */
    @Override
    public void inputStatus(boolean status) {
        // Opening the input hides the settled bar. Closing it brings the bar back only when the
        // drag layout is unfolded, so a folded sheet keeps its tab bar.
        if (inputSettledLayout != null) {
            if (status) {
                inputSettledLayout.setVisibility(View.GONE);
            } else {
                if (!dragFrameLayout.isFold()) {
                    inputSettledLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void updateCommentCount(int count) {
        // Updates the presenter first, then the settled count label and the fragment; each step is
        // skipped when its target is null.
        if (getPresenter() != null) {
            getPresenter().updateCommentCount(count);
        }
        if (tabSettledCommentCount != null) {
            tabSettledCommentCount.setText(Methods.getCommentCount(count));
        }
        if (contentFragment != null) {
            contentFragment.updateCommentCount(count);
        }
    }

    @Override
    public void showFinishDialog(String msg) {
        // Wrapped in runOnUiThread so the presenter can call this from any thread. Confirming the
        // dialog closes the screen through finish, which still sets the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CenterTipDialog.showTipDialog(EssayDetailActivity.this, msg, new CommonCenterDialogMenuListener() {
                    @Override
                    public void clickSubmit(View view) {
                        super.clickSubmit(view);
                        EssayDetailActivity.this.finish();
                    }
                });
            }
        });
    }

    @Override
    public void showRootLayoutStatus(int status) {
        // Status 0 shows loading and 2 shows the no-network view with an empty retry action; any
        // other value hides the empty view. Post content is visible only for 1, so a status of 3,
        // for example, hides both.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (essayDetailEmpty == null) {
                    return;
                }
                if (status == 0) {
                    essayDetailEmpty.showLoading();
                } else if (status == 2) {
                    essayDetailEmpty.showNoNetworkView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {
                    essayDetailEmpty.setVisibility(View.GONE);
                }
                if (status == 1) {
                    essayContent.setVisibility(View.VISIBLE);
                } else {
                    essayContent.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void finish() {
        // Every close path that reaches here with a presenter returns RESULT_OK, carrying the
        // intent filled from the sync param, to the caller that used REQUEST_CODE.
        if (getPresenter() != null) {
            Intent intent = new Intent();
            getPresenter().getSyncParam().setResultIntent(intent);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same result is fanned out to the presenter, the fragment and the input view in that
        // order; each decides by request code whether it applies, and null ones are skipped.
        if (getPresenter() != null) {
            getPresenter().onActivityResult(requestCode, resultCode, data);
        }
        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (inputView != null) {
            inputView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * @param groupId 小组id
     * @param essayId 帖子id
     */
    public static void show(Context context, long groupId, long essayId) {
        // Uses an empty pack string and list value 0.
        EssayDetailActivity.show(context, groupId, essayId, "", 0);
    }

    public static void show(Context context, long groupId, long essayId, String pack, int lists) {
        // A null context is ignored, so nothing is started.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, EssayDetailActivity.class);
        intent.putExtra(PARAM_ESSAY_GROUP_ID, groupId);
        intent.putExtra(PARAM_ESSAY_ID, essayId);
        intent.putExtra(PARAM_ESSAY_PACK, pack);
        intent.putExtra(PARAM_LIST_LIST, lists);
        // From an Activity the screen starts for a result so finish's data returns to the caller.
        // Other contexts need FLAG_ACTIVITY_NEW_TASK to start an activity, and no result is
        // delivered to them.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, EssayDetailActivity.REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
