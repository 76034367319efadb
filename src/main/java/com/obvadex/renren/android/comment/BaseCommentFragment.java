/*
 * Runs a feed item's detail page: a pull-to-refresh list whose header shows the feed, a tab bar
 * over comment and like lists, and a mini publisher for replying, liking, sharing and sending
 * gifts. getRootView builds the views. The data load then starts either there or in
 * onEnterAnimationEnd, depending on the host activity: initData picks a tab, loadData batches the
 * per-tab requests and getRelation sets the title bar's right button. Comment responses pass
 * through getCommentResponse into mNetworkLastReturnData, then on the UI thread to
 * onNetworkDataSuccess, which rebuilds mComments through setCommentItems, or to
 * onNetworkDataFailure. Tab state lives in NavBean objects and in static NavBean fields (current
 * type, shared scroll position, pinned flag), so every instance sees the same current tab.
 * Subclasses supply extras parsing, the header binder, comment loading and share data.
 */
package com.obvadex.renren.android.comment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.chat.FeedShareDialog;
import com.obvadex.renren.android.comment.adapter.LikeListAdapter;
import com.obvadex.renren.android.comment.bean.GiftItemBean;
import com.obvadex.renren.android.comment.bean.NavBean;
import com.obvadex.renren.android.comment.listener.ICommentView;
import com.obvadex.renren.android.comment.listener.NavListViewScrollListener;
import com.obvadex.renren.android.comment.presenter.GiftPresenter;
import com.obvadex.renren.android.comment.presenter.LikePresenter;
import com.obvadex.renren.android.comment.view.StickNavHostSubject;
import com.obvadex.renren.android.comment.view.StickyNavHost;
import com.obvadex.renren.android.dao.MiniPublisherDraftDAO;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.friends.at.AtFriendsInfo;
import com.obvadex.renren.android.gift.GiftMenuUtils;
import com.obvadex.renren.android.gift.listener.OnSendGiftSuccessListener;
import com.obvadex.renren.android.gift.model.GiftChampionInfo;
import com.obvadex.renren.android.gift.ui.GiftRankingFragment;
import com.obvadex.renren.android.img.ImageController;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.like.AbsLikeDataWrapper;
import com.obvadex.renren.android.like.AbsLikeUiUpdater;
import com.obvadex.renren.android.like.LikeClickListener;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.like.LikeJsonParser;
import com.obvadex.renren.android.like.LikeListFragment;
import com.obvadex.renren.android.like.LikeManager;
import com.obvadex.renren.android.like.LikeUser;
import com.obvadex.renren.android.live.model.LiveGift;
import com.obvadex.renren.android.live.vip.LiveVipService;
import com.obvadex.renren.android.miniPublisher.MiniPublisherMode;
import com.obvadex.renren.android.music.ugc.audio.SoundPlayer;
import com.obvadex.renren.android.music.ugc.model.AudioModel;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.PublicAccount;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedHeadView;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedMorePW;
import com.obvadex.renren.android.newsfeed.NewsfeedRelationUtil;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedItemLayout;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.photo.AlbumCommentFragment;
import com.obvadex.renren.android.photo.PhotoCommentFragment;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.profile.personal.activity.PhotoDetailActivity;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.InputPublisherFragment;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.shareContent.ShareAlbumCommentFragment;
import com.obvadex.renren.android.shareContent.ShareLinkCommentFragment;
import com.obvadex.renren.android.shareContent.SharePhotoCommentFragment;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.MenuEvent;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.VideoShareCommentFragment;
import com.obvadex.renren.android.view.NewsFeedScrollOverListView;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.NetworkHandleFramework;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * The annotation refers to backTop by name, so that method's name and this string must change
 * together.
 */
