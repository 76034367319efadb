/*
 * Shows one user's profile content list: status, blog, photo, share, collection, gossip, mixed
 * feed, short video or live video, chosen by the type in its arguments. A top filter bar switches
 * the type in place. Loading starts after the enter animation: the user-info batch fills mModel,
 * getDatas requests page mPageNo with 40 items, and the response parses items into mFeedItems,
 * skipping ids already in feedIdSet. operateView then hands that one list to both adapters on the
 * application handler. isRefreshing decides whether a response replaces or appends, and app
 * broadcasts remove or edit single items before the same redraw runs.
 */
package com.obvadex.renren.android.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.chat.FeedShareDialog;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.friends.PageContentFragment;
import com.obvadex.renren.android.img.ImageController;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.newsfeed.NewsfeedAdapter;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedEventWrapper;
import com.obvadex.renren.android.newsfeed.NewsfeedFactory;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedListViewScrollListener;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.newsfeed.binder.NewShortVideoViewBinder;
import com.obvadex.renren.android.newsfeed.binder.ShortVideoViewBinder;
import com.obvadex.renren.android.newsfeed.binder.SingleImageViewBinder;
import com.obvadex.renren.android.newsfeed.video.VideoKSYPlayer;
import com.obvadex.renren.android.newsfeed.video.VideoPlayerController;
import com.obvadex.renren.android.photo.tag.CommentTag;
import com.obvadex.renren.android.photo.tag.PhotoTagUpdater;
import com.obvadex.renren.android.profile.sub.ProfileTypeMenu;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.SwingBottomInAnimationAdapter;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.ShortVideoFragment;
import com.obvadex.renren.android.view.NewsFeedScrollOverListView;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 对于普通用户的主页<br/>
 */
