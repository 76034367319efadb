/*
 * Builds and fills one feed-list row, as a base that subclasses extend with their own layout and
 * binding. The constructor inflates a swipe-menu shell, puts either a shared template plus the
 * subclass layout or the subclass layout alone into it, and caches view references through the
 * init* methods before subclass code runs. Each bindView call then stores the feed, its event
 * handler and the position, shows a deleted placeholder for removed feeds, and otherwise fills the
 * shared regions in a fixed order before handing off to bindCustomViews. The cached views are
 * reused across binds, so every bind path sets both the shown and hidden state of each view.
 */
package com.obvadex.renren.android.feed.viewbinder;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.managers.StatisticsManager;
import com.obvadex.renren.android.feed.activity.LikeListActivity;
import com.obvadex.renren.android.feed.activity.TopicDetailActivity;
import com.obvadex.renren.android.feed.adapter.NewsFeedItemCommentAdapter;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.LikeUser;
import com.obvadex.renren.android.feed.bean.TopicItem;
import com.obvadex.renren.android.feed.event.FeedEvent;
import com.obvadex.renren.android.feed.listeners.AdapterEventListener;
import com.obvadex.renren.android.feed.listeners.TitleTextClickListenerImpl;
import com.obvadex.renren.android.feed.publish.PublishManager;
import com.obvadex.renren.android.feed.view.LikeUsersView;
import com.obvadex.renren.android.feed.view.LikeView;
import com.obvadex.renren.android.feed.view.WarpLinearLayout;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.lib.im.utils.TextViewClickableSpan;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.CollapsibleTextView;
import com.obvadex.renren.android.view.SwipeMenuView;
import com.obvadex.renren.utils.GlideLoader;
import com.obvadex.renren.utils.TimeUtils;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：所有模版的基类
 * 用法：子类在构造时候传入相应的layoutRes，若是使用通用模版则将其加载到通用模版的自定义区域；否则直接加载该布局
 * 继承该类之后通过bindCustomViews方法绑定自定义view
 */
public abstract class BaseFeedViewBinder {

    /**
     * Holds the subclass layout when it was inflated into the vs_common_custom stub of the shared
     * template; it stays null when the shared template is off or that stub is absent.
     */
    protected View customView;
    protected Activity activity;
    /**
     * Adapter position from the last bindView call; the two-argument bindView sets it to 0, and
     * bindDivideView uses it to choose the year-divider background.
     */
    protected int position;
    /**
     * Bean of the feed last bound; it is replaced on every bind, so listeners created during a
     * bind close over their own local copies to keep the feed they were made for.
     */
    protected FeedBean feedBean;

    //------------------------------------------swipe-menu------------------------------------------------------------
    private SwipeMenuView itemView;
    /**
     * Content area inside the swipe shell that takes the whole-item click in list mode.
     */
    protected View swipeContentView;
    /**
     * Root of the layout inflated into vContainer; it is hidden for deleted feeds and pushed down
     * by a top margin while a publish is in progress.
     */
    protected View feedContentView;
    private TextView tvSwipeOption;
    /**
     * 那年今日年限分割线
     */
    private TextView itemYearDivide;
    //------------------------------------------title-----------------------------------------------------------------
    public CollapsibleTextView titleText;
    /**
     * Body text is cut to 6 lines in lists and left unlimited on detail pages. This initializer
     * runs before the constructor body, so only the isFeedDetail value available at that point is
     * used.
     */
    private int titleTextMaxLines = isFeedDetail() ? Integer.MAX_VALUE : 6;

    //------------------------------------------location--------------------------------------------------------------
    private TextView tvLocation;
    private TextView tvAlbumName;

    //------------------------------------------topic-----------------------------------------------------------------
    private WarpLinearLayout topicWarpLayout;


    //------------------------------------------interaction-----------------------------------------------------------
    private View interActionRegion;
    private LikeView likeView;
    private TextView tvCommentCount;
    private TextView tvShareCount;

    //------------------------------------------like-list-------------------------------------------------------------
    private View viewPraiseList;
    private LikeUsersView headViewGroup;
    private TextView likeUserCountView;

    //------------------------------------------comment-list----------------------------------------------------------
    private RecyclerView rvComment;
    private TextView tvCommentCountMore;
    /**
     * Event handler for the current feed, taken from FeedItem.getFeedEvent on each bind; almost
     * every click listener in this class comes from it.
     */
    protected FeedEvent feedEvent;

    //------------------------------------------uploading-view--------------------------------------------------------
    private View publishCover;
    private ProgressBar publishProgress;
    private ImageView ivCancelPublishFeed;
    private ImageView ivRepublishFeed;
    private TextView tvPublishStatus;
    /**
     * Last progress-polling task posted on publishProgress; it is kept so a rebind can remove it
     * before posting a new one.
     */
    private Runnable publishPollTask;

    //-------------------------------------------------head-----------------------------------------------------------
    private ImageView ivHead;
    private TextView tvName;
    private ImageView tvAuthStatusIcon;
    private TextView tvTheSchoolIcon;
    private TextView tvAdminIcon;
    private TextView tvPermission;
    private TextView tvTime;
    private ImageView ivMoreEvent;
    private TextView tvAttentionEvent;

    /**
     * List returned by getRecycleViews; this class never adds to it.
     */
    private ArrayList<View> recycleViews = new ArrayList<>();
    /**
     * Listener passed to bindView and forwarded to the feed event; removeItem does nothing while
     * it is null.
     */
    private AdapterEventListener<FeedItem> adapterListener;

    /**
     * All views are inflated and looked up here, so initCustomViews runs during this super
     * constructor, before a subclass's own field initializers and constructor body have run.
     */
    public BaseFeedViewBinder(Activity context, int layoutRes) {
        this.activity = context;
        initLayout(layoutRes);
    }

    private void initLayout(int layoutRes) {
        // The inflated root is cast to SwipeMenuView, so the adapter_base layout must have that
        // view as its root.
        itemView = (SwipeMenuView) View.inflate(activity, R.layout.adapter_base, null);
        swipeContentView = itemView.findViewById(R.id.feed_item_layout);

        // 默认设置不支持侧滑
        itemView.setSwipeEnable(false);
        // The view is inflated without a parent, so these match-parent by wrap-content params are
        // set explicitly to make the row fill the list width.
        initItemViewLayoutParams();
        initTemplate(layoutRes);
    }

