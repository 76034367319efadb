package com.obvadex.renren.android.live;
import android.content.BroadcastReceiver;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvadex.renren.android.chat.LiveChatDialog;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.CommonHeadImageView;
import com.obvadex.renren.android.like.LikeOnTouchListener;
import com.obvadex.renren.android.live.activity.BrickActivityManager;
import com.obvadex.renren.android.live.activity.ChristmasActivityManager;
import com.obvadex.renren.android.live.activity.LiveRoomActivityManager;
import com.obvadex.renren.android.live.blackActivity.BlackActivityManager;
import com.obvadex.renren.android.live.comment.Danmu.DanmuManager;
import com.obvadex.renren.android.live.fansgroup.FansGroupManager;
import com.obvadex.renren.android.live.giftRanking.GiftRankingPersonInfo;
import com.obvadex.renren.android.live.giftRanking.LiveRoomGiftRankingAdapter;
import com.obvadex.renren.android.live.giftShow.GiftBarrageView;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowData;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowManager;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowViewHolder;
import com.obvadex.renren.android.live.giftShow.LiveNoticeShowManager;
import com.obvadex.renren.android.live.giftanim.GiftAnimItem;
import com.obvadex.renren.android.live.guessgame.LiveGuessGameViewHelperForViewer;
import com.obvadex.renren.android.live.landscape.LiveVideoUIManager;
import com.obvadex.renren.android.live.liveconnection.LiveConnectionHelperForPK;
import com.obvadex.renren.android.live.liveconnection.LiveConnectionHelperForViewer;
import com.obvadex.renren.android.live.manager.LiveRoomDialog;
import com.obvadex.renren.android.live.manager.LiveRoomGetFreeTreasureBoxHelp;
import com.obvadex.renren.android.live.model.ConfigNumDataInfo;
import com.obvadex.renren.android.live.model.LiveActivityInfo;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.operateActivity.christmas.wishList.WishListManager;
import com.obvadex.renren.android.live.pkgame.LivePkHelperI;
import com.obvadex.renren.android.live.player.LiveVideoPlayerManagerProxy;
import com.obvadex.renren.android.live.player.LiveVideoShortVideoRecorderManager;
import com.obvadex.renren.android.live.recorder.liveconnect.LiveConnectItem;
import com.obvadex.renren.android.live.redenvelope.RedEnvelopeShowAnimUtils;
import com.obvadex.renren.android.live.service.LiveRoomInfoReceiver;
import com.obvadex.renren.android.live.switchOrientation.CommentFragment;
import com.obvadex.renren.android.live.switchOrientation.OnInputLayoutChangeListener;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.live.view.LiveInputLayout;
import com.obvadex.renren.android.live.view.LiveRoomDialogHelper;
import com.obvadex.renren.android.live.visitor.LiveVisitorManager;
import com.obvadex.renren.android.login.LoginDialog;
import com.obvadex.renren.android.login.VisitorUnLoginPW;
import com.obvadex.renren.android.profile.guard.GuardianListUtil;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.userinfomodel.SendGiftToUserModel;
import com.obvadex.renren.android.utils.ResumableTimer;
import com.obvadex.renren.android.utils.ScreenCapUtil;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.view.SelectorImageView;
import com.obvadex.renren.android.view.SelectorTextView;
import com.obvadex.renren.android.view.SlipButton;
import com.obvadex.renren.android.view.apng.imageaware.ApngSurfaceView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * Shared base for the live room screen. It holds the views, helpers, dialogs and network callbacks
 * of a room, handles clicks through View.OnClickListener, and receives short video recorder
 * callbacks. Many fields are public so other live room classes can reach them directly.
 */