@BackTop(method = "returnTop")
public class ProfileSubForOtherFragment extends MiniPublishFragment implements
        ScrollOverListView.OnPullDownListener, View.OnClickListener,
        ImageController.ModeAutoChangeListener, ProfileTypeMenu.OnFeedItemClickListener,
        PhotoTagUpdater.onTagUpdateListener, ProfileListView.OnPullDownListener,
		ProfileListScrollListener.OperateTitleBarListener {


    /**
     * Views of the filter bar inflated from the feed_filter_top_for_me stub. They are looked up in
     * initFeedFilterTopData and stay null when that stub is not found, which the null checks in
     * showFilterLayout, switchOnClick and operate allow for.
     */
    private TextView mFeedFilterTextTop;
    protected TextView text1Top;
    private LinearLayout mAlbumLayoutTop;
    private HorizontalScrollView mFeedFilterLayoutTop;
	private LinearLayout mFeedFilterFenLeiLayoutTop;
    private TextView mFeedFilterAllTop;
    private TextView mFeedFilterStatusTop;
    private TextView mFeedFilterBlogTop;
    private TextView mFeedFilterPhotoTop;
    private TextView mFeedFilterShareTop;
    private TextView mFeedFilterVideoTop;
    private TextView mFeedFilterLiveTop;
    /**
     * The filter entry currently highlighted. switchOnClick gives it back its normal colour and
     * icon before moving the highlight to the clicked entry.
     */
    private TextView mCurrentFilterTop;
    private View mBottomLineTop;

    private TextView mFeedFilterText;
    protected TextView text1;
    private HorizontalScrollView mFeedFilterLayout;
    private LinearLayout mFeedFilterFenLeiLayout;
    private TextView mFeedFilterAll;
    private TextView mFeedFilterStatus;
    private TextView mFeedFilterBlog;
    private TextView mFeedFilterPhoto;
    private TextView mFeedFilterShare;
    private TextView mFeedFilterVideo;
    private TextView mFeedFilterLive;
    private TextView mCurrentFilter;
    private View mBottomLine;

    private LinearLayout mAlbumLayout;

    protected FrameLayout mViewContainer;
    protected BaseActivity mActivity;
    protected String mName;

    /**
     * Adapter of the hidden ProfileListView. setDatas, operateView and the receivers notify it
     * together with mNewsFeedAdapter, and both are fed from mFeedItems.
     */
    private NewsfeedAdapter mOtherAdapter;
    /**
     * Parent callback whose refresh view is shown while another user's profile reloads and hidden
     * again by operateView.
     */
    private ProfileRefreshListener mRefreshListener;

    /**
     * Content type key that selects the request in getDatas, the array key in getJSONKey, the
     * parsing branch in parseItemsFromJson and the title text. It is overwritten from the
     * arguments in getBundles and by the filter bar.
     */
    protected String mType = "profile_minifeed";
    /**
     * Profile owner id. getBundles replaces a value of zero or less with the signed-in user's id.
     */
    protected long mUid = 0;

    private ProfileTypeMenu mFeedMenu;
    /**
     * The single list both adapters display. Responses clear it on refresh and append to it on
     * load-more, and the receivers remove or edit entries in place before calling operateView.
     */
    private ArrayList<NewsfeedEvent> mFeedItems = new ArrayList<NewsfeedEvent>();
    /**
     * Next page number to request, starting at 1. It is reset to 1 on refresh or filter change and
     * incremented once per successful response.
     */
    private int mPageNo = 1;
    /**
     * Owner profile data. It is replaced from the arguments in getBundles and by parseUserInfo,
     * and every parsed item reads its head, VIP, identity and anchor fields from it.
     */
    private ProfileModel mModel = new ProfileModel();

    /**
     * True when the owner is the signed-in user. It chooses the self flag on items, the empty-list
     * message, the title pronoun and whether refresh reloads profile info.
     */
    private boolean isMe;
    private View mListViewHeader;
    /**
     * Shared newsfeed scroll handling over mNewsFeedAdapter; the list's own listener forwards
     * every scroll event to it.
     */
    protected NewsfeedListViewScrollListener mScrollListener;
    private boolean isSelectLive = false;
    /**
     * True while a first page is being fetched. A response that sees it true clears mFeedItems and
     * feedIdSet before adding its items; onMore sets it false so the next page is appended
     * instead.
     */
    private AtomicBoolean isRefreshing = new AtomicBoolean(false);
    private boolean isLoadMore = false;
    /**
     * Copied from main_privacy_open of each profile_minifeed response.
     */
    private int main_privacy_open = 3;
    private int hasRight = 1;

    /**
     * Ids of items already in mFeedItems. Both parsers skip an item whose id is present, so
     * overlapping pages add no duplicates, and each removal receiver drops the id together with
     * the item.
     */
    public Set<Long> feedIdSet = new HashSet<Long>();
    /**
     * Number of the short video page just received, used to decide whether more pages remain.
     */
    private int feedPage = 1;
    /**
     * Empty and no-network message view, attached to mListView in initListViewForOther.
     */
    private EmptyErrorView mListEmptyUtil;
    /**
     * Parent profile fragment; operateView asks it to show its talk layout once data arrives.
     */
    private ProfileFragment mFragment;
    protected ProfileDataHelper mDataHelper;
    /**
     * VIP icon URL of the most recent mixed-feed or photo item. The common step of
     * parseItemsFromJson and parseNewsfeedItems both apply it to their items.
     */
    private String vipLeverUrl;
    /**
     * The fans and follows counters open PageContentFragment for mModel.uid. The follows case
     * marks itself with from=1 and isFromProfileFlow and passes mFlowCount under the same
     * mFansCount key. Each counter click first submits an OpLog record. The three filter header
     * ids only toggle the filter strip.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.profile_2015_coincide_layout_fans_num:
            case R.id.profile_2015_coincide_layout_fans_num_layout:
                OpLog.For("Db").lp("Db").submit();
                Bundle fansBundle = new Bundle();
                fansBundle.putLong("userId", mModel.uid);
                fansBundle.putBoolean("isformFans", true);
                fansBundle.putInt("mFansCount", mModel.mFansCount);
                mActivity.pushFragment(PageContentFragment.class, fansBundle, null);
                break;
            case R.id.profile_2015_coincide_layout_focus_num:
            case R.id.profile_2015_coincide_layout_focus_num_layout:
                OpLog.For("Db").lp("Cb").submit();
                Bundle focusBundle = new Bundle();
                focusBundle.putInt("from", 1);
                focusBundle.putLong("userId", mModel.uid);
                focusBundle.putInt("mFansCount",mModel.mFlowCount);
                focusBundle.putBoolean("isFromProfileFlow",true);
                mActivity.pushFragment(PageContentFragment.class,focusBundle, null);
                break;
            case R.id.profile_2015_feed_filter_text:
            case R.id.profile_2015_feed_filter_text_top:
            case R.id.profile_sub_feed_filter_top_layout:
                showFilterLayout();
                break;

            default:
                break;
        }
    }
    
    /**
     * Toggles the horizontal filter strip and flips the arrow on the filter label to match: down
     * when collapsed, up when open. The bottom line is made visible on opening only. Nothing
     * happens when the stub was never inflated, since the field then stays null.
     */
    private void showFilterLayout(){
        if (mFeedFilterLayoutTop != null) {
            if (mFeedFilterLayoutTop.getVisibility() == View.VISIBLE) {
                mFeedFilterLayoutTop.setVisibility(View.GONE);
                mFeedFilterTextTop.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.newsfeed_sort_arrow_down),
                        null);
            } else {
                mFeedFilterLayoutTop.setVisibility(View.VISIBLE);
                mBottomLineTop.setVisibility(View.VISIBLE);
                mFeedFilterTextTop.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.newsfeed_sort_arrow_up), null);
            }

        }
        
    }
    @ProguardKeep
    public void returnTop() {
        if (mListView != null) {
            mListView.setSelection(0);
        }
    }

    /**
     * True between onStart and onStop; onChange redraws only while it holds.
     */
    private boolean isForeground;
    protected NewsFeedScrollOverListView mListView;

    /**
     * Returns the last AbsListView scroll state seen by the list's scroll listener, or -1 before
     * any state change.
     */
    public int getListViewScrollState() {
        return listViewScrollState;
    }

    /**
     * Starts at -1 and is written on every scroll state change of mListView.
     */
    private int listViewScrollState = -1;

    /**
     * Must be set before loading starts for the refresh view to be shown and hidden; a null
     * listener is skipped everywhere it is used.
     */
    public void setRefreshListener(ProfileRefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    /**
     * The soft input mode is set on the window before the superclass setup runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mDataHelper = ProfileDataHelper.getInstance();
        // Arguments are read before the menu is built because ProfileTypeMenu takes mUid.
        getBundles();
        mFeedMenu = new ProfileTypeMenu(mActivity, mUid);
        mFeedMenu.setFeedItemClickListener(this);
        // Receivers are registered on mActivity here and released in onDestroy through
        // unregisterReceivers, so mActivity must already be assigned.
        registerReceivers();
    }
    public long getOwnerId(){
        return mUid;
    }
    /**
     * Launches this fragment inside a TerminalIAcitvity. The uid is stored under both uid and
     * userId. getBundles reads only uid, type, name, model and has_right; is_mass_org and userId
     * just travel in the bundle.
     */
    public static void show(Context context, String type, long uid, String name, int has_right, boolean is_mass_org, ProfileModel profileModel) {
        Bundle arg = new Bundle();
        arg.putSerializable("model",profileModel);
        arg.putString("type", type);
        arg.putLong("uid", uid);
        arg.putLong("userId", uid);
        arg.putBoolean("is_mass_org", is_mass_org);
        arg.putString("name", name);
        arg.putInt("has_right",has_right);
        TerminalIAcitvity.show(context, ProfileSubForOtherFragment.class, arg);
    }
    public void setFragment(ProfileFragment fragment){
        mFragment = fragment;
    }
    /**
     * Copies the arguments into fields. The model cast keeps whatever the caller stored, possibly
     * null, a case that parseItemsFromJson, getModel and the receivers handle. has_right defaults
     * to 1 when absent.
     */
    private void getBundles() {
        mType = args.getString("type");
        mUid = args.getLong("uid");
        mName = args.getString("name");
        // A missing or non-positive uid falls back to the signed-in user, which then also makes
        // isMe true.
        if (mUid <= 0) {
            mUid = Variables.user_id;
        }
        isMe = Variables.user_id == mUid;
        mModel = (ProfileModel) args.getSerializable("model");
        hasRight = args.getInt("has_right", 1);
    }

    /**
     * Wrapper adapter around mNewsFeedAdapter that mListView actually shows.
     */
    private SwingBottomInAnimationAdapter mAnimationAdapter = null;

    protected NewsfeedAdapter mNewsFeedAdapter;

    /**
     * Builds the view tree. It configures the visible NewsFeedScrollOverListView, inflates the
     * header and the filter stub, wraps mNewsFeedAdapter in SwingBottomInAnimationAdapter, then
     * sets up the second list through initListViewForOther. mViewContainer is assigned first
     * because every helper looks its views up inside it.
     */
    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewContainer = (FrameLayout) inflater.inflate(R.layout.vc_0_0_1_profile_sub, container, false);

        // This fragment receives both pull-down and load-more callbacks from the list through
        // onRefresh and onMore.
        mListView = (NewsFeedScrollOverListView) mViewContainer.findViewById(R.id.listview);
        mListView.setOnPullDownListener(this);

        mListView.setItemsCanFocus(true);
        mListView.setFocusable(false);
        mListView.setAddStatesFromChildren(true);
        mListView.setFocusableInTouchMode(false);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setDividerHeight(0);
        mListView.setFooterDividersEnabled(false);

        // Inflated without a parent and hidden until operateView shows it after the first
        // response. initListViewForOther adds it as a header of the second list.
        mListViewHeader = inflater.inflate(R.layout.profile_sub_newsfeed_fragment_header, null);
        mListViewHeader.setVisibility(View.GONE);
        // Needs mViewContainer already inflated, since the filter stub is found inside it.
        initFeedFilterForMe();

        mListView.setRefreshable(true);

        // The adapter is given the list it serves and this fragment, which also receives the item
        // events created during parsing.
        mNewsFeedAdapter = new NewsfeedAdapter(mActivity, mListView, this);

        // Wraps mNewsFeedAdapter; the anonymous listener below forwards both callbacks to it.
        mScrollListener = new NewsfeedListViewScrollListener(mNewsFeedAdapter);

        // Handles scroll states itself for chart topics and video autoplay, then forwards every
        // event to mScrollListener so the shared newsfeed scroll behaviour still runs.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listViewScrollState = scrollState;
                // When scrolling stops and the id-suffix setting is on, each visible single-image
                // card runs its chart topic hide animation. Only attached children are visited, so
                // rows off screen are untouched.
                if(scrollState == SCROLL_STATE_IDLE
                        && SettingManager.getInstance().getIsRenrenIdEndWith01()){
                    for (int i = 0; i < view.getChildCount(); i++) {
                        final View v = view.getChildAt(i);
                        if(v != null
                                &&v.getTag() instanceof SingleImageViewBinder){
                            final SingleImageViewBinder mViewBinder = (SingleImageViewBinder)v.getTag();
                            if(mViewBinder != null){
                                mViewBinder.excuteChartTopicHideAnimation();
                            }
                        }
                    }

                }
                // While the finger drags or the list flings, visible single-image cards refresh
                // their floating button, gated by the static flag on SingleImageViewBinder.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL
                        || scrollState == SCROLL_STATE_FLING) {
                    if(SingleImageViewBinder.isShowFloatingUseBtnWhenRefresh){
                        for (int i = 0; i < view.getChildCount(); i++) {
                            final View v = view.getChildAt(i);
                            if(v != null
                                    &&v.getTag() instanceof SingleImageViewBinder){
                                final SingleImageViewBinder mViewBinder = (SingleImageViewBinder)v.getTag();
                                if(mViewBinder != null){
                                    mViewBinder.updateChartTopicFloatingUseBtn();
                                }
                            }
                        }
                    }
                }
                // Autoplay is checked on idle and on touch scroll, and only when the user setting
                // allows it and the device is on Wi-Fi. Each visible new-style short video card is
                // tested for how much of it is on screen.
                if (scrollState == SCROLL_STATE_IDLE
                        || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    if (SettingManager.getInstance().getPlayVideoAuto() && Methods.checkIsWifi(mActivity)) {
                        for (int i = 0; i < view.getChildCount(); i++) {
                            View v = view.getChildAt(i);
                            if (v != null && v.getTag() instanceof ShortVideoViewBinder) {
                                ShortVideoViewBinder oldBinder = (ShortVideoViewBinder) v.getTag();
                                
                            } else if (v != null && v.getTag() instanceof NewShortVideoViewBinder) {
                                NewShortVideoViewBinder newBinder = (NewShortVideoViewBinder) v.getTag();
                                int videoHeight = newBinder.videoLayout.getHeight();
                                // The card's full height is taken as the video area plus the
                                // pixels computePixelsWithDensity returns for 170, and it is the
                                // denominator of both visibility ratios below.
                                int totalHeight = videoHeight + Methods.computePixelsWithDensity(170);

                                // 视频项在屏幕上部时按露出的底部比例判断，否则按屏幕下方剩余高度判断
                                if (v.getTop() < Variables.screenHeightForPortrait * 0.4) {
                                    // Worked numbers: with totalHeight 940 and getBottom 740 the
                                    // rate is 0.79, so the card plays; getBottom 400 gives 0.43
                                    // and it does not.
                                    double rate = (double) v.getBottom() / (double) totalHeight;
                                    isPlaying = rate >= 0.5;
                                } else {
                                    // Worked numbers: with a screen height of 1920, top 1000 and
                                    // totalHeight 940 the rate is 0.98 and the card plays; top
                                    // 1400 gives 0.55, under 0.7, so it stays idle.
                                    double rate = (double) (Variables.screenHeightForPortrait - v.getTop()) / (double) totalHeight;
                                    isPlaying = rate >= 0.7;
                                }

                                // isPlaying is overwritten for every card checked. A card starts
                                // only if its play button is still visible. The shared KSY
                                // player's current video is destroyed before the simulated button
                                // click starts the new one, which is then muted.
                                if (isPlaying && newBinder.playBtn.getVisibility() == View.VISIBLE) {
                                    VideoKSYPlayer.getInstance(mActivity).destroyVideo();
                                    newBinder.playBtn.performClick();
                                    VideoKSYPlayer.getInstance(mActivity).setVoiceMute();
                                }

                            }
                        }
                    }
                }
                // Forwarded after the local handling so the shared listener sees every state as
                // well.
                mScrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
                // Only these four types report scroll position to both video players, passing the
                // header count along with the first visible index and the visible count.
                if (mType.equals("profile_collection") || mType.equals("profile_share") || mType.equals("profile_minifeed") || mType.equals("profile_shortvideo")) {
                    int headerCount = mListView.getHeaderViewsCount();
                    VideoPlayerController.getInstance().OnListScroll(firstVisibleItem, visibleItemCount, headerCount);
                    VideoKSYPlayer.getInstance(mActivity).OnListScroll(firstVisibleItem, visibleItemCount, headerCount);
                }
            }
        });
        mListView.setScrollingCacheEnabled(false);
        // Views moved to the scrap heap are handed to recycleNewsfeedItem before the list reuses
        // them.
        mListView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                NewsfeedUtils.recycleNewsfeedItem(view);
            }
        });
        // setAbsListView is called on the wrapper before it is installed as the list's adapter.
        // Data updates still go to mNewsFeedAdapter underneath.
        mAnimationAdapter = new SwingBottomInAnimationAdapter(mNewsFeedAdapter);
        mAnimationAdapter.setAbsListView(mListView);
        mListView.setAdapter(mAnimationAdapter);
        // Prepares the progress bar that onEnterAnimationEnd shows and operateView dismisses.
        initProgressBar(mViewContainer);
        
        // Runs last because it adds mListViewHeader to the second list and binds the empty view to
        // mListView, both created above.
        initListViewForOther();

        return mViewContainer;
    }
    private ProfileListView mFeedListForOther;
    /**
     * Configures the second list: a ProfileListView with pull-to-refresh but no pull animation,
     * carrying mListViewHeader and its own adapter over the same data. It is then hidden while
     * mListView stays visible.
     */
    private void initListViewForOther() {
        mFeedListForOther = (ProfileListView) mViewContainer.findViewById(R.id.profile_feed_list_view);

        mFeedListForOther.setOnPullDownListener(this);

        mFeedListForOther.setItemsCanFocus(true);
        mFeedListForOther.setFadingEdgeLength(0);
        mFeedListForOther.setVerticalFadingEdgeEnabled(false);
        mFeedListForOther.setSelector(R.color.transparent);
        mFeedListForOther.setDivider(null);
        mFeedListForOther.setRefreshable(true);// 是否禁止刷新
        mFeedListForOther.setFooterDividersEnabled(false);
        mFeedListForOther.setEndHeight(Methods.computePixelsWithDensity(0));
        mFeedListForOther.setMaxHeight(Methods.computePixelsWithDensity(100));
        mFeedListForOther.setHeadContentHeight(1);
        mFeedListForOther.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                NewsfeedUtils.recycle(view);
            }
        });

        mFeedListForOther.setShowPullRefreshAnimation(false);
        // Adds the header inflated in getContentView; the header therefore sits in this list, not
        // in mListView.
        mFeedListForOther.addHeaderView(mListViewHeader);

        // When this list reports pull progress, the parent's refresh view is shown through
        // mRefreshListener if one is set.
        mFeedListForOther.setUpdateProgress(new ProfileListView.UpdateProgressListener() {
            @Override
            public void updateProgress() {
                if (mRefreshListener != null) {
                    mRefreshListener.showRefreshView(true);
                }
            }
        });
        // The header part handed to the list for its pull effect is the cover_layout child when
        // the header has one, otherwise the whole header.
        View profileHeader = mListViewHeader.findViewById(R.id.cover_layout);
        if (profileHeader != null) {
            mFeedListForOther.setProfileHeader(profileHeader);
        } else {
            mFeedListForOther.setProfileHeader(mListViewHeader);
        }
        mOtherAdapter = new NewsfeedAdapter(mActivity, mFeedListForOther, this);

        mFeedListForOther.setAdapter(mOtherAdapter);
        
        ProfileListScrollListener scrollListener = new ProfileListScrollListener(mOtherAdapter);
        mFeedListForOther.setOnScrollListener(scrollListener);
        
        // 显示没有内容时的文字
        mListEmptyUtil = new EmptyErrorView(mActivity, mViewContainer, mListView);
        // Of the two lists only mListView is shown; mFeedListForOther stays GONE, though it still
        // receives every data, footer and refresh-complete update.
        mListView.setVisibility(View.VISIBLE);
        mFeedListForOther.setVisibility(View.GONE);

    }
    

    /**
     * Inflates the filter bar stub once. After inflation a ViewStub removes itself from the
     * hierarchy, so a later lookup, or a layout without the stub, finds nothing and leaves the
     * filter fields null.
     */
    private void initFeedFilterForMe(){
        ViewStub stub = (ViewStub)mViewContainer.findViewById(R.id.feed_filter_top_for_me);
        if(stub == null){
            return;
        }
        stub.inflate();
        initFeedFilterTopData();
    }

    /**
     * Three lookups keyed by filter view id: the content type, the icon shown when the entry is
     * not selected, and the icon shown when it is. switchOnClick reads all three.
     */
    private HashMap<Integer, String> mFeedFilterPageType = new HashMap<Integer, String>();
    private HashMap<Integer, Drawable> mFeedFilterPageDrawable = new HashMap<Integer, Drawable>();
    private HashMap<Integer, Drawable> mFeedFilterPagePressedDrawable = new HashMap<Integer, Drawable>();
    private boolean isInitFilterSrc = false;
    /**
     * Filled only once per fragment instance, guarded by isInitFilterSrc, so a rebuilt view reuses
     * the drawables loaded the first time.
     */
    private void initFilterSrc(){
        if(isInitFilterSrc){
            return;
        }
        isInitFilterSrc = true;
        mFeedFilterPageType.put(R.id.profile_feed_filter_all, "profile_minifeed");
        mFeedFilterPageType.put(R.id.profile_feed_filter_status, "profile_status");
        mFeedFilterPageType.put(R.id.profile_feed_filter_blog, "profile_blog");
        mFeedFilterPageType.put(R.id.profile_feed_filter_photo, "profile_photo");
        mFeedFilterPageType.put(R.id.profile_feed_filter_share, "profile_share");
        mFeedFilterPageType.put(R.id.profile_feed_filter_short_video, "profile_shortvideo");
        mFeedFilterPageType.put(R.id.profile_feed_filter_live_video, "profile_livevideo");

        mFeedFilterPageDrawable.put(R.id.profile_feed_filter_all, getResources().getDrawable(R.drawable.profile_all_feed_selector));
        mFeedFilterPageDrawable.put(R.id.profile_feed_filter_status, getResources().getDrawable(R.drawable.profile_status_selector));
        mFeedFilterPageDrawable.put(R.id.profile_feed_filter_blog, getResources().getDrawable(R.drawable.profile_blog_selector));
        mFeedFilterPageDrawable.put(R.id.profile_feed_filter_photo, getResources().getDrawable(R.drawable.profile_photo_selector));
        mFeedFilterPageDrawable.put(R.id.profile_feed_filter_share, getResources().getDrawable(R.drawable.profile_share_selector));
        mFeedFilterPageDrawable.put(R.id.profile_feed_filter_short_video, getResources().getDrawable(R.drawable.profile_vdieo_selector));
        mFeedFilterPageDrawable.put(R.id.profile_feed_filter_live_video, getResources().getDrawable(R.drawable.profile_live_selector));

        mFeedFilterPagePressedDrawable.put(R.id.profile_feed_filter_all, getResources().getDrawable(R.drawable.profile_status_icon));
        mFeedFilterPagePressedDrawable.put(R.id.profile_feed_filter_status, getResources().getDrawable(R.drawable.profile_fenlei_ic_zhuangtai));
        mFeedFilterPagePressedDrawable.put(R.id.profile_feed_filter_blog, getResources().getDrawable(R.drawable.profile_fenlei_ic_rizhi));
        mFeedFilterPagePressedDrawable.put(R.id.profile_feed_filter_photo, getResources().getDrawable(R.drawable.profile_fenlei_ic_zhaopian));
        mFeedFilterPagePressedDrawable.put(R.id.profile_feed_filter_share, getResources().getDrawable(R.drawable.profile_fenlei_ic_fenxiang));
        mFeedFilterPagePressedDrawable.put(R.id.profile_feed_filter_short_video, getResources().getDrawable(R.drawable.profile_fenlei_ic_shipin));
        mFeedFilterPagePressedDrawable.put(R.id.profile_feed_filter_live_video, getResources().getDrawable(R.drawable.profile_live_vdieo_selected));
    }
    /**
     * Looks up the filter bar views inside the inflated stub, hides the album shortcut, and wires
     * the header layout and label to onClick, which toggles the strip. Every filter entry shares
     * switchOnClick.
     */
    private void initFeedFilterTopData(){
        mFeedFilterFenLeiLayoutTop = (LinearLayout) mViewContainer.findViewById(R.id.profile_sub_feed_filter_top_layout);
        
        mFeedFilterTextTop = (TextView) mViewContainer.findViewById(R.id.profile_2015_feed_filter_text_top);

        text1Top = (TextView) mViewContainer.findViewById(R.id.profile_2015_header_name_top);
        mAlbumLayoutTop = (LinearLayout) mViewContainer.findViewById(R.id.profile_album_tab_top);
        mAlbumLayoutTop.setVisibility(View.GONE);
        
        mBottomLineTop = mViewContainer.findViewById(R.id.profile_filter_bottom_line);

        mFeedFilterFenLeiLayoutTop.setOnClickListener(this);
        mFeedFilterTextTop.setOnClickListener(this);
        
        // The strip starts collapsed; showFilterLayout opens it.
        mFeedFilterLayoutTop = (HorizontalScrollView)mFeedFilterFenLeiLayoutTop.findViewById(R.id.profile_feed_filter_layout);
        mFeedFilterLayoutTop.setVisibility(View.GONE);
        mFeedFilterAllTop = (TextView) mFeedFilterLayoutTop.findViewById(R.id.profile_feed_filter_all);
        mFeedFilterStatusTop = (TextView) mFeedFilterLayoutTop.findViewById(R.id.profile_feed_filter_status);
        mFeedFilterBlogTop = (TextView) mFeedFilterLayoutTop.findViewById(R.id.profile_feed_filter_blog);
        mFeedFilterPhotoTop = (TextView) mFeedFilterLayoutTop.findViewById(R.id.profile_feed_filter_photo);
        mFeedFilterShareTop = (TextView) mFeedFilterLayoutTop.findViewById(R.id.profile_feed_filter_share);
        mFeedFilterVideoTop = (TextView) mFeedFilterLayoutTop.findViewById(R.id.profile_feed_filter_short_video);
        mFeedFilterLiveTop = (TextView) mFeedFilterLayoutTop.findViewById(R.id.profile_feed_filter_live_video);


        // Both album links open ProfileAlbumFragmentV2 for mUid.
        mAlbumLayoutTop.findViewById(R.id.profile_album_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileAlbumFragmentV2.show(getActivity(), mUid);
            }
        });
        mAlbumLayoutTop.findViewById(R.id.profile_to_album_fragment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileAlbumFragmentV2.show(getActivity(), mUid);
            }
        });
        // All is marked as the current selection with the blue colour, whatever mType was passed
        // in.
        mFeedFilterAllTop.setTextColor(getResources().getColor(R.color.blue_light));
        mFeedFilterAllTop.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.profile_all_feed_selector), null, null, null);
        mCurrentFilterTop = mFeedFilterAllTop;

        mFeedFilterAllTop.setOnClickListener(switchOnClick);
        mFeedFilterStatusTop.setOnClickListener(switchOnClick);
        mFeedFilterBlogTop.setOnClickListener(switchOnClick);
        mFeedFilterShareTop.setOnClickListener(switchOnClick);
        mFeedFilterVideoTop.setOnClickListener(switchOnClick);
        mFeedFilterLiveTop.setOnClickListener(switchOnClick);
        mFeedFilterPhotoTop.setOnClickListener(switchOnClick);
        initFilterSrc();
    }
    /**
     * The album shortcut appears only when the selected entry's text equals 照片; any other label
     * hides it.
     */
    private void showAlbumLayoutTop(String text) {
        if (text.equals("照片") && !TextUtils.isEmpty(text)) {
            mAlbumLayoutTop.setVisibility(View.VISIBLE);
        } else {
            mAlbumLayoutTop.setVisibility(View.GONE);
        }
    }
    /**
     * Switches the content type in place. Choosing the current type only collapses the strip.
     * Otherwise the old entry gets its normal colour and icon back, the clicked one becomes
     * current with the blue colour and selected icon, the header title copies its text and icon,
     * and the album shortcut follows the new label.
     */
    private View.OnClickListener switchOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int filterId = view.getId();
            // The clicked view's id is the key into the three filter maps filled by initFilterSrc.
            String type = mFeedFilterPageType.get(filterId);
            if (type.equals(mType)) {
                if (mFeedFilterLayoutTop != null) {
                    mFeedFilterLayoutTop.setVisibility(View.GONE);
                }
            } else {

                    if (mCurrentFilterTop != null) {
                        mCurrentFilterTop.setTextColor(getResources().getColor(R.color.feed_to_talk_dialog_content));
                        mCurrentFilterTop.setCompoundDrawablesWithIntrinsicBounds(mFeedFilterPageDrawable.get(mCurrentFilterTop.getId()), null, null,
                                null);
                        mCurrentFilterTop = (TextView) view;

                    }
                    if (text1Top != null) {
                        text1Top.setText(((TextView) view).getText());
                        text1Top.setCompoundDrawablesWithIntrinsicBounds(mFeedFilterPagePressedDrawable.get(mCurrentFilterTop.getId()), null, null,
                                null);
                    }
                    ((TextView) view).setTextColor(getResources().getColor(R.color.blue_light));
                    ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(mFeedFilterPagePressedDrawable.get(filterId), null, null, null);
                    
                    if (mCurrentFilterTop != null) {
                        showAlbumLayoutTop(mCurrentFilterTop.getText().toString());
                    }
                    // The reset must come before getDatas. The page goes back to 1, isRefreshing
                    // is set so the response replaces rather than appends, and both the list and
                    // the id set are cleared so ids of the old type do not filter out items of the
                    // new one.
                    mType = type;
                    mPageNo = 1;

                    isRefreshing.set(true);
                    mFeedItems.clear();
                    feedIdSet.clear();

                    // Requests the first page of the new type, then scrolls to the top and
                    // collapses the strip.
                    getDatas();
                    returnTop();
                    if (mFeedFilterLayoutTop != null) {
                        mFeedFilterLayoutTop.setVisibility(View.GONE);
                    }
                    if (mFeedFilterTextTop != null) {
                        Drawable drawable = getResources().getDrawable(R.drawable.newsfeed_sort_arrow_down);
                        mFeedFilterTextTop.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
                                null);
                    }
                }
        }
    };

     /**
      * Reused output buffer for getLocationInWindow in isFilterShown; index 1 holds the y
      * position.
      */
     int[] location = new int[2];

    /**
     * 得到下一页动态
     */
    INetResponse mFeedResponse = new INetResponse() {

        // Handles every paged request except short videos. Parsing and the refresh clear run in
        // the callback itself, while the page counter, the has-more decision and the append are
        // posted to the application handler.
        @Override
        public void response(INetRequest req, final JsonValue response) {
            final JsonObject json = (JsonObject) response;
            if (Methods.noError(req, json, false)) {
                // The array name depends on mType; see getJSONKey.
                final JsonArray jsonFeeds = json.getJsonArray(getJSONKey(mType));
                if (isRefreshing.get()) {
                    mFeedItems.clear();
                    feedIdSet.clear();
                }
                // Stays empty unless the response carries headFrameUrl. Only blog and live items
                // apply it.
                String headFrameUrl = "";
                if(json.containsKey("headFrameUrl")){
                    headFrameUrl = json.getString("headFrameUrl");
                }
                // Parsing also adds every kept id to feedIdSet, so ids are recorded before the
                // items reach mFeedItems.
                final ArrayList<NewsfeedEvent> results = parseItemsFromJson(jsonFeeds, headFrameUrl);
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // mPageNo advances only after a successful response, so a failed page is
                        // requested again with the same number on the next load-more.
                        mPageNo++;
                        boolean is_minifeed = false;
                        // profile_minifeed and profile_gossip trust the server's has_more flag.
                        // The other types assume more pages while a page is full: results holds
                        // the items left after parsing and id deduplication, so 40 offers another
                        // page and 39 hides the footer and shows the no-more marker.
                        if (mType.equals("profile_minifeed") || mType.equals("profile_gossip")) {
                            boolean hasMore = json.getNum("has_more") == 1;
                            is_minifeed = hasMore;
                        } else {
                            if (results.size() < 40) {
                                is_minifeed = false;
                            } else {
                                is_minifeed = true;
                            }
                        }
                        // The privacy flag is read only for the mixed feed.
                        if (mType.equals("profile_minifeed")) {
                            main_privacy_open = (int) json.getNum("main_privacy_open");
                        }
                        showAddMore(is_minifeed);
                        if (!is_minifeed && mListView != null)
                            mListView.setShowFooterNoMoreComments();

                        mFeedItems.addAll(results);
                    }
                });

            }
            // Runs on errors too, which ends the refresh and load-more indicators. Its runnable is
            // posted after the append above on the same handler, so the new items are already in
            // mFeedItems when setDatas runs.
            operateView();
        }
    };
    /**
     * Set true by each operateView run; nothing here sets it back to false.
     */
    public boolean hasData = false;

    /**
     * Second step of the initial load and of refreshing another user's profile. Success merges the
     * info into mModel through parseUserInfo and then requests the feed; failure skips the feed
     * and only ends the loading state.
     */
    private INetResponse infoResponse = new INetResponse() {

        @Override
        public void response(INetRequest req, JsonValue response) {
            JsonObject json = (JsonObject) response;
            if (!Methods.noError(req, json, false)) {
                operateView();
            } else {
                mModel = mDataHelper.parseUserInfo(json, mModel);
                getDatas();
            }
        }
    };

    /**
     * Sends the request for page mPageNo of the current type, 40 items per page. share and
     * collection use the same call and differ only in the second argument, 0 or 1. The mixed feed
     * sends a fixed list of feed type codes. All but short videos answer through mFeedResponse,
     * and a type not listed here sends no request.
     */
    private void getDatas() {
        if (mType.equals("profile_gossip")) {
            ServiceProvider.m_gossipGets(mUid, mPageNo, 40, mFeedResponse, false);
        } else if (mType.equals("profile_status")) {
            ServiceProvider.m_statusGets(mUid, mPageNo, 40, mFeedResponse, false, true);
        } else if (mType.equals("profile_blog")) {
            ServiceProvider.m_blogGets(mUid, mPageNo, 40, mFeedResponse, false, true);
        } else if (mType.equals("profile_collection")) {
            ServiceProvider.m_shareGets(mUid, 1, mPageNo, 40, mFeedResponse, false, true);
        } else if (mType.equals("profile_share")) {
            ServiceProvider.m_shareGets(mUid, 0, mPageNo, 40, mFeedResponse, false, true);
        } else if (mType.equals("profile_minifeed")) {
            ServiceProvider.getFeedList("102,103,104,107,110,502,601,701,709,1011,2003,2004,2005,2006,2008,2009,2012,2013,2015,2032,2035,2036,2038,8201,6002,4001,4002,4003,4004,4005,2055,2056,2057,2058,2060,2061,2062,2063,150,1411",
                    mPageNo, 40, mUid, false, mFeedResponse, false, false, true, true, null, 0, true);
        } else if (mType.equals("profile_photo")) {
            ServiceProvider.getFeedPhotos(mUid, mPageNo, mFeedResponse, 40);
        } else if (mType.equals("profile_shortvideo")) {
            getShortVideoList();
        } else if (mType.equals("profile_livevideo")) {
            ServiceProvider.getLiveRooms(mUid, mPageNo, 40, mFeedResponse);
        }
    }

    /**
     * 判断筛选栏是否仍在可见位置
     * @return
     */
    public boolean isFilterShown(){
        // Returns true while the header's top is at or below the status bar height plus the pixels
        // computed for 84. With a 50 px status bar and 252 px for 84, a header top at 310 returns
        // true and one at 200 returns false.
        mListViewHeader.getLocationInWindow(location);
        if(location[1] >= Methods.computePixelsWithDensity(70+14) + Variables.statusBarHeight){
            //图标未隐藏
            return true;
        }else {
            return false;
        }
    }
    
    /**
     * Builds short video items from the array. Each item gets the owner's head, star, VIP and
     * anchor fields when mModel exists, plus vipLeverUrl as the last mixed-feed or photo parse
     * left it. A null or empty array gives an empty list.
     */
    private List<NewsfeedItem> parseNewsfeedItems(JsonArray videoFeeds){
        List<NewsfeedItem> parsedItems = new ArrayList<NewsfeedItem>();
        if(videoFeeds != null && videoFeeds.size() > 0){
            JsonObject[] videoSet = new JsonObject[videoFeeds.size()];
            videoFeeds.copyInto(videoSet);

            for(JsonObject json : videoSet){
                NewsfeedItem item = NewsfeedFactory.getVideoListItem(json);
                if(mModel != null && item != null){
                    item.setHeadUrl(mModel.headUrl);
                    item.setStar(mModel.hasHotIdentification);
                    item.setVip_icon_url(vipLeverUrl);
                    item.setVipHeadIconUrl(mModel.head_decoration);
                    item.setAnchor(mModel.is_zhibo_icon_flag);
                }
                // An id already in feedIdSet is dropped and each kept id is added at once, so
                // duplicates inside one page are removed as well.
                if (item != null && !feedIdSet.contains(item.getId())) {
                    feedIdSet.add(item.getId());
                    parsedItems.add(item);
                }
            }
        }
        return parsedItems;
    }

    /**
     * Requests one page of short videos with its own callback. Unlike mFeedResponse, this callback
     * appends to mFeedItems and advances the page directly; only the no-more marker is posted to
     * the handler.
     */
    private void getShortVideoList() {
        INetResponse shortVideoResponse = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response != null && response instanceof JsonObject) {
                    JsonObject json = (JsonObject) response;
                    if (Methods.noError(req, json, false) && json != null) {
                        if (isRefreshing.get()) {
                            mFeedItems.clear();
                            feedIdSet.clear();
                        }
                        JsonArray videoFeeds = json.getJsonArray("shortvideo_list");
                        List<NewsfeedItem> parsedItems = parseNewsfeedItems(videoFeeds);
                        List<NewsfeedEvent> events = new ArrayList<NewsfeedEvent>();
                        if (parsedItems != null && parsedItems.size() > 0) {
                            for (NewsfeedItem item : parsedItems) {
                                // Self is judged by the model's uid when a model exists, otherwise
                                // by mUid.
                                if (mModel != null) {
                                    item.setSelf(mModel.uid == Variables.user_id);
                                } else {
                                    item.setSelf(mUid == Variables.user_id);
                                }
                                item.setProfile(true);
                                NewsfeedEvent event = NewsfeedEventWrapper.getInstance()
                                        .parseNewsfeedItem(item, ProfileSubForOtherFragment.this);
                                if (event != null) {
                                    events.add(event);
                                }
                            }
                        }
                        // feedPage becomes the page just received: after the first page mPageNo is
                        // 2 and feedPage is 1.
                        mPageNo++;
                        feedPage = mPageNo - 1;
                        mFeedItems.addAll(events);
                        // count is the total on the server. After page 2 of a total of 95,
                        // feedPage is 2 and 95 > 80, so more is offered; after page 3, 95 > 120 is
                        // false and paging ends.
                        boolean hasMore = json.getNum("count") > feedPage * 40;
                        // An empty first page ends paging whatever count says.
                        if (events.size() == 0 && isRefreshing.get()) {
                            hasMore = false;
                        }
                        showAddMore(hasMore);
                        if (!hasMore) {
                            RenrenApplication.getApplicationHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mListView.setShowFooterNoMoreComments();
                                }
                            });
                        }
                    }
                }
                // Runs last, on success or failure, to end the loading indicators and rebind the
                // list.
                operateView();
            }
        };
        ServiceProvider.getShortVideos(mUid, shortVideoResponse, mPageNo, 40);
    }
    
    /**
     * Maps a content type to the array name in its response. share and collection both use
     * item_list, while the mixed feed, photo and short video use feed_list.
     */
    private String getJSONKey(String type) {
        if (type.equals("profile_status")) {
            return "status_list";
        } else if (type.equals("profile_blog")) {
            return "blog_list";
        } else if (type.equals("profile_share")) {
            return "item_list";
        } else if (type.equals("profile_collection")) {
            return "item_list";
        } else if (type.equals("profile_gossip")) {
            return "gossip_list";
        } else if (type.equals("profile_minifeed")) {
            return "feed_list";
        } else if (type.equals("profile_photo")) {
            return "feed_list";
        } else if (type.equals("profile_shortvideo")) {
            return "feed_list";
        } else if (type.equals("profile_livevideo")) {
            return "live_room_info_list";
        }
        // Any other type falls through to this empty key.
        return "";
    }

    /**
     * Re-fetches the helper if it is missing, then starts the profile info batch for mUid;
     * infoResponse continues with the feed request.
     */
    private void getInfoData() {
        if(mDataHelper == null){
            mDataHelper = ProfileDataHelper.getInstance();
        }
        
        mDataHelper.batchRunForNewProfile2015(mUid, infoResponse,
                null,null, null);
    }

    /**
     * Gives mFeedItems to both adapters, then chooses what to show for an empty list: the
     * no-network message when offline, a message for one's own empty profile, or a general empty
     * message. The footer is hidden in each empty case, and a non-empty list hides the message.
     */
    private void setDatas() {
        if (mNewsFeedAdapter != null) {
            mNewsFeedAdapter.setDataAndNotify(mFeedItems);
            mOtherAdapter.setDataAndNotify(mFeedItems);
            // Network state matters only for an empty list; items already loaded stay on screen
            // offline.
            if (mFeedItems.size() == 0 && !Methods.checkNet(getActivity(), false)) {
                mListView.setHideFooter();
                mFeedListForOther.setHideFooter();
                showAddMore(false);
                mListEmptyUtil.show(R.drawable.common_ic_wuwangluo, R.string.common_no_network);
            } else if (mFeedItems.size() == 0 && isMe) {
                mListEmptyUtil.show(R.drawable.common_ic_wu_content, R.string.no_content_myself);
                showAddMore(false);
            } else if (mFeedItems.size() == 0) {
                mListEmptyUtil.show(R.drawable.common_ic_wu_content, R.string.no_content);
                showAddMore(false);
            } else {
                mListEmptyUtil.hide();
            }
        } else {
            showAddMore(false);
            mListEmptyUtil.hide();
        }
    }

    /**
     * Ends a load cycle on the application handler: hides the refresh and progress indicators,
     * completes refresh and load-more on both lists, reveals the header and the parent's talk
     * layout, and sets hasData. Many callers run it from response callbacks, so all view work
     * happens inside the posted runnable.
     */
    private void operateView() {
        // Returns at once when the list view was never created, since the runnable touches the
        // lists and the header.
        if (mListView == null) {
            return;
        }
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mRefreshListener != null) {
                    mRefreshListener.showRefreshView(false);
                }
                dismissProgressBar();
                hasData = true;
                mListView.refreshComplete();
                mListView.notifyLoadMoreComplete();
                mFeedListForOther.refreshComplete();
                mFeedListForOther.notifyLoadMoreComplete();
                mListViewHeader.getHeight();
                mListViewHeader.setVisibility(View.VISIBLE);
                if(mFragment != null){
                    mFragment.showTalkLayout(true);
                }
                // Offline, the data is not rebound: footers are hidden, the no-network message
                // shows, and the adapters just redraw what they hold.
                if (!Methods.checkNet(getActivity(), false)) {
                    mListView.setHideFooter();
                    mFeedListForOther.setHideFooter();
                    showAddMore(false);
                    mListEmptyUtil.show(R.drawable.common_ic_wuwangluo, R.string.common_no_network);
                    if (mNewsFeedAdapter != null) {
                        mNewsFeedAdapter.notifyDataSetChanged();
                    }
                    if(mOtherAdapter != null){
                    	mOtherAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Online, the header padding is cleared and setDatas rebinds mFeedItems and
                    // chooses the empty state.
                    mListViewHeader.setPadding(0, 0, 0, 0);
                    setDatas();
                    if (mNewsFeedAdapter != null) {
                        mNewsFeedAdapter.notifyDataSetChanged();
                    }
                    if(mOtherAdapter != null){
                    	mOtherAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
    }

    /**
     * Returns the current profile model's hashCode, or -1 when there is no model.
     */
    public int getModel() {
        if (mModel == null) {
            return -1;
        } else {
            return mModel.hashCode();
        }
    }

    /**
     * Leaving the foreground stops sound, unhooks the image-mode listener, saves the current image
     * mode, closes the type menu and stops both video players. isForeground going false makes
     * onChange ignore mode changes until onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        Methods.stopSoundPlayer();
        isForeground = false;
        ImageController.getInstance().removeModeAutoChangeListener(this);

        // The mode is stored before the players stop, so the next screen can read it.
        SettingManager.getInstance().writeLastImageMode(ImageController.getInstance().getImageMode());
        

        
        if (mFeedMenu != null) {
            mFeedMenu.dismissMenus();
        }
        VideoPlayerController.getInstance().stop();
        VideoKSYPlayer.getInstance(mActivity).destroyVideo();
    }

    /**
     * Pairs with onStop: marks the fragment foreground and registers it for image mode changes.
     */
    @Override
    public void onStart() {
        super.onStart();
        isForeground = true;
        ImageController.getInstance().setModeAutoChangeListener(this);
        SettingManager.getInstance().getLastImageMode();

       
    }

    /**
     * The first load starts only once the enter animation ends. isRefreshing is set so the first
     * response replaces the list, the progress bar shows, and the info request leads on to the
     * feed request.
     */
    @Override
    public void onEnterAnimationEnd(Animation animation) {
    	super.onEnterAnimationEnd(animation);
        isRefreshing.set(true);
        showProgressBar();
        getInfoData();
    }

    /**
     * Pull-to-refresh restarts at page 1 with isRefreshing set and load-more cleared.
     */
    @Override
    public void onRefresh() {
        Log.d("wxn", " on refresh ");
    	isRefreshing.set(true);
        isLoadMore = false;
        mPageNo = 1;
        // On one's own profile only the feed is reloaded. For another user the refresh view is
        // shown and the info batch runs first, so the feed reload follows from infoResponse.
        if (isMe) {
            getDatas();
        } else {
            if (mRefreshListener != null) {
                mRefreshListener.showRefreshView(true);
            }
            getInfoData();
        }
    }

    /**
     * Load-more clears isRefreshing so the response appends, and requests mPageNo as the previous
     * successful response advanced it.
     */
    @Override
    public void onMore() {
        Log.d("wxn", " on more ");
    	isRefreshing.set(false);
        isLoadMore = true;
        getDatas();

    }

    /**
     * Shows or hides the load-more footer on both lists. It is posted to the application handler
     * so response callbacks can call it, and skipped when the list view does not exist.
     */
    private void showAddMore(final boolean add) {
        RenrenApplication.getApplicationHandler().post(
                new Runnable() {

                    @Override
                    public void run() {
                        if (mListView == null) {
                            return;
                        }
                        if (add) {
                            mListView.setShowFooter();
                            mFeedListForOther.setShowFooter();
                        } else {
                            mListView.setHideFooter();
                            mFeedListForOther.setHideFooter();
                        }
                    }
                }
        );
    }

    /**
     * The title is a pronoun plus 的 plus the page name, kept within the screen width minus 90 dp.
     * profile_photo, profile_shortvideo and profile_livevideo have no page name here, so their
     * titles end in 的.
     */
    @Override
    public View getMiddleView(Context context, ViewGroup container) {
        TextView middleTV = (TextView)super.getMiddleView(context, container);
        int width = getResources().getDisplayMetrics().widthPixels - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
        String name = "TA";
        if (isMe) {
            name = "我";
        } else {
            if(args != null){
            ProfileModel model = (ProfileModel)args.getSerializable("model");
            if(model != null){
                // 她 when the model's gender is 0, 他 for any other value; without arguments or a
                // model the pronoun stays TA.
                if(model.gender == 0){
                    name = "她";
                }else {
                    name = "他";
                }
            }
            }
        }

        String pageName = "";
        if (mType.equals("profile_status")) {
            pageName = "状态";
        } else if (mType.equals("profile_blog")) {
            pageName = "日志";
        } else if (mType.equals("profile_collection")) {
            pageName = "收藏";
        } else if (mType.equals("profile_share")) {
            pageName = "分享";
        } else if (mType.endsWith("profile_gossip")) {
            pageName = "留言";
        } else if (mType.endsWith("profile_minifeed")) {
            pageName = "动态";
        }
        // The pronoun alone is ellipsized; 的 and the page name are appended afterwards.
        String nameText = getEllipsizeStr(middleTV, name, pageName, width);
        middleTV.setText(nameText);
        return middleTV; 
    }

    /**
     * Right title button labelled 相册 that opens the album fragment for mUid.
     */
    @Override
    public View getRightView(Context context, ViewGroup container) {
        TextView right = TitleBarUtils.getRightTextView(mActivity, "相册");
        right.setTextColor(getActivity().getResources().getColor(R.color.black)); 
        right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        right.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ProfileAlbumFragmentV2.show(getActivity(), mUid);
            }
        });
        return right;
    }

    /**
     * Reserves five times the text size for the suffix and cuts the name with an ellipsis to fit
     * the rest. With maxWidth 810 and text size 48, the name gets 810 − 240 = 570 pixels before 的
     * and the page name are appended.
     */
    private String getEllipsizeStr(TextView textview, String name, String pageName, int maxWidth) {
        TextPaint tp = textview.getPaint();
        float nameWidth = tp.getTextSize() * 5;
        return TextUtils.ellipsize(name, tp, maxWidth - nameWidth, TextUtils.TruncateAt.END) + "的" + pageName;
    }

    /**
     * Turns one response array into NewsfeedEvents for the current type. Each branch uses the
     * matching NewsfeedFactory parser and marks the item with its profile and self flags and the
     * owner's identity, anchor flag and uid. A null or empty array gives an empty list.
     */
    protected ArrayList<NewsfeedEvent> parseItemsFromJson(JsonArray jsonFeeds, String headFrameUrl) {
        boolean isMiniFeed = false;
        // A fresh empty model keeps the mModel reads below working when no model was passed or
        // parsed.
        if (mModel == null) {
            mModel = new ProfileModel();
        }
        ArrayList<NewsfeedEvent> results = new ArrayList<NewsfeedEvent>();
        if (jsonFeeds == null) {
            return results;
        }

        int totalCount = jsonFeeds.size();
        if (totalCount == 0) {
            return results;
        }

        for (int i = 0; i < totalCount; i++) {
            Object obj = jsonFeeds.get(i);
            JsonObject data = (JsonObject) obj;
            NewsfeedItem item = null;
            // Blog items take the owner's uid as actor and, when the response has one, the head
            // frame URL.
            if ("profile_blog".equals(mType)) {
                item = NewsfeedFactory.parseBlog(data, mUid);
                isMiniFeed = false;
                item.setIs_minifeed(isMiniFeed);
                item.setProfile(true);
                item.setSelf(isMe);
                item.setIdentity(mModel.identity);
                item.setActorId(mModel.uid);
                item.setActorName(data.getString("user_name"));
                item.setAnchor(mModel.is_zhibo_icon_flag);
                item.setActorName(mModel.user_name);
                item.setProfileModel_Uid(mModel.uid);
                if(!TextUtils.isEmpty(headFrameUrl)){
                    item.setHeadFrameUrl(headFrameUrl);
                }
            } else if ("profile_gossip".equals(mType)) {
                item = NewsfeedFactory.parseGossip(data);
                isMiniFeed = false;
                item.setIs_minifeed(isMiniFeed);
                item.setProfile(true);
                item.setSelf(isMe);
                item.setIdentity(mModel.identity);
                item.setAnchor(mModel.is_zhibo_icon_flag);
                item.setProfileModel_Uid((int) mModel.uid);
                item.setTypeUserOrPage(mModel.type);
            } else if ("profile_share".equals(mType)) {
                item = NewsfeedFactory.parseShareCollection(data, 1, mModel.uid);
                if (item == null) {
                    continue;
                }
                isMiniFeed = false;
                item.setIs_minifeed(isMiniFeed);
                item.setProfile(true);
                item.setSelf(isMe);
                item.setIdentity(mModel.identity);
                item.setAnchor(mModel.is_zhibo_icon_flag);
                item.setTypeShareOrCollection(1);
                item.setActorId(mModel.uid);
                item.setActorName(mModel.user_name);
                item.setProfileModel_Uid((int) mModel.uid);
            } else if ("profile_collection".equals(mType)) {
                item = NewsfeedFactory.parseShareCollection(data, 2, mModel.uid);
                if (item == null) {
                    continue;
                }
                isMiniFeed = false;
                item.setIs_minifeed(isMiniFeed);
                item.setProfile(true);
                item.setSelf(isMe);
                item.setIdentity(mModel.identity);
                item.setAnchor(mModel.is_zhibo_icon_flag);
                item.setTypeShareOrCollection(2);
                item.setActorId(mModel.uid);
                item.setActorName(mModel.user_name);
                item.setProfileModel_Uid((int) mModel.uid);
            } else if ("profile_status".equals(mType)) {
                item = NewsfeedFactory.parseStatus(data);
                item.setType(9002);
                item.setTypeUserOrPage(mModel.type);
                isMiniFeed = false;
                item.setIs_minifeed(isMiniFeed);
                item.setProfile(true);
                item.setSelf(isMe);
                item.setIdentity(mModel.identity);
                item.setAnchor(mModel.is_zhibo_icon_flag);
                item.setActorId(mModel.uid);
                item.setProfileModel_Uid((int) mModel.uid);
            } else if (mType.equals("profile_minifeed") || mType.equals("profile_photo") ) {
                item = NewsfeedFactory.parseNewsfeed(data);
                isMiniFeed = true;
                item.setIs_minifeed(isMiniFeed);
                item.setProfile(false);
                item.setSelf(isMe);
                item.setIdentity(mModel.identity);
                item.setAnchor(mModel.is_zhibo_icon_flag);
                item.setProfileModel_Uid(mModel.uid);
                item.setIs_mini_feed(1);
                // Their VIP icon URL is kept in vipLeverUrl, which the common step below and
                // parseNewsfeedItems reuse.
                vipLeverUrl = item.getVipIconUrl();
            }  else if ("profile_livevideo".equals(mType)) {
                item = NewsfeedFactory.parseLiveRooms(data);
                isMiniFeed = false;
                item.setIs_minifeed(isMiniFeed);
                item.setProfile(true);
                item.setSelf(isMe);
                item.setIdentity(mModel.identity);
                item.setAnchor(mModel.is_zhibo_icon_flag);
                item.setActorId(mModel.uid);
                item.setActorName(data.getString("user_name"));
                item.setActorName(mModel.user_name);
                item.setProfileModel_Uid(mModel.uid);
                if(!TextUtils.isEmpty(headFrameUrl)){
                    item.setHeadFrameUrl(headFrameUrl);
                }
            } 
            item.setNickName(data.getString("nickName"));
            // Items of type 0 are dropped here and never reach the list.
            if (null != item && item.getType() != 0) {
                final LikeDataImpl likeData = item.getLikeData();
                // A like record without an owner takes the item's actor as its owner.
                if (likeData != null && likeData.getOwnerId() == 0) {
                    likeData.setOwnerId(item.getActorId());
                }

                // Model values act as defaults that the per-item block below may replace.
                item.setStar(mModel.hasHotIdentification);
                item.setHeadUrl(mModel.headUrl);
                item.setVip_icon_url(vipLeverUrl);
                item.setVipHeadIconUrl(mModel.head_decoration);

                // A per-item userRedAndVipInfoResponse block overrides those defaults. Star is set
                // when star_icon_flag is 1 and anchor only when red_host_flag is 6, and the item
                // takes its own VIP head and icon URLs. Missing flags read as 0, which clears star
                // and anchor.
                if(data.containsKey("userRedAndVipInfoResponse")){
                    JsonObject mobelInfoData = data.getJsonObject("userRedAndVipInfoResponse");

                    Log.d("devuser","object = " + mobelInfoData.toJsonString());
                    item.setStar(mobelInfoData.getNum("star_icon_flag", 0) == 1 ? true : false);
                    item.setAnchor(mobelInfoData.getNum("red_host_flag", 0) ==6 ? true : false);
                    item.setVipHeadIconUrl(mobelInfoData.getString("vip_head_icon_url"));
                    item.setVip_icon_url(mobelInfoData.getString("vip_icon_url_new"));

                }
                // Deduplication uses the event id from the wrapper, and each kept id is recorded
                // in feedIdSet.
                NewsfeedEvent parseNewsfeedItem = NewsfeedEventWrapper.getInstance().parseNewsfeedItem(item, this);
                if (parseNewsfeedItem != null && !feedIdSet.contains(parseNewsfeedItem.getId())) {
                    feedIdSet.add(parseNewsfeedItem.getId());
                    results.add(parseNewsfeedItem);
                }
            }
        }
        return results;
    }

   

    /**
     * Receivers for app broadcasts. registerReceivers creates and registers them, and
     * unregisterReceivers releases them in onDestroy.
     */
    BroadcastReceiver mBlogDeleteItemReceiver;
    BroadcastReceiver mGossipDeleteItemReceiver;
    BroadcastReceiver mMinifeedDeleteItemReceiver;
    BroadcastReceiver mShareDeleteItemReceiver;
    BroadcastReceiver mCollectionDeleteItemReceiver;
    BroadcastReceiver mStatusDeleteItemReceiver;
    BroadcastReceiver mMinifeedUpdateItemReceiver;

    BroadcastReceiver mUpdateVoiceCountReceiver = null;
    BroadcastReceiver mRefreshReceiver = null;
    BroadcastReceiver mFeedUpdateReceiver;
    BroadcastReceiver mTalkFeedReceiver = null;
    BroadcastReceiver mVideoDelelteItemtReciver = null;
    BroadcastReceiver mChangeCommentCountReceiver=null;
    /**
     * Creates each receiver and registers it on mActivity for its action. Every removal or update
     * is followed by operateView, so both the list and its empty state are redrawn.
     */
    private void registerReceivers() {

        // Only redraws both adapters; the data itself is left unchanged.
        mRefreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                mNewsFeedAdapter.notifyDataSetChanged();
                mOtherAdapter.notifyDataSetChanged();
            }
        };

        // Removes a deleted short video by DELETE_FEED_ID, shows a toast for the first match and
        // redraws. No owner check is made.
        mVideoDelelteItemtReciver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Defaults to -1 when the extra is missing.
                long deleteId = intent.getLongExtra("DELETE_FEED_ID", -1);
                if (mActivity == null) {
                    return;
                }
                if (mModel == null) {
                    return;
                }
                // An empty list has nothing to remove but is still redrawn, keeping the empty
                // message current.
                if (mFeedItems == null || mFeedItems.size() == 0) {
                    operateView();
                    return;
                }

                // The loop breaks right after remove. Continuing a for-each over an ArrayList
                // after removing from it would throw ConcurrentModificationException. Only the
                // first match is removed.
                for (NewsfeedEvent item : mFeedItems) {
                    if (item.getId() == deleteId) {
                        mFeedItems.remove(item);
                        feedIdSet.remove(item.getId());
                        Methods.showToast("短视频删除成功", true);
                        break;
                    }
                }

                operateView();
            }
        };

        // Applies a comment or counter change to the owner's item with UPDATE_FEED_ID. A null
        // comment leaves the comment preview alone, and page events get counters but no preview.
        // initData is then called on the edited event and operateView redraws the list.
        mFeedUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long owner_id = intent.getLongExtra("PID", -1);
                if (mActivity == null) {
                    return;
                }
                if (mModel == null) {
                    return;
                }
                // Broadcasts for another owner id are ignored.
                if (owner_id != mModel.uid) {
                    return;
                }
                String commentContent = intent.getStringExtra("UPDATE_FEED_COMMENT_CONTENT");
                long addTime = intent.getLongExtra("UPDATE_FEED_TIME", -1);
                long updateId = intent.getLongExtra("UPDATE_FEED_ID", -1);
                // Counts are read as int with -1 as the default for a missing extra, and -1 leaves
                // that counter unchanged.
                long commentCount = intent.getIntExtra("UPDATE_FEED_COMMENT_COUNT", -1);
                long shareCount = intent.getIntExtra("UPDATE_FEED_SHARE_COUNT", -1);
                // Only the first event with a matching id is edited, then the loop breaks.
                for (NewsfeedEvent item : mFeedItems) {
                    if(item.getId() != updateId) continue;
                        if (commentContent != null && !item.isPageEvent()) {
                            final String[] userNameOfComment = item.getItem().getUserNameOfComment();
                            final long[] userIdsOfComment = item.getItem().getUserIdsOfComment();
                            final String[] contentOfComment = item.getItem().getContentOfComment();
                            final long[] timeOfComment = item.getItem().getTimeOfComment();
                            String[] userName;
                            long[] userIds ;
                            String[] contents ;
                            long[] timeOfComments ;
                            // An existing preview needs non-empty name, content and time arrays;
                            // otherwise the new comment starts a fresh one.
                            if (userNameOfComment != null && userNameOfComment.length > 0
                                    && contentOfComment != null && contentOfComment.length > 0
                                    && timeOfComment != null && timeOfComment.length > 0) {
                                // The copy loop indexes all four arrays up to the length of the
                                // name array, so the id, content and time arrays must be at least
                                // that long.
                                String[] oldUserName = new String[userNameOfComment.length];
                                long[] oldUserIds = new long[userNameOfComment.length];
                                String[] oldContents = new String[userNameOfComment.length];
                                long[] oldTimeOfComments = new long[userNameOfComment.length];
                                for (int j = 0; j < userNameOfComment.length; j++) {
                                    oldUserName[j] = userNameOfComment[j];
                                    oldUserIds[j] = userIdsOfComment[j];
                                    oldContents[j] = contentOfComment[j];
                                    oldTimeOfComments[j] = timeOfComment[j];
                                }
                                
                                // 最多保留 10 条评论，满了则丢弃最早的一条
                                int length ;
                                // With 3 comments the arrays grow to 4: old entries 0 to 2 are
                                // copied in place and the new one lands at index 3. With 10 the
                                // length stays 10: old entries 1 to 9 move to 0 to 8, the oldest
                                // is lost, and the new one goes to index 9.
                                if (userNameOfComment.length < 10) {
                                    length = userNameOfComment.length + 1;
                                    userName = new String[length];
                                    userIds = new long[length];
                                    contents = new String[length];
                                    timeOfComments = new long[length];
                                    for (int k = length - 2; k > -1; k--) {
                                        userName[k] = oldUserName[k];
                                        userIds[k] = oldUserIds[k];
                                        contents[k] = oldContents[k];
                                        timeOfComments[k] = oldTimeOfComments[k];
                                    }
                                }else {
                                    length = userNameOfComment.length;
                                    userName = new String[length];
                                    userIds = new long[length];
                                    contents = new String[length];
                                    timeOfComments = new long[length];
                                    for (int k = length - 1; k > 0; k--) {
                                        userName[k - 1] = oldUserName[k];
                                        userIds[k - 1] = oldUserIds[k];
                                        contents[k - 1] = oldContents[k];
                                        timeOfComments[k - 1] = oldTimeOfComments[k];
                                    }
                                }
                                // The new comment is credited to the signed-in user and placed
                                // last, with the time from UPDATE_FEED_TIME.
                                userName[length-1] = Variables.user_name;
                                userIds[length-1] = Variables.user_id;
                                contents[length-1] = commentContent;
                                timeOfComments[length-1] = addTime;
                            }else {
                                // With no previous preview the new comment becomes the only entry.
                                userName = new String[1];
                                userIds = new long[1];
                                contents = new String[1];
                                timeOfComments = new long[1];
                                userName[0] = Variables.user_name;
                                userIds[0] = Variables.user_id;
                                contents[0] = commentContent;
                                timeOfComments[0] = addTime;
                            }
                            item.getItem().setUserNameOfComment(userName);
                            item.getItem().setUserIdsOfComment(userIds);
                            item.getItem().setContentOfComment(contents);
                            item.getItem().setTimeOfComment(timeOfComments);
                        }
                        // Share and comment counts are applied independently of whether a comment
                        // text was sent.
                        if (shareCount != -1) {
                            item.getItem().setShareCount((int) shareCount);
                        }
                        if (commentCount != -1) {
                            item.getItem().setCommentCount((int) commentCount);
                        }
                        item.initData();
                        break;
                }
                operateView();
            }
        };

        // Removes a deleted blog by DELETE_PROFILE_BLOG_ID when the broadcast's PID equals
        // mModel.uid. Gossip, share, collection and status below follow the same steps with their
        // own id extras.
        mBlogDeleteItemReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long blogId = intent.getLongExtra("DELETE_PROFILE_BLOG_ID", -1);
                long owner_id = intent.getLongExtra("PID", -1);
                if (mActivity == null) {
                    return;
                }
                if (mModel == null) {
                    return;
                }
                if (owner_id != mModel.uid) {
                    return;
                }
                if (mFeedItems == null || mFeedItems.size() == 0) {
                    operateView();
                    return;
                }

                for (NewsfeedEvent item : mFeedItems) {
                    if (item.getId() == blogId) {
                        mFeedItems.remove(item);
                        feedIdSet.remove(item.getId());
                        break;
                    }
                }
                operateView();
            }
        };

        // Gossip removal keyed by DELETE_PROFILE_GOSSIP_ID, with the same owner check.
        mGossipDeleteItemReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long gossipId = intent.getLongExtra("DELETE_PROFILE_GOSSIP_ID", -1);
                long owner_id = intent.getLongExtra("PID", -1);
                if (mActivity == null) {
                    return;
                }
                if (mModel == null) {
                    return;
                }
                if (owner_id != mModel.uid) {
                    return;
                }
                if (mFeedItems == null || mFeedItems.size() == 0) {
                    operateView();
                    return;
                }

                for (NewsfeedEvent item : mFeedItems) {
                    if (item.getId() == gossipId) {
                        mFeedItems.remove(item);
                        feedIdSet.remove(item.getId());
                        break;
                    }
                }

                operateView();
            }
        };

        // Unlike the profile-specific receivers, this one checks neither mModel nor the owner id,
        // so any item with a matching DELETE_FEED_ID is removed.
        mMinifeedDeleteItemReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long feedId = intent.getLongExtra("DELETE_FEED_ID", -1);
                if (mActivity == null) {
                    return;
                }
                if (mFeedItems == null || mFeedItems.size() == 0) {
                    operateView();
                    return;
                }

                for (NewsfeedEvent item : mFeedItems) {
                    if (item.getId() == feedId) {
                        mFeedItems.remove(item);
                        feedIdSet.remove(item.getId());
                        break;
                    }
                }

                operateView();
            }
        };

        // Share removal keyed by DELETE_PROFILE_SHARE_ID, with the same owner check.
        mShareDeleteItemReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long itemId = intent.getLongExtra("DELETE_PROFILE_SHARE_ID", -1);
                long owner_id = intent.getLongExtra("PID", -1);
                if (mActivity == null) {
                    return;
                }
                if (mModel == null) {
                    return;
                }
                if (owner_id != mModel.uid) {
                    return;
                }
                if (mFeedItems == null || mFeedItems.size() == 0) {
                    operateView();
                    return;
                }

                for (NewsfeedEvent item : mFeedItems) {
                    if (item.getId() == itemId) {
                        mFeedItems.remove(item);
                        feedIdSet.remove(item.getId());
                        break;
                    }
                }

                operateView();
            }
        };

        // Collection removal keyed by DELETE_PROFILE_COLLECTION_ID, with the same owner check.
        mCollectionDeleteItemReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long collectionId = intent.getLongExtra("DELETE_PROFILE_COLLECTION_ID", -1);
                long owner_id = intent.getLongExtra("PID", -1);
                if (mActivity == null) {
                    return;
                }
                if (mModel == null) {
                    return;
                }
                if (owner_id != mModel.uid) {
                    return;
                }
                if (mFeedItems == null || mFeedItems.size() == 0) {
                    operateView();
                    return;
                }

                for (NewsfeedEvent item : mFeedItems) {
                    if (item.getId() == collectionId) {
                        mFeedItems.remove(item);
                        feedIdSet.remove(item.getId());
                        break;
                    }
                }

                operateView();
            }
        };

        // Status removal keyed by DELETE_PROFILE_STATUS_ID, with the same owner check.
        mStatusDeleteItemReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long statusId = intent.getLongExtra("DELETE_PROFILE_STATUS_ID", -1);
                long owner_id = intent.getLongExtra("PID", -1);
                if (mActivity == null) {
                    return;
                }
                if (mModel == null) {
                    return;
                }
                if (owner_id != mModel.uid) {
                    return;
                }
                if (mFeedItems == null || mFeedItems.size() == 0) {
                    operateView();
                    return;
                }

                for (NewsfeedEvent item : mFeedItems) {
                    if (item.getId() == statusId) {
                        mFeedItems.remove(item);
                        feedIdSet.remove(item.getId());
                        break;
                    }
                }

                operateView();
            }
        };
        // Opens a share dialog for a feed message forwarded to chat.
        mTalkFeedReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                MessageHistory message = (MessageHistory) intent
                        .getSerializableExtra("feed_message");
                // The dialog is built before the target type is checked, but it is only shown for
                // the three known types.
                FeedShareDialog dialog = new FeedShareDialog(mActivity);

                // target_type picks the overload: a contact list, a room or a session. Any other
                // value shows nothing.
                String targetType = intent.getStringExtra("target_type");
                if ("contacts".equals(targetType)) {
                    ArrayList contactList = (ArrayList) intent
                            .getSerializableExtra("contact");

                    dialog.setViews(message, contactList);
                    dialog.show();
                } else if ("room".equals(targetType)) {
                    Room room = (Room) intent.getSerializableExtra("room");

                    dialog.setViews(message, room);
                    dialog.show();
                } else if ("session".equals(targetType)) {
                    Session session = (Session) intent
                            .getSerializableExtra("session");

                    dialog.setViews(message, session);
                    dialog.show();
                }
            }
        };
        
        // Sets the comment count on every item whose source id matches, then redraws both adapters
        // directly rather than through operateView.
        mChangeCommentCountReceiver = new BroadcastReceiver() {
            
            @Override
            public void onReceive(Context context, Intent intent) {
                int commentCount = intent.getIntExtra("commentCount", 0);
                // A missing sourceId or commentCount reads as 0.
                Long sourceId = intent.getLongExtra("sourceId", 0);
                //当这条动态评论的时候，利用sourceID去更细这条动态的评论数增加
                for (NewsfeedEvent item : mFeedItems) {
                    // Every match is updated, not just the first.
                    if(item.getItem().getSourceId() == sourceId){
                        item.getItem().setCommentCount(commentCount);
                    }
                }
                mNewsFeedAdapter.notifyDataSetChanged();
                mOtherAdapter.notifyDataSetChanged();
            }
        };

        // Action strings must match what the senders broadcast. The blog, gossip, share,
        // collection and status actions carry the PID and the id extra their receivers read.
        registerAppReceiver(mBlogDeleteItemReceiver, "com.obvadex.renren.android.DELETE_PROFILE_BLOG");
        registerAppReceiver(mGossipDeleteItemReceiver, "com.obvadex.renren.android.DELETE_PROFILE_GOSSIP");
        registerAppReceiver(mMinifeedDeleteItemReceiver, "com.obvadex.renren.android.DELETE_FEED_ACTION");
        registerAppReceiver(mShareDeleteItemReceiver, "com.obvadex.renren.android.DELETE_PROFILE_SHARE");
        registerAppReceiver(mCollectionDeleteItemReceiver, "com.obvadex.renren.android.DELETE_PROFILE_COLLECTION");
        registerAppReceiver(mStatusDeleteItemReceiver, "com.obvadex.renren.android.DELETE_PROFILE_STATUS");
        registerAppReceiver(mMinifeedUpdateItemReceiver, "com.obvadex.renren.android.UPDATE_FEED_ACTION");
        registerAppReceiver(mUpdateVoiceCountReceiver, "UPDATE_FEED_VOICE_COUNT_ACTION");
        registerAppReceiver(mRefreshReceiver, "com.obvadex.renren.android.REFRESH_FEED_ACTION");
        registerAppReceiver(mFeedUpdateReceiver, "com.obvadex.renren.android.UPDATE_FEED_ACTION");
        registerAppReceiver(mTalkFeedReceiver, "com.obvadex.renren.android.MINI_FEED_TO_TALK_ACTION");
        // A separate action from DELETE_FEED_ACTION, though both receivers read DELETE_FEED_ID.
        registerAppReceiver(mVideoDelelteItemtReciver, "com.obvadex.renren.android.DELETE_SHORT_VIDEO");
        registerAppReceiver(mChangeCommentCountReceiver, "CHANGE_FEED_COMMENT_COUNT");    
    }

    /**
     * Registers one receiver for one action on mActivity.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter(action);
        // The flags overload and RECEIVER_NOT_EXPORTED exist from API 33; with that flag only
        // broadcasts sent from within the app reach these receivers. Older versions use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(receiver, filter);
        }
    }

    /**
     * Skips receivers that were never created.
     */
    private void unregisterReceivers() {
        if (mBlogDeleteItemReceiver != null && mActivity != null) {
            mActivity.unregisterReceiver(mBlogDeleteItemReceiver);
        }
        if (mGossipDeleteItemReceiver != null && mActivity != null) {
            mActivity.unregisterReceiver(mGossipDeleteItemReceiver);
        }
        if (mMinifeedDeleteItemReceiver != null && mActivity != null) {
            mActivity.unregisterReceiver(mMinifeedDeleteItemReceiver);
        }
        if (mShareDeleteItemReceiver != null && mActivity != null) {
            mActivity.unregisterReceiver(mShareDeleteItemReceiver);
        }
        if (mCollectionDeleteItemReceiver != null && mActivity != null) {
            mActivity.unregisterReceiver(mCollectionDeleteItemReceiver);
        }
        if (mStatusDeleteItemReceiver != null && mActivity != null) {
            mActivity.unregisterReceiver(mStatusDeleteItemReceiver);
        }
        if (mMinifeedUpdateItemReceiver != null && mActivity != null) {
            mActivity.unregisterReceiver(mMinifeedUpdateItemReceiver);
        }
        if (mUpdateVoiceCountReceiver != null && mActivity != null) {
            mActivity.unregisterReceiver(mUpdateVoiceCountReceiver);
        }
        if (mRefreshReceiver != null && mActivity != null) {
            mActivity.unregisterReceiver(mRefreshReceiver);
        }
        if (mFeedUpdateReceiver != null) {
            mActivity.unregisterReceiver(mFeedUpdateReceiver);
        }
        if (mTalkFeedReceiver != null && mActivity != null) {
            mActivity.unregisterReceiver(mTalkFeedReceiver);
        }
        // The short video and comment count receivers are set to null after unregistering, so a
        // second call skips them.
        if (mVideoDelelteItemtReciver != null) {
            mActivity.unregisterReceiver(mVideoDelelteItemtReciver);
            mVideoDelelteItemtReciver=null;
        }
        if (mChangeCommentCountReceiver != null) {
            mActivity.unregisterReceiver(mChangeCommentCountReceiver);
            mChangeCommentCountReceiver=null;
        }
    }

    /**
     * Receivers are unregistered from mActivity before the superclass teardown runs.
     */
    @Override
    public void onDestroy() {
        unregisterReceivers();
        super.onDestroy();
    }

    private boolean isPlaying = false;

    /**
     * Video playback stops on pause as well as on stop, before the superclass runs.
     */
    @Override
    public void onPause() {
        VideoPlayerController.getInstance().stop();
        VideoKSYPlayer.getInstance(mActivity).destroyVideo();
        super.onPause();
    }
    ////////////////////////////////////////////////////////////////////////////图片优化
    @Override
    public void onChange() {
        // Image mode changes redraw both adapters on the application handler, but only between
        // onStart and onStop.
        if (isForeground) {
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    mNewsFeedAdapter.notifyDataSetChanged();
                    mOtherAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Handles a pick in the type menu.
     */
    @Override
    public void onFeedItemClicked(String type) {
        // bundle is this fragment's own args object, so the new type and model are written into it
        // even when the chosen type equals mType and the method returns early.
        Bundle bundle = args;
        bundle.putString("type", type);
        bundle.putSerializable("model", mModel);
        // Picking the current type changes nothing on screen.
        if (type.equals(mType)) {
            //同类型不跳转
            return;
        }
        // A different type clears the activity's fragments, then pushes ShortVideoFragment,
        // PageContentFragment, or a new instance of this fragment with the same bundle.
        getActivity().clearFragment();
        if("profile_shortvideo".equals(type)){
            getActivity().pushFragment(ShortVideoFragment.class, bundle, null);
        }else if("profile_pages".equals(type)){
            getActivity().pushFragment(PageContentFragment.class, bundle, null);
        }else{
            getActivity().pushFragment(ProfileSubForOtherFragment.class, bundle, null);
        }
    }

    /**
     * PhotoTagUpdater adds the tags to the item with feedId inside mFeedItems. The redraw is
     * posted to the application handler and skipped while mNewsFeedAdapter does not exist.
     */
    @Override
    public void onAddTag(final long feedId, CommentTag... tags) {
        PhotoTagUpdater.addTag(mFeedItems, feedId, tags);
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mNewsFeedAdapter != null) {
                    mNewsFeedAdapter.notifyDataSetChanged();
                    mOtherAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * PhotoTagUpdater removes the tag from mFeedItems. The redraw follows the same steps as
     * onAddTag.
     */
    @Override
    public void onDeleteTag(long tagId) {
        PhotoTagUpdater.deleteTag(mFeedItems, tagId);
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mNewsFeedAdapter != null) {
                    mNewsFeedAdapter.notifyDataSetChanged();
                    mOtherAdapter.notifyDataSetChanged();
                }
            }
        });
    }
	/**
	 * Title bar callback: true shows the filter bar layout, false hides it.
	 */
	@Override
	public void operate(boolean needChangeToProfile) {
		// Visibility is only changed when it differs from the requested state, and nothing happens
		// while the layout is null.
		if (needChangeToProfile) {
            if (mFeedFilterFenLeiLayoutTop != null && mFeedFilterFenLeiLayoutTop.getVisibility() == View.GONE) {
                mFeedFilterFenLeiLayoutTop.setVisibility(View.VISIBLE);
			}
		} else {
            if (mFeedFilterFenLeiLayoutTop != null && mFeedFilterFenLeiLayoutTop.getVisibility() == View.VISIBLE) {
                mFeedFilterFenLeiLayoutTop.setVisibility(View.GONE);
			}
		}
	}
}