    private void initItemViewLayoutParams() {
        if (itemView != null) {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Uses the shared template: the shared layout goes into vContainer and the subclass layout
     * into vs_common_custom, which is looked up only after the first inflate so a stub inside the
     * shared layout can be found. Otherwise the subclass layout goes straight into vContainer.
     * Both paths end in initViews.
     */
    private void initTemplate(int layoutRes) {
        ViewStub vContainer = itemView.findViewById(R.id.vContainer);
        if (isUseCommonTemplate()) {
            // 通用模版加载到vContainer，自定义布局加载到vs_common_custom
            if (vContainer != null) {
                vContainer.setLayoutResource(R.layout.item_news_feed_common_layout);
                // ViewStub.inflate replaces the stub in the hierarchy, so this can only succeed
                // once per item view.
                feedContentView = vContainer.inflate();
            }

            //使用xml
            ViewStub stubCustomView = itemView.findViewById(R.id.vs_common_custom);
            if (stubCustomView != null) {
                stubCustomView.setLayoutResource(layoutRes);
                customView = stubCustomView.inflate();
            }
        } else {
            //使用xml
            if (vContainer != null) {
                vContainer.setLayoutResource(layoutRes);
                feedContentView = vContainer.inflate();
            }
        }
        // View lookups run after both inflates so the finds can see the newly added layouts.
        initViews(itemView);
    }

    /**
     * Shared regions are looked up only when the template is used; initCustomViews is always
     * called last so a subclass can find views from either layout.
     */
    private void initViews(View itemView) {
        if (isUseCommonTemplate()) {
            initCommonTemplate(itemView);
        }
        initCustomViews(itemView);
    }

    /**
     * Region lookups are independent of one another; each init method leaves its fields null when
     * the matching id is absent, and the bind methods check for that.
     */
    protected void initCommonTemplate(View itemView) {
        initHeadRegion(itemView);
        initTitleRegion(itemView);
        initLocationRegion(itemView);
        initTopicRegion(itemView);
        initInterActionRegion(itemView);
        initLikeListRegion(itemView);
        initCommentListRegion(itemView);
    }

    /**
     * Subclasses return false to skip the shared template; the template choice, the init path and
     * the bind path all read this value.
     */
    public boolean isUseCommonTemplate() {
        return true;
    }

    /**
     * Subclasses return true on the detail page. That hides the more button, the interaction bar
     * and the comment preview, leaves the body unlimited in length, and leaves item clicks to
     * outside code.
     */
    public boolean isFeedDetail() {
        return false;
    }

    /**
     * 需要在构造器中调用 BaseFeedViewBinder(activity,layoutRes) 方法才能使用该方法
     *
     * @return adapter中整条item的view
     */
    public final View getItemView() {
        // Returns the swipe shell that is built once in the constructor; bindView tags it with
        // this binder.
        return itemView;
    }

    /**
     * 需要在构造器中调用 BaseFeedViewBinder(activity,layoutRes) 方法才能使用该方法
     *
     * @return 通用模版下返回vs_common_custom中加载的view（类型502返回正文view），否则返回整个itemview
     */
    public final View getCustomView() {
        // Type 502 returns the body text view in place of the custom layout. When no custom layout
        // was inflated, the whole item view is returned.
        if (isUseCommonTemplate() && customView != null) {
            if (feedBean != null && feedBean.type == 502) {
                return titleText;
            } else {
                return customView;
            }
        } else {
            //其他情况都返回整个itemview
            return getItemView();
        }
    }

    /**
     * Removal goes through the adapter listener, which was set by the last bindView call.
     */
    protected void removeItem(FeedItem item) {
        if (adapterListener != null) {
            adapterListener.removeItem(item);
        }
    }

    /**
     * 在滚动回调后计算item曝光情况
     */
    public synchronized void calculateItemVisiblePercent(Rect rvRect) {
        //只有尚未统计曝光的feed才计算
        if (feedBean == null
                || feedBean.statisticsEventId != 0 || itemView == null) {
            // A non-zero statisticsEventId means an exposure was already counted, so each feed is
            // counted once; a view not yet laid out is skipped by the height check below.
            return;
        }
        int itemHeight = itemView.getHeight();
        if (itemHeight <= 0) {
            return;
        }
        Rect featureRect = new Rect();
        // The global visible rect is clipped to the screen, so its top and bottom show how much of
        // the row can be seen.
        itemView.getGlobalVisibleRect(featureRect);

        // Visible height is measured from whichever edge of the list the row crosses. Example: row
        // height 400, list bottom 1000, visible rect 800 to 1000 gives 200, which is 50 percent
        // and counts; a visible rect of 900 to 1000 gives 25 percent and does not.
        int saveHeight;
        //cell超出recyclerView可视区域底部
        if (featureRect.bottom >= rvRect.bottom) {
            saveHeight = rvRect.bottom - featureRect.top;
        } else {
            saveHeight = featureRect.bottom - rvRect.top;
        }
        //计算可视区域占比
        int percent = saveHeight * 100 / itemHeight;
        //当前cell可视区域达到40%，则计入曝光
        if (percent >= 40 && feedBean.statisticsEventId == 0) {
            //开始曝光
            StatisticsManager.instance().addStatisticsEvent(feedBean, 2);
        }
    }

    /**
     * Empty hook for the adapter's attach callback; subclasses may override it.
     */
    public void onViewAttachedToWindow() {

    }

    /**
     * Empty hook for the adapter's detach callback; subclasses may override it.
     */
    public void onViewDetachedFromWindow() {

    }

    /**
     * Called once from the constructor with the whole item view; subclasses cache their own view
     * references here.
     */
    protected abstract void initCustomViews(View itemView);

    /**
     * Convenience bind with position 0 and no adapter listener, so removeItem does nothing and the
     * divider background is always the first variant.
     */
    public final void bindView(FeedItem item) {
        bindView(item, 0, null);
    }

    /**
     * Order matters here. The listener is stored before initFeedEvent so the event can receive it.
     * The event exists before checkFeedIsDelete, which wires the swipe option through it. A
     * deleted feed returns early, so neither the shared regions nor bindCustomViews are bound for
     * it.
     */
    public final void bindView(FeedItem item, int position, AdapterEventListener<FeedItem> adapterListener) {
        this.adapterListener = adapterListener;
        this.position = position;
        feedBean = item.getItem();
        // Tagging the row with this binder lets code that only has the view get back to its
        // binder.
        itemView.setTag(this);
        initFeedEvent(item);

        if (checkFeedIsDelete(item.getItem())) {
            return;
        }
        if (isUseCommonTemplate()) {
            bindCommonTemplate(item);
            //详情页itemview事件外部处理
            if (!isFeedDetail()) {
                // The whole-row click is set only in list mode; on the detail page the listener
                // from any earlier bind is not cleared here.
                swipeContentView.setOnClickListener(getFeedEvent().getFeedItemClick());
            }
        }
        // Subclass binding runs last, so it can override anything the shared regions just set.
        bindCustomViews(item);
    }

    /**
     * 绑定被删除的feed
     */
    private boolean checkFeedIsDelete(FeedBean mItem) {
        // State 4 is treated as deleted. Swiping is enabled only for deleted feeds, and it is
        // reset on every bind because rows are reused.
        boolean feedIsDelete = mItem.state == 4;
        itemView.setSwipeEnable(feedIsDelete);
        if (feedIsDelete) {
            feedContentView.setVisibility(View.GONE);
            // After the first inflate the stub is gone from the hierarchy, so later binds find the
            // inflated layout by delete_item_layout and show it again.
            ViewStub viewStub = itemView.findViewById(R.id.item_delete_layout);
            if (viewStub != null) {
                viewStub.inflate();
            } else {
                View originalView = itemView.findViewById(R.id.delete_item_layout);
                if (originalView != null) {
                    originalView.setVisibility(View.VISIBLE);
                }
            }
            // The swipe option view is looked up lazily because it only exists once the delete
            // layout has been inflated.
            if (tvSwipeOption == null) {
                tvSwipeOption = itemView.findViewById(R.id.swipe_option);
            }
            if (tvSwipeOption != null) {
                tvSwipeOption.setOnClickListener(getFeedEvent().getSwitchOptionClick());
            }
        } else {
            // The normal path hides any placeholder left from an earlier deleted feed bound to
            // this reused row.
            feedContentView.setVisibility(View.VISIBLE);
            View originalView = itemView.findViewById(R.id.delete_item_layout);
            if (originalView != null) {
                originalView.setVisibility(View.GONE);
            }
        }
        return feedIsDelete;
    }

    private void initFeedEvent(FeedItem item) {
        // A new event object is taken from the item on each bind, and the current adapter listener
        // is pushed into it when it is non-null.
        feedEvent = item.getFeedEvent(activity);
        if (feedEvent != null) {
            feedEvent.setAdapterListener(adapterListener);
        }
    }

    public FeedEvent getFeedEvent() {
        return feedEvent;
    }

    /**
     * Called at the end of every bind of a non-deleted feed, after the shared regions when they
     * are used.
     */
    protected abstract void bindCustomViews(FeedItem item);

    /**
     * 子类在通用模板下也可以通过重写该方法修改UI，或者绑定其他数据
     */
    protected void bindCommonTemplate(FeedItem item) {
        bindDivideView(item);
        bindHeadRegion(item);
        bindTitleRegion(item);
        bindLocationRegion(item);
        bindTopicRegion(item);
        bindInterActionRegion(item);
        bindCommentListRegion(item);
        bindUploadingRegion(item);
    }

    /**
     * Shows a year header only for the first feed of a year. The text is the feed's yearLimit, or
     * the formatted publish time when that is empty. The divider is inflated lazily on the first
     * such feed and then reused.
     */
    private void bindDivideView(FeedItem item) {
        if (item.getItem().yearFirstItem) {
            if (itemYearDivide == null) {
                ViewStub vsItemHeader = itemView.findViewById(R.id.vs_item_view_year_head_divide);
                // Inflation happens only while itemYearDivide is null; once inflated the stub is
                // gone and is never looked up again.
                itemYearDivide = vsItemHeader.inflate().findViewById(R.id.tv_feed_year_head);
            }

            if (TextUtils.isEmpty(item.getItem().yearLimit)) {
                itemYearDivide.setText(TimeUtils.formateTime5(item.getItem().publish_time));
            } else {
                itemYearDivide.setText(item.getItem().yearLimit);
            }
            // The position cycles through three backgrounds; for example position 5 gives 5 % 3 =
            // 2 and uses the third. A negative position matches none of the branches and keeps the
            // old background.
            if (position % 3 == 0) {
                itemYearDivide.setBackgroundResource(R.drawable.bg_that_year_today_title_detail_1);
            } else if (position % 3 == 1) {
                itemYearDivide.setBackgroundResource(R.drawable.bg_that_year_today_title_detail_2);
            } else if (position % 3 == 2) {
                itemYearDivide.setBackgroundResource(R.drawable.bg_that_year_today_title_detail_3);
            }
            itemYearDivide.setVisibility(View.VISIBLE);
        } else {
            // Non-year-first feeds clear and hide a divider left over from an earlier bind, if one
            // was ever inflated.
            if (itemYearDivide != null) {
                itemYearDivide.setText("");
                itemYearDivide.setVisibility(View.GONE);
            }
        }
    }

    //-----------------------------------------------head---------------------------------------------------------
    protected void initHeadRegion(View itemView) {
        if (itemView == null) {
            return;
        }
        ivHead = itemView.findViewById(R.id.iv_feed_user_head);
        tvName = itemView.findViewById(R.id.tv_feed_user_name);
        tvAuthStatusIcon = itemView.findViewById(R.id.iv_feed_user_auth_status_icon);
        tvTheSchoolIcon = itemView.findViewById(R.id.tv_feed_user_school_icon);
        tvAdminIcon = itemView.findViewById(R.id.tv_feed_user_admin_icon);
        tvPermission = itemView.findViewById(R.id.tv_feed_permission);
        tvTime = itemView.findViewById(R.id.tv_feed_time);
        ivMoreEvent = itemView.findViewById(R.id.iv_feed_more_event);
        tvAttentionEvent = itemView.findViewById(R.id.iv_feed_attention);
    }

    /**
     * 1、作者头像和昵称
     * 2、发布时间
     * 3、实名认证标识
     * 4、可见类型
     * 5、关注/加好友按钮
     */
    protected void bindHeadRegion(FeedItem feedItem) {
        if (ivHead == null && tvName != null) {
            if (activity != null && !activity.isFinishing()) {
                return;
            }
        }
        final FeedBean item = feedItem.getItem();
        // For the logged-in user's own feed, the publisher name and icon in the bean are
        // overwritten with the current values in Variables, so a changed profile shows up in
        // already-loaded feeds.
        if (item.isMe()) {
            if (!TextUtils.equals(item.getPublisher().nickname, Variables.user_name)) {
                item.getPublisher().nickname = Variables.user_name;
            }
            if (!TextUtils.equals(item.getPublisher().icon, Variables.head_url)) {
                item.getPublisher().icon = Variables.head_url;
            }
        }
        //加载头像
        GlideLoader.loadHead(ivHead, item.getPublisher().icon);
        //加载作者昵称
        setText(tvName, item.getPublisher().nickname);
        //时间相关
        setText(tvTime, TimeUtils.getVisitTime(item.publish_time));

        // This check reads the feedBean field, which bindView has already set to this same item.
        if (feedBean.getPublisher().realNameAuthentication()) {
            tvAuthStatusIcon.setVisibility(View.VISIBLE);
        } else {
            tvAuthStatusIcon.setVisibility(View.GONE);
        }
        //加载permission
        if (item.privacy_type == -1) {
            tvPermission.setText("仅自己可见 · ");
            setDrawableLeft(tvPermission, R.drawable.icon_fresh_news_permission_only_me);
            tvPermission.setVisibility(View.VISIBLE);
        } else if (item.privacy_type == 0) {
            tvPermission.setText("好友可见 · ");
            setDrawableLeft(tvPermission, R.drawable.icon_fresh_news_permission_friend);
            tvPermission.setVisibility(View.VISIBLE);
        } else if (item.privacy_type == 4) {
            tvPermission.setText("密码可见 · ");
            setDrawableLeft(tvPermission, R.drawable.icon_fresh_news_permission_friend);
            tvPermission.setVisibility(View.VISIBLE);
        } else if (item.privacy_type == 8 || item.privacy_type == 9) {
            tvPermission.setText("部分可见 · ");
            setDrawableLeft(tvPermission, R.drawable.icon_fresh_news_permission_friend);
            tvPermission.setVisibility(View.VISIBLE);
        } else {
            //其余类型不显示可见范围
            tvPermission.setVisibility(View.GONE);
        }

        ivHead.setOnClickListener(getFeedEvent().getFeedHeadClick());
        tvName.setOnClickListener(getFeedEvent().getFeedHeadClick());
        tvPermission.setOnClickListener(getFeedEvent().getPermissionClick());

        // The more menu is shown and wired in lists and hidden with its listener cleared on detail
        // pages, so a reused row does not keep a stale listener.
        if (!isFeedDetail()) {
            ivMoreEvent.setVisibility(View.VISIBLE);
            ivMoreEvent.setOnClickListener(getFeedEvent().getFeedHeadMoreClick());
        } else {
            ivMoreEvent.setVisibility(View.GONE);
            ivMoreEvent.setOnClickListener(null);
        }

        // List types 4 and 8 share one rule: the follow button is hidden when the publisher has
        // relation 2, is already followed, or is the current user; otherwise setAttentionStatus
        // draws it.
        if (feedItem.getItem().listType == 4) {
            if (feedBean.getPublisher().relation == 2 || feedBean.getPublisher().follow_state == 1) {
                tvAttentionEvent.setVisibility(View.GONE);
            } else if (!feedBean.isMe()) {
                setAttentionStatus(tvAttentionEvent, feedBean);
            } else {
                tvAttentionEvent.setVisibility(View.GONE);
            }
        } else if (feedItem.getItem().listType == 8) {
            if (feedBean.getPublisher().relation == 2 || feedBean.getPublisher().follow_state == 1) {
                tvAttentionEvent.setVisibility(View.GONE);
            } else if (!feedBean.isMe()) {
                setAttentionStatus(tvAttentionEvent, feedBean);
            } else {
                tvAttentionEvent.setVisibility(View.GONE);
            }
        } else {
            // Other list types go by isColdBootStatus: 0 and 1 hide the button. Any other value
            // outside 0 to 3 leaves the button as the last bind set it.
            if (feedItem.getItem().isColdBootStatus == 0) {
                tvAttentionEvent.setVisibility(View.GONE);
            } else if (feedItem.getItem().isColdBootStatus == 1) {
                tvAttentionEvent.setVisibility(View.GONE);
            } else if (feedItem.getItem().isColdBootStatus == 2) {
                if (feedItem.getItem().getPublisher().relation == 2 || feedItem.getItem().getPublisher().follow_state == 1) {
                    setAttentionStatus(tvAttentionEvent, feedBean);
                } else {
                    setAttentionStatus(tvAttentionEvent, feedBean);
                }
            } else if (feedItem.getItem().isColdBootStatus == 3) {
                if (feedItem.getItem().getPublisher().relation == 2) {
                    tvAttentionEvent.setVisibility(View.GONE);
                } else {
                    setAttentionStatus(tvAttentionEvent, feedBean);
                    tvAttentionEvent.setText("加好友");
                    tvAttentionEvent.setOnClickListener(getFeedEvent().getAddFriendClick());
                }
            }
        }
    }

    /**
     * Follow state 0 shows an enabled follow button. Any other state shows a disabled followed
     * label with a transparent background, and the click listener from an earlier bind is not
     * removed.
     */
    private void setAttentionStatus(TextView tvAttention, FeedBean feedBean) {
        if (tvAttention != null) {
            tvAttention.setVisibility(View.VISIBLE);
            if (feedBean.getPublisher().follow_state == 0) {
                tvAttention.setText("关注");
                tvAttention.setTextColor(ContextCompat.getColor(tvAttention.getContext(), R.color.white));
                tvAttention.setBackgroundResource(R.drawable.focus_select);
                tvAttention.setEnabled(true);
                tvAttention.setOnClickListener(getFeedEvent().getAttentionClick(new IRelationCallback() {
                    @Override
                    public void onHandleRelation(boolean isSuccess, RelationStatus relationStatus, JsonObject
                            responseJson) {
                        // The analytics event is sent on every callback, whether or not the follow
                        // succeeded; the event name depends on whether the feed is on the detail
                        // page.
                        if (feedBean.isFeedDetail) {
                            BIUtils.onEvent(activity, "rr_app_news_detailpage_follow");
                        } else {
                            BIUtils.onEvent(activity, "rr_app_newslist_follow");
                        }
                        if (isSuccess) {
                            // On success the bean is updated and the button is redrawn through the
                            // tvAttentionEvent field, which turns it into the disabled followed
                            // state.
                            feedBean.getPublisher().follow_state = 1;
                            setAttentionStatus(tvAttentionEvent, feedBean);
                        }
                    }
                }));
            } else {
                tvAttention.setText("已关注");
                tvAttention.setTextColor(ContextCompat.getColor(tvAttention.getContext(), R.color.c_999999));
                tvAttention.setBackgroundResource(R.color.transparent);
                tvAttention.setEnabled(false);
            }
        }
    }

    //-----------------------------------------------title---------------------------------------------------------
    private void initTitleRegion(View itemView) {
        if (itemView == null) {
            return;
        }
        // The field is set only when the view is a CollapsibleTextView; otherwise it stays null
        // and bindTitleRegion does nothing.
        View temp = itemView.findViewById(R.id.text_view_title);
        if (temp instanceof CollapsibleTextView) {
            titleText = (CollapsibleTextView) temp;
        }
    }

    /**
     * 正文：可折叠，解析链接和话题并处理点击
     */
    protected void bindTitleRegion(FeedItem feedItem) {
        if (titleText == null) {
            return;
        }
        // The pressed-state background is applied only when no background is set, so a background
        // set in the layout or by a subclass is kept.
        if (titleText.getBackground() == null) {
            titleText.setBackgroundResource(R.drawable.view_status_selector);
        }
        String titleContent;
        // Type 601 shows the body title; every other type shows the body content.
        if (feedItem.getItem().type == 601) {
            titleContent = feedItem.getItem().getBody().getTitle();
        } else {
            titleContent = feedItem.getItem().getBody().getContent();
        }
        if (!TextUtils.isEmpty(titleContent)) {
            titleText.setVisibility(View.VISIBLE);
            // The link movement method makes the parsed spans clickable, and the transparent
            // highlight stops a colored flash when one is tapped.
            titleText.setMovementMethod(CustomLinkMovementMethod.getInstance());
            titleText.setHighlightColor(ContextCompat.getColor(activity, R.color.transparent));
            if (!isFeedDetail()) {
                // In list mode, taps on plain text open the feed. In detail mode the span from an
                // earlier bind is not replaced here.
                titleText.setClickableSpan(new TextViewClickableSpan(getFeedEvent().getFeedItemClick()));
            }
            titleText.setClickUnfoldListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding or collapsing the text also records statistics event 3 for the
                    // current feed.
                    titleText.toggle();
                    StatisticsManager.instance().addStatisticsEvent(feedBean, 3);
                }
            });
            titleText.setOnLongClickListener(getFeedEvent().getSaveTextClick(titleText));
            SpannableStringBuilder htmlSequence = new SpannableStringBuilder(titleContent);
            // Links are parsed first and hashtags second, each pass building on the builder
            // returned by the one before. A tapped link is passed to the feed event.
            htmlSequence = RichTextParser.getInstance().parseLinkURL(activity, 15, htmlSequence, linkUrl -> getFeedEvent().getParseLinkClick(linkUrl));
            htmlSequence = RichTextParser.getInstance().commonParse(activity, htmlSequence, new TitleTextClickListenerImpl() {
                @Override
                public void clickTopic(String tag) {
                    // Topic taps send the analytics event only for list type 0 outside the detail
                    // page; then a topic detail page opens for each topic whose text equals the
                    // tapped tag.
                    if (feedBean.listType == 0 && !feedBean.isFeedDetail) {
                        BIUtils.onEvent("rr_app_news_topic");
                    }
                    List<TopicItem> topics = feedBean.getTopics();
                    for (int i = 0; topics != null && i < topics.size(); i++) {
                        if (TextUtils.equals(topics.get(i).text, tag)) {
                            TopicDetailActivity.show(activity, topics.get(i).id, feedBean.pack);
                        }
                    }
                }

                @Override
                public boolean checkTopicStatus(String tag) {
                    List<TopicItem> topics = feedBean.getTopics();
                    for (int i = 0; topics != null && i < topics.size(); i++) {
                        if (TextUtils.equals(topics.get(i).text, tag)) {
                            return topics.get(i).state != 3;
                        }
                    }
                    return false;
                }
            });
            // The feed id is passed along with the text and the line limit.
            titleText.setCollapsibleText(htmlSequence, feedItem.getItem().id, titleTextMaxLines);
        } else {
            // Empty text is cleared and hidden so a reused row does not show the previous feed's
            // body.
            titleText.setText("");
            titleText.setVisibility(View.GONE);
        }
    }

    //-----------------------------------------------topic-----------------------------------------------------------
    private void initTopicRegion(View itemView) {
        if (itemView != null) {
            topicWarpLayout = itemView.findViewById(R.id.warp_topic_layout);
        }
    }

    /**
     * 1、话题
     */
    private void bindTopicRegion(FeedItem feedItem) {
        if (topicWarpLayout == null)
            return;
        //获取所有可展示的topic
        List<TopicItem> topics = new ArrayList<>();
        for (int i = 0; i < feedItem.getItem().getTopics().size(); i++) {
            TopicItem topicItem = feedItem.getItem().getTopics().get(i);
            if (topicItem.type == 0 && topicItem.state != 3) {
                topics.add(topicItem);
            }
        }
        int targetSize = topics.size();
        // Extra chips are removed from the front. Example: 5 existing chips and 2 topics removes
        // children 0 to 2 and keeps the last two.
        if (topicWarpLayout.getChildCount() > targetSize) {
            //移除不需要的child
            topicWarpLayout.removeViews(0, topicWarpLayout.getChildCount() - targetSize);
        } else if (topicWarpLayout.getChildCount() < targetSize) {
            int childMaxCount = topicWarpLayout.getChildCount();
            // Missing chips are created with shared styling; for example, 1 existing chip and 3
            // topics adds 2 new ones.
            for (int i = 0; i < targetSize - childMaxCount; i++) {
                //添加child
                TextView textView = new TextView(topicWarpLayout.getContext());
                textView.setBackgroundResource(R.drawable.shape_gray_circle);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setMaxLines(1);
                textView.setTextColor(ContextCompat.getColor(topicWarpLayout.getContext(), com.obvadex.renren.android.R.color.c_333333));

                // Paddings and the icon gap are given in density-independent units, so chips keep
                // the same size across screens.
                textView.setCompoundDrawablePadding(Methods.computePixelsWithDensity(2));
                int topPadding = Methods.computePixelsWithDensity(2);
                int padding = Methods.computePixelsWithDensity(8);
                textView.setPadding(topPadding, topPadding, padding, topPadding);

                Drawable drawable = ContextCompat.getDrawable(topicWarpLayout.getContext(), R.drawable.icon_topic_left);
                if (drawable != null) {
                    // The icon bounds are set from its minimum size because setCompoundDrawables
                    // draws with the drawable's own bounds.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textView.setCompoundDrawables(drawable, null, null, null);
                }
                topicWarpLayout.addView(textView);

            }
        }
        //遍历所有的topic，绑定点击事件
        for (int i = 0; i < topicWarpLayout.getChildCount(); i++) {
            View view = topicWarpLayout.getChildAt(i);
            if (view instanceof TextView && topics.size() > i) {
                ((TextView) view).setText(topics.get(i).text);
                view.setOnClickListener(getFeedEvent().getTopicClick(topics.get(i).id));
            }
        }
    }

    //-----------------------------------------------location-----------------------------------------------------------
    private void initLocationRegion(View itemView) {
        if (itemView != null) {
            tvLocation = itemView.findViewById(R.id.tv_location);
            tvAlbumName = itemView.findViewById(R.id.tv_album_name);
        }
    }

    /**
     * 1、地点
     * 2、相册
     */
    private void bindLocationRegion(FeedItem feedItem) {
        if (tvLocation == null) {
            return;
        }
        String location = feedItem.getItem().getLbs().position;
        if (TextUtils.isEmpty(location) || TextUtils.equals("null", location)) {
            tvLocation.setVisibility(View.GONE);
        } else {
            tvLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(location);
        }
        boolean enableShowAlbumName = false;
        if (enableShowAlbumName) {
            if (tvAlbumName.getBackground() == null) {
                tvAlbumName.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_corners20_pink));
            }
            setDrawableLeft(tvAlbumName, R.drawable.icon_news_feed_item_album);
            tvAlbumName.setVisibility(View.VISIBLE);
            tvAlbumName.setText(location);
        } else {
            tvAlbumName.setVisibility(View.GONE);
        }
    }

    //-----------------------------------------------interaction-----------------------------------------------------------
    private void initInterActionRegion(View itemView) {
        if (itemView == null) {
            return;
        }
        interActionRegion = itemView.findViewById(R.id.view_news_feed_bottom_action_layout);
        likeView = itemView.findViewById(R.id.like_feed_item);
        tvCommentCount = itemView.findViewById(R.id.feed_comment_text);
        tvShareCount = itemView.findViewById(R.id.feed_share_text);
    }

    /**
     * 1、评论、点赞、转发
     */
    private void bindInterActionRegion(FeedItem feedItem) {
        if (interActionRegion == null || likeView == null) {
            return;
        }
        FeedBean feedBean = feedItem.getItem();
        if (isFeedDetail() || feedBean.listType == 3) {
            interActionRegion.setVisibility(View.GONE);
            return;
        }
        setDrawableLeft(tvCommentCount, R.drawable.icon_news_feed_item_comment);

        interActionRegion.setVisibility(View.VISIBLE);
        tvCommentCount.setOnClickListener(getFeedEvent().getFeedItemClick(true));

        setLikeList(true, feedBean);
        // A tap on the like view redraws the like list with animation, using the feedBean captured
        // at this bind.
        likeView.bindFeedData(feedBean, 2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLikeList(false, feedBean);
            }
        });
        // Positive counts are formatted by Methods.getCommentCount; a zero or negative count falls
        // back to the comment or share label.
        if (feedBean.comment_count > 0) {
            tvCommentCount.setText(Methods.getCommentCount(feedBean.comment_count));
        } else {
            tvCommentCount.setText("评论");
        }
        if (feedBean.forward_count > 0) {
            tvShareCount.setText(Methods.getCommentCount(feedBean.forward_count));
        } else {
            tvShareCount.setText("转发");
        }
        setDrawableLeft(tvShareCount, R.drawable.icon_news_feed_item_share);
        tvShareCount.setOnClickListener(getFeedEvent().getShareToFeedClick());
        tvShareCount.setTextColor(ContextCompat.getColor(activity, R.color.c_333333));
        // Sharing is active only when the feed is public and its source status is normal;
        // otherwise the share control turns grey, uses the disabled icon and loses its click
        // listener.
        if (feedBean.isPrivacyPublic() && feedBean.fromStatusNormal()) {
            setDrawableLeft(tvShareCount, R.drawable.icon_news_feed_item_share);
            tvShareCount.setOnClickListener(getFeedEvent().getShareToFeedClick());
            tvShareCount.setTextColor(ContextCompat.getColor(activity, R.color.c_333333));
        } else {
            tvShareCount.setTextColor(ContextCompat.getColor(activity, R.color.c_696969));
            setDrawableLeft(tvShareCount, R.drawable.icon_news_feed_item_share_no);
            tvShareCount.setOnClickListener(null);
        }
    }

    //-----------------------------------------------like-list-----------------------------------------------------------
    private void initLikeListRegion(View itemView) {
        if (itemView == null) {
            return;
        }
        viewPraiseList = itemView.findViewById(R.id.view_news_feed_praise_list);
        headViewGroup = itemView.findViewById(R.id.view_news_feed_praise_list_heads);
        likeUserCountView = itemView.findViewById(R.id.tv_news_feed_praise_list_hint);
    }

    /**
     * 1、点赞用户列表
     */
    public void setLikeList(boolean isInit, final FeedBean feedBean) {
        if (viewPraiseList == null || feedBean == null) {
            return;
        }
        List<LikeUser> likeUsers = feedBean.getLikeList();
        int totalUserCount = feedBean.like_count;
        boolean showLikeList = totalUserCount > 0 && !ListUtils.isEmpty(likeUsers);
        if (showLikeList) {
            //点赞数大于0且点赞列表不为空,如果是初始化，无需动画，如果不是初始化，且当前点赞有效，则有动画
            viewPraiseList.setVisibility(View.VISIBLE);
            //显示"已有xxx人赞了"
            likeUserCountView.setText(String.format("已有%d人赞了", totalUserCount));
            //添加点赞用户头像
            headViewGroup.setLikeUsers(isInit, feedBean);
            // The enter animation runs only when the current user has just liked and is the only
            // liker, that is, when the bar first appears. Adding to a bar already showing does not
            // animate.
            if (!isInit && feedBean.is_like != 0 && likeUsers.size() == 1) {
                startLikeUsersAnim(feedBean, viewPraiseList, true);
            }
        } else {
            if (isInit) {
                //初始化时直接隐藏
                viewPraiseList.setVisibility(View.GONE);
            } else {
                // After a toggle that empties the list, the bar is collapsed by animation; the
                // animation's end handler then sets the final visibility.
                startLikeUsersAnim(feedBean, viewPraiseList, false);
            }
        }
        //注册复用
        registerRecycle(headViewGroup);
        //点赞列表点击
        viewPraiseList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full liker list opens only for logged-in users; list type 0 outside the
                // detail page also sends an analytics event.
                if (LoginUtils.isLogin()) {
                    if (feedBean.listType == 0 && !feedBean.isFeedDetail) {
                        BIUtils.onEvent(activity, "rr_app_news_goodpersons");
                    }
                    LikeListActivity.show(activity, feedBean.id, feedBean.getPublisher().id);
                }
            }
        });
    }

    /**
     * Moves the bar's height between 0 and 35 dp over 200 ms while also playing the in or out view
     * animation. At the end the height is reset to 35 dp, and visibility is decided again from the
     * bean's current like data, so a toggle that happens during the animation still ends in the
     * right state.
     */
    private void startLikeUsersAnim(FeedBean feedBean, View view, final boolean isEnter) {
        final int maxHeight = Methods.computePixelsWithDensity(35);
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int startHeight = isEnter ? 0 : maxHeight;
        int endHeight = isEnter ? maxHeight : 0;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        view.startAnimation(AnimationUtils.loadAnimation(activity, isEnter ? R.anim.feed_item_like_user_in : R.anim.feed_item_like_user_out));
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                layoutParams.height = val;
                view.setLayoutParams(layoutParams);
                // The end is found by comparing the animated value with the final height, because
                // the height param is also restored to maxHeight here.
                if ((isEnter && val == maxHeight) || (!isEnter && val == 0)) {
                    //设置高度为默认值
                    layoutParams.height = maxHeight;
                    view.setLayoutParams(layoutParams);
                    if (feedBean.like_count > 0 && !ListUtils.isEmpty(feedBean.getLikeList())) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        });
        valueAnimator.start();
    }

    //-----------------------------------------------comment-list-----------------------------------------------------------
    private void initCommentListRegion(View itemView) {
        if (itemView != null) {
            rvComment = itemView.findViewById(R.id.rv_news_feed_item_comment);
            tvCommentCountMore = itemView.findViewById(R.id.tv_news_feed_item_comment_more);
            if (rvComment != null) {
                // Each row gets its own linear layout manager, and the comment list is not
                // focusable in touch mode.
                rvComment.setLayoutManager(new LinearLayoutManager(activity));
                rvComment.requestDisallowInterceptTouchEvent(false);
                rvComment.setFocusableInTouchMode(false);
            }
        }
    }

    /**
     * 1、Comment-list
     */
    private void bindCommentListRegion(FeedItem feedItem) {
        if (rvComment == null) {
            return;
        }
        FeedBean feedBean = feedItem.getItem();
        // On the detail page and for list type 3, both the preview and the "view all" line are
        // hidden.
        if (isFeedDetail() || feedBean.listType == 3) {
            rvComment.setVisibility(View.GONE);
            tvCommentCountMore.setVisibility(View.GONE);
            return;
        }
        if (!ListUtils.isEmpty(feedBean.getCommentList())) {
            rvComment.setVisibility(View.VISIBLE);
            RecyclerView.Adapter adapterTmp = rvComment.getAdapter();
            if (adapterTmp instanceof NewsFeedItemCommentAdapter) {
                NewsFeedItemCommentAdapter mAdapter = (NewsFeedItemCommentAdapter) adapterTmp;
                mAdapter.updateAdapter(activity, feedEvent, feedBean.getCommentList());
            } else {
                NewsFeedItemCommentAdapter mAdapter = new NewsFeedItemCommentAdapter(activity, feedEvent, feedBean.getCommentList());
                rvComment.setAdapter(mAdapter);
            }
            // The "view all N comments" line is shown only when comment_count is above 2. For
            // example, 5 comments shows "查看所有5条评论"; 2 or fewer hides the line and puts bottom
            // padding on the list instead.
            if (feedBean.comment_count > 2) {
                //评论超过两条才会显示
                tvCommentCountMore.setText(String.format("查看所有%d条评论", feedBean.comment_count));
                tvCommentCountMore.setVisibility(View.VISIBLE);
                tvCommentCountMore.setPadding(0, 0, 0, Methods.computePixelsWithDensity(2));
            } else {
                rvComment.setPadding(0, 0, 0, Methods.computePixelsWithDensity(2));
                tvCommentCountMore.setVisibility(View.GONE);
            }
        } else {
            // With no comments, an existing adapter still gets the empty or null list before the
            // list is hidden, so old rows do not stay in it.
            RecyclerView.Adapter adapterTmp = rvComment.getAdapter();
            if (adapterTmp instanceof NewsFeedItemCommentAdapter) {
                NewsFeedItemCommentAdapter mAdapter = (NewsFeedItemCommentAdapter) adapterTmp;
                mAdapter.updateAdapter(activity, feedEvent, feedBean.getCommentList());
            }
            rvComment.setVisibility(View.GONE);
            tvCommentCountMore.setVisibility(View.GONE);
        }
    }

    //-----------------------------------------------uploading-view-----------------------------------------------------------
    private void initPublishFeedView() {
        ViewStub vsPublishFeedCover = itemView.findViewById(R.id.vs_publish_feed_cover);
        if (vsPublishFeedCover != null) {
            publishCover = vsPublishFeedCover.inflate();
        }
        tvPublishStatus = itemView.findViewById(R.id.tv_publish_feed_status);
        publishProgress = itemView.findViewById(R.id.pb_publish_feed_progress);
        ivRepublishFeed = itemView.findViewById(R.id.iv_feed_republish);
        ivCancelPublishFeed = itemView.findViewById(R.id.iv_feed_cancel_publish);
    }

    /**
     * 新鲜事发表状态
     */
    private void bindUploadingRegion(FeedItem feedItem) {
        final int publishStatus = feedItem.getItem().publishStatus;
        if (publishProgress != null && publishPollTask != null) {
            publishProgress.removeCallbacks(publishPollTask);
        }
        if (feedContentView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) feedContentView.getLayoutParams();
            // While publishing, the content is pushed down by 45 dp to make room for the overlay;
            // at status 0 the margin is reset to 0. The layout params are cast to FrameLayout
            // params, so the content's parent is expected to be a FrameLayout.
            layoutParams.topMargin = publishStatus != 0 ? Methods.computePixelsWithDensity(45) : 0;
            feedContentView.setLayoutParams(layoutParams);
        }

        if (publishStatus != 0) {
            // The like list is hidden while a publish is in progress.
            if (viewPraiseList != null) {
                viewPraiseList.setVisibility(View.GONE);
            }
            if (publishCover == null) {
                initPublishFeedView();
            }
            // If the overlay stub is missing, nothing more is done and the overlay controls stay
            // unset.
            if (publishCover == null) {
                return;
            }
            publishCover.setVisibility(View.VISIBLE);

            publishProgress.setProgress(feedItem.getItem().publishProgress);
            ivRepublishFeed.setVisibility(View.GONE);
            ivCancelPublishFeed.setVisibility(View.GONE);

            publishProgress.setProgressDrawable(ContextCompat.getDrawable(activity, R.drawable.progressbar_bg));
            // The task posted here runs on the main thread. Status 2 stops polling. Status 3 turns
            // the bar red, shows the failed text and the retry and cancel buttons, and stops. Any
            // other status shows the hint, or a default text, and runs again after 50 ms.
            publishProgress.post(publishPollTask = new Runnable() {
                @Override
                public void run() {
                    if (feedItem.getItem().publishStatus == 2) {
                        //停止刷新
                        publishProgress.removeCallbacks(this);
                    } else if (feedItem.getItem().publishStatus == 3) {
                        publishProgress.setProgressDrawable(ContextCompat.getDrawable(activity, R.drawable.progressbar_bg_error));
                        tvPublishStatus.setText("发布失败");
                        ivRepublishFeed.setVisibility(View.VISIBLE);
                        ivCancelPublishFeed.setVisibility(View.VISIBLE);
                        publishProgress.removeCallbacks(this);
                    } else {
                        publishProgress.setProgressDrawable(ContextCompat.getDrawable(activity, R.drawable.progressbar_bg));
                        tvPublishStatus.setText(TextUtils.isEmpty(feedItem.getItem().publishStatusHint) ? "发布中..." : feedItem.getItem().publishStatusHint);
                        // The next run is scheduled before the progress value is read, so polling
                        // goes on at 50 ms steps until the bean's status becomes 2 or 3.
                        publishProgress.postDelayed(this, 50);
                        int progress = feedItem.getItem().publishProgress;
                        publishProgress.setProgress(progress);
                    }
                }
            });
            ivRepublishFeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry and cancel pass the feed id to PublishManager; the overlay is then
                    // updated by later polls.
                    PublishManager.getInstance().republishTask(feedItem.getItem().id);
                }
            });
            ivCancelPublishFeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublishManager.getInstance().cancelPublishTask(feedItem.getItem().id);
                }
            });
        } else {
            if (publishCover != null) {
                publishCover.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null view is ignored. A resource id of 0 or below clears every compound drawable on the
     * view; otherwise the drawable is placed on the left at its minimum size.
     */
    private void setDrawableLeft(TextView textView, int resId) {
        if (textView == null) {
            return;
        }
        if (resId > 0) {
            // 默认就设置icon宽度和高度，否则默认icon不能显示了
            Drawable drawable = ContextCompat.getDrawable(activity, resId);
            if (drawable != null) {
                // 调用setBounds设置控件width和height
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            // If the resource cannot be loaded, null is passed here, which also clears the left
            // drawable.
            textView.setCompoundDrawables(drawable, null, null, null);
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * A null view is ignored, and null text is shown as an empty string so the previous text does
     * not remain.
     */
    protected void setText(TextView textView, CharSequence value) {
        if (textView == null) {
            return;
        }
        textView.setText(value == null ? "" : value);
    }

    /**
     * The action is dropped without running when the activity is null or finishing.
     */
    public void runOnUiThread(Runnable action) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(action);
        }
    }

    public void registerRecycle(View view) {
    }

    /**
     * Returns the binder's own list object, not a copy.
     */
    public ArrayList<View> getRecycleViews() {
        return recycleViews;
    }
}
