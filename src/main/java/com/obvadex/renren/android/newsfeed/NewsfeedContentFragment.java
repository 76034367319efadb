/*
 * Drives the home news-feed list. It picks the current NewsfeedRequest, shows the cached feeds for
 * it, and fetches pages through ServiceProvider, optionally weaving in insert ads or Tanx ads at
 * server-given positions. It then filters the feeds, drops duplicates by feed id and hands them to
 * NewsfeedAdapter. While a post is still uploading through QueueManager or SoundQueueHelper, a
 * placeholder ("xiang") event stands in for it, and a follow-up fetch later swaps that placeholder
 * for the real feed. Receivers registered in onCreate and unregistered in onDestroy patch
 * deletions, comments and counts into the in-memory list. Network and queue callbacks post their
 * list and adapter changes back through runOnUiThread.
 */
package com.obvadex.renren.android.newsfeed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvadex.renren.android.FestivalActivityRemind.FestivalActivityRemindManager;
import com.obvadex.renren.android.FestivalActivityRemind.FestivalActivityRemindTip;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.chat.FeedShareDialog;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.NewsfeedNewDao;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.discover.DiscoverRelationshipFragment;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.img.ImageController;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.like.likeRanking.LikeRankingFragment;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.loginB.LoginUtils;
import com.obvadex.renren.android.loginB.register.ui.InputPhoneFragmentLogB;
import com.obvadex.renren.android.miniPublisher.miniPublisherTopView;
import com.obvadex.renren.android.music.ugc.VoiceStatusController;
import com.obvadex.renren.android.music.ugc.audio.SoundPlayer;
import com.obvadex.renren.android.music.ugc.model.AudioModel;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.news.InstantNewsFragment;
import com.obvadex.renren.android.news.NewsBirthdayHelper;
import com.obvadex.renren.android.news.NewsBirthdayItem;
import com.obvadex.renren.android.newsfeed.binder.NewShortVideoViewBinder;
import com.obvadex.renren.android.newsfeed.binder.ShortVideoViewBinder;
import com.obvadex.renren.android.newsfeed.binder.SingleImageViewBinder;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertFactory;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertType;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertUtil;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertView;
import com.obvadex.renren.android.newsfeed.insert.model.CampusData;
import com.obvadex.renren.android.newsfeed.item.NewsfeedBirthdayRemind;
import com.obvadex.renren.android.newsfeed.item.NewsfeedRecommendLivingFriend;
import com.obvadex.renren.android.newsfeed.monitor.utils.SecureKit;
import com.obvadex.renren.android.newsfeed.newsad.NewsAdManager;
import com.obvadex.renren.android.newsfeed.newsad.TanxAd;
import com.obvadex.renren.android.newsfeed.newsad.TanxAdData;
import com.obvadex.renren.android.newsfeed.video.VideoKSYPlayer;
import com.obvadex.renren.android.newsfeed.video.VideoPlayerController;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPublishBlogModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPublishPhotoModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPublishPhotoMoreModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPublishStatusModel;
import com.obvadex.renren.android.photo.stamportaggather.PhotoStampOrTagGatherFragment;
import com.obvadex.renren.android.photo.tag.CommentTag;
import com.obvadex.renren.android.photo.tag.PhotoTagUpdater;
import com.obvadex.renren.android.profile.ProfileNameChangeFragment;
import com.obvadex.renren.android.queue.AddBlogRequestModel;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.BlogRequestModel;
import com.obvadex.renren.android.queue.GroupRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.QueueManager;
import com.obvadex.renren.android.queue.ShareLinkRequestModel;
import com.obvadex.renren.android.queue.StatusSetRequestModel;
import com.obvadex.renren.android.service.GetVoiceIdReceiver;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.soundUGCPublisher.Http_RequestData;
import com.obvadex.renren.android.soundUGCPublisher.SoundQueueHelper;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.talk.NotifyFeedAction;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.SwingBottomInAnimationAdapter;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.BaseLayout;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.ui.view.FullScreenViewForNewRegisterTask;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.VideoQueueHelper;
import com.obvadex.renren.android.video.uploader.Ks3UploaderListener;
import com.obvadex.renren.android.view.NewsFeedScrollOverListView;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.android.webview.InnerWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.TimeUtils;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 新鲜事Fragment
 */