@BackTop(method = "backTop")
public abstract class BaseCommentFragment extends MiniPublishFragment implements CommentInterface,
        MenuEvent.RefreshCallback, ICommentView, MenuEvent.ReturnTopCallback, MenuEvent.ExitCallback,
        ScrollOverListView.OnPullDownListener, StickyNavHost.TabItemClickListener {
    /**
     * Values for mClickType, read from the "click_type" argument. getDefaultSelected maps them to
     * the first tab type (1 for gifts, 2 for comments, 3 for likes), and initNoDataView uses
     * CLICK_TYPE_DEFAULT to pick a smaller top margin for the empty text.
     */
    public static final int CLICK_TYPE_GIFT_OTHERS = 1; //送别人的礼物
    public static final int CLICK_TYPE_COMMENT = 2; //评论
    public static final int CLICK_TYPE_LIKE = 3;  //最近赞
    public static final int CLICK_TYPE_DEFAULT = 4;
    public static final int CLICK_TYPE_GIFT_MY = 5;//要显示送我的礼物内容
    /**
     * Source-retained marker for the CLICK_TYPE_* values; it has no members and no effect at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CLICK_TYPE {
    }

    /**
     * Page size for comments; setCommentItems computes hasMore with the same value 20 written
     * inline, so the two must stay equal.
     */
    protected static final int COUNT = 20;
    protected static int sTitleColorGray;
    protected static String Str_NetworkError;
    /**
     * Origin codes kept in mFromType through the "fromType" argument; mFromType stays -1 when that
     * argument is missing.
     */
    public static int From_newsfeed = 1;
    public static int From_newsList = 2;
    public static int From_blogContent = 3;
    public static int From_profile = 4;
    public static int From_places = 5;
    public static int From_talk = 6;

    static {
        // These resources are read once, when the class loads, so the application context must
        // exist by then; the gray color and the network error text are shared by every instance.
        Resources resources = RenrenApplication.getContext().getResources();
        sTitleColorGray = resources.getColor(R.color.vc_0_0_1_newsfeed_title_gray);
        Str_NetworkError = resources.getString(R.string.network_exception);
    }

    protected NewsFeedScrollOverListView mListView;
    private BroadcastReceiver mTalkFeedReceiver;
    private BroadcastReceiver mDeleteFeedReceiver;
    public NewsfeedEvent mEvent;
    protected NewsfeedItem mItem = new NewsfeedItem();
    public int mFromType = -1;
    public boolean isDeleted;
    /**
     * Tabs in tab-bar order: index 0 is always the comment nav (type 2), index 1 the like nav
     * (type 3), present only when NAV_LENGTH is 2.
     */
    protected NavBean[] mNavs;
    /**
     * Direct handles to the comment and like beans; likeNav is non-null even with a single tab,
     * see initNavsData.
     */
    protected NavBean commentNav;
    protected NavBean likeNav;
    protected EmptyErrorView mEmptyErrorView;
    protected long mUserId;
    private String mPassword;
    protected long mSourceId;
    protected NewsfeedHeadView mNewsfeedHeadView;
    protected String mPageUrl;
    protected long mOriginPageId;
    public String mUserName = "";
    public String mNickName = "";
    protected String mHeadUrl;
    private String mTime = "";
    protected int mFeedType;
    private String shareReason = "";
    protected long mFeedId;
    protected long mGroupId = -1L;
    protected long mGroupAlbumId = -1L;
    protected long mLbsId;
    protected String mPid;
    protected String mPlaceName;
    protected String mAddress;
    protected long mLatitude;
    protected long mLongitude;
    protected INetResponse deleteCommentResponse;
    protected String commentLog;
    protected LinearLayout headerWrap;
    /**
     * Last JSON comment response. getCommentResponse sets it on the network thread, and
     * onNetworkDataSuccess or onNetworkDataFailure reads it later on the UI thread.
     */
    protected JsonObject mNetworkLastReturnData;
    /**
     * True until the first successful load, which queues the one-time header reveal and scroll in
     * onNetworkDataSuccess.
     */
    private boolean isFristTime = true;
    /**
     * Cleared whenever a JSON comment response arrives; onHeadMenuClick4 skips refreshing while it
     * is true.
     */
    public boolean isLoading;
    /**
     * Comment page counter: onRefresh resets it to 1, onMore increases it for the comment tab, and
     * setCommentItems multiplies it by 20 to decide hasMore.
     */
    protected int mPage = 1;
    /**
     * Starts as a plain LikeDataImpl, is replaced from the "like" argument in getCommonArgs, then
     * wrapLikeData wraps it in a CommentLikeUiUpdater; getUpdatableLikeData unwraps it again.
     */
    protected LikeData mLikeData = new LikeDataImpl();
    /**
     * True for first-page loads; removeAllCommentItem only clears the list while it is set, so
     * load-more pages are appended.
     */
    protected boolean mIsRefresh = true;
    /**
     * 99 is the default when the argument is missing; showShareCollectInputActivity blocks sharing
     * for any other value unless new mode is on, and 4 hides the gift button.
     */
    protected int privacy = 99; // 隐私级别
    /**
     * Starts as 4, the value of CLICK_TYPE_DEFAULT, until getCommonArgs reads "click_type".
     */
    protected int mClickType = 4;
    public boolean shareFlag = false;
    //分享数量
    private int mShareCount;

    protected String mTitle;
    protected ViewGroup mRoot;
    private TextView noDataTv;
    private View commentEmptyView;
    protected View header;
    protected String actionString;
    protected String actionText;
    private RelativeLayout bottomEmptyLayout;
    /**
     * Set when a comment posts successfully, so the next setCommentItems scrolls to the comments
     * and then clears it.
     */
    private boolean needScroll = false;
    private TextView mRightTv;
    private TextView titleTv;
    private GiftChampionInfo giftChampionInfo;
    private LikeUser likeUser;
    private Handler shareHandler;
    protected ImageController mImageController = ImageController.getInstance();
    /**
     * Copied into privacy when the title's right button is clicked, before the share privacy check
     * runs.
     */
    protected int mSourceControl = 99;
    /**
     * Number of tabs initNavsData builds; 1 by default. A subclass must set it to 2 before
     * initView runs to get the like tab.
     */
    protected int NAV_LENGTH = 1;
    protected LikePresenter likePresenter;
    protected GiftPresenter giftPresenter;
    private StickyNavHost stickyNavHostRoot;
    protected StickyNavHost stickyNavHostHead;
    private StickNavHostSubject stickNavHostSubject;


    /**
     * Opens the full like list for the current like data's gid.
     */
    private View.OnClickListener likeListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LikeListFragment.show(getActivity(), mLikeData.getGid());
        }
    };

    public boolean showStar = false;
    public boolean showAnchor = false;
    public boolean showNobility = false;
    public String vipUrl = null;
    public String vipHeadUrl = null;
    public String nobilityUrl;

    /**
     * Right-button handler, also used as the mini publisher's share listener. Deleted content only
     * gets a toast.
     */
    protected View.OnClickListener titleRightBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isDeleted) {
                Methods.showToast(deletedContent, false);
            } else {
                // privacy takes mSourceControl first, so the privacy check in
                // showShareCollectInputActivity sees that value.
                privacy = mSourceControl;
                NewsfeedEvent event = getFeedEvent();
                // Feed type 1011 opens the more-options popup instead of the share publisher. This
                // needs both a feed event with an item and unwrapped like data, otherwise a toast
                // is shown.
                if (getFeedType() == 1011) {
                    if (event == null || event.getItem() == null) {
                        Methods.showToast("不支持更多", false);
                        return;
                    }
                    if (getUpdatableLikeData() == null) {
                        Methods.showToast("请稍后再试", false);
                        return;
                    }
                    // A new LikeClickListener with the group id and code 6 is set as the event's
                    // cancel-like listener before the popup opens.
                    event.setCanclLikeListener(new LikeClickListener(mLikeData, mGroupId, 6));
                    new NewsfeedMorePW(mActivity, event, NewsfeedMorePW.from_comment, getUpdatableLikeData(), Variables.screenWidthForPortrait, ViewGroup.LayoutParams.WRAP_CONTENT).showAtLocation(v, Gravity.BOTTOM, 0, 0);
                } else {
                    // Passing the share action string makes isFavorite false there, so this always
                    // takes the share publisher path.
                    showShareCollectInputActivity(RenrenApplication.getContext().getResources().getString(R.string.user_action_share), getThirdShareBundle());
                }
            }
        }
    };

    protected abstract void bindViews();

    protected abstract XiangModel getShareXiang();

    protected abstract Bundle getThirdShareBundle();

    public Activity mActivity;
    private boolean needReload = false;

    /**
     * Only successful relation changes are applied; the update is moved to the UI thread because
     * it touches mRightTv.
     */
    private IRelationCallback followCallback = new IRelationCallback() {
        @Override
        public void onHandleRelation(boolean success, final RelationStatus newStatus, JsonObject responseJsonObject) {
            if (success) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateRelationStatus(newStatus);
                    }
                });
            }
        }
    };

    /**
     * Registered in getRootView under "key_base_comment_fragment" and removed under the same key
     * in onDestroy. Every change is applied to the title button on the UI thread.
     */
    private RelationSynchManager.IRelationChangedListener mRelationChangedListener = new RelationSynchManager.IRelationChangedListener() {
        @Override
        public void relationChanged(long userId, RelationStatus status, final RelationStatus newStatus) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateRelationStatus(newStatus);
                }
            });
        }
    };

    /**
     * Builds NAV_LENGTH NavBeans: position 0 is the comment tab (type 2) with a CommentAdapter for
     * this source and user, position 1 the like tab (type 3). Each bean gets the one shared
     * ListView, its own scroll listener tied to both sticky bars, the gid string and the owner
     * uid. All tabs share one list, so onTabItemSelected switches tabs by swapping adapters.
     */
    protected void initNavsData(StickyNavHost rootNavHost, StickyNavHost headNavHost) {
        mNavs = new NavBean[NAV_LENGTH];
        for (int i = 0; i < NAV_LENGTH; i++) {
            switch (i) {
                case 0:
                    CommentAdapter commentAdapter = new CommentAdapter(this, getSourceId(), getUgcType(), -1);
                    commentAdapter.setmUid(mUserId);
                    mNavs[i] = new NavBean(2, commentAdapter);
                    commentNav = mNavs[i];
                    break;
                case 1:
                    mNavs[i] = new NavBean(3, new LikeListAdapter(mActivity));
                    likeNav = mNavs[i];
                    break;
            }
            // This check runs on every pass but only matters when NAV_LENGTH is 1. The like bean
            // it makes stays outside mNavs, so it never gets the list view, scroll listener, gid
            // or owner id set below.
            if (NAV_LENGTH == 1) { //只有一个tab时也要给likeNav赋值
                likeNav = new NavBean(3, new LikeListAdapter(mActivity));
            }
            mNavs[i].lv = mListView;
            mNavs[i].srollListener = new NavListViewScrollListener(mNavs[i]);
            mNavs[i].srollListener.setXifuView(rootNavHost,headNavHost);
            mNavs[i].gidStr = getGidStr();
            mNavs[i].ownerId = getUid();
        }
    }

    /**
     * The root bar comes from the layout and the head bar is created here for the list header;
     * both report clicks to this fragment, and the subject keeps their tab data and selection in
     * step. initHeader adds stickyNavHostHead to the header later, so this must run before it.
     */
    private void initNavsView() {
        stickyNavHostRoot = (StickyNavHost) mRoot.findViewById(R.id.comment_fragment_top_sticky_nav_layout);
        stickyNavHostHead = new StickyNavHost(mActivity);

        initNavsData(stickyNavHostRoot, stickyNavHostHead);
        stickyNavHostRoot.setTabItemClickListener(this);
        stickyNavHostHead.setTabItemClickListener(this);
        stickyNavHostRoot.setShowTopLine(false);
        stickNavHostSubject = new StickNavHostSubject();
        stickNavHostSubject.attachObserver(stickyNavHostRoot);
        stickNavHostSubject.attachObserver(stickyNavHostHead);
        stickNavHostSubject.initTabData(mNavs);
    }

    /**
     * Type 2 and any unknown type give the comment bean, so gift type 1 falls back to comments;
     * only 3 gives the like bean.
     */
    public NavBean getNavByType(int type) {
        switch (type) {
            case 2:
                return commentNav;
            case 3:
                return likeNav;
            default:
                return commentNav;
        }
    }


    /**
     * Shows the tab of the given type in the shared list. Both bars are marked with selectedType
     * even when the bean falls back to comments, as with 1 from the gift button. The empty view is
     * updated unless no tab has been chosen yet (TYPE_CURRENT is -1 after initData), and choosing
     * the current tab again stops there.
     */
    @Override
    public void onTabItemSelected(int selectedType) {
        NavBean selectedTabNavBean = getNavByType(selectedType);
        if (selectedTabNavBean == null) {//对应的这个列表没有数据，不响应点击事件
            return;
        }
        stickNavHostSubject.setSelectedType(selectedType);
        if (NavBean.TYPE_CURRENT != -1) {
            showNoDataView(selectedTabNavBean.count == 0,selectedTabNavBean.type);
        }
        if (selectedTabNavBean.type == NavBean.TYPE_CURRENT) {
            return;
        }
        NavBean.TYPE_CURRENT = selectedTabNavBean.type;
        // The adapter and scroll listener are swapped because every tab uses mListView; the
        // positions restored below come from the bean's firstVisibleItem and topDistance or from
        // the shared NavBean values.
        mListView.setAdapter(selectedTabNavBean.adapter);
        mListView.setOnScrollListener(selectedTabNavBean.srollListener);

        // With the root bar visible the tabs are pinned. A tab that was never scrolled past item 2
        // jumps to item 2, placed at the root bar's height minus 1 dp; any other tab returns to
        // its saved position. When the bars are not pinned, every tab uses the universal position.
        if (stickyNavHostRoot.getVisibility() == View.VISIBLE) {
            if (selectedTabNavBean.firstVisibleItem < 2) {
                mListView.setSelectionFromTop(2, stickyNavHostRoot.getHeight() - Methods.computePixelsWithDensity(1));
            } else {
                mListView.setSelectionFromTop(selectedTabNavBean.firstVisibleItem, selectedTabNavBean.topDistance);
            }
        } else {
            mListView.setSelectionFromTop(NavBean.firstVisibleItemUniversal, NavBean.topDistanceUniversal);
        }
        showAddMore(selectedTabNavBean.hasMore);
    }

    /**
     * Passed to the CommentAdapter in initNavsData; 0 unless a subclass overrides it.
     */
    protected int getUgcType() {
        return 0;
    }

    /**
     * Maps mClickType to the tab type that initData selects first. Both gift types return 1, which
     * getNavByType resolves to the comment bean. For CLICK_TYPE_GIFT_OTHERS it also opens the gift
     * menu, anchored to the comment footer view, while it computes the result.
     */
    protected int getDefaultSelected() {
        switch (mClickType) {
            case CLICK_TYPE_GIFT_OTHERS:
                GiftMenuUtils.getInstance().showPopupMenu(commentEmptyView, mUserId, mLikeData.getGid(), getSendGiftSuccessListener(commentEmptyView));
                return 1;
            case CLICK_TYPE_COMMENT:
                return 2;
            case CLICK_TYPE_LIKE:
                return 3;
            case CLICK_TYPE_GIFT_MY:
                return 1;
            default:
                return 2;
        }
    }

    /**
     * The presenters take this fragment as their ICommentView. Both setup paths create them before
     * loadData runs.
     */
    private void initLikeComment() {
        likePresenter = new LikePresenter(this);
    }

    private void initGiftComment() {
        giftPresenter = new GiftPresenter(this);
    }

    /**
     * Needs likePresenter, so it must not run before initLikeComment; it passes false as the
     * middle flag and forwards useCache.
     */
    protected INetRequest loadLikeComments(boolean useCache) {
        return likePresenter.getLikeCommentList(likeNav, false, useCache);
    }

    /**
     * Indexes mNavs by array position, 0 for comments and 1 for likes when present, not by tab
     * type.
     */
    @Override
    public NavBean getNav(int currentType) {
        return mNavs[currentType];
    }

    /**
     * Called when a page load finishes; it ends the list's load-more state and shows the footer
     * only while the bean reports more data.
     */
    @Override
    public void loadMoreComplete(NavBean navBean) {
        mListView.notifyLoadMoreComplete();
        showAddMore(navBean.hasMore);
    }

    /**
     * Called after a tab refresh: ends the pull-refresh state, then shows the empty text when the
     * bean has no items and the footer when it has more.
     */
    @Override
    public void refreshComlpete(NavBean navBean) {
        mListView.refreshComplete();
        showNoDataView(navBean.count == 0);
        showAddMore(navBean.hasMore);
    }

    /**
     * Pushes the bean's count to both bars. The head bar shows only while NavBean.IS_XIFU is true,
     * which onNetworkDataSuccess sets and onNetworkDataFailure clears. The empty view changes only
     * for the tab now on screen.
     */
    @Override
    public void refreshTabData(NavBean navBean) {
        stickNavHostSubject.refreshTabData(navBean);
        stickyNavHostHead.setVisibility(NavBean.IS_XIFU ? View.VISIBLE : View.GONE);
        if (navBean.type == NavBean.TYPE_CURRENT) {
            showNoDataView(navBean.count == 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes the current privacy level, read from the extras in getRootView, to the
        // publisher's comment layout.
        getMiniPublishView().setNewCommentLayout(privacy);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setFragmentFlipPage(true);
    }

    @Override
    protected boolean isDefShowPublish() {
        return true;
    }

    @Override
    protected boolean isMiniPublisherSupportHide() {
        return false;
    }

    @Override
    protected View getContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        return getRootView(inflater, container, savedInstanceState);
    }

    /**
     * Inflates the root layout, reads extras from the saved state when present and from args
     * otherwise, builds the views and the publisher mode. The data load starts here only inside
     * PhotoDetailActivity; every other host runs the same sequence in onEnterAnimationEnd, so it
     * runs once either way.
     */
    private View getRootView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        mRoot = (ViewGroup) LayoutInflater.from(mActivity).inflate(defRootLayoutId(), null);
        deletedContent = RenrenApplication.getContext().getResources().getString(R.string.no_content_or_delete);
        // Extras are read before initView because initNavsData, initNoDataView and the header read
        // mUserId, mClickType and the source id.
        getExtras(savedInstanceState == null ? args : savedInstanceState);
        initView();

        // Needs commentNav from initView, since getMiniPublisherMode reads its count.
        initMiniPublisherMode();
        // 监听好友关系变化
        RelationSynchManager.getInstance().putListener("key_base_comment_fragment", mRelationChangedListener);
        // Order matters: initData selects a tab before loadData, and both presenters must exist
        // before loadData calls loadLikeComments.
        if (getActivity() instanceof PhotoDetailActivity) {
            showProgressBar();
            initData();
            initLikeComment();
            initGiftComment();
            loadData(true);
            getRelation();
            initRegisterRecevers();
        }
        return mRoot;
    }

    protected int defRootLayoutId() {
        return R.layout.comment_fragment_layout;
    }

    protected abstract void getExtras(Bundle args);

    /**
     * Sets up the shared list: focus stays on the rows, and the fading edge, dividers and
     * scrolling cache are off. The selector drawable is only set below Lollipop.
     */
    private void initView() {
        mListView = (NewsFeedScrollOverListView) mRoot.findViewById(R.id.pullDownListView);
        mListView.setOnPullDownListener(this);
        mListView.setItemsCanFocus(true);
        mListView.setFocusable(false);
        mListView.setAddStatesFromChildren(true);
        mListView.setFocusableInTouchMode(false);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setCacheColorHint(0);
        mListView.setDividerHeight(0);
        mListView.setScrollingCacheEnabled(false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mListView.setSelector(R.drawable.common_list_selector);
        }
        // 设置空布局提示
        mEmptyErrorView = new EmptyErrorView(mActivity, null, mListView);

        // headerWrap is the single list header; initHeader fills it with the feed view and then
        // the head sticky bar.
        headerWrap = new LinearLayout(mActivity);
        headerWrap.setOrientation(LinearLayout.VERTICAL);
        mListView.addHeaderView(headerWrap);

        mListView.setFooterDividersEnabled(false);
        // A clickable footer with no content. The gift menu is anchored to it, refreshes reset its
        // minimum height to 0, and onNetworkDataFailure tags it "error".
        commentEmptyView = new View(getActivity());
        commentEmptyView.setId(R.id.comment_empty_view);
        commentEmptyView.setClickable(true);
        mListView.addFooterView(commentEmptyView);

        initProgressBar(mRoot);

        // Must come before initHeader, which adds the head sticky bar created in initNavsView.
        initNavsView();

        initHeader();
        // after the header: a subclass's "more" control lives in it
        showAddMore(false);
        initNoDataView();
        // Runs last, so subclasses find the header, tabs and footers in place.
        bindViews();
    }


    /**
     * Adds a white footer holding the empty-state text, below the comment footer view. The text's
     * top margin is first 50 dp, then replaced by 70 dp for the default click type or 170 dp for
     * any other; the bottom margin stays 50 dp. The footer starts hidden.
     */
    private void initNoDataView() {
        bottomEmptyLayout = new RelativeLayout(getActivity());
        bottomEmptyLayout.setBackgroundColor(Color.WHITE);

        AbsListView.LayoutParams bottomEmptyLp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        bottomEmptyLayout.setLayoutParams(bottomEmptyLp);
        mListView.addFooterView(bottomEmptyLayout);

        RelativeLayout.LayoutParams topEmptyLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        topEmptyLp.topMargin = Methods.computePixelsWithDensity(50);
        topEmptyLp.bottomMargin = Methods.computePixelsWithDensity(50);

        noDataTv = new TextView(getActivity());
        noDataTv.setTextSize(15);
        noDataTv.setTextColor(Color.parseColor("#999999"));
        noDataTv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        topEmptyLp.topMargin = Methods.computePixelsWithDensity(mClickType == CLICK_TYPE_DEFAULT ? 70 : 170);
        topEmptyLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        noDataTv.setLayoutParams(topEmptyLp);

        bottomEmptyLayout.addView(noDataTv);

        showNoDataView(false);
    }
    public String deletedContent;

    /**
     * Asks for page 1 with 10 like users. An error response is dropped without notice; otherwise
     * parseAndInitLikeUser puts the parsed data into the like wrapper on the UI thread.
     */
    protected INetRequest getLikeUsersByGid(String gid, boolean isRefresh) {
        return ServiceProvider.getLikeUsersByGid(gid, 1, 10, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue obj) {
                if (obj instanceof JsonObject) {
                    JsonObject jo = (JsonObject) obj;
                    if (Methods.noError(req, jo, false)) {
                        parseAndInitLikeUser(jo);
                    }
                }
            }
        }, isRefresh);
    }

    /**
     * Clears headerWrap first, so calling this again does not add duplicate views. A subclass
     * binder supplies the feed view, which findViews hides until data arrives. The head sticky bar
     * is always added last, even when there is no binder.
     */
    public void initHeader() {
        headerWrap.removeAllViews();

        NewsfeedViewBinder viewBinder = getViewBinder();
        if (viewBinder != null) {
            header = viewBinder.rootView;
            findViews();
            header.setPadding(0, 0, 0, Methods.computePixelsWithDensity(10));
            mListView.setHeaderDividersEnabled(true);

            if (header instanceof NewsfeedItemLayout) {
                ((NewsfeedItemLayout) header).setFromComment(true);
            }
            headerWrap.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        headerWrap.addView(stickyNavHostHead, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected abstract <T extends NewsfeedViewBinder> T getViewBinder();

    /**
     * The one-argument form uses the current tab type, which picks the wording in setNoDataTv.
     */
    private void showNoDataView(boolean showNoDataView) {
       showNoDataView(showNoDataView,NavBean.TYPE_CURRENT);
    }
    /**
     * Showing also sets the text for navType; hiding hides both the footer and the text.
     */
    private void showNoDataView(boolean showNoDataView, int navType) {
        if (showNoDataView) {
            bottomEmptyLayout.setVisibility(View.VISIBLE);
            noDataTv.setVisibility(View.VISIBLE);
            setNoDataTv(navType);
        } else {
            bottomEmptyLayout.setVisibility(View.GONE);
            noDataTv.setVisibility(View.GONE);
        }
    }

    /**
     * 2 gives the comment prompt and 3 the like prompt; any other type keeps whatever text was
     * there.
     */
    private void setNoDataTv(int navType) {
        switch (navType) {
            case 2:
                noDataTv.setText("快来发布第一条评论");
                break;
            case 3:
                noDataTv.setText("快来点赞");
                break;
        }
    }

    public int getLikeResourceType() {
        return 0;
    }

    //在详情页的返回按钮也需要画箭头
    @Override
    public View getLeftView(Context context, ViewGroup navigator) {

        View leftView = super.getLeftView(context, navigator);

        // Only an ImageView gets the new back drawable; any other view is returned unchanged.
        if (leftView instanceof ImageView) {
            ((ImageView) leftView).setImageDrawable(RenrenApplication.getContext().getResources().getDrawable(
                    R.drawable.common_btn_back_selector_2017));
        }

        return leftView;
    }
    /**
     * 刷新评论列表
     */
    @Override
    public void refresh() {
        // Puts the list into its refresh state instead of calling onRefresh directly, unlike
        // refresh(boolean).
        mListView.update2RefreshStatus();
    }

    @ProguardKeep
    public void backTop() {
        returnTopScroll();
    }

    /**
     * 刷新评论列表
     *
     * @param showLoading 是否显示加载过程
     */
    @Override
    public void refresh(boolean showLoading) {
        // Starts loading first. With showLoading it then hides the load-more footer and shows the
        // progress bar, if that bar was initialised.
        onRefresh();
        if (showLoading) {
            showAddMore(false);
            if (isInitProgressBar()) {
                showProgressBar();
            }
        }
    }

    /**
     * 滚动到列表顶部
     */
    public void returnTopScroll() {
        if (mListView != null) {
            mListView.setSelection(0);
        }
    }

    @Override
    public void returnTop() {
        // Needs an adapter as well as the list before it jumps to the first row.
        if (mListView != null && mListView.getAdapter() != null) {
            mListView.setSelection(0);
        }
    }

    /**
     * Saves only uid, user name, source id and from type, with from_message true where
     * putCommonArgs writes false. When the fragment is recreated, getRootView passes this bundle
     * to getExtras instead of args.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("uid", mUserId);
        outState.putString("user_name", mUserName);
        outState.putLong("source_id", mSourceId);
        outState.putInt("fromType", mFromType);
        outState.putBoolean("from_message", true);
    }

    @Override
    public final void showEditComment(String replyName, final long replyId,
            final long authorId, int status) {
        // Status 1 sets the reply-to-author flag, which the base showMiniPubliser does not read.
        final boolean replyLzNameByStatus = status == 1;

        // The hint is never null here, so getMiniPublisherMode always builds reply text, even when
        // the name is empty.
        String hintMsg = (TextUtils.isEmpty(replyName) ? ""
                : replyName);
        showMiniPubliser(hintMsg, replyId, authorId, replyLzNameByStatus);
    }

    /**
     * Builds the response handler once; while deleteCommentResponse is non-null, later calls
     * return at once. On result 1 it shows a toast, refreshes without the spinner, calls
     * deleteCommentSuccess and broadcasts CHANGE_FEED_COMMENT_COUNT with the current count minus
     * one and the source id. Every other outcome shows the failure toast.
     */
    @Override
    public void deleteComment(final CommentItem commentItem) {
        if (deleteCommentResponse != null) {
            return;
        }
        deleteCommentResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject json = (JsonObject) response;
                    if (Methods.noError(request, json)) {
                        if (json.getNum("result") == 1) {
                            Methods.showToast(R.string.comment_delete_success, false);
                            refresh(false);
                            deleteCommentSuccess();
                            Intent i = new Intent();
                            i.setAction("CHANGE_FEED_COMMENT_COUNT");
                            i.putExtra("commentCount", getCommentCount() - 1);
                            i.putExtra("sourceId", getSourceId());
                            RenrenApplication.getContext().sendBroadcast(i);
                        } else {
                            Methods.showToast(R.string.comment_delete_failure, false);
                        }
                    } else {
                        Methods.showToast(R.string.comment_delete_failure, false);
                    }
                } else {
                    Methods.showToast(R.string.comment_delete_failure, false);
                }
            }
        };
    }

    /**
     * Hook for subclasses, run after a delete succeeds; empty here.
     */
    public void deleteCommentSuccess() {

    }

    /**
     * Ignores replyLzNameByStatus; the mode it sets carries the reply target and loads that
     * target's draft.
     */
    protected void showMiniPubliser(String hintMsg, final long replyId, final long authorId, boolean replyLzNameByStatus) {
        setMiniPublishMode(getMiniPublisherMode(hintMsg, replyId, authorId));
    }

    /**
     * Returns null unless overridden; getMiniPublisherMode only applies it when mUserId is not a
     * page.
     */
    protected AtFriendsInfo getAtFriendsInfo() {
        return null;
    }

    @Override
    public Activity getContext() {
        return mActivity;
    }

    @Override
    public ListView getListView() {
        return mListView;
    }

    /**
     * Creates a new TextView on every call and stores it in mRightTv. Relation callbacks skip
     * their updates while mRightTv is still null.
     */
    @Override
    public View getRightView(Context context, ViewGroup navigator) {
        mRightTv = new TextView(getActivity());
        mRightTv.setTextSize(13);
        mRightTv.setGravity(Gravity.CENTER);
        int w = getResources().getDimensionPixelSize(R.dimen.list_relation_width);
        int h = getResources().getDimensionPixelSize(R.dimen.list_relation_height);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
        lp.rightMargin = DisplayUtil.dip2px(15.0f);
        mRightTv.setLayoutParams(lp);
        return mRightTv;
    }

    @Override
    public View getMiddleView(Context context, ViewGroup navigator) {
        // The title view is created once with the default text; on every call a non-null
        // onSetTitleString result replaces that text.
        if (titleTv == null) {
            titleTv = TitleBarUtils.getTitleView(context);
            titleTv.setTextColor(getResources().getColor(R.color.title_color));
            registerTitleBarView(titleTv);
            if (!TextUtils.isEmpty("详情")) {
                titleTv.setText("详情");
            }
        }
        String title = onSetTitleString();
        if (title != null) {
            titleTv.setText(title);
        }
        return titleTv;
    }

    /**
     * On the signed-in user's own content the button becomes the more menu. Otherwise the relation
     * state decides: 0 and unknown values give the more menu, 1 a disabled applied label, 2 a gold
     * follow button whose click goes through RelationUtils.clickOnNoWatch with followCallback.
     */
    private void getRelation() {
        if (mUserId == Variables.user_id) {
            initRightViewToMore();
        } else {
            NewsfeedRelationUtil.getRelation(mUserId, new NewsfeedRelationUtil.onRelationResponse() {
                @Override
                public void response(final int state) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mRightTv != null) {
                                switch (state) {
                                    case 0:
                                        initRightViewToMore();
                                        break;
                                    case 1:
                                        mRightTv.setVisibility(View.VISIBLE);
                                        mRightTv.setText(mActivity.getString(R.string.list_apply_watch_hint));
                                        mRightTv.setClickable(false);
                                        mRightTv.setTextAppearance(RenrenApplication.getContext(), R.style.list_relation_disable);
                                        break;
                                    case 2:
                                        mRightTv.setVisibility(View.VISIBLE);
                                        mRightTv.setText(mActivity.getString(R.string.terminal_no_watch_hint));
                                        mRightTv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                RelationUtils.clickOnNoWatch(getActivity(), mUserId, true, followCallback, "3G_ANDROID_DISCCONTENT_TERMINALMENU");
                                            }
                                        });
                                        mRightTv.setClickable(true);
                                        mRightTv.setTextAppearance(RenrenApplication.getContext(), R.style.list_relation);
                                        mRightTv.setBackgroundResource(R.drawable.common_btn_gold_normal);
                                        break;
                                    default:
                                        initRightViewToMore();
                                        break;
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Turns mRightTv into a 24 dp square more button. It edits the layout params set in
     * getRightView, and clicks open the same popup as the 1011 branch of titleRightBtnClick, after
     * the same checks.
     */
    private void initRightViewToMore() {
        if (mRightTv == null) {
            return;
        }
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn_more_black_selector_2017));

        ViewGroup.LayoutParams lp = mRightTv.getLayoutParams();
        lp.height = Methods.computePixelsWithDensity(24);
        lp.width = Methods.computePixelsWithDensity(24);
        mRightTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NewsfeedEvent event = getFeedEvent();
                if (event != null && event.getItem() != null) {
                    if (getUpdatableLikeData() == null) {
                        Methods.showToast("请稍后再试", false);
                        return;
                    }
                    event.setCanclLikeListener(new LikeClickListener(mLikeData, mGroupId, 6));
                    new NewsfeedMorePW(mActivity, event, NewsfeedMorePW.from_comment, getUpdatableLikeData(), Variables.screenWidthForPortrait, ViewGroup.LayoutParams.WRAP_CONTENT).showAtLocation(arg0, Gravity.BOTTOM, 0, 0);
                } else {
                    Methods.showToast("不支持更多", false);
                }
            }
        });
    }

    /**
     * Runs the same load sequence as getRootView for every host except PhotoDetailActivity, so
     * there loading waits until the enter animation ends.
     */
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        if (!(getActivity() instanceof PhotoDetailActivity)) {
            showProgressBar();
            initData();
            initLikeComment();
            initGiftComment();
            loadData(true);
            getRelation();
            initRegisterRecevers();
        }
    }

    /**
     * Registers two receivers on the activity; onDestroy removes both. The first opens a
     * FeedShareDialog for the target named by target_type, and any other type shows nothing. The
     * second pops this fragment when DELETE_FEED_ID is present (-1 means missing), unless the
     * activity is gone or finishing.
     */
    private void initRegisterRecevers() {
        mTalkFeedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MessageHistory history = (MessageHistory) intent.getSerializableExtra("feed_message");
                FeedShareDialog dialog = new FeedShareDialog(mActivity);
                String targetType = intent.getStringExtra("target_type");
                if ("contacts".equals(targetType)) {
                    ArrayList contacts = (ArrayList) intent.getSerializableExtra("contact");
                    dialog.setViews(history, contacts);
                    dialog.show();
                } else if ("room".equals(targetType)) {
                    Room mRoom = (Room) intent.getSerializableExtra("room");
                    dialog.setViews(history, mRoom);
                    dialog.show();
                } else if ("session".equals(targetType)) {
                    Session session = (Session) intent.getSerializableExtra("session");
                    dialog.setViews(history, session);
                    dialog.show();
                }
            }
        };
        mActivity.registerReceiver(mTalkFeedReceiver, new IntentFilter("com.obvadex.renren.android.COMMENT_FEED_TO_TALK_ACTION"));
        mDeleteFeedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long deletedId = intent.getLongExtra("DELETE_FEED_ID", -1);
                if (-1 != deletedId) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    getActivity().popFragment();
                }
            }
        };
        mActivity.registerReceiver(mDeleteFeedReceiver, new IntentFilter("com.obvadex.renren.android.DELETE_FEED_ACTION"));
    }

    /**
     * Resets the static NavBean state left by any earlier detail page, so onTabItemSelected sees
     * no current tab and does the full switch. The head bar stays invisible until a load succeeds.
     */
    private void initData() {
        stickyNavHostHead.setVisibility(View.INVISIBLE);
        NavBean.TYPE_CURRENT = -1;
        NavBean.topDistanceUniversal = 0;
        NavBean.firstVisibleItemUniversal = 0;
        onTabItemSelected(getDefaultSelected());
    }

    /**
     * Builds one request per tab: index 0 from loadComments and index 1 from loadLikeComments,
     * both passed true whatever useCache is. Only when useCache is true does it run them as a
     * batch; with false the caller gets the unsent array. A null mNavs gives an empty array.
     */
    public INetRequest[] loadData(boolean useCache) {
        INetRequest[] requests = new INetRequest[mNavs == null ? 0 : mNavs.length];
        for (int i = 0; mNavs != null && i < mNavs.length; i++) {
            if (i == 0) {
                requests[0] = loadComments(true);
            } else if (i == 1) {
                requests[1] = loadLikeComments(true);
            }
        }
        if (useCache) {
            ServiceProvider.batchRun(requests);
        }
        return requests;
    }

    /**
     * Does nothing without a header. Otherwise it hides the header until onNetworkDataSuccess
     * shows it, keeps the head view for setFeedInfo and hides the header's own interaction
     * buttons.
     */
    private void findViews() {
        if (header == null) {
            return;
        }
        showFeed(false);
        mNewsfeedHeadView = (NewsfeedHeadView) header.findViewById(R.id.newsfeed_head_region);

        View likeAndCommentRegion = header.findViewById(R.id.feed_interaction_buttons);
        likeAndCommentRegion.setVisibility(View.GONE);
    }

    /**
     * Does nothing when no header was bound.
     */
    protected void showFeed(boolean isShow) {
        if (header != null) {
            if (isShow) {
                header.setVisibility(View.VISIBLE);
            } else {
                header.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the head view from the parsed fields. The location shows the place name, else the
     * address, else nothing.
     */
    public void setFeedInfo() {
        if (header == null) {
            return;
        }

        String pos = "";
        if (!TextUtils.isEmpty(mPlaceName)) {
            pos = mPlaceName;
        } else if (!TextUtils.isEmpty(mAddress)) {
            pos = mAddress;
        }

        mNewsfeedHeadView.setData(mHeadUrl, showAnchor, showStar, mUserName, showNobility, nobilityUrl, vipUrl, mTime, pos, officialUrl, privacy);

        // With no head URL from the arguments, one is fetched: for public accounts from local
        // storage or the account API, for others by uid.
        if (TextUtils.isEmpty(mHeadUrl)) {
            if (Utils.isPublicAccount(getUid())) {
                downAccountHead(String.valueOf(getUid()));
            } else {
                downloadHeadById(mUserId);
            }
        }

        mNewsfeedHeadView.setOnHeaderClickListener(new NewsfeedHeadView.OnHeaderClickListener() {

            @Override
            public void onVipClick() {
                LiveVipService.showLiveVipDialog(mActivity, true, null, null);
            }

            @Override
            public void onNameLongClick() {
                // Asks the binder again for a long-click listener, so getViewBinder must return a
                // binder at click time.
                getViewBinder().getLongClickListener(mUserName).onLongClick(mNewsfeedHeadView);
            }

            @Override
            public void onImageClick() {
                // mUserName is read when the click happens, and null becomes an empty string
                // before the profile opens.
                if (mUserName == null) {
                    mUserName = "";

                }
                getToProfileListener(mUserId, mUserName).onClick(mNewsfeedHeadView);
            }
        });
    }

    /**
     * 设置个人原创item头像，昵称跳转监听
     */
    protected View.OnClickListener getToProfileListener(final long uid, final String userName) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks on public account ids do nothing; for other users the profile opens and
                // any playing comment voice stops.
                if (Utils.isPublicAccount(uid)) {
                    return;
                }
                UserFragment2.show(mActivity, uid, userName == null ? "" : userName);
                stopVoice();
            }
        };
    }

    /**
     * Gives the adapter a new list, so clearing mComments later does not empty that list until
     * setViewData runs again.
     */
    protected void setViewData(ArrayList<CommentItem> mCommentItems) {
        ArrayList<CommentItem> comments = new ArrayList<CommentItem>();
        comments.addAll(mCommentItems);
        (((CommentAdapter) commentNav.adapter)).setViewData(comments);
    }

    private void addItem(CommentItem commentItem) {
        // Only comments with a non-empty voice URL get an AudioModel, built from the voice fields
        // that setCommentItems copied.
        if (commentItem.getVoiceUrl() != null && !"".equals(commentItem.getVoiceUrl())) {
            commentItem.setAudioModel(new AudioModel(0L, commentItem.getVoiceUrl(), commentItem.getVoiceId(), commentItem.getVoiceLen(), commentItem.getVoiceSize(), commentItem.getVoiceRate(), commentItem.getVoicePlayCount(), commentItem.getId(), true));
        }
        mComments.add(commentItem);
    }

    /**
     * Clears only on refresh loads; with mIsRefresh false (load more) the items stay so the new
     * page is appended. Clearing also resets the comment footer's minimum height and sends the
     * empty list to the adapter.
     */
    protected void removeAllCommentItem() {
        if (!mIsRefresh) {
            return;
        }
        if (mComments != null) {
            mComments.clear();
            if (commentEmptyView != null) {
                commentEmptyView.setMinimumHeight(0);
            }
            setViewData(mComments);
        }
    }

    /**
     * Posts to the UI thread so response callbacks can call it from any thread; the footer changes
     * when the runnable runs, not at once.
     */
    protected void showAddMore(final boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    mListView.setShowFooter();
                } else {
                    mListView.setHideFooter();
                }
            }
        });
    }

    protected void notifyAddMoreLoadFinished() {
        // Safe to call before initView; it does nothing while the list is null.
        if (mListView == null) {
            return;
        }
        mListView.notifyLoadMoreComplete();
    }

    /**
     * Shows a password dialog only for the three error codes that onNetworkDataFailure sends here.
     * Confirming with empty input only shows a toast and keeps the dialog open. Otherwise the
     * password is stored and getEncryptionData, a subclass hook, loads again. The negative button
     * and cancelling both pop the fragment.
     */
    private void passwordError(final JsonObject jo, final BaseActivity activity) {
        final int error_code = (int) jo.getNum("error_code");
        if (error_code == 20701 || error_code == 20003 || error_code == 20105) {
            final RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(
                    mActivity).create();
            dialog.setTitle("请输入密码");
            dialog.setEditText("", "", R.drawable.common_ic_lock);
            dialog.getEditText().setInputType(129);
            dialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pw = dialog.getEditTextInputString();
                    if (pw == null || "".equals(pw)) {
                        Toast.makeText(VarComponent.getRootActivity(), RenrenApplication.getContext().getResources().getString(R.string.please_input_password), Toast.LENGTH_SHORT).show();
                    } else {
                        setPassword(pw);
                        getEncryptionData();
                        dialog.dismiss();
                    }
                }
            });
            dialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ((BaseActivity) mActivity).popFragment();
                }
            });
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    if (mActivity instanceof BaseActivity) {
                        ((BaseActivity) mActivity).popFragment();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Hook for subclasses to reload with the password from setPassword; empty here.
     */
    public void getEncryptionData() {

    }

    /**
     * Parsed comments of all loaded pages; setCommentItems refills it and copies it to the
     * adapter.
     */
    private ArrayList<CommentItem> mComments = new ArrayList<CommentItem>();
    /**
     * Only cleared here, on each successful load.
     */
    private ArrayList<CommentItem> mXiangComments = new ArrayList<CommentItem>();

    protected ArrayList<CommentItem> getComments() {
        return mComments;
    }

    private void removeAllXiangCommentItem() {
        if (mXiangComments != null) {
            mXiangComments.clear();
        }
    }

    public long getUid() {
        return mUserId;
    }

    public void setUid(long uid) {
        mUserId = uid;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        // Empty names are ignored, so an earlier non-empty name is kept.
        if (!TextUtils.isEmpty(userName)) {
            mUserName = userName;
        }
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String pwd) {
        mPassword = pwd;
    }

    /**
     * Reads commentNav, so it needs initNavsData to have run; before that commentNav is null.
     */
    public int getCommentCount() {
        return commentNav.count;
    }

    public int getShareCount() {
        return mShareCount;
    }

    public void setShareCount(int shareCount) {
        mShareCount = shareCount;
    }

    public void setCommentCount(int commentCount) {
        commentNav.count = commentCount;
    }

    public long getSourceId() {
        return mSourceId;
    }

    public void setSourceId(long sourceId) {
        mSourceId = sourceId;
    }

    public int getFeedType() {
        return mFeedType;
    }

    public void setFeedType(int feedType) {
        mFeedType = feedType;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    protected void setHeadImage(String headUrl) {
        if (header == null) {
            return;
        }
        mNewsfeedHeadView.setHeadUrl(headUrl);
    }

    /**
     * Requests head URLs for the uid and applies the result on the application handler. The loop
     * overwrites tiny_url on each pass, so the last entry's value is used, and a missing or empty
     * list sets an empty URL.
     */
    private void downloadHeadById(long uid) {
        ServiceProvider.getHeadUrlbyUid(uid, 1, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue obj) {
                if (obj instanceof JsonObject) {
                    final JsonObject map = (JsonObject) obj;
                    if (Methods.noError(req, map)) {
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            public void run() {
                                String tiny_url = "";
                                JsonArray urllist = map.getJsonArray("url_list");
                                if (urllist != null && urllist.size() > 0) {
                                    int size = urllist.size();
                                    for (int i = 0; i < size; i++) {
                                        JsonObject jo = (JsonObject) urllist.get(i);
                                        JsonObject user_ulrs = jo.getJsonObject("user_urls");
                                        tiny_url = user_ulrs.getString("tiny_url");
                                    }
                                }
                                setHeadImage(tiny_url);
                            }
                        });
                    }
                }
            }
        });
    }

    public String getShareReason() {
        return shareReason;
    }

    public void setShareReason(String shareReason) {
        this.shareReason = shareReason;
    }

    public void setShareHandler(Handler handler) {
        this.shareHandler = handler;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Delegates to clear, which is empty here and meant for subclasses.
        clear();
    }

    @Override
    public void clear() {

    }


    public void showShareCollectInputActivity(String actionString) {
        showShareCollectInputActivity(actionString, null);
    }

    /**
     * Blocks any privacy other than 99 unless new mode is on. An action string other than the
     * share string counts as a favorite, and with a share handler set it only sends message 0 to
     * that handler. Otherwise it opens the share publisher with the reason, the source, the user,
     * the feed type and a ShareModel that initShareModel fills.
     */
    public void showShareCollectInputActivity(String actionString, Bundle extra) {
        if (privacy != 99 && !SettingManager.getInstance().getIsNewMode()) {
            Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.share_privacy_no_right), false);
            return;
        }

        final boolean isFavorite = !actionString.equals(RenrenApplication.getContext().getResources().getString(R.string.user_action_share));
        BaseActivity activity = (BaseActivity) getActivity();
        this.actionString = actionString;
        if (isFavorite && shareHandler != null) {
            Message msg = shareHandler.obtainMessage();
            msg.what = 0;
            msg.obj = "";
            shareHandler.sendMessage(msg);
        } else {
            String reason = getShareReason();

            if (!TextUtils.isEmpty(reason)) {
                // A non-empty reason gets the sharer's name put in front, e.g. name A with reason
                // "nice" gives "//A:nice"; an empty reason stays empty.
                reason = "//" + getUserName() + ":" + reason;
            }
            ShareModel model = new ShareModel();

            initShareModel(model);
            InputPublisherActivity.showSharePublisher(activity, extra, reason, shareHandler, getSourceId(), getUid(), getFeedType(), model);
        }
    }

    /**
     * The favorites string makes isFavorite true in showShareCollectInputActivity; deleted content
     * only gets a toast.
     */
    @ProguardKeep
    public void onHeadMenuClick2() {
        if (isDeleted) {
            Methods.showToast(deletedContent, false);
        } else {
            showShareCollectInputActivity(RenrenApplication.getContext().getResources().getString(R.string.head_menu_favorites));
        }
    }

    public void initShareModel(ShareModel model) {

    }

    @ProguardKeep
    public void onHeadMenuClick3() {
        returnTop();
    }

    /**
     * Skips the refresh while a comment load is in progress.
     */
    @ProguardKeep
    public void onHeadMenuClick4() {
        if (!isLoading) {
            refresh();
        }
    }

    /**
     * Hides the progress bar and footer, then drops the relation listener and both receivers; the
     * receivers are only unregistered if a load sequence registered them.
     */
    @Override
    public void onDestroy() {
        if (isInitProgressBar()) {
            dismissProgressBar();
        }
        showAddMore(false);
        RelationSynchManager.getInstance().removeListener("key_base_comment_fragment");
        if (mTalkFeedReceiver != null && mActivity != null) {
            mActivity.unregisterReceiver(mTalkFeedReceiver);
        }
        if (mDeleteFeedReceiver != null && mActivity != null) {
            mActivity.unregisterReceiver(mDeleteFeedReceiver);
        }
        super.onDestroy();
    }

    /**
     * Resets every tab to page 1 in refresh mode before reloading, so the next comment response
     * replaces the list rather than appending.
     */
    @Override
    public void onRefresh() {
        mIsRefresh = true;
        mPage = 1;
        for (NavBean bean : mNavs) {
            bean.isRefresh = true;
            bean.pageNo = 1;
        }
        loadData(true);
    }

    /**
     * Advances only the current tab. For comments, mPage and the bean's page move together because
     * setCommentItems uses mPage. Any other current type, including -1 before a tab is chosen,
     * does nothing.
     */
    @Override
    public void onMore() {
        switch (NavBean.TYPE_CURRENT) {
            case 2:
                mPage++;
                mIsRefresh = false;
                commentNav.pageNo++;
                commentNav.isRefresh = false;
                loadComments(false);
                break;
            case 3:
                likeNav.pageNo++;
                likeNav.isRefresh = false;
                loadLikeComments(false);
                break;
        }
    }

    public abstract INetRequest loadFeedInfo(boolean isRefresh);

    @Override
    public abstract INetRequest loadComments(boolean isRefresh);

    // 停止正在播放的音频
    protected void stopVoice() {
        SoundPlayer.State state = SoundPlayer.getInstance().getState();
        // Only these three player states are stopped; an idle player is left alone.
        if (state == SoundPlayer.State.PLAYING
                || state == SoundPlayer.State.SUSPENDED
                || state == SoundPlayer.State.LOADING) {
            SoundPlayer.getInstance().stop();
        }
    }


    /**
     * 初始化小吧模式
     */
    protected void initMiniPublisherMode() {
        setCommentBtnToBindPhone();
        // Builds the base mode with no reply target, so its draft key is "sourceId-0-0". Each
        // call, including those from the comment button listener, wraps mLikeData again and
        // registers the new wrapper.
        MiniPublisherMode mode = this.getMiniPublisherMode(null, 0, 0);
        wrapLikeData(mode);
        setMiniPublishMode(mode);
        setCommentViewState();
    }

    protected MiniPublisherMode mode;

    /**
     * 获得小吧模式
     */
    protected MiniPublisherMode getMiniPublisherMode(String hintMsg, final long replyId, final long authorId) {
        // Created once, with type 101 and the counts of that moment; later calls reuse it and
        // overwrite the reply text, hint, counts, draft and listeners.
        if (mode == null) {
            mode = new MiniPublisherMode(101, hintMsg, getCommentCount(), getShareCount());
        }
        if (!Methods.isPage(mUserId)) {
            mode.setmAtFriendsInfo(getAtFriendsInfo());
        }
        // For example, name A and author 42 give the reply name "回复rrnameA(42):" and the hint
        // "回复A:"; a null name clears both.
        if (hintMsg != null) {
            mode.setReplyName("回复rrname" + hintMsg + "(" + authorId + "):");
        } else {
            mode.setReplyName("");
        }
        if (hintMsg != null) {
            mode.setHint("回复" + hintMsg + ":");
        } else {
            mode.setHint("");
        }
        mode.setCommentNumber(commentNav.count);
        mode.setShareNumber(mShareCount);
        MiniPublisherDraftDAO dao = new MiniPublisherDraftDAO();
        // Each reply target has its own draft: source 123, reply 7 and author 42 give the key
        // "123-7-42". The draft is saved through the save listener and deleted after a text send.
        final String key = mSourceId + "-" + replyId + "-" + authorId;
        String content = dao.getDraftByKey(getContext(), key);
        mode.setContent(content);
        mode.setmOnSaveModeListener(new MiniPublisherMode.onSaveModeListener() {
            @Override
            public void saveMode(String content) {
                MiniPublisherDraftDAO dao = new MiniPublisherDraftDAO();
                dao.insertDraft(getContext(), key, content);
            }
        });
        mode.setmOnSendTextListener(new MiniPublisherMode.onSendTextListener() {
            @Override
            public void onSendText(MiniPublisherMode mode) {
                StatisticsLog.REPLY.log().Sample(1).Value(1).Extra1(String.valueOf(260)).
                        Extra2(String.valueOf(getSourceId())).Extra3(String.valueOf(getFeedType())).Expand(String.valueOf(authorId)).commit();
                postTextComment(mode, authorId);
                MiniPublisherDraftDAO dao = new MiniPublisherDraftDAO();
                dao.deleteDraftByKey(getActivity(), key);
            }
        });

        // Emotion sends post the same way as text but leave the draft in place.
        mode.setSendCoolEmotionListener(new MiniPublisherMode.onSendCoolEmotionListener() {
            @Override
            public void onSend(MiniPublisherMode mode, String content) {
                StatisticsLog.REPLY.log().Sample(1).Value(1).Extra1(String.valueOf(260)).
                        Extra2(String.valueOf(getSourceId())).Extra3(String.valueOf(getFeedType())).Expand(String.valueOf(authorId));
                postTextComment(mode, authorId);
            }
        });
        mode.setShareSupport(false);
        mode.setOnShareClickListener(titleRightBtnClick);
        mode.setShowSendGift(true);
        // Switches to tab 1 first, which falls back to the comment bean; on the signed-in user's
        // own content a toast is shown instead of the gift menu.
        mode.setSendGiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabItemSelected(1);
                if (getUid() == Variables.user_id) {
                    Methods.showToast("不能给自己送礼物哦", false);
                } else {
                    OpLog.For("Av").lp("Aa").submit();
                    GiftMenuUtils.getInstance().showPopupMenu(v, mUserId, mLikeData.getGid(), getSendGiftSuccessListener(v));
                }
            }
        });

        // 公共主页或 privacy 为 4 时隐藏送礼按钮
        if (Methods.isPage(mUserId) || privacy == 4) {
            // Applied after the listener is set, so pages and privacy 4 keep the listener but hide
            // the button.
            mode.setShowSendGift(false);
        }

        mode.setOnClickCommentBtnListener(new MiniPublisherMode.onClickCommentListener() {
            @Override
            public void onClickCommment() {
                // Rebuilds the publisher mode with no reply target before switching to the comment
                // tab.
                initMiniPublisherMode();
                onTabItemSelected(2);
            }
        });
        return mode;
    }

    /**
     * Created once and cached, so the anchor view passed on the first call is used for every later
     * send animation. On success it plays the animation and fills a GiftItemBean from the
     * signed-in user's global fields.
     */
    private OnSendGiftSuccessListener getSendGiftSuccessListener(View sendGiftBtn) {
        if (onSendGiftSuccessListener == null) {
            final View giftBtn = sendGiftBtn;
            onSendGiftSuccessListener = new OnSendGiftSuccessListener() {
                @Override
                public void onSuccess(LiveGift gift, JsonObject responseJson) {
                    GiftMenuUtils.getInstance().showSendGiftAnimation(gift, giftBtn);
                    GiftItemBean giftItem = new GiftItemBean();
                    giftItem.giftName = gift.giftName;
                    giftItem.giftCount = 1;
                    giftItem.giftUrl = gift.tinyUrl;
                    // 送礼时头像是否是星头像
                    giftItem.star_icon_flag = Variables.isStar ? 1 : 0;
                    giftItem.red_host_flag = Variables.isAnchor ? 6 : 0;
                    giftItem.fromUserId = Variables.user_id;
                    giftItem.fromUserName = Variables.user_name;
                    giftItem.fromUserUrl = Variables.head_url;
                    giftItem.sendTime = System.currentTimeMillis();
                }

                @Override
                public void onFailure(LiveGift gift) {

                }
            };
        }
        return onSendGiftSuccessListener;
    }

    private OnSendGiftSuccessListener onSendGiftSuccessListener;

    /**
     * Wraps mLikeData in a CommentLikeUiUpdater, registers it with LikeManager, and gives the
     * wrapper and a like listener to the mode.
     */
    public void wrapLikeData(MiniPublisherMode mode) {
        mLikeData = new CommentLikeUiUpdater(mLikeData,this);

        LikeManager.getInstance().registerLikeData(mLikeData);

        mode.setLikeData(mLikeData);
        mode.setLikeClickListener(new LikeClickListener(mLikeData, mGroupId, 6) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // With one tab the like only toggles; with two it also switches to the like tab.
                if (mNavs.length == 1) {
                    return;
                }
                onTabItemSelected(3);
            }
        });
    }

    protected void setUpdatableLikeData(LikeDataImpl likeData) {
        // Ignores null data or data without a gid. The new data replaces the wrapper's source only
        // when mLikeData is already wrapped, and the like touch listener is set up again for it.
        if (likeData == null || TextUtils.isEmpty(likeData.getGid())) {
            return;
        }
        if (mLikeData instanceof AbsLikeDataWrapper) {
            ((AbsLikeDataWrapper) mLikeData).setSourceData(likeData);
            if (mode != null && mode.getLikeOnTouchListener() != null) {
                mode.getLikeOnTouchListener().initLike();
            }
        }
        getMiniPublishView().changeLikeUI();
    }

    /**
     * Returns null when mLikeData is not yet wrapped or its source is some other LikeData type;
     * callers show "try again later" on null.
     */
    protected LikeDataImpl getUpdatableLikeData() {
        try {
            if (mLikeData != null && mLikeData instanceof AbsLikeDataWrapper) {
                LikeData likeData = ((AbsLikeDataWrapper) mLikeData).getSourceData();
                if (likeData instanceof LikeDataImpl) {
                    return (LikeDataImpl) likeData;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected String getXiangString() {
        // Returns null when the subclass gives no share model, otherwise its JSON text.
        XiangModel xiang = getShareXiang();
        if (xiang != null) {
            return xiang.toJSONObject().toString();
        }
        return null;
    }

    /**
     * Hook for subclasses to send the comment; getPostTextCommentResponse supplies a matching
     * handler.
     */
    protected void postTextComment(MiniPublisherMode mode, final long to) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Recycles the header images and marks them for reload in onStart; the current image mode
        // is saved.
        NewsfeedUtils.recycleImage(header);
        needReload = true;
        SettingManager.getInstance().writeLastImageMode(ImageController.getInstance().getImageMode());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (needReload) {
            NewsfeedUtils.reLoadImage(header);
        }
        SettingManager.getInstance().getLastImageMode();
    }

    /**
     * Builds {source: "comment-end", action: "click"} plus, on picture pages, the image mode.
     */
    protected JsonObject getShareStatistics(int statActionType) {
        JsonObject jsonObject = new JsonObject();
        String sourceType = "comment-";
        appendSource(jsonObject, sourceType);
        appendOther(jsonObject);
        return jsonObject;
    }

    protected JsonObject getCommentStatistics(String content) {
        // Returns null for empty content. The text from the index matchReplyContent returns is
        // checked, so a cool-emotion comment is logged as "ecomment-end" even inside a reply.
        if (!TextUtils.isEmpty(content)) {
            JsonObject jsonObject = new JsonObject();
            String sourceType;
            String coolEmotionComment = content.substring(Methods.matchReplyContent(content));
            boolean isCoolEmotionComment = Methods.parseCoolEmotionComment(coolEmotionComment);
            sourceType = "comment-";
            if (isCoolEmotionComment) {
                sourceType = "ecomment-";
            }
            appendSource(jsonObject, sourceType);
            appendOther(jsonObject);
            return jsonObject;
        }
        return null;
    }

    private void appendSource(JsonObject jsonObject, String sourceType) {
        jsonObject.put("source", sourceType + "end");
        jsonObject.put("action", "click");
    }

    private void appendOther(JsonObject jsonObject) {
        // Only these comment pages add the image mode: 3 gives "big", 2 "small", 1 "none", and any
        // other value adds no "other" key.
        boolean isStatPicture = this instanceof PhotoCommentFragment || this instanceof SharePhotoCommentFragment ||
                this instanceof AlbumCommentFragment || this instanceof ShareAlbumCommentFragment ||
                this instanceof VideoShareCommentFragment ||
                this instanceof ShareLinkCommentFragment;
        if (isStatPicture) {
            int imageMode = ImageController.getInstance().getImageMode();
            String imageModeStr = null;
            if (3 == imageMode) {
                imageModeStr = "big";
            } else if (2 == imageMode) {
                imageModeStr = "small";
            } else if (1 == imageMode) {
                imageModeStr = "none";
            }

            if (imageModeStr != null) {
                jsonObject.put("other", imageModeStr);
            }
        }
    }

    /**
     * Parses on the calling thread and applies the like data on the UI thread.
     */
    protected void parseAndInitLikeUser(final JsonObject jo) {
        final LikeDataImpl likeData = LikeJsonParser.parseLike(jo, mUserId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setUpdatableLikeData(likeData);
            }
        });
    }

    /**
     * The handler closes the publisher dialog on the UI thread. An error response only gets that
     * and the refresh below.
     */
    protected INetResponse getPostTextCommentResponse() {
        return new INetResponse() {

            @Override
            public void response(final INetRequest req, final JsonValue obj) {
                BaseCommentFragment.this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InputPublisherFragment.dismissDialog();
                        if (obj != null && obj instanceof JsonObject) {
                            JsonObject jo = (JsonObject) obj;
                            if (Methods.noError(req, jo, true)) {
                                // Success needs the sum to be exactly 1: for example result 1 with
                                // a numeric code read as 0 and no "success" string, or result and
                                // code both read as 0 with code "success".
                                int flag = (int) jo.getNum("result") + (int) jo
                                        .getNum("code");
                                boolean successCode = "success"
                                        .equalsIgnoreCase(jo
                                                .getString("code"));
                                flag += successCode ? 1 : 0;
                                if (flag == 1) {
                                    // needScroll makes the next setCommentItems scroll to the
                                    // comments; the broadcast sends the count plus one before the
                                    // refresh finishes.
                                    needScroll = true;
                                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.comment_success), false);
                                    refresh(false);
                                    Intent i = new Intent();
                                    i.setAction("CHANGE_FEED_COMMENT_COUNT");
                                    i.putExtra("commentCount",
                                            getCommentCount() + 1);
                                    i.putExtra("sourceId", getSourceId());
                                    RenrenApplication.getContext().sendBroadcast(i);
                                } else {
                                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.publisher_comment_failed), false);
                                }
                            }
                            // With no comments loaded the error view is hidden; the refresh that
                            // follows runs for every JSON response.
                            if (getComments() == null
                                    || getComments().size() == 0) {
                                mEmptyErrorView.hide();
                            }
                            refresh(false);
                        }
                    }
                });

            }
        };
    }

    public abstract NewsfeedEvent getFeedEvent();

    /**
     * Writes the arguments that getCommonArgs reads back, from a newsfeed item.
     */
    protected static void putCommonArgs(Bundle args, NewsfeedItem item,
            int fromType, int clickType) {
        args.putLong("uid", item.getActorId());
        args.putString("user_name", item.getActorName());
        args.putString("head_url", item.getHeadUrl());
        args.putString("time", DateFormat.getNowStr(item.getTime()));
        args.putString("page_url", item.getOriginUrl());
        args.putLong("origin_page_id", item.getOriginPageId());
        args.putLong("source_id", item.getSourceId());
        args.putLong("lbs_id", item.getIdByPoi());
        args.putString("pid", item.getPidByPoi());
        args.putString("place_name", item.getNameByPoi());
        args.putString("address", item.getAddressByPoi());
        args.putLong("latitude", item.getLatitude());
        args.putLong("longitude", item.getLongitude());
        // "prof" for profile or minifeed items, "feed" otherwise.
        args.putString("comment_log", item.isProfile || item.is_minifeed ? "prof" : "feed");
        args.putInt("feed_type", item.getType());
        args.putLong("feed_id", item.getId());
        args.putInt("fromType", fromType);
        args.putBoolean("from_message", false);
        args.putInt("share_count", item.getShareCount());
        LikeDataImpl likeData = item.getLikeData();
        // Like data without an owner gets the actor as owner; this changes the item's own object
        // before it is parceled.
        if (likeData != null && likeData.getOwnerId() == 0) {
            likeData.setOwnerId(item.getActorId());
        }
        args.putParcelable("like", item.getLikeData());
        args.putBoolean("is_dialog", false);
        args.putBoolean("is_share_flag", item.isShareFlag());
        args.putInt("privacy", item.getPrivacyLevel());
        args.putInt("click_type", clickType);
        args.putString("vip_url", item.getVipIconUrl());
        args.putBoolean("show_nobility_icon", item.isPlanetType());
        args.putString("nobility_url", item.getPlanetLogoUrl());
        args.putString("official_url", item.getOfficialLogo());
    }

    public String officialUrl;

    /**
     * Reads the keys putCommonArgs writes, with 0 or -1 defaults for missing numbers and 99 for
     * privacy.
     */
    protected void getCommonArgs (Bundle args) {
        mUserId = args.getLong("uid", 0);
        mUserName = args.getString("user_name");
        mPageUrl = args.getString("page_url");
        mHeadUrl = args.getString("head_url");
        mTime = args.getString("time");
        mOriginPageId = args.getLong("origin_page_id");
        mSourceId = args.getLong("source_id", 0);
        mShareCount = args.getInt("share_count");
        // The class loader must be set before the like parcel is read; a missing parcel becomes a
        // fresh LikeDataImpl.
        args.setClassLoader(LikeDataImpl.class.getClassLoader());
        mLikeData = (LikeDataImpl) args.getParcelable("like");
        if (mLikeData == null) {
            mLikeData = new LikeDataImpl();
        }
        mLbsId = args.getLong("lbs_id", 0);
        mLbsId = args.getLong("lbs_id", 0);
        mPid = args.getString("pid");
        mPlaceName = args.getString("place_name");
        mAddress = args.getString("address");
        mLatitude = args.getLong("latitude", 0);
        mLongitude = args.getLong("longitude", 0);
        mFeedType = args.getInt("feed_type", -1);
        mFeedId = args.getLong("feed_id", -1L);
        mFromType = args.getInt("fromType", -1);
        shareFlag = args.getBoolean("is_share_flag", false);
        commentLog = args.getString("comment_log");
        args.getSerializable("gameScoreInfo");
        privacy = args.getInt("privacy", 99);
        // 以下三项取自 fragment 自身的 args
        mGroupId = this.args.getLong("group_id", -1);
        mGroupAlbumId = this.args.getLong("group_album_id");
        mClickType = this.args.getInt("click_type", CLICK_TYPE_DEFAULT);
        vipUrl = args.getString("vip_url");
        nobilityUrl = args.getString("nobility_url");
        showNobility = args.getBoolean("show_nobility_icon", false);
        officialUrl = args.getString("official_url");
    }

    /**
     * Uses the stored public account when there is one; otherwise the account API result sets the
     * head on the UI thread, and network errors leave the head as it is.
     */
    protected void downAccountHead(String accountId) {
        PublicAccount account = Model.load(PublicAccount.class, "account_id = ?", Long.valueOf(accountId));
        if (account != null) {
            setHeadImage(account.headUrl);
        } else {
            ServiceProvider.publicAccount_getAccountById(accountId, new INetResponse() {
                @Override
                public void response(INetRequest req, JsonValue obj) {
                    NetworkHandleFramework.handleNetworkResponse(req, obj, new NetworkHandleFramework.INetworkHandler() {
                        @Override
                        public void handleSuccess(JsonObject jsonObject) {
                            final String headUrl = jsonObject.getString("head_url");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setHeadImage(headUrl);
                                }
                            });
                        }

                        @Override
                        public void handleFinally() {

                        }

                        @Override
                        public void handleNetworkError(int errorCode, String message) {
                        }
                    });
                }
            });
        }
    }

    /**
     * Hook for subclasses to read extra content from each successful response; empty here.
     */
    protected void getContentFromComment(JsonObject jo) {
    }

    /**
     * Runs on the UI thread for each successful comment response. The error view is hidden and the
     * head bar pinned, old items are cleared (refresh only) before setCommentItems parses
     * mNetworkLastReturnData, then the loading states end.
     */
    protected void onNetworkDataSuccess() {
        mEmptyErrorView.hide();
        bottomEmptyLayout.setVisibility(View.VISIBLE);
        stickyNavHostHead.setVisibility(View.VISIBLE);
        NavBean.IS_XIFU = true;
        // With the default click type the feed shows at once; otherwise it waits for the
        // first-load idle task below.
        if (mClickType == CLICK_TYPE_DEFAULT) {
            showFeed(true);
        }
        showMiniPublish();
        removeAllCommentItem();
        removeAllXiangCommentItem();
        setCommentItems(mNetworkLastReturnData);
        getContentFromComment(mNetworkLastReturnData);
        if (isInitProgressBar()) {
            dismissProgressBar();
        }
        notifyAddMoreLoadFinished();
        if (mListView != null) {
            mListView.refreshComplete();
            if (isFristTime) {
                // On the first load only, an idle task shows the feed and, for non-default click
                // types, scrolls to item 2 under the root bar; it returns false so it runs once.
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        showFeed(true);
                        if (mClickType != CLICK_TYPE_DEFAULT) {
                            mListView.setSelectionFromTop(2, stickyNavHostRoot.getHeight() - Methods.computePixelsWithDensity(1));
                        }
                        return false;
                    }
                });
                isFristTime = false;

            }
        }
        // A refresh stops any playing comment voice, since the rows that played it were rebuilt.
        if (mIsRefresh) {
            stopVoice();
        }
    }

    /**
     * Runs on the UI thread for each failed comment response: hides the footer and head bar,
     * unpins the tabs and tags the comment footer "error".
     */
    protected void onNetworkDataFailure() {
        bottomEmptyLayout.setVisibility(View.GONE);
        stickyNavHostHead.setVisibility(View.GONE);
        NavBean.IS_XIFU = false;
        long errorCode = mNetworkLastReturnData.getNum("error_code");
        hideMiniPublishStatusbar();
        if (commentEmptyView != null) {
            commentEmptyView.setTag("error");
        }
        // hasDeleted returns false in every case, so the error-code checks below still run after
        // the deleted dialog is shown.
        if (hasDeleted(mNetworkLastReturnData)) {
            return;
        }
        // -99 and -97 show the no-network view; the three password codes open the password dialog;
        // 29008 and 200 show the server's message and mark the content deleted. Other codes only
        // end the loading states.
        if (errorCode == -99 || errorCode == -97) {
            removeAllCommentItem();
            mEmptyErrorView.showNetError(R.drawable.common_ic_wuwangluo, R.string.common_no_network, getResources().getColor(R.color.comment_background));
            mListView.refreshError(Str_NetworkError);
            showAddMore(false);
        } else if (errorCode == 20701 || errorCode == 20003
                || errorCode == 20105) {
            passwordError(mNetworkLastReturnData, (BaseActivity) mActivity);
        } else if (errorCode == 29008 || errorCode == 200) {
            String errorMsg = mNetworkLastReturnData.getString("error_msg");
            removeAllCommentItem();
            mEmptyErrorView.show(R.drawable.common_ic_heimingdan,
                    errorMsg);
            isDeleted = true;
            mListView.refreshError(errorMsg);
            showAddMore(false);
        }
        notifyAddMoreLoadFinished();
        if (isInitProgressBar()) {
            dismissProgressBar();
        }
    }

    /**
     * Drops responses once the fragment is detached. Success or failure is decided on the network
     * thread, and the matching handler runs on the UI thread.
     */
    protected INetResponse getCommentResponse() {
        return new INetResponse() {
            @Override
            public void response(final INetRequest req, final JsonValue obj) {
                if (isDetached()) {
                    return;
                }
                if (obj instanceof JsonObject) {
                    final JsonObject jo = (JsonObject) obj;
                    // Stored before the UI runnables are posted, because both handlers read it
                    // instead of taking the JSON as a parameter.
                    mNetworkLastReturnData = jo;
                    if (Methods.noError(req, jo)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onNetworkDataSuccess();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onNetworkDataFailure();
                            }
                        });
                    }
                    // Only JSON responses clear isLoading; any other value leaves it set.
                    isLoading = false;
                }
            }
        };
    }

    /**
     * Reads the count and hasMore, updates the tab and publisher counts, then turns each
     * comment_list entry into a CommentItem and hands the full list to the adapter.
     */
    protected void setCommentItems(JsonObject jo) {
        int commentCount;
        boolean hasMore;
        // Group feeds of type 1621 or 1622 use total_count, falling back to comment_count when it
        // is 0, and trust the server's has_more.
        if (mGroupId > 0 && (mFeedType == 1621 || mFeedType == 1622)) {
            commentCount = (int) jo.getNum("total_count");
            if (commentCount == 0) {
                commentCount = (int) jo.getNum("comment_count");
            }
            hasMore = jo.getBool("has_more");
        } else {
            commentCount = (int) jo.getNum("count");
            // Other feeds compute it: with mPage 2 and a count of 45, 40 < 45 so more pages exist;
            // with mPage 3, 60 ≥ 45 so none.
            hasMore = mPage * 20 < commentCount ? true : false;
        }
        commentNav.hasMore = hasMore;
        setCommentCount(commentCount);
        refreshTabData(commentNav);
        //设置评论数量
        getMiniPublishView().setCommentCount(commentCount);
        // With no comments it returns before the list is parsed; the earlier refreshTabData call
        // has already shown the empty text.
        if (getCommentCount() == 0) {
            return;
        }
        // The count is non-zero at this point, so this always hides the empty text.
        showNoDataView((getCommentCount() == 0));
        mEmptyErrorView.hide();
        if (hasMore) {
            showAddMore(true);
        } else {
            showAddMore(false);
        }

        final JsonArray ja = jo.getJsonArray("comment_list");
        if (ja == null) {
            return;
        }
        final int length = ja.size();
        if (length > 0) {
            final JsonObject[] arr = new JsonObject[length];
            // Copies the array into JsonObject slots, so every comment_list entry must be a JSON
            // object.
            ja.copyInto(arr);
            for (int i = 0; i < length; i++) {
                CommentItem item = new CommentItem();
                item.setUid(arr[i].getNum("user_id"));
                item.setId(arr[i].getNum("id"));
                item.setName(arr[i].getString("user_name"));
                item.setText(arr[i].getString("content"));
                item.setTime(arr[i].getNum("time"));
                item.setHeadUrl(arr[i].getString("head_url"));
                if (arr[i].containsKey("headFrameUrl")) {
                    item.setHeadFrameUrl(arr[i].getString("headFrameUrl"));
                }
                item.setWhisper((int) arr[i].getNum("whisper"));
                item.setCommentedPhotoUrl(arr[i].getString("commented_photo_url"));
                item.setCommentedPhotoId(arr[i].getNum("commented_photo_id"));
                item.setIsCommentTag((int) arr[i].getNum("is_comment_tag"));
                if (arr[i].containsKey("userRedAndVipInfoResponse")) {
                    // Vip icon URLs are read only for a non-zero vip_level; the level, star and
                    // anchor flags are set whenever the block exists.
                    long vip_level = arr[i].getJsonObject("userRedAndVipInfoResponse").getNum("vip_level", 0);
                    if (vip_level != 0) {
                        item.setVip_head_icon_url(arr[i].getJsonObject("userRedAndVipInfoResponse").getString("vip_head_icon_url"));
                        item.setVip_icon_url_new(arr[i].getJsonObject("userRedAndVipInfoResponse").getString("vip_icon_url_new"));
                    }
                    item.setVip_level(vip_level);
                    item.setStar(arr[i].getJsonObject("userRedAndVipInfoResponse").getNum("star_icon_flag", 0));
                    item.setAnchor(arr[i].getJsonObject("userRedAndVipInfoResponse").getNum("red_host_flag", 0));
                }

                if (arr[i].containsKey("liveVipInfoResponse")) {
                    item.setVipState(arr[i].getJsonObject("liveVipInfoResponse").getNum("liveVipState", 0));
                    item.setVip_comment_color(arr[i].getJsonObject("liveVipInfoResponse").getString("liveVipCommentColor"));
                    item.setVip_logo(arr[i].getJsonObject("liveVipInfoResponse").getString("newLogo"));
                }


                // The nobility and salesman parts are each optional inside this block, and each is
                // read only when present.
                if (arr[i].containsKey("nobilityAndSaleResponse")) {
                    JsonObject nobilityAndSale = arr[i].getJsonObject("nobilityAndSaleResponse");
                    if (nobilityAndSale != null && nobilityAndSale.containsKey("planetNobilityUserInfo")) {
                        item.setNobility_type((int) nobilityAndSale.getJsonObject("planetNobilityUserInfo").getNum("type"));
                        item.setNobility_logo(nobilityAndSale.getJsonObject("planetNobilityUserInfo").getString("logo"));

                    }
                    if (nobilityAndSale != null && nobilityAndSale.containsKey("salesmanInfo")) {
                        item.setOfficial_logo(nobilityAndSale.getJsonObject("salesmanInfo").getString("logoUrl"));
                        item.setOfficial_type((int) nobilityAndSale.getJsonObject("salesmanInfo").getNum("type"));
                    }
                }
                if (mGroupId > 0) {
                    item.setGroupFeedType(true);
                }
                // Voice fields are copied only for a non-empty voice object; addItem then builds
                // the AudioModel from them.
                JsonObject voice = arr[i].getJsonObject("voice");
                if (voice != null && voice.size() > 0) {
                    item.setVoiceId(voice.getNum("voice_id"));
                    item.setVoicePlayCount((int) voice.getNum("voice_count"));
                    item.setVoiceUrl(voice.getString("voice_url"));
                    item.setVoiceLen((int) voice.getNum("voice_length"));
                    item.setVoiceSize((int) voice.getNum("voice_size"));
                    item.setVoiceRate((int) voice.getNum("voice_rate"));
                }


                // The name is shown in blue and the text in black, inserted as is.
                StringBuffer htmlText = new StringBuffer();
                htmlText.append("<font color=\"#388FC3\">").append(item.getName()).append("</font>")
                        .append(" ").append("<font color='black'>").append(item.getText())
                        .append("</font>");
                item.setHtmlText(htmlText.toString());

                addItem(item);
            }
        }
        // needScroll, set by a successful post, scrolls to item 2 under the root bar once and is
        // then cleared.
        setViewData(getComments());
        if (needScroll) {
            mListView.setSelectionFromTop(2, stickyNavHostRoot.getHeight() - Methods.computePixelsWithDensity(1));
            needScroll = false;
        }
    }

    /**
     * The first non-empty source wins: the forward comment, then the item title when a forward
     * status exists, then the share comment; otherwise it returns an empty string.
     */
    protected static String getShareReasonTextValue(NewsfeedItem item) {
        String partyShareText = "";
        if (!TextUtils.isEmpty(item.getForwardComment())) {
            partyShareText = item.getForwardComment();
        } else if (!TextUtils.isEmpty(item.getForwardStatus())) {
            partyShareText = item.getTitle();
        } else if (!TextUtils.isEmpty(item.getCommentByShare())) {
            partyShareText = item.getCommentByShare();
        }
        return partyShareText;
    }

    /**
     * Only error 20001 shows the deleted dialog; the result is false for every code.
     */
    public boolean hasDeleted(JsonObject json) {
        final long errorCode = json.getNum("error_code");
        if (errorCode == 20001) {
            showHasDeletedDialog();
        }
        return false;
    }

    /**
     * Hides the body, marks the content deleted and shows a dialog without a cancel button. Both
     * the OK click and any dismissal pop the fragment; dismissal does so only while the fragment
     * is attached.
     */
    protected void showHasDeletedDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getBodyView().setVisibility(View.GONE);
                isDeleted = true;
                final RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(getActivity())
                        .setTitle(NewsfeedUtils.getString(R.string.no_content_or_delete))
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getActivity().popFragment();
                            }
                        }).create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (isAttach) {
                            getActivity().popFragment();
                        }
                    }
                });
                dialog.setCancleBtnVisibility(false);
                dialog.show();
            }
        });
    }

    /**
     * Requests the gift champion for this resource and the signed-in user and keeps the parsed
     * result in giftChampionInfo; error responses are ignored.
     */
    protected void initGiftRegion(long sourceId, String gid, int resourceType) {
        ServiceProvider.getResourceGiftChampion(new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject object = (JsonObject) response;
                Log.d("Bruce", "getGiftChampion: " + object.toJsonString());
                if (Methods.noError(req, object, false)) {
                    giftChampionInfo = GiftChampionInfo.parseForChampion(object);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }
            }
        }, sourceId, gid, resourceType, Variables.user_id);
    }

    private View giftRegion;

    /**
     * Fills the header's gift region only when that view exists and the champion user id is
     * non-zero. The top margin is 20 dp when the chart layout is visible, otherwise 0.
     */
    private void setGiftRegionData(final GiftChampionInfo giftChampionInfo) {
        giftRegion = header.findViewById(R.id.news_item_region_gift_layout);

        if (giftRegion != null && giftChampionInfo.user_id != 0) {
            giftRegion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GiftRankingFragment.show(mActivity, getSourceId(), getLikeResourceType());
                }
            });
            giftRegion.findViewById(R.id.region_gift_bottom_line_view).setVisibility(View.VISIBLE);
            View chartLayout = header.findViewById(R.id.newsfeed_chart_topic_layout);
            LinearLayout.LayoutParams giftRegionLp = (LinearLayout.LayoutParams) giftRegion.getLayoutParams();
            giftRegionLp.setMargins(0, chartLayout != null && chartLayout.getVisibility() == View.VISIBLE ? Methods.computePixelsWithDensity(20) : 0, 0, 0);
            giftRegion.setLayoutParams(giftRegionLp);
            giftRegion.setPadding(0, 0, 0, 0);
            RoundedImageView headView = (RoundedImageView) giftRegion.findViewById(R.id.region_gift_head_iv);

            LoadOptions headOptions = new LoadOptions();
            headOptions.stubImage = R.drawable.common_default_head;
            headOptions.imageOnFail = R.drawable.common_default_head;
            int headSize = Methods.computePixelsWithDensity(32);
            headOptions.setSize(headSize, headSize);
            headView.setCornerRadius(headSize / 2);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(headSize, headSize);
            rl.setMargins(((int) getResources().getDimension(R.dimen.newsfeed_item_padding_left)), 0, 0, 0);
            rl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            headView.setLayoutParams(rl);
            headView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            headView.loadImage(giftChampionInfo.head_url, headOptions, null);
            headView.setOnClickListener(getToProfileListener(giftChampionInfo.user_id, giftChampionInfo.userName));

            ((AutoAttachRecyclingImageView) giftRegion.findViewById(R.id.region_gift_icon_iv)).loadImage(giftChampionInfo.giftPicUrl);
            TextView descView = (TextView) giftRegion.findViewById(R.id.region_gift_desc_tv);
            String to = mActivity.getString(R.string.send_gift_to_owner);
            String giftCount = "" + giftChampionInfo.giftCount;
            String ge = mActivity.getString(R.string.unit_gift);
            // Both clickable spans are computed from the joined text: name lengths 3, 2, 1, 1 and
            // gift name 4 give an end of 11, so the name span is 0–3 and the gift span 7–11.
            int giftNameEndIndex = giftChampionInfo.userName.length() + to.length() + giftCount.length() + ge.length() + giftChampionInfo.giftName.length();

            SpannableString ss = new SpannableString(giftChampionInfo.userName + to + giftCount + ge + giftChampionInfo.giftName);
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    getToProfileListener(giftChampionInfo.user_id, giftChampionInfo.userName).onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.blue_light));
                    ds.setUnderlineText(false);
                }
            }, 0, giftChampionInfo.userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    GiftRankingFragment.show(mActivity, getSourceId(), getLikeResourceType());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.blue_light));
                    ds.setUnderlineText(false);
                }
            }, giftNameEndIndex - giftChampionInfo.giftName.length(), giftNameEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            descView.setText(ss);
            // A transparent highlight hides the click flash, and LinkMovementMethod lets the spans
            // receive clicks.
            descView.setHighlightColor(Color.TRANSPARENT);
            descView.setMovementMethod(LinkMovementMethod.getInstance());

            giftRegion.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Applies a relation change to mRightTv: applied and single follow are disabled labels, not
     * followed is clickable. Any other status leaves the style alone but clears the text.
     */
    private void updateRelationStatus(RelationStatus newStatus) {
        if (mRightTv != null) {
            String hintText = "";
            switch (newStatus) {
                case APPLY_WATCH:
                    hintText = mActivity.getString(R.string.list_apply_watch_hint);
                    mRightTv.setTextAppearance(RenrenApplication.getContext(), R.style.list_relation_disable);
                    mRightTv.setClickable(false);
                    break;
                case SINGLE_WATCH:
                    hintText = mActivity.getString(R.string.list_single_watch_hint);
                    mRightTv.setTextAppearance(RenrenApplication.getContext(), R.style.list_relation_disable);
                    mRightTv.setClickable(false);
                    break;
                case NO_WATCH:
                    hintText = mActivity.getString(R.string.terminal_no_watch_hint);
                    mRightTv.setTextAppearance(RenrenApplication.getContext(), R.style.list_relation);
                    mRightTv.setClickable(true);
                    break;
                default:
                    break;
            }
            mRightTv.setText(hintText);
        }
    }

    public abstract String getGidStr();

    /***
     * 删除评论传递的删除相关的评论参数
     */
    public static class DeleteCommentParameters {

        public enum CommentFrom {BLOG, PHOTOS, PLACE, SHORTVIDEO, STATUS, COMMENT, SHARE, VOICESTATUS}

        public CommentFrom commentFrom;
        public long uid;
        public long want_to_id;
        public long re_id;
        public long id;
        public long pid;
        public long blog_id;
        public long status_id;
        public long entry_id;
        public float call_id;
        public int type;
        public long comment_id;
        public long aid;
        public long owner_id;
        public String api_key;
        public String session_key;
        public String v;
        public String sig;
        public long share_id;
        public String extension;

        public String isFrom;

        /**
         * The constructor sets only commentFrom; every other field keeps its default until the
         * caller fills it.
         */
        public DeleteCommentParameters(CommentFrom from) {
            this.commentFrom = from;
        }
    }

    protected int getHashCode() {
        return 0;
    }

    /**
     * Like wrapper that updates the like tab count and the publisher's like UI whenever the like
     * state changes.
     */
    private class CommentLikeUiUpdater extends AbsLikeUiUpdater {

        private  CommentLikeUiUpdater(LikeData likeData, BaseFragment fragment) {
            super(likeData, null ,fragment);
        }

        @Override
        public void setLiked(boolean liked) {
            super.setLiked(liked);
            final boolean finalLiked = liked;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A like adds 1 to both counts. An unlike removes the user's whole like count:
                    // tab count 5 with 3 user likes becomes 2, and the user count becomes 0.
                    if (finalLiked) {
                        likeNav.count++;
                        likeNav.getmLikeUser().likeCount++;
                    } else {
                        likeNav.count -= likeNav.getmLikeUser().likeCount;
                        likeNav.getmLikeUser().likeCount = 0;
                    }
                    // The like list adapter and tab are refreshed only when the like tab exists;
                    // the publisher's like UI is always updated.
                    if (mNavs.length>1) {
                        likeNav.adapter.notifyDataSetChanged();
                        refreshTabData(likeNav);
                    }
                    getMiniPublishView().changeLikeUI();
                }
            });
        }
    }
}