public class BaseLiveRoomFragment extends BaseFragment implements View.OnClickListener,
		 LiveVideoShortVideoRecorderManager.OnContractListener {
	/**
	 * The value is in milliseconds: 60 * 1000 + 200 = 60200.
	 */
	protected static final int MAX_PLAY_DURATION_IN_LIVE_DEMO_MODE = 60 * 1000 + 200;// 60秒200毫秒。
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment,
	 * which is normally the main thread. Posted runnables therefore run there.
	 */
	public final Handler mTimerHandler = new Handler();
	public static String CLICK_NEW_TASK_WATCH = "com.meltavex.android.live.click_new_task_watch";
	public static String PAUSE_VIDEO_FROM_FLASH_CHAT_ACTIVIY = "com.meltavex.android.live.video.stop.from.flashchat";
	public static String GET_STAR_ON_GIFT_FRAGMENT = "com.meltavex.android.live.get_star_on_gift_fragment";
	public static final String TAG = "BaseLiveRoomFragment";
	public static final int RE_TRY_PLAY = 0;
	public static final int LIMIT_TIME = 5;
	/**
	 * Bitwise OR of the five single-bit masks below: 2^39 + 2^34 + 2^32 + 2^31 + 2^30 =
	 * 549755813888 + 17179869184 + 4294967296 + 2147483648 + 1073741824 = 574451875840. If a mask
	 * is added or removed, this sum has to be recomputed or it will no longer match the masks.
	 */
	public static final long TYPE = 574451875840L;
	/**
	 * Each of these masks is a single power of two (2^31, 2^30, 2^32, 2^34, 2^39). Several are
	 * above the int range, so they must stay long; narrowing them to int would lose the bit.
	 */
	private static final long PUB_COUNT = 2147483648L;
	private static final long SUB_COUNT = 1073741824L;
	private static final long LIKED_COUNT = 4294967296L;
	private static final long USER_STAR_LEVEL = 17179869184L;
	private static final long USER_WEALTH_LEVEL = 549755813888L;
	public static final int AUDIENCE_LIMIT = 20;
	private static final int SCREEN_CAP_REQUEST_CODE = 3423;
	private static final int page_size = 10;
	public static final String LIVE_ROOM_INFO_KEY = "live_room_info_key";
	public static final String ARGS_GIFT_BATCH_LIST = "gift_batch_count_list";
	public static final String ARG_IS_FOR_REG_DEMO = "arg_is_for_reg_demo";

	protected LiveGiftMallFragment liveGiftMallFragment = null;
	public LiveGiftMallFragment liveGiftMallToUserFragment = null;
	public boolean isClickMallFragmentGetStar = false;

	protected boolean mIsForRegDemo;
	protected ResumableTimer mDemoModeTimer;
	protected boolean mIsEndPageInRegDemoMode;
	protected RelativeLayout mRegDemoPlayerEndMaskRl;
	public TextView mConnectText;
	private TextView mGetStarText;
	LikeOnTouchListener likeOnTouchListener;
	public View mView;
	public Animation day_rank_anim_in;
	public Animation day_rank_anim_exit;
	public LinearLayout mOuterLayout;
	protected LiveVideoShortVideoRecorderManager mLiveVideoShortVideoRecorderManager;
	public SlipLogicForLiveVideo mSlipLogicForLiveVideo;
	public LiveVideoActivity mActivity;
	public TextView mHostName;
	public LiveHeart mLiveHeart;
	public View mLiveVideoLike;
	public Chronometer mPlayTime;
	public FrameLayout liveChat;
	private LiveInputLayout secondLayout;
	public String currentRateType;
	public LiveGuessGameViewHelperForViewer mGameViewHelper;
	LiveGuessGameViewHelperForViewer.GameViewHelperListener gameViewHelperListener;
	private ApngSurfaceView mGiftApngSurfaceView;
	private ApngSurfaceView mRideApngSurfaceView;
	private LiveVideoUIManager mLiveVideoUIManager;
	public ImageView mScreenSwitchBtn;
	public boolean isPlaySuccess = false;
	public boolean isBackgroud = false;
	public boolean liveRoomStop = false;
	public FullScreenGuideView fullScreenGuideView;
	private LiveRoomDialogHelper mLiveRoomDialogHelper;
	protected String mStartTime;
	private LivePkUserInfoManager mLivePkManager;
	public ExecutorService pool;
	public CommentFragment commentFragment;
	public LiveCommentManager commentManager;
	private LiveVideoActivity.InputOnTouchListener inputOnTouchListener;
	public List<View> views = new ArrayList<>();
	public List<View> animationViews = new ArrayList<>();
	public List<View> whenSoftInputOpenShouldInvisibleViews = new ArrayList<>();
	private LiveConnectItem mLinkItem;
	private LiveShareTools share;
	public FrameLayout giftListView;
	private boolean isRequest = false;

	private boolean isHLS;

	/**
	 * 判断该直播间是否为回放
	 */
	public boolean isVod = false;

	/**
	 * LiveHandler is handed only a WeakReference to this fragment, not the fragment itself.
	 */
	private Handler mHandler = new LiveHandler(new WeakReference<>(this));
	private boolean isRefresh = false;
	private boolean isLoaded = false;

	public ImageView mProgressbar;
	public Set<String> rateSet;
	public ArrayList<String> rateList = new ArrayList<>();
	private SelectorImageView mGiftBtn;
	public View mNameCard;
	protected LiveVideoPlayerManagerProxy mLiveVideoPlayerManager;
	public FrameLayout mPlayerLayoutView;
	public LinearLayout commentDisplayLayout;
	public FrameLayout likeDisplayLayout;
	public LinearLayout commentText_bg;
	public EditText commentText;
	public FrameLayout likeContainer;
	public ImageView likeButton;

	private RedEnvelopeShowAnimUtils RedEnvelopeUtils;
	private LiveRoomInfoReceiver mLiveRoomInfoReceiver;
	protected LiveVisitorManager mLiveVisitorManager;
	private VisitorUnLoginPW disocverUnLoginUtil;
	private TextView audienceCountTV;
	private RelativeLayout operation_bar_layout;
	private TextView live_pack_count_down;
	private FrameLayout live_pack_layout;
	private Drawable progressDrawable;
	private BroadcastReceiver openMallReceiver;
	public LiveGiftShowManager liveGiftShowManager;
	private LiveNoticeShowManager noticeManager;
	private LiveGiftShowViewHolder viewHolder1;
	private LiveGiftShowViewHolder viewHolder2;
	private LiveGiftShowViewHolder viewHolder3;

	private long auidenceCount;
	public HListView audiencesListView;
	private LinearLayout videoLiveAudiencesListLayout;
	private RelativeLayout mFastCommentLayout;
	private TextView mFastTV1;
	private TextView mFastTV2;
	public LiveRoomAudienceListAdapter mLiveRoomAudienceListAdapter;
	boolean isSavedCanGiveGift;
	private String guardData;
	private GiftAnimItem giftAnimItem;

	private int tagId;
	private String tagName;
	private TextView mTagNameTextView;

	private LiveRoomGiftRankingAdapter mAdapter;
	private LiveRoomGiftRankingAdapter.OnHeaderClickListener headClickListener;
	private LivePkHelperI pkGameHelper;
	private LiveRoomDialog confirmDialog;
	private LiveChatDialog liveDialog;
	private ListView commentListView;
	private ScrollOverListView mListView;
	private ImageView mListErrorView;
	private boolean isResetComment = false;
	private View outerLayoutEmpty;
	private LinearLayout mDayRankLayout;
	private TextView mDayRankMessage;
	private LinearLayout mRankTitleLayout;
	private TextView mMonthTitle;
	private TextView mTotalTitle;
	private TextView mGuardianTitle;
	private GuardianListUtil mGuardianUtil;
	private ScrollOverListView mGuardianListView;
	private LinearLayout mTotalGiftLayout;
	private LinearLayout mTotalGiftAmountLayout;
	private TextView mTotalGiftAmount;
	private long lastTotalGiftAmount = 0L;
	private LinearLayout mStarMoonAmountLayout;
	private TextView mStarMoonAmount;
	public SlipButton mDanmuSlipButton;
	private DanmuManager mDanmuManager;
	private FrameLayout mGiftLayout;
	private ImageView mRedBubbleForGift;
	private LiveGiftShowData liveGiftShowData;
	private SendGiftToUserModel sendGiftToUserModel;
	private RelativeLayout giftLovestLayout;
	private AutoAttachRecyclingImageView giftLovestImage;
	private long lovestGiftId;
	private String lovestGiftUrl;
	private String lovestGiftName;
	private String mCurrentMountName;
	private RelativeLayout vodSeedBarLayout;
	private TextView mUnreadChat;
	private int mCurPage = 0;
	private List<GiftRankingPersonInfo> rankingPersonInfoList = new ArrayList<GiftRankingPersonInfo>();
	private int giftRankingType = 2;
	private int lastSelectedRankingType = 1;
	private int month = 0;
	private boolean isSelectByManual = false;
	private INetResponse giftRankingResponse;
	private INetResponse lovestGiftResponse;
	private INetResponse numCotentresponse;
	private INetResponse sendStarDustToGreenHandResponse;
	public ArrayList<ConfigNumDataInfo> configNumDataInfos = new ArrayList<>();
	private int currentNumIndex = 0;
	private int commentLength = 140;
	private int reportReason;
	private int reportType;
	private ImageView mReportBtn;
	private RenrenConceptDialog mReportDialog;
	RenrenConceptDialog recallDialog;
	public RelativeLayout vodSeekLayout;
	private ScreenCapUtil mScreenCapUtil;
	private View mShareLayout;
	private ImageView mShareBtn;
	private ImageView mRewardBtn;
	private GiftBarrageView containerView;
	private GiftBarrageView noticeContainerView;
	private GiftBarrageView noticeContainerView1;
	private RelativeLayout noticeLayout;
	private RelativeLayout noticeLayout1;
	private HorizontalScrollView noticeScrollView;
	private HorizontalScrollView noticeScrollView1;
	private View mCapLayout;
	private boolean isShowNotify = false;
	private boolean isBack = false;
	private String title = "";
	private String liveVideoTitle;
	private RenrenConceptDialog noticeGotoDialog;
	private ScrollOverListView.OnPullDownListener giftRankingPulldownListener = new ScrollOverListView.OnPullDownListener() {

		@Override
		public void onRefresh() {
			// Both flags are set before getGiftRankingList(false) runs, so that call sees a
			// refresh starting from page 0.
			isRefresh = true;
			mCurPage = 0;
			getGiftRankingList(false);
		}

		@Override
		public void onMore() {
			// A load-more keeps mCurPage as it is, so paging continues from the current page
			// instead of starting over.
			isRefresh = false;
			getGiftRankingList(false);
		}
	};
	public boolean isFirstGetLikeCount = true;

	public boolean isFirstGetGift = true;
	private boolean isShowGetStarLayout = false;
	private FrameLayout mGetStarLayout;

	private ImageView float_img;
	private RelativeLayout emotionLayout;
	public boolean isGetStarTextClick = false;
	private BroadcastReceiver loginThirdReceiver;
	private BroadcastReceiver cancleThirdReceiverReceiver;
	private long likeCount = 0;
	public int timeSeconds;
	private ListViewScrollListener scrollListener;

	private BroadcastReceiver loginSuccessReceiver;

	private String message;
	private String text;
	private ImageView mCloseBtn;
	private TextView mWatchBtn;

	private TextView mGetFreeTreasureBoxText;
	private LiveRoomGetFreeTreasureBoxHelp getFreeTreasureBoxHelp;
	private ImageView mEmotionView;
	private TextView sendBtn;
	private SelectorTextView showSoftInputBtn;
	private TextView mWatchAnim;
	private Animation mWatchBtnAnim;
	/**
	 * Read once when the fragment is created. A later change in SettingManager is not seen by this
	 * instance.
	 */
	private final int REGISTER_DAYS = SettingManager.getInstance().getRegisterDays();
	public boolean isSoftInputOpen = false;

	private boolean isCommentForbidden = false;
	public WishListManager mWishListManager;

	public boolean isEmotionHide = false;
	private int thirdReceiverRegisterTime = 0;

	private long userStayDuration;
	private int userRelation;
	private RelationStatus mRelationStatus;
	private BroadcastReceiver hideFreeTreasureBoxTipReceiver;
	private FrameLayout mGetFreeTreasureBoxLayout;
	private TextView mGiftAmountUnit;
	private TextView mTotalGiftAmountAnim;
	private CommonGrabGiftUtils commonGrabGiftUtils;
	private EmotionComponent emotionComponent;
	private LayoutInflater inflater;

	private boolean fisrtRequest = true;

	private RelativeLayout weekStarRankLayout;
	public boolean isVisiable = true;

	private CountDownTimer mCountDownTimer;

	/**
	 * These room, host and activity models start as empty objects rather than null. Code can read
	 * them before the room info response has been parsed.
	 */
	public LiveRoomInfo mLiveRoomInfo = new LiveRoomInfo();
	public LiveRoomAudienceModel masterInfoModel = new LiveRoomAudienceModel();
	//直播活动信息
	public LiveActivityInfo mLiveActivityInfo = new LiveActivityInfo();
	//宝箱开启活动信息
	public LiveActivityInfo mTreasureBoxInfo = new LiveActivityInfo();
	//宝箱剩余领取时间
	public LiveActivityInfo mTreasureBoxOpenInfo = new LiveActivityInfo();
	public ArrayList<LiveRoomAudienceModel> audienceList = new ArrayList<>();
	private boolean mHaveRedPacket;
	private AutoAttachRecyclingImageView mLiveActivityIv;
	private AutoAttachRecyclingImageView mLiveTreasureBoxActivityIv;
	private AutoAttachRecyclingImageView renrenguoRedEnvelope;
	private boolean mShowMountView = false;
	private AutoAttachRecyclingImageView mMountLogo1View;
	private AutoAttachRecyclingImageView mMountLogo2View;

	private View mMountContainnerView;
	public ImageView commentSelect;
	private boolean mLeftUI = false;
	private FrameLayout mRotateLayout;
	private ImageView mRotateView1;
	private ImageView mRotateView2;

	private boolean mStarDustToGreen = false;
	private StarDustUtils mStarDustUtils;
	private FrameLayout mHostNameInfoLayout;
	private CommonHeadImageView mHostHeadIamge;
	private TextView mLeftTitleBottomLine;
	private TextView mRightTitleBottomLine;
	private TextView mMiddleTitleBottomLine;
	private TextView divide;

	private PopupWindow mGroupGuidePopupWindow;
	private TextView mJoinGroupGuideTv;
	private PopupWindow mPopupWindow;
	private Runnable delayShowGiftGuidePopWindowRunnable;

	public LinearLayout mGroupInfoLayout;
	private FansGroupManager mFansGroupManager;
	private boolean mIsVJ;
	private FrameLayout mLinkGuestInfo;
	private TextView mLinkGuestName;
	private FrameLayout mLiveVideoNamecardLayout;
	private AutoAttachRecyclingImageView mMarkIv;
	private ImageView ImageView;
	private TextView mLiveMarking;
	private RelativeLayout mWatermarking;
	private RelativeLayout mFocusGuideView;
	private RenrenConceptDialog mExitDuringConnectionDialog;

	private LiveConnectionHelperForPK mConnectHelperForPK;
	private LiveConnectionHelperForViewer mConnectionHelperForViewer;
	private LiveConnectionHelperForViewer.VideoViewOperatedListener videoViewOperatedListener;
	private View mConnectionLayout;
	private LinearLayout mConnectLayout;
	private ImageView mMoreOperationBtn;
	private LinearLayout mMoreOperationLayout;
	private RelativeLayout mOperationAndGameLayout;
	OnInputLayoutChangeListener mOnInputLayoutChangeListener;
	private LoginDialog mLoginDialog;
	private LiveVipSetCommentColor liveVipSetCommentColor;

	private BlackActivityManager blackActivityManager;
	private BrickActivityManager brickActivityManager;
	private ChristmasActivityManager christmasActivityManager;
	private LiveRoomActivityManager liveRoomActivityManager;

	// 直播间信息返回后在主线程解析，并显示点赞控件
	INetResponse liveRoomResponse = new INetResponse() {
		@Override
		public void response(final INetRequest req, JsonValue value) {
			// If value is some other JsonValue type, this cast throws before anything is posted. A
			// null value passes the cast and is handled by the null check below.
			final JsonObject map = (JsonObject) value;
			// The response may arrive off the main thread. Parsing fills fields that views read,
			// so all of it is posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (map != null && LiveMethods.noError(req, map)) {
						parseLiveRoomOrVodRoomParams(map);
						initLivePersonInfo(map);
					}
					// This sits outside the success check, so the like control becomes visible
					// even when the request failed or returned null. Only registration demo mode
					// keeps it hidden.
					if (!mIsForRegDemo) {
						mLiveVideoLike.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	};
}
