/*
 * Shows one user's or page's profile feed as a paged list, with rows of type filters that switch
 * which feed the list loads. getDatas picks a service call by mType and asks for 40 items a page.
 * Its callbacks parse the JSON into events, drop repeats through feedIdSet, append them to
 * mFeedItems and then call operateView. operateView runs on the application handler and chooses
 * between the data, an empty view, a no-network view or a permission view, and it hands mFeedItems
 * to both list views. Broadcast receivers registered in onCreate and removed in onDestroy patch or
 * remove items when they change elsewhere.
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
import android.widget.ImageView;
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
import com.obvadex.renren.android.live.car.listener.OnGetCarListSimpleListener;
import com.obvadex.renren.android.live.car.model.LiveCarModel;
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
import com.obvadex.renren.android.relation.RelationStatus;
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
 * BackTop refers to returnTop by its name as a string, so renaming that method means changing this
 * annotation too. The class also acts as the pull-down listener of both list views, the title-bar
 * listener, the type-menu listener and the tag and image-mode listener, so all of those callbacks
 * land on this one instance and share its fields.
 */
@BackTop(method = "returnTop")
public class ProfileSubFragment extends MiniPublishFragment implements
        ScrollOverListView.OnPullDownListener, ImageController.ModeAutoChangeListener, ProfileTypeMenu.OnFeedItemClickListener,
        View.OnClickListener, PhotoTagUpdater.onTagUpdateListener, ProfileListView.OnPullDownListener, ProfileListScrollListener.OperateTitleBarListener {
    /**
     * Set to true in onStart and to false in onStop. onChange refreshes the adapters only while it
     * is true.
     */
    private boolean isForeground;
    protected BaseActivity mActivity;
    protected FrameLayout mViewContainer;
    protected ProfileDataHelper mDataHelper;
    private SwingBottomInAnimationAdapter mAnimationAdapter = null;
    protected NewsFeedScrollOverListView mListView;
    protected NewsfeedAdapter mNewsFeedAdapter;
    /**
     * The feed type key. It selects the request in getDatas, the response array key in getJSONKey,
     * the per-type parsing in parseItemsFromJson and the title text. The bundle, the
     * three-argument constructor or a filter tap can replace it.
     */
    protected String mType = "profile_minifeed";
    /**
     * Owner whose feed is loaded. It is compared with Variables.user_id to derive isMe, and
     * Methods.isPage is applied to it to derive isPage.
     */
    protected long mUid = 0;
    protected String mName;
    protected boolean isMassOrg;             //是否是社团
    protected boolean isMyCollection = false;           //是否是收藏页
    protected NewsfeedListViewScrollListener mScrollListener;
    /**
     * True for page ids. Page profiles use mListView rather than the visitor list, and on first
     * load they go straight to getDatas without the user-info request.
     */
    private boolean isPage = false;

    private ProfileTypeMenu mFeedMenu;
    private RelationStatus mRelationStatus;
    private ImageView writeBlogBtn;

    private ProfileFragment mFragment;
    /**
     * The next page to request, starting at 1. onRefresh and a filter switch reset it to 1, and
     * each response callback increments it after it is handled.
     */
    private int mPageNo = 1;

    /**
     * The one list both adapters show through setDatas. The broadcast receivers and the tag
     * callbacks edit it in place and then re-render.
     */
    private ArrayList<NewsfeedEvent> mFeedItems = new ArrayList<NewsfeedEvent>();
    /**
     * Starts as an empty model so the parsers and album checks have fields to read before any
     * response arrives. getBundles may replace it with the serialized model from the launch
     * bundle, which can be null, and infoResponse replaces it with the parsed user info.
     */
    private ProfileModel mModel = new ProfileModel();

    private TextView mCurrentFilter;
    private TextView mCurrentFilterTop;
    private View mBottomLine;
    private View mBottomLineTop;
    private LinearLayout mAlbumLayout;
    private LinearLayout mAlbumLayoutTop;

    /**
     * Seven filter labels inside the list header, with the same seven in the top bar below. Both
     * rows use the same view ids, so the id-keyed maps filled by initFilterSrc serve both rows.
     */
    private TextView mFeedFilterAll;
    private TextView mFeedFilterStatus;
    private TextView mFeedFilterBlog;
    private TextView mFeedFilterPhoto;
    private TextView mFeedFilterShare;
    private TextView mFeedFilterVideo;
    private TextView mFeedFilterLive;
    private TextView mFeedFilterAllTop;
    private TextView mFeedFilterStatusTop;
    private TextView mFeedFilterBlogTop;
    private TextView mFeedFilterPhotoTop;
    private TextView mFeedFilterShareTop;
    private TextView mFeedFilterVideoTop;
    private TextView mFeedFilterLiveTop;
    /**
     * Set through setLahei. While it is true, operateView shows the no-permission view to visitors
     * and both album tabs stay hidden.
     */
    private boolean isLaHei = false;

    private LinearLayout mFeedFilterFenLeiLayout;
    private LinearLayout mFeedFilterFenLeiLayoutTop;

    private HorizontalScrollView mFeedFilterLayout;
    private HorizontalScrollView mFeedFilterLayoutTop;

    protected TextView text1;
    protected TextView text1Top;
    private TextView mFeedFilterText;
    private TextView mFeedFilterTextTop;
    private boolean isSelectLive = false;

    private EmptyErrorView mListEmptyUtil;
    private View mListViewHeader;
    private ProfileRefreshListener mRefreshListener;
    /**
     * While true, the next response clears mFeedItems and feedIdSet before appending, so the list
     * is replaced rather than extended. A filter switch, onRefresh and onEnterAnimationEnd set it
     * to true; only onMore sets it to false. It is read inside the response callbacks and set from
     * UI code.
     */
    private AtomicBoolean isRefreshing = new AtomicBoolean(false);
    private boolean isLoadMore = false;

    private boolean isMe;                       //是否是主页主人的id

    /**
     * Starts at 3. Only minifeed responses overwrite it, from "main_privacy_open". A value of 0
     * makes operateView show the no-permission view to visitors.
     */
    private int main_privacy_open = 3;
    /**
     * Read from the "has_right" bundle key, defaulting to 1. For a visitor on a user profile,
     * getRightView opens the type menu only when this differs from 1.
     */
    private int hasRight = 1;
    /**
     * Ids already shown in mFeedItems. Both parsers check it, so an item that comes back again on
     * a later page is dropped. It is cleared together with mFeedItems on refresh, and the deletion
     * receivers remove ids from it.
     */
    public Set<Long> feedIdSet = new HashSet<Long>();   //feed去重
    /**
     * Used only by the short-video path. It is set to mPageNo - 1 after the increment, which is
     * the number of pages received so far, and is compared with the server's total count.
     */
    private int feedPage = 1;
    /**
     * Filter view id to feed type key. The two maps below hold each filter's normal and selected
     * drawables under the same ids.
     */
    private HashMap<Integer, String> mFeedFilterPageType = new HashMap<Integer, String>();
    private HashMap<Integer, Drawable> mFeedFilterPageDrawable = new HashMap<Integer, Drawable>();
    private HashMap<Integer, Drawable> mFeedFilterPagePressedDrawable = new HashMap<Integer, Drawable>();
    private boolean isPlaying = false;

    /**
     * Last scroll state reported by mListView, or -1 before the first change.
     * getListViewScrollState returns it.
     */
    private int listViewScrollState = -1;

    //  get shortvideo vipLeaverUrl
    private String vipLeverUrl;


    /**
     * False when built through the three-argument constructor. In that case getBundles ignores the
     * args, the list header carries the profile header and filters, and returnTop does nothing.
     */
    private boolean showTitle = true;               //控制fragment的不同入口是否隐藏标题

    /**
     * Jumps mListView back to its first row. It acts only when showTitle is true, so an instance
     * without a title ignores both the back-to-top gesture and the call from switchOnClick.
     * ProguardKeep preserves the name for the BackTop lookup.
     */
    @ProguardKeep
    public void returnTop(){
        if(mListView != null && showTitle){
            mListView.setSelection(0);
        }
    }

    public int getListViewScrollState(){
        return listViewScrollState;
    }

    public void setRefreshListener(ProfileRefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    /**
     * Used when the fragment is started through show. Its fields are then filled from the args in
     * getBundles.
     */
    public ProfileSubFragment() {
        titleBarEnable = false;
    }

    /**
     *
     * @param uid
     * @param showTitle     控制是否显示标题，showTitle为false时，显示主页的view
     * @param type
     */
    public ProfileSubFragment(long uid, boolean showTitle, String type){
        // getBundles returns at once when showTitle is false, so these assignments are the only
        // place the uid, type, isMe and isPage are set for such an instance.
        this.showTitle = showTitle;
        this.mUid = uid;
        this.mType = type;
        this.isMe = Variables.user_id == uid;
        this.isPage = Methods.isPage(mUid);
        showTitleBar(false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden for the whole window while this fragment is shown.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mDataHelper = ProfileDataHelper.getInstance();
        getBundles();
        // Built after getBundles so the menu receives the uid read from the bundle rather than the
        // default 0.
        mFeedMenu = new ProfileTypeMenu(mActivity, mUid);
        mFeedMenu.setFeedItemClickListener(this);


        // The receivers are registered on mActivity, so this must come after mActivity is set
        // above. onDestroy removes them through unregisterReceivers.
        registerReceivers();
    }

    public long getOwnerId() {
        return mUid;
    }

    /**
     * Packs the launch arguments that getBundles reads back. "uid" and "userId" carry the same
     * value, and "model" is the serialized model getBundles casts back to ProfileModel.
     */
    public static void show(Context context, String type, long uid, String uname, int hasRight, boolean isS, ProfileModel pfModel) {
        Bundle uIntent = new Bundle();
        uIntent.putSerializable("model", pfModel);
        uIntent.putString("type", type);
        uIntent.putLong("uid", uid);
        uIntent.putLong("userId", uid);
        uIntent.putBoolean("is_mass_org", isS);
        uIntent.putString("name", uname);
        uIntent.putInt("has_right", hasRight);
        TerminalIAcitvity.show(context, ProfileSubFragment.class, uIntent);
    }

    public void setFragment(ProfileFragment fragment) {
        mFragment = fragment;
    }

    public void setLahei(boolean isLahei) {
        // The header layout exists only after initProfileHeaderStub has run, which happens when
        // there is no title. The flag is stored in isLaHei as well so operateView and the album
        // checks see it either way.
        if(mProfileHeaderLayout!=null) {
            mProfileHeaderLayout.setLaHei(isLahei);
        }
        this.isLaHei = isLahei;
    }

    public void setRelationStatus(RelationStatus status) {
        // operateView only posts its work to the application handler. When this is called on that
        // handler's thread, the new status is stored on the next line before that work reads
        // mRelationStatus.
        operateView();

        mRelationStatus = status;
    }

    private void getBundles() {
        // An instance without a title already got its fields from the three-argument constructor,
        // and its args may not carry these keys.
        if(!showTitle)
            return;
        mType = args.getString("type");
        mUid = args.getLong("uid");
        isPage = Methods.isPage(mUid);
        isMassOrg = args.getBoolean("is_mass_org");
        mName = args.getString("name");
        isMyCollection = args.getBoolean("is_my_collection");
        isMe = Variables.user_id == mUid;
        // The result can be null when the bundle has no model. Most later reads check for null,
        // and parseItemsFromJson recreates an empty model when needed.
        mModel = (ProfileModel) args.getSerializable("model");
        hasRight = args.getInt("has_right", 1);
    }


    private ProfileViewStubUtils mProfileViewStubUtils;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is made non-focusable while its items can take focus, so buttons inside feed
        // rows receive touches without the row stealing focus.
        mViewContainer = (FrameLayout) inflater.inflate(R.layout.vc_0_0_1_profile_sub, container, false);
        mListView = (NewsFeedScrollOverListView) mViewContainer.findViewById(R.id.listview);
        mListView.setOnPullDownListener(this);
        mListView.setItemsCanFocus(true);
        mListView.setFocusable(false);
        mListView.setAddStatesFromChildren(true);
        mListView.setFocusableInTouchMode(false);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setDividerHeight(0);
        mListView.setFooterDividersEnabled(false);
        // Three header setups. Without a title, the full profile header and in-list filters are
        // built, kept hidden until operateView first runs, and pull-to-refresh is off. For a
        // visitor, a mass organisation or a collection page, a page-style header is added to
        // mListView. For the owner's own titled feed, the header is not added to mListView, the
        // top-bar filters are inflated and pull-to-refresh is on.
        if(!showTitle) {
            mListViewHeader = inflater.inflate(R.layout.profile_sub_newsfeed_fragment_header, null);
            mListView.addHeaderView(mListViewHeader);
            initProfileHeaderStub();
            initFeedFilterData();
            initFeedFilterForMe();
            mListViewHeader.setVisibility(View.GONE);
            mListView.setRefreshable(false);
        }else if(!isMe || isMassOrg || isMyCollection) {// 访问别人主页
            mListViewHeader = inflater.inflate(R.layout.profile_sub_newsfeed_fragment_header_for_page, null);
            mListView.addHeaderView(mListViewHeader);
        }else {
            mListViewHeader = inflater.inflate(R.layout.profile_sub_newsfeed_fragment_header, null);
            mListViewHeader.setVisibility(View.GONE);
            initFeedFilterForMe();
            mListView.setRefreshable(true);
        }

        // mScrollListener wraps the adapter. The custom listener below does its own work first and
        // then forwards both scroll events to it.
        mNewsFeedAdapter = new NewsfeedAdapter(mActivity, mListView, this);
        mScrollListener = new NewsfeedListViewScrollListener(mNewsFeedAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Recorded before any other handling so getListViewScrollState reflects the latest
                // state even during the work below.
                listViewScrollState = scrollState;
                // When scrolling stops and the setting allows it, every visible single-image row
                // runs its topic hide animation. Only rows whose tag is a SingleImageViewBinder
                // are touched.
                if(scrollState == SCROLL_STATE_IDLE && SettingManager.getInstance().getIsRenrenIdEndWith01()){
                    for(int i = 0; i < view.getChildCount(); i++) {
                        View child = view.getChildAt(i);
                        if(child != null && child.getTag() instanceof SingleImageViewBinder) {
                            SingleImageViewBinder singleImageViewBinder = (SingleImageViewBinder) child.getTag();
                            if(singleImageViewBinder != null) {
                                singleImageViewBinder.excuteChartTopicHideAnimation();
                            }
                        }
                    }
                }
                // While the user drags or flings, and the binder's static flag is set, each
                // visible single-image row updates its floating topic button.
                if((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) && SingleImageViewBinder.isShowFloatingUseBtnWhenRefresh){
                    for(int i = 0; i < view.getChildCount(); i++) {
                        View child = view.getChildAt(i);
                        if(child != null && child.getTag() instanceof SingleImageViewBinder) {
                            SingleImageViewBinder singleImageViewBinder = (SingleImageViewBinder) child.getTag();
                            if(singleImageViewBinder != null) {
                                singleImageViewBinder.updateChartTopicFloatingUseBtn();
                            }
                        }
                    }
                }

                // Video autoplay runs only at rest or at touch start, only with autoplay enabled
                // in settings and only on Wi-Fi.
                if (((scrollState == SCROLL_STATE_IDLE) || (scrollState == SCROLL_STATE_TOUCH_SCROLL))
                        && SettingManager.getInstance().getPlayVideoAuto() && Methods.checkIsWifi(mActivity)) {
                    for (int i = 0; i < view.getChildCount(); i++) {
                        View v = view.getChildAt(i);
                        if (v != null && v.getTag() instanceof ShortVideoViewBinder) {
                            ShortVideoViewBinder holder = (ShortVideoViewBinder) v.getTag();
                        } else if (v != null && v.getTag() instanceof NewShortVideoViewBinder) {
                            NewShortVideoViewBinder holder = (NewShortVideoViewBinder) v.getTag();
                            // Rows whose top is in the upper 40% of the screen play when at least
                            // half of the row shows; rows lower down need 70%. The height used is
                            // the video layout height plus 170dp. For example, on a 1920px screen
                            // with density 3 and a 500px video, the height is 500 + 510 = 1010. A
                            // row with top 500 (below 768) and bottom 900 gives 900/1010 ≈ 0.89,
                            // so it plays. A row with top 1200 gives (1920 - 1200)/1010 ≈ 0.71,
                            // which is at least 0.7, so it plays as well.
                            if (v.getTop() < (Variables.screenHeightForPortrait * 0.4)) {
                                isPlaying = v.getBottom() / (double) (holder.videoLayout.getHeight() + Methods.computePixelsWithDensity(170)) >= 0.5;
                            } else {
                                isPlaying = (Variables.screenHeightForPortrait - v.getTop()) / (double) (holder.videoLayout.getHeight() + Methods.computePixelsWithDensity(170)) >= 0.7;
                            }
                            // Clicking starts playback only when the play button is still visible.
                            // Any current video is destroyed first so a single video plays, and
                            // the new one is muted.
                            if (isPlaying && holder.playBtn.getVisibility() == View.VISIBLE) {
                                VideoKSYPlayer.getInstance(mActivity).destroyVideo();
                                holder.playBtn.performClick();
                                VideoKSYPlayer.getInstance(mActivity).setVoiceMute();
                            }
                        }
                    }
                }
                mScrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mScrollListener.onScroll(view, firstVisibleItem,
                        visibleItemCount, totalItemCount);
                // For these four feed types, both video players are told the visible range so they
                // can track which rows are on screen.
                if (mType.equals("profile_collection") || mType.equals("profile_share") ||
                        mType.equals("profile_minifeed") || mType.equals("profile_shortvideo")) {
                    // firstVisibleItem counts header rows too, so the header count is passed
                    // alongside the range.
                    int headerSize = mListView.getHeaderViewsCount();
                    VideoPlayerController.getInstance().OnListScroll(firstVisibleItem, visibleItemCount, headerSize);
                    VideoKSYPlayer.getInstance(mActivity).OnListScroll(firstVisibleItem, visibleItemCount, headerSize);
                }
            }
        });

        mListView.setScrollingCacheEnabled(false);
        // Rows moved to the scrap heap release their feed resources through recycleNewsfeedItem.
        // The visitor list uses NewsfeedUtils.recycle instead.
        mListView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                NewsfeedUtils.recycleNewsfeedItem(view);
            }
        });

        // mListView shows the animation wrapper, while data goes into mNewsFeedAdapter through
        // setDatas. The wrapper needs the list view to run its bottom-in animation.
        mAnimationAdapter = new SwingBottomInAnimationAdapter(mNewsFeedAdapter);
        mAnimationAdapter.setAbsListView(mListView);
        mListView.setAdapter((mAnimationAdapter));

        initProgressBar(mViewContainer);
        // This must come after the header branch above, because it reads mListViewHeader and adds
        // it to the second list.
        initListViewForOther();

        return mViewContainer;
    }

    /**
     * Sets up the second list, a ProfileListView with its own adapter over the same mFeedItems. It
     * then chooses which of the two lists is visible, and the empty-state view is bound to that
     * one.
     */
    private void initListViewForOther() {

        mFeedListForOther = (ProfileListView) mViewContainer.findViewById(R.id.profile_feed_list_view);
        mFeedListForOther.setOnPullDownListener(this);
        mFeedListForOther.setItemsCanFocus(true);
        mFeedListForOther.setFadingEdgeLength(0);
        mFeedListForOther.setVerticalFadingEdgeEnabled(false);
        mFeedListForOther.setSelector(R.color.transparent);
        mFeedListForOther.setDivider(null);
        mFeedListForOther.setRefreshable(true);
        mFeedListForOther.setFooterDividersEnabled(false);

        // With an end height of 0 and a maximum of 100dp, a pull down can stretch the header by at
        // most 100dp, and any release counts as done.
        mFeedListForOther.setEndHeight(Methods.computePixelsWithDensity(0));           //不松手的距离
        mFeedListForOther.setMaxHeight(Methods.computePixelsWithDensity(100));         //最大下拉距离
        mFeedListForOther.setHeadContentHeight(1);

        mFeedListForOther.setRecyclerListener(new AbsListView.RecyclerListener() {

            @Override
            public void onMovedToScrapHeap(View view) {
                NewsfeedUtils.recycle(view);
            }
        });

        mFeedListForOther.setShowPullRefreshAnimation(false);
        mFeedListForOther.addHeaderView(mListViewHeader);
        // While the user pulls, the parent's refresh indicator is shown; operateView hides it
        // again when data arrives.
        mFeedListForOther.setUpdateProgress(new ProfileListView.UpdateProgressListener() {

            @Override
            public void updateProgress() {

                if (mRefreshListener != null) {
                    mRefreshListener.showRefreshView(true);
                }
            }
        });
        // The stretch effect applies to the cover image when the header has one, otherwise to the
        // whole header.
        View headerIcon = mListViewHeader.findViewById(R.id.cover_layout);
        if (headerIcon != null) {
            mFeedListForOther.setProfileHeader(headerIcon);
        } else {
            mFeedListForOther.setProfileHeader(mListViewHeader);
        }
        mOtherAdapter = new NewsfeedAdapter(mActivity, mFeedListForOther, this);
        mFeedListForOther.setAdapter(mOtherAdapter);
        ProfileListScrollListener profileScrollListener = new ProfileListScrollListener(mOtherAdapter);
        mFeedListForOther.setOnScrollListener(profileScrollListener);
        // Only a plain user profile seen by a visitor (not the owner, a page, a mass organisation
        // or a collection) uses the ProfileListView. Every other case shows mListView. The
        // empty-state view is attached to whichever list stays visible.
        if (!isMassOrg && !isMe && !isMyCollection && !isPage) {
            mListEmptyUtil = new EmptyErrorView(mActivity, mViewContainer, mFeedListForOther);
            mListView.setVisibility(View.GONE);
            mFeedListForOther.setVisibility(View.VISIBLE);
            if (mFeedFilterFenLeiLayout != null) {
                // The header filter row exists only when there is no title, so the scroll listener
                // gets it only then. The bar listener lets it call operate to show or hide the top
                // filter row.
                profileScrollListener.acView = mFeedFilterFenLeiLayout;
            }
            profileScrollListener.setBarListener(this);
        } else {
            mListEmptyUtil = new EmptyErrorView(mActivity, mViewContainer, mListView);
            mListView.setVisibility(View.VISIBLE);
            mFeedListForOther.setVisibility(View.GONE);
        }

    }

    /**
     * Inflates the top filter bar. A titled instance uses the stub meant for the owner, while an
     * instance without a title uses the other stub.
     */
    private void initFeedFilterForMe() {
        ViewStub stub;
        if(showTitle)
            stub = (ViewStub) mViewContainer.findViewById(R.id.feed_filter_top_for_me);
            else
            stub = (ViewStub) mViewContainer.findViewById(R.id.feed_filter_top);
        // A ViewStub is replaced in the layout once inflated, so a second call finds no stub and
        // stops here.
        if(stub == null)
            return;
        stub.inflate();
        initFeedFilterTopData();
    }

    private ProfileHeaderLayout mProfileHeaderLayout;
    private View mHonerDivider;

    /**
     * Inflates the profile header inside the list header and binds it to mUid. It returns early
     * when the stub is already gone, and the layout object is created once only.
     */
    private void initProfileHeaderStub() {
        ViewStub headerStub = (ViewStub) mListViewHeader.findViewById(R.id.profile_header_layout);
        if (headerStub == null) return;
        headerStub.inflate();
        if (mProfileHeaderLayout == null) {
            mProfileHeaderLayout = new ProfileHeaderLayout(2, mListViewHeader, getActivity(), this);
        }
        mHonerDivider = mListViewHeader.findViewById(R.id.profile_honor_wall_divider);
        mProfileHeaderLayout.setUserId(mUid);
    }

    private boolean isInitFilterSrc = false;

    /**
     * Both initFeedFilterData and initFeedFilterTopData call this, and both run when there is no
     * title, so the flag keeps the maps from being filled twice.
     */
    private void initFilterSrc() {
        if (isInitFilterSrc) {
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
     * Binds the seven top-bar filters to switchOnClick and marks "All" as selected, with the
     * current top filter starting there. The album tab and the filter strip start hidden;
     * showFilterLayout opens the strip.
     */
    private void initFeedFilterTopData() {
        mFeedFilterTextTop = (TextView) mViewContainer.findViewById(R.id.profile_2015_feed_filter_text_top);
        text1Top = (TextView) mViewContainer.findViewById(R.id.profile_2015_header_name_top);
        mAlbumLayoutTop = (LinearLayout) mViewContainer.findViewById(R.id.profile_album_tab_top);
        mAlbumLayoutTop.setVisibility(View.GONE);
        mBottomLineTop = mViewContainer.findViewById(R.id.profile_filter_bottom_line);
        mFeedFilterFenLeiLayoutTop = (LinearLayout) mViewContainer.findViewById(R.id.profile_sub_feed_filter_top_layout);
        mFeedFilterFenLeiLayoutTop.setOnClickListener(this);
        mFeedFilterTextTop.setOnClickListener(this);
        mFeedFilterLayoutTop = (HorizontalScrollView) mFeedFilterFenLeiLayoutTop.findViewById(R.id.profile_feed_filter_layout);
        mFeedFilterLayoutTop.setVisibility(View.GONE);
        mFeedFilterAllTop = (TextView) mFeedFilterLayoutTop.findViewById(R.id.profile_feed_filter_all);
        mFeedFilterStatusTop = (TextView) mFeedFilterLayoutTop.findViewById(R.id.profile_feed_filter_status);
        mFeedFilterBlogTop = (TextView) mFeedFilterLayoutTop.findViewById(R.id.profile_feed_filter_blog);
        mFeedFilterPhotoTop = (TextView) mFeedFilterLayoutTop.findViewById(R.id.profile_feed_filter_photo);
        mFeedFilterShareTop = (TextView) mFeedFilterLayoutTop.findViewById(R.id.profile_feed_filter_share);
        mFeedFilterVideoTop = (TextView) mFeedFilterLayoutTop.findViewById(R.id.profile_feed_filter_short_video);
        mFeedFilterLiveTop = (TextView) mFeedFilterLayoutTop.findViewById(R.id.profile_feed_filter_live_video);

        // 不是本人时隐藏分类
        if(!isMe){
            mFeedFilterFenLeiLayoutTop.setVisibility(View.GONE);
        }

        // Both the album text and the arrow open the album screen for mUid.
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
     * Same set-up as initFeedFilterTopData, but for the filter row inside the list header. "All"
     * starts selected and mCurrentFilter points at it.
     */
    private void initFeedFilterData() {
        mFeedFilterText = (TextView) mListViewHeader.findViewById(R.id.profile_2015_feed_filter_text);
        text1 = (TextView) mListViewHeader.findViewById(R.id.profile_2015_header_name);
        mAlbumLayout = (LinearLayout) mListViewHeader.findViewById(R.id.profile_album_tab);
        mAlbumLayout.setVisibility(View.GONE);
        mFeedFilterText.setOnClickListener(this);
        mFeedFilterFenLeiLayout = (LinearLayout) mListViewHeader.findViewById(R.id.proifle_feed_filter_fenlie_layout);
        mBottomLine = mListViewHeader.findViewById(R.id.profile_filter_bottom_line);
        mFeedFilterLayout = (HorizontalScrollView) mListViewHeader.findViewById(R.id.profile_feed_filter_layout);
        mFeedFilterAll = (TextView) mFeedFilterLayout.findViewById(R.id.profile_feed_filter_all);
        mFeedFilterStatus = (TextView) mFeedFilterLayout.findViewById(R.id.profile_feed_filter_status);
        mFeedFilterBlog = (TextView) mFeedFilterLayout.findViewById(R.id.profile_feed_filter_blog);
        mFeedFilterPhoto = (TextView) mFeedFilterLayout.findViewById(R.id.profile_feed_filter_photo);
        mFeedFilterShare = (TextView) mFeedFilterLayout.findViewById(R.id.profile_feed_filter_share);
        mFeedFilterVideo = (TextView) mFeedFilterLayout.findViewById(R.id.profile_feed_filter_short_video);
        mFeedFilterLive = (TextView) mFeedFilterLayout.findViewById(R.id.profile_feed_filter_live_video);

        mAlbumLayout.findViewById(R.id.profile_album_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ProfileAlbumFragmentV2.show(getActivity(), mUid);
            }
        });
        mAlbumLayout.findViewById(R.id.profile_to_album_fragment).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ProfileAlbumFragmentV2.show(getActivity(), mUid);
            }
        });

        mFeedFilterAll.setTextColor(getResources().getColor(R.color.blue_light));
        mFeedFilterAll.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.profile_all_feed_selector), null, null, null);
        mCurrentFilter = mFeedFilterAll;
        mFeedFilterAll.setOnClickListener(switchOnClick);
        mFeedFilterStatus.setOnClickListener(switchOnClick);
        mFeedFilterBlog.setOnClickListener(switchOnClick);
        mFeedFilterShare.setOnClickListener(switchOnClick);
        mFeedFilterVideo.setOnClickListener(switchOnClick);
        mFeedFilterLive.setOnClickListener(switchOnClick);
        mFeedFilterPhoto.setOnClickListener(switchOnClick);
        initFilterSrc();
    }

    /**
     * Handles a tap on any filter in either row. The view id is looked up in mFeedFilterPageType
     * to get the feed type. Tapping the type already shown only collapses the open strips. Any
     * other type restyles the old and new filters, resets paging and the dedup set, reloads the
     * feed and scrolls back to the top.
     */
    private View.OnClickListener switchOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            String type = mFeedFilterPageType.get(id);
            // The type of the current feed means nothing needs to reload. The header strip is
            // collapsed only for a visitor, because the owner never opens it through
            // showFilterLayout.
            if (type.equals(mType)) {
                if (!isMe && mFeedFilterLayout != null) {
                    mFeedFilterLayout.setVisibility(View.GONE);
                }
                if (mFeedFilterLayoutTop != null) {
                    mFeedFilterLayoutTop.setVisibility(View.GONE);
                }
                return;

            }

            // The previous top filter goes back to the normal colour and icon before
            // mCurrentFilterTop moves to the tapped view.
            if (mCurrentFilterTop != null) {
                mCurrentFilterTop.setTextColor(getResources().getColor(R.color.feed_to_talk_dialog_content));
                mCurrentFilterTop.setCompoundDrawablesWithIntrinsicBounds(mFeedFilterPageDrawable.get(mCurrentFilterTop.getId()), null, null, null);
                mCurrentFilterTop = (TextView) v;
            }
            if (text1Top != null) {
                text1Top.setText(((TextView) v).getText());
                // mCurrentFilterTop has just become the tapped view, so this picks the tapped
                // filter's selected icon for the top label.
                text1Top.setCompoundDrawablesWithIntrinsicBounds(mFeedFilterPagePressedDrawable.get(mCurrentFilterTop.getId()), null, null, null);
            }
            TextView clickedFilter = (TextView) v;
            clickedFilter.setTextColor(getResources().getColor(R.color.blue_light));
            clickedFilter.setCompoundDrawablesWithIntrinsicBounds(mFeedFilterPagePressedDrawable.get(id), null, null, null);
            if (mCurrentFilterTop != null) {
                showAlbumLayoutTop(mCurrentFilterTop.getText().toString());
            }
            // Order matters here. The new type, page 1 and isRefreshing must be set before
            // getDatas, so the request asks for the first page of the new type and the response
            // replaces the list instead of appending.
            mType = type;
            mPageNo = 1;
            isRefreshing.set(true);

            mFeedItems.clear();
            feedIdSet.clear();
            getDatas();
            returnTop();
            // Only a visitor's header row is restyled and collapsed. The owner's selection lives
            // in the top row alone.
            if (!isMe) {

                if (mCurrentFilter != null) {
                    mCurrentFilter.setTextColor(getResources().getColor(R.color.feed_to_talk_dialog_content));
                    mCurrentFilter.setCompoundDrawablesWithIntrinsicBounds(mFeedFilterPageDrawable.get(mCurrentFilter.getId()), null, null, null);
                    mCurrentFilter = (TextView) v;
                }
                if (text1 != null) {
                    text1.setText(((TextView) v).getText());
                    text1.setCompoundDrawablesWithIntrinsicBounds(mFeedFilterPagePressedDrawable.get(mCurrentFilter.getId()), null, null, null);
                }
                if (mCurrentFilter != null) {
                    showAlbumLayout(mCurrentFilter.getText().toString());
                }
                if (mFeedFilterLayout != null) {
                    mFeedFilterLayout.setVisibility(View.GONE);
                }
                if (mFeedFilterText != null) {
                    mFeedFilterText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.newsfeed_sort_arrow_down), null);
                }

            }
            if (mFeedFilterLayoutTop != null) {
                mFeedFilterLayoutTop.setVisibility(View.GONE);
            }
            if (mFeedFilterTextTop != null) {
                mFeedFilterTextTop.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.newsfeed_sort_arrow_down), null);
            }
        }
    };

    /**
     * Reused by isFilterShown to receive the header's window coordinates without allocating on
     * each call.
     */
    int[] location = new int[2];

    /**
     * The three filter-label ids toggle the filter strips. The fans and follow count views log an
     * event and push PageContentFragment with the model's uid and count, and the "isformFans" or
     * "isFromProfileFlow" flag picks which list it shows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.profile_sub_feed_filter_top_layout:
            case R.id.profile_2015_feed_filter_text:
            case R.id.profile_2015_feed_filter_text_top:
                showFilterLayout();
                break;
            case R.id.profile_2015_coincide_layout_fans_num:
            case R.id.profile_2015_coincide_layout_fans_num_layout:
                OpLog.For("Db").lp("Db").submit();
                Bundle bundle = new Bundle();
                bundle.putLong("userId", mModel.uid);
                bundle.putBoolean("isformFans", true);
                bundle.putInt("mFansCount", mModel.mFansCount);
                mActivity.pushFragment(PageContentFragment.class, bundle, null);
                break;
            case R.id.profile_2015_coincide_layout_focus_num:
            case R.id.profile_2015_coincide_layout_focus_num_layout:
                OpLog.For("Db").lp("Cb").submit();
                bundle = new Bundle();
                bundle.putInt("from", 1);
                bundle.putLong("userId", mModel.uid);
                bundle.putInt("mFansCount", mModel.mFlowCount);
                bundle.putBoolean("isFromProfileFlow", true);
                mActivity.pushFragment(PageContentFragment.class, bundle, null);
                break;
        }


    }

    /**
     * Toggles the top strip and swaps its arrow between down and up. For a visitor it then toggles
     * the header strip as well, and opening it also sets the top arrow to up.
     */
    private void showFilterLayout() {
        if(mFeedFilterLayoutTop != null) {
            if (mFeedFilterLayoutTop.getVisibility() == View.VISIBLE) {
                mFeedFilterLayoutTop.setVisibility(View.GONE);
                mFeedFilterTextTop.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.newsfeed_sort_arrow_down), null);
            } else {
                mFeedFilterLayoutTop.setVisibility(View.VISIBLE);
                mBottomLineTop.setVisibility(View.VISIBLE);
                mFeedFilterTextTop.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.newsfeed_sort_arrow_up), null);
            }
        }
        if(isMe)
                return;
        if (mFeedFilterLayout != null) {
            if (mFeedFilterLayout.getVisibility() == View.VISIBLE) {
                mFeedFilterLayout.setVisibility(View.GONE);
                mFeedFilterText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.newsfeed_sort_arrow_down), null);
            } else {
                mFeedFilterLayout.setVisibility(View.VISIBLE);
                mBottomLine.setVisibility(View.VISIBLE);
                mFeedFilterText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.newsfeed_sort_arrow_up), null);
                if (mFeedFilterTextTop != null) {
                    mFeedFilterTextTop.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.newsfeed_sort_arrow_up), null);
                }
            }
        }
    }

    /**
     * Shows the header album tab only for a visitor viewing the photo filter, whose label must
     * equal the literal "照片". It stays hidden when privacy is not open without mutual follow, when
     * user_status is 6 or 7, or when isLaHei is set.
     */
    private void showAlbumLayout(String type) {
        if(isMe)
            return;
        if (!type.equals("照片") || TextUtils.isEmpty(type)) {
            mAlbumLayout.setVisibility(View.GONE);
            return;
        }
        // The privacy check is skipped on mutual follow, so a double-watch relation sees the album
        // tab even when hasSetPrivacyOpen is false.
        if (mModel != null && !mModel.hasSetPrivacyOpen && mRelationStatus != RelationStatus.DOUBLE_WATCH) {
            mAlbumLayout.setVisibility(View.GONE);
            return;
        }
        if ((mModel != null && (mModel.user_status == 7 || mModel.user_status == 6)) || isLaHei) {
            mAlbumLayout.setVisibility(View.GONE);
            return;
        }
        mAlbumLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same rules as showAlbumLayout, except the owner is not turned away up front. Only the
     * privacy check is limited to visitors, so the owner still sees the top album tab on the photo
     * filter.
     */
    private void showAlbumLayoutTop(String type) {
        if (!type.equals("照片") || TextUtils.isEmpty(type)) {
            mAlbumLayoutTop.setVisibility(View.GONE);
            return;
        }
        if (!isMe && mModel != null && !mModel.hasSetPrivacyOpen && mRelationStatus != RelationStatus.DOUBLE_WATCH) {
            mAlbumLayoutTop.setVisibility(View.GONE);
            return;
        }
        if ((mModel != null && (mModel.user_status == 7 || mModel.user_status == 6)) || isLaHei) {
            mAlbumLayoutTop.setVisibility(View.GONE);
            return;
        }
        mAlbumLayoutTop.setVisibility(View.VISIBLE);
    }

    /**
     * Sends one request for page mPageNo of the current type, 40 items a page. Every branch except
     * short video reports to mFeedResponse; short video has its own callback. Collections and
     * shares use the same call and differ only in the flag, 1 or 0.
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
            // The comma-separated list of feed type codes is sent as it is.
            ServiceProvider.getFeedList("102,103,104,107,110,502,601,701,709,1011,2003,2004,2005,2006,2008,2009,2012,2013,2015,2032,2035,2036,2038,8201,6002,4001,4002,4003,4004,4005,2055,2056,2057,2058,2060,2061,2062,2063,150,1411", mPageNo,
                    40, mUid, false, mFeedResponse, false, false, true, true, null, 0, true);
        } else if (mType.equals("profile_photo")) {
            ServiceProvider.getFeedPhotos(mUid, mPageNo, mFeedResponse, 40);
        } else if (mType.equals("profile_shortvideo")) {
            getShortVideoList();
        } else if (mType.equals("profile_livevideo")) {
            ServiceProvider.getLiveRooms(mUid, mPageNo, 40, mFeedResponse);
        }
    }

    /**
     * True when the header's top edge is at or below 84dp plus the status bar. For example, at
     * density 2 with a 50px status bar the limit is 168 + 50 = 218, so a header at y = 300 returns
     * true and one scrolled to y = 100 returns false.
     */
    public boolean isFilterShown() {
        mListViewHeader.getLocationInWindow(location);
        return location[1] >= (Methods.computePixelsWithDensity(84) + Variables.statusBarHeight) ? true : false;
    }

    /**
     * Turns the short-video array into feed items and fills them with the owner's head, star, vip
     * and anchor data from mModel. Ids already in feedIdSet are skipped and new ids are added, so
     * a video repeated across pages appears once. A null or empty array gives an empty list.
     */
    private List<NewsfeedItem> parseNewsfeedItems(final JsonArray videoList) {
        List<NewsfeedItem> newsfeedItems = new ArrayList<NewsfeedItem>();
        if (videoList != null && videoList.size() > 0) {

            // The JsonArray is copied into a plain JsonObject array so it can be walked with a
            // for-each loop.
            JsonObject[] videoArray = new JsonObject[videoList.size()];
            videoList.copyInto(videoArray);
            for (JsonObject videoObject : videoArray) {
                NewsfeedItem item = NewsfeedFactory.getVideoListItem(videoObject);
                if (mModel != null && item != null) {
                    item.setHeadUrl(mModel.headUrl);
                    item.setStar(mModel.hasHotIdentification);
                    item.setVip_icon_url(vipLeverUrl);
                    item.setVipHeadIconUrl(mModel.head_decoration);
                    item.setAnchor(mModel.is_zhibo_icon_flag);
                }
                if (item != null) {
                    if (!feedIdSet.contains(item.getId())) {
                        feedIdSet.add(item.getId());
                        newsfeedItems.add(item);
                    }
                }
            }
        }

        return newsfeedItems;
    }

    /**
     * Loads one page of short videos. Its callback, unlike mFeedResponse, appends to mFeedItems
     * directly and works out paging from the server's total "count" instead of the page size.
     */
    private void getShortVideoList() {
        INetResponse newsfeedResponse = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                // The do/while(false) lets each failure break out early while still reaching
                // operateView below, so the spinner and refresh state end on every path.
                do {
                    if (response == null) {
                        break;
                    }
                    if (response instanceof JsonObject) {
                        JsonObject object = (JsonObject) response;
                        if (Methods.noError(req, object, false)) {
                            if (object == null) {
                                break;
                            }
                            // A refresh drops the old items and ids before parsing, so the first
                            // page's videos are not taken as repeats.
                            if (isRefreshing.get()) {
                                mFeedItems.clear();
                                feedIdSet.clear();
                            }
                            JsonArray videoList = object.getJsonArray("shortvideo_list");
                            List<NewsfeedItem> newsfeedItems = parseNewsfeedItems(videoList);
                            ArrayList<NewsfeedEvent> statusEvents = new ArrayList<NewsfeedEvent>();
                            if (newsfeedItems != null && newsfeedItems.size() > 0) {
                                for (NewsfeedItem shortVideoItem : newsfeedItems) {
                                    if (mModel != null) {
                                        // A video counts as the viewer's own when the model's uid
                                        // matches the logged-in user; without a model, mUid is
                                        // compared instead.
                                        shortVideoItem.setSelf(mModel.uid == Variables.user_id);
                                    } else {
                                        shortVideoItem.setSelf(mUid == Variables.user_id);
                                    }

                                    shortVideoItem.setProfile(true);
                                    NewsfeedEvent item = NewsfeedEventWrapper.getInstance().parseNewsfeedItem(shortVideoItem, ProfileSubFragment.this);
                                    if (item != null) {
                                        statusEvents.add(item);
                                    }
                                }

                            }
                            // feedPage becomes the number of pages received. For example, after
                            // the first response mPageNo goes from 1 to 2 and feedPage is 1.
                            mPageNo++;
                            feedPage = mPageNo - 1;
                            mFeedItems.addAll(statusEvents);

                            boolean hasMore = false;
                            // More pages exist while the total count is above the pages received
                            // times 40. With a count of 100, pages 1 and 2 give 100 > 40 and 100 >
                            // 80, so paging continues, while after page 3 100 > 120 is false and
                            // paging stops.
                            if (object.getNum("count") > feedPage * 40) {
                                hasMore = true;
                            }
                            // A refresh that returns no new events ends paging regardless of the
                            // count.
                            if ((statusEvents == null || statusEvents.size() == 0) && isRefreshing.get()) {
                                hasMore = false;
                            }

                            showAddMore(hasMore);
                            if (!hasMore) {
                                // The no-more footer is set on the application handler because
                                // this callback edits the view.
                                RenrenApplication.getApplicationHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListView.setShowFooterNoMoreComments();
                                    }
                                });

                            }
                        }
                    }
                } while (false);
                operateView();

            }

        };
        ServiceProvider.getShortVideos(mUid, newsfeedResponse, mPageNo, 40);
    }

    /**
     * Callback for every feed type except short video. On an error it skips straight to
     * operateView. Otherwise it parses the array named by getJSONKey, posts the paging update and
     * the append to the application handler, and then calls operateView.
     */
    INetResponse mFeedResponse = new INetResponse() {

        @Override
        public void response(INetRequest req, JsonValue response) {

            final JsonObject json = (JsonObject) response;
            do {
                if (!Methods.noError(req, json, false)) {
                    break;
                }

                // The array key depends on mType at the moment the response arrives, so a filter
                // switch must set mType before getDatas runs.
                final JsonArray feedList = json.getJsonArray(getJSONKey(mType));
                if (isRefreshing.get()) {
                    mFeedItems.clear();
                    feedIdSet.clear();
                }

                // The head frame url is optional in the response; without it an empty value is
                // passed on, and parseItemsFromJson applies it only to blog items unconditionally
                // and to live items when non-empty.
                String headFrameUrl = json.containsKey("headFrameUrl") ? json.getString("headFrameUrl") : "";
                final ArrayList<NewsfeedEvent> items = parseItemsFromJson(feedList, headFrameUrl);
                // This Runnable is posted before operateView posts its own, and a handler runs
                // posts in order, so mFeedItems already holds the new page when setDatas hands it
                // to the adapters.
                RenrenApplication.getApplicationHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        mPageNo++;
                        //加载更多
                        boolean hasMore = false;
                        // Minifeed and gossip rely on the server's has_more flag. Other types
                        // assume more pages only while a page fills all 40 slots, counted after
                        // duplicates are dropped, so 38 kept items out of a full 40 end paging.
                        if (mType.equals("profile_minifeed") || mType.equals("profile_gossip")) {
                            hasMore = json.getNum("has_more") == 1;
                        } else {
                            //每页40个，不够40个时停止分页
                            hasMore = (items.size() >= 40);
                        }
                        // main_privacy_open is refreshed only from minifeed responses; other types
                        // keep the last value, which starts at 3.
                        if (mType.equals("profile_minifeed")) {
                            main_privacy_open = (int) json.getNum("main_privacy_open");
                        }

                        showAddMore(hasMore);
                        if (!hasMore && mListView != null) {
                            mListView.setShowFooterNoMoreComments();
                        }

                        mFeedItems.addAll(items);
                    }
                });
            } while (false);
            operateView();
        }
    };

    /**
     * Runs the whole render step on the application handler. It ends the refresh and load-more
     * states on both lists and hides the spinner. It then shows the no-network view, the closed or
     * permission messages for visitors, or the data through setDatas, and finally refreshes both
     * adapters. It returns early when the view has not been created yet.
     */
    private void operateView() {
        if (mListView == null)
            return;
        RenrenApplication.getApplicationHandler().post(new Runnable() {

            @Override
            public void run() {
                if (mRefreshListener != null) {
                    mRefreshListener.showRefreshView(false);
                }
                dismissProgressBar();
                // Marks that at least one load has finished, whether or not it produced items.
                hasData = true;
                mListView.refreshComplete();
                mListView.notifyLoadMoreComplete();
                mFeedListForOther.refreshComplete();
                mFeedListForOther.notifyLoadMoreComplete();

                mListViewHeader.getHeight();
                // The header starts hidden when there is no title and stays so until the first
                // load finishes.
                mListViewHeader.setVisibility(View.VISIBLE);
                if (mFragment != null) {
                    mFragment.showTalkLayout(true);
                }
                // Without a network, both footers are hidden and the no-network view is shown. The
                // adapters are refreshed and the method returns before any data or permission
                // checks.
                if (!Methods.checkNet(getActivity(), false)) {
                    mListView.setHideFooter();
                    mFeedListForOther.setHideFooter();
                    showAddMore(false);
                    mListEmptyUtil.show(R.drawable.common_ic_wuwangluo,
                            R.string.common_no_network);
                    if (mNewsFeedAdapter != null) {
                        mNewsFeedAdapter.notifyDataSetChanged();
                    }
                    if (mOtherAdapter != null) {
                        mOtherAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                // Pages, collections, mass organisations and the owner skip the visitor checks and
                // always show their data.
                if (isPage || isMyCollection || isMassOrg || isMe) {
                    mListViewHeader.setPadding(0, 0, 0, 0);
                    setDatas();
                } else {
                    // Visitor checks, in order: user_status 6 shows the profile_closure message, 7
                    // shows profile_log_off, closed privacy without mutual follow or
                    // main_privacy_open of 0 or isLaHei show no-permission. Only when none of
                    // these apply is the data shown.
                    if (mModel != null && mModel.user_status == 6) {
                        showAddMore(false);
                        mListEmptyUtil.show(R.drawable.common_ic_yizhuxiao,
                                R.string.profile_closure);
                        mListEmptyUtil.show(R.drawable.common_ic_yizhuxiao,
                                R.string.profile_closure);
                    } else if (mModel != null && mModel.user_status == 7) {
                        mListEmptyUtil.show(R.drawable.common_ic_yizhuxiao,
                                R.string.profile_log_off);
                        showAddMore(false);
                    } else if (mModel != null
                            && !mModel.hasSetPrivacyOpen
                            && mRelationStatus != RelationStatus.DOUBLE_WATCH) {
                        mListEmptyUtil.show(R.drawable.common_ic_wuquanxian,
                                R.string.profile_no_permission);
                        showAddMore(false);
                    } else if (main_privacy_open == 0 || isLaHei) {
                        mListEmptyUtil.show(R.drawable.common_ic_wuquanxian,
                                R.string.profile_no_permission);
                        showAddMore(false);
                    } else {
                        setDatas();
                    }
                }
                // The header is told the relation status on every render, so a status set through
                // setRelationStatus reaches it here.
                if (mProfileHeaderLayout != null) {
                    mProfileHeaderLayout.setRelationStatus(mRelationStatus);
                }

                if (mNewsFeedAdapter != null) {
                    mNewsFeedAdapter.notifyDataSetChanged();
                }
                if (mOtherAdapter != null) {
                    mOtherAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Gives mFeedItems to both adapters. An empty list shows the owner's or the general no-content
     * view and hides the load-more footer, and a non-empty list hides the empty view. Both
     * adapters receive the same list, so edits made by the receivers show in whichever list is
     * visible.
     */
    private void setDatas() {
        if (mNewsFeedAdapter != null) {
            mNewsFeedAdapter.setDataAndNotify(mFeedItems);
            mOtherAdapter.setDataAndNotify(mFeedItems);
            if (mFeedItems.size() == 0 && isMe) {
                mListEmptyUtil.show(R.drawable.common_ic_wu_content, R.string.no_content_myself);
                showAddMore(false);
            } else if (mFeedItems.size() == 0) {
                mListEmptyUtil.show(R.drawable.common_ic_wu_content,
                        R.string.no_content);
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
     * Returns the model's hash code, or -1 when there is no model.
     */
    public int getModel() {
        if (mModel == null) {
            return -1;
        } else
            return mModel.hashCode();
    }

    @Override
    public void onStop() {
        super.onStop();
        Methods.stopSoundPlayer();
        isForeground = false;
        // Removed here and added back in onStart, so image-mode changes reach this fragment only
        // while it is started. The current image mode is saved at the same time.
        ImageController.getInstance().removeModeAutoChangeListener(this);
        SettingManager.getInstance().writeLastImageMode(
                ImageController.getInstance().getImageMode());
        if (mFeedMenu != null) {
            mFeedMenu.dismissMenus();
        }
        // Video playback stops once the fragment is no longer visible.
        VideoPlayerController.getInstance().stop();
        VideoKSYPlayer.getInstance(mActivity).destroyVideo();
    }

    @Override
    public void onStart() {
        super.onStart();
        isForeground = true;
        ImageController.getInstance().setModeAutoChangeListener(this);
        SettingManager.getInstance().getLastImageMode();
    }

    /**
     * First load, after the entry animation. Pages, collections and mass organisations load the
     * feed straight away. Everyone else first requests user info, and infoResponse calls getDatas
     * once the model is parsed.
     */
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        isRefreshing.set(true);
        showProgressBar();
        if(isPage || isMyCollection || isMassOrg) {
            getDatas();
        } else {
            getInfoData();
        }
    }

    /**
     * Handles the user-info batch. On success it parses the info into mModel. For visitors whose
     * header exists, it also loads the honour list and car list and re-binds the header, and it
     * then starts the feed load. On failure it renders straight away and hides the header views.
     */
    private INetResponse infoResponse = new INetResponse() {

        @Override
        public void response(INetRequest req, JsonValue response) {
            JsonObject json = (JsonObject) response;
            if (Methods.noError(req, json, false)) {
                mModel = mDataHelper.parseUserInfo(json, mModel);
                if(!isMe && !isMyCollection && !isMassOrg && mProfileHeaderLayout != null) {
                    // The stub helper is created once and then reused on later refreshes. Only its
                    // divider callbacks are replaced.
                    if(mProfileViewStubUtils == null)
                        mProfileViewStubUtils = new ProfileViewStubUtils(getActivity(), mListViewHeader, mModel.uid);
                    mProfileViewStubUtils.setUpdateDivider(new ProfileViewStubUtils.UpdateDivider() {
                        @Override
                        public void showDivider(int showDivider) {
                            if(mHonerDivider != null)
                                mHonerDivider.setVisibility(showDivider);
                        }

                        @Override
                        public void showFeedDivider(int showFeedDivider) {
                            if(mProfileHeaderLayout != null)
                                mProfileHeaderLayout.showFeedDivider(showFeedDivider);
                        }
                    });
                    mProfileViewStubUtils.getHonorList();
                    new LiveCarModel().getCarListSimple(false, mUid, false, onGetCarListSimpleListener);
                    // The header is bound on the application handler because this callback may not
                    // run on that thread.
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mProfileHeaderLayout.setProfileModel(mModel);
                        }
                    });
                }
                // The feed request starts only after the model is parsed, so the parsers can copy
                // the owner's name, uid and icons into each item.
                getDatas();
            } else {
                // On failure no feed request is made, so operateView is called here to end the
                // spinner and refresh state.
                operateView();

                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mProfileHeaderLayout != null) {
                            mProfileHeaderLayout.hideViews(View.GONE);
                        }
                    }
                });

            }
        }

    };

    public boolean hasData = false;
    /**
     * A successful car list is stored in the model and the header is re-bound on the UI thread.
     * Errors are ignored and leave the header as it was.
     */
    private OnGetCarListSimpleListener onGetCarListSimpleListener = new OnGetCarListSimpleListener() {
        @Override
        public void onSuccess(final List<String> carUrlList) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mModel.carList = carUrlList;
                    mProfileHeaderLayout.setProfileModel(mModel);
                }
            });
        }

        @Override
        public void onError(JsonObject jsonObject) {

        }
    };
    /**
     * Privacy callback from the same batch. A "has_right" of 99 marks privacy as open for the
     * model and the parent fragment, and the response's user_id replaces the model uid and is
     * passed to the header.
     */
    private INetResponse basicPrivacyResponse = new INetResponse() {

        @Override
        public void response(INetRequest req, JsonValue response) {
            if (response instanceof JsonObject) {
                JsonObject json = (JsonObject) response;
                if (Methods.noError(req, json, false)) {
                    if (mModel != null) {
                        mModel.hasSetPrivacyOpen = (json.getNum("has_right") == 99);
                        mModel.uid = json.getNum("user_id");
                    }
                    if (mFragment != null) {
                        mFragment.setMainPrivacy((json.getNum("has_right") == 99));
                    }
                    if (mProfileHeaderLayout != null) {
                        mProfileHeaderLayout.setUid(json.getNum("user_id"));
                    }
                }
            }
        }

    };

    /**
     * Pull-to-refresh. It resets to page 1 and marks refreshing so the response replaces the list.
     * The owner, collections and mass organisations reload the feed directly; anyone else shows
     * the parent's refresh indicator and re-requests the user info first.
     */
    @Override
    public void onRefresh() {
        Log.d("wxn", " on refresh ");
        isRefreshing.set(true);
        isLoadMore = false;
        mPageNo = 1;
        if(isMe || isMyCollection || isMassOrg) {
            getDatas();
        } else {
            if (mRefreshListener != null) {
                mRefreshListener.showRefreshView(true);
            }
            getInfoData();
        }
    }

    /**
     * Sends the user-info batch with infoResponse and basicPrivacyResponse. The data helper is
     * fetched again in case onCreate has not set it.
     */
    private void getInfoData() {
        if (mDataHelper == null)
            mDataHelper = ProfileDataHelper.getInstance();
        mDataHelper.batchRunForNewProfile2015(mUid, infoResponse, null, basicPrivacyResponse, null);
    }

    /**
     * Loading more clears isRefreshing so the response appends to mFeedItems. mPageNo already
     * points at the next page after the last response.
     */
    @Override
    public void onMore() {
        Log.d("wxn", " on more ");
        isRefreshing.set(false);
        isLoadMore = true;
        getDatas();
    }

    /**
     * Shows or hides the load-more footer on both lists, posted to the application handler. It
     * does nothing if mListView was never created.
     */
    private void showAddMore(final boolean showFooter) {

        RenrenApplication.getApplicationHandler().post(new Runnable() {

            @Override
            public void run() {
                if (mListView == null)
                    return;
                if (showFooter) {
                    mListView.setShowFooter();
                    mFeedListForOther.setShowFooter();
                } else {
                    mListView.setHideFooter();
                    mFeedListForOther.setHideFooter();
                }
            }
        });
    }

    /**
     * Builds the title as a name part, the literal "的" and a type word. The owner gets the first
     * literal, and a visitor gets a gender-based literal when the args hold a model, otherwise
     * "TA". A page id replaces the name, with a different literal for mass organisations. The
     * owner's own feed, outside organisations and collections, finally gets a fixed title instead.
     */
    @Override
    public View getMiddleView(Context context, ViewGroup parent) {
        TextView textView = (TextView) super.getMiddleView(context, parent);
        // The title may use the screen width less 90dp. For example, a 1080px screen at density 3
        // gives 1080 - 270 = 810px.
        final int MAX_TITLE_WIDTH = getResources().getDisplayMetrics().widthPixels
                - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
        String name = "";
        if (isMe) {
            name = "我";
        } else if (args != null) {
            ProfileModel model = (ProfileModel) args.getSerializable("model");
            if (model != null) {
                name = model.gender == 0 ? "她" : "他";
            } else
                name = "TA";
        } else
            name = "TA";
        if (Methods.isPage(mUid)) {
            name = "主页";
            if (isMassOrg) {
                name = "社团";
            }
        }
        String type = "";
        if (mType.equals("profile_status")) {
            type = "状态";
        } else if (mType.equals("profile_blog")) {
            type = "日志";
        } else if (mType.equals("profile_collection")) {
            type = "收藏";
        } else if (mType.equals("profile_share")) {
            type = "分享";
        } else if (mType.endsWith("profile_gossip")) {
            type = "留言";
        } else if (mType.endsWith("profile_minifeed")) {
            type = "新鲜事";
        }
        textView.setText(getEllipsizeStr(textView, name, type, MAX_TITLE_WIDTH));
        if (isMe && !isMassOrg && !isMyCollection) {
            textView.setText("我的动态");
        }

        return textView;
    }


    /**
     * Builds the right-hand button that opens the type menu. The owner and collection pages get no
     * button.
     */
    @Override
    public View getRightView(Context context, ViewGroup parent) {
        if (isMe || isMyCollection) {
            return null;
        }
        writeBlogBtn = TitleBarUtils.getRightImageView(context);


        writeBlogBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu opens when hasRight is not 1, for the owner, or for pages. Otherwise a
                // toast reports that the owner has set permissions.
                if (hasRight != 1 || isMe || Methods.isPage(mUid)) {
                    mFeedMenu.showMenus(writeBlogBtn);
                } else {
                    Methods.showToast(
                            "对不起主人设置了权限", false);
                }
            }
        });

        registerTitleBarView(writeBlogBtn, R.drawable.poup_filter_selector, R.drawable.poup_filter_selector_nodefault);
        return writeBlogBtn;
    }

    /**
     * Cuts the name so that it and the text after it fit. Five text-size widths are kept back for
     * the suffix. For example, with 810px available and a 48px text size the name gets 810 - 240 =
     * 570px and is ended with an ellipsis beyond that.
     */
    private String getEllipsizeStr(TextView textView, String name, String type, int max_width) {
        TextPaint textPaint = textView.getPaint();
        name = TextUtils.ellipsize(name, textPaint, max_width - textPaint.getTextSize() * 5, TextUtils.TruncateAt.END) + "";
        return name + "的" + type;
    }

    /**
     * The response array key for each feed type. Share and collection share one key, as do
     * minifeed, photo and short video. Any other type gets an empty key.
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
        return "";
    }

    /**
     * Turns one page of the response array into feed events for the current mType. Each type uses
     * its own NewsfeedFactory parser and sets the profile, self, identity and owner fields from
     * mModel. The common decoration and like-owner fix are then applied to every type except
     * gossip. Items with type 0 are dropped, and events whose id is already in feedIdSet are
     * skipped so each feed shows once. A null or empty array gives an empty list.
     */
    protected ArrayList<NewsfeedEvent> parseItemsFromJson(final JsonArray feedList, final String headFrameUrl) {
        // Recreated here because getBundles can leave mModel null, and every branch below reads
        // its fields.
        if (mModel == null) {
            mModel = new ProfileModel();
        }
        ArrayList<NewsfeedEvent> items = new ArrayList<NewsfeedEvent>();
        if (feedList == null)
            return items;
        final int length = feedList.size();
        if (length == 0)
            return items;
        for (int i = 0; i < length; i++) {

            JsonObject json = (JsonObject) feedList.get(i);
            NewsfeedItem item = null;
            if ("profile_blog".equals(mType)) {
                item = NewsfeedFactory.parseBlog(json, mUid);
                item.setIsMyCollection(false);
                item.setIs_minifeed(false);
                item.setProfile(true);
                item.setSelf(isMe);
                item.setIdentity(mModel.identity);
                item.setActorId(mModel.uid);
                item.setActorName(json.getString("user_name"));
                item.setAnchor(mModel.is_zhibo_icon_flag);
                item.setActorName(mModel.user_name);
                item.setProfileModel_Uid(mModel.uid);
                item.setHeadFrameUrl(headFrameUrl);
            } else if ("profile_gossip".equals(mType)) {
                item = NewsfeedFactory.parseGossip(json);
                item.setIsMyCollection(false);
                item.setIs_minifeed(false);
                item.setProfile(true);
                item.setSelf(isMe);
                item.setIdentity(mModel.identity);
                item.setAnchor(mModel.is_zhibo_icon_flag);
                item.setProfileModel_Uid((int) mModel.uid);
                item.setTypeUserOrPage(mModel.type);
            } else if ("profile_share".equals(mType)) {
                // Share and collection parsing can return null for entries it cannot handle, so
                // those entries are skipped. The last argument is 1 for shares and 2 for
                // collections, and the same value is set as the share-or-collection type.
                item = NewsfeedFactory.parseShareCollection(json, 1, mModel.uid);
                if (item == null) {
                    continue;
                }
                item.setIsMyCollection(false);
                item.setIs_minifeed(false);
                item.setProfile(true);
                item.setSelf(isMe);
                item.setIdentity(mModel.identity);
                item.setAnchor(mModel.is_zhibo_icon_flag);
                item.setTypeShareOrCollection(1);
                item.setActorId(mModel.uid);
                item.setActorName(mModel.user_name);
                item.setProfileModel_Uid((int) mModel.uid);

            } else if ("profile_collection".equals(mType)) {
                item = NewsfeedFactory.parseShareCollection(json, 2, mModel.uid);
                if (item == null) {
                    continue;
                }
                item.setIs_minifeed(false);
                item.setProfile(true);
                item.setIsMyCollection(true);
                item.setSelf(isMe);
                item.setIdentity(mModel.identity);
                item.setAnchor(mModel.is_zhibo_icon_flag);
                item.setTypeShareOrCollection(2);
                item.setActorId(mModel.uid);
                item.setActorName(mModel.user_name);
                item.setProfileModel_Uid((int) mModel.uid);
            } else if ("profile_status".equals(mType)) {
                item = NewsfeedFactory.parseStatus(json);
                item.setIsMyCollection(false);
                // Status items get the type 9002 from here instead of from the parsed JSON.
                item.setType(9002);
                item.setTypeUserOrPage(mModel.type);
                item.setIs_minifeed(false);
                item.setProfile(true);
                item.setSelf(isMe);
                item.setIdentity(mModel.identity);
                item.setAnchor(mModel.is_zhibo_icon_flag);
                item.setActorId(mModel.uid);
                item.setProfileModel_Uid((int) mModel.uid);
            } else if (mType.equals("profile_minifeed") || mType.equals("profile_photo")) {
                item = NewsfeedFactory.parseNewsfeed(json);
                item.setIsMyCollection(false);
                item.setIs_minifeed(true);
                item.setProfile(false);
                item.setSelf(isMe);
                item.setIdentity(mModel.identity);
                item.setAnchor(mModel.is_zhibo_icon_flag);
                item.setProfileModel_Uid(mModel.uid);
                item.setIs_mini_feed(1);
                // The vip icon url is taken from each minifeed or photo item in turn, so the last
                // such item's url is the one applied below and to later short videos.
                vipLeverUrl = item.getVipIconUrl();
            } else if ("profile_livevideo".equals(mType)) {
                item = NewsfeedFactory.parseLiveRooms(json);
                item.setIsMyCollection(false);
                item.setIs_minifeed(false);
                item.setProfile(true);
                item.setSelf(isMe);
                item.setIdentity(mModel.identity);
                item.setAnchor(mModel.is_zhibo_icon_flag);
                item.setActorId(mModel.uid);
                item.setActorName(json.getString("user_name"));
                item.setActorName(mModel.user_name);
                item.setProfileModel_Uid(mModel.uid);
                if (!TextUtils.isEmpty(headFrameUrl)) {
                    item.setHeadFrameUrl(headFrameUrl);
                }

            }
            item.setNickName(json.getString("nickName"));
            // An item parsed with type 0 never reaches the list.
            if (item != null && item.getType() != 0) {
                if (!"profile_gossip".equals(mType)) {

                    LikeDataImpl likeData = item.getLikeData();
                    if (likeData != null) {

                        // A like record without an owner takes the item's actor as its owner.
                        if (likeData.getOwnerId() == 0) {
                            likeData.setOwnerId(item.getActorId());
                        }
                    }
                    item.setStar(mModel.hasHotIdentification);
                    item.setHeadUrl(mModel.headUrl);
                    item.setVip_icon_url(vipLeverUrl);
                    item.setVipHeadIconUrl(mModel.head_decoration);
                    // When the entry carries its own red and vip block, its star flag (1), red
                    // host flag (6) and icon urls override the values copied from the model just
                    // above.
                    if (json.containsKey("userRedAndVipInfoResponse")) {
                        JsonObject jsonObject = json.getJsonObject("userRedAndVipInfoResponse");
                        item.setStar((jsonObject.getNum("star_icon_flag", (long) 0) == 1) ? true : false);
                        item.setAnchor((jsonObject.getNum("red_host_flag", (long) 0) == 6) ? true : false);
                        item.setVipHeadIconUrl(jsonObject.getString("vip_head_icon_url"));
                        item.setVip_icon_url(jsonObject.getString("vip_icon_url_new"));
                    }
                }
                NewsfeedEvent wrapperItem = NewsfeedEventWrapper.getInstance().parseNewsfeedItem(item, this);

                // Dedup is by the wrapped event's id, the same id the deletion receivers compare
                // against.
                if (wrapperItem != null) {
                    if (!feedIdSet.contains(wrapperItem.getId())) {
                        feedIdSet.add(wrapperItem.getId());
                        items.add(wrapperItem);
                    }
                }
            }
        }
        return items;
    }

    /**
     * Creates the broadcast receivers and registers them on the activity. Deletion receivers
     * remove the matching event from mFeedItems and feedIdSet and call operateView to re-render.
     * The update receivers patch comments and counts in place, and the share receiver opens a
     * share dialog.
     */
    private void registerReceivers() {
        mRefreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                mNewsFeedAdapter.notifyDataSetChanged();
                mOtherAdapter.notifyDataSetChanged();
            }
        };

        mVideoDelelteItemtReciver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing id reads as -1.
                long video_feedId = intent.getLongExtra("DELETE_FEED_ID", -1);
                if (mActivity == null || mModel == null) {
                    return;
                }

                if (mFeedItems == null || mFeedItems.size() == 0) {
                    operateView();
                    return;
                }
                // Only the first event with a matching id is removed, and the loop breaks at once;
                // removing from a list while a for-each loop goes on over it would throw
                // ConcurrentModificationException.
                for (NewsfeedEvent event : mFeedItems) {
                    if (event.getId() == video_feedId) {
                        mFeedItems.remove(event);
                        feedIdSet.remove(event.getId());
                        Methods.showToast("短视频删除成功", true);
                        break;
                    }
                }
                operateView();
            }
        };

        mFeedUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only updates whose "PID" matches the model's uid are applied to this feed.
                long userId2 = intent.getLongExtra("PID", -1);
                if (mActivity == null || mModel == null
                        || userId2 != mModel.uid) {
                    return;
                }
                String comment = intent.getStringExtra("UPDATE_FEED_COMMENT_CONTENT");
                long commentTime = intent.getLongExtra("UPDATE_FEED_TIME", -1);
                long feedId = intent.getLongExtra("UPDATE_FEED_ID", -1);
                int commentCount = intent.getIntExtra("UPDATE_FEED_COMMENT_COUNT", -1);
                int shareCount = intent.getIntExtra("UPDATE_FEED_SHARE_COUNT", -1);
                for (NewsfeedEvent event : mFeedItems) {
                    if (event.getId() == feedId) {
                        if (comment != null && !event.isPageEvent()) {
                            String[] name = event.getItem().getUserNameOfComment();
                            long[] ids = event.getItem().getUserIdsOfComment();
                            String[] comments = event.getItem().getContentOfComment();
                            long[] commentTimes = event.getItem().getTimeOfComment();
                            // The last comments of the matching event are rebuilt with the current
                            // user's new comment at the end, keeping up to 10.
                            if (name != null && name.length > 0 && comments != null && comments.length > 0 && commentTimes != null && commentTimes.length > 0) {
                                String[] n = new String[name.length];
                                long[] nn = new long[name.length];
                                String[] c = new String[name.length];
                                long[] cc = new long[name.length];
                                for (int i = 0; i < name.length; i++) {
                                    n[i] = name[i];
                                    nn[i] = ids[i];
                                    c[i] = comments[i];
                                    cc[i] = commentTimes[i];
                                }
                                // Under 10 comments, the arrays grow by one and the old entries
                                // keep their positions. For example, 3 comments become 4 and the
                                // new one goes in slot 3.
                                if (name.length < 10) {
                                    name = new String[n.length + 1];
                                    ids = new long[n.length + 1];
                                    comments = new String[n.length + 1];
                                    commentTimes = new long[n.length + 1];
                                    for (int i = name.length - 2; i > -1; i--) {
                                        name[i] = n[i];
                                        ids[i] = nn[i];
                                        comments[i] = c[i];
                                        commentTimes[i] = cc[i];
                                    }
                                } else {
                                    // At 10 or more, the length stays the same and every entry
                                    // moves down one slot, dropping the oldest. For example, 10
                                    // entries keep old slots 1 to 9 in slots 0 to 8, and the new
                                    // comment goes into slot 9.
                                    name = new String[n.length];
                                    ids = new long[n.length];
                                    comments = new String[n.length];
                                    commentTimes = new long[n.length];
                                    for (int i = name.length - 1; i > 0; i--) {
                                        name[i - 1] = n[i];
                                        ids[i - 1] = nn[i];
                                        comments[i - 1] = c[i];
                                        commentTimes[i - 1] = cc[i];
                                    }
                                }
                                name[name.length - 1] = Variables.user_name;
                                ids[name.length - 1] = Variables.user_id;
                                comments[name.length - 1] = comment;
                                commentTimes[name.length - 1] = commentTime;
                            } else {
                                name = new String[1];
                                ids = new long[1];
                                comments = new String[1];
                                commentTimes = new long[1];
                                name[0] = Variables.user_name;
                                ids[0] = Variables.user_id;
                                comments[0] = comment;
                                commentTimes[0] = commentTime;
                            }
                            event.getItem().setUserNameOfComment(name);
                            event.getItem().setUserIdsOfComment(ids);
                            event.getItem().setContentOfComment(comments);
                            event.getItem().setTimeOfComment(commentTimes);
                        }
                        // Counts arrive as -1 when absent, and -1 leaves the stored count
                        // unchanged.
                        if (shareCount != -1) {
                            event.getItem().setShareCount(shareCount);
                        }
                        if (commentCount != -1) {
                            event.getItem().setCommentCount(commentCount);
                        }
                        // initData rebuilds the event's derived data from the edited item.
                        event.initData();
                        break;

                    }
                }
                operateView();
            }
        };
        mBlogDeleteItemReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra("DELETE_PROFILE_BLOG_ID", -1);
                long userId2 = intent.getLongExtra("PID", -1);
                if (mActivity == null || mModel == null
                        || userId2 != mModel.uid) {
                    return;
                }
                if (mFeedItems == null || mFeedItems.size() == 0) {
                    operateView();
                    return;
                }
                for (NewsfeedEvent event : mFeedItems) {
                    if (event.getId() == id) {
                        mFeedItems.remove(event);
                        feedIdSet.remove(event.getId());
                        break;
                    }
                }
                operateView();
            }
        };

        mGossipDeleteItemReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra("DELETE_PROFILE_GOSSIP_ID", -1);
                long userId2 = intent.getLongExtra("PID", -1);
                if (mActivity == null || mModel == null
                        || userId2 != mModel.uid) {
                    return;
                }
                if (mFeedItems == null || mFeedItems.size() == 0) {
                    operateView();
                    return;
                }
                for (NewsfeedEvent event : mFeedItems) {
                    if (event.getId() == id) {
                        mFeedItems.remove(event);
                        feedIdSet.remove(event.getId());
                        break;
                    }
                }
                operateView();
            }
        };

        mMinifeedDeleteItemReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Minifeed deletions are applied whatever their owner, since there is no "PID"
                // check here.
                long id = intent.getLongExtra("DELETE_FEED_ID", -1);
                if (mActivity == null) {
                    return;
                }
                if (mFeedItems == null || mFeedItems.size() == 0) {
                    operateView();
                    return;
                }
                for (NewsfeedEvent event : mFeedItems) {
                    if (event.getId() == id) {
                        mFeedItems.remove(event);
                        feedIdSet.remove(event.getId());
                        break;
                    }
                }
                operateView();
            }
        };

        mShareDeleteItemReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra("DELETE_PROFILE_SHARE_ID", -1);
                long userId2 = intent.getLongExtra("PID", -1);
                if (mActivity == null || mModel == null
                        || userId2 != mModel.uid) {
                    return;
                }
                if (mFeedItems == null || mFeedItems.size() == 0) {
                    operateView();
                    return;
                }
                for (NewsfeedEvent event : mFeedItems) {
                    if (event.getId() == id) {
                        mFeedItems.remove(event);
                        feedIdSet.remove(event.getId());
                        break;
                    }
                }
                operateView();
            }
        };

        mCollectionDeleteItemReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra("DELETE_PROFILE_COLLECTION_ID",
                        -1);
                long userId2 = intent.getLongExtra("PID", -1);
                if (mActivity == null || mModel == null
                        || userId2 != mModel.uid) {
                    return;
                }
                if (mFeedItems == null || mFeedItems.size() == 0) {
                    operateView();
                    return;
                }
                for (NewsfeedEvent event : mFeedItems) {
                    if (event.getId() == id) {
                        mFeedItems.remove(event);
                        feedIdSet.remove(event.getId());
                        break;
                    }
                }
                operateView();
            }
        };

        mStatusDeleteItemReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra("DELETE_PROFILE_STATUS_ID", -1);
                long userId2 = intent.getLongExtra("PID", -1);
                if (mActivity == null || mModel == null
                        || userId2 != mModel.uid) {
                    return;
                }
                if (mFeedItems == null || mFeedItems.size() == 0) {
                    operateView();
                    return;
                }
                for (NewsfeedEvent event : mFeedItems) {
                    if (event.getId() == id) {
                        mFeedItems.remove(event);
                        feedIdSet.remove(event.getId());
                        break;
                    }
                }
                operateView();
            }
        };

        mTalkFeedReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Opens the share dialog for a feed message sent to chat. The "target_type" extra
                // decides whether contacts, a room or a session is read from the intent; any other
                // value shows nothing.
                MessageHistory mh = (MessageHistory) intent.getSerializableExtra("feed_message");
                FeedShareDialog feedShareDialog = new FeedShareDialog(mActivity);
                String stringExtra = intent.getStringExtra("target_type");
                if ("contacts".equals(stringExtra)) {
                    ArrayList item = (ArrayList) intent.getSerializableExtra("contact");
                    feedShareDialog.setViews(mh, item);
                    feedShareDialog.show();
                } else if ("room".equals(stringExtra)) {
                    Room mRroom = (Room) intent.getSerializableExtra("room");
                    feedShareDialog.setViews(mh, mRroom);
                    feedShareDialog.show();
                } else if ("session".equals(stringExtra)) {
                    Session mSession = (Session) intent.getSerializableExtra("session");
                    feedShareDialog.setViews(mh, mSession);
                    feedShareDialog.show();
                }

            }
        };

        mChangeCommentCountReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Sets the new comment count on every event whose source id matches, and then
                // refreshes both adapters.
                int commentCount = intent.getIntExtra("commentCount", 0);
                Long entryId = intent.getLongExtra("sourceId", 0);

                for (NewsfeedEvent item : mFeedItems) {
                    if (item.getItem().getSourceId() == entryId) {
                        item.getItem().setCommentCount(commentCount);
                    }
                }
                mNewsFeedAdapter.notifyDataSetChanged();
                mOtherAdapter.notifyDataSetChanged();

            }
        };

        // The update action is registered twice, once for each update receiver field.
        registerAppReceiver(mBlogDeleteItemReceiver, new IntentFilter(
                "com.obvadex.renren.android.DELETE_PROFILE_BLOG"));
        registerAppReceiver(mGossipDeleteItemReceiver,
                new IntentFilter("com.obvadex.renren.android.DELETE_PROFILE_GOSSIP"));
        registerAppReceiver(mMinifeedDeleteItemReceiver,
                new IntentFilter("com.obvadex.renren.android.DELETE_FEED_ACTION"));
        registerAppReceiver(mShareDeleteItemReceiver, new IntentFilter(
                "com.obvadex.renren.android.DELETE_PROFILE_SHARE"));
        registerAppReceiver(mCollectionDeleteItemReceiver,
                new IntentFilter(
                        "com.obvadex.renren.android.DELETE_PROFILE_COLLECTION"));
        registerAppReceiver(mStatusDeleteItemReceiver, new IntentFilter(
                "com.obvadex.renren.android.DELETE_PROFILE_STATUS"));
        registerAppReceiver(mMinifeedUpdateItemReceiver, new IntentFilter(
                "com.obvadex.renren.android.UPDATE_FEED_ACTION"));
        registerAppReceiver(mUpdateVoiceCountReceiver,
                new IntentFilter("UPDATE_FEED_VOICE_COUNT_ACTION"));
        registerAppReceiver(mRefreshReceiver, new IntentFilter("com.obvadex.renren.android.REFRESH_FEED_ACTION"));
        registerAppReceiver(mFeedUpdateReceiver, new IntentFilter("com.obvadex.renren.android.UPDATE_FEED_ACTION"));
        registerAppReceiver(mTalkFeedReceiver, new IntentFilter("com.obvadex.renren.android.MINI_FEED_TO_TALK_ACTION"));
        registerAppReceiver(mVideoDelelteItemtReciver, new IntentFilter("com.obvadex.renren.android.DELETE_SHORT_VIDEO"));
        registerAppReceiver(mChangeCommentCountReceiver, new IntentFilter("CHANGE_FEED_COMMENT_COUNT"));

    }

    /**
     * From API 33 the receiver is registered as not exported, so broadcasts from other apps do not
     * reach it. Older versions use the plain overload.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(receiver, filter);
        }
    }

    BroadcastReceiver mBlogDeleteItemReceiver;
    BroadcastReceiver mGossipDeleteItemReceiver;
    BroadcastReceiver mMinifeedDeleteItemReceiver;
    BroadcastReceiver mShareDeleteItemReceiver;
    BroadcastReceiver mCollectionDeleteItemReceiver;
    //status
    BroadcastReceiver mStatusDeleteItemReceiver;
    BroadcastReceiver mMinifeedUpdateItemReceiver;
    BroadcastReceiver mUpdateVoiceCountReceiver = null;

    BroadcastReceiver mRefreshReceiver = null;
    BroadcastReceiver mFeedUpdateReceiver;
    BroadcastReceiver mTalkFeedReceiver = null;
    BroadcastReceiver mVideoDelelteItemtReciver = null;
    BroadcastReceiver mChangeCommentCountReceiver = null;

    /**
     * Receivers are removed before super.onDestroy, while mActivity is still set.
     */
    @Override
    public void onDestroy() {
        unregisterReceivers();
        if (mProfileHeaderLayout != null) {
            mProfileHeaderLayout.clearAnim();
        }
        super.onDestroy();
    }

    /**
     * Each receiver is unregistered once. The last two fields are cleared afterwards so a second
     * call skips them.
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
        if(mRefreshReceiver != null && mActivity != null){
            mActivity.unregisterReceiver(mRefreshReceiver);
        }

        if(mFeedUpdateReceiver != null) {
            mActivity.unregisterReceiver(mFeedUpdateReceiver);
        }
        if(mTalkFeedReceiver != null && mActivity != null){
            mActivity.unregisterReceiver(mTalkFeedReceiver);
        }
        if(mVideoDelelteItemtReciver != null){
            mActivity.unregisterReceiver(mVideoDelelteItemtReciver);
            mVideoDelelteItemtReciver = null;
        }
        if(mChangeCommentCountReceiver != null){
            mActivity.unregisterReceiver(mChangeCommentCountReceiver);
            mChangeCommentCountReceiver = null;
        }
    }

    /**
     * Both video players stop before the fragment pauses.
     */
    @Override
    public void onPause() {
        VideoPlayerController.getInstance().stop();
        VideoKSYPlayer.getInstance(mActivity).destroyVideo();
        super.onPause();
    }

    // 无图模式
    @Override
    public void onChange() {
        // Runs when the image mode changes. The adapters are refreshed only while the fragment is
        // in the foreground, and the refresh is posted to the application handler.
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

    public void setMode(ProfileModel model, boolean success) {
    }

    /**
     * Handles a pick from the type menu. The new type and the current model are written into args
     * before the check. Picking the current type then does nothing more; otherwise the fragment
     * stack is cleared and the fragment for that type is pushed with the same args.
     */
    @Override
    public void onFeedItemClicked(final String type) {
        final Bundle extra = args;
        args.putString("type", type);
        args.putSerializable("model", mModel);
        if (type.equals(mType)) {
            return;
        }
        this.getActivity().clearFragment();
        Class fragmentClass = ProfileSubFragment.class;
        if ("profile_shortvideo".equals(type)) {
            // Short video and pages open their own fragments; every other type opens a new
            // ProfileSubFragment.
            fragmentClass = ShortVideoFragment.class;
        } else if ("profile_pages".equals(type)) {
            fragmentClass = PageContentFragment.class;
        }
        this.getActivity().pushFragment(fragmentClass, extra, null);
    }

    /**
     * Adds the photo's new tags to the matching items in mFeedItems and refreshes both adapters on
     * the application handler.
     */
    @Override
    public void onAddTag(long photoId, CommentTag... tags) {
        PhotoTagUpdater.addTag(mFeedItems, photoId, tags);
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
     * Removes the tag from every item in mFeedItems and refreshes both adapters on the application
     * handler.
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
     * The visitor list and its adapter, built in initListViewForOther over the same mFeedItems as
     * mListView.
     */
    private ProfileListView mFeedListForOther;
    private NewsfeedAdapter mOtherAdapter;

    /**
     * Called by the visitor list's scroll listener to show or hide the top filter row. Visibility
     * is changed only when it differs from the requested state.
     */
    @Override
    public void operate(boolean operate) {
        if (operate) {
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