@BackTop(method = "returnTop")
public class NewsfeedContentFragment extends MiniPublishFragment implements ScrollOverListView.OnPullDownListener,
		PhotoTagUpdater.onTagUpdateListener, ImageController.ModeAutoChangeListener, FullScreenGuideView.ViewDismissListener {

	/**
	 * Log tag used by Methods.logInfo in loadFeedList and in the message banner's click handler.
	 */
	public static final String TAG = "tz_NewsfeedContentFragment";

	public static final String SEE_WORLD_H5 = "http://public.social.example/specialtopic/16";

	// 分享类型
	public static final String TYPE_SHARE = "102,103,104,107,110,150,2003,2004,2005,2006,2009,2032,2035,2036,2055,2056,2057,2058,8025";

	public static final String TYPE_FRIEND = "102,103,104,107,110,501,502,601,1011,2003,2004,2009,8201,8030,8024,8025,8026,3905,8120,6002,2055,2056,2057,2058,2060,2061,701,709,4004,2063,4003,2062,4001,4002,4005";

	public static final String TYPE_PAGE = "2005,2006,2008,2012,2015,2032,2035,2036,2013,2038";

	/**
	 * Comma-separated type codes. They are the type filter of mAllRequest and of the fallback
	 * fetch in updateFeed4Xiang. addXiangFeed checks a placeholder's type against the current
	 * request's type string with a plain substring test.
	 */
	public static final String TYPE_ALL = "102,103,104,107,110,502,601,1011,2003,2004,2009,8201,8030,8024,8025,8026,3905,8120,6002,2055,2056,2057,2058,2060,2061,3912,150,701,709,2063,2062,3912,708,1411";
	// 特别关注
	public static final String TYPE_SPECIAL = "102,103,104,107,110,501,502,601,1011,2003,2004,2005,2006,2008,2009,2012,2015,701,709,2013,2038";

	public static final String TYPE_ALL_PHOTO = "701,709,2063,2062,3912,708,1411";

	public static final String TYPE_ALL_OTHER = "102,103,104,107,110,502,601,1011,2003,2004,2009,8201,8030,8024,8025,8026,3905,8120,6002,2055,2056,2057,2058,2060,2061,3912,150";
	/**
	 * Hooks a host can implement for show and dismiss, a campus jump and a type change.
	 */
	public interface NewsFeedFragmentListener {
		void onDismiss();

		void onShow();

		void onGoCampus();

		void onChangeType(String type);
	}

	/**
	 * Receives a new type string. Instances are collected in sTypeChangeListeners through
	 * addTypeChangeListener.
	 */
	public interface TypeChangerListener {
		void onTypeChange(String type);
	}
	/**
	 * Holds listeners through WeakReference, so registering here does not keep a listener alive on
	 * its own.
	 */
	private static List<WeakReference<TypeChangerListener>> sTypeChangeListeners = new ArrayList<WeakReference<TypeChangerListener>>();
	/**
	 * Label of the all tab, read from resources when the class loads. It is also mAllRequest's
	 * sortOption, the key under which the DAO caches feeds, and the value changeType compares
	 * against.
	 */
	public static final String SORT_OPTION_ALL = NewsfeedUtils.getString(R.string.newsfeed_title_all);
	/**
	 * Has the same value as SORT_OPTION_ALL, so changeType treats a request for it as the current
	 * tab.
	 */
	public static final String SORT_OPTION_SPECIAL = SORT_OPTION_ALL;

	/**
	 * One day in milliseconds (24 * 60 * 60 * 1000). loadPureFeedList uses it to decide the
	 * enableSpecial flag.
	 */
	private static long day = 86400000;

	private BaseActivity mActivity;

	private ShareBarView mShareBarView;
	private FrameLayout mMainContent;

	private EmptyErrorView mEmptyErrorView;

	/**
	 * Network-error text loaded in onCreate and passed to the list's refreshError when a page
	 * fails with a network error.
	 */
	private String Str_NetworkError;

	/**
	 * Created in initView and used before then by nothing, so setNewsfeedType and
	 * onConfigurationChanged rely on the view having been built.
	 */
	private AdBarManager mAdBarManager;
	private HorTipsBuilder mHorTipsBuilder;
	/**
	 * Shared by mHorTipsBuilder; hideOperationTip only checks that it is non-null.
	 */
	private HorTipsManager mHorTipsManager;
	/**
	 * Layout params handed to every updateNewResisterTaskViewPadding call whenever the empty view
	 * is hidden.
	 */
	private LinearLayout.LayoutParams mTaskEnterPs;
	private TextView mFeedTextView;
	private PopupWindow mWhitePopupWindow;

	/**
	 * Each receiver below is built in registerReceiver and unregistered in lightweightClear, but
	 * only when non-null.
	 */
	private BroadcastReceiver mDeleteFeedReceiver = null;
	private BroadcastReceiver mDeleteShortVideoReceiver = null;
	private BroadcastReceiver mUpdateFeedReceiver = null;
	private BroadcastReceiver mRefreshReceiver = null;
	private BroadcastReceiver mUpdateVoiceCountReceiver = null;
	private BroadcastReceiver mTalkFeedReceiver = null;
    private BroadcastReceiver mBindPhoneNumberReceiver = null;
    /**
     * Action string for mBindPhoneNumberReceiver.
     */
    public static final String BIND_PHONE_NUMBER_RECEIVER = "bind_phone_number_receiver";
    public static final String NEW_REGISTER_TASK_ENTER_RECIVER = "new_register_task_enter_reciver";
	public static final String SHOW_PHOTO_UPLOAD_REMIND_RECEIVER = "show_photo_upload_remind_mengceng";
	public static final String NEW_REGISTER_TASK_START_THIRD_STATUS = "new_register_task_start_third_status";
	private BroadcastReceiver mChangeCommentCountReceiver = null;
	private BroadcastReceiver loginRefreshReceiver = null;
	private BroadcastReceiver mShowLiveVideoReceiver = null;
	/**
	 * Set by the live-video broadcast. onResume reopens the popup while it is true, and tapping
	 * the popup clears it.
	 */
	private boolean isshowlivevideo = false;
	/**
	 * Room and player ids parsed from the broadcast's string extras and passed to
	 * LiveVideoActivity.show. A failed parse keeps the previous value.
	 */
	private long liveRoomId = 0;
	private long playerId = 0;

	private BroadcastReceiver mUpdateTitleReceiver = null;

	private BroadcastReceiver mAddVoiceIdReceiver = null;

	/**
	 * The only entry in mRequests. Its feedList and feedIdSet back mNewsfeedItems and
	 * mNewsfeedContain, and its page field is the page counter.
	 */
	public NewsfeedRequest mAllRequest = new NewsfeedRequest(0, 0, 0, TYPE_ALL, SORT_OPTION_ALL);

	/**
	 * The request the list is showing. The page and list getters read through it, and
	 * isCurrentType compares responses against it to drop stale ones.
	 */
	private NewsfeedRequest mCurrentRequest = mAllRequest;
	public NewsfeedRequest mRequests[] = { mAllRequest };

	private NewsfeedAdapter mAdapter = null;
	private SwingBottomInAnimationAdapter mAnimationAdapter = null;
	
	/**
	 * These two are aliases of the current request's list and id set, not copies. They must be
	 * reassigned whenever mCurrentRequest changes, as setNewsfeedType and getContentView do.
	 */
	private List<NewsfeedEvent> mNewsfeedItems = mCurrentRequest.feedList;
	/**
	 * Must stay in step with mNewsfeedItems. setNewsfeedItems and newsFeedShowFilt use it to skip
	 * feeds that are already shown.
	 */
	private Set<Long> mNewsfeedContain = mCurrentRequest.feedIdSet;

	/**
	 * Set by onRefresh and setNewsfeedType. Network fetches in getFeedList happen only while it is
	 * true, and it makes the page clear the old list and add the birthday and living-friend cards.
	 */
	private boolean isRefresh = false;
	/**
	 * Set by onMore. It skips the cache save, the banner ad and the RP check, and it stops
	 * setNewsfeedItems from scrolling to the top.
	 */
	private boolean isLoadMore = false;
	/**
	 * True only after showEmptyView; every path that hides mEmptyErrorView resets it.
	 */
	private boolean isShowEptyView = false;

	/**
	 * Created on demand by showNewUserNoNameGuideView. onKeyDown dismisses it, and
	 * isOtherViewShowing reports it.
	 */
	private FullScreenGuideView globalGuideView;
	private FullScreenViewForNewRegisterTask mFullView;
	
	private int newUserTaskStage = -2;

	public NewsFeedScrollOverListView mListView = null;

	/**
	 * NewsfeedListViewScrollListener that the list's scroll listener forwards every event to after
	 * its own work. lightweightClear sets it to null.
	 */
	private ListViewScrollListener scoll_Listenner = null;

	/**
	 * Main-looper handler that hides the message banner 5 seconds after showMessageView.
	 */
	private Handler mRunInUIHandler = new Handler(Looper.getMainLooper());
	/**
	 * Thirty minutes (1000 * 60 * 30 ms). getRefreshRP skips its request while the last successful
	 * RP refresh is younger than this.
	 */
	public static final long RP_REFRESH_INTEVAL_TIME = 1000 * 60 * 30;
	/**
	 * Zero until getRefreshRP loads it from SharedPrefHelper; -1 means no refresh today.
	 */
	private long mLastRefreshRPTime;

	/**
	 * Placeholder events for posts still being published, keyed by the queue's request object.
	 * This map is filled only inside the posted UI runnables and is the one the list code reads.
	 * Its insertion order decides the order in which addXiangFeed puts placeholders back.
	 */
	private LinkedHashMap<Object, NewsfeedEvent> mXiangMap = new LinkedHashMap<Object, NewsfeedEvent>();
	/**
	 * Written on the callback thread as soon as a placeholder is built, and used as the "already
	 * known" check. It can briefly hold keys that mXiangMap does not yet have.
	 */
	private LinkedHashMap<Object, NewsfeedEvent> mXiangMapCopy = new LinkedHashMap<Object, NewsfeedEvent>();

	private long lastFeedId = -1;
	/**
	 * Result of the last visibility test in the autoplay scroll code.
	 */
	private boolean isPlaying = false;
	/**
	 * Set when the first RP refresh for this user marks the profile dots.
	 */
	private boolean isShowRpMark = false;

	/**
	 * Built as a field initialiser, so it already exists when registerReceiver registers it. On
	 * logout it resets the tips' news count to 0.
	 */
	private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.obvadex.renren.android.broadcast_logout".equals(intent.getAction())) {
				hideMessateTip();
			}
		}
	};

	/**
	 * Switches the list to request. It resets the page to 1 and hides the empty view, repoints the
	 * item and id aliases, rebinds the adapter to whatever that request already holds, scrolls to
	 * the top and loads. With the list in state 3 and isRefresh true, it only asks the list to
	 * enter refresh status. Otherwise it calls getFeedList, which goes to the network only while
	 * isRefresh is set.
	 */
	private void setNewsfeedType(NewsfeedRequest request, boolean isRefresh) {
		this.isRefresh = isRefresh;
		isLoadMore = false;

		// The page is reset before mCurrentRequest is reassigned, so it writes to the outgoing
		// request's page field.
		setTypePage(1);

		mEmptyErrorView.hide();
		isShowEptyView = false;
		mHorTipsBuilder.updateNewResisterTaskViewPadding(mTaskEnterPs, false);
		// Stops audio so a clip from the old list does not keep playing.
		Methods.stopSoundPlayer();
		mCurrentRequest = request;
		mNewsfeedItems = getNewsFeedTypeItems();
		mNewsfeedContain = getNewsfeedTypeContain();
		mAdapter.setDataAndNotify(mNewsfeedItems);
		dismissProgressBar();
		returnTopNoScroll();

		// 首页显示广告
		mAdBarManager.onFeedTypeChange(showAdBanner());

		if (mListView.getCurState() == 3 && isRefresh) {
			mListView.update2RefreshStatus();
		} else {
			getFeedList(null);
		}
	}

	/**
	 * Clears isShowing, which gates banner ads in onRefresh and initView. When the app has gone to
	 * the background it closes the mini publisher; otherwise it only hides the keyboard. It then
	 * dismisses the live and festival popups and stops audio and both video players before calling
	 * super.
	 */
	@Override
	public void onPause() {
	    isShowing = false;
		if(!Methods.isAppOnForceground(mActivity)){
		    super.hiddenMiniPublish();
		}else{
			Methods.hideSoftInputMethods(super.getMiniPublishView());
		}
		if (null != mLiveVideoWindow && mLiveVideoWindow.isShowing()) {
			mLiveVideoWindow.dismiss();
		}
		dismissFestivalActivityRemindTipView();
		Methods.stopSoundPlayer();
		VideoPlayerController.getInstance().stop();
		VideoKSYPlayer.getInstance(mActivity).destroyVideo();
		super.onPause();
	}

	@Override
	public void onDetach() {
		Methods.stopSoundPlayer();
		super.onDetach();
	}

	/**
	 * Builds the broadcast receivers and registers them on the activity, and registers this
	 * fragment with PhotoTagUpdater. It is called once from onCreate, and lightweightClear undoes
	 * it. Only the talk-feed receiver passes RECEIVER_NOT_EXPORTED, and only on API 33 and later;
	 * the others use the plain overload.
	 */
	private void registerReceiver() {
		PhotoTagUpdater.getInstance().registerUpdateLisener(this);

		mDeleteFeedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// -1 marks a missing extra. Deletion goes through dispatchAction(0, ...), so this
				// receiver and the short-video one share one path.
				long feedId = intent.getLongExtra("DELETE_FEED_ID", -1);
				if (-1 != feedId) {
					Bundle bundle = new Bundle();
					bundle.putLong("DELETE_FEED_ID", feedId);
					dispatchAction(0, bundle);
				}
			}
		};

		// Same handling as mDeleteFeedReceiver, under a separate action string.
		mDeleteShortVideoReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				long feedId = intent.getLongExtra("DELETE_FEED_ID", -1);
				if (-1 != feedId) {
					Bundle bundle = new Bundle();
					bundle.putLong("DELETE_FEED_ID", feedId);
					dispatchAction(0, bundle);
				}
			}
		};

		// Only redraws rows; the list contents do not change.
		mRefreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				mAdapter.notifyDataSetChanged();
			}
		};

		mBindPhoneNumberReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A null intent or a missing extra counts as false, and false never clears the
				// saved flag.
				boolean isShowBindPhoneGuide = intent != null ? intent.getBooleanExtra("is_show_bind_phone_enter", false) : false;
				if(isShowBindPhoneGuide) {
					SettingManager.getInstance().setIshowBindGuide(true);
				}
			}
		};

		// Patches one feed after a comment or share made elsewhere. It finds the event whose id
		// matches in the current request's list, appends the current user's comment to its preview
		// arrays, and updates the share and comment counts when given. It then rebuilds the
		// event's display data and rebinds the adapter.
		mUpdateFeedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String commentContent = intent.getStringExtra("UPDATE_FEED_COMMENT_CONTENT");
				long curTime = intent.getLongExtra("UPDATE_FEED_TIME", -1);
				long feedId = intent.getLongExtra("UPDATE_FEED_ID", -1);
				// The counts are read as int extras and widened to long, so -1 still means absent.
				long commentCount = intent.getIntExtra("UPDATE_FEED_COMMENT_COUNT", -1);
				long shareCount = intent.getIntExtra("UPDATE_FEED_SHARE_COUNT", -1);
                // Returns before touching the list once the fragment has no activity.
                if (mActivity == null) {
                    return;
                }
                // A list holding a single list, so only the current request's feeds are scanned.
                List<List<NewsfeedEvent>> loc_feedList = new ArrayList<List<NewsfeedEvent>>();
				loc_feedList.add(mCurrentRequest.feedList);
				for (List<NewsfeedEvent> loc_list : loc_feedList) {
					for (NewsfeedEvent event : loc_list) {
						if (event.getId() != feedId) continue;
						// Page events skip the comment-text update but still get the count updates
						// below.
						if (commentContent != null && !event.isPageEvent()) {
							String[] userNames = event.getItem().getUserNameOfComment();
							long[] userIds = event.getItem().getUserIdsOfComment();
							String[] contents = event.getItem().getContentOfComment();
							long[] times = event.getItem().getTimeOfComment();
							String[] newUserNames;
							long[] newUserIds;
							String[] newContents;
							long[] newTimes;
							// If the name, content or time array is null or empty, the preview
							// restarts with one entry: the current user's new comment.
							if (userNames == null || userNames.length <= 0 || contents == null || contents.length <= 0 || times == null || times.length <= 0) {
								newUserNames = new String[1];
								newUserIds = new long[1];
								newContents = new String[1];
								newTimes = new long[1];
								newUserNames[0] = Variables.user_name;
								newUserIds[0] = Variables.user_id;
								newContents[0] = commentContent;
								newTimes[0] = curTime;
							} else {
								// All four arrays are indexed up to userNames.length, so the id,
								// content and time arrays must be at least that long.
								String[] oldUserNames = new String[userNames.length];
								long[] oldUserIds = new long[userNames.length];
								String[] oldContents = new String[userNames.length];
								long[] oldTimes = new long[userNames.length];
								for (int i = 0; i < userNames.length; i++) {
									oldUserNames[i] = userNames[i];
									oldUserIds[i] = userIds[i];
									oldContents[i] = contents[i];
									oldTimes[i] = times[i];
								}

								// Under 10 entries the arrays grow by one and keep every old
								// comment. For example, 3 old comments give length 4, with indices
								// 0..2 copied and slot 3 left for the new one.
								if(userNames.length < 10) {
									int length = userNames.length + 1;

									newUserNames = new String[length];
									newUserIds = new long[length];
									newContents = new String[length];
									newTimes = new long[length];

									for(int i=length-2; i>-1; i--) {
										newUserNames[i] = oldUserNames[i];
										newUserIds[i] = oldUserIds[i];
										newContents[i] = oldContents[i];
										newTimes[i] = oldTimes[i];
									}
								}else {
									// At 10 or more entries the length stays fixed and the oldest
									// entry, at index 0, is dropped. With 10 entries, indices 1..9
									// move to 0..8 and slot 9 takes the new comment.
									int length = userNames.length;

									newUserNames = new String[length];
									newUserIds = new long[length];
									newContents = new String[length];
									newTimes = new long[length];

									for(int i=length-1; i>0; i--) {
										newUserNames[i-1] = oldUserNames[i];
										newUserIds[i-1] = oldUserIds[i];
										newContents[i-1] = oldContents[i];
										newTimes[i-1] = oldTimes[i];
									}

								}

								// The new comment always goes in the last slot, so the arrays stay
								// ordered oldest first.
								newUserNames[newUserNames.length - 1] = Variables.user_name;
								newUserIds[newUserIds.length - 1] = Variables.user_id;
								newContents[newContents.length - 1] = commentContent;
								newTimes[newTimes.length - 1] = curTime;
							}

							event.getItem().setUserNameOfComment(newUserNames);
							event.getItem().setUserIdsOfComment(newUserIds);
							event.getItem().setContentOfComment(newContents);
							event.getItem().setTimeOfComment(newTimes);
						}
						if (shareCount != -1) {
							event.getItem().setShareCount((int) shareCount);
						}

						if (commentCount != -1) {
							event.getItem().setCommentCount((int) commentCount);
						}
						// Recomputes the event's derived display data from the changed item before
						// the adapter rebinds.
						event.initData();
						// Stops at the first event with this id.
						break;
					}

				}
				if (mAdapter != null) {
					mAdapter.setDataAndNotify(mNewsfeedItems);
				}
			}
		};

		// Sets the voice play count on the first feed whose id matches. 0 is the default for both
		// extras.
		mUpdateVoiceCountReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				long feedId  = intent.getLongExtra("UPDATE_FEED_ID", 0);
				int loadCount = intent.getIntExtra("UPDATE_FEED_VOICE_COUNT", 0);
				for(NewsfeedEvent event: mNewsfeedItems){
					if(event.getId()==feedId){
						event.getItem().setVoicePlayCount(loadCount);
						break;
					}
				}

			}
		};

		// Opens FeedShareDialog for a feed message shared into chat. target_type decides whether
		// the extra is a contact list, a room or a session; any other value shows nothing.
		mTalkFeedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent i) {
				MessageHistory message = (MessageHistory) i.getSerializableExtra("feed_message");
				FeedShareDialog dialog = new FeedShareDialog(mActivity);
				String target_type = i.getStringExtra("target_type");

				if ("contacts".equals(target_type)) {
					ArrayList contacts = (ArrayList) i.getSerializableExtra("contact");
					dialog.setViews(message, contacts);
					dialog.show();
				} else if ("room".equals(target_type)) {
					Room room = (Room) i.getSerializableExtra("room");
					dialog.setViews(message, room);
					dialog.show();
				} else if ("session".equals(target_type)) {
					Session session = (Session) i.getSerializableExtra("session");
					dialog.setViews(message, session);
					dialog.show();
				}
			}
		};


		// Parses the player and room ids from trimmed string extras; an empty or unparsable string
		// keeps the previous id. The popup opens now only when this fragment is the activity's top
		// fragment. In both cases the flag is set, so onResume can open it later.
		mShowLiveVideoReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent i) {
				String playerId_str = i.getStringExtra("playerId");
				String liveId_str = i.getStringExtra("liveRoomId");
				if (!TextUtils.isEmpty(playerId_str)) {
					try {
						playerId = Long.valueOf(playerId_str.trim());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!TextUtils.isEmpty(liveId_str)) {
					try {
						liveRoomId = Long.valueOf(liveId_str.trim());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				playerName = i.getStringExtra("playerName");
				live_video_notify_content = i.getStringExtra("title");
				if(getActivity().getTopFragment() instanceof NewsfeedContentFragment){
					isshowlivevideo = true;
					showLiveVideoWindow();
				}else{
					isshowlivevideo = true;
				}
			}
		};
		// Sets the comment count on every feed whose source id matches, not just the first, then
		// redraws.
		mChangeCommentCountReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent i) {
				int changeCommentCount = i.getIntExtra("commentCount", 0);
				Long sourceId  = i.getLongExtra("sourceId",0);
				for (NewsfeedEvent event : mNewsfeedItems) {
					if (event.getItem().getSourceId() == sourceId) {
						event.getItem().setCommentCount(changeCommentCount);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		};
		// After a login from visitor mode, hides the visitor overlay and starts a list refresh.
		loginRefreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent i) {
				unLoginView.setVisibility(View.GONE);
				refresh();
			}
		};
		mAddVoiceIdReceiver = new GetVoiceIdReceiver();
		mActivity.registerReceiver(mDeleteFeedReceiver, new IntentFilter("com.obvadex.renren.android.DELETE_FEED_ACTION"));
		mActivity.registerReceiver(mDeleteShortVideoReceiver, new IntentFilter("com.obvadex.renren.android.DELETE_SHORT_VIDEO"));

		mActivity.registerReceiver(mUpdateFeedReceiver, new IntentFilter("com.obvadex.renren.android.UPDATE_FEED_ACTION"));
		mActivity.registerReceiver(mRefreshReceiver, new IntentFilter("com.obvadex.renren.android.REFRESH_FEED_ACTION"));
		mActivity.registerReceiver(mUpdateVoiceCountReceiver, new IntentFilter("UPDATE_FEED_VOICE_COUNT_ACTION"));
		mActivity.registerReceiver(mAddVoiceIdReceiver, new IntentFilter("com.obvadex.renren.android.music.ugc.get_voice_id_action"));
		IntentFilter talkFeedFilter = new IntentFilter("com.obvadex.renren.android.FEED_TO_TALK_ACTION");
		// RECEIVER_NOT_EXPORTED exists from API 33 (TIRAMISU); older releases only offer the
		// two-argument overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mTalkFeedReceiver, talkFeedFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mTalkFeedReceiver, talkFeedFilter);
		}
		mActivity.registerReceiver(mBindPhoneNumberReceiver, new IntentFilter(BIND_PHONE_NUMBER_RECEIVER));
		IntentFilter intentFilter = new IntentFilter("com.obvadex.renren.android.broadcast_logout");
		mActivity.registerReceiver(logoutReceiver, intentFilter);
		mActivity.registerReceiver(mChangeCommentCountReceiver, new IntentFilter("CHANGE_FEED_COMMENT_COUNT"));
		mActivity.registerReceiver(loginRefreshReceiver, new IntentFilter("planB_login_success_open_detail"));
	}

	/**
	 * Listens for message-count updates. Entrance 0 carries a news count: the tips count is
	 * updated, and the top banner shows if the fragment is started, or a flag is saved so onResume
	 * shows it. Entrance 5 is an operation notice, deferred while the message notice tip is
	 * already up. Any other entrance is ignored.
	 */
	private void registerUpdateTitleReceiver() {
		mUpdateTitleReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("com.obvadex.renren.android.update_message_count".equals(action)) {
					int entrance = intent.getIntExtra("extra_int_update_message_type", -1);
					switch (entrance) {
						case 0:
							// Falls back to the count SettingManager already holds when the extra
							// is missing.
							int newsCount = intent.getIntExtra("news_count", SettingManager.getInstance().getCommenNewsCount());
							mHorTipsBuilder.updateNewsCount(newsCount);
							// isForeground is set in onStart and cleared in onStop.
							if (isForeground) {
								showMessageView(newsCount, false);
								SettingManager.getInstance().setShowMessageView(false);
							} else {
								SettingManager.getInstance().setShowMessageView(true);
							}
							break;
						case 5:
							boolean tipsShowing = HorTipsManager.messageNotiiceTipShow;
							// While the message notice tip shows, the operation notice is only
							// marked for onResume, and the receiver returns.
							if (tipsShowing) {
								SettingManager.getInstance().setNeedResumeOperationNotice(true);
								return;
							}
							mHorTipsBuilder.updateOperationNoticeTip();
							if (SettingManager.getInstance().isShowOperationNoticeTip()){
								if (isForeground) {
									showMessageView(0,true);
									SettingManager.getInstance().setNeedResumeOperationNotice(false);
								} else {
									SettingManager.getInstance().setNeedResumeOperationNotice(true);
								}
							}
							break;
						default:
							break;
					}

				}
			}
		};
		mActivity.registerReceiver(mUpdateTitleReceiver,new IntentFilter("com.obvadex.renren.android.update_message_count"));
	}

	/**
	 * Shows the pushed stamp dialog. Tapping the image opens url in the in-app web view when url
	 * is non-empty. Otherwise it opens the stamp gather page, but only when tagId, tagType and
	 * tagName are all present.
	 */
	private void showStampUseDialog(final JsonObject jsonData) {
		new NewsfeedPushStampDialog.Builder(getActivity()).setLimitedSytle(false).setUri(jsonData.getString("imgUrl")).setImgViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null == jsonData){
                    return;
                }
				String id = jsonData.getString("tagId");
				String type = jsonData.getString("tagType");
				String name = jsonData.getString("tagName");
				String url = jsonData.getString("url");
				if (!TextUtils.isEmpty(url)) {
					if(!url.contains("http://") && !url.contains("https://")) {
						url ="http://"+ url;
					}
					InnerWebViewFragment.show(RenrenApplication.getContext(), url);
				} else if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(name)){
					Bundle bundle = new Bundle();
					// tagId and tagType must be integer strings, because Integer.parseInt throws
					// NumberFormatException otherwise.
					bundle.putInt("normal_id", Integer.parseInt(id));
					bundle.putString("stamp_name", name);
					bundle.putInt("stamp_type", Integer.parseInt(type));
					getActivity().pushFragment(PhotoStampOrTagGatherFragment.class,bundle,null);
				}
			}
		}).create().show();
	}

	/**
	 * Action 0 deletes the feed whose id is stored under DELETE_FEED_ID; other actions are ignored
	 * here.
	 */
	@Override
	public void dispatchAction(int action, Bundle args) {
		if (0 == action) {
			long feedId = args.getLong("DELETE_FEED_ID");
			deleteNewsfeed(feedId);
		}
	}

	/**
	 * Removes one feed from memory, the adapter and the DAO cache; -1 is the receivers' "no id"
	 * value. Video playback stops first, since the removed row may be the one playing. Emptying
	 * the list switches to the empty view.
	 */
	private void deleteNewsfeed(long feedId) {
		if(-1==feedId){
			return;
		}
		VideoPlayerController.getInstance().stop();
		VideoKSYPlayer.getInstance(mActivity).destroyVideo();
		// Removing inside the for-each works only because the loop breaks right after. Carrying on
		// would throw ConcurrentModificationException.
		for (NewsfeedEvent item : mNewsfeedItems) {
			if(item.getId() == feedId) {
				mNewsfeedItems.remove(item);
				// The id set must lose the id too, otherwise a later page holding this feed would
				// be skipped as already shown.
				mNewsfeedContain.remove(item.getId());
				break;
			}
		}

		mAdapter.setDataAndNotify(mNewsfeedItems);

		if (mNewsfeedItems.size() == 0) {
			mListView.setHideFooter();
			showEmptyView();
		} else {
			isShowEptyView = false;
			mHorTipsBuilder.updateNewResisterTaskViewPadding(mTaskEnterPs, false);
			mEmptyErrorView.hide();
		}

		// The cached copy is removed too, so getFeedList does not show the feed again from the
		// cache.
		try {
			NewsfeedNewDao dao = (NewsfeedNewDao) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.NEWSFEED);
			dao.deleteNewsfeedById(mActivity, feedId);
		} catch (NotFoundDAOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Captures the activity before super.onCreate. It resets the load flags, restores
	 * refreshFeedTime from MY_PREF and reads isRefresh from the arguments. It then registers
	 * receivers, creates the main-looper handlers and installs the publish listeners. The views do
	 * not exist yet; getContentView builds them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Methods.logInfo("ContactTest",">>> onCreate()");
        // Static field shared by every NewsfeedEvent. The same 20 is sent as Extra1 in the refresh
        // statistics.
        NewsfeedEvent.tabPageId = 20;
		mActivity = getActivity();
		// 不要忘了调用父类方法
		super.onCreate(savedInstanceState);
		Str_NetworkError = getActivity().getResources().getString(R.string.network_exception);

		isRefresh = false;
		isLoadMore = false;
		refreshStartTime = 0;

		// refreshFeedTime persists across launches and feeds the enableSpecial test in
		// loadPureFeedList.
		sp = mActivity.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
		refreshFeedTime = sp.getLong("refreshFeedTime", 0);
        // Only isRefresh is taken from the arguments here. It decides whether the first
        // getFeedList also goes to the network.
        if (args != null) {
			args.getString("newsfeed_type");
			isRefresh = args.getBoolean("isRefresh",false);
			Log.d("newsfeed","isRefresh "+isRefresh);
		}

		// Receivers are registered here, not in onResume, so they keep running while the fragment
		// is paused, until onDestroy.
		registerReceiver();
		registerUpdateTitleReceiver();
		initHandler();
		initListener();
	}

	/**
	 * True when the ad-number-limit setting contains the last decimal digit of the user id as a
	 * substring. For example, user id 12347 gives "7", which matches a setting of "1,7". An empty
	 * setting gives false.
	 */
	public static boolean isAdNum() {
		String adNumber = SettingManager.getInstance().getNewsAdNumberLimit();
		if (!TextUtils.isEmpty(adNumber)) {
			if (adNumber
					.contains(Long.toString(Variables.user_id % 10))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Turns on the base class's auto-hiding title bar.
		autoHideTitleBar(true, null);
	}

	/**
	 * Handles re-entry with new arguments, read from args after super. If newsfeed_type equals the
	 * current sortOption, the list refreshes: through refresh() when it is in state 3, otherwise
	 * through onRefresh directly. A different type goes through changeType, and a null type does
	 * nothing.
	 */
	@Override
	public void onArgumentsReset(boolean createNewStack, Bundle newArgs) {
		super.onArgumentsReset(createNewStack, newArgs);
		if (args == null)
			return;

		String newsType = args.getString("newsfeed_type");
		if (newsType != null) {
			if (newsType.equals(mCurrentRequest.sortOption)) {
				if(mListView.getCurState() == 3){
					refresh();
				}else {
					onRefresh();
				}
			} else {
				changeType(newsType, args.getBoolean("isRefresh",false));
			}
		}
	}

	/**
	 * Hooks into three upload sources. A finished video upload triggers a refresh. The
	 * publish-queue and sound-queue callbacks add, restatus, replace or remove placeholder events.
	 * The queue callbacks are synchronized on their own listener objects, touch only mXiangMapCopy
	 * directly, and post list changes to the UI thread.
	 */
	private void initListener() {
		VideoQueueHelper.getInstance().setOnVideoUploadSeccessListener(new Ks3UploaderListener() {
			@Override
			public void onSuccess(String fileName) {
				// The upload callback hops to the UI thread before refreshing with fresh
				// statistics.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onRefresh(getRefreshStatistics());
					}
				});
			}

			@Override
			public void onProgress(int progress) {

			}

			@Override
			public void onFailed(int failCode, String msg) {

			}
		});

		QueueManager.getInstance().setNewFeedStatusListener(new QueueCommend.NewFeedStatusListener() {
			@Override
			public synchronized void onAdd(final BaseRequestModel model) {
                Log.d("xiangmoshi","======onAdd======"+Thread.currentThread().getName());
                // A model already in mXiangMapCopy has a placeholder, so a repeated onAdd adds
                // nothing.
                if (mXiangMapCopy.containsKey(model)) {
                    return;
                }
				addXiang(model);
			}

			@Override
			public synchronized void onStart(final BaseRequestModel model) {
                Log.d("xiangmoshi","======onStart======"+Thread.currentThread().getName());

				// If onAdd already built a placeholder, onStart resets it to status 6, the value
				// every new placeholder starts with, and moves it to the top. Otherwise onStart
				// builds it.
				if(mXiangMapCopy.containsKey(model)){
					failStaus(model,6);
                    return;
                }else {
					Log.d("xiangmoshi","add in on start");
					addXiang(model);
				}
			}

			@Override
			public synchronized void onSuccess(final BaseRequestModel model) {
                Log.d("xiangmoshi", "======onSuccess======"+Thread.currentThread().getName());

                // Queues removal of this model's placeholder through clearXiangHandler after 60 s
                // (1000 * 60 ms). If updateFeed4Xiang has already replaced it by then, the removal
                // finds nothing to take out of the list.
                Message message = clearXiangHandler.obtainMessage();
                message.obj = model;
                message.what = CLEAR_XIANG;
                clearXiangHandler.sendMessageDelayed(message, 1000 * 60);
                int feedType = 0;

                // Replaces the placeholder's attachment urls with the uploaded image urls, split
                // from a comma-separated string.
                if (model instanceof GroupRequestModel) {
                    if (mXiangMapCopy.containsKey(model)) {
                        if (((GroupRequestModel) model).getImageUrls() != null) {
                            mXiangMapCopy.get(model).mItem.setLargeUrlOfAttachement(((GroupRequestModel) model).getImageUrls().split(","));
                        }
                    }
				}

				// feedType chooses the types updateFeed4Xiang will query. A request with assId
				// above 0 maps to one of 34001..34005 by request kind, and photo groups split into
				// 34003 for more than one photo and 34004 for one.
				feedType = model.getRequestType();
				if(model instanceof GroupRequestModel) {
					// A graduation-album upload also asks the H5 page to refresh, once, because
					// the flag is cleared after sending.
					if( ((GroupRequestModel) model).isFromGraduationAlbumH5()){
						if(SettingManager.getInstance().getIsRefreshH5()){
							// 刷新毕业照片H5页面
							Intent intent = new Intent("action.refresh.H5");
							getActivity().sendBroadcast(intent);
							SettingManager.getInstance().setIsRefreshH5(false);
						}
					}
					if(((GroupRequestModel) model).getAssId()>0){
						if (model.getTotalCount()>1){
							feedType = 34003;
						}else{
							feedType = 34004;
						}
					}
				}else if(model instanceof StatusSetRequestModel){
					if(((StatusSetRequestModel) model).getAssId()>0){
						feedType = 34002;
					}
				} else if(model instanceof AddBlogRequestModel){
					if(((AddBlogRequestModel) model).getAssId()>0){
						feedType = 34001;
					}
				}
				else if(model instanceof ShareLinkRequestModel) {
					if(((ShareLinkRequestModel) model).getAssId()>0){
						feedType = 34005;
					}
				}
				updateFeed4Xiang(feedType);
			}

			// Marks the placeholder with status 9 and moves it to the top. It is not removed here,
			// only on drop.
			@Override
			public synchronized void onFailed(final BaseRequestModel requestModel) {
                Log.d("xiangmoshi","======onFailed======"+Thread.currentThread().getName());

				failStaus(requestModel, 9);
			}

			@Override
			public synchronized void onDrop(BaseRequestModel model) {
                Log.d("xiangmoshi","======onDrop======"+ Thread.currentThread().getName());
				removeXiang(model);
			}

			// Builds a placeholder from the request. Photo groups, status and blog requests get
			// one only when their isNeedShowXiang flag is set, and other requests get one from
			// their fake-feed JSON. The event goes into mXiangMapCopy at once, then into the list
			// on the UI thread, below any leading new-recommend-user cards.
			private void addXiang(final BaseRequestModel model){

				XiangModel xiangModel = null;
				if(model instanceof GroupRequestModel) {
					GroupRequestModel loc = (GroupRequestModel) model;
					if (!loc.isNeedShowXiang()) {
						return;
					} else {
						if(loc.getTotalCount()>1){
							xiangModel = XiangPublishPhotoMoreModel.createModelFromRequest((GroupRequestModel) model);
						}else{
							xiangModel = XiangPublishPhotoModel.createModelFromRequest((GroupRequestModel) model);
						}
					}
				} else if(model instanceof StatusSetRequestModel) {
					StatusSetRequestModel loc = (StatusSetRequestModel) model;
					if(!loc.isNeedShowXiang()){
						return;
					}
					xiangModel = XiangPublishStatusModel.createModelFromRequest((StatusSetRequestModel)model);
				} else if(model instanceof BlogRequestModel) {
					BlogRequestModel loc = (BlogRequestModel) model;
					if (!loc.isNeedShowXiang()) {
						return;
					} else {
						xiangModel = XiangPublishBlogModel.createModelFromRequest((BlogRequestModel) model);
					}
				} else {
					// For other request kinds the tab switch is posted before parsing, even when
					// no placeholder results.
					try {
						JSONObject object = null;
						//外部链接分享
						String fakeJsonStr = model.getFakeFeed();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								switchTabForXiang(false);
							}
						});
						// No fake-feed JSON means no placeholder. A JSON parse error is printed
						// and also leaves none.
						if(fakeJsonStr != null){
							object = new JSONObject(fakeJsonStr);
							xiangModel = XiangModel.createXiangFromJSON(object, model);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				if(xiangModel != null) {
					final NewsfeedEvent event = xiangModel.parseToNewsFeedEvent();
					event.groupId = model.getGroupId();
					// 6 is every new placeholder's status. failStaus overwrites it, and
					// updateFeed4Xiang sets every row to 8 after a match.
					event.sendStatus = 6;
					// Recorded before the UI runnable runs, so an onStart arriving in between
					// already sees the model as known.
					mXiangMapCopy.put(model, event);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Log.d("xiangmoshi", "add in ui thread...");
							if (event != null) {
								switchTabForXiang(model instanceof GroupRequestModel);
								List<NewsfeedEvent> feedItems = mNewsfeedItems;
								// Publishing switches to the all tab first, so the placeholder
								// lands in that tab's list.
								int position = calcNewPublishedFeedInsertPos(feedItems);
								feedItems.add(position, event);
								mXiangMap.put(model, event);
								mAdapter.setDataAndNotify(feedItems);
							}
						}
					});
				}
				Log.d("Wyy_Publisher", "addXiangFeed isPublishPhotoFromVersionGuide = " + Variables.isPublishPhotoFromVersionGuide);
				// Clears whichever one-shot publish-source flag is set first: the new-user-task
				// flag, or else the photo-remind flag. Nothing is cleared when the photo came from
				// the version guide while that guide is still enabled.
				if(!Variables.isPublishPhotoFromVersionGuide || !SettingManager.getInstance().isShowPhotoNewsFeedGuide()) {
					if(Variables.isPublishPhotoFromNewUserTask){
						Variables.isPublishPhotoFromNewUserTask = false;
					} else if(Variables.isPublishPhotoFromPhotoRemind) {
						Variables.isPublishPhotoFromPhotoRemind = false;
					}
				}
			}
		});
		// Same placeholder life cycle for voice-with-photo posts, keyed by Http_RequestData.
		// getData finds the stored key by request id rather than by the object passed in.
		SoundQueueHelper.getInstance().setSoundFakeFeedListener(new SoundQueueHelper.SoundFateFeedListener() {
			@Override
			public synchronized void onAdd(Http_RequestData requestData) {
				Log.d("SoundFateFeedListener", "voice on add..." +Thread.currentThread().getName());
				Log.d("SoundFateFeedListener", "request id: "+requestData.getRequestId());
				addXiang(requestData);
			}

			@Override
			public synchronized void onStart(Http_RequestData requestData) {
				Log.d("SoundFateFeedListener", "voice on start..." +Thread.currentThread().getName());
				Log.d("SoundFateFeedListener", "request id: "+requestData.getRequestId());
				// onStart adds a placeholder only when none exists yet for this request id.
				Http_RequestData temp = getData(requestData);
				if(temp == null){
					Log.d("xiangmoshi", "add in on start...");
					addXiang(requestData);
				}
			}

			@Override
			public synchronized void onSuccess(Http_RequestData model) {
                Message message = clearXiangHandler.obtainMessage();
                message.obj = model;
                message.what = CLEAR_XIANG;
                clearXiangHandler.sendMessageDelayed(message, 1000 * 60);
                Log.d("SoundFateFeedListener", "voice on success..." + Thread.currentThread().getName());
				Log.d("SoundFateFeedListener", "request id: "+model.getRequestId());
				// Copies the uploaded image url and sound url into the existing placeholder's item
				// before the refetch.
				Http_RequestData requestData = getData(model);
				if(requestData != null){
					NewsfeedEvent event = mXiangMapCopy.get(requestData);
					NewsfeedItem item =event.mItem;
					if(!(model.getSoundPicData().getImageUrl() == null)){
						item.setLargeUrlOfAttachement(new String []{model.getSoundPicData().getImageUrl()});
					}
					if(item.getAudioModel() != null) {
						item.getAudioModel().setVoiceUrl(model.getSoundPicData().soundUrl);
					}
				}
				// -1 matches none of the special codes, so updateFeed4Xiang fetches TYPE_ALL for
				// the current user.
				updateFeed4Xiang(-1);
			}

			@Override
			public synchronized void onFail(Http_RequestData model) {
				Log.d("SoundFateFeedListener", "voice on fail..." + Thread.currentThread().getName());
				Log.d("SoundFateFeedListener", "request id: "+model.getRequestId());
				// Unlike the publish queue, a failed voice post loses its placeholder outright.
				Http_RequestData requestData = getData(model);
				if(requestData == null){
					return;
				}

				removeXiang(requestData);
			}

			@Override
			public synchronized void onDrop(Http_RequestData model) {
				Log.d("SoundFateFeedListener", "voice on drop..." + Thread.currentThread().getName());
				Log.d("SoundFateFeedListener", "request id: "+model.getRequestId());
				Http_RequestData temp = getData(model);
				if(temp == null){
					return;
				}

				removeXiang(temp);
			}

			// Linear scan of the mXiangMapCopy keys for an Http_RequestData with the same request
			// id. Returns the stored key, or null.
			private Http_RequestData getData(Http_RequestData model){
				for (Object obj:mXiangMapCopy.keySet()){
					if(obj instanceof Http_RequestData){
						Http_RequestData temp = (Http_RequestData)obj;
						if(temp.getRequestId() == model.getRequestId()){
							Log.d("xiangmoshi", "find... " + model.getRequestId());
							return temp;
						}
					}
				}
				Log.d("xiangmoshi", "not found data");
				return null;
			}

			// Builds a photo placeholder only when the sound data has a non-empty picture path,
			// and keeps it only when needShowXiang is non-zero. Unlike the queue version, it goes
			// straight to index 0 and also hides the empty view.
			private void addXiang(final Http_RequestData requestData){
				boolean canBuild = requestData != null;
				canBuild = canBuild && requestData.getSoundPicData() != null;
				canBuild = canBuild && requestData.getSoundPicData().getPicPath() != null;
				canBuild = canBuild && !TextUtils.isEmpty(requestData.getSoundPicData().getPicPath());
				XiangModel xiangModel = null;
				if(canBuild) {
					xiangModel = XiangPublishPhotoModel.createModelFromSoundPicData(requestData.getSoundPicData(),requestData.getRequestId(),requestData.getTagInfo());
				}
				// A needShowXiang of 0 suppresses the placeholder even when one was built.
				if (requestData.getSoundPicData().getNeedShowXiang() == 0) {
					return;
				}
				if(xiangModel != null) {
					final NewsfeedEvent event = xiangModel.parseToNewsFeedEvent();
					mXiangMapCopy.put(requestData, event);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Log.d("xiangmoshi", "add on ui thread....");
							if (event != null) {
								switchTabForXiang(true);
								mNewsfeedItems.add(0, event);
								mXiangMap.put(requestData, event);
								mAdapter.setDataAndNotify(mNewsfeedItems);
								mEmptyErrorView.hide();
								isShowEptyView = false;
								mHorTipsBuilder.updateNewResisterTaskViewPadding(mTaskEnterPs, false);
							}
						}
					});
				}
				Log.d("Wyy_Publisher", "addXiangFeed isPublishPhotoFromVersionGuide = " + Variables.isPublishPhotoFromVersionGuide);
				if(!Variables.isPublishPhotoFromVersionGuide || !SettingManager.getInstance().isShowPhotoNewsFeedGuide()) {
					if(Variables.isPublishPhotoFromNewUserTask){
						Variables.isPublishPhotoFromNewUserTask = false;
					}else if(Variables.isPublishPhotoFromPhotoRemind) {
						Variables.isPublishPhotoFromPhotoRemind = false;
						// Also submits an OpLog event when the photo came from the photo remind.
						OpLog.For("Ce").lp("Ca").submit();
					}
				}
			}
		});
	}

	/**
	 * On the UI thread, sets status on the placeholder keyed by model and moves it to index 0. If
	 * that placeholder's audio clip is playing, it is stopped first. Models without a placeholder
	 * are ignored.
	 */
	private void failStaus(final BaseRequestModel model, final int status){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NewsfeedEvent event = mXiangMap.get(model);

				if (event != null) {

					NewsfeedItem item = event.getItem();

					// 如果是正在播放音频，则停止播放
					if (item != null) {
						AudioModel audioModel = item.getAudioModel();
						if (null != audioModel) {
							String itemId = audioModel.getId();
							if (itemId != null && itemId.equals(AudioModel.getPlayingId())) {
								SoundPlayer.getInstance().stop();
							}
						}
					}

					Log.i("999999999","0000000000000000");
					// Removed and then added at 0, so the event appears once.
					mNewsfeedItems.remove(event);
					event.sendStatus = status; //发送失败或者已存在feed列表
					mNewsfeedItems.add(0, event);
					mAdapter.setDataAndNotify(mNewsfeedItems);
				}
			}
		});
	}

	/**
	 * 计算新发布的动态的插入位置
	 * @param feedItems
	 * @return
	 */
	private int calcNewPublishedFeedInsertPos(List<NewsfeedEvent> feedItems) {
		// Returns the index of the first event whose item is not a new-recommend-user card. The
		// scan stops at an event with a null item, and a null, empty or all-card list gives 0.
		// Example: [card, card, feed] gives 2, and [card, null-item, feed] gives 0.
		int index = 0;
		if (feedItems != null && feedItems.size() != 0){
			for (int i = 0; i < feedItems.size();i++){
				NewsfeedEvent event = feedItems.get(i);
				if (event.getItem() != null){
					boolean isNewRecommendUserUi = event.getItem().getIsNewRecommendUserUi();
					if (!isNewRecommendUserUi){
						index = i;
						break;
					}
				}else {
					break;
				}
			}
		}

		return index;
	}

	/**
	 * Switches to the all tab, without refresh, when another tab is current. fromGroup does not
	 * change the result.
	 */
	private void switchTabForXiang(boolean fromGroup){
		if (fromGroup) {
			if (!mCurrentRequest.equals(mAllRequest)) {
				switchAllTab(false);
			}
		} else {
			if (!mCurrentRequest.equals(mAllRequest)) {
				switchAllTab(false);
			}
		}
	}


	/**
	 * Message "what" value for the delayed placeholder cleanup posted on success.
	 */
	private static final int CLEAR_XIANG = 1234;
	private Handler clearXiangHandler;

	/**
	 * Drops key from mXiangMapCopy at once. Then, on the UI thread, it removes the key's
	 * placeholder from the list and from mXiangMap, stopping its audio if that clip is playing. A
	 * key without a placeholder changes only the copy map.
	 */
	private void removeXiang(final Object key){
		mXiangMapCopy.remove(key);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.d("xiangmoshi", "remove in ui thread...");
				NewsfeedEvent event = mXiangMap.get(key);
				if (event != null) {
					NewsfeedItem item = event.getItem();

					// 如果是正在播放音频，则停止播放
					if (item != null) {
						AudioModel audioModel = item.getAudioModel();
						if (null != audioModel) {
							String itemId = audioModel.getId();
							if (itemId != null && itemId.equals(AudioModel.getPlayingId())) {
								SoundPlayer.getInstance().stop();
							}
						}
					}

					mNewsfeedItems.remove(event);
					mXiangMap.remove(key);
					mAdapter.setDataAndNotify(mNewsfeedItems);
				}
			}
		});
	}

	/**
	 * After a 1.5 s Timer delay, fetches up to 50 feeds and, on the UI thread, replaces each
	 * placeholder that equal4Xiang matches with its real feed. Codes 34001..34005 query types
	 * 4001..4005, 151 queries 8024 and 8025, and anything else queries TYPE_ALL filtered to the
	 * current user id.
	 */
	private void updateFeed4Xiang(final int sourceType) {

		final Timer t = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// One-shot: cancelling the Timer inside its only task lets the task finish and
				// then ends the timer thread.
				t.cancel();
				INetResponse response = new INetResponse() {
					@Override
					public void response(INetRequest req, JsonValue jsonValue) {
						if (jsonValue instanceof JsonObject) {
							JsonObject rootObject = (JsonObject) jsonValue;
							if (Methods.noError(req, rootObject)) {
								JsonArray arr = rootObject.getJsonArray("feed_list");

								// Parsing runs on the network callback thread; only the matching
								// and list edits below run on the UI thread.
								List<NewsfeedItem> itemList = parseNewsfeedItems(arr);
								List<NewsfeedEvent> feedList = new ArrayList<NewsfeedEvent>();
								if (itemList != null && itemList.size() > 0) {
									for (NewsfeedItem newsfeedItem : itemList) {
										NewsfeedEvent event = NewsfeedEventWrapper.getInstance().parseNewsfeedItem(newsfeedItem,NewsfeedContentFragment.this);
										if (event != null) {
											feedList.add(event);
										}
									}
								} else {
									Log.d("FakeFeedMatcher", "itemList size  == 0 ");
								}

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Set<Object> keySet = mXiangMap.keySet();
										List<Object> keys = new ArrayList<Object>();
										List<NewsfeedItem> items = new ArrayList<NewsfeedItem>();
										List<NewsfeedEvent> newsfeedEvents = new ArrayList<NewsfeedEvent>();
										// Greedy matching: each real feed claims the first
										// unclaimed placeholder it matches. keys, items and
										// newsfeedEvents are appended together, so they stay
										// index-aligned.
										for (NewsfeedEvent f : feedList) {
											for (Object k : keySet) {
												NewsfeedEvent e = mXiangMap.get(k);
												if (!keys.contains(k) && f.equal4Xiang(e)) {
													keys.add(k);
													items.add(f.getItem());
													newsfeedEvents.add(f);
													break;
												} else {
													Log.d("FakeFeedMatcher", "!toRemoveKeys.contains(key) ---> " + !keys.contains(k) + ",event.equal4Xiang(xiangEvent) --->" + f.equal4Xiang(e) + ",toRemoveKeys size ==" + keys.size());
												}
											}
										}

										List<NewsfeedEvent> feedList1 = mNewsfeedItems;
										for (Object k1 : keys) {
											// keys holds no duplicates, so indexOf gives the same
											// index the matching event has in newsfeedEvents.
											int index = keys.indexOf(k1);
											// 去掉假动态
											NewsfeedEvent remove = mXiangMap.get(k1);
											if (remove != null) {
												NewsfeedItem item = remove.getItem();
												if (item != null) {
													AudioModel audioModel = item.getAudioModel();
													if (null != audioModel) {
														String itemId = audioModel.getId();
														if (itemId != null && itemId.equals(AudioModel.getPlayingId())) {
															SoundPlayer.getInstance().stop();
														}
													}
												}
											}

											// Takes the placeholder out of the visible list; a
											// false result means it was already gone.
											boolean removeFlag = feedList1.remove(mXiangMap.get(k1));
											if (!removeFlag) {
											    Log.d("FakeFeedMatcher","fake feed remove fail");
											}

											// 发送成功后，不添加重复的feed
											if (!mNewsfeedContain.contains(newsfeedEvents.get(index).getId())) {
												//无数据view
												mEmptyErrorView.hide();
												isShowEptyView = false;
												mHorTipsBuilder.updateNewResisterTaskViewPadding(mTaskEnterPs, false);
												// The real feed goes where placeholders go, below
												// any leading recommend-user cards.
												feedList1.add(calcNewPublishedFeedInsertPos(feedList1), newsfeedEvents.get(index));
												// 添加了feed之后要修改ContainSet
												mNewsfeedContain.add(newsfeedEvents.get(index).getId());
											} else {
												Log.d("FakeFeedMatcher", "this feed is not needed to update ");
											}

											// Removing the key from both maps ends the
											// placeholder, so a later clearXiangHandler message
											// for it finds nothing to take out of the list.
											mXiangMap.remove(k1);
											mXiangMapCopy.remove(k1);
										}
										// 修改flag为默认值
										SingleImageViewBinder.isShowFloatingUseBtnWhenRefresh = false;
										// Every row in the list, not only the replaced ones, is
										// set to status 8.
										for (int i = 0; i < feedList1.size(); i++) {
											feedList1.get(i).sendStatus = 8;
										}
										mAdapter.setDataAndNotify(feedList1);
									}
								});
							} else {
								Log.d("FakeFeedMatcher", "result error");
							}
						} else {
							Log.d("FakeFeedMatcher", "result is not a JsonObject");
						}
					}
				};
				Log.d("FakeFeedMatcher", "start to get feed for 'xiang'");
				// In visitor mode nothing is fetched and any placeholders stay until cleanup.
				if(isNoLoginState()){
					return;
				}
				if(sourceType == 34001
						|| sourceType == 34002
						|| sourceType == 34003
						|| sourceType == 34005
						|| sourceType == 34004){
					ServiceProvider.getFeedList("4001,4002,4003,4004,4005",1,50,0,false,response,false,false,true,true,null,0,true);
				}else if(sourceType == 151) {
					ServiceProvider.getFeedList("8024,8025", 1, 50, 0, false, response, false, false, true, true, null, 0, true);
				} else {
					ServiceProvider.getFeedList(TYPE_ALL, 1, 50, Variables.user_id, false, response, false, false, true, true, null, 0, true);
				}
			}
		};
		t.schedule(task, 1500);
	}

	/**
	 * Called on the network thread with a freshly parsed page, before the page reaches the UI, and
	 * only on the all tab. Placeholders matched by a feed in the page leave mXiangMap. The rest,
	 * when their type code appears in the current type string, are inserted into the page, so they
	 * survive the list clear that follows a refresh. Each one goes in at the first non-card
	 * position, so with placeholders A then B and page [f1, f2] the result is [B, A, f1, f2].
	 */
	private void addXiangFeed(List<NewsfeedEvent> loc) {
		if (!isFirstTab()) {
			return;
		}
		if (mXiangMap!=null && mXiangMap.size()>0) {
			List<Object> contains = new ArrayList<Object>();
			for (Object k : mXiangMap.keySet()) {
				NewsfeedEvent xiang = mXiangMap.get(k);
				for (NewsfeedEvent newsfeed : loc) {
					if (newsfeed.equal4Xiang(xiang)) {
						contains.add(k);
					}
				}
			}

			for (Object k : contains) {
				mXiangMap.remove(k);
			}

			for (Object k : mXiangMap.keySet()) {
				NewsfeedEvent xiang = mXiangMap.get(k);
				if (mCurrentRequest.type.contains(""+xiang.getType())) {
					loc.add(calcNewPublishedFeedInsertPos(loc), xiang);
				}
			}
		}
	}

	/**
	 * Posts resetPullRefresh; created in initHandler.
	 */
	private Handler resetPullRefreshHander;


  /**
   * 60 s (1000 * 60 ms) before the fallback ends a refresh animation that no response has ended.
   */
  private final long resetDelay = 1000 * 60;

  /**
   * Fallback that onRefresh posts after resetDelay. setRefreahIconState removes it when a load
   * finishes first.
   */
  private Runnable resetPullRefresh = new Runnable() {

    @Override
    public void run() {
      if (mListView != null) {
        mListView.refreshComplete();
      }
    }
  };

	/**
	 * Creates both main-looper handlers, but only when onCreate captured an activity.
	 * clearXiangHandler treats every message it gets as removeXiang(msg.obj).
	 */
	private void initHandler() {
		if(mActivity!=null){
				resetPullRefreshHander = new Handler(Looper.getMainLooper());
				clearXiangHandler = new Handler(Looper.getMainLooper()){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						removeXiang(msg.obj);
					}
				};
		}
	}

	private ImageView mLeftView;

	private ImageView mRightView;

    /**
     * With true, it cancels the pending fallback, lets the base class finish its refresh UI and
     * ends the list's refresh animation. With false it does nothing.
     */
    private void setRefreahIconState(boolean newValue) {
        if (newValue) {
            resetPullRefreshHander.removeCallbacks(resetPullRefresh);
            // update UI
            finishRefreshData();
            if (mListView != null) {
              mListView.refreshComplete();
            }
        }
    }

	/**
	 * Wires the list once the content view exists: banner ad, header tips, the adapter wrapped in
	 * the swing-in animation adapter, row recycling, and a scroll listener. The listener handles
	 * chart-topic animations, WiFi autoplay and video position tracking, then hands off to
	 * scoll_Listenner. The method ends with the error view, the name guide and the keyboard
	 * listener.
	 */
	private void initView() {
		getActivity().findViewById(R.id.container).setBackgroundDrawable(null);
		mListView = (NewsFeedScrollOverListView) mMainContent.findViewById(R.id.pullDownListView);

		// 广告
		if (NewsAdManager.getInstance().getStatus() > 0 && !isNoLoginState() && isShowing) {
			NewsAdManager.getInstance().showNewsBannerAd(mActivity, mListView);
		}

		mListView.setOnPullDownListener(this);
		mListView.setItemsCanFocus(true);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setHeaderDividersEnabled(false);
		mListView.setDividerHeight(0);

		mAdBarManager = new AdBarManager(mActivity, mListView);
		mHorTipsManager = new HorTipsManager(mListView,mActivity);
		mHorTipsBuilder = new HorTipsBuilder(mActivity,mHorTipsManager);
		mTaskEnterPs = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mHorTipsBuilder.initAllTipsView();
		//通知广播发送需要时间，直接从SP取值
		mHorTipsBuilder.updateNewsCount(SettingManager.getInstance().getCommenNewsCount());

		// The footer stays hidden until the first page says has_more.
		showAddMore(false);
		mAdapter = new NewsfeedAdapter(mActivity, mListView, this);
		mAnimationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
		mAnimationAdapter.setAbsListView(mListView);
		mListView.setAdapter(mAnimationAdapter);
		// Rows moved to the scrap heap have their images released by NewsfeedUtils.
		mListView.setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				NewsfeedUtils.recycleNewsfeedItem(view);
			}

		});
		scoll_Listenner = new NewsfeedListViewScrollListener(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops and the user-id setting flag holds, each visible
				// single-image row runs its chart-topic hide animation.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && SettingManager.getInstance().getIsRenrenIdEndWith01()) {
					for (int i = 0; i < view.getChildCount(); i++) {
						View loc = view.getChildAt(i);
						if (loc != null && loc.getTag() instanceof SingleImageViewBinder){
							SingleImageViewBinder wrapper = (SingleImageViewBinder) loc.getTag();
							if (wrapper != null) {
								wrapper.excuteChartTopicHideAnimation();
							}
						}
					}
				}
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					// While this static flag is on, scrolling updates each visible single-image
					// row's floating use button. updateFeed4Xiang and onResume turn the flag off.
					if (SingleImageViewBinder.isShowFloatingUseBtnWhenRefresh) {
						for (int i = 0; i < view.getChildCount(); i ++) {
							View loc = view.getChildAt(i);
							if (loc != null && loc.getTag() instanceof SingleImageViewBinder) {
								SingleImageViewBinder wrapper = (SingleImageViewBinder) loc.getTag();
								if (wrapper != null) {
									wrapper.updateChartTopicFloatingUseBtn();
								}
							}
						}
					}
				}
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) { //wifi下自动播放视频
					if(SettingManager.getInstance().getPlayVideoAuto() && Methods.checkIsWifi(mActivity)) {//wifi网络
						// Autoplay acts only on rows whose tag is NewShortVideoViewBinder;
						// ShortVideoViewBinder rows match the first branch and do nothing.
						NewShortVideoViewBinder ksyVideoViewBinder = null;
						for (int i = 0; i < view.getChildCount(); i++) {
							View loc = view.getChildAt(i);
							if(loc != null && loc.getTag() instanceof ShortVideoViewBinder) {
							} else if(loc != null && loc.getTag() instanceof NewShortVideoViewBinder) {
								ksyVideoViewBinder = (NewShortVideoViewBinder) loc.getTag();
								int firstViewTop = loc.getTop();
								// A row whose top is above 40 % of the screen height plays when
								// its bottom shows at least half of its estimated height (video
								// height plus 170 dp). Lower rows need 70 % of that height between
								// their top and the screen bottom. Example: screen 2000 px, top
								// 1200, height 1000; 1200 is not below 800, so the ratio is (2000
								// - 1200) / 1000 = 0.8, and it plays.
								double halfScreenHeight = Variables.screenHeightForPortrait * 0.4;
								double itemHeight = ksyVideoViewBinder.videoLayout.getHeight() + Methods.computePixelsWithDensity(170);
								double shownRatio;
								if (firstViewTop < halfScreenHeight) {
									shownRatio = loc.getBottom() / itemHeight;
									isPlaying = shownRatio >= 0.5;
								} else {
									shownRatio = (Variables.screenHeightForPortrait - loc.getTop()) / itemHeight;
									isPlaying = shownRatio >= 0.7;
								}
								// Starts only a row still showing its play button. The shared
								// player is destroyed first, and the started video is muted.
								if(isPlaying && ksyVideoViewBinder.playBtn.getVisibility() == View.VISIBLE) {
									VideoKSYPlayer.getInstance(mActivity).destroyVideo();
									ksyVideoViewBinder.playBtn.performClick();
									//静音
									VideoKSYPlayer.getInstance(mActivity).setVoiceMute();
								}
							}
						}
					}
				}
				NewsfeedInsertView.getInstance().statusSettle();
				scoll_Listenner.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Hides the message banner once the header area is back in view and no tip is
				// covered.
				if(!needShowMessageView() && mMessageView.getVisibility() == View.VISIBLE){
					dismissMessageView();
				}
				// The header count is passed so the players can map list positions past the header
				// rows.
				int beginHeadIndex = mListView.getHeaderViewsCount();
				VideoPlayerController.getInstance().OnListScroll(firstVisibleItem, visibleItemCount, beginHeadIndex);
				VideoKSYPlayer.getInstance(mActivity).OnListScroll(firstVisibleItem, visibleItemCount, beginHeadIndex);
				scoll_Listenner.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		mListView.setScrollingCacheEnabled(false);

		initErrorView();
		//初始化引导页
		initGuideView();
		//增加评论软键盘的位置监听
		setInputListener();


	}

	/** 新用户自己未设置真名字，提示设置 */
	private void showNewUserNoNameGuideView() {
		// Skips in visitor mode, while the guide already shows, within 24 hours of the last
		// showing, or while the live new-task view shows. The time is saved only when show()
		// succeeds. isShowingNoNameGuideView then makes onKeyDown swallow the back key until OK is
		// tapped.
		if (isNoLoginState()) {
			return;
		}
        Log.d("Sam","Newsfeed showNewUserNoNameGuideView ");
		if (globalGuideView != null && globalGuideView.isShowing()) {
            Log.d("Sam","Newsfeed showNewUserNoNameGuideView no");
			return;
		}
		if (!TimeUtils.isMoreThanHours(SettingManager.getInstance().getShowNoNameGuideViewTime(0), System.currentTimeMillis(), 24)) {
			return;
		}
		if (Variables.liveNewTaskShow){
			return;
		}
		globalGuideView = new FullScreenGuideView(getActivity());
		// The guide stays up until OK is tapped.
		globalGuideView.setAutoDismiss(false);
		View root = VarComponent.getCurrentActivity().getLayoutInflater().inflate(R.layout.new_user_no_name_guide, null);
		//  content area
		root.findViewById(R.id.new_user_no_name_guide_ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				globalGuideView.dismiss();
                isShowingNoNameGuideView = false;
				OpLog.For("Zo").lp("Aa").submit();
				Bundle bundle = new Bundle();
				bundle.putLong("uid", Variables.user_id);
				bundle.putString("name", Variables.user_name);
				bundle.putBoolean("is_from_guide", true);
				TerminalIAcitvity.show(getActivity(), ProfileNameChangeFragment.class, bundle);

			}
		});
		globalGuideView.addView(root, Gravity.CENTER, 0, 0, 0, 0, null);
		globalGuideView.setViewDismissListener(this);
		if (globalGuideView.show()) {
            isShowingNoNameGuideView = true;
			SettingManager.getInstance().setShowNoNameGuideViewTime(System.currentTimeMillis());
		}
	}

    /**
     * True while the no-name guide waits for OK; onKeyDown returns true while it is set.
     */
    boolean isShowingNoNameGuideView = false;

	/**
	 * Reports whether either full-screen guide view is showing.
	 */
	private boolean isOtherViewShowing() {
		if (mFullView != null && mFullView.isShowing()) {
			return true;
		}
		if (globalGuideView != null && globalGuideView.isShowing()) {
			return true;
		}
		return false;
	}

	/**
	 * Clears the make-money publisher flag once for a new user under register strategy 1. It then
	 * shows the no-name guide when the user name is null, blank or contains the new-user
	 * placeholder text.
	 */
	private void initGuideView(){
        if (SettingManager.getInstance().getIsShowPublisherMakeMoney()
                && SettingManager.getInstance().getIsNewUser()
                && LoginUtils.getRegisterStrategy() == 1) {
            // 新用户仅弹1次
            SettingManager.getInstance().setIsShowPublisherMakeMoney(false);
        }
        String userName = Variables.user_name;
        if (userName == null || "".equals(userName.trim()) || userName.contains("新用户")) {
            //　新用户、未设置用户名　
			showNewUserNoNameGuideView();
		}
	}

	/**
	 * Builds the empty/error view once. Its bottom button selects tab 1 of the desktop's tab host,
	 * and only when the activity is NewDesktopActivity.
	 */
	private void initErrorView() {
		if (mEmptyErrorView == null) {
			mEmptyErrorView = new EmptyErrorView(mActivity, mMainContent, mListView);
			mEmptyErrorView.addButtonToBottom(R.string.vc_0_0_1_newsfeed_error_add_now, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mActivity instanceof NewDesktopActivity) {
						BaseLayout layout = (BaseLayout) getActivity().findViewById(R.id.base_activity);
						if (null != layout) {
							layout.getTabHost().setSelected(1);
						}
					}
				}
			});
		}

	}

	protected void showAddMore(boolean flag) {
		if (flag) {
			mListView.setShowFooter();
		} else {
			mListView.setHideFooter();
		}
	}

	/**
	 * Only asks the list to enter refresh status.
	 */
	public void refresh() {
		mListView.update2RefreshStatus();
	}

  @ProguardKeep
  public void returnTop() {
    if (mListView != null) {
      mListView.setSelection(0);
    }

  }

  private void returnTopNoScroll() {
	  if (mListView != null) {
		  mListView.setSelection(0);
	  }
  }

	/**
	 * Start time of the last getFeedList, used only for the load-cost log.
	 */
	private long starttime;

	/**
	 * MY_PREF preferences, holding refreshFeedTime and the next insert-ad count.
	 */
	private SharedPreferences sp;

	/**
	 * Time of the last all-tab load, read back in onCreate.
	 */
	private long refreshFeedTime;

	/**
	 * Runs on a new background thread. It loads voice ids if needed, then shows the cached feeds
	 * for the current sortOption when the list holds at most one item, or otherwise just rebinds.
	 * It fetches from the network only while isRefresh is set. It loads the banner ad on the all
	 * tab when the user is logged in, is past the new-user window and the ad status is 0. The
	 * cached page is shown first, and a refresh result later clears and replaces it.
	 */
	private void getFeedList(final JsonObject statistics) {
		starttime = System.currentTimeMillis();
		Log.d("zxc", "begin getData " + starttime);
		Log.d("xiangmoshi", "get feed...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				initVoiceIds();
				//新鲜事Item数不超过1时，显示缓存数据
				if (mNewsfeedItems.size() <=1){
					final JsonArray cacheArray = getNewsFeed();
					if (cacheArray != null && cacheArray.size() > 0) {
						// 显示缓存数据
						List<NewsfeedItem> itemList = parseNewsfeedItems(cacheArray);
						final List<NewsfeedEvent> feedList = new ArrayList<NewsfeedEvent>();
						if (itemList != null && itemList.size() > 0) {

							for (NewsfeedItem item : itemList) {

							    NewsfeedEvent event  = NewsfeedEventWrapper.getInstance().parseNewsfeedItem(item,NewsfeedContentFragment.this);
								if (event != null) {
									feedList.add(event);
								}
							}

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									setNewsfeedItems(feedList);
								}
							});
						}
					}
				}else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mAdapter.setDataAndNotify(mNewsfeedItems);
						}
					});
				}

				if (isRefresh) {
					loadFeedList(statistics);
				}

				// 首页显示广告
				if (showAdBanner() && !isLoadMore && !isNewUserFreeTime() && NewsAdManager.getInstance().getStatus() == 0  && !isNoLoginState()) {
					mAdBarManager.loadAdvert();
				}
			}
		}).start();
	}

	/**
	 * Loads recently read voice ids from the database once, when the controller has none. A
	 * missing DAO is printed and ignored.
	 */
	private void initVoiceIds(){
		try {
			if(VoiceStatusController.getInstance().getVoiceIds()==null){
				VoiceStatusController.getInstance().getRecentReadVoiceFromDB(mActivity);
			}
		} catch (NotFoundDAOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks how the next page is fetched, by ad source status. DEFAULT loads insert ads first and
	 * fetches the page from their callback. TANX loads Tanx ad data first. Any other status
	 * fetches the page alone. It also checks the RP refresh unless loading more, and it returns
	 * null in every case.
	 */
	private INetRequest loadFeedList(JsonObject statistics){
		Methods.logInfo(TAG,">>loadFeedList");
		if(isRefresh){
			//非刷新不清空，下拉加载更多
			clearNewFeedNotifyIcon();
		}
		int requestPage = getTypePage();
		int cacheStatus = NewsAdManager.getInstance().getStatus();
		if(cacheStatus == NewsAdManager.DEFAULT){
			loadInsertFeedList(requestPage,statistics);
		}else if(cacheStatus == NewsAdManager.TANX){
			TanxAdData.loadAdData(new TanxAdData.NewsFeedAdListener() {
				@Override
				public void success(final JsonObject insertFeedJson) {
					Log.d("alex.sample", "insertFeedJson = " + insertFeedJson);
					if (insertFeedJson != null && insertFeedJson.containsKey("seat")) {
						mAdJsonArray = insertFeedJson.getJsonArray("seat");
					} else {
						// On a Tanx miss the previous ads are cleared, so they are not inserted
						// again.
						mAdJsonArray.clear();
					}
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadPureFeedList(statistics);
						}
					});
				}

				@Override
				public void error() {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadPureFeedList(statistics);
						}
					});
				}
			});
		}else{
			loadPureFeedList(statistics);
		}
		if(!isLoadMore){
			getRefreshRP();
		}
		return null;
	}

	/**
	 * The next three checks are the same test: whether mCurrentRequest is mAllRequest.
	 */
	private boolean isFirstTab() {
		return mAllRequest.equals(mCurrentRequest);
	}

	private boolean showInsertAd() {
		return mAllRequest.equals(mCurrentRequest);
	}

	private boolean showAdBanner() {
		return mAllRequest.equals(mCurrentRequest);
	}

	/**
	 * True only for register strategy 1 during the first 360 hours (15 days) after registration.
	 * getFeedList skips the banner ad during that time.
	 */
	private boolean isNewUserFreeTime() {
		if (LoginUtils.getRegisterStrategy() == 1) {
			if (!TimeUtils.isMoreThanHours(SettingManager.getInstance().getUserRegisterTime(), System.currentTimeMillis(), 360)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Ads from the last insert or Tanx fetch, merged into mPureFeedJsonArray.
	 */
	private JsonArray mAdJsonArray = new JsonArray();

	/**
	 * JSON of the last feed page, after any ad merge.
	 */
	private JsonArray mPureFeedJsonArray = new JsonArray();

	/**
	 * Set when the insert-ad response arrives and cleared by mergeFeedList.
	 */
	private AtomicBoolean isInsertFeedLoaded = new AtomicBoolean(false);

	/**
	 * Requests one page for mCurrentRequest and handles the response on the network thread.
	 * Stale-tab responses are dropped, the page counter advances, ads are merged at their
	 * positions, items are parsed, and placeholders plus the birthday and living-friend cards are
	 * added. The UI thread then clears the list (on refresh) and appends the page. On error the
	 * refresh UI stops, and with an empty list the network error view shows.
	 */
	private void loadPureFeedList(final JsonObject statistics){
		INetResponse response = new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue jsonValue) {
				// Resets the tab-refresh flag, so the next statistics payload says drag unless
				// refreshData runs again.
				mIsTabRefresh = false;
				if (!isCurrentType(req)) {
					return;
				}
				jsonValue.toJsonString();
				if (jsonValue instanceof JsonObject) {
					final JsonObject result = (JsonObject) jsonValue;
					if (Methods.noError(req, result)) {
						// Logs elapsed ms since refreshStartTime, with Extra2 set to 1 for a
						// refresh and 2 otherwise.
						StatisticsLog.NEWS_FEED_REFRESH.log().Sample(1).Value((int) (System.currentTimeMillis() - refreshStartTime)).Extra1(String.valueOf(20)).Extra2(String.valueOf(isRefresh ? 1 : 2)).commit();
						loadPureFeedTime = System.currentTimeMillis() - refreshStartTime;
						Methods.logInfo("robin", "# loadPureFeed Cost: " + loadPureFeedTime);

						// 下一页号
						int pageIndex = getTypePage();
						// The page advances only on success, so a failed load more retries the
						// same page.
						pageIndex++;
						setTypePage(pageIndex);

						mPureFeedJsonArray = result.getJsonArray("feed_list");
						String positions = result.getString("adposition");
						// Replaces mAdPostionList, which both mergeFeedList and newsFeedShowFilt
						// read.
						parseAdPostion(positions);

						if (mPureFeedJsonArray != null) {
							Methods.logInfo("robin", "newsfeed count:" + mPureFeedJsonArray.size());
						} else {
							Methods.logInfo("robin", "newsfeed count:" + 0);
						}
						if(showInsertAd()) {
							// 首页显示插屏广告
							int status = NewsAdManager.getInstance().getStatus();
							if(status == NewsAdManager.DEFAULT){
								mergeFeedList();
							}else if(status == NewsAdManager.TANX){
								if(mAdJsonArray.size()>0){
									JsonObject loc = (JsonObject)mAdJsonArray.get(0);
									// Tags the Tanx ad with type 55500000, so parseNewsfeedItems
									// routes it to TanxAd, then puts it at index 3 of the page.
									loc.put("type",55500000L);
									mPureFeedJsonArray.add(loc,3);
								}
							}
                            NewsfeedInsertUtil.showInsertToastBean(mAdJsonArray, mPureFeedJsonArray,
									mNewsfeedContain, loadInsertFeedTime, loadPureFeedTime, mWaitingTime);
						}
						List<NewsfeedItem> itemList = parseNewsfeedItems(mPureFeedJsonArray);
						final List<NewsfeedEvent> feedList = new ArrayList<NewsfeedEvent>();
						if (itemList!= null && itemList.size() > 0) {
							for (NewsfeedItem item: itemList) {
								NewsfeedEvent newsfeedEvent = NewsfeedEventWrapper.getInstance().parseNewsfeedItem(item,NewsfeedContentFragment.this);
								if (newsfeedEvent != null) {
									feedList.add(newsfeedEvent);
								}
							}
						}
						// Placeholders join the page here, before the UI clear, so a refresh does
						// not lose them.
						addXiangFeed(feedList);
						//add recommendLivingFriendsEvent to the feedList
						addRecommendLivingFriendsEvent(feedList);
						//add birthdayRemindEvent to the feedList
						addBirthdayRemindEvent(feedList);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The clear runs on the UI thread just before the append, so the
								// old list stays visible during the request.
								if(isRefresh){
									clearData();
								}
								// has_more must equal 1; anything else shows the no-more footer.
								boolean hasMore = result.getNum("has_more") == 1;
								Log.d("xiangmoshi","has more： "+ result.getNum("has_more"));
								if(!hasMore){
									mListView.setShowFooterNoMoreComments();
								}else{
									showAddMore(true);
								}
								setNewsfeedItems(feedList);
							}
						});
						if (!isLoadMore) {
							// Only a page that is not a load more overwrites the cache, so the
							// cache holds the first page.
							saveNewsFeed(mPureFeedJsonArray);
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {								
								mListView.notifyLoadMoreComplete();
								long endTime = System.currentTimeMillis();
								Log.d("zxc", "loadData cost " + (endTime - starttime));

								if (isProgressBarShow()) {
									dismissProgressBar();
								}
								setRefreahIconState(true);
							}
						});

						mHorTipsBuilder.checkMessageNotifyTip();
					} else {
						Log.d("xiangmoshi", "get feed fail...");
						StatisticsLog.NEWS_FEED_REFRESH.log().Sample(1).Value(-1).Extra1(String.valueOf(20)).Extra2(String.valueOf(isRefresh ? 1 : 2)).commit();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Only network errors show the error text and error view; other
								// failures just end the refresh UI.
								if (Methods.isNetworkError(result)) {
									if (isProgressBarShow()) {
										dismissProgressBar();
									}
									setRefreahIconState(true);
									mListView.refreshError(Str_NetworkError);
									if (isLoadMore) {
										showAddMore(true);
										mListView.notifyLoadMoreComplete();
									}
									if (mNewsfeedItems.size() == 0) {
										mEmptyErrorView.showNetError();
										mEmptyErrorView.hideBottomButton();
									} else {
										mEmptyErrorView.hide();
										isShowEptyView = false;
										mHorTipsBuilder.updateNewResisterTaskViewPadding(mTaskEnterPs, false);
									}
								} else {
									setRefreahIconState(true);
								}

							}
						});

					}
				}
			}
		};
		long curDate = System.currentTimeMillis();
		// True on the all tab when more than a day has passed since the last all-tab load, or when
		// the time of day (ms since UTC midnight) is now earlier than it was then, meaning a UTC
		// midnight has been crossed. Example: last load at 23:00 UTC and now 01:00 the next day; 1
		// h is less than 23 h, so the result is true.
		boolean enableSpecial = ((curDate-refreshFeedTime)> day || (curDate % day) < (refreshFeedTime % day)) && isFirstTab() ;
		if(isFirstTab()) {
			// Every all-tab load stamps and persists refreshFeedTime, even if the request later
			// fails.
			refreshFeedTime = curDate;
			sp.edit().putLong("refreshFeedTime", refreshFeedTime).commit();
		}



		refreshStartTime = System.currentTimeMillis();
		if (isRefresh) {

			//refresh时需将上一次当前请求的值清除为默认值
			mCurrentRequest.feedId = Long.MAX_VALUE;
		}
		if (isNoLoginState()) {
			return;
		}
		if (isRefresh) {
			INetRequest[] requestList = new INetRequest[2];
			requestList[0] = ServiceProvider.getFeedList(mCurrentRequest, getTypePage(), 20, 0, response, enableSpecial, true, true, true, statistics, true);
			ServiceProvider.batchRun(requestList);
		} else {
			ServiceProvider.getFeedList(mCurrentRequest, getTypePage(), 20, 0, response,enableSpecial, false, true, true, statistics, true);
		}

		//在拉取新鲜事信息时将生日信息一起获取
		Vector<NewsBirthdayItem> birthdayList = NewsBirthdayHelper.getInstance().getFriendsBirthdayList();
		// A new birthday card is built from the helper's current list on every load.
		// addBirthdayRemindEvent uses it only during a refresh, and only when the list is
		// non-null.
		NewsfeedItem newsfeedItem = new NewsfeedItem();
		newsfeedItem.setBirthdayRemind(birthdayList);
		birthdayRemindEvent = new NewsfeedBirthdayRemind(newsfeedItem,null);

	}

	private NewsfeedBirthdayRemind birthdayRemindEvent;

	private NewsfeedRecommendLivingFriend recLivingFriEvent;

	private boolean isShowing;

    private long loadPureFeedTime = 0;

    private long loadInsertFeedTime = 0;

    /**
     * The living-friend card goes at index min(size, 7): the end for short pages, the eighth row
     * otherwise.
     */
    private static final int NEWSFEED_RECOMMEND_LIVING_FRIENDS_POSITION = 8;

	/**
	 * Adds the living-friend card only on a refresh, and only when it carries friends. Example: an
	 * empty page makes it the only entry, 5 items put it at index 5, and 20 items at index 7.
	 */
	private void addRecommendLivingFriendsEvent(List<NewsfeedEvent> feedList) {
		if (isRefresh && null != recLivingFriEvent && null != recLivingFriEvent.getItem()
                && null != recLivingFriEvent.getItem().getRecommendLivingFriends()) {
            if (feedList.size() == 0) {
                // 新鲜事没有数据，则直接添加直播推荐信息
                feedList.add(recLivingFriEvent);
            } else {
                int index = NEWSFEED_RECOMMEND_LIVING_FRIENDS_POSITION;
                if(feedList.size() < NEWSFEED_RECOMMEND_LIVING_FRIENDS_POSITION) {
                    index = feedList.size();
                } else {
                    index = NEWSFEED_RECOMMEND_LIVING_FRIENDS_POSITION - 1;
                }
                feedList.add(index,recLivingFriEvent);
            }
		}
	}

    /**
     * The birthday card goes at index min(size, 2).
     */
    private static final int NEWSFEED_BIRTHDAY_REMIND_POSITION = 3;

	/**
	 * Adds the birthday card only on a refresh with a non-null list. Example: 1 item puts it at
	 * index 1, 2 items at index 2, and 10 items at index 2.
	 */
	private void addBirthdayRemindEvent(List<NewsfeedEvent> feedList) {
		if (isRefresh && null != birthdayRemindEvent && null != birthdayRemindEvent.getItem()
                && null != birthdayRemindEvent.getItem().getBirthdayRemind()) {
			//新鲜事没有数据，则直接添加生日提醒信息
			if (feedList.size() == 0) {
				feedList.add(birthdayRemindEvent);
			} else {
				int index = NEWSFEED_BIRTHDAY_REMIND_POSITION;
				if(feedList.size() < NEWSFEED_BIRTHDAY_REMIND_POSITION) {
					index = feedList.size();
				} else {
					index = NEWSFEED_BIRTHDAY_REMIND_POSITION - 1;
				}
				feedList.add(index, birthdayRemindEvent);
			}
		}
	}

	/**
	 * Parses key:value pairs separated by '|'. For example, "adnum:2|adpos:3,8" stores 2 as the
	 * next insert-ad request count and positions [3, 8]. An empty string stores 0 and leaves no
	 * positions. Each pair needs a ':', and both adnum and adpos must be present, or parsing
	 * throws.
	 */
	private void parseAdPostion(String positions){
		mAdPostionList.clear();
		if(TextUtils.isEmpty(positions)){
			sp.edit().putInt(NEXT_REQEUST_COUNT_KEY,0).commit();
			return;
		}
		Methods.logInfo("robin",positions);
		String[] arr = positions.split("\\|");
		Map<String,String> map = new HashMap<String,String>();
		for(int i = 0;i<arr.length;i++){
			String [] itemArr = arr[i].trim().split(":");
			map.put(itemArr[0],itemArr[1]);
		}
		int next_request_count = Integer.valueOf(map.get("adnum"));
		sp.edit().putInt(NEXT_REQEUST_COUNT_KEY,next_request_count).commit();
		String [] posArr = map.get("adpos").split(",");
		for(int i = 0;i<posArr.length;i++){
			mAdPostionList.add(Integer.valueOf(posArr[i]));
		}
	}

	/**
	 * Preference key for the insert-ad count to request next time.
	 */
	private final String NEXT_REQEUST_COUNT_KEY = "next_request_count";

	/**
	 * Insert-ad count asked for before any adposition has been stored.
	 */
	private final int DEFAULT_COUNT = 2;

	private final int WAIT_TIME = 300;

	private int mWaitingTime;

    /**
     * Fetches insert ads for the user's location, asking for the stored next count. The data field
     * is base64-decoded and DES-decrypted with NewsfeedInsertUtil.ENCRYPT_KEY, then parsed. A
     * result of 1 yields ads with converted types; anything else clears them. Whether or not ads
     * arrive, the page load follows on the UI thread.
     */
    private void loadInsertFeedList(final int requestPage,final JsonObject statistics) {
        Methods.logInfo("robin", " >> loadInsertFeedList requestPage: " + requestPage);
		INetResponse response = new INetResponse() {

			@Override
			public void response(INetRequest request, JsonValue jsonValue) {
				if(jsonValue != null && jsonValue instanceof JsonObject){
					JsonObject obj = (JsonObject)jsonValue;
					loadInsertFeedTime = System.currentTimeMillis() - refreshStartTime;
                    Methods.logInfo("robin", "# loadInsertFeed Cost: " + loadInsertFeedTime);
					if(obj.containsKey("data")){
						String data = obj.getString("data");
						byte[] resultData = SecureKit.base64Decode(data);
						String result = new String(SecureKit.desDecrypt(resultData, NewsfeedInsertUtil.ENCRYPT_KEY.getBytes()));
						JsonObject resultObj = (JsonObject) JsonParser.parse(result);
                        Methods.logInfo("robin", "" + resultObj);
                        if (resultObj != null && resultObj.getNum("result", 0) == 1) {
                            mAdJsonArray = resultObj.getJsonArray("data");
                            mAdJsonArray = changeInsertFeedType(mAdJsonArray);
                        } else {
						    mAdJsonArray.clear();
                        }
					}
				}
				Methods.logInfo("robin", "ad Count:"+ mAdJsonArray.size());
				isInsertFeedLoaded.set(true);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadPureFeedList(statistics);
					}
				});
			}
		};
		// The count is read before the visitor check, which returns without loading the page.
		int nextCount = sp.getInt(NEXT_REQEUST_COUNT_KEY,DEFAULT_COUNT);
		if(isNoLoginState()){
			return;
		}
		ServiceProvider.loadInsertFeedList(Variables.latitude, Variables.longitude, nextCount, requestPage, response);
	}

    /**
     * Returns a new array holding only the object entries, with each data.type replaced by
     * NewsfeedInsertType.typeConversion as a string. A non-empty string type is parsed; otherwise
     * the type is read as a number.
     */
    private JsonArray changeInsertFeedType(JsonArray array) {
        JsonArray result = new JsonArray();
        JsonValue value;
        final int len = array.size();
        for (int i = 0; i < len; i++) {
            value = array.get(i);
            if (value instanceof JsonObject) {
                JsonObject jsonObject = (JsonObject) value;
                JsonObject data = jsonObject.getJsonObject("data");
                if (!TextUtils.isEmpty(data.getString("type"))) {
                    data.put("type", String.valueOf(NewsfeedInsertType.typeConversion(Integer.valueOf(data.getString("type")))));
                } else {
                    data.put("type", String.valueOf(NewsfeedInsertType.typeConversion((int) data.getNum("type"))));
                }

                result.add(jsonObject);
            }
        }
        return result;
    }

    private List<Integer> mAdPostionList = new ArrayList<Integer>();

	/**
	 * For the first min(ads, positions) pairs, inserts ad i at index position - 1, skipping
	 * positions below 1 or not below the current page length. Each insert lengthens the array, so
	 * positions count the ads already placed. Example: positions [3, 8] on a 20-item page put ad 0
	 * at index 2 and ad 1 at index 7.
	 */
	private void mergeFeedList(){
		isInsertFeedLoaded.set(false);
		if(mAdJsonArray.size()>0&&mAdPostionList.size()>0){
			int size = mAdJsonArray.size()<mAdPostionList.size()?mAdJsonArray.size():mAdPostionList.size();
			for(int i = 0;i<size;i++){
				int index = mAdPostionList.get(i);
				if(index<mPureFeedJsonArray.size()&&index>=1){
					Methods.log(""+mAdJsonArray.get(i));
					mPureFeedJsonArray.add(mAdJsonArray.get(i),index-1);
				}
			}
		}
	}

	/**
	 * Turns feed JSON into items, dropping some of them. Entries with adzoneid become insert ads
	 * (a null result is skipped), type 55500000 under TANX becomes a Tanx ad, and everything else
	 * goes through NewsfeedFactory. Listed types are dropped in image mode 1, some types pass only
	 * with subtype 1, and 3906 has its own campus rules.
	 */
	private List<NewsfeedItem> parseNewsfeedItems(JsonArray arr){
		List<NewsfeedItem> itemList = new ArrayList<NewsfeedItem>();
		if (arr != null && arr.size() > 0) {
			JsonObject[] jsons = new JsonObject[arr.size()];
			arr.copyInto(jsons);
			for (int i = 0; i < jsons.length; i++) {
				JsonObject loc = jsons[i];
				NewsfeedItem item;
				if(loc.containsKey("adzoneid")){
					Methods.log("" + loc);
					JsonObject data = loc.getJsonObject("data");
					item = NewsfeedInsertFactory.parseAdvert(data);
					Methods.log(item != null?item.getType() + " ":"null");
					if(item==null){continue;}
				}else{
					if ((NewsAdManager.getInstance().getStatus() == NewsAdManager.TANX) && (loc.getNum("type") == 55500000L)){
						item = TanxAd.parseFeedAd(loc);
					} else {
						item = NewsfeedFactory.parseNewsfeed(loc);
					}
				}
				// Type 3905 survives only with subtype 1.
				if(item.getType()==3905&&item.getSubType()!=1){
					continue;
				}
				// 8030 空间头像更新  3905触发 ，受过滤模式影响
				if ((item.getType() == 8030 || item.getType() == 8031 || item.getType() == 8026 || item.getType() == 3901
						|| item.getType() == 3902 || item.getType() == 3906 || item.getType() == 8120 || item.getType() == 3905)
						&& ImageController.getInstance().getImageMode() == 1) {
					continue;
				}
				// 34200000--->图文动态 34000000--->写日记 32100000--->转载 34400000--->投票 32300000--->分享 34600000--->分享内容
				// 34800000--->分享主页 37200000--->发起活动 ，受过滤模式影响
				if ((item.getType() == 34200000 || item.getType() == 34000000 || item.getType() == 32100000
						|| item.getType() == 34400000 || item.getType() == 32300000 || item.getType() == 34600000
						|| item.getType() == 34800000 || item.getType() == 37200000 || item.getType() == 41100000)
						&& ImageController.getInstance().getImageMode() == 1) {
					continue;
				}
				//已分享日记，不受过滤模式影响
				if(item.getType() == 3901 && item.getSubType() != 1) {
					continue;
				}
				if(item.getType() == 3904 && item.getSubType() != 1) {
					continue;
				}
				// Types 8120 and 34200000 pass only with subtype 1; every other type passes this
				// gate.
				if((item.getType() != 8120 && item.getType() != 34200000)||item.getSubType() == 1) {
					if (item.getType() == 3906) {
						// Type 3906 needs a subtype from 1 to 6.
						if (item.getSubType() > 6 || item.getSubType() < 1) {
							continue;
						}
						List<CampusData> insertCampusList = item.getInsertCampusList();
						// ok becomes true at the first non-null campus entry whose postType is not
						// 1 or 2, and such an item is dropped. A null list, or one holding only
						// postTypes 1 and 2, keeps it.
						boolean ok = false;
						if (insertCampusList != null) {
							for (CampusData data : insertCampusList) {
								if (data == null)
									continue;
								if (data.postType == 1 || data.postType == 2) {
									continue;
								} else {
									ok = true;
									break;
								}
							}
						}
						if (ok) {
							continue;
						}
					}
					itemList.add(item);
				}
			}
		}
		return itemList;
	}

	/**
	 * Drops events whose id is already shown. Events at ad positions are held aside and put back
	 * at those same 1-based positions. position counts every incoming event, dropped ones
	 * included. Example: positions [3] and fresh events e1..e5 give e1, e2, e4, e5, then e3 at
	 * index 2. A held slot whose event was a duplicate puts back null, which setNewsfeedItems
	 * skips.
	 */
	private List<NewsfeedEvent> newsFeedShowFilt(List<NewsfeedEvent> loc) {
		List<NewsfeedEvent> resource = new ArrayList<NewsfeedEvent>();
		HashMap<Integer,NewsfeedEvent> mAdMap = new HashMap<Integer,NewsfeedEvent>();

		int position = 0;
		for(NewsfeedEvent event:loc){
			position++;
			if(hasContainNewsfeed(event.getId())){
				continue;
			}
			if(mAdPostionList.contains(position)){
				mAdMap.put(Integer.valueOf(position),event);
			}else{
				resource.add(event);
			}
		}
		int size = resource.size();
		for(int i:mAdPostionList){
			if(i > size || i < 1){
				continue;
			}
			resource.add(i-1,mAdMap.get(i));
		}

		return resource;
	}

	/**
	 * Appends the filtered events not yet in the id set, keeping mNewsfeedItems and
	 * mNewsfeedContain in step, and scrolls to the top on a refresh. An empty page shows the empty
	 * view only when the list is empty too; otherwise the existing rows stay.
	 */
	private void setNewsfeedItems(List<NewsfeedEvent> loc) {
		loc = newsFeedShowFilt(loc);
        if (loc != null && loc.size() > 0) {
            //有数据，去除无数据View
			mEmptyErrorView.hide();
			isShowEptyView = false;
            mHorTipsBuilder.updateNewResisterTaskViewPadding(mTaskEnterPs, false);

            for (int i = 0; i < loc.size(); i++) {
                NewsfeedEvent event = loc.get(i);
				if (event == null)
					continue;
                if (!hasContainNewsfeed(event.getId())) {
                    mNewsfeedItems.add(event);
                    mNewsfeedContain.add(event.getId());
                }
            }
            mAdapter.setDataAndNotify(mNewsfeedItems);
            if (isRefresh&&!isLoadMore) {
            	//刷新时，列表移动到顶端
				returnTopNoScroll();
				Methods.stopSoundPlayer();
			}
        } else if(mNewsfeedItems.size() == 0){
			//没有数据显示无数据
			showEmptyView();
			mAdapter.setDataAndNotify(mNewsfeedItems);
			mListView.invalidate();
		} else {
			mEmptyErrorView.hide();
			isShowEptyView = false;
			mHorTipsBuilder.updateNewResisterTaskViewPadding(mTaskEnterPs, false);
		}
	}

	/**
	 * Shows the no-feed view with its bottom button, whose action initErrorView set, and hides the
	 * list footer.
	 */
	private void showEmptyView() {
		isShowEptyView = true;
		mEmptyErrorView.changeBottomButtonText("不，我要改变");
		mEmptyErrorView.show(R.drawable.common_ic_wu_feed, "玩人人易 看新鲜事不易 且行且珍惜");
		mEmptyErrorView.showBottomButton();
		mListView.setHideFooter();
	}

	/**
	 * The next four helpers read or write state that lives on mCurrentRequest.
	 */
	private List<NewsfeedEvent> getNewsFeedTypeItems() {
		return mCurrentRequest.feedList;
	}

	private int getTypePage() {
		return mCurrentRequest.page;
	}

	private void setTypePage(int page){
		mCurrentRequest.page = page;
	}

	private Set<Long> getNewsfeedTypeContain() {
		return mCurrentRequest.feedIdSet;
	}

	private boolean hasContainNewsfeed(long id) {
		return mNewsfeedContain.contains(id);
	}

	/**
	 * Empties the current list and id set together, plus the adapter's own copy.
	 */
	private void clearData() {
		mNewsfeedItems.clear();
		mNewsfeedContain.clear();
		mAdapter.clearData();
	}

	/**
	 * Also drops every placeholder and clears each request in mRequests.
	 */
	private void clearAllData() {
		if(mNewsfeedItems!=null){
			mNewsfeedItems.clear();
		}
		if(mNewsfeedContain!=null){
			mNewsfeedContain.clear();
		}
		mXiangMap.clear();
		for (NewsfeedRequest request : mRequests) {
			request.clearData();
		}
	}

	/**
	 * Unregisters receivers and drops data before super.onDestroy. It then stops video and cancels
	 * pending placeholder-cleanup messages.
	 */
	@Override
	public void onDestroy() {
		if(mShareBarView!=null){
			mShareBarView.unRegistReceiver();
		}
		lightweightClear();
		clear();
		super.onDestroy();
		VideoPlayerController.getInstance().stop();
		VideoKSYPlayer.getInstance(mActivity).destroyVideo();
    clearXiangHandler.removeMessages(CLEAR_XIANG);
	}

	/**
	 * Detaches the adapter and scroll listener, clears the row tags, and unregisters each receiver
	 * that was built. The live-video receiver sits in a try because unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered.
	 */
	private void lightweightClear() {
		if(mAdapter!=null){
			mAdapter.clear(false);
		}
		if (mListView != null) {
			mListView.setAdapter(null);
			for (int i = 0; i < mListView.getChildCount(); i++) {
				View view = mListView.getChildAt(i);
				view.setTag(null);
			}
			mListView.setOnScrollListener(null);
			scoll_Listenner = null;

		}

		if (mActivity != null && mDeleteShortVideoReceiver != null)
			mActivity.unregisterReceiver(mDeleteShortVideoReceiver);
		if (mActivity != null && mDeleteFeedReceiver != null)
			mActivity.unregisterReceiver(mDeleteFeedReceiver);
		if (mActivity != null && mUpdateFeedReceiver != null)
			mActivity.unregisterReceiver(mUpdateFeedReceiver);
		if (mActivity != null && mRefreshReceiver != null)
			mActivity.unregisterReceiver(mRefreshReceiver);
		if (mActivity != null && mUpdateVoiceCountReceiver != null)
			mActivity.unregisterReceiver(mUpdateVoiceCountReceiver);
		if (mActivity != null && mAddVoiceIdReceiver != null)
			mActivity.unregisterReceiver(mAddVoiceIdReceiver);
		if (mActivity != null && mTalkFeedReceiver != null)
			mActivity.unregisterReceiver(mTalkFeedReceiver);
		if (mActivity != null && mShowLiveVideoReceiver != null) {
			try {
				mActivity.unregisterReceiver(mShowLiveVideoReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		if (mActivity != null && mUpdateTitleReceiver != null)
			mActivity.unregisterReceiver(mUpdateTitleReceiver);

		if (mActivity != null && logoutReceiver != null)
			mActivity.unregisterReceiver(logoutReceiver);
		if (mActivity != null && mBindPhoneNumberReceiver != null)
			mActivity.unregisterReceiver(mBindPhoneNumberReceiver);
		if (mActivity != null && mChangeCommentCountReceiver != null)
			mActivity.unregisterReceiver(mChangeCommentCountReceiver);
		if (mActivity != null && loginRefreshReceiver != null)
			mActivity.unregisterReceiver(loginRefreshReceiver);
	}

	@Override
	public void clear() {
		clearAllData();
	}

	/**
	 * 获取新鲜事缓存
	 */
	private JsonArray getNewsFeed() {
		// The cache is keyed by sortOption. A missing DAO is printed and gives null, which
		// getFeedList treats as no cache.
		NewsfeedNewDao dao;
		try {
			dao = (NewsfeedNewDao) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.NEWSFEED);
			return dao.getNewsfeed(mActivity, mCurrentRequest.sortOption);
		} catch (NotFoundDAOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 保存新鲜事缓存
	 */
	private void saveNewsFeed(JsonArray array) {
		// Clears, then saves, so the cache holds only the latest page for this sortOption.
		// Failures are printed and ignored.
		try {
			NewsfeedNewDao dao = (NewsfeedNewDao) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.NEWSFEED);
			dao.clearNewsfeed(mActivity,mCurrentRequest.sortOption);
			dao.saveNewsfeed(mActivity, array, mCurrentRequest.sortOption);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mAdBarManager.onConfigurationChanged(newConfig, showAdBanner());
	}

	/**
	 * Rebuilds a NewsfeedRequest from the sent request's type, focus, tab and sub_type, and
	 * compares it with mCurrentRequest through NewsfeedRequest.equals. A response for a tab the
	 * user has left is therefore dropped.
	 */
	private boolean isCurrentType(INetRequest request) {
		String type = request.getData().getString("type");
		int focus = (int) request.getData().getNum("focus");
		int tab = (int) request.getData().getNum("tab");
		int subType = (int) request.getData().getNum("sub_type");
		NewsfeedRequest temp = new NewsfeedRequest(focus,tab,subType,type);
		// 判断更新的请求类型与当前类型是否还一致。
		if (mCurrentRequest.equals(temp)) {
			return true;
		} else {
			return false;
		}
	}

    /**
     * True between onStart and onStop. The message receivers and onChange read it.
     */
    boolean isForeground;
	/**
	 * Registers for image-mode changes while started; onStop removes the listener.
	 */
	@Override
	public void onStart() {
		super.onStart();
		isForeground = true;
		ImageController.getInstance().setModeAutoChangeListener(this);
		SettingManager.getInstance().getLastImageMode() ;
	}

	/**
	 * Saves the current image mode and ends any refresh animation when stopped.
	 */
	@Override
	public void onStop() {
		super.onStop();
		isForeground = false;
		ImageController.getInstance().removeModeAutoChangeListener(this);
		SettingManager.getInstance().writeLastImageMode(ImageController.getInstance().getImageMode());
		setRefreahIconState(true);
	}

	/**
	 * Makes the banner ad in onResume show only on the first resume.
	 */
	private boolean isCreate = true;
	/**
	 * The first resume shows the banner ad. In visitor mode it shows the login overlay, disables
	 * pull-to-refresh and returns before everything else. When logged in, it reopens a deferred
	 * live popup, fetches festival data, restores the bottom tabs and rebinds rows. It then shows
	 * at most one deferred banner: the news count first, then an operation notice, otherwise it
	 * hides a visible banner.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isShowing = true;
		if (isCreate) {
			isCreate = false;
			// 广告
			if (NewsAdManager.getInstance().getStatus() > 0 && !isNoLoginState()) {
				NewsAdManager.getInstance().showNewsBannerAd(mActivity, mListView);
			}
		}
        if (isNoLoginState()) {
            unLoginView.setVisibility(View.VISIBLE);
            mListView.setRefreshable(false);
            return;
        } else {
			unLoginView.setVisibility(View.GONE);
			mListView.setRefreshable(true);
			if(isshowlivevideo) {
				showLiveVideoWindow();
			}
        }
		SingleImageViewBinder.isShowFloatingUseBtnWhenRefresh = false;
		initErrorView();
		//获取节庆活动信息
		getFestivalActivityData();

		// 底部tab未显示且不是小程序发表器时，重新显示底部tab
		if (getActivity() instanceof NewDesktopActivity) {
			// Restores the bottom tabs only when they are hidden and the mini publisher is not
			// showing.
			if (!((NewDesktopActivity) getActivity()).isTabShow() && true != isMiniPublisherShow()) {
				((NewDesktopActivity) getActivity()).showTabs(true);
			}
		}

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		mAdBarManager.onResume();

		if(getMiniPublishView()!=null){
			getMiniPublishView().onResume();
		}

		if (mHorTipsBuilder != null){
			mHorTipsBuilder.resumeNewsCount();
			mHorTipsBuilder.updateOperationNoticeTip();
		}
		
		if (SettingManager.getInstance().needShowMessageView() && SettingManager.getInstance().getCommenNewsCount() > 0) {
			showMessageView(SettingManager.getInstance().getCommenNewsCount(),false);
			SettingManager.getInstance().setShowMessageView(false);
		}else if(SettingManager.getInstance().isNeedResumeOperationNotice()){
			showMessageView(0,true);
			SettingManager.getInstance().setNeedResumeOperationNotice(false);
		}else{
			if(mMessageView.getVisibility() == View.VISIBLE){
				dismissMessageView();
			}
		}

		//初始化引导页
		String userName = Variables.user_name;
		if (userName == null || "".equals(userName.trim()) || userName.contains("新用户")) {
			//　新用户、未设置用户名　
			showNewUserNoNameGuideView();
		}
	}

	/**
	 * Updates tags in the list in place; only the adapter notify is posted to the UI thread.
	 */
	@Override
	public void onAddTag(long photoId, CommentTag... tags) {
		PhotoTagUpdater.addTag(mNewsfeedItems, photoId, tags);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Same as onAddTag, but removes the photo's tags.
	 */
	@Override
	public void onDeleteTag(long photoId) {
		PhotoTagUpdater.deleteTag(mNewsfeedItems, photoId);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
			}
		});
	}


	/**
	 * Pull-to-refresh callback; the statistics source depends on mIsTabRefresh.
	 */
	@Override
	public void onRefresh() {
		onRefresh(getRefreshStatistics());
	}


	/**
	 * Stops video, clears the insert view and the desktop new-feed dot, resets to page 1, sets
	 * refresh mode and starts getFeedList. The fallback reset ends the animation after 60 s if no
	 * response has.
	 */
	public void onRefresh(JsonObject statistics) {
		VideoPlayerController.getInstance().stop();
		VideoKSYPlayer.getInstance(mActivity).destroyVideo();
		NewsfeedInsertView.getInstance().clear();
		clearNewFeedNotifyIcon();
		//下拉刷新时，始终从第一页开始
		setTypePage(1);
		startRefreshData();
		isRefresh = true;
		isLoadMore = false;
		//展示广告
		if (NewsAdManager.getInstance().getStatus() > 0 && !isNoLoginState() && isShowing) {
			NewsAdManager.getInstance().showNewsBannerAd(mActivity, mListView);
		}
		mAdBarManager.onRefresh();
		getFeedList(statistics);
		resetPullRefreshHander.postDelayed(resetPullRefresh, resetDelay);
		hideOperationTip();
	}

	/**
	 * Loads the next page directly, skipping the cache and banner steps of getFeedList. The page
	 * counter already points past the last page loaded.
	 */
	@Override
	public void onMore() {
		isLoadMore = true;
		isRefresh = false;
		loadFeedList(null);
	}

	/**
	 * Builds the root layout and adds its overlays in order: festival view, share bar, message
	 * banner and visitor overlay, followed by initView. The item aliases are read again from
	 * mCurrentRequest, and a logged-in user gets an immediate refresh.
	 */
	@Override
	protected View getContentView(LayoutInflater mInfalter, ViewGroup mParentView, Bundle savedInstanceState) {
		mMainContent = (FrameLayout) mInfalter.inflate(R.layout.newsfeed_fragment_root_new, mParentView, false);
		initFestivalActivityRemindView();
		this.mInfalter = mInfalter;
		initShareBar(mInfalter,mMainContent);
		initMessageView(mInfalter,mMainContent);
		initUnLoginView(mInfalter,mMainContent);
		initView();

		mNewsfeedItems = getNewsFeedTypeItems();
		mNewsfeedContain = getNewsfeedTypeContain();

		if (!isNoLoginState()) {
			mListView.update2RefreshStatus();
		}
		initLiveVideoMenu(getActivity());
		return mMainContent;
	}

	/**
	 * Pins the share bar to the top of the root FrameLayout.
	 */
	private void initShareBar(LayoutInflater mInfalter,ViewGroup parent){
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP;
		mShareBarView = (ShareBarView)mInfalter.inflate(R.layout.newsfeed_share_bar_top_view,null);
		parent.addView(mShareBarView,params);
 	}

	private LayoutInflater mInfalter;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private long refreshStartTime;

	private void showSpecialTip(){
		RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(mActivity)
				.setMessage(getResources().getString(R.string.newsfeed_type_specialconcern_dailog_msg))
				.setPositiveBinderButton("知道了",null).create();
		dialog.setCancleBtnVisibility(false);
		dialog.show();
	}

	/**
	 * When newsType differs from the current sortOption, empties the adapter, resets the swing-in
	 * animation and switches to mAllRequest. Every type leads to mAllRequest. The same type only
	 * hides the footer.
	 */
	public void changeType(String newsType, boolean isRefresh) {
		showAddMore(false);

		if (!mCurrentRequest.sortOption.equals(newsType)) {
			mAdapter.setDataAndNotify(new ArrayList<NewsfeedEvent>());
			if(mAnimationAdapter != null) {
				mAnimationAdapter.reset();
			}
			setNewsfeedType(mAllRequest, isRefresh);
		}
	}

	/**
	 * Tab-tap refresh. Setting mIsTabRefresh makes the statistics source read "tab" until the next
	 * response resets it.
	 */
	@Override
	public void refreshData() {
		mIsTabRefresh = true;
		mListView.update2RefreshStatus();
		hideOperationTip();
		showTitleBarForRefresh();
	}

	private boolean mIsTabRefresh = false;

	/**
	 * Clears the saved operation notice and its push data, and hides the tip only when it is
	 * showing.
	 */
	private void hideOperationTip(){
		if (SettingManager.getInstance().isShowOperationNoticeTip()){
			SettingManager.getInstance().setShowOperationNoticeTip(false);
			SettingManager.getInstance().setOperationPushData("");
			if(null!=mHorTipsManager && HorTipsManager.operationTipsShow){
				mHorTipsBuilder.hideOperationNoticeTip();
			}
		}
	}

	/**
	 * source is "newsget-tab" after a tab tap and "newsget-drag" otherwise; action is always
	 * "click".
	 */
	private JsonObject getRefreshStatistics(){
		JsonObject object = new JsonObject();
		object.put("source","newsget-"+(mIsTabRefresh?"tab":"drag"));
		object.put("action","click");
		return object;
	}

	/**
	 * Broadcasts to the desktop to clear its new-feed dot.
	 */
	private void clearNewFeedNotifyIcon(){
		Intent intent = new Intent();
		intent.setAction("com.obvadex.renren.android:desktop.update_news_feed_count");
		intent.putExtra("from", "clear_new_feed_point");
		RenrenApplication.getContext().sendBroadcast(intent);
	}

	public static void addTypeChangeListener(TypeChangerListener loc) {
		sTypeChangeListeners.add(new WeakReference<TypeChangerListener>(loc));
	}

	/**
	 * Image mode changed: redraws rows only while started.
	 */
	@Override
	public void onChange() {
          Log.d("xiangmoshi","newsfeedconentfragment");
		  if(isForeground) {
			  runOnUiThread(new Runnable() {

				  @Override
				  public void run() {
					  mAdapter.notifyDataSetChanged();
				  }
			  });
		  }
	}

	private View unLoginView;
	/**
	 * 获取节庆活动提醒
	 */
	private void getFestivalActivityData() {
		// Only logged-in users fetch reminders. The success callback downloads each picture
		// bitmap, records per user and tip id whether the tip was already tapped, then shows the
		// chosen tip. The static map is replaced, not merged.
		if (SettingManager.getInstance().isLogin()) {
			ServiceProvider.getFestivalActivityRemindData(new INetResponseWrapper() {
				@Override
				public void onSuccess(INetRequest request, JsonObject response) {
					List<FestivalActivityRemindTip> festivalActivityList = FestivalActivityRemindManager.parseFestivalActivityData(response);
					FestivalActivityRemindManager.festivalActivityRemindTips = new LinkedHashMap<>();
					for (FestivalActivityRemindTip festivalActivityRemindTip : festivalActivityList) {
						festivalActivityRemindTip.hasShowRemindTip = SharedPrefHelper.getBoolean("festival_activity_show_tip_"+Variables.user_id+festivalActivityRemindTip.id,false);
						Bitmap remindBitmap = NewsfeedUtils.getHttpBitmap(festivalActivityRemindTip.picUrl);
						FestivalActivityRemindManager.festivalActivityRemindTips.put(festivalActivityRemindTip,remindBitmap);
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showFestivalActivityRemindTipView();
						}
					});
				}
			},false);
		}
	}

	private AutoAttachRecyclingImageView mFestivalActivityRemindView;
	/**
	 * A 75 dp square pinned bottom-right, with 15 dp right and 65 dp bottom margins. It is added
	 * to the window's root view when that is a FrameLayout, so it floats above the fragment.
	 */
	private void initFestivalActivityRemindView() {
		mFestivalActivityRemindView = new AutoAttachRecyclingImageView(getActivity());
		int size = Methods.computePixelsWithDensity(75);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size,size);
		layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		layoutParams.setMargins(0,0,Methods.computePixelsWithDensity(15),Methods.computePixelsWithDensity(65));
		View decorView = mActivity.getWindow().getDecorView();
		View rootView = decorView.getRootView();
		if (rootView != null && rootView instanceof FrameLayout) {
			((FrameLayout)rootView).addView(mFestivalActivityRemindView,layoutParams);
		}
	}

	/**
	 * Returns when the manager picks no tip. Otherwise it loads the tip's gif and sets the tap
	 * action.
	 */
	private void showFestivalActivityRemindTipView(){
		final FestivalActivityRemindTip festivalActivityRemindTip = FestivalActivityRemindManager.getFestivalActivityRemindTip();
		if (festivalActivityRemindTip == null) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mFestivalActivityRemindView == null) {
					initFestivalActivityRemindView();
				}
				loadFestivalRemindGif(mFestivalActivityRemindView,festivalActivityRemindTip.picUrl);
				mFestivalActivityRemindView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Persists the tapped state under a per-user, per-tip key, then reads it
						// back into the tip before opening the activity page.
						SharedPrefHelper.singlePutBooean("festival_activity_show_tip_"+ Variables.user_id+festivalActivityRemindTip.id, true);
						festivalActivityRemindTip.hasShowRemindTip = SharedPrefHelper.getBoolean("festival_activity_show_tip_"+Variables.user_id+festivalActivityRemindTip.id,false);
						BaseWebViewFragment.showForDiscoverBanner(getActivity(),null,festivalActivityRemindTip.actUrl);
						dismissFestivalActivityRemindTipView();
					}
				});
			}
		});
	}

	/**
	 * Only hides the view; it stays attached to the window.
	 */
	private void dismissFestivalActivityRemindTipView(){
		if (mFestivalActivityRemindView != null) {
			mFestivalActivityRemindView.setVisibility(View.GONE);
		}
	}


	/**
	 * 加载活动提醒的gif图
	 * @param mRemindGif
	 * @param url
	 */
	public void loadFestivalRemindGif(final  AutoAttachRecyclingImageView mRemindGif,String url){
		// Requests the raw gif, not webp. A failure hides the view, and success starts the gif if
		// needed and shows it.
		LoadOptions mRemindOp = new LoadOptions();
		mRemindOp.setRequestWebp(false);
		mRemindOp.imageOnFail = R.drawable.vc_0_0_1_newsfeed_image_default;
		mRemindOp.resContext = RenrenApplication.getContext();
		mRemindOp.isGif = true;
		mRemindGif.loadImage(url,mRemindOp, new BaseImageLoadingListener(){

			@Override
			public boolean onNeedProgress() {
				return true;
			}

			@Override
			public void onLoadingProgress(int progress, int max) {

			}

			@Override
			public void onLoadingFailed(String imageUrl, RecyclingImageView imageView,
			                            LoadOptions options, FailReason failReason) {
				super.onLoadingFailed(imageUrl, imageView, options, failReason);
				imageView.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUrl,
			                              RecyclingImageView imageView, LoadOptions options,
			                              Drawable drawable, boolean isPartOfUrl) {
				super.onLoadingComplete(imageUrl, imageView, options, drawable,
						isPartOfUrl);
				if (drawable instanceof GifDrawable){
					GifDrawable gif=(GifDrawable)drawable;
					// An invisible gif is made visible with a restart; a visible but stopped one
					// is started.
					if(!gif.isVisible() ){
						gif.setVisible(true , true );
					}else if(!gif.isRunning()){
						gif.start();
					}
				}
				mRemindGif.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingCancelled(String imageUrl, RecyclingImageView imageView,
			                               LoadOptions options) {
				super.onLoadingCancelled(imageUrl, imageView, options);
			}
		});
	}

	/**
	 * A non-zero fresh_character value marks the profile RP dots the first time for this user,
	 * then stamps the last refresh time. That stamp starts the 30-minute gap in getRefreshRP.
	 */
	private void showCollectRPTip(int value){
		if(value==0){
			return;
		}
		if(SharedPrefHelper.getBoolean(Variables.user_id+"_is_first_refresh_rp",true)){
			// 当前用户第一次刷新时显示小点
			isShowRpMark = true;
			SettingManager.getInstance().setProfileTabRpMarkShow(true);
			SettingManager.getInstance().setProfileRpButtonMarkShow(true);
			SharedPrefHelper.singlePutBooean(Variables.user_id+"_is_first_refresh_rp",false);
		}
		mLastRefreshRPTime = System.currentTimeMillis();
		SharedPrefHelper.singlePutLong(Variables.user_id+"_last_refresh_rp_time", mLastRefreshRPTime);
	}

	/**
	 * Loads the last refresh time from prefs when it is 0, and resets it to -1 if it is not from
	 * today. It skips while fewer than 30 minutes have passed. Example: last at 10:00 today and
	 * now 10:20 gives 20 min, so it skips. With -1 the difference is huge, so it requests.
	 */
	private void getRefreshRP() {
		if(mLastRefreshRPTime==0) {
			Log.d("refreshRp","mLastRefreshRPTime = "+mLastRefreshRPTime+" is 0");
			// 如果没有起始时间则去本地存储里面找
			mLastRefreshRPTime = SharedPrefHelper.getLong(Variables.user_id + "_last_refresh_rp_time", -1);
		}
		if(mLastRefreshRPTime > 0) {
			Log.d("refreshRp","mLastRefreshRPTime = "+mLastRefreshRPTime+" big than 0");
			// 判断此时间戳是否是今天
			if(!Methods.isToday(mLastRefreshRPTime)){
				Log.d("refreshRp","mLastRefreshRPTime = "+mLastRefreshRPTime+" not today");
				mLastRefreshRPTime = -1;
				SharedPrefHelper.singlePutLong(Variables.user_id + "_last_refresh_rp_time", mLastRefreshRPTime);
			}
		}
		if((System.currentTimeMillis() - mLastRefreshRPTime)<RP_REFRESH_INTEVAL_TIME){
			// 不满半小时时，不进行请求
			Log.i("refreshRp","mLastRefreshRPTime = "+mLastRefreshRPTime+" is in half hour");
			return;
		}
		INetResponse collectResponse = new INetResponse() {
			@Override
			public void response(INetRequest request, JsonValue jsonValue) {
				if (jsonValue instanceof JsonObject) {
					final JsonObject jsonObject = (JsonObject) jsonValue;
					if (Methods.noError(request, jsonObject, false)) {
						int value = (int)jsonObject.getNum("fresh_character");

						showCollectRPTip(value);
					}
				}
			}
		};
		if(isNoLoginState()){
			return;
		}
		ServiceProvider.getRefreshRP(collectResponse,false);
	}

	private LinearLayout newsfeedMessageLinearLayout;


	private TextView mNewsCountTv;

	private View mMessageView;

	/**
	 * A 40 dp banner added at the top-left of the root, shown by showMessageView.
	 */
	private void initMessageView(LayoutInflater inflater,ViewGroup parent){
		mMessageView = inflater.inflate(R.layout.newsfeed_message_top_tip_layout,null);
		newsfeedMessageLinearLayout = (LinearLayout) mMessageView.findViewById(R.id.newsfeed_message_linearlayout);
		mNewsCountTv = (TextView) mMessageView.findViewById(R.id.news_count_text);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Methods.computePixelsWithDensity(40));
		params.gravity = Gravity.TOP | Gravity.LEFT;
		parent.addView(mMessageView,params);
	}

	/**
	 * Shows the top banner for a news count, or for an operation push when showOperationNotify is
	 * set. It returns when there is nothing to show or while the header tips are visible. It
	 * slides in over 350 ms and hides after 5 s or on tap. A tap on a news banner opens the news
	 * page; otherwise HorTipsBuilder picks the page.
	 */
	private void showMessageView(final int newsCount,final boolean showOperationNotify) {
		if (newsCount <= 0 && !showOperationNotify) {
			return;
		}
		if (!needShowMessageView()) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String newsCountTips = "";
				// The count is capped in the text: 5 gives "5条新消息" and 150 gives "99+条新消息".
				if (newsCount > 0 && newsCount <= 99) {
					newsCountTips = String.format("%s条新消息", newsCount);
				} else if(newsCount > 99){
					newsCountTips = String.format("%s+条新消息", 99);
				} else if(showOperationNotify) {
					String pushdata = SettingManager.getInstance().getOperationPushData();
					if(!TextUtils.isEmpty(pushdata)){
						JsonObject jsonObject = (JsonObject) JsonParser.parse(pushdata);
						if(null==jsonObject){
							return;
						}
						newsCountTips = jsonObject.getString("notify_content");
					}
					if(TextUtils.isEmpty(newsCountTips)){
						newsCountTips = String.format(RenrenApplication.getContext().getResources().getString(R.string.message_notice_count), "1");
					}
				}
				mNewsCountTv.setText(newsCountTips);
				Drawable drawable;
				if(newsCount > 0&&!showOperationNotify){
					newsfeedMessageLinearLayout.setBackgroundDrawable(RenrenApplication.getContext().getResources().getDrawable(R.color.newsfeed_remind_bg));
					drawable = RenrenApplication.getContext().getResources().getDrawable(R.drawable.newsfeed_message_icon);
				}else {
					newsfeedMessageLinearLayout.setBackgroundDrawable(RenrenApplication.getContext().getResources().getDrawable(R.color.newsfeed_remind_bg_orange));
					drawable = RenrenApplication.getContext().getResources().getDrawable(R.drawable.operation_push_notify_icon);
				}
				drawable.setBounds(0,0,Methods.computePixelsWithDensity(18),Methods.computePixelsWithDensity(18));
				mNewsCountTv.setCompoundDrawables(drawable,null,null,null);
				mNewsCountTv.setCompoundDrawablePadding(Methods.computePixelsWithDensity(9));
				mMessageView.setVisibility(View.VISIBLE);
				TranslateAnimation anim  = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,-1,Animation.RELATIVE_TO_SELF,0);
				anim.setDuration(350);
				anim.setFillAfter(true);
				anim.setFillEnabled(true);
				mMessageView.startAnimation(anim);
				mMessageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Methods.logInfo(TAG,">> onClick() messageView");
						// Checks visibility before dismissing, so a fast second tap does not start
						// a second hide animation.
						if(mMessageView.getVisibility() == View.VISIBLE){ // 禁止快速点击
							dismissMessageView();
						}
						if(newsCount > 0&&!showOperationNotify){
							Intent intent = new Intent(mActivity,InstantNewsFragment.class);
							mActivity.startActivity(intent);
						}else {
							HorTipsBuilder.redirectDiffPage();
						}
					}
				});
				mRunInUIHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mMessageView.getVisibility() == View.VISIBLE){
							dismissMessageView();
						}
					}
				},5000);
			}
		});
	}

	private void dismissMessageView(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Sets GONE before starting the slide-up, so visibility checks see it hidden at
				// once; the animation end clears it.
				TranslateAnimation anim  = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,-1);
				anim.setDuration(350);
				anim.setFillAfter(true);
				anim.setFillEnabled(true);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mMessageView.clearAnimation();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				mMessageView.setVisibility(View.GONE);
				mMessageView.startAnimation(anim);
			}
		});
	}

	/**
	 * 是否需要显示通知气泡
	 */
	private boolean needShowMessageView(){
		// True once the first visible row is past the header views, or when the tips view is
		// covered, so the banner shows only when the header tips cannot be seen.
		if(mListView == null || mHorTipsBuilder == null){
			return false;
		}
		return mListView.getFirstVisiblePosition() >= mListView.getHeaderViewsCount() || mHorTipsBuilder.isTipsViewCovered() ;
	}
	/**
	 * 登出清空用户消息
	 * */
	private void hideMessateTip() {
		// On logout the tips' news count drops to 0.
		if(mHorTipsBuilder != null){
			mHorTipsBuilder.updateNewsCount(0);
		}
	}

	/**
	 * Goes through changeType with the all label, so it is a no-op when the all tab is already
	 * current.
	 */
	private void switchAllTab(boolean isRefresh) {
		changeType(SORT_OPTION_ALL, isRefresh);
	}

	/**
	 * Built once, with an OpLog event at creation. registerTitleBarView runs on every call with
	 * the normal and white icons.
	 */
	@Override
	public View getRightView(Context context, ViewGroup container) {
		if (mRightView == null) {
			mRightView = TitleBarUtils.getTitlebarImageBtn(context);
			OpLog.For("Aa").lp("Aa").submit();
			mRightView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.pushFragment(DiscoverRelationshipFragment.class, null, null);
				}
			});
		}

		registerTitleBarView(mRightView, R.drawable.newsfeed_icon_title_addfriend,
				R.drawable.newsfeed_icon_title_addfriend_w_selector);
		return mRightView;
	}

	private PopupWindow mLiveVideoWindow;
	private TextView tv_live_video;

	/**
	 * Builds the popup once; it is not focusable. A tap clears the pending flag, opens the live
	 * room with the last parsed ids and dismisses the popup.
	 */
	private void initLiveVideoMenu(Context context) {
		if (mLiveVideoWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater)
					context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View liveVideoTipLayout = layoutInflater.inflate(R.layout.newsfeed_live_video_tip_layout,null);
			tv_live_video = (TextView) liveVideoTipLayout.findViewById(R.id.tv_live_video);
			mLiveVideoWindow = new PopupWindow(liveVideoTipLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mLiveVideoWindow.setFocusable(false);
			mLiveVideoWindow.setOutsideTouchable(false);
			mLiveVideoWindow.setBackgroundDrawable(new BitmapDrawable());
			liveVideoTipLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isshowlivevideo = false;
					LiveVideoActivity.show(getActivity(),liveRoomId,playerId);
					mLiveVideoWindow.dismiss();
				}
			});
		}
	}

	private String live_video_notify_content;
	private String playerName;

	/**
	 * Truncates the title to its first 10 characters plus "...", so a 14-character title shows 10
	 * of them. The popup is positioned from the tab host's first child, offset by its width and by
	 * its height plus 10 px.
	 */
	public void showLiveVideoWindow() {
		String text = "";
		if(!TextUtils.isEmpty(live_video_notify_content)){
			if(live_video_notify_content.length()>10){
				text = live_video_notify_content.substring(0,10) + "...";
			}else{
				text = live_video_notify_content;
			}
		}
		tv_live_video.setText("【正在直播】 "+ text);
		BaseLayout baseLayout = (BaseLayout) getActivity().findViewById(R.id.base_activity);
		if (null != mLiveVideoWindow) {
			mLiveVideoWindow.showAtLocation(baseLayout.getTabHost().getChildAt(0),
					Gravity.BOTTOM | Gravity.LEFT, baseLayout.getTabHost().getChildAt(0).getWidth(),
					baseLayout.getTabHost().getChildAt(0).getHeight() + 10);
		}
	}

	/**
	 * Built once; a tap logs an OpLog event and opens the like ranking. Icons are registered on
	 * every call.
	 */
	@Override
	public View getLeftView(Context context, ViewGroup container) {
		if (mLeftView == null) {
			mLeftView = TitleBarUtils.getLeftBackView(context);
			mLeftView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OpLog.For("Al").lp("Aa").submit();

					getActivity().pushFragment(LikeRankingFragment.class, null, null);
				}
			});
		}
		registerTitleBarView(mLeftView, R.drawable.like_ranking_entrance_icon,
				R.drawable.like_ranking_entrance_icon_white);
		return mLeftView;
	}

	@Override
	public boolean createNew(final Bundle bundle) {
		return false;

	}

	@Override
	public void viewDismiss() {
	}

	/**
	 * Visitor mode: login type 2 and not logged in. Every network load in this class returns early
	 * in this state.
	 */
	private boolean isNoLoginState(){
		return LoginUtils.getLoginType() == 2
				&& !SettingManager.getInstance().isLogin();
	}

	/**
	 * Full-size overlay, hidden by default. Its button opens the visitor login flow; onResume
	 * toggles the overlay.
	 */
	private void initUnLoginView(LayoutInflater inflater,FrameLayout parent) {
		unLoginView = inflater.inflate(R.layout.visitor_newsfeed,null);
		unLoginView.setVisibility(View.GONE);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		parent.addView(unLoginView,layoutParams);
		unLoginView.findViewById(R.id.visitor_newsfeed_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputPhoneFragmentLogB.showForVisitorByType(mActivity,1,0,1,"desktop");
			}
		});
	}

	/**
	 * Waits 100 ms after the keyboard opens, then, if the mini publisher is visible, positions the
	 * row after mListView.position at an offset of the list height plus 20 dp from the top.
	 */
	private void setInputListener() {
		getMiniPublishView().setOnSoftInputOpenListener (new miniPublisherTopView.OnSoftInputOpenListener() {
			@Override
			public void isOpen() {
				// 需延时 避免与软键盘同步弹起出现错误定位
                mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(getMiniPublishView().getVisibility() == View.VISIBLE) {
							mListView.setSelectionFromTop(mListView.position + 1, mListView.getHeight() + Methods.computePixelsWithDensity(20));
						}
						Log.d("listview_scroll","isOpen=" +mListView.position + " count=" + mListView.getHeaderViewsCount() + " height=" +mListView.getHeight());
					}
				},100);
			}
			@Override
			public void isClosed(){

			}
		});
	}

	/**
	 * Maps the current request to a FeedTabType; both branches give ALL.
	 */
	public NotifyFeedAction.FeedTabType getFeedTabType() {
		  if (this.mCurrentRequest.equals(this.mAllRequest)) {
			return NotifyFeedAction.FeedTabType.ALL;
		}
		return NotifyFeedAction.FeedTabType.ALL;
	}

	/**
	 * Back key order: while the no-name guide waits for OK the key is swallowed; otherwise a
	 * showing guide or full view is dismissed; otherwise the base class handles it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isShowingNoNameGuideView) {
			return true;
		}
		if (globalGuideView != null && globalGuideView.isShowing()) {
			globalGuideView.dismiss();
			return true;
		}
		if (mFullView != null && mFullView.isShowing()) {
			mFullView.dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
