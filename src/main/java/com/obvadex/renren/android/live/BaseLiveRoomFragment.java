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
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.live.util.INetResponseWrapperForLive;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.messagecenter.ConnectionManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.live.player.PlayerStopAndResumeControl;
import com.obvadex.renren.android.live.service.NetWorkService;
import com.obvadex.renren.android.live.service.RoomUserService;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.emotion.common.EmotionAdvManager;
import android.os.Bundle;
import com.obvadex.renren.android.discover.StarUtil;
import com.obvadex.renren.android.live.bean.LiveRoomMountBean;
import com.obvadex.renren.android.live.service.DataService;
import com.obvadex.renren.android.live.service.GagService;
import com.obvadex.renren.android.live.service.LiveRoomService;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import com.obvadex.renren.android.chat.LiveChatSessionDialog;
import com.obvadex.renren.android.live.service.LiveInfoHelper;
import com.obvadex.renren.android.live.util.BlurUtil;
import com.obvadex.renren.android.live.view.TouchEventHandleFrameLayout;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import de.greenrobot.event.EventBus;
import com.obvadex.renren.android.live.guessgame.LiveGuessGameStateUtils;
import com.obvadex.renren.android.live.player.LiveVideoPlayerManagerForKS;
import android.os.Build;
import android.widget.Button;
import com.obvadex.renren.android.live.giftShow.LiveCommentNoticeData;
import com.obvadex.renren.android.live.giftShow.LiveNoticeData;
import com.obvadex.renren.android.live.manager.ManagerMessageModel;
import com.obvadex.renren.android.utils.JsonStringHelper;
import com.obvadex.renren.android.live.util.LogHelper;
import com.obvadex.renren.utils.json.JsonParser;
import android.graphics.drawable.ColorDrawable;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.desktop.DesktopActivityManager;
import com.obvadex.renren.android.desktop.PushTempActivity;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.giftShow.LiveGiftAnimView;
import com.obvadex.renren.android.live.pkgame.LivePkHelper;
import com.obvadex.renren.android.loginB.bindphone.BindPhoneUtils;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import android.graphics.drawable.AnimationDrawable;
import android.widget.AdapterView;
import com.obvadex.renren.android.base.ui.dialog.ConfirmDialog;
import com.obvadex.renren.android.live.dialog.LiveRoomMountListDialog;
import com.obvadex.renren.android.live.dialog.MountDeatilsDialog;
import com.obvadex.renren.android.live.landscape.ContentUI;
import com.obvadex.renren.android.live.landscape.FootUI;
import com.obvadex.renren.android.live.landscape.HeadUI;
import com.obvadex.renren.android.tokenmoney.TokenMoneyRechargeFragment;
import com.obvadex.renren.android.utils.AppUtils;
import com.obvadex.renren.android.webview.LiveCarWebViewFragment;
import android.app.Dialog;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.relation.RelationUtils;
import android.view.WindowManager;
import com.obvadex.renren.android.discover.DiscoverGiftStarDetailFragment;
import com.obvadex.renren.android.live.switchOrientation.OnSoftInputWithDifferListener;
import com.obvadex.renren.android.utils.DisplayUtil;
import androidx.fragment.app.FragmentManager;
import android.view.animation.AnimationUtils;
import com.obvadex.renren.android.discover.weekstar.WeekStarPopWindow;
import com.obvadex.renren.android.gsonbean.GiftWeekStarRankDetailListBean;
import com.obvadex.renren.android.gsonbean.LiveWeekStarRankDetail;
import com.obvadex.renren.android.live.giftRanking.LiveRoomGiftRankingHelper;
import com.obvadex.renren.android.live.model.LiveGift;
import com.obvadex.renren.android.loginB.LoginUtils;
import com.obvadex.renren.android.utils.gson.GsonUtils;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import com.obvadex.renren.android.discover.DiscoverRankFragment;
import com.obvadex.renren.android.live.manager.LiveRoomTreasureBoxDialog;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;
import com.obvadex.renren.android.like.AbsLikeUiUpdater;
import com.obvadex.renren.android.like.LikeManager;
import com.obvadex.renren.android.live.guardknight.GuardInfoHelper;
import com.obvadex.renren.android.live.model.DataInfoForDataStatistics;
import com.obvadex.renren.android.profile.LiveFloatingScreen;
import com.obvadex.renren.android.publisher.PublisherEditText;
import com.obvadex.renren.android.live.preview.LivePreRoomActivity;
import android.content.SharedPreferences;
import android.net.Uri;
import com.obvadex.renren.android.live.giftPack.GiftPackManager;
import com.obvadex.renren.android.loginfree.WelcomeActivity;
import com.obvadex.renren.android.live.guardknight.BuyGuardWebViewFragment;
import com.obvadex.renren.android.network.talk.db.module.Session;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.ViewStub;
import com.obvadex.renren.android.event.EventCenter;
import com.obvadex.renren.android.live.comment.LiveComingAnim;
import com.obvadex.renren.android.ui.emotion.common.EmotionService;
import java.lang.ref.Reference;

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
    /**
     * Parses the relation to the host into userRelation and updates the follow button. Nothing
     * happens when the response carries an error.
     */
    private INetResponse detailPrivacyResponse = new INetResponse() {
        @Override
        public void response(INetRequest request, JsonValue response) {
            JsonObject object = (JsonObject) response;
            if (LiveMethods.noError(request, object)) {
                int hasRequest;
                int hasFollowed = (int) object.getNum("ahasFollowedB");
                hasRequest = (int) object.getNum("ahasRequestB");
                boolean ishuxiangle;
                // isFriend takes precedence over ahasFollowedB. A friend is treated as relation 3
                // even if the follow flag is 0.
                ishuxiangle = object.getNum("isFriend") == 1L;
                // 3: friends, 2: following, 1: not following
                if (ishuxiangle) {
                    userRelation = 3;
                } else if (hasFollowed == 1) {
                    userRelation = 2;
                } else {
                    userRelation = 1;
                }
                // Copied into a final local so the Runnable can capture it. userRelation is a
                // field and is read when the Runnable runs.
                final int finalHasRequest = hasRequest;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only "not following" shows text. A pending request (ahasRequestB == 1)
                        // disables the button. Following and friends both map to SINGLE_WATCH and
                        // differ only in the background, which depends on mIsVJ.
                        if (userRelation == 1) {
                            if (finalHasRequest == 1) {  // request pending: show the button as applying
                                mWatchBtn.setText("申请中.");
                                mWatchBtn.setEnabled(false);
                                mRelationStatus = RelationStatus.APPLY_WATCH;
                            } else {
                                mWatchBtn.setText("关注");
                                mRelationStatus = RelationStatus.NO_WATCH;
                            }
                            mWatchBtn.setBackgroundResource(R.drawable.live_room_ui_watch);
                        } else {
                            if (mIsVJ) {  //vj
                                mWatchBtn.setText("");
                                mWatchBtn.setBackgroundResource(R.drawable.live_room_fensi_ui);
                            } else {
                                mWatchBtn.setText("");
                                mWatchBtn.setBackgroundResource(R.drawable.live_watched);
                            }
                            mRelationStatus = RelationStatus.SINGLE_WATCH;
                        }
                    }
                });
            }
        }
    };

    /**
     * Fills the two quick-comment views from commentList. One entry puts the same text in both
     * views. Two entries fill one view each. An empty list or more than two entries leaves both
     * unchanged.
     */
    INetResponse commentRecommendResponse = new INetResponseWrapperForLive() {
        @Override
        public void onSuccess(INetRequest request, JsonObject obj) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JsonObject object = obj;
                    Log.d("BJJ", "MAP: " + object.toJsonString());
                    if (object.containsKey("commentList")) {
                        JsonArray jsonArray = object.getJsonArray("commentList");
                        if (jsonArray != null && jsonArray.size() > 0) {
                            if (jsonArray.size() == 1) {
                                JsonObject object1 = (JsonObject) jsonArray.get(0);
                                mFastTV1.setText(object1.getString("content"));
                                mFastTV2.setText(object1.getString("content"));
                            } else if (jsonArray.size() == 2) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject object1 = (JsonObject) jsonArray.get(i);
                                    if (i == 0) {
                                        mFastTV1.setText(object1.getString("content"));
                                    } else if (i == 1) {
                                        mFastTV2.setText(object1.getString("content"));
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    };
    INetResponse deleteNetResponse = new INetResponse() {

        @Override
        public void response(INetRequest iNetRequest, JsonValue jsonValue) {
            JsonObject object = (JsonObject) jsonValue;
            if (LiveMethods.noError(iNetRequest, object)) {
                object.getBool("result");
            } else {
                // Only network errors show a toast. Other errors are dropped without feedback.
                if (Methods.isNetworkError(object)) {
                    Methods.showToastByNetworkError();
                }
            }
        }
    };
    INetResponse playerWealthResponse = new INetResponse() {
        @Override
        public void response(INetRequest iNetRequest, JsonValue jsonValue) {
            JsonObject object = (JsonObject) jsonValue;
            if (Methods.noError(iNetRequest, object)) {
                // The wealth fields change only when userWealthLevelMessage is present. Otherwise
                // the previous values in mLiveRoomInfo remain.
                if (object.containsKey("userWealthLevelMessage")) {
                    JsonObject jsonObject = object.getJsonObject("userWealthLevelMessage");
                    mLiveRoomInfo.playerWealthLevel = (int) jsonObject.getNum("wealthLevel");
                    mLiveRoomInfo.playerWealthRank = (int) jsonObject.getNum("rank");
                    mLiveRoomInfo.playerWealthUrl = jsonObject.getString("url");
                }
            }
        }
    };
    /**
     * Handles the room activity response: the mount icon flag, the chest-open entry, decoration
     * images, and either the activity or the treasure box entry. All view changes are posted to
     * the UI thread.
     */
    INetResponse liveActivityResponse = new INetResponseWrapper() {
        @Override
        public void onSuccess(INetRequest iNetRequest, final JsonObject jsonObject) {
            if (jsonObject != null) {
                if (jsonObject.containsKey("carShowIcon")) {
                    // Both branches keep the mount container GONE. Only mShowMountView records
                    // whether carShowIcon was 1 and the container existed.
                    if (jsonObject.getNum("carShowIcon") == 1 && mMountContainnerView != null) {
                        final LoadOptions tempOptions = new LoadOptions();
                        tempOptions.imageOnFail = R.drawable.mount_defult_90_live_room;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMountLogo1View.loadImage("", tempOptions, null);
                                mMountContainnerView.setVisibility(View.GONE);
                                mShowMountView = true;
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMountContainnerView.setVisibility(View.GONE);
                                mShowMountView = false;
                            }
                        });
                    }
                }
                // The chest-open entry is filled only when there is no room info or liveState is
                // 0; for any other state the chestNewLiveActivity block is ignored.
                if ((mLiveRoomInfo == null || mLiveRoomInfo.liveState == 0) &&
                        jsonObject.containsKey("chestNewLiveActivity")) {
                    // The info fields are public and may be nulled elsewhere, so they are
                    // recreated before their members are written.
                    if (mTreasureBoxOpenInfo == null) {
                        mTreasureBoxOpenInfo = new LiveActivityInfo();
                    }
                    JsonObject jsonObject2 = jsonObject.getJsonObject("chestNewLiveActivity");
                    mTreasureBoxOpenInfo.imgUrl = jsonObject2.getString("imgUrl");
                    mTreasureBoxOpenInfo.jumpUrl = jsonObject2.getString("jumpUrl");

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mLiveTreasureBoxActivityIv != null && mTreasureBoxOpenInfo != null) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLiveTreasureBoxActivityIv.getLayoutParams();
                                // 50 dp square, converted to pixels for the screen density.
                                layoutParams.height = Methods.computePixelsWithDensity(50);
                                layoutParams.width = Methods.computePixelsWithDensity(50);
                                mLiveTreasureBoxActivityIv.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                                mLiveTreasureBoxActivityIv.loadImage(mTreasureBoxOpenInfo.imgUrl, new LoadOptions(), null);
                                // Visibility changes only from GONE to VISIBLE. An INVISIBLE view
                                // stays as it is.
                                if (mLiveTreasureBoxActivityIv.getVisibility() == View.GONE) {
                                    mLiveTreasureBoxActivityIv.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
                if (jsonObject.containsKey("liveDecorateInfo")) {
                    if (mLiveActivityInfo == null) {
                        mLiveActivityInfo = new LiveActivityInfo();
                    }
                    JsonObject jsonObject2 = jsonObject.getJsonObject("liveDecorateInfo");
                    mLiveActivityInfo.upImgUrl = jsonObject2.getString("upImgUrl");
                    mLiveActivityInfo.downImgUrl = jsonObject2.getString("downImgUrl");
                }
                // A top-level imgUrl takes priority: chestLiveActivity is parsed only when imgUrl
                // is empty, so one response never fills both mLiveActivityInfo and
                // mTreasureBoxInfo.
                if (!TextUtils.isEmpty(jsonObject.getString("imgUrl"))) {
                    if (mLiveActivityInfo == null) {
                        mLiveActivityInfo = new LiveActivityInfo();
                    }
                    mLiveActivityInfo.id = (int) jsonObject.getNum("id");
                    mLiveActivityInfo.imgUrl = jsonObject.getString("imgUrl");
                    mLiveActivityInfo.jumpUrl = jsonObject.getString("jumpUrl");
                    mLiveActivityInfo.startTime = jsonObject.getNum("startTime");
                    mLiveActivityInfo.endTime = jsonObject.getNum("endTime");
                } else if (jsonObject.containsKey("chestLiveActivity")) {
                    JsonObject jsonObject2 = jsonObject.getJsonObject("chestLiveActivity");
                    if (mTreasureBoxInfo == null) {
                        mTreasureBoxInfo = new LiveActivityInfo();
                    }
                    mTreasureBoxInfo.id = (int) jsonObject2.getNum("id");
                    mTreasureBoxInfo.imgUrl = jsonObject2.getString("imgUrl");
                    mTreasureBoxInfo.jumpUrl = jsonObject2.getString("jumpUrl");
                    mTreasureBoxInfo.startTime = jsonObject2.getNum("startTime");
                    mTreasureBoxInfo.endTime = jsonObject2.getNum("endTime");
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mLiveActivityIv != null) {
                            // Decoration images go to the activity manager if either the up or the
                            // down URL is set. This is checked separately from the imgUrl branch
                            // below.
                            if (mLiveActivityInfo != null && (!TextUtils.isEmpty(mLiveActivityInfo.upImgUrl)
                                    || !TextUtils.isEmpty(mLiveActivityInfo.downImgUrl))) {
                                if (liveRoomActivityManager != null) {
                                    liveRoomActivityManager.init(mLiveActivityInfo);
                                }
                            }
                            // Display order: the activity image (80x50 dp, FIT_XY) wins over the
                            // treasure box image (32x32 dp, CENTER_CROP). With neither URL set,
                            // the view is hidden. This uses whatever info objects were left from
                            // earlier responses, not just this one.
                            if (mLiveActivityInfo != null && !TextUtils.isEmpty(mLiveActivityInfo.imgUrl)) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLiveActivityIv.getLayoutParams();
                                layoutParams.height = Methods.computePixelsWithDensity(50);
                                layoutParams.width = Methods.computePixelsWithDensity(80);
                                mLiveActivityIv.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                                mLiveActivityIv.loadImage(mLiveActivityInfo.imgUrl, new LoadOptions(), null);
                                if (mLiveActivityIv.getVisibility() == View.GONE) {
                                    mLiveActivityIv.setVisibility(View.VISIBLE);
                                }
                            } else if (mTreasureBoxInfo != null && !TextUtils.isEmpty(mTreasureBoxInfo.imgUrl)) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLiveActivityIv.getLayoutParams();
                                layoutParams.height = Methods.computePixelsWithDensity(32);
                                layoutParams.width = Methods.computePixelsWithDensity(32);
                                mLiveActivityIv.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
                                mLiveActivityIv.loadImage(mTreasureBoxInfo.imgUrl, new LoadOptions(), null);
                                if (mLiveActivityIv.getVisibility() == View.GONE) {
                                    mLiveActivityIv.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Hides only a VISIBLE view. GONE or INVISIBLE views are left
                                // unchanged.
                                if (mLiveActivityIv.getVisibility() == View.VISIBLE) {
                                    mLiveActivityIv.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
            }
        }
    };
    /**
     * Reacts only to the free-gift-count update with updateData 3, which finishes fans group
     * mission 2. An intent without updateData reads as 0 and is ignored.
     */
    BroadcastReceiver updateChargeGift = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(LiveMallGiftAdapter.UPDATE_FREE_GIFT_COUNT)) {
                int updateData = intent.getIntExtra("updateData", 0);
                if (updateData == 3) {//刷新免费礼物的次数
                    if (mFansGroupManager != null) {
                        mFansGroupManager.finishMission(2);
                    }
                }
            }
        }
    };
    /**
     * After a visitor logs in, redoes the room entry work that was skipped while logged out.
     */
    BroadcastReceiver loginOrRegisterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The constant comes first in the comparison, so a null action is not matched instead
            // of throwing.
            if ("action_visit_login_success".equals(intent.getAction())) {//登录之后
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Methods.logInfo("visitor_login", " - 未登录广播loginOrRegisterReceiver");
                        // start the long connection if it is not connected
                        if (!ConnectionManager.isConnected()) {
                            TalkManager.INSTANCE.startTalkConnection();
                        }
                        // isAddUser is set before the requests go out, so later login broadcasts
                        // do not repeat the entry requests for the same visitor manager.
                        if (mLiveRoomInfo != null && mLiveVisitorManager != null && !mLiveVisitorManager.isAddUser) {
                            mLiveVisitorManager.isAddUser = true;
                            Methods.logInfo("visitor_login", " - addRoomUserOrReplay");
                            initLiveRoomInfoReceiver();
                            // The five requests are all built with true and sent together in one
                            // m_batchRun call.
                            ServiceProvider.m_batchRun(new INetRequest[]{
                                    getCommentRecommend(true),
                                    getDetailPrivacy(true),
                                    getSomePersonalInfo(masterInfoModel, true),
                                    ServiceProvider.getClientConfig(true, "gift_batch_count_list", null, numCotentresponse),
                                    ServiceProvider.getPlayerLoverGift(true, lovestGiftResponse, mLiveRoomInfo.playerId),
                            });
                            // Joins the room again with the now logged-in user id.
                            addRoomUserOrReplay(Variables.user_id, mLiveRoomInfo.id);
                            if (liveGiftShowManager != null) {
                                liveGiftShowManager.resetPackInfo(true);
                            }
                            if (mStarDustUtils != null) {
                                mStarDustUtils.enterLiveRoom(true);
                            }
                            // The free treasure box timer starts only when the settings report a
                            // login.
                            if (getFreeTreasureBoxHelp != null && SettingManager.getInstance().isLogin()) {
                                getFreeTreasureBoxHelp.launchEnterRoomTimer();
                            }
                        }
                        // The like listener is attached even when the entry block above was
                        // skipped. likeButton must be non-null whenever likeOnTouchListener is
                        // set.
                        if (likeOnTouchListener != null) {
                            likeButton.setOnTouchListener(likeOnTouchListener);
                        }
                    }
                });
            }
        }
    };
    BroadcastReceiver networkError = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State wifi = null;
            NetworkInfo.State phone = null;

            if (wifiInfo != null) {
                wifi = wifiInfo.getState();
            }

            if (mobileInfo != null) {
                phone = mobileInfo.getState();
            }

            // The first two branches need both NetworkInfo objects to be non-null. If wifiInfo is
            // null, no branch runs and the player, dialog and connection helper are left as they
            // were.
            if (wifi != null && phone != null
                    && NetworkInfo.State.CONNECTED != wifi
                    && NetworkInfo.State.CONNECTED == phone) {
                if (mLiveRoomDialogHelper != null) {
                    // Playback resumes and the toast shows only when dismissNetWorkDialog returns
                    // true. Without a network dialog, mobile data coming back just notifies the
                    // connection helper.
                    if (mLiveRoomDialogHelper.dismissNetWorkDialog()) {
                        Methods.showToast(NetWorkService.message, true);
                        PlayerStopAndResumeControl.INSTANCE.resumeVideoForNetError(BaseLiveRoomFragment.this, mLiveVideoPlayerManager);
                    }
                }
                if (mConnectionHelperForViewer != null)
                    mConnectionHelperForViewer.onNetAvailable();
            } else if (wifi != null && phone != null
                    && NetworkInfo.State.CONNECTED != wifi
                    && NetworkInfo.State.CONNECTED != phone) {

                // This local hides the message field of the same name.
                String message = getResources().getString(R.string.live_video_cannot_share_when_nonetwork);
                dialogDismiss(message);
                // 1: 直播, 2: 录播
                int PlayType = BaseLiveRoomFragment.this instanceof LiveRoomFragment ? 1 : (BaseLiveRoomFragment.this instanceof VODRoomFragment ?
                        2 : 1);
                if (mLiveRoomDialogHelper != null) {
                    mLiveRoomDialogHelper.showNetWorkDialog(mActivity,
                            BaseLiveRoomFragment.this, PlayType);
                    // The video is stopped only when the dialog helper exists. The matching resume
                    // in the other branches is gated the same way.
                    PlayerStopAndResumeControl.INSTANCE.stopVideoForNetError(mLiveVideoPlayerManager);
                }
                if (mConnectionHelperForViewer != null)
                    mConnectionHelperForViewer.onNetUnavailable();
            } else if (wifi != null && NetworkInfo.State.CONNECTED == wifi) {
                if (mLiveRoomDialogHelper != null) {
                    if (mLiveRoomDialogHelper.dismissNetWorkDialog()) {
                        Methods.showToast("无线网络连接成功!", true);
                        PlayerStopAndResumeControl.INSTANCE.resumeVideoForNetError(BaseLiveRoomFragment.this, mLiveVideoPlayerManager);
                    }
                }
                if (mConnectionHelperForViewer != null) {
                    mConnectionHelperForViewer.onNetAvailable();
                }
            }
        }
    };
    private boolean isStopWhenPhone = false;
    PhoneReceiver.DoTelePhonyWorkListener mDoTelePhonyWorkListener = new PhoneReceiver.DoTelePhonyWorkListener() {

        @Override
        public void callStateIdle() {
            // Ringing and off-hook both stop playback, and going idle resumes it.
            // PlayerStopAndResumeControl is given this fragment on resume only.
            Log.v("BaseLiveRoomFragmentca", "挂断电话继续播");
            PlayerStopAndResumeControl.INSTANCE.resumeVideoForPhone(BaseLiveRoomFragment.this, mLiveVideoPlayerManager);
        }

        @Override
        public void callStateRinging() {
            Log.v("BaseLiveRoomFragmentca", "来电话暂停");
            PlayerStopAndResumeControl.INSTANCE.stopVideoForPhone(mLiveVideoPlayerManager);

        }

        @Override
        public void callStateOffHook() {
            Log.v("BaseLiveRoomFragmentca", "接听电话暂停");
            PlayerStopAndResumeControl.INSTANCE.stopVideoForPhone(mLiveVideoPlayerManager);
        }
    };

    protected PhoneReceiver phoneReceiver = new PhoneReceiver(); // 来电广播

    private String model = "";

    private boolean first = true;

    BroadcastReceiver clickNewTaskWatch = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            changeRelationStatus();
        }
    };

    /**
     * Starts true and tells the first entry into the room apart from later ones.
     */
    private boolean firstComing = true; // 区分是不是第一次进入直播间

    private boolean isLiveHeartInited = false;// 主播心跳是否初始化
    // 添加当前用户到直播间的回调
    private RoomUserService.AddRoomUserResponse mAddRoomUserResponse = new RoomUserService.AddRoomUserResponse() {

        @Override
        public void onSuccess(String week_contribute, JsonObject guardInfo) {
            Methods.logInfo("BaseLiveRoomFragment", "添加用户到直播间成功！");
            // Joining a live room or a replay room both refresh the guard flags on
            // masterInfoModel.
            masterInfoModel.parseGuardInfoForBool(guardInfo);
        }

        @Override
        public void onFail(String errorMsg) {
            Methods.logInfo("BaseLiveRoomFragment", errorMsg);
        }

        @Override
        public void onError() {
            Methods.logInfo("BaseLiveRoomFragment", "系统服务出错或者网络出错");
        }

        @Override
        public void getRoomState(int roomState) {

        }

    };
    private RoomUserService.AddReplayRoomUserResponse mAddReplayRoomUserResponse = new RoomUserService.AddReplayRoomUserResponse() {

        @Override
        public void onSuccess(String weekContribute, JsonObject guardInfo) {
            Methods.logInfo("BaseLiveRoomFragment", "添加用户到录播间成功！");
            masterInfoModel.parseGuardInfoForBool(guardInfo);
        }

        @Override
        public void onFail(String errorMsg) {
            Methods.logInfo("BaseLiveRoomFragment", errorMsg);
        }

        @Override
        public void onError() {
            Methods.logInfo("BaseLiveRoomFragment", "系统服务出错或者网络出错");
        }
    };
    /**
     * sato0 collapses the width from full to zero around the horizontal center and leaves the
     * height unchanged. sato1 expands it back the same way.
     */
    private ScaleAnimation sato0 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private ScaleAnimation sato1 = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    private INetResponse reportResponse = new INetResponse() {

        @Override
        public void response(INetRequest req, final JsonValue result) {

            final JsonObject map = (JsonObject) result;
            // The JSON callback may not run on the UI thread, so the toast is posted through
            // runOnUiThread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // A null map shows no toast. A result of true shows the success toast, and
                    // false means this user had already reported.
                    if (map != null && LiveMethods.noError(req, map)) {
                        boolean isRepeat = map.getBool("result");
                        if (isRepeat) {
                            Methods.showToast("举报成功！", false);
                        } else {
                            Methods.showToast("您已经举报过了", false);
                        }
                    }
                }
            });
        }
    };
    public IRelationCallback followCallback = new IRelationCallback() {
        @Override
        public void onHandleRelation(boolean success, final RelationStatus newStatus, JsonObject object) {
            // A failed relation call leaves the button and mRelationStatus unchanged.
            if (success) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mWatchBtn != null) {
                            switch (newStatus) {
                                // The button stays disabled while the follow request is pending.
                                case APPLY_WATCH:
                                    mWatchBtn.setEnabled(false);
                                    mRelationStatus = RelationStatus.APPLY_WATCH;
                                    mWatchBtn.setText("申请中.");
                                    mWatchBtn.setBackgroundResource(R.drawable.live_room_ui_watch);
                                    break;
                                case SINGLE_WATCH:
                                    // userRelation becomes 2 for viewers and VJs alike, before the
                                    // two paths split.
                                    userRelation = 2;
                                    mRelationStatus = RelationStatus.SINGLE_WATCH;
                                    // For a VJ the button stays enabled and switches to the
                                    // fan-group drawable. Other users get a disabled followed
                                    // button.
                                    if (mIsVJ) {
                                        showWatchAnimation();
                                        mWatchBtn.setEnabled(true);
                                        mWatchBtn.setText("");
                                        mWatchBtn.setBackgroundResource(R.drawable.live_room_fensi_ui);
                                        break;
                                    }
                                    mWatchBtn.setEnabled(false);
                                    mWatchBtn.setText("");
                                    mWatchBtn.setBackgroundResource(R.drawable.live_watched);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mWatchAnim == null) {
                return;
            }
            // Values -1, -2 and -3 are commands and any other value is a width in pixels. A width
            // of -1 or -2 therefore can never be sent this way, and those two happen to equal
            // MATCH_PARENT and WRAP_CONTENT.
            if (msg.what == -1) {
                mWatchAnim.setText("点击加入真爱粉丝群");
            } else if (msg.what == -2) {
                mWatchAnim.setText("");
            } else if (msg.what == -3) {
                // Restores the 55dp width before hiding, so the view comes back at its collapsed
                // size before rotateAnim runs.
                ViewGroup.LayoutParams params2 = mWatchAnim.getLayoutParams();
                params2.width = Methods.computePixelsWithDensity(55);
                mWatchAnim.setLayoutParams(params2);
                mWatchAnim.setVisibility(View.GONE);
                rotateAnim();
            } else {
                // 其他消息值即为新的宽度
                ViewGroup.LayoutParams params = mWatchAnim.getLayoutParams();
                params.width = msg.what;
                mWatchAnim.setLayoutParams(params);
            }
        }
    };

    public boolean isPortrait = true;//是否是竖屏
    boolean hasScreenOrientationChanged = false;//屏幕方向是否已经改变

    public int currentPosition = -1;    //当前播放位置

    private long beginRequestTime = 0;

    private TextWatcher mCommentTextWatcher = new TextWatcher() {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Spaces and line breaks are stripped only to detect whitespace-only input, which
            // skips the limit check entirely.
            String text = String.valueOf(s).replace(" ", "").replace("\r", "").replace("\n", "");
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // The limit is measured on the raw text, whitespace included, and the second condition
            // alone decides it. For example, 141 characters shows the toast and truncates.
            if ((mDanmuManager != null && mDanmuManager.isSendDanmu() && s.length() > commentLength)
                    || (s.length() > commentLength)) {
                Methods.showToast(mActivity.getResources().getString(R.string.mini_publisher_words_exceded), false);
                // The cut comes from the stripped text, so the kept part loses its spaces and line
                // breaks. With 150 characters, 10 of them spaces, the field ends up with 140
                // characters.
                CharSequence cut = text.subSequence(0, Math.min(text.length(), commentLength));
                // setText calls this watcher again. The new text is at most commentLength long, so
                // the second pass does not truncate again.
                commentText.setText(cut);
                commentText.setSelection(cut.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private LikeData likeData = new LikeDataImpl();

    public int resumeNumber = 0;

    public boolean isDestroy = false;//判断是否退出Activity

    boolean loginThirdToregist = true;
    private int commentDisplayLayoutMarginBottom = 0;

    private int[] location = new int[2];
    private int offsetFromGiftBtn = Methods.computePixelsWithDensity(7);

    BroadcastReceiver mGetStarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mStarDustUtils != null) {
                mStarDustUtils.getStar(1, "", StarDustUtils.CLICK_FROM_GIFT_FRAGMENT);
            }
        }
    };

    private BroadcastReceiver updateSingleChatCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the update-message action with type 2 counts. A missing extra reads as -1 and
            // is ignored.
            if ("com.obvadex.renren.android.update_message_count".equals(intent.getAction())
                    && intent.getIntExtra("extra_int_update_message_type", -1) == 2) {
                updateUnreadChatCount();
            }
        }
    };

    private boolean isPauseVideo = false;

    private BroadcastReceiver flashChatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The video is paused only if it is playing. isPauseVideo records that this receiver
            // caused the pause.
            if (mLiveVideoPlayerManager != null && mLiveVideoPlayerManager.isPlaying()) {
                mLiveVideoPlayerManager.pauseVideo();
                isPauseVideo = true;
            }
        }
    };

    @Override
    public void hideAllUI() {
        // The flag is set even when the slip logic is still null. The view fields below are
        // assumed non-null once it exists.
        mLeftUI = true;
        if (null == mSlipLogicForLiveVideo) {
            return;
        }
        mSlipLogicForLiveVideo.rightSlipLogic(true);
        mCloseBtn.setVisibility(View.INVISIBLE);
        giftListView.setVisibility(View.INVISIBLE);
        mGiftApngSurfaceView.setVisibility(View.INVISIBLE);
        mRideApngSurfaceView.setVisibility(View.INVISIBLE);
        // The focus guide is hidden here but showAllUI never brings it back.
        if (mFocusGuideView != null && mFocusGuideView.getVisibility() == View.VISIBLE) {
            mFocusGuideView.setVisibility(View.INVISIBLE);
        }
        View innovationAdContainer = mView.findViewById(R.id.notice_wapper_layout);
        if (null != innovationAdContainer) {
            innovationAdContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showAllUI() {
        mLeftUI = false;
        if (null == mSlipLogicForLiveVideo) {
            return;
        }
        mSlipLogicForLiveVideo.rightSlipLogic(false);
        mCloseBtn.setVisibility(View.VISIBLE);
        giftListView.setVisibility(View.VISIBLE);
        mGiftApngSurfaceView.setVisibility(View.VISIBLE);
        mRideApngSurfaceView.setVisibility(View.VISIBLE);
        View innovationAdContainer = mView.findViewById(R.id.notice_wapper_layout);
        if (null != innovationAdContainer) {
            innovationAdContainer.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void beginCapScreen() {
        requestScreenCap();
        OpLog.For("BI").lp("Ce").rp("Ba").submit();
    }


    /**
     * Durations in milliseconds: 16 s, 5 s, 60 s and 10 s.
     */
    private int display_cancle_time = 16000;
    private int display_show_time = 5 * 1000;
    private int guide_appear_time = 60 * 1000;
    private int guide_show_time = 10 * 1000;

    private boolean isOpenConnectionFunction = false;

    /**
     * A zero-length array serves as a cheap monitor object for synchronized blocks.
     */
    final byte[] lock = new byte[0];

    public View.OnClickListener emotionButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The emotion panel is inflated lazily on the first click. After that, emotionLayout
            // and emotionComponent must be non-null.
            if (null == emotionLayout) {
                inflateEmotionLayout();
            }
            if (emotionLayout.getVisibility() == View.GONE) {
                OpLog.For("Bl").lp("Mb").submit();
                commentText.requestFocus();
                // The soft keyboard is hidden before the panel opens, so the two never occupy the
                // bottom of the screen together.
                hideSoftInput();

                isEmotionHide = true;
                EmotionAdvManager.showEmotionAdIcon = false;
                EmotionAdvManager.updateEmotionAD(EmotionAdvManager.getCurrentAdEmotion(), false);
                emotionComponent.init(emotionLayout);
                emotionComponent.setCheckBigEmotion(false);
                emotionComponent.showGifView(false);
                mEmotionView.setImageResource(R.drawable.live_room_emotion_button_press);
                showEmotionView();

                if (!isVod) {
                    // Comments are lifted to a 220dp bottom margin 100 ms after the panel is
                    // shown, and only in live rooms.
                    commentText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adjustCommentDisplayLayoutMargin(0, 0, 0, Methods.computePixelsWithDensity(220));
                        }
                    }, 100);
                }
            } else {
                // A second click closes the panel and hands input back to the soft keyboard.
                emotionLayout.setVisibility(View.GONE);
                isEmotionHide = false;
                mEmotionView.setImageResource(R.drawable.live_room_emotion_button);

                commentText.requestFocus();
                showSoftInput();
            }
        }
    };

    /**
     * Copies the room response into mLiveRoomInfo, then passes it to initLiveRoomData in a Bundle.
     * In a LiveRoomFragment whose player is the current user, it hands off to enterMyLiveRoom and
     * returns, so initLiveRoomData is never called.
     */
    private void parseLiveRoomOrVodRoomParams(JsonObject jsonObject) {
        mLiveRoomInfo.id = (int) jsonObject.getNum("live_room_id");
        mLiveRoomInfo.activityId = jsonObject.getString("activity_id");
        mLiveRoomInfo.playerId = jsonObject.getNum("player_id");
        mLiveRoomInfo.playerName = jsonObject.getString("name");
        mLiveRoomInfo.title = jsonObject.getString("title");
        mLiveRoomInfo.coverImgUrl = jsonObject.getString("cover_img_url");
        mLiveRoomInfo.gapState = (int) jsonObject.getNum("gag_state");
        mLiveRoomInfo.headUrl = jsonObject.getString("head_url");
        mLiveRoomInfo.likeCount = jsonObject.getNum("like_total_count");
        mLiveRoomInfo.sourceState = (int) jsonObject.getNum("sourceState");
        mLiveRoomInfo.liveState = (int) jsonObject.getNum("live_state");
        mLiveRoomInfo.pgcTagId = (int) jsonObject.getNum("pgcTagId");
        mLiveRoomInfo.pgcTagTitle = jsonObject.getString("pgcTagTitle");
        mLiveRoomInfo.pgcTagUrl = jsonObject.getString("pgcTagUrl");
        // clientType falls back to 0 when the key is absent. The other numeric reads have no
        // default here.
        mLiveRoomInfo.clientType = (int) jsonObject.getNum("clientType", 0L);
        // headFrameUrl is overwritten only when the key exists, so a value from an earlier parse
        // survives a response without it.
        if (jsonObject.containsKey("headFrameUrl")) {
            mLiveRoomInfo.headFrameUrl = jsonObject.getString("headFrameUrl");
        }
        // mainUrl is likewise set only when a userUrls object is present.
        JsonObject userUrlsObj = jsonObject.getJsonObject("userUrls");
        if (userUrlsObj != null) {
            mLiveRoomInfo.mainUrl = userUrlsObj.getString("main_url");
        }

        tagId = (int) jsonObject.getNum("tagId");
        tagName = jsonObject.getString("tagName");


        // url stays "" when there are no args. A non-empty url replaces playUrl, and an empty one
        // leaves it unchanged.
        String url = "";
        if (args != null) {
            url = args.getString("url");
        }
        if (this instanceof LiveRoomFragment) {
            //liveRoom Info
            if (mLiveRoomInfo.playerId == Variables.user_id) {
                // mActivity is declared as LiveVideoActivity, so this check fails only when
                // mActivity is null.
                if (mActivity instanceof LiveVideoActivity) {
                    mActivity.enterMyLiveRoom();
                }
                return;
            }

            if (!TextUtils.isEmpty(url)) {
                mLiveRoomInfo.playUrl = url;
            }
        } else if (this instanceof VODRoomFragment) {
            //vodRoom Info
            mLiveRoomInfo.startTime = jsonObject.getNum("start_time");
            mLiveRoomInfo.endTime = jsonObject.getNum("end_time");
            mLiveRoomInfo.VODDuration = jsonObject.getNum("duration");
            mLiveRoomInfo.VODuu = jsonObject.getString("user_unique_id");
            mLiveRoomInfo.VODvu = jsonObject.getString("video_unique_id");

            if (!TextUtils.isEmpty(url)) {
                mLiveRoomInfo.playUrl = url;
            }

        }
        // The info object is passed under "live_room_info_key", and initLiveRoomData reads it from
        // that key.
        Bundle bundle = new Bundle();
        bundle.putSerializable("live_room_info_key", mLiveRoomInfo);
        initLiveRoomData(bundle);
    }


    /**
     * Applies the room response to the header views, the follow button and the like state.
     * mLiveRoomInfo must already be parsed. mView, mWatchBtn, mHostName and mHostHeadIamge are
     * used without null checks, so the views must exist first. Only mMarkIv is checked for null.
     */
    private void initLivePersonInfo(JsonObject jsonObject) {
        if (mMarkIv != null) {
            if (!TextUtils.isEmpty(mLiveRoomInfo.pgcTagUrl)) {
                mMarkIv.loadImage(mLiveRoomInfo.pgcTagUrl, new LoadOptions(), null);
                // Visibility is changed only when it differs from the wanted state.
                if (mMarkIv.getVisibility() == View.GONE) {
                    mMarkIv.setVisibility(View.VISIBLE);
                }
            } else {
                if (mMarkIv.getVisibility() == View.VISIBLE) {
                    mMarkIv.setVisibility(View.GONE);
                }
            }
        }

        // The tag view is looked up and shown only when tagName is non-empty. Otherwise it stays
        // as the layout defines it.
        if (!TextUtils.isEmpty(tagName)) {
            mTagNameTextView = (TextView) mView.findViewById(R.id.live_tag);
            mTagNameTextView.setText("#" + tagName + "#");
            mTagNameTextView.setVisibility(View.VISIBLE);
            mTagNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("tagName", tagName);
                    bundle.putInt("tagId", tagId);
                    LiveFragmentWithLabel.show(getActivity(), bundle);
                }
            });
        }

        // Both flags default to 0. mIsVJ is updated only when this key is present, so without it
        // the previous value still picks the button background below.
        if (jsonObject.containsKey("userRedAndVipInfoResponse")) {
            int starIconFlag = (int) jsonObject.getJsonObject("userRedAndVipInfoResponse").getNum("star_icon_flag", 0L);
            int redHostFlag = (int) jsonObject.getJsonObject("userRedAndVipInfoResponse").getNum("red_host_flag", 0L);
            StarUtil.setTagToView(ImageView, redHostFlag, starIconFlag);
            mIsVJ = redHostFlag == 6;
        }

        // userRelation keeps its earlier value, initially 0, when the key is missing. That value
        // still drives the branch below.
        if (jsonObject.containsKey("user_relation")) {
            userRelation = (int) jsonObject.getNum("user_relation");
        }
        // A value of 1 shows the follow button, disabled with "申请中." when has_request is 1. Any
        // other value is treated as already following and shows the group guide.
        if (userRelation == 1) {
            if (jsonObject.getNum("has_request") == 1) {
                mWatchBtn.setText("申请中.");
                mWatchBtn.setEnabled(false);
                mRelationStatus = RelationStatus.APPLY_WATCH;
            } else {
                mWatchBtn.setText("关注");
                mRelationStatus = RelationStatus.NO_WATCH;
            }
            mWatchBtn.setBackgroundResource(R.drawable.live_room_ui_watch);
        } else {
            if (mIsVJ) {
                mWatchBtn.setText("");
                mWatchBtn.setBackgroundResource(R.drawable.live_room_fensi_ui);
            } else {
                mWatchBtn.setText("");
                mWatchBtn.setBackgroundResource(R.drawable.live_watched);
            }
            mRelationStatus = RelationStatus.SINGLE_WATCH;
            showLiveGroupGuide();
        }
        if (jsonObject.containsKey("duration")) {
            if (this instanceof LiveRoomFragment) {
                // The int cast applies to the millisecond value before dividing, e.g. 90500 gives
                // 90. VOD rooms always get 0.
                timeSeconds = (int) jsonObject.getNum("duration") / 1000;
            } else {
                timeSeconds = 0;
            }
        }
        if (jsonObject.containsKey("gameTime")) {
            if (mGameViewHelper != null) {
                mGameViewHelper.gameEachRoundTime = (int) jsonObject.getNum("gameTime");
                Log.i("yj", "gameEachRoundTime:" + mGameViewHelper.gameEachRoundTime);
            }
        }
        if (jsonObject.containsKey("start_time")) {
            mStartTime = LiveVideoUtils.getFormatDate(jsonObject.getNum("start_time"));
        }
        if (!TextUtils.isEmpty(mLiveRoomInfo.playerName)) {
            mHostName.setText(mLiveRoomInfo.playerName);
        }
        if (!TextUtils.isEmpty(mLiveRoomInfo.headUrl)) {
            LoadOptions loadOptions = new LoadOptions();
            loadOptions.imageOnFail = R.drawable.common_default_head;
            loadOptions.stubImage = R.drawable.common_default_head;
            loadOptions.setSize(100, 100);
            mHostHeadIamge.setEdgeWidth(0);
            String url = mLiveRoomInfo.headUrl;
            mHostHeadIamge.loadImage(url, mLiveRoomInfo.headFrameUrl, loadOptions, null);
        }

        // This runs after the relation block so that, in the user's own room, the button ends up
        // hidden and disabled whatever the relation said.
        if (mLiveRoomInfo.playerId == Variables.user_id) {
            if (mIsVJ) {
                mWatchBtn.setText("");
                mWatchBtn.setBackgroundResource(R.drawable.live_room_fensi_ui);
            } else {
                mWatchBtn.setText("");
                mWatchBtn.setBackgroundResource(R.drawable.live_watched);
            }
            mWatchBtn.setEnabled(false);
            mWatchBtn.setVisibility(View.INVISIBLE);
        }

        /**
         * 未登录
         */
        if (!SettingManager.getInstance().isLogin()) {
            // The logged-out override comes last and forces the follow state over every earlier
            // branch. It does not re-enable or unhide the button.
            mWatchBtn.setText("关注");
            mWatchBtn.setBackgroundResource(R.drawable.live_room_ui_watch);
            mRelationStatus = RelationStatus.NO_WATCH;
        }

        if (jsonObject.containsKey("like")) {
            JsonObject like = jsonObject.getJsonObject("like");
            String gid = like.getString("gid");
            int hostLikeCount = (int) like.getNum("host_like_count");
            int hostLikeType = (int) like.getNum("host_like_type");
            int isLike = (int) like.getNum("is_like");
            int selfLikeCount = (int) like.getNum("like_count");
            int total_count = (int) like.getNum("total_count");


            // A total of 0 or less leaves the stored total untouched. The other like fields are
            // always overwritten, and gid only when non-null.
            if (total_count > 0) {
                likeData.setTotalCount(total_count);
            }
            likeData.setLikeCount(selfLikeCount);

            if (gid != null) {
                likeData.setGid(gid);
            }

            likeData.setLiked(isLike == 1);
            likeData.setHostLikeCount(hostLikeCount);
            likeData.setHostLikeType(hostLikeType);
        }

        View contentView = mLiveVideoLike;
        // The owner id is set even when the response has no "like" object.
        likeData.setOwnerId(mLiveRoomInfo.playerId);


    }

    /**
     * 获取观看直播的用户列表
     */
    public void getUserListData() {
        // Fetches the first 20 viewers from offset 0 and replaces the shown list wholesale.
        // Nothing is appended.
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject jsonObject = (JsonObject) response;
                if (LiveMethods.noError(req, jsonObject)) {
                    auidenceCount = jsonObject.getNum("view_count");
                    mLiveRoomInfo.audienceCount = auidenceCount;
                    JsonArray JsonArray = jsonObject.getJsonArray("roomUserInfoResponseList");
                    // The list is built off the UI thread and only swapped into audienceList and
                    // the adapter inside runOnUiThread.
                    final ArrayList<LiveRoomAudienceModel> tempList = new ArrayList<LiveRoomAudienceModel>();
                    tempList.clear();
                    if (JsonArray != null) {
                        int size = JsonArray.size();
                        for (int i = 0; i < size; i++) {
                            JsonObject object = (JsonObject) JsonArray.get(i);
                            LiveRoomAudienceModel audienceModel = LiveRoomAudienceModel.getModel(object);
                            tempList.add(audienceModel);
                        }
                    }
                    Log.v("getNRoomUserList", "" + audienceList.size());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            audienceCountTV.setText("" + DataService.dataToProcess(auidenceCount));
                            mLiveRoomInfo.audienceCount = auidenceCount;
                            audienceList.clear();
                            audienceList.addAll(tempList);
                            // The adapter is created and bound on the first successful response.
                            // Later responses refill the same adapter.
                            if (mLiveRoomAudienceListAdapter != null) {
                                mLiveRoomAudienceListAdapter.audiencesList.clear();
                                mLiveRoomAudienceListAdapter.audiencesList.addAll(tempList);
                                mLiveRoomAudienceListAdapter.notifyDataSetChanged();
                            } else {
                                mLiveRoomAudienceListAdapter = new LiveRoomAudienceListAdapter(mActivity);
                                mLiveRoomAudienceListAdapter.audiencesList.addAll(tempList);
                                audiencesListView.setAdapter(mLiveRoomAudienceListAdapter);
                                mLiveRoomAudienceListAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        };
        //每次拉取20条用户列表
        RoomUserService.getNRoomUserList(20, mLiveRoomInfo.id, 0, false, response);
    }

    /**
     * Records each gift's visible flag by id in liveGiftShowManager. Entries are dropped if the
     * manager is still null when the response arrives.
     */
    private void liveGetGiftList() {
        INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                if (jsonValue instanceof JsonObject) {
                    JsonObject jsonObject = (JsonObject) jsonValue;
                    if (LiveMethods.noError(iNetRequest, jsonObject)) {
                        JsonArray jsonArray = jsonObject.getJsonArray("giftList");
                        if (jsonArray != null && jsonArray.size() > 0) {
                            int length = jsonArray.size();
                            for (int i = 0; i < length; i++) {
                                JsonObject giftList = (JsonObject) jsonArray.get(i);
                                int visible = (int) giftList.getNum("visible");
                                long giftId = giftList.getNum("id");
                                if (liveGiftShowManager != null) {
                                    liveGiftShowManager.addVisibleMap(giftId, visible);
                                }
                            }
                        }
                    }
                }
            }
        };
        ServiceProvider.liveGetGiftList("1,4", false, iNetResponse);
    }

    /**
     * On a response without error, isGaged becomes 1 when result is 1, otherwise 0. The
     * current-user check below runs even after an error, using whatever isGaged already held.
     */
    private INetRequest getUserGageState(final LiveRoomAudienceModel model, boolean pre) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject jsonObject = (JsonObject) response;
                if (LiveMethods.noError(request, jsonObject)) {
                    model.isGaged = jsonObject.getNum("result") == 1 ? 1 : 0;
                }
                if (model.userId == Variables.user_id) {
                    if (model.isGaged != 0) {
                        userGagedInUIEdiText();
                    }
                    // fisrtRequest is cleared only by the response for the current user's own
                    // model.
                    fisrtRequest = false;
                }
            }
        };


        return GagService.isGaged(model.userId, mLiveRoomInfo.id, pre, response);
    }

    /**
     * Uses the room id current at call time, so mLiveRoomInfo.id must be set before the request is
     * built.
     */
    private INetRequest getInitDataRequest(boolean pre) {
        return LiveRoomService.getLiveRoom(mLiveRoomInfo.id, 0, 1,
                pre, liveRoomResponse);
    }

    /**
     * 推荐评论
     *
     * @param pre
     */
    private INetRequest getCommentRecommend(boolean pre) {
        return ServiceProvider.getCommentRecommend(pre, commentRecommendResponse, (int) mLiveRoomInfo.playerId, 0, 10);
    }

    /**
     * 相关人详细隐私信息，可以获取关注相关信息
     *
     * @param isPre 拉取并更新
     */
    private INetRequest getDetailPrivacy(boolean isPre) {
        return ServiceProvider.getDetailPrivacy(isPre, mLiveRoomInfo.playerId, detailPrivacyResponse);
    }


    /**
     * The request is built with the userId the model has at call time. The response then
     * overwrites userId, name and the image urls from the server.
     */
    public INetRequest getSomePersonalInfo(final LiveRoomAudienceModel model, boolean isPre) {
        model.playerId = mLiveRoomInfo.playerId;
        INetResponse response = new INetResponse() {

            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject jsonObject = (JsonObject) jsonValue;
                Log.v("个人信息", "" + jsonObject);
                if (LiveMethods.noError(iNetRequest, jsonObject)) {
                    model.fans = (int) jsonObject.getNum("sub_count");
                    model.watchCount = (int) jsonObject.getNum("pub_count");
                    model.likeCount = (int) jsonObject.getNum("liked_count");
                    // userId is replaced before the medal loop, so the liveVipUserId match uses
                    // the server's id.
                    model.userId = jsonObject.getNum("user_id");
                    model.name = jsonObject.getString("user_name");
                    model.headUrl = jsonObject.getString("head_url");
                    model.largeUrl = jsonObject.getString("large_url");
                    model.tiny_url = jsonObject.getString("tiny_url");
                    model.parseUserStarLevel(jsonObject);
                    // 新增财富等级逻辑
                    model.parseUserWealthLevel(jsonObject);
                    model.parse860AddedInfo(jsonObject);
                    //直播VIP
                    model.parseLiveVipInfo(jsonObject);
                    //直播银河系统
                    model.parseLivePlanetInfo(jsonObject);

                    // Mount fields are set only when liveCarInfo is present. Otherwise a reused
                    // model keeps its old mount.
                    final JsonObject object = jsonObject.getJsonObject("liveCarInfo");
                    if (object != null) {
                        model.mountId = object.getNum("id");
                        model.mountName = object.getString("name");
                        model.mountImgUrl = object.getString("littleGif");
                    }


                    if (jsonObject.containsKey("liveVipInfoList")) {
                        JsonArray array = jsonObject.getJsonArray("liveVipInfoList");
                        if (array != null && array.size() > 0) {
                            // Only the first entry whose liveVipUserId matches sets
                            // activityMedalName. Without a match the old value stays.
                            for (int i = 0; i < array.size(); i++) {
                                JsonObject item = (JsonObject) array.get(i);
                                if (model.userId == item.getNum("liveVipUserId")) {
                                    model.activityMedalName = item.getString("activityMedalName");
                                    break;
                                }
                            }
                        }

                    }
                }
            }
        };
        return ServiceProvider.profileGetInfoForLiveRoom(model.userId, model.playerId, -396361726L, response, isPre, 1, null, true);
    }

    /**
     * Loads the tapped user's profile, the host's profile, the ward list and the privacy relation
     * in one batch. Only the privacy response opens the dialog. Managers also get a gag-state
     * request appended.
     */
    public void getPeronalInfo(final LiveRoomAudienceModel model) {
        INetRequest some = getSomePersonalInfo(model, true);
        INetRequest some1 = getSomePersonalInfo(masterInfoModel, true);
        INetRequest wardList = LiveVideoUtils.getWardListInfo(model);
        INetResponse detailPrivacyCallback = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                // isRequest is cleared on every response, including errors and non-object replies.
                isRequest = false;
                if (response instanceof JsonObject) {
                    JsonObject obj = (JsonObject) response;
                    Methods.logInfo("HttpProviderWrapper", obj.toJsonString());
                    // isError holds the result of noError, so this branch runs only on a response
                    // without error.
                    boolean isError = LiveMethods.noError(request, (JsonObject) response);
                    if (isError) {
                        // The flags are checked in fixed precedence: mutual, their request, my
                        // follow, their follow, my request, then none. For example, ahasFollowedB
                        // 1 with bhasRequestA 1 gives APPLY_WATCHED.
                        long isFriend = obj.getNum("isFriend");
                        //判断是否互相关注
                        if (isFriend == 1) {
                            model.setRelationStatus(RelationStatus.DOUBLE_WATCH);
                        } else {
                            long bhasRequestA = obj.getNum("bhasRequestA");
                            //对方是否发起过请求
                            if (bhasRequestA == 1) {
                                model.setRelationStatus(RelationStatus.APPLY_WATCHED);
                            } else {
                                //己方是否关注对方
                                long ahasFollowedB = obj.getNum("ahasFollowedB");
                                if (ahasFollowedB == 1) {
                                    model.setRelationStatus(RelationStatus.SINGLE_WATCH);
                                } else {
                                    long bhasFollowedA = obj.getNum("bhasFollowedA");
                                    //对方是否关注过自己
                                    if (bhasFollowedA == 1) {
                                        model.setRelationStatus(RelationStatus.SINGLE_WATCHED);
                                    } else {
                                        long ahasRequestB = obj.getNum("ahasRequestB");
                                        //己方是否向对方发送过请求
                                        if (ahasRequestB == 1) {
                                            model.setRelationStatus(RelationStatus.APPLY_WATCH);
                                        } else {
                                            model.setRelationStatus(RelationStatus.NO_WATCH);
                                        }
                                    }
                                }
                            }
                        }
                        // Room and report fields are attached to the model on the UI thread just
                        // before the dialog opens, so the dialog always sees the current room.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                model.liveRoomId = mLiveRoomInfo.id;
                                model.reportType = 1;
                                model.reportReason = 567;
                                model.coverImageUrl = mLiveRoomInfo.coverImgUrl;
                                model.videoTitle = mLiveRoomInfo.title;
                                model.playerId = mLiveRoomInfo.playerId;
                                mLiveRoomDialogHelper.showPersonalInfoDialog(mActivity, BaseLiveRoomFragment.this, model, commentManager, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LiveRoomMountBean mountBean = new LiveRoomMountBean();
                                        mountBean.mountId = model.mountId;
                                        mountBean.userName = model.name;
                                        // The mount dialog uses tiny_url as the head image.
                                        mountBean.headUrl = model.tiny_url;
                                        showMountDetailDialog(mountBean, null);
                                    }
                                });
                            }
                        });
                    }
                }
            }
        };


        INetRequest request = ServiceProvider.getDetailPrivacy(true, model.userId, detailPrivacyCallback);
        if (model != null && commentManager != null) {
            // isGaged is preset to 2 when commentManager reports the user gagged, otherwise 0. For
            // managers, the batched gag-state response later replaces it with 1 or 0.
            model.isGaged = commentManager.isGaged(model.userId) ? 2 : 0;
        }
        if (!masterInfoModel.isManager) {
            ServiceProvider.batchRun(some, some1, wardList, request);
        } else {
            ServiceProvider.batchRun(some, some1, wardList, request, getUserGageState(model, true));
        }


    }

    public BaseLiveRoomFragment() {
        phoneReceiver = new PhoneReceiver();
        isVod = false;
        // The handler reaches the fragment only through a WeakReference, so delayed posts such as
        // the five-minute gift bubble do not keep a closed fragment reachable.
        mHandler = new LiveHandler(new WeakReference<BaseLiveRoomFragment>(this));
        views = new ArrayList<>();
        animationViews = new ArrayList<>();
        mLiveRoomInfo = new LiveRoomInfo();
        masterInfoModel = new LiveRoomAudienceModel();
        mStarDustToGreen = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // this fragment is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // This holds the entry timestamp in milliseconds, not yet a duration.
        userStayDuration = System.currentTimeMillis();
        // This must run first, because it fills mLiveRoomInfo from the launch arguments, and the
        // dialog, visitor manager and onCreateView all read that object.
        startUpDataInit();
        titleBarEnable = false;
        NetWorkService.checkNetWork();
        // The host must be a LiveVideoActivity, or this cast throws; every later step relies on
        // mActivity.
        mActivity = (LiveVideoActivity) getActivity();
        mActivity.getWindow().setFormat(PixelFormat.TRANSPARENT);
        mLiveRoomDialogHelper = new LiveRoomDialogHelper();
        //判断是否匿名登
        checkIsRegDemoMode();
        mLiveVisitorManager = new LiveVisitorManager(mActivity);
        pool = mActivity.pool;
        // The activity and this fragment share one masterInfoModel instance, so updates made by
        // either side are seen by both.
        mActivity.masterInfoModel = masterInfoModel;
        // These receivers are registered on the activity, so they must be unregistered through
        // that same activity.
        registerAppReceiver(clickNewTaskWatch, new IntentFilter(CLICK_NEW_TASK_WATCH));
        registerAppReceiver(mGetStarReceiver, new IntentFilter(GET_STAR_ON_GIFT_FRAGMENT));
        registerAppReceiver(flashChatReceiver, new IntentFilter(PAUSE_VIDEO_FROM_FLASH_CHAT_ACTIVIY));
        registerAppReceiver(updateSingleChatCountReceiver, new IntentFilter("com.obvadex.renren.android.update_message_count"));
        PlayerStopAndResumeControl.INSTANCE.clearStatus();
        /**
         * 电话监听
         */
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        // The listener is attached before registration, so no phone-state broadcast can arrive
        // without a handler.
        phoneReceiver.setTelePhonyWorkListener(mDoTelePhonyWorkListener);
        mActivity.registerReceiver(phoneReceiver, filter);
        mOnInputLayoutChangeListener = new OnInputLayoutChangeListener(mActivity.getWindow().getDecorView());
        liveDialog = new LiveChatSessionDialog(mActivity, mLiveRoomInfo);
    }

    /**
     * From API 33 the receiver is registered on mActivity as not exported, so only this app's own
     * broadcasts reach it. Receivers of system broadcasts use plain registration.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(receiver, filter);
        }
    }

    /***
     * 视频模糊背景
     */
    public void gaussianBlur(String head) {
        Log.v("BaseLiveRoomFragmentpa", "" + head);
        BlurUtil blurUtil = new BlurUtil(mActivity);
        blurUtil.blurForComing(head, float_img);
    }

    public void dismissFloat() {
        if (float_img != null) {
            float_img.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化启动参数
     */
    public void startUpDataInit() {
        // The arguments bundle must not be null. Missing string keys come back as null, missing
        // long keys as 0, and sourceState defaults to 0.
        Bundle bundle = args;
        //活动ID
        mLiveRoomInfo.activityId = bundle.getString("activityId");
        mLiveRoomInfo.VODuu = bundle.getString("VODuu");
        mLiveRoomInfo.VODvu = bundle.getString("VODvu");
        mLiveRoomInfo.playUrl = bundle.getString("url");
        mLiveRoomInfo.id = bundle.getLong("liveRoomId");
        mLiveRoomInfo.sourceState = bundle.getInt("sourceState", 0);
        // This copies the id only after it has been read, so the audience model and the room info
        // agree.
        masterInfoModel.liveRoomId = mLiveRoomInfo.id;
        mLiveRoomInfo.playerId = bundle.getLong("playerId");
        mLiveRoomInfo.playerName = bundle.getString("playerName");
        model = bundle.getString("model", "");
        String fromCache = bundle.getString("fromCache");
        giftAnimItem = (GiftAnimItem) bundle.getSerializable("giftAnimItem");
        sendGiftToUserModel = (SendGiftToUserModel) bundle.getSerializable("sendGiftToUserModel");
        if (sendGiftToUserModel != null) {
            liveGiftShowData = new LiveGiftShowData();
            liveGiftShowData.playerId = mLiveRoomInfo.playerId;
            liveGiftShowData.toUserName = sendGiftToUserModel.toUserName;
            liveGiftShowData.user_name = sendGiftToUserModel.fromUserName;
            liveGiftShowData.toUserHead = sendGiftToUserModel.toUsedHeadUrl;
            liveGiftShowData.apngUrl = sendGiftToUserModel.androidGiftUrl;
            liveGiftShowData.toUserId = sendGiftToUserModel.toUserId;
            liveGiftShowData.align = sendGiftToUserModel.align;
            // alignRatio is a percentage, for example 35 becomes 0.35. The float cast comes before
            // the division, because integer division would give 0.
            liveGiftShowData.percent = ((float) (sendGiftToUserModel.alignRatio)) / 100;
        }
        guardData = bundle.getString("guardData");
        // Only the exact string "yes" marks the room as coming from cache. Null or any other value
        // leaves the default.
        if ("yes".equals(fromCache)) {
            mLiveRoomInfo.fromCache = true;
        }
    }

    /**
     * 添加礼物营销推广
     *
     * @param dpFromBottom 距离底部的dp值
     */
    public void addGiftMarketGuide(int dpFromBottom) {
        firstComing = false;
        if (Variables.liveHaveNewTask) {
            return;
        }
        if (!firstComing) {
            return;
        }
        // Any guide that is still showing is dismissed and dropped first, so only one overlay is
        // on screen.
        if (fullScreenGuideView != null && fullScreenGuideView.isShowing()) {
            fullScreenGuideView.dismiss();
            fullScreenGuideView = null;
        }
        fullScreenGuideView = new FullScreenGuideView(mActivity);

        ImageView view = new ImageView(mActivity);
        view.setImageDrawable(getResources().getDrawable(R.drawable.live_room_share_flayer));
        // The image sits 50dp from the left and dpFromBottom dp from the bottom, with both values
        // converted to pixels.
        fullScreenGuideView.addImageView(R.drawable.live_room_share_flayer, Gravity.LEFT | Gravity.BOTTOM, Methods.computePixelsWithDensity(50), 0, 0, Methods.computePixelsWithDensity(dpFromBottom),
                null);
        fullScreenGuideView.setAutoDismiss(true);
        fullScreenGuideView.setOnClickRootViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefHelper.singlePutBooean("firstComingForGiftShare", false);
            }
        });
        fullScreenGuideView.show();
    }


    /**
     * 视频开始播放后执行的内容
     */
    public void doWhenVideoBeginPlay() {
        if (!first) {
            if (fullScreenGuideView != null) {
                Log.v("BaseLiveRoomFragment", "消失了吗");
            }
        }
        if (mStarDustToGreen) {
            // The new-task guide touches views, so it is posted to the UI thread in case this
            // callback runs on another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLiveNewTaskGuide(2);
                }
            });
        }
        if (mConnectionHelperForViewer != null) {
            // The flag is set before the reset check, so the connection helper knows playback has
            // started. A reset requested earlier is carried out only now.
            mConnectionHelperForViewer.isVideoBeginPlay = true;
            if (mConnectionHelperForViewer.isNeedExecuteResetConnectViewForViewer) {
                mConnectionHelperForViewer.resetLiveConnectViewForViewer();
            }
        }

    }

    public void initSVRecorder() {
        // The recorder is built on mView, so this may only be called after the layout has been
        // inflated.
        mLiveVideoShortVideoRecorderManager = new LiveVideoShortVideoRecorderManager(mView, mLiveRoomInfo.id, mLiveRoomInfo.playerId);
        mLiveVideoShortVideoRecorderManager.setOnContractListener(this);
    }

    /**
     * 初始化主要的视图
     *
     * @param inflater
     * @param container
     */
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // The VOD type is checked first. A subclass that is neither type leaves mView unset here.
        if (this instanceof VODRoomFragment) {
            isVod = true;
            mActivity.isVod = true;
            mView = inflater.inflate(R.layout.live_video_main_for_vod, container);
            videoCreate();
            OpLog.For("Bl").lp("Ca").rp("Ba").submit();
        } else if (this instanceof LiveRoomFragment) {
            isVod = false;
            mActivity.isVod = false;
            mView = inflater.inflate(R.layout.live_video_main, container);
            // When sourceState is 1, no short-video recorder is created, and
            // mLiveVideoShortVideoRecorderManager stays null.
            if (mLiveRoomInfo.sourceState != 1) {
                initSVRecorder();
            }
            videoCreate();
            initGameViewHelper();
            OpLog.For("Bl").lp("Ca").rp("Aa").submit();
            initConnectionHelper();
        }
        initViews();
        if (!isVod) {
            // These activity managers exist only for live rooms and stay null in VOD. The layout
            // root must be a FrameLayout for these casts.
            blackActivityManager = new BlackActivityManager((FrameLayout) mView,mActivity);
            christmasActivityManager = new ChristmasActivityManager((FrameLayout) mView);

            liveRoomActivityManager = new LiveRoomActivityManager((FrameLayout) mView);

            brickActivityManager = new BrickActivityManager((FrameLayout) mView,mActivity);
        }
        initGiftRankingResponse();
        initListenersBeforeAddUser();
        initNumContentResponse();

        /**
         * 跟随服务停止
         */
        LiveInfoHelper.Instance.stop();

        mFansGroupManager = new FansGroupManager(getActivity(), mView, mLiveRoomInfo.playerId);
        mDanmuManager = new DanmuManager(mView, mLiveRoomInfo, masterInfoModel, this);
        getInitData();
        // Rank and room-join requests are sent only for logged-in users.
        if (SettingManager.getInstance().isLogin()) {
            //获取等级排名
            getPlayerRank();
        }
        if (SettingManager.getInstance().isLogin()) {
            addRoomUserOrReplay();
        }
        this.inflater = inflater;
        // Slide gestures are wired up only when the root layout can hand out touch events.
        if (mView instanceof TouchEventHandleFrameLayout) {
            //添加滑动手势
            mSlipLogicForLiveVideo = new SlipLogicForLiveVideo(this);
            ((TouchEventHandleFrameLayout) mView).setTouchEventHandleListener(mSlipLogicForLiveVideo);
        }

        // The login prompt is as wide as the screen in portrait.
        disocverUnLoginUtil = new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait, ViewGroup.LayoutParams.WRAP_CONTENT, 1, 0, "other");
        return mView;
    }


    /**
     * 圣诞愿望
     */
    public void beginChristmas() {
        // The wish list is created once per fragment and never in VOD. Later calls do nothing.
        if (mWishListManager == null && !isVod) {
            mWishListManager = new WishListManager((FrameLayout) mView, mLiveRoomInfo);
            views.add(mWishListManager.layout);
            views.add(mWishListManager.btn);
            // Only the button takes part in animations. The layout is only shown or hidden.
            animationViews.add(mWishListManager.btn);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showFocusGuide();
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        //礼物按钮添加气泡
        if (mGiftBtn != null && mGiftBtn.getVisibility() == View.VISIBLE && SettingManager.getInstance().getFirstSignInRecord() == 1) {
            showGiftGuidePopWindow();
            delayShowGiftGuidePopWindowRunnable = new Runnable() {
                @Override
                public void run() {
                    // Visibility is checked again because the button may be hidden by the time the
                    // delay ends.
                    if (mGiftBtn != null && mGiftBtn.getVisibility() == View.VISIBLE) {
                        showGiftGuidePopWindow();
                    }
                }
            };
            //若五分钟后礼物按钮还显示则再次显示该气泡
            mHandler.postDelayed(delayShowGiftGuidePopWindowRunnable, 5 * 60 * 1000);
        }

    }

    private void showGiftGuidePopWindow() {
        // The popup is deferred until the message queue is idle, so mGiftBtn has been laid out
        // before it serves as the anchor.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                FrameLayout layout = new FrameLayout(mActivity);
                TextView textView = new TextView(mActivity);
                textView.setText("你领的券都在这儿~");
                textView.setTextColor(mActivity.getResources().getColor(R.color.white));
                textView.setTextSize(12);
                textView.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.get_star_bg));
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, 0, 0, Methods.computePixelsTextSize(6));
                layout.addView(textView, new FrameLayout.LayoutParams(Methods.computePixelsWithDensity(125), Methods.computePixelsWithDensity(36)));
                PopupWindow popupWindow = new PopupWindow(layout, Methods.computePixelsWithDensity(125), Methods.computePixelsWithDensity(36));
                // With a background set, PopupWindow lets an outside touch dismiss it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                // The negative offsets shift the bubble 40dp left and 85dp up, which places it
                // above the gift button.
                popupWindow.showAsDropDown(mGiftBtn, -Methods.computePixelsWithDensity(40), -Methods.computePixelsWithDensity(85));
                SettingManager.getInstance().setFirstSignInRecord(0);
                // Returning false removes this idle handler after a single run.
                return false;
            }
        });
    }

    private void showLiveGroupGuide() {
        // The flag is cleared before showing, so the group guide appears at most once.
        if (SettingManager.getInstance().getShowWatchedGroupGuide()) {
            SettingManager.getInstance().setShowWatchedGroupGuide();
            View popupView = LayoutInflater.from(mActivity).inflate(R.layout.live_room_group_guide_popup, null);
            popupView.setFocusable(true);
            popupView.setFocusableInTouchMode(true);
            mGroupGuidePopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mGroupGuidePopupWindow.setFocusable(true);
            // This converts dp to pixels; at density 3, 62dp is 186px and 5dp is 15px.
            int xOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, getResources().getDisplayMetrics());
            int yOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            mGroupGuidePopupWindow.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    mGroupGuidePopupWindow.dismiss();
                    // Returning false lets the touch go on to its target after the popup is
                    // dismissed.
                    return false;
                }
            });
            // PaintDrawable(0) gives a fully transparent background.
            mGroupGuidePopupWindow.setBackgroundDrawable(new PaintDrawable(0));
            mGroupGuidePopupWindow.showAsDropDown(mWatchBtn, -xOffset, yOffset);

        }
    }

    /**
     * Shows (true) or hides (false) the room overlay. Hidden controls mostly become INVISIBLE so
     * the layout keeps its size. Several views already GONE stay GONE, so features that are
     * switched off do not reappear.
     */
    public void isShowSth(boolean isChecked) {
        if (mIsForRegDemo) {
            if (isChecked) {
                if (vodSeedBarLayout != null) {
                    vodSeedBarLayout.setVisibility(View.VISIBLE);
                }
                mCloseBtn.setVisibility(View.VISIBLE);
            } else {
                if (vodSeedBarLayout != null) {
                    vodSeedBarLayout.setVisibility(View.INVISIBLE);
                }
                mCloseBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            //展示或隐藏圣诞活动页面
            if (christmasActivityManager != null) {
                christmasActivityManager.showOrHide(isChecked);
            }
            if (mWishListManager != null) {
                mWishListManager.isShow(isChecked);
            }
            if (liveRoomActivityManager != null) {
                liveRoomActivityManager.showOrHide(isChecked);
            }

            if (isChecked) {
                mCloseBtn.setVisibility(View.VISIBLE);

                //评论动画显示
                if (commentManager != null && commentManager.mLiveComingViewManager != null) {
                    commentManager.mLiveComingViewManager.show();
                }
                videoLiveAudiencesListLayout.setVisibility(View.VISIBLE);
                //公聊窗口显示
                commentDisplayLayout.setVisibility(View.VISIBLE);
                //礼物动画是否显示
                giftListView.setVisibility(View.VISIBLE);
                //左串右存
                containerView.setVisibility(View.VISIBLE);
                //左串右存
                if (noticeManager != null && noticeManager.isNoticeViewShowing) {
                    noticeContainerView.setVisibility(View.VISIBLE);
                    noticeLayout.setVisibility(View.VISIBLE);
                } else {
                    noticeContainerView.setVisibility(View.GONE);
                    noticeLayout.setVisibility(View.GONE);
                }
                //第二个左串右存布局
                if (noticeManager != null && noticeManager.isNoticeViewShowing1) {
                    noticeContainerView1.setVisibility(View.VISIBLE);
                    noticeLayout1.setVisibility(View.VISIBLE);
                } else {
                    noticeContainerView1.setVisibility(View.GONE);
                    noticeLayout1.setVisibility(View.GONE);
                }

                if (liveGiftShowManager != null && liveGiftShowManager.isGiftPackShow()) {
                    live_pack_layout.setVisibility(View.VISIBLE);
                }
                // Only a GONE name card is restored, and the hide branch only hides a VISIBLE one;
                // a card left INVISIBLE is never touched.
                if (mNameCard.getVisibility() == View.GONE) {
                    mNameCard.setVisibility(View.VISIBLE);
                }

                if (mLiveActivityIv != null) {
                    mLiveActivityIv.setVisibility(View.VISIBLE);
                }
                if (mLiveTreasureBoxActivityIv != null) {
                    mLiveTreasureBoxActivityIv.setVisibility(View.VISIBLE);
                }
                if (liveChat != null) {
                    liveChat.setVisibility(View.VISIBLE);
                }
                if (showSoftInputBtn != null) {
                    showSoftInputBtn.setVisibility(View.VISIBLE);
                }
                if (mGiftBtn != null) {
                    mGiftBtn.setVisibility(View.VISIBLE);
                }
                if (mShareBtn != null) {
                    mShareBtn.setVisibility(View.VISIBLE);
                }
                // This runs only when a red packet is present.
                if (renrenguoRedEnvelope != null && mHaveRedPacket) {
                    renrenguoRedEnvelope.setVisibility(View.GONE);
                }
                // The switch button is only touched when its tag marks a landscape stream. In
                // other orientations its visibility is left as set elsewhere.
                if (mScreenSwitchBtn != null && LiveVideoUtils.ObjectToInteger(mScreenSwitchBtn.getTag()) == LiveVideoPlayerManagerForKS.VIDEO_LANDSCAPE) {
                    mScreenSwitchBtn.setVisibility(View.VISIBLE);
                }

                if (mMoreOperationBtn != null) {
                    mMoreOperationBtn.setVisibility(View.VISIBLE);
                }
                if (isVod) {
                    if (vodSeedBarLayout != null) {
                        vodSeedBarLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mRedBubbleForGift != null) {
                        if (SettingManager.getInstance().getShowRedBubbleForGift()) {
                            mRedBubbleForGift.setVisibility(View.VISIBLE);
                        } else {
                            mRedBubbleForGift.setVisibility(View.GONE);
                        }
                    }


                    // The game button returns only when a game exists (id not 0) and has not
                    // reached GAME_OVER.
                    if (mGameViewHelper != null && mGameViewHelper.mGameBtn != null && mGameViewHelper.mGameId != 0 && mGameViewHelper.mGameState != LiveGuessGameStateUtils.GAMESTATE.GAME_OVER) {
                        mGameViewHelper.mGameBtn.setVisibility(View.VISIBLE);
                    }

                    // The game panel is driven only for viewers who have not joined. The comment
                    // list bottom margin is 178 with the panel open and 65 with it closed, each
                    // passed through computePixelsWithDensity, so the comment list moves with the
                    // panel.
                    if (mGameViewHelper != null && !mGameViewHelper.isGameJoiner && mGameViewHelper.mGameLayout != null && mGameViewHelper.mGameId != 0 && mGameViewHelper.mGameState != LiveGuessGameStateUtils.GAMESTATE.GAME_OVER) {

                        if (mGameViewHelper.isSelectGameBtn) {
                            mGameViewHelper.mGameBtn.setSelected(true);
                            mGameViewHelper.mGameBtn.setBackgroundResource(R.drawable.game_icon_selected);
                            mGameViewHelper.mGameLayout.setVisibility(View.VISIBLE);
                            adjustCommentDisplayLayoutMargin(0, 0, 0, Methods.computePixelsWithDensity(178));
                        } else {
                            mGameViewHelper.mGameBtn.setSelected(false);
                            mGameViewHelper.mGameLayout.setVisibility(View.GONE);
                            mGameViewHelper.mGameBtn.setBackgroundResource(R.drawable.video_live_show_game_button_selector);
                            adjustCommentDisplayLayoutMargin(0, 0, 0, Methods.computePixelsWithDensity(65));
                        }
                    }
                    // Acts only on a real visibility change. The layout is made visible before the
                    // popup is dismissed and the more-operation handler rerun, so that handler
                    // sees the new state.
                    if (mConnectionLayout != null && isOpenConnectionFunction) {
                        if (mConnectionLayout.getVisibility() != View.VISIBLE) {
                            mConnectionLayout.setVisibility(View.VISIBLE);
                            if (mPopupWindow.isShowing()) {
                                mPopupWindow.dismiss();//隐藏掉弹出窗口
                                onClickMoreOperationBtn(mMoreOperationBtn);

                            }
                        }
                    }
                    if (mLiveVideoShortVideoRecorderManager != null && mCapLayout != null) {
                        mCapLayout.setVisibility(View.VISIBLE);
                    }


                }
                // GONE marks the total-gift bar as off and is never overridden here. The bar also
                // stays hidden while the soft keyboard is open.
                if (mTotalGiftLayout != null && mTotalGiftLayout.getVisibility() != View.GONE&&!isSoftInputOpen) {
                    mTotalGiftLayout.setVisibility(View.VISIBLE);
                }

                if (mConnectLayout != null) {
                    mConnectLayout.setVisibility(View.VISIBLE);
                }
                // Same rule as the total-gift bar: a GONE layout is left GONE, only an INVISIBLE
                // one is restored.
                if (giftLovestLayout != null && giftLovestLayout.getVisibility() != View.GONE) {
                    giftLovestLayout.setVisibility(View.VISIBLE);
                }
                if (weekStarRankLayout != null && weekStarRankLayout.getVisibility() != View.GONE) {
                    weekStarRankLayout.setVisibility(View.VISIBLE);
                }
                //如果获取星夷的高度存在，且获取星夷布局被显示出来的情况，则改变显示高度
                if (mGetStarLayout != null && isShowGetStarLayout && mGiftBtn.getVisibility() == View.VISIBLE) {
                    changeGetStarLayoutLocation();
                }
                //获取免费宝箱布局
                if (mGetFreeTreasureBoxLayout != null && getIsNeedShowFreeTreasureBoxTip() && mGiftBtn.getVisibility() == View.VISIBLE) {
                    changeGetFreeTreasureBoxLayoutLocation(false);
                }
            } else {
                // The coming-view manager is dismissed twice in this branch; a second dismiss
                // follows below.
                if (commentManager != null && commentManager.mLiveComingViewManager != null) {
                    commentManager.mLiveComingViewManager.dismiss();
                }
                videoLiveAudiencesListLayout.setVisibility(View.INVISIBLE);
                //隐藏公聊窗口
                commentDisplayLayout.setVisibility(View.INVISIBLE);
                //评论动画隐藏
                if (commentManager != null && commentManager.mLiveComingViewManager != null) {
                    commentManager.mLiveComingViewManager.dismiss();
                }
                //隐藏礼物
                giftListView.setVisibility(View.INVISIBLE);
                //隐藏礼物
                live_pack_layout.setVisibility(View.INVISIBLE);
                //隐藏左串右存
                containerView.setVisibility(View.GONE);
                // Both notice rows are hidden regardless of the notice manager flags; the show
                // branch restores them from those flags.
                noticeContainerView.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.GONE);
                noticeContainerView1.setVisibility(View.GONE);
                noticeLayout1.setVisibility(View.GONE);

                if (mNameCard.getVisibility() == View.VISIBLE) {
                    mNameCard.setVisibility(View.GONE);
                }
                if (mMoreOperationBtn != null) {
                    mMoreOperationBtn.setVisibility(View.INVISIBLE);
                }
                if (liveChat != null) {
                    liveChat.setVisibility(View.INVISIBLE);
                }
                if (showSoftInputBtn != null) {
                    showSoftInputBtn.setVisibility(View.INVISIBLE);
                }
                if (renrenguoRedEnvelope != null) {
                    renrenguoRedEnvelope.setVisibility(View.GONE);
                }
                if (mGiftBtn != null) {
                    mGiftBtn.setVisibility(View.INVISIBLE);
                }
                if (mShareBtn != null) {
                    mShareBtn.setVisibility(View.INVISIBLE);
                }

                if (mScreenSwitchBtn != null && LiveVideoUtils.ObjectToInteger(mScreenSwitchBtn.getTag()) == LiveVideoPlayerManagerForKS.VIDEO_LANDSCAPE) {
                    mScreenSwitchBtn.setVisibility(View.GONE);
                }
                if (isVod) {
                    if (vodSeedBarLayout != null) {
                        vodSeedBarLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (mRedBubbleForGift != null) {
                        mRedBubbleForGift.setVisibility(View.INVISIBLE);
                    }
                    if (mGameViewHelper != null && mGameViewHelper.mGameBtn != null) {
                        mGameViewHelper.mGameBtn.setVisibility(View.GONE);
                    }

                    if (mGameViewHelper != null && !mGameViewHelper.isGameJoiner && mGameViewHelper.mGameLayout != null) {
                        mGameViewHelper.mGameLayout.setVisibility(View.GONE);
                    }

                    // Mirror of the show branch: the layout is hidden first, then the popup is
                    // dismissed and the handler rerun.
                    if (mConnectionLayout != null && isOpenConnectionFunction) {
                        if (mConnectionLayout.getVisibility() == View.VISIBLE) {
                            mConnectionLayout.setVisibility(View.INVISIBLE);
                            if (mPopupWindow.isShowing()) {
                                mPopupWindow.dismiss();//隐藏掉弹出窗口
                                onClickMoreOperationBtn(mMoreOperationBtn);

                            }
                        }
                    }
                    if (mLiveVideoShortVideoRecorderManager != null && mCapLayout != null) {
                        mCapLayout.setVisibility(View.INVISIBLE);
                    }
                }
                // INVISIBLE rather than GONE so the bar is restored on the next show. A bar
                // already GONE stays GONE.
                if (mTotalGiftLayout != null && mTotalGiftLayout.getVisibility() != View.GONE) {
                    mTotalGiftLayout.setVisibility(View.INVISIBLE);
                }
                if (mConnectLayout != null) {
                    mConnectLayout.setVisibility(View.INVISIBLE);
                }
                if (mLiveActivityIv != null) {
                    mLiveActivityIv.setVisibility(View.GONE);
                }
                if (mLiveTreasureBoxActivityIv != null) {
                    mLiveTreasureBoxActivityIv.setVisibility(View.GONE);
                }
                if (giftLovestLayout != null && giftLovestLayout.getVisibility() != View.GONE) {
                    giftLovestLayout.setVisibility(View.INVISIBLE);
                }

                if (weekStarRankLayout != null && weekStarRankLayout.getVisibility() != View.GONE) {
                    weekStarRankLayout.setVisibility(View.INVISIBLE);
                }
                // The get-star and free-box layouts are set GONE here. The show branch brings them
                // back only through the reposition calls.
                if (mGetStarLayout != null && isShowGetStarLayout) {
                    mGetStarLayout.setVisibility(View.GONE);
                }
                if (mGetFreeTreasureBoxLayout != null && mGetFreeTreasureBoxLayout.getVisibility() == View.VISIBLE) {
                    mGetFreeTreasureBoxLayout.setVisibility(View.GONE);
                }
                // The follow guide is hidden here but never shown again by the show branch.
                if (mFocusGuideView != null && mFocusGuideView.getVisibility() == View.VISIBLE) {
                    mFocusGuideView.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Sets up a room from the launch extras. getExtras runs first because the later steps read the
     * fields it fills.
     */
    public void initLiveRoomData(Bundle extras) {
        //获取外部传入参数
        getExtras(extras);

        if (!mIsForRegDemo) {
            initLikeCount();
        }

        initBindListeners();
        initListenersAfterAddUser();
        // 初始化评论控制器
        initCommentManager();

        initNoticeManager();

        // The free treasure-box helper is created only for a logged-in user, so
        // getFreeTreasureBoxHelp can stay null for guests. Its enter-room timer starts right after
        // creation.
        if (SettingManager.getInstance().isLogin()) {
            //免费宝箱定时器
            initFreeTreasureBoxHelp();
            getFreeTreasureBoxHelp.launchEnterRoomTimer();
        }

        // Kept after initCommentManager, whose result it follows on.
        doAfterCommentManager();
        initLiveHeart();

        // StarDustUtils is created once and kept across calls; only its countdown and room entry
        // are redone.
        if (mStarDustUtils == null) {
            mStarDustUtils = new StarDustUtils(mActivity);
        }
        mStarDustUtils.setTimeDown(getTimeDown());
        mStarDustUtils.enterLiveRoom(false);
    }

    /**
     * Creates a new LiveHeart on every call and replaces mLiveHeart. It then starts it and
     * registers the room info receiver.
     */
    public void initLiveHeart() {
        mLiveHeart = new LiveHeart(mHandler, mActivity);
        if (mGameViewHelper != null) {
            // The user and player ids are narrowed to int by the cast. Without a game helper the
            // game id passed is 0.
            mLiveHeart.init(mLiveRoomInfo.id, (int) Variables.user_id, mGameViewHelper.mGameId, (int) mLiveRoomInfo.playerId);
        } else {
            mLiveHeart.init(mLiveRoomInfo.id, (int) Variables.user_id, 0L, (int) mLiveRoomInfo.playerId);
        }
        mLiveHeart.start();
        // Set only after start() has returned.
        isLiveHeartInited = true;
        initLiveRoomInfoReceiver();
    }


    /**
     * 收到livestate进行一系列的业务处理
     */
    private void initLiveRoomInfoReceiver() {
        // Replay rooms and logged-out users never register the receiver, so mLiveRoomInfoReceiver
        // stays null for them.
        if (isVod || !SettingManager.getInstance().isLogin()) {
            return;
        }
        // Each field of a LiveRoomState is handled on its own. One broadcast can trigger several
        // effects, in the order written below.
        mLiveRoomInfoReceiver = new LiveRoomInfoReceiver(new LiveRoomInfoReceiver.IUpdateLiveRoomInfo() {
            @Override
            public void update(LiveRoomState liveRoomState) {
                Log.d("BaseLiveRoomFragment", "talk消息" + liveRoomState.guardInfo);
                if (liveGiftShowManager != null && !TextUtils.isEmpty(liveRoomState.expGift)) {
                    liveGiftShowManager.addYinHeBarrageDatas(liveRoomState.expGift);
                }
                //显示用户等级变化弹幕
                if (liveGiftShowManager != null && !TextUtils.isEmpty(liveRoomState.higeLevel)) {
                    Log.d("BaseLiveRoomFragment", "升级消息" + liveRoomState.commonLevel);
                    liveGiftShowManager.highLevelDatas(liveRoomState.higeLevel);
                }
                if (liveGiftShowManager != null && !TextUtils.isEmpty(liveRoomState.commonLevel)) {
                    Log.d("BaseLiveRoomFragment", "升级消息" + liveRoomState.commonLevel);
                    liveGiftShowManager.commonLevelDatas(liveRoomState.commonLevel);
                }
                if (liveGiftShowManager != null
                        && !TextUtils.isEmpty(liveRoomState.singleUserLevel)) {
                    liveGiftShowManager.showUserRankLevelAnim(liveRoomState.singleUserLevel, mLiveRoomInfo.id);
                }
                //显示文本弹幕
                if (liveGiftShowManager != null && !TextUtils.isEmpty(liveRoomState.common)) {
                    liveGiftShowManager.addBarrageData(liveRoomState.common);
                }
                //显示圣诞弹幕
                if (liveGiftShowManager != null && !TextUtils.isEmpty(liveRoomState.christmasBarrage)) {
                    liveGiftShowManager.addChristmasBarrageData(liveRoomState.christmasBarrage);
                }
                //显示跑马灯
                if (noticeManager != null && !TextUtils.isEmpty(liveRoomState.notice)) {
                    Log.i("yj", "liveRoomState.notice:" + liveRoomState.notice.toString());
                    LiveNoticeData noticeData = LiveNoticeData.parseData(liveRoomState.notice);
                    // Notices whose guardData is "first" use the second lane (mNoticeDatas1 and
                    // noticeContainerView1) and reset the heart's notice interval. All other
                    // notices use the first lane.
                    if ("first".equals(noticeData.guardData)) {
                        mLiveHeart.resetNoticeInterval();
                        // A non-empty queue only gets the new item and its view made visible. No
                        // show call is made here.
                        if (noticeManager.mNoticeDatas1 != null && noticeManager.mNoticeDatas1.size() != 0) {
                            noticeManager.addData1(noticeData);
                            noticeContainerView1.setVisibility(View.VISIBLE);
                        } else {
                            // The flag is tested again inside the lock, so only one caller flips
                            // it and starts showNotice1(0L). The data is queued either way.
                            if (!noticeManager.isNoticeViewShowing1) {
                                noticeManager.addData1(noticeData);
                                synchronized (BaseLiveRoomFragment.class) {
                                    if (!noticeManager.isNoticeViewShowing1) {
                                        noticeManager.isNoticeViewShowing1 = true;
                                        noticeContainerView1.setVisibility(View.VISIBLE);
                                        noticeManager.showNotice1(0L);
                                    }
                                }
                            } else {
                                noticeManager.addData1(noticeData);
                                noticeContainerView1.setVisibility(View.VISIBLE);
                                // A zero lastItemWidth1 skips the show call, leaving the item
                                // queued.
                                if (noticeManager.lastItemWidth1 != 0) {
                                    // The argument grows with the last item's width and shrinks
                                    // with the 12sp text size. For example, width 540 and text
                                    // size 36 give 540*1000/108+300 = 5300.
                                    noticeManager.showNotice1(noticeManager.lastItemWidth1 * 1000 / (Methods.computePixelsTextSize(12) * 3) + 300);
                                }
                            }
                        }
                    } else {
                        // Same queue-or-start rules as the second lane above, applied to the first
                        // lane.
                        if (noticeManager.mNoticeDatas != null && noticeManager.mNoticeDatas.size() != 0) {
                            noticeManager.addData(noticeData);
                            noticeContainerView.setVisibility(View.VISIBLE);
                        } else {
                            if (!noticeManager.isNoticeViewShowing) {
                                noticeManager.addData(noticeData);
                                synchronized (BaseLiveRoomFragment.class) {
                                    if (!noticeManager.isNoticeViewShowing) {
                                        noticeManager.isNoticeViewShowing = true;
                                        noticeContainerView.setVisibility(View.VISIBLE);
                                        noticeManager.showNotice(0L);
                                    }
                                }
                            } else {
                                noticeManager.addData(noticeData);
                                noticeContainerView.setVisibility(View.VISIBLE);
                                if (noticeManager.lastItemWidth != 0) {
                                    // Same formula as the second lane. Width 540 and text size 36
                                    // give 5300.
                                    noticeManager.showNotice(noticeManager.lastItemWidth * 1000 / (Methods.computePixelsTextSize(12) * 3) + 300);
                                }
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(liveRoomState.redEnvelope)) {
                    JsonObject redEnvelope = (JsonObject) JsonParser.parse(liveRoomState.redEnvelope);
                    // Each red-envelope message replaces the previous RedEnvelopeUtils reference.
                    RedEnvelopeUtils = new RedEnvelopeShowAnimUtils(mActivity, (int) redEnvelope.getNum("packetId"), mLiveRoomInfo.id, false);
                    RedEnvelopeUtils.showRedEnvelopeLayer( 0);
                }

                //显示宝箱弹幕
                if (!TextUtils.isEmpty(liveRoomState.treasureBox)) {
                    Log.i("yj", "liveRoomState.treasureBox:" + liveRoomState.treasureBox.toString());
                    LogHelper.BUG10490FIX.logForFile(liveRoomState.treasureBox.toString());
                    JsonObject jsonObject = (JsonObject) JsonParser.parse(liveRoomState.treasureBox);
                    long liveRoomId = jsonObject.getNum("roomId");
                    String message = JsonStringHelper.getDefaultString(jsonObject.getString("message"));
                    long userId = jsonObject.getNum("userId");
                    // Treasure messages for other rooms are dropped.
                    if (liveRoomId == mLiveRoomInfo.id) {
                        if (commentManager != null) {
                            LiveCommentData treasure = new LiveCommentData();
                            treasure.commentType = 2;
                            treasure.userId = userId;
                            treasure.userName = "系统消息";
                            treasure.liveRoomId = liveRoomId;
                            treasure.commentText = message;
                            commentManager.addData(treasure);
                            //如果是自己，通知更新账户
                            if (userId == Variables.user_id) {
                                Intent intent = new Intent(LiveGiftMallFragment.SHOW_NEW_TASK_STEP_4);
                                intent.putExtra("type", 1);
                                intent.putExtra("isUpdateTokensAccount", true);
                                mActivity.sendBroadcast(intent);
                                //如果是弹幕券，拿活动权益
                                if (message.contains("弹幕券") && mDanmuManager != null) {
                                    mDanmuManager.getDanMuTicket(false);
                                }
                            }
                        }
                    }
                }

                //显示抢礼物
                if (!TextUtils.isEmpty(liveRoomState.giftPacket)) {
                    Log.i("yj", "liveRoomState.giftPacket:" + liveRoomState.giftPacket.toString());
                    JsonObject giftPacket = (JsonObject) JsonParser.parse(liveRoomState.giftPacket);
                    CommonGrabGiftUtils.CommonGrabGiftData giftData = new CommonGrabGiftUtils.CommonGrabGiftData();
                    giftData.id = (int) giftPacket.getNum("packetId");
                    giftData.guideUrl = giftPacket.getString("comeGif");
                    giftData.grabBoxUrl = giftPacket.getString("redDownGif");
                    giftData.resultBgUrl = giftPacket.getString("resultUrl");
                    // Each gift packet replaces the previous commonGrabGiftUtils instance.
                    commonGrabGiftUtils = new CommonGrabGiftUtils(mActivity, mLiveRoomInfo.id, false, giftData);
                }

                //显示管理员效果
                if (!TextUtils.isEmpty(liveRoomState.playerHelper)) {
                    Log.d("BaseLiveRoomFragment", "管理员消息" + liveRoomState.playerHelper);
                    JsonObject dataJson = (JsonObject) JsonParser.parse(liveRoomState.playerHelper);
                    ManagerMessageModel helper = new ManagerMessageModel();
                    helper.parseJson(dataJson);
                    // Only a manager grant for this room marks the user as manager and shows the
                    // dialog.
                    if (helper.roomId == mLiveRoomInfo.id) {
                        // Any earlier confirm dialog is dismissed first, so at most one is on
                        // screen.
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                        masterInfoModel.isManager = true;
                        //弹窗提示
                        confirmDialog = new LiveRoomDialog(mActivity) {
                            @Override
                            public void init() {
                                setContentView(R.layout.live_room_manage_confirm_dialog);
                                Button okBtn = (Button) findViewById(R.id.renren_dialog_ok_btn);
                                okBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismiss();
                                    }
                                });
                            }
                        };
                        confirmDialog.show();
                    }
                }
                //显示禁言效果
                if (!TextUtils.isEmpty(liveRoomState.gagStatByManager)) {
                    Log.v("BaseLiveRoomFragment", liveRoomState.gagStatByManager);
                    JsonObject json = (JsonObject) JsonParser.parse(liveRoomState.gagStatByManager);
                    long liveRoomId = json.getNum("roomId");
                    JsonStringHelper.getDefaultString(json.getString("message"));
                    String name = json.getString("name");
                    long userId = json.getNum("userId");
                    int nobility = (int) json.getNum("nobilityType");
                    String nobilityUrl = json.getString("nobilityLogo");
                    if (json.containsKey("imageLevel")) {
                        json.getNum("imageLevel");
                    }
                    if (json.containsKey("level")) {
                        json.getNum("level");
                    }
                    JsonStringHelper.getDefaultString(json.getString("levelColor"));
                    // Mute notices from other rooms are dropped.
                    if (liveRoomId == mLiveRoomInfo.id) {
                        if (commentManager != null) {
                            LiveCommentData data = new LiveCommentData();
                            data.changeType(9);
                            // An empty name falls back to the numeric user id as text.
                            if (!TextUtils.isEmpty(name)) {
                                data.userName = name;
                            } else {
                                data.userName = "" + userId;
                            }
                            data.userId = userId;
                            data.parseUserStarLevel(json);
                            data.planetAndSaleUrlInfo.planetType = nobility;
                            data.planetAndSaleUrlInfo.planetLogo = nobilityUrl;
                            data.commentText = "被管理员禁言";
                            commentManager.addData(data);
                        }
                    }
                }
                //显示分享效果
                if (!TextUtils.isEmpty(liveRoomState.share_message)) {
                    JsonObject info = (JsonObject) JsonParser.parse(liveRoomState.share_message);
                    long liveRoomId = info.getNum("roomId");
                    // The concatenation makes shareKey non-null, so contains() below cannot throw.
                    String shareKey = "" + info.getString("message");
                    String name = info.getString("name");
                    long userId = info.getNum("userId");
                    int nobility = (int) info.getNum("nobilityType");
                    String nobilityUrl = info.getString("nobilityLogo");
                    // This broadcast is sent before the room check, so a share from any room
                    // refreshes the account.
                    if (shareKey.contains("星尘")) {
                        Intent intent = new Intent(LiveGiftMallFragment.SHOW_NEW_TASK_STEP_4);
                        intent.putExtra("type", 1);
                        intent.putExtra("isUpdateTokensAccount", true);
                        mActivity.sendBroadcast(intent);
                    }
                    // Only shares in this room are added to the comment list.
                    if (liveRoomId == mLiveRoomInfo.id) {
                        if (commentManager != null) {
                            LiveCommentData shareNotice = new LiveCommentData();
                            shareNotice.changeType(7);
                            shareNotice.userName = name;
                            shareNotice.userId = userId;
                            shareNotice.commentText = shareKey;
                            shareNotice.planetAndSaleUrlInfo.planetType = nobility;
                            shareNotice.planetAndSaleUrlInfo.planetLogo = nobilityUrl;
                            shareNotice.parseUserStarLevel(info);
                            shareNotice.parseGuardInfo(info);
                            commentManager.addData(shareNotice);
                        }
                    }
                }
                //活动消息推送
                if (!TextUtils.isEmpty(liveRoomState.activityMessage)) {
                    JsonObject jsonObject = (JsonObject) JsonParser.parse(liveRoomState.activityMessage);
                    String roomIdStr = jsonObject.getString("roomId");
                    long roomId = 0;
                    // A missing roomId leaves 0. A non-numeric one throws out of update().
                    if (!TextUtils.isEmpty(roomIdStr)) {
                        roomId = Long.parseLong(roomIdStr);
                    }
                    // The concatenation keeps message non-null.
                    String message = "" + jsonObject.getString("message");
                    if (roomId == mLiveRoomInfo.id) {
                        if (commentManager != null) {
                            LiveCommentData data = new LiveCommentData();
                            data.changeType(11);
                            data.userName = "";
                            data.commentText = message;
                            commentManager.addData(data);
                        }
                    }
                }
                //显示守护消息
                if (!TextUtils.isEmpty(liveRoomState.guardInfo)) {
                    Log.d("BaseLiveRoomFragment", "守护消息" + liveRoomState.guardInfo);
                    JsonObject info = (JsonObject) JsonParser.parse(liveRoomState.guardInfo);
                    Log.v("guardInfo", liveRoomState.guardInfo);
                    String content = info.getString("content");
                    String playerId = info.getString("playerId");
                    // -1 stays when playerId is missing or not a number. Such messages then match
                    // only a room whose playerId is -1.
                    long playId = -1;
                    if (!TextUtils.isEmpty(playerId)) {
                        try {
                            // trim() lets padded ids still parse.
                            playId = Long.parseLong(playerId.trim());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // Guard messages are matched on the anchor's player id, not the room id.
                    if (playId == mLiveRoomInfo.playerId) {
                        if (commentManager != null) {
                            LiveCommentData guardInfo = new LiveCommentData();
                            guardInfo.changeType(2);
                            guardInfo.userId = -1;
                            guardInfo.userName = "人人直播";
                            guardInfo.commentText = content;
                            commentManager.addData(guardInfo);
                        }
                    }
                }


                // 显示评论通知
                if (!TextUtils.isEmpty(liveRoomState.comment)) {
                    LiveCommentNoticeData data = LiveCommentNoticeData.parseData(liveRoomState.comment);
                    // Comment notices for other rooms are dropped.
                    if (data.roomId == mLiveRoomInfo.id) {
                        if (commentManager != null) {
                            LiveCommentData comment = new LiveCommentData();
                            comment.transformDataFromCommenNotice(data);
                            commentManager.addData(comment);
                        }
                    }
                }
            }
        });
        IntentFilter liveRoomInfoFilter = new IntentFilter("com.obvadex.renren.android.live_room_info_changed");
        registerAppReceiver(mLiveRoomInfoReceiver, liveRoomInfoFilter);
    }
    /**
     * Reads userId and liveRoomId from args. Does nothing when args is null.
     */
    public void addRoomUserOrReplay() {
        if (args != null) {
            addRoomUserOrReplay(args.getLong("userId"), args.getLong("liveRoomId"));
        }

    }

    /**
     * Picks the live or replay join call by runtime subclass. Any other subclass makes no call.
     */
    public void addRoomUserOrReplay(long userId, long roomId) {
        if (this instanceof LiveRoomFragment) {
            RoomUserService.addRoomUser(userId, roomId, 0, "", false, mAddRoomUserResponse);
        } else if (this instanceof VODRoomFragment) {
            RoomUserService.addRoomUserByReplay(userId, roomId, 0, "", false, mAddReplayRoomUserResponse);
        }
    }


    // 初始化直播间的各个视图及其点击事件
    private void initViews() {
        // Binds every room view, wires its clicks and fills views, animationViews and
        // whenSoftInputOpenShouldInvisibleViews. mView, mActivity, args and mLiveRoomInfo must be
        // set before this runs. isVod decides which live-only parts are built.
        showSoftInputBtn = (SelectorTextView) mView.findViewById(R.id.video_live_showSoft_btn);
        // The comment entry state is adjusted for phone binding only for logged-in users. Guests
        // keep the layout default.
        if (SettingManager.getInstance().isLogin()) {
            BindPhoneUtils.setCommentViewState(showSoftInputBtn);
        }
        mGiftLayout = (FrameLayout) mView.findViewById(R.id.live_gift_layout);
        mCloseBtn = (SelectorImageView) mView.findViewById(R.id.iv_live_close);
        mGiftBtn = (SelectorImageView) mView.findViewById(R.id.video_live_gift_btn);
        mUnreadChat = (TextView) mView.findViewById(R.id.live_unread_chat_count);
        // This is called right after mUnreadChat is bound, because it needs that view.
        updateUnreadChatCount();
        liveChat = (FrameLayout) mView.findViewById(R.id.live_chat);
        liveChat.setOnClickListener(this);

        //右下角的更多按钮
        mMoreOperationBtn = (ImageView) mView.findViewById(R.id.iv_more_operation);
        mMoreOperationBtn.setOnClickListener(this);
        //更多按钮所弹出来的弹框
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout's root params. The PopupWindow below sizes
        // the content with WRAP_CONTENT instead.
        mMoreOperationLayout = (LinearLayout) inflater.inflate(R.layout.live_video_main_more_operation, null);
        mCapLayout = mMoreOperationLayout.findViewById(R.id.cap_layout);
        mConnectionLayout = mMoreOperationLayout.findViewById(R.id.connection_layout);
        mShareBtn = (SelectorImageView) mMoreOperationLayout.findViewById(R.id.iv_live_share);
        mShareLayout = mMoreOperationLayout.findViewById(R.id.share_layout);
        mPopupWindow = new PopupWindow(mMoreOperationLayout,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 获取焦点
        mPopupWindow.setFocusable(true);
        // 设置可以在外面点击
        mPopupWindow.setOutsideTouchable(true);
        // The more button loses its selected look whenever the popup closes, whether by an outside
        // tap, the back key or an item.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mMoreOperationBtn.setSelected(false);
            }
        });
        // A non-null background is needed because on older Android versions a PopupWindow without
        // one ignores outside touches and the back key. setOutsideTouchable would then have no
        // effect and the popup would not dismiss.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        if (!isVod) {
            mScreenSwitchBtn = (ImageView) mView.findViewById(R.id.portrait_screen_switch_btn);
            renrenguoRedEnvelope = (AutoAttachRecyclingImageView)mView.findViewById(R.id.renrenguo_red_envelope_img);
            // The capture entry is shown and clickable only when a recorder manager exists.
            // Otherwise it keeps its layout visibility and gets no click listener.
            if (mLiveVideoShortVideoRecorderManager != null) {
                mCapLayout.setVisibility(View.VISIBLE);
                mCapLayout.setOnClickListener(this);
            }
            // ScreenCapUtil is created only on API 21 and later. mScreenCapUtil therefore stays
            // null on older devices and in VOD mode, and every user of it must check for null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mScreenCapUtil = new ScreenCapUtil(mActivity);
            }
            mConnectionLayout.setOnClickListener(this);
            mScreenSwitchBtn.setOnClickListener(this);
        } else {
            // In VOD mode mScreenSwitchBtn, renrenguoRedEnvelope and mScreenCapUtil are not
            // assigned here, and capture and connection are hidden.
            mCapLayout.setVisibility(View.GONE);
            mConnectionLayout.setVisibility(View.GONE);
        }
        mShareLayout.setOnClickListener(this);

        // views collects the overlay views of the room. animationViews is later built from it, so
        // everything added before that copy is included.
        views.add(mMoreOperationBtn);

        // 初始化礼物动画
        ApngSurfaceView headSurfaceView = (ApngSurfaceView) mView.findViewById(R.id.ride_apng_surface_view_bg);
        mGiftApngSurfaceView = (ApngSurfaceView) mView.findViewById(R.id.gift_apng_surface_view);
        mRideApngSurfaceView = (ApngSurfaceView) mView.findViewById(R.id.ride_apng_surface_view);
        // The ride animation surface is given its background surface before it is used.
        mRideApngSurfaceView.setRideBg(headSurfaceView);
        float_img = (ImageView) mView.findViewById(R.id.float_img);
        //背景虚化的头像
        gaussianBlur(args.getString("headUrl", ""));
        likeDisplayLayout = (FrameLayout) mView.findViewById(R.id.likeDisplayLayout);
        mLiveVideoLike = mView.findViewById(R.id.live_video_like_layout);
        audienceCountTV = (TextView) mView.findViewById(R.id.video_audience_count);
        audiencesListView = (HListView) mView.findViewById(R.id.video_live_audience_list);
        commentListView = (ListView) mView.findViewById(R.id.audience_comment_list_view);
        giftListView = (FrameLayout) mView.findViewById(R.id.live_video_gift_display_layout);
        live_pack_layout = (FrameLayout) mView.findViewById(R.id.live_pack_layout);
        live_pack_count_down = (TextView) mView.findViewById(R.id.live_pack_count_down);
        viewHolder1 = new LiveGiftShowViewHolder();
        viewHolder2 = new LiveGiftShowViewHolder();
        viewHolder3 = new LiveGiftShowViewHolder();
        noticeLayout = (RelativeLayout) mView.findViewById(R.id.notice_layout);
        noticeScrollView = ((HorizontalScrollView) mView.findViewById(R.id.notice_scroll_view));
        // Returning true consumes every touch event, so the user can never scroll or fling this
        // notice strip by hand.
        noticeScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });

        noticeContainerView = (GiftBarrageView) mView.findViewById(R.id.notice_container_view);

        // Tapping a notice either opens its H5 page or switches to another live room through
        // PushTempActivity.
        noticeContainerView.setNoticeClickListener(new GiftBarrageView.NoticeClickListener() {
            @Override
            public void clickToH5(String giftacturl) {
                BaseWebViewFragment.show(getActivity(), null, giftacturl);
            }

            @Override
            public void clickToRoom(String headUrl, long userId, String userName, long liveRoomId, String giftActUrl, boolean hasBackground) {
                // A target room equal to the current room, or 0, is ignored, so tapping a notice
                // never reopens the room already on screen. mLiveRoomInfo must be set before any
                // notice can be tapped.
                if (liveRoomId == mLiveRoomInfo.id || liveRoomId == 0) {
                    return;
                }
                OpLog.For("Bl").lp("Kb").submit();
                Bundle args = new Bundle();
                // The ids travel as strings. String concatenation turns a null name or URL into
                // the text "null" instead of a missing extra.
                args.putString("liveRoomId", liveRoomId + "");
                args.putString("playerId", userId + "");
                args.putString("playerName", userName + "");
                args.putString("headUrl", headUrl + "");
                args.putString("giftacturl", giftActUrl + "");
                args.putBoolean("hasBackground", hasBackground);

                DesktopActivityManager.getInstance().startSecondActivityinDeskTop(RenrenApplication
                        .getContext(), null, PushTempActivity.class, args, null);
            }

            // addView and removeView keep views in step with the views the barrage creates and
            // drops. A null view is ignored on removal.
            @Override
            public void addView(View view) {
                views.add(view);
            }

            @Override
            public void removeView(View view) {
                if(view != null) {
                    views.remove(view);
                }
            }


            @Override
            public void clickToRoomAndPlayAnim(long liveRoomId, long playerId, String guardData) {
                if (liveRoomId == mLiveRoomInfo.id || liveRoomId == 0) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("liveRoomId", liveRoomId + "");
                bundle.putString("playerId", playerId + "");
                bundle.putString("guardData", guardData);
                DesktopActivityManager.getInstance().startSecondActivityinDeskTop(RenrenApplication
                        .getContext(), null, PushTempActivity.class, bundle, null);
            }
        });
        views.add(noticeContainerView);
        views.add(noticeScrollView);
        views.add(noticeLayout);

        // The second notice strip is wired exactly like the first, so a change to one listener has
        // to be made in both.
        noticeLayout1 = (RelativeLayout) mView.findViewById(R.id.notice_layout1);
        noticeScrollView1 = ((HorizontalScrollView) mView.findViewById(R.id.notice_scroll_view1));
        noticeScrollView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });

        noticeContainerView1 = ((GiftBarrageView) mView.findViewById(R.id.notice_container_view1));
        noticeContainerView1.setNoticeClickListener(new GiftBarrageView.NoticeClickListener() {
            @Override
            public void clickToH5(String giftacturl) {
                BaseWebViewFragment.show(getActivity(), null, giftacturl);
            }

            @Override
            public void clickToRoom(String headUrl, long userId, String userName, long liveRoomId, String giftActUrl, boolean hasBackground) {
                if (liveRoomId == mLiveRoomInfo.id || liveRoomId == 0) {
                    return;
                }
                OpLog.For("Bl").lp("Kb").submit();
                Bundle args = new Bundle();
                args.putString("liveRoomId", liveRoomId + "");
                args.putString("playerId", userId + "");
                args.putString("playerName", userName + "");
                args.putString("headUrl", headUrl + "");
                args.putString("giftacturl", giftActUrl + "");
                args.putBoolean("hasBackground", hasBackground);

                DesktopActivityManager.getInstance().startSecondActivityinDeskTop(RenrenApplication
                        .getContext(), null, PushTempActivity.class, args, null);
            }

            @Override
            public void addView(View view) {
                views.add(view);
            }

            @Override
            public void removeView(View view) {
                if(view != null) {
                    views.remove(view);
                }
            }


            @Override
            public void clickToRoomAndPlayAnim(long liveRoomId, long playerId, String guardData) {
                if (liveRoomId == mLiveRoomInfo.id || liveRoomId == 0) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("liveRoomId", liveRoomId + "");
                bundle.putString("playerId", playerId + "");
                bundle.putString("guardData", guardData);
                DesktopActivityManager.getInstance().startSecondActivityinDeskTop(RenrenApplication
                        .getContext(), null, PushTempActivity.class, bundle, null);
            }
        });
        views.add(noticeContainerView1);
        views.add(noticeScrollView1);
        views.add(noticeLayout1);

        containerView = (GiftBarrageView) mView.findViewById(R.id.containerView);

        // Tapping the sender or the host in a gift barrage opens the same profile dialog, built
        // only from head, id and name.
        containerView.setLiveYinheClickListener(new GiftBarrageView.LiveYinheClickListener() {
            @Override
            public void clickSenderToFocus(String userHead, long uid, String userName) {
                LiveRoomAudienceModel model = new LiveRoomAudienceModel();
                model.headUrl = userHead;
                model.userId = uid;
                model.name = userName;
                showPersonalInfoDialog(model);
            }

            @Override
            public void clickPlayerToFocus(String userHead, long uid, String userName) {
                LiveRoomAudienceModel model = new LiveRoomAudienceModel();
                model.headUrl = userHead;
                model.userId = uid;
                model.name = userName;
                showPersonalInfoDialog(model);
            }

            @Override
            public void clickToChangeRoom(String headUrl, long userId, String userName, long liveRoomId, GiftAnimItem giftAnimItem) {
                if (liveRoomId == mLiveRoomInfo.id || liveRoomId == 0) {
                    return;
                }
                OpLog.For("Bl").lp("Kb").submit();
                Bundle args = new Bundle();
                args.putString("liveRoomId", liveRoomId + "");
                args.putString("playerId", userId + "");
                args.putString("playerName", userName + "");
                args.putString("headUrl", headUrl + "");
                // The gift animation item travels with the room switch as a Serializable extra.
                args.putSerializable("giftAnimItem", giftAnimItem);

                DesktopActivityManager.getInstance().startSecondActivityinDeskTop(RenrenApplication
                        .getContext(), null, PushTempActivity.class, args, null);

            }

            @Override
            public void addView(View view) {
                views.add(view);
            }

            @Override
            public void removeView(android.view.View view) {
                if(view != null) {
                    views.remove(view);
                }
            }
        });
        // Slots 1 to 3 bind to ids ending in _1, _2 and _3. The same numbers are the positions
        // passed to returnGiftItemByViewPosition below, so the two must stay matched.
        viewHolder1.mainView = (LinearLayout) mView.findViewById(R.id.gift_show_1);
        viewHolder1.user_name = (TextView) mView.findViewById(R.id.user_name_1);
        viewHolder1.gift_count = (TextView) mView.findViewById(R.id.gift_count_1);
        viewHolder1.gift_name = (TextView) mView.findViewById(R.id.gift_name_1);
        viewHolder1.iv_gift = (RoundedImageView) mView.findViewById(R.id.iv_gift_1);
        viewHolder1.send_head = (RoundedImageView) mView.findViewById(R.id.send_head_1);
        viewHolder1.gift_Anim_bg = (LiveGiftAnimView) mView.findViewById(R.id.gift_anim1);
        viewHolder1.gift_content = (LinearLayout) mView.findViewById(R.id.gift_content_1);
        viewHolder1.gift_anim_surface = (ApngSurfaceView) mView.findViewById(R.id.gift_apng_surface_view_1);

        viewHolder2.mainView = (LinearLayout) mView.findViewById(R.id.gift_show_2);
        viewHolder2.user_name = (TextView) mView.findViewById(R.id.user_name_2);
        viewHolder2.gift_count = (TextView) mView.findViewById(R.id.gift_count_2);
        viewHolder2.gift_name = (TextView) mView.findViewById(R.id.gift_name_2);
        viewHolder2.iv_gift = (RoundedImageView) mView.findViewById(R.id.iv_gift_2);
        viewHolder2.send_head = (RoundedImageView) mView.findViewById(R.id.send_head_2);
        viewHolder2.gift_Anim_bg = (LiveGiftAnimView) mView.findViewById(R.id.gift_anim2);
        viewHolder2.gift_content = (LinearLayout) mView.findViewById(R.id.gift_content_2);
        viewHolder2.gift_anim_surface = (ApngSurfaceView) mView.findViewById(R.id.gift_apng_surface_view_2);

        viewHolder3.mainView = (LinearLayout) mView.findViewById(R.id.gift_show_3);
        viewHolder3.user_name = (TextView) mView.findViewById(R.id.user_name_3);
        viewHolder3.gift_count = (TextView) mView.findViewById(R.id.gift_count_3);
        viewHolder3.gift_name = (TextView) mView.findViewById(R.id.gift_name_3);
        viewHolder3.iv_gift = (RoundedImageView) mView.findViewById(R.id.iv_gift_3);
        viewHolder3.send_head = (RoundedImageView) mView.findViewById(R.id.send_head_3);
        viewHolder3.gift_Anim_bg = (LiveGiftAnimView) mView.findViewById(R.id.gift_anim3);
        viewHolder3.gift_content = (LinearLayout) mView.findViewById(R.id.gift_content_3);
        viewHolder3.gift_anim_surface = (ApngSurfaceView) mView.findViewById(R.id.gift_apng_surface_view_3);

        views.add(viewHolder1.mainView);
        views.add(viewHolder2.mainView);
        views.add(viewHolder3.mainView);
        //直播间页面礼物动画布局的点击事件(点击后弹出观众信息弹窗)
        viewHolder1.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看送礼人信息
                LiveGiftShowData liveGiftShowData = liveGiftShowManager.returnGiftItemByViewPosition(1);
                // null means this slot has no gift showing at the moment, and the tap is dropped.
                if (liveGiftShowData == null) {
                    return;
                }
                LiveRoomAudienceModel liveRoomAudience = new LiveRoomAudienceModel();
                liveRoomAudience.userId = liveGiftShowData.fromUserId;
                liveRoomAudience.name = liveGiftShowData.user_name;
                showPersonalInfoDialog(liveRoomAudience);
            }
        });
        viewHolder2.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看送礼人信息
                LiveGiftShowData liveGiftShowData = liveGiftShowManager.returnGiftItemByViewPosition(2);
                if (liveGiftShowData == null) {
                    return;
                }
                LiveRoomAudienceModel liveRoomAudience = new LiveRoomAudienceModel();
                liveRoomAudience.userId = liveGiftShowData.fromUserId;
                liveRoomAudience.name = liveGiftShowData.user_name;
                showPersonalInfoDialog(liveRoomAudience);
            }
        });
        viewHolder3.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看送礼人信息
                LiveGiftShowData liveGiftShowData = liveGiftShowManager.returnGiftItemByViewPosition(3);
                if (liveGiftShowData == null) {
                    return;
                }
                LiveRoomAudienceModel liveRoomAudience = new LiveRoomAudienceModel();
                liveRoomAudience.userId = liveGiftShowData.fromUserId;
                liveRoomAudience.name = liveGiftShowData.user_name;
                showPersonalInfoDialog(liveRoomAudience);
            }
        });
        divide = (TextView) mView.findViewById(R.id.divide);
        likeButton = (ImageView) mView.findViewById(R.id.video_live_like_button);
        commentText = (EditText) mView.findViewById(R.id.commentText);
        commentText_bg = (LinearLayout) mView.findViewById(R.id.commentText_bg);
        commentSelect = (ImageView) mView.findViewById(R.id.live_vip_enter_color_btn);
        mDanmuSlipButton = (SlipButton) mView.findViewById(R.id.danmu_switch);
        mFastCommentLayout = (RelativeLayout) mView.findViewById(R.id.fast_commemt_layout);
        mFastTV1 = (TextView) mView.findViewById(R.id.fast_comment_text1);
        mFastTV2 = (TextView) mView.findViewById(R.id.fast_comment_text2);
        sendBtn = (TextView) mView.findViewById(R.id.sendBtn);
        videoLiveAudiencesListLayout = (LinearLayout) mView.findViewById(R.id.video_live_audiences_list_layout);
        mEmotionView = (ImageView) mView.findViewById(R.id.emotion_button);
        mEmotionView.setOnClickListener(emotionButtonClick);
        secondLayout = (LiveInputLayout) mView.findViewById(R.id.live_video_second_layout);
        commentDisplayLayout = (LinearLayout) mView.findViewById(R.id.live_video_comment_display_layout);
        // The bottom margin is set only for LiveRoomFragment, never for VOD. It is 178
        // density-scaled units while a guess game is running (id non-zero and state not
        // GAME_OVER), and 65 otherwise. mGameViewHelper must already be set for the larger margin
        // to apply.
        if (!(this instanceof VODRoomFragment)) {
            if (this instanceof LiveRoomFragment) {
                if (mGameViewHelper != null && mGameViewHelper.mGameId != 0 && mGameViewHelper.mGameState != LiveGuessGameStateUtils.GAMESTATE.GAME_OVER) {
                    adjustCommentDisplayLayoutMargin(0, 0, 0, Methods.computePixelsWithDensity(178));
                } else {
                    adjustCommentDisplayLayoutMargin(0, 0, 0, Methods.computePixelsWithDensity(65));
                }
            }
        }
        //mNameCard:主播姓名信息 依次类推
        mHostNameInfoLayout = (FrameLayout) mView.findViewById(R.id.fl_live_hostname_info_layout);
        // likeContainer and mHostNameInfoLayout are the same view object.
        likeContainer = mHostNameInfoLayout;
        mNameCard = mView.findViewById(R.id.live_video_namecard);

        mConnectLayout = (LinearLayout) mView.findViewById(R.id.live_video_connect_layout);
        mLiveVideoNamecardLayout = (FrameLayout) mView.findViewById(R.id.live_video_namecard_layout);
        vodSeedBarLayout = (RelativeLayout) mView.findViewById(R.id.vod_seek_layout);
        operation_bar_layout = (RelativeLayout) mView.findViewById(R.id.operation_bar_layout);
        mReportBtn = (ImageView) mView.findViewById(R.id.iv_live_report);
        mRewardBtn = (ImageView) mView.findViewById(R.id.iv_live_reward);
        mHostHeadIamge = (CommonHeadImageView) mView.findViewById(R.id.iv_live_host_headimage);
        mHostHeadIamge.setOnClickListener(this);
        ImageView = (ImageView) mView.findViewById(R.id.discover_hot_star_item_vip);
        //用于小红点红包上下跳动
        mRedBubbleForGift = (ImageView) mView.findViewById(R.id.live_red_bubble_for_gift);
        mGetStarLayout = (FrameLayout) mView.findViewById(R.id.get_star_layout);
        mGetStarText = (TextView) mView.findViewById(R.id.get_star_text);
        mGetStarText.setOnClickListener(this);
        mGetFreeTreasureBoxLayout = (FrameLayout) mView.findViewById(R.id.get_free_treasure_box_layout);
        mGetFreeTreasureBoxText = (TextView) mView.findViewById(R.id.get_free_treasure_box_text);
        mGetFreeTreasureBoxText.setOnClickListener(this);


        if (SettingManager.getInstance().getShowRedBubbleForGift()) {
            mRedBubbleForGift.setVisibility(View.VISIBLE);
        }
        mPlayTime = (Chronometer) mView.findViewById(R.id.live_video_play_time);
        mWatermarking = (RelativeLayout) mView.findViewById(R.id.live_watermarking_and_close_layout);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mWatermarking.getLayoutParams();
        // The top margin is 15% of the portrait height below the status bar, plus 10
        // density-scaled units, truncated to int. Example: a height of 1920 and a status bar of 60
        // give 1860 × 0.15 = 279, and the scaled 10 is added to that.
        params.topMargin = (int) ((Variables.screenHeightForPortrait - Variables.statusBarHeight) * 0.15f + Methods.computePixelsWithDensity(10));
        mWatermarking.setLayoutParams(params);
        mMarkIv = (AutoAttachRecyclingImageView) mView.findViewById(R.id.mark);
        mLiveActivityIv = (AutoAttachRecyclingImageView) mView.findViewById(R.id.live_activity_icon);
        mLiveTreasureBoxActivityIv = (AutoAttachRecyclingImageView) mView.findViewById(R.id.live_activity_teasurebox_icon);
        mLiveActivityIv.setOnClickListener(this);
        mLiveTreasureBoxActivityIv.setOnClickListener(this);
        mHostName = (TextView) mView.findViewById(R.id.tv_live_host_name);
        mWatchBtn = (TextView) mView.findViewById(R.id.live_video_namecrad_watch_btn);
        mWatchAnim = (TextView) mView.findViewById(R.id.watch_animation);
        mJoinGroupGuideTv = (TextView) mView.findViewById(R.id.join_group_guide);
        mRotateLayout = (FrameLayout) mView.findViewById(R.id.rotate_anim);
        mRotateView1 = (ImageView) mView.findViewById(R.id.rotate_iamge1);
        mRotateView2 = (ImageView) mView.findViewById(R.id.rotate_iamge2);
        mProgressbar = (ImageView) mView.findViewById(R.id.pb_loading);
        // The drawable is captured first so startLoadProgress can use it. startLoadProgress runs
        // from the view's message queue 100 ms later, not during initViews.
        progressDrawable = mProgressbar.getDrawable();
        mProgressbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                startLoadProgress();
            }
        }, 100);

        mRegDemoPlayerEndMaskRl = (RelativeLayout) mView.findViewById(R.id.reg_demo_player_end_mask_rl);

        initVideoViews();
        initSonView(mView);
        // When the viewer is the host of this room, report and reward are removed. The watch
        // button is made INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (args != null && args.getLong("playerId") == Variables.user_id) {
            mReportBtn.setVisibility(View.GONE);
            mRewardBtn.setVisibility(View.GONE);
            mWatchBtn.setVisibility(View.INVISIBLE);
        }
        // This runs after initVideoViews and initSonView, so the demo-mode adjustments see every
        // view those calls bind.
        if (mIsForRegDemo) {
            adjustViewsForRegDemoMode();
        }
        mDayRankLayout = (LinearLayout) mView.findViewById(R.id.day_rank_encourage_tips_layout);
        mDayRankMessage = (TextView) mView.findViewById(R.id.day_rank_encourage_tips);
        mFocusGuideView = (RelativeLayout) mView.findViewById(R.id.focus_guide);
        mTotalGiftLayout = (LinearLayout) mView.findViewById(R.id.gift_layout);
        mTotalGiftAmountLayout = (LinearLayout) mView.findViewById(R.id.gift_total_amount_layout);
        mTotalGiftAmount = (TextView) mView.findViewById(R.id.gift_total_amount);
        mGiftAmountUnit = (TextView) mView.findViewById(R.id.gift_amount_unit);
        mTotalGiftAmountAnim = (TextView) mView.findViewById(R.id.gift_total_amount_anim);
        mTotalGiftAmountLayout.setOnClickListener(this);
        mStarMoonAmountLayout = (LinearLayout) mView.findViewById(R.id.starmoon_amount_layout);
        mStarMoonAmount = (TextView) mView.findViewById(R.id.starmoon_total_amount);
        mStarMoonAmountLayout.setOnClickListener(this);
        mGuardianListView = (ScrollOverListView) mView.findViewById(R.id.guardian_rank_list_view);
        mListView = (ScrollOverListView) mView.findViewById(R.id.gift_send_record_rank_list_view);
        // Pull-to-refresh is turned off for the gift ranking list.
        mListView.setRefreshable(false);
        headClickListener = new LiveRoomGiftRankingAdapter.OnHeaderClickListener() {
            @Override
            public void onImageClick(LiveRoomAudienceModel liveRankId) {
                showPersonalInfoDialog(liveRankId);
            }
        };
        mAdapter = new LiveRoomGiftRankingAdapter(mActivity, "key_gift_ranking_in_live_room", headClickListener);
        mListView.setAdapter(mAdapter);
        scrollListener = new ListViewScrollListener(mAdapter);
        mListView.setOnScrollListener(scrollListener);
        mListView.setOnPullDownListener(giftRankingPulldownListener);
        // 是否启动自动分页机制(上拉刷新)（true锁住，false解锁）
        mListView.enableAutoFetchMore(true, 1);
        mOuterLayout = (LinearLayout) mView.findViewById(R.id.list_view_outer_layout);
        mListErrorView = (ImageView) mView.findViewById(R.id.list_error_view);
        mListErrorView.setVisibility(View.GONE);
        outerLayoutEmpty = mView.findViewById(R.id.list_view_outer_layout_empty);
        mRankTitleLayout = (LinearLayout) mView.findViewById(R.id.rank_title_layout);
        mMonthTitle = (TextView) mRankTitleLayout.findViewById(R.id.month_title);
        mGuardianTitle = (TextView) mRankTitleLayout.findViewById(R.id.guardian_title);
        mTotalTitle = (TextView) mRankTitleLayout.findViewById(R.id.total_title);
        mLeftTitleBottomLine = (TextView) mRankTitleLayout.findViewById(R.id.left_bottom_line);
        mRightTitleBottomLine = (TextView) mRankTitleLayout.findViewById(R.id.right_bottom_line);
        mMiddleTitleBottomLine = (TextView) mRankTitleLayout.findViewById(R.id.middle_bottom_line);

        // Tab handlers set the ranking type: 1 for this tab, 2 for the total tab, 3 for the
        // guardian tab. The list is cleared only when the type changes, so tapping the active tab
        // again keeps the old rows until the reload replaces them. The page always restarts at 0.
        mMonthTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Bq").lp("Ac").rp("Aa").submit();
                mGuardianListView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mListErrorView.setVisibility(View.GONE);
                isSelectByManual = true;
                giftRankingType = 1;
                if (lastSelectedRankingType != giftRankingType) {
                    lastSelectedRankingType = giftRankingType;
                    rankingPersonInfoList.clear();
                    mAdapter.setDataList(rankingPersonInfoList);
                    mAdapter.notifyDataSetChanged();
                }
                isRefresh = true;
                mCurPage = 0;
                getGiftRankingList(false);
                refreshGiftRankingTitleBar(giftRankingType, month);
                mListView.setSelection(0);
            }
        });

        mGuardianTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Bq").lp("Ac").rp("Ac").submit();
                mGuardianListView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mListErrorView.setVisibility(View.GONE);
                isSelectByManual = true;
                giftRankingType = 3;
                if (lastSelectedRankingType != giftRankingType) {
                    lastSelectedRankingType = giftRankingType;
                    rankingPersonInfoList.clear();
                    mAdapter.setDataList(rankingPersonInfoList);
                    mAdapter.notifyDataSetChanged();
                }
                isRefresh = true;
                mCurPage = 0;
                // The guardian helper is created once, on the first tap, with the inflater from
                // initViews. The uid is set on every tap, so it always follows the current host.
                if (mGuardianUtil == null) {
                    mGuardianUtil = new GuardianListUtil(2, inflater, mGuardianListView, getActivity());
                }
                mGuardianUtil.setUid(mLiveRoomInfo.playerId);
                mGuardianUtil.initData();
                refreshGiftRankingTitleBar(giftRankingType, month);
            }
        });

        mTotalTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Bq").lp("Ac").rp("Ab").submit();
                mGuardianListView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mListErrorView.setVisibility(View.GONE);
                isSelectByManual = true;
                giftRankingType = 2;
                if (lastSelectedRankingType != giftRankingType) {
                    lastSelectedRankingType = giftRankingType;
                    rankingPersonInfoList.clear();
                    mAdapter.setDataList(rankingPersonInfoList);
                    mAdapter.notifyDataSetChanged();
                }
                isRefresh = true;
                mCurPage = 0;
                getGiftRankingList(false);
                refreshGiftRankingTitleBar(giftRankingType, month);
                mListView.setSelection(0);
            }
        });

        // The guess game layout is built only in live mode. A null mGameViewHelper leaves the
        // layout without game views.
        if (!isVod) {
            mOperationAndGameLayout = (RelativeLayout) mView.findViewById(R.id.operation_bar_and_game_layout);
            views.add(mOperationAndGameLayout);
            if (mGameViewHelper != null) {
                mGameViewHelper.initView(mOperationAndGameLayout);
            }
        }
        if (!isVod) {

            // The connection view is added only in live mode and only when the viewer connection
            // helper exists.
            if (mConnectionHelperForViewer != null) {
                views.add(mConnectionHelperForViewer.initView(mView));
            }
        }
        // 获取最萌新人提示框
        giftLovestLayout = (RelativeLayout) mView.findViewById(R.id.gift_lovest_layout);
        giftLovestImage = (AutoAttachRecyclingImageView) mView.findViewById(R.id.gift_lovest_image);
        giftLovestLayout.setOnClickListener(this);
        // 获取本周新星提示框
        weekStarRankLayout = (RelativeLayout) mView.findViewById(R.id.week_star_rank_layout);
        weekStarRankLayout.setOnClickListener(this);

        views.add(videoLiveAudiencesListLayout);
        views.add(commentDisplayLayout);
        if (vodSeekLayout != null) {
            views.add(vodSeekLayout);
        }

        views.add(likeButton);
        views.add(mConnectLayout);
        views.add(mTotalGiftLayout);
        views.add(mNameCard);
        views.add(giftLovestLayout);
        views.add(weekStarRankLayout);
        views.add(containerView);
        views.add(mCloseBtn);
        views.add(mLiveActivityIv);
        views.add(mLiveTreasureBoxActivityIv);
        if (isVod) {
            views.add(vodSeedBarLayout);
        }
        // animationViews is a copy taken at this moment. Views that the barrage addView callbacks
        // add to views later never reach it. The close button, the three gift slots and the game
        // layout are removed so they stay out of this list.
        animationViews = new ArrayList<View>(views);
        animationViews.remove(mCloseBtn);
        animationViews.remove(viewHolder1.mainView);
        animationViews.remove(viewHolder2.mainView);
        animationViews.remove(viewHolder3.mainView);
        animationViews.remove(mOperationAndGameLayout);
        // These views are hidden while the soft keyboard is open. Unlike animationViews, this list
        // includes the operation bar.
        whenSoftInputOpenShouldInvisibleViews.add(operation_bar_layout);
        whenSoftInputOpenShouldInvisibleViews.add(mNameCard);
        whenSoftInputOpenShouldInvisibleViews.add(videoLiveAudiencesListLayout);
        whenSoftInputOpenShouldInvisibleViews.add(mTotalGiftLayout);
        whenSoftInputOpenShouldInvisibleViews.add(mLiveActivityIv);
        whenSoftInputOpenShouldInvisibleViews.add(mLiveTreasureBoxActivityIv);
        if (!isVod) {
            // The contribution views exist only in live mode.
            View contributeLeft = mView.findViewById(R.id.contribute_left);
            View contributeRight = mView.findViewById(R.id.contribute_right);

            whenSoftInputOpenShouldInvisibleViews.add(contributeLeft);
            whenSoftInputOpenShouldInvisibleViews.add(contributeRight);

        }
        // This is called after all view lists are filled.
        initLiveVideoManager();

        if (!isVod) {
            // PK and linked-guest views exist only in live mode. pkGameHelper stays null in VOD.
            pkGameHelper = new LivePkHelper(getActivity(), mView, null, false);
            mLinkGuestInfo = (FrameLayout) mView.findViewById(R.id.live_link_guest_info);
            mLinkGuestName = (TextView) mView.findViewById(R.id.link_guest_name);
            mLinkGuestInfo.setOnClickListener(this);
        }

        initMountView();
        // This runs last, so every view the relayout may move is already bound.
        if (mLiveRoomInfo.sourceState == 1) {
            relayoutForLandscapeVideo(false);
        }
    }


    /**
     * 按横屏(全屏)或竖屏重新布局视频区域
     */
    private void relayoutForLandscapeVideo(boolean isLandScapeToPortrait) {
        // Nothing is relaid out until a player manager exists.
        if (mLiveVideoPlayerManager == null) {
            return;
        }
        View sufaceView = mLiveVideoPlayerManager.getSurfaceView();
        // The surface view's parent must give it MarginLayoutParams, and the watermark must sit in
        // a FrameLayout. Otherwise these casts throw ClassCastException.
        ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams) sufaceView.getLayoutParams();
        FrameLayout.LayoutParams waterLayoutParams = (FrameLayout.LayoutParams) mWatermarking.getLayoutParams();

        // When true, the surface fills its parent with no margins and the watermark sits 58dp from
        // the top. When false, the video is a fixed strip below a 140dp top margin.
        if (isLandScapeToPortrait) {
            ml.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ml.height = ViewGroup.LayoutParams.MATCH_PARENT;
            ml.setMargins(0, 0, 0, 0);
            waterLayoutParams.setMargins(0, Methods.computePixelsWithDensity(58), 0, 0);
        } else {
            // The width comes from the stored portrait screen width, not from the current view
            // width, so the strip matches the portrait screen even while the device is rotated.
            ml.width = Variables.screenWidthForPortrait;
            // The strip keeps a 16:9 shape from the portrait screen width, rounded up so no pixel
            // row is lost. For example, a width of 1080 gives 9 × 1080 / 16 = 607.5, so the height
            // is 608.
            ml.height = (int) Math.ceil(9.0f * ml.width / 16.0f);
            ml.setMargins(0, Methods.computePixelsWithDensity(140), 0, 0);
            // The video starts 140dp from the top, so the watermark at 155dp sits 15dp inside the
            // top edge of the video strip.
            waterLayoutParams.setMargins(0, Methods.computePixelsWithDensity(155), 0, 0);
            mWatermarking.setLayoutParams(waterLayoutParams);
            RelativeLayout.LayoutParams playLayoutParams = (RelativeLayout.LayoutParams) mPlayTime.getLayoutParams();
            playLayoutParams.setMargins(0, 0, 0, 0);
            mPlayTime.setLayoutParams(playLayoutParams);
            // This dark background fills the area above and below the 16:9 strip.
            mView.setBackgroundColor(0xff1d1d27);
        }
        // The surface params are applied once at the end, so both branches share this call.
        sufaceView.setLayoutParams(ml);
    }

    /**
     * 房间坐骑列表
     */
    private void initMountView() {
        mMountLogo1View = (AutoAttachRecyclingImageView) mView.findViewById(R.id.live_room_mount_logo1);
        mMountLogo2View = (AutoAttachRecyclingImageView) mView.findViewById(R.id.live_room_mount_logo2);

        sato0.setDuration(300);
        sato1.setDuration(300);

        sato0.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end of sato0, whichever logo is showing is hidden and the other one grows
                // in with sato1. sato1 has no listener here, so each start of sato0 swaps the
                // logos once.
                if (mMountLogo1View.getVisibility() == View.VISIBLE) {
                    // The finished animation is cleared from the view before it is set to GONE, so
                    // it does not keep drawing while hidden.
                    mMountLogo1View.setAnimation(null);
                    mMountLogo1View.setVisibility(View.GONE);
                    mMountLogo2View.setVisibility(View.VISIBLE);
                    mMountLogo2View.startAnimation(sato1);
                } else {
                    mMountLogo2View.setAnimation(null);
                    mMountLogo1View.setVisibility(View.VISIBLE);
                    mMountLogo2View.setVisibility(View.GONE);
                    mMountLogo1View.startAnimation(sato1);
                }
            }
        });

        mMountContainnerView = mView.findViewById(R.id.live_room_mount);
        mMountContainnerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mount list is only for logged-in users. Others get the login dialog instead.
                if (SettingManager.getInstance().isLogin()) {
                    // The dialog opens at once. Its list is filled in later, when the response
                    // arrives.
                    final LiveRoomMountListDialog liveRoomMountListDialog = LiveRoomMountListDialog.showDialog(getActivity());
                    liveRoomMountListDialog.setOnItemClickListenner(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Rows whose adapter item is null do nothing.
                            LiveRoomMountBean item = (LiveRoomMountBean) parent.getAdapter().getItem(position);
                            if (item != null) {
                                showMountDetailDialog(item, liveRoomMountListDialog);
                            }
                        }
                    });
                    INetResponse response = new INetResponse() {

                        @Override
                        public void response(INetRequest req, JsonValue response) {
                            JsonObject json = (JsonObject) response;

                            // On a request error the dialog is left as it is, without a list or an
                            // empty state.
                            if (!Methods.noError(req, json))
                                return;

                            JsonArray arrayList = json.getJsonArray("liveCarInfoList");

                            // 有数据
                            if (arrayList != null && arrayList.size() > 0) {
                                final List<LiveRoomMountBean> mountList = new ArrayList<>();


                                for (int i = 0; i < arrayList.size(); i++) {
                                    LiveRoomMountBean mountBean = new LiveRoomMountBean();
                                    // Each bean is added before its fields are set, so the list
                                    // keeps the server's order.
                                    mountList.add(mountBean);
                                    JsonObject mountJsonObject = (JsonObject) arrayList.get(i);
                                    mountBean.userId = mountJsonObject.getNum("userId");
                                    mountBean.userName = mountJsonObject.getString("userName");
                                    mountBean.headUrl = mountJsonObject.getString("headUrl");

                                    // Every entry is expected to carry a "liveCarInfo" object,
                                    // which supplies the mount fields.
                                    JsonObject carInfoJsonObj = mountJsonObject.getJsonObject("liveCarInfo");
                                    mountBean.mountId = carInfoJsonObj.getNum("id");
                                    mountBean.mountName = carInfoJsonObj.getString("name");
                                    mountBean.mountLittleGif = carInfoJsonObj.getString("littleGif");
                                    mountBean.hasCar = carInfoJsonObj.getBool("hasCar");
                                    mountBean.buttonText = carInfoJsonObj.getString("buttonText");
                                    mountBean.mountType = (int) carInfoJsonObj.getNum("type");
                                }
                                // If the dialog was closed before the response came back, the list
                                // is dropped.
                                if (liveRoomMountListDialog != null && liveRoomMountListDialog.isShowing()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            liveRoomMountListDialog.setMountList(mountList);
                                        }
                                    });
                                }

                            } else {
                                //从UI线程更新UI
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        liveRoomMountListDialog.showEmpty();
                                    }
                                });
                            }
                        }
                    };
                    ServiceProvider.getMountListByRoomId(Variables.user_id, mLiveRoomInfo.id, response, false);
                } else {
                    //登录
                    showLoginDialog();
                }

            }
        });
    }

    /**
     * Loads the full details of one mount into the given bean, then shows the details dialog. Its
     * button depends on the type: type 1 is bought or renewed after a confirmation, and any other
     * type closes both dialogs and opens the shop page.
     */
    private void showMountDetailDialog(final LiveRoomMountBean mountBean, final LiveRoomMountListDialog liveRoomMountListDialog) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, final JsonValue response) {
                JsonObject json = (JsonObject) response;

                if (!Methods.noError(req, json))
                    return;

                // These values overwrite the ones from the list response in the same bean object,
                // so the list item also holds the detail values afterwards.
                mountBean.mountName = json.getString("name");
                mountBean.mountShowUrl = json.getString("showUrl");
                mountBean.mountShowGif = json.getString("showGif");
                mountBean.mountDesc = json.getString("description");
                mountBean.buttonText = json.getString("buttonText");
                mountBean.mountActivityText = json.getString("activityText");
                mountBean.mountSpeedPercent = (int) json.getNum("speedPercent");
                mountBean.hasCar = json.getBool("hasCar");
                mountBean.mountType = (int) json.getNum("type");
                mountBean.mountTokenCount = (int) json.getNum("tokenCount");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final MountDeatilsDialog mountDeatilsDialog = MountDeatilsDialog.show(getActivity(), mountBean);

                        mountDeatilsDialog.setOnBtnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only type 1 can be bought from here. Every other type is sent to
                                // the shop web page.
                                if (mountBean.mountType != 1) {
                                    if (liveRoomMountListDialog != null) {
                                        liveRoomMountListDialog.dismiss();
                                    }
                                    mountDeatilsDialog.dismiss();
                                    LiveCarWebViewFragment.show(mActivity, "http://mount-shop.example/car/carshop", "我的碎片", null, true, 1);
                                } else {
                                    final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
                                    // The message and confirm text depend on hasCar: a user
                                    // without the mount is offered a purchase, and an owner is
                                    // offered a renewal.
                                    confirmDialog.setMsg("花费" + mountBean.mountTokenCount + "果即可" + (!mountBean.hasCar ? "获得" + mountBean.mountName + "哦~" : "为" + mountBean.mountName + "续费哦~"))
                                            .setCancelText("我再想想")
                                            .setConfirmText(!mountBean.hasCar ? "当然要买" : "马上续费")
                                            .setConfirmListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The confirm dialog closes before the purchase
                                                    // request goes out. The details dialog stays open
                                                    // until a success result arrives.
                                                    confirmDialog.dismiss();

                                                    INetResponse response = new INetResponse() {
                                                        @Override
                                                        public void response(INetRequest req, JsonValue response) {
                                                            JsonObject json = (JsonObject) response;

                                                            if (!Methods.noError(req, json))
                                                                return;
                                                            final int res = (int) json.getNum("result");

                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // Results 0 and 4 both count as success and close
                                                                    // both dialogs. Result 2 also opens the recharge
                                                                    // page. Any result code not listed here produces no
                                                                    // feedback.
                                                                    switch (res) {
                                                                        case 0://成功
                                                                        case 4://续费成功
                                                                            mountDeatilsDialog.dismiss();
                                                                            if (liveRoomMountListDialog != null) {
                                                                                liveRoomMountListDialog.dismiss();
                                                                            }
                                                                            AppUtils.showToastShort("购买成功");
                                                                            break;
                                                                        case 1://坐骑不存在

                                                                            AppUtils.showToastShort("该坐骑已下架");
                                                                            break;
                                                                        case 2://余额不足
                                                                            AppUtils.showToastShort("人人果不够，请先充值");
                                                                            Bundle bundle = new Bundle();
                                                                            // The recharge page receives 1000 as its
                                                                            // "page_from_origin" value.
                                                                            bundle.putInt("page_from_origin", 1000);
                                                                            TokenMoneyRechargeFragment.show(mActivity, bundle);
                                                                            break;
                                                                        case 5://频率过快
                                                                            AppUtils.showToastShort("点击频率过快，请重试");
                                                                            break;

                                                                    }
                                                                }
                                                            });
                                                        }
                                                    };
                                                    ServiceProvider.buyMount(Variables.user_id, mountBean.mountId, false, response);
                                                }
                                            }).show();
                                }
                            }
                        });
                    }
                });
            }

        };
        ServiceProvider.getMountDetailById(Variables.user_id, mountBean.mountId, response, false);
    }

    private void showLoginDialog() {
        // All login callbacks are empty, so after a successful login the mount list is not opened.
        // The user has to tap again.
        mLoginDialog = new LoginDialog(getActivity(), R.style.RenrenConceptDialog, 0, null, new LoginDialog.ILoginDialogLoginCallBack() {
            @Override
            public void onPreLogin(int type) {

            }

            @Override
            public void onResponse(INetRequest req, JsonValue response) {

            }

            @Override
            public void onLoginSuccess() {

            }

            @Override
            public void onLoginFailed(long l, String s, String s1) {

            }
        }, 1);
        mLoginDialog.show();
    }


    //软键盘弹出时隐藏、收起时显示相关控件

    public void showWhenSoftInputOpen(boolean isOpen) {
        int tempT = 0;
        if (isPortrait) {
            // In the chat view, normal live rooms keep their views as they are. Only VOD
            // continues.
            if (!isVisiable) {//聊天界面
                if (!isVod) {//普通直播不修改
                    return;
                }
            }
            if (isOpen) {
                tempT = View.INVISIBLE;
            } else {
                tempT = View.VISIBLE;
            }

            for (View view1 : whenSoftInputOpenShouldInvisibleViews) {
                view1.setVisibility(tempT);
            }
        }

        // This runs even in landscape and in the early-return chat case is skipped, since that
        // case returns above.
        if (mLivePkManager != null) {
            mLivePkManager.showLayout(isOpen);
        }

    }

    protected void startLoadProgress() {
        // Stopping first makes start() begin again from the first frame even when the animation is
        // already running. A null or non-animated drawable is ignored.
        if (progressDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable) progressDrawable).stop();
            ((AnimationDrawable) progressDrawable).start();
        }
    }

    protected void stopLoadProgress() {
        // A null or non-animated drawable is ignored.
        if (progressDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable) progressDrawable).stop();
        }
    }


    //-------------------------------------------------------------------------------------

    protected void adjustViewsForRegDemoMode() {

        audienceCountTV.setVisibility(View.INVISIBLE);
        audiencesListView.setVisibility(View.VISIBLE);
        likeButton.setVisibility(View.INVISIBLE);
        commentText.setVisibility(View.INVISIBLE);
        commentSelect.setVisibility(View.INVISIBLE);


        // This final INVISIBLE is the state the audience list ends up in.
        audiencesListView.setVisibility(View.INVISIBLE);
        audienceCountTV.setVisibility(View.INVISIBLE);
        mConnectLayout.setVisibility(View.INVISIBLE);
        commentDisplayLayout.setVisibility(View.INVISIBLE);
        mNameCard.setVisibility(View.INVISIBLE);
        mLiveVideoNamecardLayout.setVisibility(View.INVISIBLE);
        mShareBtn.setVisibility(View.INVISIBLE);
        mHostHeadIamge.setVisibility(View.INVISIBLE);
        mPlayTime.setVisibility(View.INVISIBLE);
        mMarkIv.setVisibility(View.INVISIBLE);
        mHostName.setVisibility(View.INVISIBLE);

        mWatchBtn.setVisibility(View.INVISIBLE);


        mProgressbar.setVisibility(View.INVISIBLE);
        // GONE, unlike the INVISIBLE used above, also frees the like view's layout space.
        mLiveVideoLike.setVisibility(View.GONE);

        if (!isVod) {
            showSoftInputBtn.setVisibility(View.INVISIBLE);
            liveChat.setVisibility(View.INVISIBLE);
            //隐藏礼物按钮
            mGiftBtn.setVisibility(View.INVISIBLE);
            mRedBubbleForGift.setVisibility(View.INVISIBLE);
            mShareBtn.setVisibility(View.INVISIBLE);

            if (mGameViewHelper != null && mGameViewHelper.mGameBtn != null) {
                mGameViewHelper.mGameBtn.setVisibility(View.INVISIBLE);
            }

            //没有mConnectionLayout 说明没有连麦功能
            if (mConnectionLayout != null && isOpenConnectionFunction && mConnectionLayout.getVisibility() == View.VISIBLE) {
                mConnectionLayout.setVisibility(View.INVISIBLE);
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    onClickMoreOperationBtn(mMoreOperationBtn);
                }
            }
        }
    }

    public void initVideoViews() {
        // The player container must be found before the title is set.
        mPlayerLayoutView = (FrameLayout) mView.findViewById(R.id.rl_live_video_player_parent_layout);
        setVideoTitle();
    }

    public void setRoomTitle(String title) {
        liveVideoTitle = title;
    }

    private void initLikeCount() {
        DataService.getLikeCount(mActivity, this, mLiveRoomInfo, likeData, null, likeButton);
    }

    /**
     * 初始化直播视频横竖屏管理类
     */
    private void initLiveVideoManager() {
        // The root view must be a FrameLayout, because it is cast for both the head and foot UI.
        HeadUI headUI = new HeadUI((FrameLayout) mView, mNameCard, mWatermarking, noticeLayout);
        ContentUI contentUI = new ContentUI(giftListView, containerView, mGiftApngSurfaceView, mRideApngSurfaceView);
        FootUI footUI = new FootUI((FrameLayout) mView);
        mLiveVideoUIManager = new LiveVideoUIManager(headUI, contentUI, footUI);

        // 横屏底部按钮点击
        mLiveVideoUIManager.setLandscapeFootOnClick(new FootUI.ILandscapeFootOnClick() {
            @Override
            public void sendGift() {
                onGiftBtnOnClick(false);
            }

            @Override
            public void switchScreen() {
                onSwitchScreen();
            }

            @Override
            public void sendComment() {
                //未绑定手机
                if (!SettingManager.getInstance().getBindPhoneState()) {
                    BindPhoneUtils.showBindPhonePopover(mActivity);
                    return;
                }
                onShowSoftInputBtnOnClick();
            }

            @Override
            public void closeLive() {
                onClickCloseBtn();
            }
        });
    }


    /**
     * init switch screen button state， when url callback
     */
    public void initSwitchScreenBtn() {
        if (mScreenSwitchBtn != null && null != mLiveVideoPlayerManager && mLiveVideoPlayerManager.getVideoSizeInfo() == LiveVideoPlayerManagerForKS.VIDEO_LANDSCAPE) {
            // The views are added to the lists only on the change from GONE, so repeated URL
            // callbacks do not add duplicates.
            if (mScreenSwitchBtn.getVisibility() == View.GONE) {
                mScreenSwitchBtn.setVisibility(View.VISIBLE);
                mScreenSwitchBtn.setTag(LiveVideoPlayerManagerForKS.VIDEO_LANDSCAPE);
                whenSoftInputOpenShouldInvisibleViews.add(mScreenSwitchBtn);
                views.add(mScreenSwitchBtn);
            }
            // The cap layout is hidden for every landscape video, even when the button was already
            // visible.
            mCapLayout.setVisibility(View.GONE);
        }
    }

    private void getInitData() {
        isRefresh = true;
        masterInfoModel.userId = Variables.user_id;
        if (SettingManager.getInstance().isLogin()) {
            // The array size must match the highest index plus one. Each request is built with the
            // batch flag set, so all twelve are sent together in one call.
            INetRequest[] m_batchRun = new INetRequest[12];
            int lvl = Variables.liveNewTaskLevel;//新手引导任务级别
            m_batchRun[0] = getUserGageState(masterInfoModel, true);
            m_batchRun[1] = getInitDataRequest(true);
            m_batchRun[2] = getCommentRecommend(true);
            m_batchRun[3] = getSomePersonalInfo(masterInfoModel, true);
            m_batchRun[4] = ServiceProvider.getClientConfig(true, "gift_batch_count_list", null, numCotentresponse);
            m_batchRun[5] = ServiceProvider.getLiveActivity(liveActivityResponse, true, mLiveRoomInfo.playerId);

            m_batchRun[6] = mDanmuManager.getDanMuTicket(true);

            //获取人人果
            m_batchRun[7] = mDanmuManager.getRenrenFruit(true);

            //获取专属群状态
            m_batchRun[8] = ServiceProvider.fansGroupCreatePrivateGroup(true, null, mLiveRoomInfo.playerId);
            //获取群信息
            m_batchRun[9] = mFansGroupManager.preloadCurrentGroupInfo(true);

            //获取主播贡献值
            m_batchRun[10] = ServiceProvider.profileGetInfo(mLiveRoomInfo.playerId, 549755813888L, playerWealthResponse, true, 1);
            m_batchRun[11] = ServiceProvider.getPlayerLoverGift(true, lovestGiftResponse, mLiveRoomInfo.playerId);
            ServiceProvider.m_batchRun(m_batchRun);
        } else {
            // Logged-out users get only the room data request, sent on its own.
            getInitDataRequest(false);
        }

    }

    /**
     * visible is a View visibility constant. The change is posted to the UI thread so that network
     * callbacks can call this method.
     */
    public void showOrHideLoadingProgress(final int visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressbar != null) {
                    mProgressbar.setVisibility(visible);
                }
            }
        });
    }

    private void showReportDialog() {
        // The numbers are stored in fields so that the confirm listener can read them later.
        if (this instanceof VODRoomFragment) {
            reportType = 12;
            reportReason = 617;
        } else {
            reportType = 11;
            reportReason = 607;
        }
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mActivity);
        builder.setMessage(R.string.live_video_sure_to_jubao)
                .setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.confirm,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id argument depends on the type being 11, so any change to the type
                        // numbers must also change this check.
                        ServiceProvider.reportForLive(reportResponse, (int) mLiveRoomInfo.id, reportType, reportReason,
                                reportType == 11?mLiveRoomInfo.activityId:mLiveRoomInfo.VODvu, (int) Variables.user_id, Variables.user_name,
                                mLiveRoomInfo.coverImgUrl, mLiveRoomInfo.title, "", (int) mLiveRoomInfo.playerId,
                                mLiveRoomInfo.playerName);
                    }
                });
        mReportDialog = builder.create();
        mReportDialog.show();
    }

    private void showPlayerInfoDialog() {
        LiveRoomAudienceModel model = new LiveRoomAudienceModel();
        model.headUrl = mLiveRoomInfo.playUrl;
        model.userId = mLiveRoomInfo.playerId;
        model.name = mLiveRoomInfo.playerName;
        showPersonalInfoDialog(model);
    }

    private void changeRelationStatus() {
        // A follow is sent when the user is not watching yet, or when mIsVJ is false. Otherwise a
        // portrait tap opens the group.
        if (mRelationStatus == RelationStatus.NO_WATCH || !mIsVJ) {
            ServiceProvider.modifyRelation(mLiveRoomInfo.playerId, mLiveRoomInfo.id, 1, new INetResponse() {
                @Override
                public void response(INetRequest request, JsonValue response) {
                    if (response instanceof JsonObject) {
                        JsonObject result = (JsonObject) response;
                        if (!LiveMethods.noError(request, result, false)) {
                            // 30018 opens the apply-to-follow dialog instead of reporting a
                            // failure, so followCallback is not called on this path.
                            if (result.getNum("error_code") == 30018) {
                                RelationUtils.showApplyWatchDialog(mActivity, mLiveRoomInfo.playerId, followCallback, true);
                            } else {
                                // 30002 also shows guide step 4, and it still falls through to the
                                // error toast and the failure callback.
                                if (result.getNum("error_code") == 30002) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showLiveNewTaskGuide(4);
                                        }
                                    });
                                }
                                Methods.showToast(result.getString("error_msg"), false);
                                followCallback.onHandleRelation(false, null, result);
                            }
                        } else {
                            String name = "";
                            if (!TextUtils.isEmpty(mLiveRoomInfo.playerName)) {
                                name = mLiveRoomInfo.playerName;
                            }
                            // "ta" is used when the player name is null or empty.
                            if (TextUtils.isEmpty(name)) {
                                name = "ta";
                            }
                            // The response arrives off the UI thread, so view changes are posted
                            // to it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mFocusGuideView != null && mFocusGuideView.getVisibility() == View.VISIBLE) {
                                        mFocusGuideView.setVisibility(View.GONE);
                                    }
                                    showLiveNewTaskGuide(4);
                                }
                            });
                            Methods.showToast("你已成功关注" + name + ",今后您将第一时间接收ta的直播通知哦。", false);
                            if (mWatchBtnAnim != null) {
                                mWatchBtnAnim.cancel();
                            }
                            showNewUserOpenPushDialog();
                            followCallback.onHandleRelation(true, RelationStatus.SINGLE_WATCH, null);
                            // The local relation cache moves from NO_WATCH to SINGLE_WATCH so that
                            // other screens stay in step.
                            RelationSynchManager.getInstance().synchStatus(mLiveRoomInfo.playerId, RelationStatus.NO_WATCH, RelationStatus.SINGLE_WATCH);
                        }
                    }
                }
            }, false, "3G_ANDROID_VISITORPAGE");
        } else {
            if (isPortrait) {
                onGroupClick();
            }
        }
    }

    private void showNewUserOpenPushDialog() {
        // Only users registered 1 to 7 days get the prompt, and a value of 0 or less skips it.
        if (REGISTER_DAYS > 7 || REGISTER_DAYS <= 0) {
            return;
        }
        // The prompt appears only when both the foreground and the background notification
        // settings are off.
        if (!SettingManager.getInstance().isNotifyReceive()&&!SettingManager.getInstance().isNotifyReceiveBackground()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialog notifyDialog = new Dialog(mActivity, R.style.feed_to_talk_dialog_style) {
                        @Override
                        protected void onCreate(Bundle savedInstanceState) {
                            super.onCreate(savedInstanceState);
                            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.common_dialog_no_title_layout, null);
                            setContentView(contentView);
                            TextView contentTv = (TextView) contentView.findViewById(R.id.common_dialog_no_title_content_tv);
                            contentTv.setText(R.string.dialog_live_new_user_open_push);
                            Button okBtn = (Button) contentView.findViewById(R.id.common_dialog_no_title_ok_btn);
                            okBtn.setText("确定打开");
                            okBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    OpLog.For("Bm").lp("Aa").submit();
                                    dismiss();
                                    // Confirming turns on both settings, so the prompt does not
                                    // appear again.
                                    SettingManager.getInstance().setIsNotifyReceive(true);
                                    SettingManager.getInstance().setNotifyReceiveBackground(true);
                                }
                            });

                        }
                    };
                    notifyDialog.show();
                }
            });
        }
    }

    private void showWatchAnimation() {
        mWatchAnim.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int width = Methods.computePixelsWithDensity(55);
                int dw = Methods.computePixelsWithDensity(2);
                // If the namecard layout has not been measured yet, this is 0, endWidth is
                // negative, and the grow loop is skipped.
                int liveroomWidth = mLiveVideoNamecardLayout.getMeasuredWidth();
                int endWidth = liveroomWidth - Methods.computePixelsWithDensity(14);
                // The worker thread passes each width in pixels to the handler as the message
                // code, and the negative codes -1, -2 and -3 mark the pause, the start of
                // shrinking and the end, so widths must stay positive. Example: at density 2 the
                // width starts at 110 px and grows 4 px every 10 ms.
                while (width < endWidth) {
                    width += dw;
                    handler.sendEmptyMessage(width);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The full width is held for 1.5 s between -1 and -2, then the width shrinks back
                // to 55 dp.
                handler.sendEmptyMessage(-1);
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(-2);
                while (width > Methods.computePixelsWithDensity(55)) {
                    width -= dw;
                    handler.sendEmptyMessage(width);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(-3);
            }
        }).start();
    }

    /**
     * This is a flip in two halves of 300 ms each. The first image squeezes to zero width around
     * its centre, then the second image grows back, so the whole flip takes 600 ms.
     */
    private void rotateAnim() {
        mWatchBtn.setVisibility(View.INVISIBLE);
        mRotateLayout.setVisibility(View.VISIBLE);
        showImage1();
        sato0.setDuration(300);
        sato1.setDuration(300);
        // A listener is set on every call and replaces the previous one, so repeated calls do not
        // stack callbacks.
        sato0.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The second half starts only while the first image is still shown, so hiding it
                // stops the flip halfway.
                if (mRotateView1.getVisibility() == View.VISIBLE) {
                    mRotateView1.setAnimation(null);
                    showImage2();
                    mRotateView2.startAnimation(sato1);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });


        sato1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // In the end state the button keeps only the fan-badge background and has no text.
                mRotateLayout.setVisibility(View.GONE);
                mWatchBtn.setVisibility(View.VISIBLE);
                mWatchBtn.setText("");
                mWatchBtn.setBackgroundResource(R.drawable.live_room_fensi_ui);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mRotateView1.startAnimation(sato0);
    }

    private void showImage1() {
        mRotateView1.setVisibility(View.VISIBLE);
        mRotateView2.setVisibility(View.GONE);
    }

    private void showImage2() {
        mRotateView1.setVisibility(View.GONE);
        mRotateView2.setVisibility(View.VISIBLE);
    }

    private void initListenersBeforeAddUser() {
        mHostHeadIamge.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);

        // The recorder manager, when present, is registered before the room's own listener.
        // mOnInputLayoutChangeListener itself is used without a null check.
        if (mLiveVideoShortVideoRecorderManager != null) {
            mOnInputLayoutChangeListener.addDoForInputShowOrHiddenListener(mLiveVideoShortVideoRecorderManager);
        }

        mOnInputLayoutChangeListener.addDoForInputShowOrHiddenListener(new OnSoftInputWithDifferListener() {
            @Override
            public void isOpen(int height) {
                if (isShowGetStarLayout) {
                    mGetStarLayout.setVisibility(View.GONE);
                }

                if (getIsNeedShowFreeTreasureBoxTip()) {
                    mGetFreeTreasureBoxLayout.setVisibility(View.GONE);
                }

                if (mConnectionHelperForViewer != null) {
                    mConnectionHelperForViewer.hideConnectionView();
                }
                setViewVisible(true);
                isSoftInputOpen = true;
                handleSoftInputOperation(height);
                giftListView.setVisibility(View.INVISIBLE);
                containerView.setVisibility(View.GONE);
                noticeContainerView.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.GONE);
                noticeContainerView1.setVisibility(View.GONE);
                noticeLayout1.setVisibility(View.GONE);
                // The input bar shows only in portrait, when input was not opened from a get-star
                // click, and while no recorder dialog is showing.
                if ((isGetStarTextClick || isClickMallFragmentGetStar) == false && isPortrait) {

                    if (mLiveVideoShortVideoRecorderManager == null || mLiveVideoShortVideoRecorderManager.isDialogShowing() == false) {
                        commentText_bg
                                .setVisibility(View.VISIBLE);
                    }
                }

                if (isVod == false) {
                    setCommentHintText();
                    commentText.setVisibility(View.VISIBLE);
                    commentText.setFocusable(true);
                    commentText.setFocusableInTouchMode(true);
                    commentText.requestFocus();
                    mOperationAndGameLayout.setVisibility(View.INVISIBLE);
                    // 65dp bottom margin keeps the comment list clear of the input bar in live
                    // mode.
                    adjustCommentDisplayLayoutMargin(0, 0, 0, Methods.computePixelsWithDensity(65));
                } else {
                    commentText.setFocusable(true);
                    commentText.setFocusableInTouchMode(true);
                    commentText.requestFocus();
                    vodSeedBarLayout.setVisibility(View.GONE);
                    commentDisplayLayout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commentDisplayLayout.
                            getLayoutParams();
                    // In VOD the comment list is pinned above the input bar while typing, since
                    // the seek bar is gone.
                    layoutParams.addRule(RelativeLayout.ABOVE, R.id.commentText_bg);
                    commentDisplayLayout.setLayoutParams(layoutParams);
                }
                // Only layouts not already GONE are hidden, and as INVISIBLE, so closeInputEvent
                // can tell which ones to restore. A GONE layout stays GONE across the input cycle.
                if (giftLovestLayout != null && giftLovestLayout.getVisibility() != View.GONE) {
                    giftLovestLayout.setVisibility(View.INVISIBLE);
                }
                if (weekStarRankLayout != null && weekStarRankLayout.getVisibility() != View.GONE) {
                    weekStarRankLayout.setVisibility(View.INVISIBLE);
                }
                showWhenSoftInputOpen(isSoftInputOpen);
                mCloseBtn.setVisibility(View.GONE);
                showSoftInputBtn.setVisibility(View.GONE);

                if (mFocusGuideView != null && mFocusGuideView.getVisibility() == View.VISIBLE) {
                    mFocusGuideView.setVisibility(View.GONE);
                }
                if (emotionLayout != null && emotionLayout.getVisibility() == View.VISIBLE) {
                    emotionLayout.setVisibility(View.GONE);
                    mEmotionView.setImageResource(R.drawable.live_room_emotion_button);
                }
            }

            @Override
            public void isClosed() {
                closeInputEvent();
            }

            @Override
            public void switchToLandscape() {
                isSoftInputOpen = false;
                // Landscape pans the window for the keyboard, while portrait resizes it instead.
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                // Game-joiner and notice states are copied into the UI manager before the switch
                // so it can lay those views out for the new orientation.
                if (mLiveVideoUIManager != null) {
                    if (mGameViewHelper != null) {
                        mLiveVideoUIManager.initIsGameJoinerState(mGameViewHelper.isGameJoiner);
                    }
                    if (noticeManager != null) {
                        mLiveVideoUIManager.initIsNoticeShowState(noticeManager.isNoticeViewShowing);
                    }
                    mLiveVideoUIManager.switch2Landscape();
                }
                relayoutForLandscapeVideo(true);
            }

            @Override
            public void switchToPortrait() {
                isSoftInputOpen = false;
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                if (mLiveVideoUIManager != null) {
                    if (mGameViewHelper != null) {
                        mLiveVideoUIManager.initIsGameJoinerState(mGameViewHelper.isGameJoiner);
                    }
                    if (noticeManager != null) {
                        mLiveVideoUIManager.initIsNoticeShowState(noticeManager.isNoticeViewShowing);
                    }
                    mLiveVideoUIManager.switch2Portrait();
                }

                // The video is relaid for portrait only when sourceState is 1; otherwise the
                // current layout is kept.
                if (mLiveRoomInfo.sourceState == 1) {
                    relayoutForLandscapeVideo(false);
                }
            }

            @Override
            public void isLandscapeInputSoftOpen() {

            }

            @Override
            public void isLandscapeInputSoftClose() {
                // Closing the keyboard in landscape also dismisses the comment dialog.
                if (commentFragment != null) {
                    commentFragment.dismiss();

                }
            }
        });

    }

    public void closeInputEvent() {
        isSoftInputOpen = false;

        // isSoftInputOpen is cleared before this return, so the flag is false even when the layout
        // restore is skipped while isEmotionHide is set.
        if (isEmotionHide) {
            return;
        }

        if (isResetComment) {
            commentDisplayLayout.setAlpha(1);
            isResetComment = false;
        }
        // One-shot flag: the mall fragment is reopened once after input closes, then the flag is
        // reset.
        if (isClickMallFragmentGetStar) {
            if (liveGiftMallFragment != null) {
                liveGiftMallFragment.showMallFragment();
            }
            isClickMallFragmentGetStar = false;
        }
        setViewVisible(false);
        handleSoftInputOperation(0);

        giftListView.setVisibility(View.VISIBLE);
        containerView.setVisibility(View.VISIBLE);
        if (noticeManager != null && noticeManager.isNoticeViewShowing) {
            noticeContainerView.setVisibility(View.VISIBLE);
            noticeLayout.setVisibility(View.VISIBLE);
        } else {
            noticeContainerView.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.GONE);
        }

        if (noticeManager != null && noticeManager.isNoticeViewShowing1) {
            noticeContainerView1.setVisibility(View.VISIBLE);
            noticeLayout1.setVisibility(View.VISIBLE);

        } else {
            noticeContainerView1.setVisibility(View.GONE);
            noticeLayout1.setVisibility(View.GONE);
        }

        if (mConnectionHelperForViewer != null) {
            mConnectionHelperForViewer.showConnectionView();
        }

        commentText_bg
                .setVisibility(View.INVISIBLE);
        if (isVod == false) {
            commentText.setVisibility(View.INVISIBLE);
            commentText.setFocusableInTouchMode(false);
            commentText.setFocusable(false);
            commentText.clearFocus();
            mOperationAndGameLayout.setVisibility(View.VISIBLE);

            // A running guess game (non-zero id, not GAME_OVER) shows its layout, so comments are
            // lifted to 178dp instead of the usual 65dp.
            if (mGameViewHelper != null && (mGameViewHelper.mGameId) != 0 && mGameViewHelper.mGameState != LiveGuessGameStateUtils.GAMESTATE.GAME_OVER) {
                mGameViewHelper.mGameLayout.setVisibility(View.VISIBLE);
                adjustCommentDisplayLayoutMargin(0, 0, 0,
                        Methods.computePixelsWithDensity(178));
            } else {
                if (mGameViewHelper != null) {
                    mGameViewHelper.mGameLayout.setVisibility(View.GONE);
                }
                adjustCommentDisplayLayoutMargin(0, 0, 0,
                        Methods.computePixelsWithDensity(65));
            }
        } else {
            commentText.setFocusableInTouchMode(false);
            commentText.setFocusable(false);
            commentText.clearFocus();
            vodSeedBarLayout.setVisibility(View.VISIBLE);
            vodSeedBarLayout.setVisibility(View.GONE);
            vodSeedBarLayout.setVisibility(View.VISIBLE);
            commentDisplayLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commentDisplayLayout.
                    getLayoutParams();
            // In VOD the comment list is anchored above the operation bar again, replacing the
            // ABOVE commentText_bg rule set in isOpen.
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.operation_bar_layout);
            layoutParams.bottomMargin = DisplayUtil.dip2px(10);
            commentDisplayLayout.setLayoutParams(layoutParams);
        }

        // Mirrors isOpen: an INVISIBLE layout is restored only while the overlay is visible, and a
        // GONE one is left alone.
        if (giftLovestLayout != null && giftLovestLayout.getVisibility() != View.GONE && isVisiable) {
            giftLovestLayout.setVisibility(View.VISIBLE);
        }
        if (weekStarRankLayout != null && weekStarRankLayout.getVisibility() != View.GONE && isVisiable) {
            weekStarRankLayout.setVisibility(View.VISIBLE);
        }
        mCloseBtn.setVisibility(View.VISIBLE);
        // Get-star is restored only when its flag is set, the overlay is visible, the gift button
        // is visible and stars can be claimed. mStarDustUtils is read here without a null check.
        if (isShowGetStarLayout && isVisiable && mGiftBtn.getVisibility() == View.VISIBLE && mStarDustUtils.canGetStar) {
            mGetStarLayout.setVisibility(View.VISIBLE);
        }

        if (getIsNeedShowFreeTreasureBoxTip() && isVisiable && mGiftBtn.getVisibility() == View.VISIBLE) {
            mGetFreeTreasureBoxLayout.setVisibility(View.VISIBLE);
        }

        // When the overlay is hidden, the input button stays as is and the share button is made
        // INVISIBLE.
        if (isVisiable) {
            showSoftInputBtn.setVisibility(View.VISIBLE);
        } else {
            mShareBtn.setVisibility(View.INVISIBLE);
        }
        if (liveVipSetCommentColor != null && liveVipSetCommentColor.showFlag) {
            liveVipSetCommentColor.dismissColorSet();
        }
        // Passes false, because isSoftInputOpen was cleared at the top of this method.
        showWhenSoftInputOpen(isSoftInputOpen);
    }

    /**
     * 最重要的贡献榜点击事件
     */
    private void onLovestGiftLayoutOnClick() {
        // Ids of 0 or below mean no gift, so the click does nothing.
        if (lovestGiftId > 0) {
            OpLog.For("Bl").lp("Cd").submit();
            DiscoverGiftStarDetailFragment.show(mActivity, lovestGiftId, lovestGiftName, 1);
        }
    }

    private void onClickMoreOperationBtn(View view) {
        if (mMoreOperationBtn != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0]; // 获取moreButton在屏幕中的坐标
            int y = location[1];
            mMoreOperationBtn.setSelected(true);
            // A 0 spec is MeasureSpec.UNSPECIFIED, so this yields the layout's natural
            // wrap-content height before it is shown.
            mMoreOperationLayout.measure(0, 0); // 计算mMoreOperationLayout的高度
            int mparaHeight = mMoreOperationLayout.getMeasuredHeight();

            ImageView image = (ImageView) mMoreOperationLayout.findViewById(R.id.pos_point);
            image.measure(0, 0);
            int imageWidth = image.getMeasuredWidth();
            LinearLayout.LayoutParams imagePara = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // 把pos_point的图片放在更多操作的中心点
            imagePara.leftMargin = x + view.getWidth() / 2 - imageWidth / 2;
            image.setLayoutParams(imagePara);

            LinearLayout moreLayout = (LinearLayout) mMoreOperationLayout.findViewById(R.id.more_layout);
            int showButtonNum = 0;
            int buttonNumber = moreLayout.getChildCount();
            // 计算可见按钮的个数
            for (int i = 0; i < buttonNumber; i++) {
                View button = moreLayout.getChildAt(i);
                if (button.getVisibility() == View.VISIBLE) {
                    showButtonNum++;
                }
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // 按钮向右边对齐显示出来
            layoutParams.leftMargin = (Variables.screenWidthForPortrait - showButtonNum
                    * DisplayUtil.dip2px(72) - DisplayUtil.dip2px(55));
            moreLayout.setLayoutParams(layoutParams);

            // Popup y is the button's screen top minus the popup's measured height minus 10dp, so
            // the popup sits just above the button. For example, y=1800, height=300 and 10dp=30px
            // give 1470.
            mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0,
                    y - mparaHeight - Methods.computePixelsWithDensity(10));
        }

    }

    private void onClickCloseBtn() {
        // Statistics are sent on exit only for a live stream whose playback never succeeded.
        if (!isPlaySuccess && !isVod) {
            dataLiveStatistics();
        }
        // Three exit paths: a joined, running guess game asks first, an active connection asks
        // first, and otherwise the room closes at once.
        if (mGameViewHelper != null && mGameViewHelper.isGameJoiner && mGameViewHelper.isGameIng) {
            // Dialogs are built once and reused on later taps.
            if (mGameViewHelper.mExitDuringGamingDialog == null) {
                mGameViewHelper.mExitDuringGamingDialog = new RenrenConceptDialog.Builder(getActivity())
                        .setMessage("猜词游戏进行中，请不要退出直播。")
                        .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                        .setNegativeButton("关闭直播", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                isBack = true;
                                Variables.showLiveFloatId = 0;
                                doLogInfo();
                                videoDestroy();
                                // The player action sent depends on whether the game is in
                                // GAME_ASK.
                                if (mGameViewHelper.mGameState == LiveGuessGameStateUtils.GAMESTATE.GAME_ASK) {
                                    mGameViewHelper.sendPlayerAction(1, false);
                                } else {
                                    mGameViewHelper.sendPlayerAction(2, false);
                                    if (mConnectionHelperForViewer != null) {
                                        mConnectionHelperForViewer.connectionStopped(true);
                                    }

                                }
                            }
                        })
                        .setPositiveButton("继续游戏", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mGameViewHelper.mExitDuringGamingDialog.dismiss();
                            }
                        })
                        .create();
            }
            mGameViewHelper.mExitDuringGamingDialog.show();


        } else if (mConnectionHelperForViewer != null && mConnectionHelperForViewer.isConnecting) {
            if (mExitDuringConnectionDialog == null) {
                mExitDuringConnectionDialog = new RenrenConceptDialog.Builder(getActivity())
                        .setMessage("连线直播进行中，请不要退出直播。")
                        .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                        .setNegativeButton("关闭直播", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                isBack = true;
                                Variables.showLiveFloatId = 0;
                                doLogInfo();
                                videoDestroy();
                                // Same teardown as the direct-exit path below, run after the user
                                // confirms leaving the connection.
                                mLiveVisitorManager.showFeedTab();
                                deleteRoomUser();
                                if (mIsForRegDemo) {
                                    OpLog.For("Bl").lp("Cb").submit();
                                }
                                hideSoftInput();
                                if (mConnectionHelperForViewer != null) {
                                    mConnectionHelperForViewer.connectionStopped(true);
                                }
                                mActivity.finish();
                            }
                        })
                        .setPositiveButton("继续连线", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mExitDuringConnectionDialog.dismiss();
                            }
                        })
                        .create();
            }
            mExitDuringConnectionDialog.show();
        } else {
            // Teardown order: mark back, clear the float id, log, destroy video, show the feed
            // tab, remove the room user, hide input, stop any connection, then finish the
            // activity.
            isBack = true;
            Variables.showLiveFloatId = 0;
            doLogInfo();
            videoDestroy();
            mLiveVisitorManager.showFeedTab();
            deleteRoomUser();
            if (mIsForRegDemo) {
                OpLog.For("Bl").lp("Cb").submit();
            }
            hideSoftInput();
            if (mConnectionHelperForViewer != null) {
                mConnectionHelperForViewer.connectionStopped(true);
            }
            mActivity.finish();
        }
    }

    private void onShareBtnOnClick() {
        if(mPopupWindow!=null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
        // Created lazily, and registerShare runs only on that first creation.
        if (share == null) {
            initShare();
            share.registerShare();
        }
        share.show();
    }
    private void initShare() {
        share = new LiveShareTools(this, mLiveRoomInfo, view) {
            @Override
            void shareNoLogin() {
                // For login type 2, the unlogin popup is shown at the bottom unless it is already
                // showing. Every other type goes to the login or register dialog.
                if (LoginUtils.getLoginType() == 2) {
                    if (disocverUnLoginUtil.isShowing()) {
                        return;
                    }
                    disocverUnLoginUtil.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                } else {
                    loginThirdToregist = true;
                    mLiveVisitorManager.showLoginOrRegisterDg();
                }
            }
        };
    }
    private void onSendBtnOnClick() {
        // Comments are sent only when isGaged is 0; any other value drops the click.
        if (masterInfoModel.isGaged == 0) {
            // Text goes to the guess game only for a game joiner who is in answer-input mode.
            // Otherwise it is sent as a normal comment.
            if (mGameViewHelper != null && mGameViewHelper.isGameJoiner) {
                if (mGameViewHelper.isInputGameAnswer) {
                    mGameViewHelper.sendGameAnswerText();
                } else {
                    sendCommentText();
                }
            } else {
                sendCommentText();
            }
        }
    }
    private void onSelectBtnOnClick() {
        // The first click creates and shows the VIP colour window. Later clicks toggle it. mView
        // must be a FrameLayout, or the cast throws ClassCastException.
        if(liveVipSetCommentColor==null) {
            liveVipSetCommentColor = new LiveVipSetCommentColor();
            liveVipSetCommentColor.showVipColorSetWindow((FrameLayout) mView, commentText_bg, this.masterInfoModel);
        }else if(!liveVipSetCommentColor.isShowing()){
            liveVipSetCommentColor.showVipColorSetWindow((FrameLayout) mView, commentText_bg, this.masterInfoModel);
        }else{
            liveVipSetCommentColor.dismissColorSet();
        }
    }
    private void onGiftBtnOnClick(boolean haveNewTask) {
        mRedBubbleForGift.setVisibility(View.GONE);
        SettingManager.getInstance().setShowRedBubbleForGift(false);
        // The red bubble is hidden and the setting saved before the mall opens, so it stays off
        // even if the open runs out of memory. Dropping the field makes the next click build a
        // fresh fragment.
        try{
            openLiveGiftMallFragment(haveNewTask);
        }catch(OutOfMemoryError e){
            liveGiftMallFragment = null ;
            e.printStackTrace();
        }
    }

    private void onWeekStarBtnOnClick() {
        // The popup is shown in its loading state before the request is sent. The response arrives
        // off the UI thread, so popup changes go through runOnUiThread.
        final WeekStarPopWindow popWindow = new WeekStarPopWindow(getActivity(), mLiveRoomInfo.playerName);
        popWindow.showWithLoading(mView);

        INetResponse o = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject json = (JsonObject) jsonValue;
                Log.d("zhiqi","getWeekStarRankDetail =>\n" +json.toJsonString());
                // Stays true if the server reports an error or the parsing throws. In both cases
                // the popup is dismissed and a toast is shown.
                boolean isError = true;
                List<GiftWeekStarRankDetailListBean> finalLiveWeekStarRankDetailData = null;

                if (Methods.noError(iNetRequest, json)){
                    try {
                        LiveWeekStarRankDetail liveWeekStarRankDetail =
                                GsonUtils.getGson(json.toJsonString(), LiveWeekStarRankDetail.class);
                        finalLiveWeekStarRankDetailData = liveWeekStarRankDetail.getGiftWeekStarRankDetailList();
                        isError = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The results are copied into final locals so the Runnable below can capture them.
                final boolean finalIsError = isError;
                final List<GiftWeekStarRankDetailListBean> liveWeekStarRankDetailData = finalLiveWeekStarRankDetailData;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(finalIsError) {
                            popWindow.dismiss();
                            AppUtils.showToastShort("周星榜单加载出错，请重试");
                        }else {
                            if (popWindow != null) {
                                popWindow.setData(liveWeekStarRankDetailData);
                            }
                        }
                    }
                });
            }
        };
        //通过主播的ID获取详情
        ServiceProvider.getWeekStarRankDetail(mLiveRoomInfo.playerId, false, o);
    }//礼物商城中三个快捷点击后对应的数字

    private void openLiveGiftMallFragment(boolean haveNewTask) {
        // A cached mall fragment is reused only while the screen orientation has not changed since
        // it was built. Otherwise the top back-stack entry is popped and a new instance replaces
        // the field.
        if(liveGiftMallFragment != null && !hasScreenOrientationChanged){
            liveGiftMallFragment.haveNewTask = haveNewTask ;
        }else{
            if(liveGiftMallFragment != null)
                mActivity.getSupportFragmentManager().popBackStack();
            // Cleared right away, so later opens reuse this instance until the orientation changes
            // again.
            hasScreenOrientationChanged = false ;
            if(isVod){
                // The third argument is 1 for VOD rooms and 2 for live rooms. The to-user mall
                // passes the same values plus a trailing 3.
                liveGiftMallFragment = LiveGiftMallFragment.newInstance(mLiveRoomInfo.id, mLiveRoomInfo.playerId, 1, configNumDataInfos,haveNewTask, mLiveRoomInfo.clientType, mLiveRoomInfo.mainUrl, mLiveRoomInfo.playerName);
            }else{
                liveGiftMallFragment = LiveGiftMallFragment.newInstance(mLiveRoomInfo.id, mLiveRoomInfo.playerId, 2, configNumDataInfos, haveNewTask, mLiveRoomInfo.clientType, mLiveRoomInfo.mainUrl, mLiveRoomInfo.playerName);
            }
            liveGiftMallFragment.setLiveGiftListener(new LiveGiftMallFragment.ILiveGiftListener() {
                @Override
                public void onLiveGiftSendSuccess(LiveGift liveGift, int gift_count) {
                    newUserSignInProcess();
                    LiveGiftShowData data = new LiveGiftShowData() ;
                    data.user_name = Variables.user_name ;
                    data.gift_url = liveGift.tinyUrl ;
                    data.act_url = liveGift.actUrl ;
                    data.gift_count = gift_count ;
                    data.giftId = liveGift.giftId;
                    data.giftPrice = liveGift.price ;
                    data.giftName = liveGift.giftName ;
                    data.showSecond = (int)liveGift.showSecond ;// 礼物显示秒数
                    data.barrageShowSecond = liveGift.barrageShowSecond ;
                    data.combo = liveGift.combo ;
                    data.fromUserId = Variables.user_id;
                    data.giftCount = liveGift.giftCount ;
                    data.giftTinyPicUrl = liveGift.giftTinyPicUrl;
                    data.consumeLevelModel.copyContent(liveGift.consumeLevelModel) ;
                    data.hasBackground = liveGift.hasBackground;
                    data.fromUserImgUrl = liveGift.fromUserImgUrl;
                    data.liveVipState = masterInfoModel.liveVipState;
                    data.planetAndSaleUrlInfo.copy(masterInfoModel.planetAndSaleUrlInfo);
                    data.giftType = liveGift.giftType;
                    data.isGuard = masterInfoModel.isGuard;

                    //新加载礼物动画逻辑中使用的字段
                    data.isShowComingAnimation = liveGift.isShowComingAnimationForGift();
                    data.showArea = liveGift.showArea;
                    data.apngUrl = liveGift.apngUrl;
                    data.apngBgUrl = liveGift.apngBgUrl;
                    data.align = liveGift.align;
                    data.percent = liveGift.percent;
                    data.apngSection = liveGift.apngSection;
                    data.giftBombUrl = liveGift.giftBombUrl;
                    data.powerBarUrl = liveGift.powerBarUrl;
                    data.comboGift = liveGift.comboGift;
                    data.comboTimeOutSecond = liveGift.comboTimeOutSecond;

                    liveGiftShowManager.send_gift_datas(data);
                }

                @Override
                public void closeMall() {
                    // Collapses the divide view and clears the star flag when the mall closes.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)divide.getLayoutParams() ;
                    layoutParams.height = 0;
                    divide.setLayoutParams(layoutParams) ;
                    isClickMallFragmentGetStar = false ;
                }
            });
        }

        // The divide view's height is 20 for VOD rooms, and also for live rooms while the game
        // button is selected. Other live rooms use 60. Any other subclass keeps the current
        // height. closeMall sets it back to 0.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) divide.getLayoutParams();
        if(this instanceof VODRoomFragment){
            layoutParams.height = Methods.computePixelsTextSize(20);
        }else if(this instanceof LiveRoomFragment){
            if(mGameViewHelper!=null && mGameViewHelper.isSelectGameBtn){
                layoutParams.height = Methods.computePixelsTextSize(20);
            }else{
                layoutParams.height = Methods.computePixelsTextSize(60);
            }
        }
        divide.setLayoutParams(layoutParams) ;

        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        // An already added mall is only shown. Otherwise it is added to live_fragmentContainer,
        // and if that commit throws IllegalStateException, a show is committed instead.
        if(liveGiftMallFragment.isAdded()){
            fragmentManager.beginTransaction().show(liveGiftMallFragment).commit() ;
        }else{
            try{//这里没有判断是否已经fragmentManager.isStateSaved()
                fragmentManager.beginTransaction().add(R.id.live_fragmentContainer,liveGiftMallFragment).commit();
            }catch (IllegalStateException e){
                e.printStackTrace();
                fragmentManager.beginTransaction().show(liveGiftMallFragment).commit() ;
            }

        }
    }

    public void openSoftInputFragment(){
        // Built once and reused; each call shows it under the tag "comment".
        if(commentFragment==null) {
            commentFragment = CommentFragment.newInstance(masterInfoModel.liveRoomId,masterInfoModel.playerId);
        }
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        commentFragment.show(fragmentManager,"comment");
    }

    public void onGiftBtnToUserOnClick(boolean haveNewTask) {
        mRedBubbleForGift.setVisibility(View.GONE);
        SettingManager.getInstance().setShowRedBubbleForGift(false);
        try{
            openLiveGiftMallToUserFragment(haveNewTask);
        }catch (OutOfMemoryError e){
            liveGiftMallToUserFragment = null ;
            e.printStackTrace();
        }


    }

    private void openLiveGiftMallToUserFragment(boolean haveNewTask) {
        if(liveGiftMallToUserFragment != null && !hasScreenOrientationChanged){
            liveGiftMallToUserFragment.haveNewTask = haveNewTask ;
        }else{
            if(liveGiftMallToUserFragment != null)
                mActivity.getSupportFragmentManager().popBackStack();
            hasScreenOrientationChanged = false ;
            if(isVod){
                liveGiftMallToUserFragment = LiveGiftMallFragment.newInstance(mLiveRoomInfo.id, mLiveRoomInfo.playerId, 1, configNumDataInfos, haveNewTask, mLiveRoomInfo.clientType, 3);
            }else{
                liveGiftMallToUserFragment = LiveGiftMallFragment.newInstance(mLiveRoomInfo.id, mLiveRoomInfo.playerId, 2, configNumDataInfos, haveNewTask, mLiveRoomInfo.clientType, 3);
            }
            liveGiftMallToUserFragment.setLiveGiftListener(new LiveGiftMallFragment.ILiveGiftListener() {
                @Override
                public void onLiveGiftSendSuccess(LiveGift liveGift, int gift_count) {
                    newUserSignInProcess();

                    LiveGiftShowData data = new LiveGiftShowData() ;
                    data.user_name = Variables.user_name ;
                    data.gift_url = liveGift.tinyUrl ;
                    data.act_url = liveGift.actUrl ;
                    data.gift_count = gift_count ;
                    data.giftId = liveGift.giftId;
                    data.giftPrice = liveGift.price ;
                    data.giftName = liveGift.giftName ;
                    data.showSecond = (int)liveGift.showSecond ;// 礼物显示秒数
                    data.barrageShowSecond = liveGift.barrageShowSecond ;
                    data.combo = liveGift.combo ;
                    data.fromUserId = Variables.user_id;
                    data.giftCount = liveGift.giftCount ;
                    data.giftTinyPicUrl = liveGift.giftTinyPicUrl;
                    data.consumeLevelModel.copyContent(liveGift.consumeLevelModel) ;
                    data.hasBackground = liveGift.hasBackground;
                    data.fromUserImgUrl = liveGift.fromUserImgUrl;
                    data.liveVipState = masterInfoModel.liveVipState;
                    data.planetAndSaleUrlInfo.copy(masterInfoModel.planetAndSaleUrlInfo);
                    data.giftType = liveGift.giftType;
                    data.isGuard = masterInfoModel.isGuard;
                    //新加载礼物动画逻辑中使用的字段
                    data.showArea = liveGift.showArea;
                    data.apngUrl = liveGift.apngUrl;
                    data.apngBgUrl = liveGift.apngBgUrl;
                    data.align = liveGift.align;
                    data.percent = liveGift.percent;
                    data.apngSection = liveGift.apngSection;
                    data.giftBombUrl = liveGift.giftBombUrl;
                    data.powerBarUrl = liveGift.powerBarUrl;
                    data.comboGift = liveGift.comboGift;
                    data.comboTimeOutSecond = liveGift.comboTimeOutSecond;
                    // Reads the field at send time, so the recipient comes from whichever to-user
                    // mall instance is current.
                    data.toUserId = liveGiftMallToUserFragment.userInfoModel.userId;
                    data.toUserName = liveGiftMallToUserFragment.userInfoModel.name;
                    data.toUserHead = liveGiftMallToUserFragment.userInfoModel.headUrl;

                    liveGiftShowManager.send_gift_datas(data);
                }

                @Override
                public void closeMall() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)divide.getLayoutParams() ;
                    layoutParams.height = 0;
                    divide.setLayoutParams(layoutParams) ;
                    isClickMallFragmentGetStar = false ;
                }
            }) ;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) divide.getLayoutParams();
        if(this instanceof VODRoomFragment){
            layoutParams.height = Methods.computePixelsTextSize(20);
        }else if(this instanceof LiveRoomFragment){
            if(mGameViewHelper!=null && mGameViewHelper.isSelectGameBtn){
                layoutParams.height = Methods.computePixelsTextSize(20);
            }else{
                layoutParams.height = Methods.computePixelsTextSize(60);
            }
        }
        divide.setLayoutParams(layoutParams) ;

        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        if(liveGiftMallToUserFragment.isAdded()){
            fragmentManager.beginTransaction().show(liveGiftMallToUserFragment).commit() ;
        }else{
            try{//这里没有判断是否已经fragmentManager.isStateSaved()
                fragmentManager.beginTransaction().add(R.id.live_fragmentContainer,liveGiftMallToUserFragment).commit();
            }catch (IllegalStateException e){
                e.printStackTrace();
                fragmentManager.beginTransaction().show(liveGiftMallToUserFragment).commit() ;
            }

        }
    }
    /**
     * On every successful gift send, in this order: cancel the pending gift-guide popup, flash the
     * watch button, then report this user to the server.
     */
    private void newUserSignInProcess(){
        removeNewUserCallBack();
        showNewUserWatchBtnAnim();
        savePlayerCanGiveGiftUser();
    }

    private void savePlayerCanGiveGiftUser() {
        // Reported only when userRelation is not 1 and the account is 1 to 7 days old.
        // isSavedCanGiveGift turns true only when the server returns result true, so a false or
        // failed reply is retried on the next send.
        if(!isSavedCanGiveGift && userRelation != 1 && REGISTER_DAYS <= 7
                && REGISTER_DAYS > 0){
            ServiceProvider.savePlayerCanGiveGiftUser(false,mLiveRoomInfo.playerId,
                    mLiveRoomInfo.id, new INetResponse() {
                        @Override
                        public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                            JsonObject object = (JsonObject)jsonValue ;
                            Log.d("Bruce", "savePlayerCanGiveGiftUser: " + object.toJsonString());
                            if(Methods.noError(iNetRequest , object,false)){
                                isSavedCanGiveGift = object.getBool("result") ;
                            }

                        }
                    });

        }
    }

    private void showNewUserWatchBtnAnim() {
        // The opposite relation check to savePlayerCanGiveGiftUser, with the same 1 to 7 day
        // window. The animation is loaded once and not restarted while hasStarted() is true.
        if(userRelation == 1 && REGISTER_DAYS <= 7
                && REGISTER_DAYS > 0){
            if(mWatchBtn != null && mWatchBtn.isEnabled()){
                if(mWatchBtnAnim == null){
                    mWatchBtnAnim = AnimationUtils.loadAnimation(mActivity, R.anim.common_flashing_anim);
                }
                if(!mWatchBtnAnim.hasStarted()){
                    mWatchBtn.startAnimation(mWatchBtnAnim) ;
                }
            }

        }
    }



    private void removeNewUserCallBack(){
        // Nulled after removal, so a later call does nothing until a new runnable is set.
        if(delayShowGiftGuidePopWindowRunnable != null && mHandler != null){
            mHandler.removeCallbacks(delayShowGiftGuidePopWindowRunnable);
            delayShowGiftGuidePopWindowRunnable = null;
        }
    }

    private void onShowSoftInputBtnOnClick() {
        // Portrait uses the inline input and clears answer mode, so the typed text goes out as a
        // comment. Landscape uses the CommentFragment dialog.
        if (isPortrait) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mGameViewHelper != null) {
                        mGameViewHelper.isInputGameAnswer = false;
                    }

                    showSoftInput();
                }
            });

        } else {
            openSoftInputFragment();
        }
    }

    private void onCommentTextOnClick() {
        showSoftInput();
    }

    private void onFastTV1OnClick() {
        // The quick phrase is trimmed before sending, and the keyboard is then hidden.
        sendCommentText(mFastTV1.getText().toString().trim());
        hideSoftInput();
    }

    private void onFastTV2OnClick() {
        sendCommentText(mFastTV2.getText().toString().trim());
        hideSoftInput();
    }
    private void onGiftTotalAmountLayoutOnClick() {
        if (commentText!=null){
            Methods.hideSoftInputMethods(commentText);
        }
        // Acts only when the ranking panel is hidden. Each open restarts paging at page 0 and
        // clears the manual-selection flag before loading.
        if (mOuterLayout.getVisibility() != View.VISIBLE) {
            isSelectByManual = false;
            isRefresh = true;
            mCurPage = 0;
            if(giftRankingType == 3 && mGuardianUtil != null){
                // 如果是守护榜单，页面在守护列表里
                mGuardianUtil.refreshData(true);
            }else{
                getGiftRankingList(false);
            }
            LiveRoomGiftRankingHelper.viewStateChangeWithAnimation(mOuterLayout, true);
        }
    }

    /**
     * The fans-group manager is created once, using playerId at the first click. The click
     * callback is set again on every call, replacing the previous one.
     */
    private void onGroupClick() {
        OpLog.For("Hc").lp("Aa").submit();

        // Hides the keyboard first, so it does not sit over the group view.
        if (commentText != null) {
            // 如果键盘未隐藏则隐藏键盘
            Methods.hideSoftInputMethods(commentText);
        }

        if (mFansGroupManager == null) {
            mFansGroupManager = new FansGroupManager(getActivity(), mView, mLiveRoomInfo.playerId);
        }
        mFansGroupManager.setClickCallback(new FansGroupManager.OnClickCallback() {
            @Override
            public void onHeadClick(LiveRoomAudienceModel model) {
                showPersonalInfoDialog(model);
            }

            @Override
            public void onSendGiftClick(boolean isGroupJoined) {
                onGiftBtnOnClick(isGroupJoined);
            }
        });

        mFansGroupManager.showCurrentGroupInfoView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v("20151018", "BaseLiveRoomFragment执行");
        int orientation = newConfig.orientation;
    }

    /**
     * Toggles between portrait and landscape. Taps within the isFastClick(2.0) window are rejected
     * with a toast and change nothing.
     */
    public void onSwitchScreen() {

        if (LiveVideoUtils.isFastClick(2.0)) {
            Methods.showToast("您操作的太频繁了，先歇一会呗~", true);
            return;
        }

        // This is set to true on any accepted switch, even when a second switch returns to the
        // first orientation.
        hasScreenOrientationChanged = true;
        if (isPortrait) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isPortrait = false;
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isPortrait = true;
        }

        if (mLiveVideoPlayerManager != null) {
            mLiveVideoPlayerManager.switchVideoScalingMode(true);
        }

        // These listeners get isPortrait only after it has been flipped, so they see the new
        // orientation.
        if (liveRoomActivityManager != null) {
            liveRoomActivityManager.showOrHide(isPortrait);
        }
        if (mView instanceof TouchEventHandleFrameLayout) {
            ((TouchEventHandleFrameLayout) mView).setIsPortrait(isPortrait);
        }

    }


    /**
     * The unlogged branch splits on login type: the inner isLogin() test is always false here, so
     * it only checks getLoginType() != 2. For any other type, only close and share work and every
     * other tap opens the login or register dialog. For type 2, close, share and the star-moon
     * rank also work, and any other tap opens the bottom popup. isGetStarTextClick is cleared on
     * every click and set again only by get_star_text.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        isGetStarTextClick = false;
        if (!SettingManager.getInstance().isLogin()) {
            if (SettingManager.getInstance().isLogin() || LoginUtils.getLoginType() != 2) {
                if (id != R.id.iv_live_close) {
                    if (id != R.id.iv_live_share) {
                        loginThirdToregist = true;
                        mLiveVisitorManager.showLoginOrRegisterDg();
                        return;
                    }
                    onShareBtnOnClick();
                    return;
                }
                onClickCloseBtn();
                return;
            } else if (id != R.id.iv_live_close) {
                if (id != R.id.iv_live_share) {
                    if (id != R.id.starmoon_amount_layout) {
                        if (disocverUnLoginUtil.isShowing()) {
                            return;
                        }
                        // The isShowing() check above keeps a second tap from showing the same popup twice.
                        this.disocverUnLoginUtil.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("currentIndex", 3);
                    TerminalIAcitvity.show(getActivity(), DiscoverRankFragment.class, bundle);
                    return;
                }
                onShareBtnOnClick();
                return;
            } else {
                onClickCloseBtn();
                return;
            }
        }
        switch (id) {

            case R.id.get_free_treasure_box_text:
                new LiveRoomTreasureBoxDialog(mActivity, "http://live.example/chest/home", mLiveRoomInfo.id, mLiveRoomInfo.playerId).show();
                mGetFreeTreasureBoxLayout.setVisibility(View.GONE);
                break;
            case R.id.get_star_text:
                if (mStarDustUtils != null) {
                    mStarDustUtils.getStar(1, "", StarDustUtils.CLICK_FROM_GIFT_ICON);
                }
                isGetStarTextClick = true;
                break;
            case R.id.iv_live_close:
                onClickCloseBtn();
                break;
            case R.id.iv_live_host_headimage:
                showPlayerInfoDialog();
                break;
            case R.id.live_activity_icon:
                // A treasure-box jump URL takes precedence over the activity URL, and both get the
                // room id added.
                if (mTreasureBoxInfo != null && !TextUtils.isEmpty(mTreasureBoxInfo.jumpUrl)) {
                    new LiveRoomTreasureBoxDialog(mActivity, withRoomId(mTreasureBoxInfo.jumpUrl), mLiveRoomInfo.id, mLiveRoomInfo.playerId).show();
                } else {
                    if (mLiveActivityInfo == null || TextUtils.isEmpty(mLiveActivityInfo.jumpUrl)) {
                        return;
                    }
                    BaseWebViewFragment.show(mActivity, "直播活动", withRoomId(mLiveActivityInfo.jumpUrl), true);
                }
                return;
            case R.id.live_activity_teasurebox_icon:
                if (mTreasureBoxOpenInfo != null && !TextUtils.isEmpty(mTreasureBoxOpenInfo.jumpUrl)) {
                    LiveRoomNewTreasureBoxDialog dialog = new LiveRoomNewTreasureBoxDialog(mActivity, mTreasureBoxOpenInfo.jumpUrl, mLiveRoomInfo.id, mLiveRoomInfo.playerId, 1);
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(true);
                    return;
                }
                return;
            case R.id.live_chat:
                this.liveDialog.show();
                return;
            case R.id.live_link_guest_info:
                OpLog.For("Bl").lp("Ra").rp("Ca").submit();
                LiveVideoActivity.show(getActivity(), mLinkItem.roomId, mLinkItem.guestId);
                break;
            case R.id.live_video_namecrad_watch_btn:
                changeRelationStatus();
                break;
            case R.id.portrait_screen_switch_btn:
                // Connection types 1 and 2 ask for confirmation first, and accepting recalls the
                // connection before rotating. Types 3 and above block rotation. Any lower type
                // rotates directly.
                if (mConnectionHelperForViewer.getCurrentType() != 1 && mConnectionHelperForViewer.getCurrentType() != 2) {
                    if (mConnectionHelperForViewer.getCurrentType() >= 3) {
                        Methods.showToast("连线中暂时不支持横屏", false);
                        return;
                    } else {
                        onSwitchScreen();
                        return;
                    }
                }
                recallDialog = new RenrenConceptDialog.Builder(this.mActivity).setMessage(R.string.live_connect_hengping_warn).setMessageGravity(1).setNegativeButton(mActivity.getString(R.string.contact_no), new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        recallDialog.dismiss();
                    }
                }).setPositiveButton(this.mActivity.getString(R.string.contact_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        mConnectionHelperForViewer.onRecallBtnClick();
                        onSwitchScreen();
                    }
                }).create();
                recallDialog.show();
                return;
            case R.id.starmoon_amount_layout:
                // The star-moon rank page opens only in portrait, and the tap does nothing in
                // landscape.
                if (isPortrait) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("currentIndex", 3);
                    TerminalIAcitvity.show(getActivity(), DiscoverRankFragment.class, bundle);
                    return;
                }
                return;
            case R.id.week_star_rank_layout:
                onWeekStarBtnOnClick();
                break;
            case R.id.cap_layout:
                // A bound phone is required before short video recording, and again before the
                // soft-input button.
                if (!SettingManager.getInstance().getBindPhoneState()) {
                    BindPhoneUtils.showBindPhonePopover(mActivity);
                    return;
                } else if (this.mLiveVideoShortVideoRecorderManager != null) {
                    this.mLiveVideoShortVideoRecorderManager.showSVRecorderControlView();
                    mPopupWindow.dismiss();
                    return;
                } else {
                    return;
                }

            case R.id.sendBtn:
                onSendBtnOnClick();
                return;
            case R.id.video_live_gift_btn:
                onGiftBtnOnClick(false);
                return;
            case R.id.video_live_showSoft_btn:
                if (!SettingManager.getInstance().getBindPhoneState()) {
                    BindPhoneUtils.showBindPhonePopover(mActivity);
                    return;
                } else {
                    onShowSoftInputBtnOnClick();
                    return;
                }
            case R.id.commentText:
                // A tap on the comment field opens input only while the emotion panel is not
                // visible.
                if (this.emotionLayout == null || this.emotionLayout.getVisibility() != View.VISIBLE) {
                    this.isEmotionHide = false;
                    onCommentTextOnClick();
                    return;
                }
                return;
            case R.id.live_vip_enter_color_btn:
                onSelectBtnOnClick();
                return;
            case R.id.gift_lovest_layout:
                onLovestGiftLayoutOnClick();
                break;
            case R.id.iv_more_operation:
                onClickMoreOperationBtn(v);
                return;
            case R.id.iv_live_share:
            case R.id.share_layout:
                onShareBtnOnClick();
                return;
            case R.id.connection_layout:
                // Closes the more-operations popup before the device and connection checks.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                if (!LiveVideoUtils.isSupportLiveConn()) {
                    Methods.showToast("该机型暂不支持连线功能", false);
                    return;
                } else if (mConnectionHelperForViewer != null) {
                    mConnectionHelperForViewer.onConnectionBtnClick();
                    return;
                } else {
                    return;
                }
            case R.id.gift_total_amount_layout:
                // The gift total opens only in portrait. In landscape the tap does nothing.
                if (isPortrait) {
                    onGiftTotalAmountLayoutOnClick();
                    return;
                }
                break;
            default:
                return;
        }
    }

    /**
     * Appends the room id as a query parameter. With id 12, "a/b" becomes "a/b?roomId=12" and
     * "a/b?x=1" becomes "a/b?x=1&roomId=12". Null or blank input is returned unchanged.
     */
    private String withRoomId(String url) {
        if (url == null || url.trim().length() == 0) {
            return url;
        }
        if (url.contains("?")) {
            return url + "&roomId=" + mLiveRoomInfo.id;
        }
        return url + "?roomId=" + mLiveRoomInfo.id;
    }

    /**
     * Views are dereferenced without null checks, so they must be bound before this runs.
     * Receivers are registered on the activity, not on the fragment.
     */
    private void initListenersAfterAddUser() {
        mWatchBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        commentSelect.setOnClickListener(this);
        mGiftBtn.setOnClickListener(this);
        showSoftInputBtn.setOnClickListener(this);
        commentText.setOnClickListener(this);
        commentText.addTextChangedListener(mCommentTextWatcher);
        mFastTV1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFastTV1OnClick();
                    }
                }
        );
        mFastTV2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFastTV2OnClick();
                    }
                }
        );
        // IME_ACTION_SEND sends a game answer only when the viewer has joined the guess game and
        // is in answer mode. Otherwise it sends a normal comment.
        commentText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEND) {
                            if (mGameViewHelper != null && mGameViewHelper.isGameJoiner) {
                                if (mGameViewHelper.isInputGameAnswer) {
                                    mGameViewHelper.sendGameAnswerText();
                                } else {
                                    sendCommentText();
                                }
                            } else {
                                sendCommentText();
                            }
                        }
                        // Returning true consumes every editor action, including ones that are not
                        // IME_ACTION_SEND.
                        return true;
                    }
                }
        );
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mActivity.registerReceiver(networkError, filter);

        IntentFilter filter1 = new IntentFilter("action_visit_login_success");
        filter1.addAction("planB_login_success_open_detail");
        registerAppReceiver(loginOrRegisterReceiver, filter1);

        registerAppReceiver(updateChargeGift,new IntentFilter(LiveMallGiftAdapter.UPDATE_FREE_GIFT_COUNT));
        // Every touch on the empty outer area is swallowed so it never reaches the views below.
        // Only the release collapses mOuterLayout.
        outerLayoutEmpty.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Methods.logInfo("outerLayoutEmpty", "outerLayoutEmpty");
                //对点击事件进行拦截
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    LiveRoomGiftRankingHelper.viewStateChangeWithAnimation(mOuterLayout, false);
                }
                return true;
            }
        });
        registerAllReceivers();
    }

    /**
     * Created only once. Later calls keep the first manager and its room info.
     */
    private void initNoticeManager() {
        if (noticeManager == null) {
            noticeManager = new LiveNoticeShowManager(getActivity(), mLiveRoomInfo,
                    noticeContainerView, noticeContainerView1, false);
        }
    }

    /**
     * This must run after commentManager exists, because it hands the comment manager to the gift
     * manager and, for VOD rooms, casts its commentHelper to VODCommentHelper.
     */
    private void initGiftManager() {
        liveGiftShowManager = new LiveGiftShowManager(viewHolder1, viewHolder2, viewHolder3,
                getActivity(), mLiveRoomInfo, containerView, live_pack_count_down, live_pack_layout, mGiftApngSurfaceView, mRideApngSurfaceView);
        liveGiftShowManager.setLiveCommentManager(commentManager);
        viewHolder1.gift_Anim_bg.setmLiveGiftShowManager(liveGiftShowManager);
        viewHolder2.gift_Anim_bg.setmLiveGiftShowManager(liveGiftShowManager);
        viewHolder3.gift_Anim_bg.setmLiveGiftShowManager(liveGiftShowManager);
        if (this instanceof VODRoomFragment) {
            ((VODCommentHelper) commentManager.commentHelper).setLiveGiftShowManager(liveGiftShowManager);
        }
        // Only talk-mode live rooms load gift records, starting from id 0. isFirstGetGift is
        // passed as true once and then cleared.
        if (Variables.isTalk() && this instanceof LiveRoomFragment) {
            liveGiftShowManager.getGiftRecordIncById(0, isFirstGetGift);
            isFirstGetGift = false;
        }
        liveGetGiftList();
        liveGiftShowManager.setMoreGiftsDuration(configNumDataInfos);
        // A gift animation or pushed gift that arrived before the manager existed is replayed
        // here.
        if (giftAnimItem != null && liveGiftShowManager != null) {
            liveGiftShowManager.showActForApng(giftAnimItem);
        }
        if (liveGiftShowData != null && liveGiftShowManager != null) {
            liveGiftShowManager.showGiftSendToUserFromPush(liveGiftShowData);
        }
    }

    /**
     * The order matters. initGiftManager needs the comment manager built first, and setGiftManager
     * must come before display and the first request start.
     */
    private void initCommentManager() {
        commentManager = new LiveCommentManager(commentDisplayLayout, this, mLiveRoomInfo.clientType);
        commentManager.setIsVod(isVod, mLiveRoomInfo.id, mLiveRoomInfo.playerId);
        commentManager.setTime(mLiveRoomInfo.startTime, mLiveRoomInfo.VODDuration);
        initGiftManager();
        commentManager.setGiftManager(liveGiftShowManager);
        commentManager.startDisplayComment();
        commentManager.startFirstRequest();
        commentManager.setMasterModel(masterInfoModel);
        commentManager.handlePullFollowMessage();
        if (!TextUtils.isEmpty(guardData)) {
            if (commentManager != null) {
                // The guard comment is added 1000 ms later through the fragment's handler, not on
                // the spot.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentManager.addGuardCommentFirst(guardData);
                    }
                }, 1000);
            }
        }
    }

    /**
     * true switches to input mode: send and emotion are shown, while share, gift and like are
     * hidden.
     */
    private void setViewVisible(boolean visible) {
        if (!isGetStarTextClick) {
            boolean clickMallFragmentGetStar = isClickMallFragmentGetStar;
        }
        sendBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        mEmotionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mShareBtn.setVisibility(visible ? View.GONE : View.VISIBLE);
        mGiftLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        mLiveVideoLike.setVisibility(visible ? View.GONE : View.VISIBLE);

        if (this instanceof VODRoomFragment) {
            // The VOD seek bar uses INVISIBLE, not GONE, so it keeps its layout space while the
            // input is shown.
            vodSeedBarLayout.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * 隐藏软件盘
     *
     * @param state
     */
    private void handleSoftInputOperation(int state) {
        // Buttons are restored only when the keyboard is closed and isVisiable is set. The PK
        // layout is always told the current keyboard state.
        if (isSoftInputOpen) {
            // 软键盘打开时不改变按钮的显示
        } else {
            if (isVisiable) {
                //影藏时就 显示按钮
                isShowSth(isVisiable);
            }
        }

        if (mLivePkManager != null) {
            mLivePkManager.showLayout(isSoftInputOpen);
        }

    }

    /**
     * Works only in portrait. The first tap stores the time and fetches the info. While isRequest
     * stays true, a later tap fetches again only if more than 2000 ms have passed since that
     * stored time, and that path does not update the time.
     */
    public void showPersonalInfoDialog(LiveRoomAudienceModel model) {
        if (isPortrait) {
            if (SettingManager.getInstance().isLogin()) {
                if (!isRequest) {
                    isRequest = true;
                    // 避免两次点击的间隔小于通讯时间
                    beginRequestTime = SystemClock.elapsedRealtime();
                    getPeronalInfo(model);
                } else {
                    if (SystemClock.elapsedRealtime() - beginRequestTime > 2000) {
                        getPeronalInfo(model);
                    }
                }
            } else {
                // Login type 2 shows the bottom popup. Returning while it is already showing stops
                // it being shown twice.
                if (LoginUtils.getLoginType() == 2) {
                    if (disocverUnLoginUtil.isShowing()) {
                        return;
                    }
                    disocverUnLoginUtil.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                } else {
                    loginThirdToregist = true;
                    mLiveVisitorManager.showLoginOrRegisterDg();
                }
            }
        }
    }

    /**
     * Toggles the comment area. Hiding also closes an open keyboard. Showing refreshes the hint
     * first so the hint and the length limit match the current mode. The subclass hook runs in
     * both cases.
     */
    private void handleCommentOperation() {
        // 隐藏
        if (!isCommentForbidden) {
            isCommentForbidden = true;
            if (commentManager != null) {
                commentManager.fobiddenDisplayComment();
            }
            commentText.setVisibility(View.INVISIBLE);

            commentText_bg.setVisibility(View.INVISIBLE);

            videoLiveAudiencesListLayout.setVisibility(View.INVISIBLE);
            commentDisplayLayout.setVisibility(View.INVISIBLE);
            if (isSoftInputOpen) {
                hideSoftInput();
            }
        } else {// 显示
            isCommentForbidden = false;
            if (commentManager != null) {
                commentManager.noFobiddenDisplayComment();
            }
            setCommentHintText();

            commentText.setVisibility(View.VISIBLE);

            commentText_bg.setVisibility(View.VISIBLE);

            videoLiveAudiencesListLayout.setVisibility(View.VISIBLE);
            commentDisplayLayout.setVisibility(View.VISIBLE);
        }
        handleCommentOperationForSon();
    }

    /**
     * Hint priority: guess-game answer, then gagged, then bullet comment, then plain comment. In
     * the first two cases commentLength keeps its previous value.
     */
    public void setCommentHintText() {
        if (mGameViewHelper != null && mGameViewHelper.isInputGameAnswer) {
            commentText.setHint("请输入答案");
        } else if (masterInfoModel.isGaged != 0) {
            commentText.setHint(R.string.live_video_comment_gaged_hint);
        } else {
            //弹幕文字提示
            if (mDanmuManager != null) {
                mDanmuManager.updateTextHint(mDanmuManager.isSendDanmu());
                if (mDanmuManager.isSendDanmu()) {
                    commentLength = 50;
                } else {
                    commentLength = 140;
                }
            } else {
                commentText.setHint(R.string.live_video_comment_hint);
                commentLength = 140;
            }

        }
    }

    public void hideSoftInput() {
        isEmotionHide = false;
        isSoftInputOpen = false;
        Methods.hideSoftInputMethods(commentText);
        showWhenSoftInputOpen(isSoftInputOpen);

    }

    /**
     * 弹出输入框
     */
    private void showSoftInput() {
        // The keyboard is requested only if it is not already open. The flags and dependent views
        // are updated either way.
        if (!isSoftInputOpen) {
            Methods.showSoftInputMethods();
        }
        isSoftInputOpen = true;
        isEmotionHide = false;
        showWhenSoftInputOpen(isSoftInputOpen);
    }


    /**
     * The box is cleared before validation. Length failures put the text back, but an empty or
     * blank-only comment, or a missing commentManager, leaves it cleared.
     */
    private void sendCommentText() {
        String comment = commentText.getText().toString();
        commentText.setText("");
        sendCommentText(comment);
    }


    /**
     * 发送评论
     *
     * @param comment
     */
    private void sendCommentText(String comment) {
        // Empty text and text for which isHaveSpaceOrEnter is true are rejected with a toast.
        // Nothing is sent.
        if (TextUtils.isEmpty(comment) || Methods.isHaveSpaceOrEnter(comment)) {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.live_publisher_empty_comment),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a commentManager nothing is echoed or sent.
        if (commentManager != null) {
            if (mDanmuManager != null && mDanmuManager.isSendDanmu()) {
                // Length is counted with PublisherEditText.getTextLength, the same measure the 140
                // limit below uses.
                if (comment != null && PublisherEditText.getTextLength(comment) > 50) {
                    Methods.showToast(mActivity.getResources().getString(R.string.mini_publisher_words_exceded), false);
                    commentText.setText(comment);
                    return;
                }
                // Guardians can always send. Everyone else needs a bullet-comment ticket or at
                // least 18.0 tokens, or the no-money dialog is shown instead.
                if (!masterInfoModel.isGuardian() && mDanmuManager.getDanmuTicket() <= 0
                        && masterInfoModel.leftTokensMoneyCount < 18.0) {
                    mDanmuManager.showNoMoneyDialog();
                    return;
                }
                // In replay, the local echo is skipped when the viewer is the host of the room. In
                // live rooms it is always added before the request.
                if (isVod) {
                    if (mLiveRoomInfo.playerId != Variables.user_id) {
                        commentManager.addDanmuCommentFirst(comment);
                    }
                } else {
                    commentManager.addDanmuCommentFirst(comment);
                }
                // The callback puts the input box into the gagged state.
                mDanmuManager.sendDanMu(comment, false, new Runnable() {

                    @Override
                    public void run() {
                        userGagedInUIEdiText();
                    }
                });

            } else {
                if (comment != null && PublisherEditText.getTextLength(comment) > 140) {
                    Methods.showToast(mActivity.getResources().getString(R.string.mini_publisher_words_exceded), false);
                    commentText.setText(comment);
                    return;
                }
                commentManager.addCommentFirst(comment);
                sendComment(comment);
            }
        }
    }

    /**
     * The response is handled on the UI thread because it shows toasts and can change the input
     * box.
     */
    public void sendComment(String comment) {
        Log.i("wxn", "send comment====" + comment);
        INetResponse response = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue jsonValue) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (jsonValue != null && jsonValue instanceof JsonObject) {
                            final JsonObject jo = (JsonObject) jsonValue;
                            if (LiveMethods.noError(req, jo, true)) {
                                // Only a result of 1 counts as success. Any other value shows the
                                // failure toast.
                                if ((int) jo.getNum("result") == 1) {
                                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.comment_success), false);
                                } else {
                                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.publisher_comment_failed), false);
                                }
                            } else {
                                // Error code 10 with a message containing "禁言" means the user is
                                // gagged, so the input box switches to the gagged state.
                                if (jo.containsKey("error_code") && jo.getNum("error_code") == 10) {
                                    if (jo.getString("error_msg").contains("禁言")) {
                                        userGagedInUIEdiText();
                                    }
                                }
                            }
                        }

                    }
                });
            }
        };

        ServiceProvider.commentAddComment(mLiveRoomInfo.playerId, mLiveRoomInfo.id, 39,
                comment, 0, response, appendStatics(), false, false);
    }

    public void showPersonalInfoDialog(LiveCommentData commentData) {
        if (isPortrait) {
            LiveRoomAudienceModel audience = new LiveRoomAudienceModel();
            audience.headUrl = commentData.headUrl;
            audience.userId = commentData.userId;
            audience.name = commentData.userName;
            showPersonalInfoDialog(audience);
        }
    }

    private void initBindListeners() {
        // The demo registration mode has no like behaviour.
        if (!mIsForRegDemo) {
            likeLogic();
        }

        audiencesListView
                .setOnItemClickListener(new com.obvadex.renren.android.friends.at.view.AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(com.obvadex.renren.android.friends.at.view.AdapterView<?> parent, View v,
                                            int position, long id) {
                        LiveRoomAudienceModel audience = audienceList.get(position);
                        showPersonalInfoDialog(audience);
                    }
                });
        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions are shifted by one, and positions 0 and 1 both map to index 0. Entries
                // with no positive user id open nothing.
                LiveCommentData commentModel = commentManager.commentDatas.get((position - 1) <= 0 ? 0 : (position - 1));
                if (commentModel.userId <= 0) {
                    return;
                }
                LiveRoomAudienceModel audience = new LiveRoomAudienceModel();
                audience.headUrl = commentModel.headUrl;
                audience.userId = commentModel.userId;
                audience.name = commentModel.userName;
                showPersonalInfoDialog(audience);

            }
        });

        mRegDemoPlayerEndMaskRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity()!=null){
                    getActivity().finish();
                }
            }
        });

    }

    /**
     * 初始化点赞逻辑
     */
    public void likeLogic() {
        if (likeData == null) {
            likeData = new LikeDataImpl();
        }
        //初始化点赞数据
        if (likeData.getOwnerId() == 0) {
            likeData.setTotalCount((int) mLiveRoomInfo.likeCount);
            likeData.setOwnerId(mLiveRoomInfo.playerId);
        }

        if (likeData.getGid() == null) {
            // Example: room id 123 gives the gid "livevideo_123".
            likeData.setGid("livevideo_" + mLiveRoomInfo.id);
        }

        // The wrapper must replace likeData before it is registered and given to the touch
        // listener, so both drive the UI updates.
        likeData = new LikeCountUpdater(likeData, mActivity);

        LikeManager.getInstance().registerLikeData(likeData);
        likeOnTouchListener = new LikeOnTouchListener(likeData);
        likeOnTouchListener.setSource("live_video");

        if (likeDisplayLayout != null) {
            likeOnTouchListener.setContainer(likeDisplayLayout);
            //以关闭按钮的位置作为点赞动画的起点
            mCloseBtn.post(new Runnable() {
                @Override
                public void run() {
                    int[] postion = Methods.getPostion(mCloseBtn);
                    likeOnTouchListener.setLikeBeginRawPosition(postion[0],
                            postion[1] + Methods.computePixelsWithDensity(10));
                }
            });
        }

        // The touch listener is attached only if logged in at this point. A logged-out tap goes to
        // the click handler, which opens the login or register dialog.
        if (SettingManager.getInstance().isLogin()) {
            likeButton.setOnTouchListener(likeOnTouchListener);
        }
        likeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!SettingManager.getInstance().isLogin()) {
                    //未登录时弹出登录或注册框
                    loginThirdToregist = true;
                    mLiveVisitorManager.showLoginOrRegisterDg();
                }
            }
        });
    }

    /**
     * 点赞数据的界面更新类，登录用户点赞后模拟点击点赞按钮
     */
    protected class LikeCountUpdater extends AbsLikeUiUpdater {

        public LikeCountUpdater(LikeData likeData, Activity context) {
            super(likeData, null, context);
        }

        @Override
        public void setLiked(boolean isLiked) {
            super.setLiked(isLiked);
            if (SettingManager.getInstance().isLogin()) {
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        likeButton.performClick();
                    }
                });
            }
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (likeButton != null) {
                        LikeCountUpdater.this.getTotalCount();
                    }
                }
            });

        }

    }

    public void deleteRoomUser() {
        // Only for a logged-in user with a room whose id is not -1.
        if (SettingManager.getInstance().isLogin() && mLiveRoomInfo != null && mLiveRoomInfo.id != -1) {
            RoomUserService.deleteRoomUser(Variables.user_id, mLiveRoomInfo.id,
                    0, false, deleteNetResponse);
        }
    }

    @Override
    public void onResume() {
        // Guardian data is refreshed before super.onResume.
        if (mGuardianUtil != null) {
            mGuardianUtil.refreshData(false);
        }

        super.onResume();

        Log.v("BaseLiveRoomFragment", "onResume");
        //周期测试专用
        Log.v("周期测试", "fragment=onResume");

        //重新刷新礼物包裹信息
        if (liveGiftShowManager != null && SettingManager.getInstance().isLogin())
            liveGiftShowManager.resetPackInfo(false);
        // Video is resumed here only when isPauseVideo is set. videoResume below runs as well
        // unless this is the demo end page.
        if (isPauseVideo) {
            if (mLiveVideoPlayerManager != null) {
                mLiveVideoPlayerManager.resumeVideo();
            }
        }

        // The third-party login receiver is registered only while its registration count is zero.
        if (0 == thirdReceiverRegisterTime) {
            registerThirdLoginReceiver();
        }
        //更新守护信息状态
        GuardInfoHelper.updateGuardInfo(masterInfoModel, mLiveRoomInfo);
        //重新开始计时
        if (mStarDustUtils != null)
            mStarDustUtils.reStartCountTime();


        if (getFreeTreasureBoxHelp != null && SettingManager.getInstance().isLogin()) {
            getFreeTreasureBoxHelp.launchEnterRoomTimer();
        }

        loginThirdToregist = true;

        // The demo end page does not restart video, heartbeat, the guess game or comment loading.
        if (!mIsEndPageInRegDemoMode) {
            videoResume();

            if (mLiveHeart != null && isLiveHeartInited) {
                mLiveHeart.start();
            }
            if (!isVod && mGameViewHelper != null && mGameViewHelper.isGameJoiner) {
                if (mGameViewHelper.mGameRunnable != null) {
                    mGameViewHelper.mGameRunnable.start();
                }
            }
            if (commentManager != null)
                commentManager.needDisplayMoreComment();
        }

        // 获取竞猜状态
        if (!isVod && mGameViewHelper != null) {
            mGameViewHelper.getGameState(false);
        }
        // Live rooms hide the floating screen while the room is in the foreground.
        if (!isVod){
            LiveFloatingScreen.INSTANCE.hideFloatingScreen();
            if (SettingManager.getInstance().isLogin()){
                getPlayerNoticeInfo();
            }


        }
    }

    private void getPlayerNoticeInfo() {
        // The notice is shown at most once per fragment. The flag is set only after the content is
        // added, so every resume fetches again until then.
        if (isShowNotify){
            return;
        }
        ServiceProvider.getPlayerNoticeInfo(new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue jsonValue) {
                JsonObject jsonObject = (JsonObject) jsonValue;
                if (!LiveMethods.noError(request, jsonObject, false)) {
                    return;
                }
                String content = jsonObject.getString("content");
                if (TextUtils.isEmpty(content)){
                    return;
                }
                try {
                    // The notice is added to the barrage 3 seconds after the response.
                    Thread.sleep(3000);
                    liveGiftShowManager.addBarrageContentData(content);
                    isShowNotify = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }, mLiveRoomInfo.playerId, mLiveRoomInfo.id, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("BaseLiveRoomFragment", "onPause");

        // Pausing stops video, comment loading, the timer, the heartbeat and, in live rooms, the
        // guess game.
        videoPause();

        if (commentManager != null)
            commentManager.noDisplayMoreComment();
        stopCountTime();
        if (mLiveHeart != null) {
            mLiveHeart.stop();
        }
        if (!isVod) {
            if (mGameViewHelper != null) {
                if (mGameViewHelper.mGameRunnable != null) {
                    mGameViewHelper.mGameRunnable.stop();
                }
                // Game data is cleared on pause. The game state is fetched again in onResume.
                mGameViewHelper.clearGameData();
            }


            // Leaving without the back path records this room as the floating live room.
            if (!isBack) {
                Variables.showLiveFloatId = (int) mLiveRoomInfo.id;
            }
        }

        // The demo timer is ended only when the activity is finishing. A plain pause keeps it.
        if (getActivity() != null && getActivity().isFinishing()) {
            if (mDemoModeTimer != null) {
                mDemoModeTimer.end();
            }
        }

        Log.v("BaseLiveRoomFragment", "onPause结束");
    }

    /**
     * 统计数据
     */
    public void dataLiveStatistics() {
        // Reports a type 0, action 1 record with the start time and duration. Its extra info says
        // playback never finished starting before the user left.
        long duration = CaculateTimeUtil.getEndTime();
        DataInfoForDataStatistics model = new DataInfoForDataStatistics();
        model.type = 0;
        model.room_id = mLiveRoomInfo.id;
        model.begin_time = CaculateTimeUtil.beginTime;
        model.duration = duration;
        model.action = 1;
        if (mLiveVideoPlayerManager != null) {
            model.video_url = mLiveVideoPlayerManager.getPlayUrl();
        }
        model.extra_info = "起播未完成，用户离开";
        model.seedStat();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Only logged-in users are added back as room or replay users on stop.
        if (SettingManager.getInstance().isLogin()) {
            addRoomUserOrReplay(Variables.user_id, mLiveRoomInfo.id);
        }
    }

    @Override
    public void onDestroy() {
        Log.v("BaseLiveRoomFragment", "onDestroy");
        // Unregistering from EventBus first means no event posted during teardown reaches this
        // fragment while its managers are being destroyed.
        EventBus.getDefault().unregister(this);
        // isDestroy is set before any manager is torn down, so code that checks it sees the
        // fragment as dead for the rest of this method.
        isDestroy = true;
        if (share != null) {
            share.unRegisterShare();
        }
        if (liveGiftShowManager != null) {
            liveGiftShowManager.destroy();
            liveGiftShowManager.stopTimer();
        }

        if (christmasActivityManager != null) {
            christmasActivityManager.destroy();
        }
        LogHelper.BUG10490FIX.doLast();
        if (noticeManager != null) {
            noticeManager.stopTimer();
        }
        mActivity.destroyPool();

        if (mLiveHeart != null) {
            mLiveHeart.stop();
            mLiveHeart = null;
        }
        stopCountTime();
        if (!isVod && mGameViewHelper != null) {

            if (mGameViewHelper.mGameRunnable != null)
                mGameViewHelper.mGameRunnable.stop();
            mGameViewHelper.clearGameData();

        }
        LiveInfoHelper.Instance.resume();
        commentManager.destroy();
        // Playback is stopped before videoDestroy drops the player reference, because after that
        // the player can no longer be reached from here.
        stopVideo();
        videoDestroy();
        if (blackActivityManager != null) {
            blackActivityManager.destroy();
        }
        if (commentManager != null) {
            commentManager.stopDisplayComment();
            commentManager = null;
        }
        resumeNumber = 0;
        mLiveRoomDialogHelper.dismissNetWorkDialog();
        // 注销网络广播
        if (networkError != null)
            mActivity.unregisterReceiver(networkError);
        if (loginOrRegisterReceiver != null)
            mActivity.unregisterReceiver(loginOrRegisterReceiver);
        if (updateChargeGift != null)
            mActivity.unregisterReceiver(updateChargeGift);
        if (mActivity != null) {
            if (clickNewTaskWatch != null)
                mActivity.unregisterReceiver(clickNewTaskWatch);
        }
        // These receivers are set to null after unregistering, so a second pass through onDestroy
        // skips them instead of unregistering them twice.
        if (mActivity != null) {
            if (mGetStarReceiver != null) {
                mActivity.unregisterReceiver(mGetStarReceiver);
                mGetStarReceiver = null;
            }
        }
        if (mActivity != null) {
            if (flashChatReceiver != null) {
                mActivity.unregisterReceiver(flashChatReceiver);
                flashChatReceiver = null;
            }
        }
        if (mActivity != null) {
            if (phoneReceiver != null) {
                mActivity.unregisterReceiver(phoneReceiver);
                phoneReceiver = null;
            }
        }

        if (mActivity != null) {
            if (updateSingleChatCountReceiver != null) {
                mActivity.unregisterReceiver(updateSingleChatCountReceiver);
                updateSingleChatCountReceiver = null;
            }
        }
        // The room-info receiver is unregistered only for live (non-VOD) rooms while a user is
        // logged in. unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this condition has to match the one used when it was registered.
        if(!isVod){
            if (SettingManager.getInstance().isLogin()){
                if (mLiveRoomInfoReceiver != null) {
                    mActivity.unregisterReceiver(mLiveRoomInfoReceiver);
                }
            }
        }
        // Per-room flags and counters are reset so the next room shown starts from a clean state.
        isFirstGetLikeCount = true;
        if (loginThirdReceiver != null){
            mActivity.unregisterReceiver(loginThirdReceiver);
        }
        if (loginSuccessReceiver != null){
            mActivity.unregisterReceiver(loginSuccessReceiver);
        }

        if (cancleThirdReceiverReceiver != null){
            mActivity.unregisterReceiver(cancleThirdReceiverReceiver);
        }
        if (openMallReceiver != null){
            mActivity.unregisterReceiver(openMallReceiver);
        }
        if(hideFreeTreasureBoxTipReceiver!=null){
            mActivity.unregisterReceiver(hideFreeTreasureBoxTipReceiver);
        }
        RelationSynchManager.getInstance().removeListener("key_gift_ranking_in_live_room");
        if(!isVod) {
            LiveFloatingScreen.INSTANCE.hideFloatingScreen();
        }
        System.gc();
        removeNewUserCallBack();
        super.onDestroy();
        if (mScreenCapUtil != null){
            mScreenCapUtil.release();
        }
    }

    /**
     * Only drops the player reference and does not stop playback. Callers that need playback
     * stopped must call stopVideo themselves.
     */
    public void videoDestroy() {
        mLiveVideoPlayerManager = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Overlays are closed one per back press, in a fixed priority: gift ranking, fans group,
        // wish list, group guide popup, then the emotion panel. Each returns true so the room
        // stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mOuterLayout != null && mOuterLayout.getVisibility() == View.VISIBLE) {
                LiveRoomGiftRankingHelper.viewStateChangeWithAnimation(mOuterLayout, false);
                return true;
            }
            //圈子弹窗
            if (mFansGroupManager != null && mFansGroupManager.isShowing()) {
                mFansGroupManager.hideGroupRootView();
                return true;
            }
            if (mWishListManager != null && mWishListManager.isShow()) {
                mWishListManager.dismissLayout();
                return true;
            }
            if(mGroupGuidePopupWindow!=null&&mGroupGuidePopupWindow.isShowing()){
                mGroupGuidePopupWindow.dismiss();
                return true;
            }
            //如果表情是显示的隐藏表情
            if (emotionLayout != null && emotionLayout.getVisibility() == View.VISIBLE) {
                isEmotionHide = false;
                closeInputEvent();
                emotionLayout.setVisibility(View.GONE);
                return true;
            }

            // 判断是否处于猜词游戏中
            if (mGameViewHelper != null && mGameViewHelper.isGameJoiner && mGameViewHelper.isGameIng) {
                // The dialog is built once and reused on later back presses.
                if (mGameViewHelper.mExitDuringGamingDialog == null) {
                    mGameViewHelper.mExitDuringGamingDialog = new RenrenConceptDialog.Builder(getActivity()).setMessage("猜词游戏进行中，请不要退出直播。").setNegativeButton("关闭直播", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isBack = true;
                            Variables.showLiveFloatId = 0;
                            doLogInfo();
                            videoDestroy();
                            // The player action sent depends on the game phase. Action 1 is sent
                            // during GAME_ASK; any other phase sends action 2 and also stops the
                            // viewer connection.
                            if (mGameViewHelper.mGameState == LiveGuessGameStateUtils.GAMESTATE.GAME_ASK) {
                                // 我是玩家,发送告别之前的消息
                                mGameViewHelper.sendPlayerAction(1, false);
                            } else {
                                // 我是玩家,发送告别之后的消息
                                mGameViewHelper.sendPlayerAction(2, false);
                                if (mConnectionHelperForViewer != null) {
                                    mConnectionHelperForViewer.connectionStopped(true);
                                }
                            }
                        }
                    }).setPositiveButton("继续游戏", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mGameViewHelper.mExitDuringGamingDialog.dismiss();
                        }
                    }).create();
                }
                mGameViewHelper.mExitDuringGamingDialog.show();
            } else if (mConnectionHelperForViewer != null && mConnectionHelperForViewer.isConnecting) { // 连线中退出提示
                if (mExitDuringConnectionDialog == null) {
                    mExitDuringConnectionDialog = new RenrenConceptDialog.Builder(getActivity()).setMessage("连线直播进行中，请不要退出直播。").setMessageGravity(Gravity.CENTER_HORIZONTAL).setNegativeButton("关闭直播", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isBack = true;
                            Variables.showLiveFloatId = 0;
                            doLogInfo();
                            videoDestroy();
                            mLiveVisitorManager.showFeedTab();
                            deleteRoomUser();
                            if (mConnectionHelperForViewer != null) {
                                mConnectionHelperForViewer.connectionStopped(true);
                            }
                            mActivity.finish();

                        }
                    }).setPositiveButton("继续连线", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mExitDuringConnectionDialog.dismiss();
                        }
                    }).create();
                }
                mExitDuringConnectionDialog.show();

            } else {
                // Plain exit: mark the exit as a back press, clear the global floating-live id,
                // log, drop the player, remove this viewer from the room, stop any connection,
                // then finish the activity.
                isBack = true;
                Variables.showLiveFloatId = 0;
                doLogInfo();
                videoDestroy();
                mLiveVisitorManager.showFeedTab();
                deleteRoomUser();
                if (mConnectionHelperForViewer != null) {
                    mConnectionHelperForViewer.connectionStopped(true);
                }
                mActivity.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 开始退出
     */
    public void startLeaveRoom() {
        // The final like total is copied into the room info before the over dialog is shown,
        // because that dialog receives mLiveRoomInfo.
        mLiveRoomInfo.likeCount = likeData.getTotalCount();
        showOrHideLoadingProgress(View.GONE);
        liveRoomStop = true;
        doSthWhenLiveHome();
        stopSthWhenLiveRoomEnd();
        if (mLiveHeart != null) {
            mLiveHeart.stop();
        }
        // The game runnable is stopped before its data is cleared, so it does not run against
        // cleared state.
        if (!isVod && mGameViewHelper != null) {
            if (mGameViewHelper != null) {
                if (mGameViewHelper.mGameRunnable != null)
                    mGameViewHelper.mGameRunnable.stop();
                mGameViewHelper.clearGameData();
            }
        }
        if (mProgressbar != null) {
            mProgressbar.setVisibility(View.GONE);
        }
        // An open share dialog is closed, because sharing is not possible once the room has ended.
        dialogDismiss(getResources().getString(R.string.live_video_cannot_share_when_ended));
        // 1: 直播结束, 2: 点播结束
        int type = 1;
        if (this instanceof LiveRoomFragment) {
            type = 1;
        } else if (this instanceof VODRoomFragment) {
            type = 2;
        }
        mLiveRoomDialogHelper.showOverDialog(mActivity, mLiveRoomInfo, false, new LiveVideoOverDialog.LiveVideoOverResponse() {
            @Override
            public void close() {
                mLiveVisitorManager.showFeedTab();
                deleteRoomUser();
                mLiveRoomDialogHelper.dismissOverDialog();
                mActivity.finish();
            }

            @Override
            public void startLive() {
                mLiveRoomDialogHelper.dismissOverDialog();
                mActivity.finish();
                Intent mIntent = new Intent(mActivity, LivePreRoomActivity.class);
                mActivity.startActivity(mIntent);
            }
        }, type);
    }

    /**
     * The toast appears only if a share dialog was actually open and has just been closed.
     */
    private void dialogDismiss(String toast) {
        if (mLiveRoomDialogHelper.isShareDialogShowing()) {
            mLiveRoomDialogHelper.dismissShareDialog();
            Methods.showToast(toast, false);
        }
    }

    /**
     * isGaged is 0 for "not gagged" and nonzero for "gagged". The gag UI is applied only when the
     * viewer is not already gagged and the comment box is empty; text being typed leaves the box
     * untouched.
     */
    private void userGaged(final int gagDuration) {
        if (masterInfoModel.isGaged == 0) {
            text = commentText.getText().toString();
            if (TextUtils.isEmpty(text)) {
                userGagedInUI(gagDuration);
            }
        }
    }

    /**
     * gagDuration is only formatted into the toast text and is not checked here.
     */
    private void userGagedInUI(final int gagDuration) {
        userGagedInUIEdiText();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Methods.showToast(getResources().getString(R.string.live_video_be_gaged, gagDuration), false);
            }
        });
    }

    private void userGagedInUIEdiText() {
        // The flag is set on the calling thread before the UI update runs. A repeated gag event
        // arriving before the runnable executes is therefore already ignored by userGaged.
        masterInfoModel.isGaged = 1;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                commentText.setHint(R.string.live_video_comment_gaged_hint);
                commentText.setCursorVisible(false);
                Methods.hideSoftInputMethods(commentText);
                // Focus is removed in both touch and non-touch modes and the keyboard is hidden,
                // so the gagged viewer cannot reopen input.
                commentText.setFocusableInTouchMode(false);
                commentText.setFocusable(false);
                commentText.clearFocus();
            }
        });
    }

    private void userNoGaged() {
        // Any nonzero isGaged value counts as gagged and triggers the ungag UI.
        if (masterInfoModel.isGaged != 0) {
            userNoGagedInUI();
        }
    }

    private void userNoGagedInUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the gag path, the flag is cleared only once the UI runnable runs.
                masterInfoModel.isGaged = 0;
                commentText.setHint(R.string.live_video_comment_hint);
                commentText.setCursorVisible(true);
                commentText.setFocusableInTouchMode(true);
                commentText.setFocusable(true);
            }
        });
    }

    /**
     * 统计参数
     */
    private JsonObject appendStatics() {
        JsonObject statics = new JsonObject();
        statics.put("source", "comment-live");
        return statics;
    }

    /**
     * 检查是否为注册Demo播放
     */
    protected void checkIsRegDemoMode() {
        // Missing arguments default to normal playback rather than the registration demo.
        mIsForRegDemo = args.getBoolean("arg_is_for_reg_demo", false);
    }

    /**
     * 在注册引导Demo模式下，显示结束页
     */
    protected void showEndPageInRegDemoMode() {
        // The flag is set before the end mask is shown, so code reading it treats playback as
        // finished from this point.
        mIsEndPageInRegDemoMode = true;
        mProgressbar.setVisibility(View.GONE);
        mRegDemoPlayerEndMaskRl.setVisibility(View.VISIBLE);
    }

    private void getGiftRankingList(boolean isCache) {
        // Requests a page of 10 entries for the current page index, cached or fresh depending on
        // isCache.
        LiveRoomService.getGiftSendUidRank((int) mLiveRoomInfo.playerId, mCurPage, 10, giftRankingType, giftRankingResponse, isCache);
    }

    private void initGiftRankingResponse() {
        giftRankingResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                if (jsonValue instanceof JsonObject) {
                    final JsonObject json = (JsonObject) jsonValue;
                    isLoaded = true;
                    if (LiveMethods.noError(iNetRequest, json, false)) {
                        if (!isSelectByManual) {
                            if (isRefresh) {
                                if ((json.getJsonArray("recordList") == null || json.getJsonArray("recordList").size() == 0)) {
                                    // 列表为空时切换排行榜类型重新请求
                                    if (giftRankingType == 2) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                giftRankingType = 1;
                                                if (lastSelectedRankingType != giftRankingType) {
                                                    lastSelectedRankingType = giftRankingType;
                                                    rankingPersonInfoList.clear();
                                                    mAdapter.setDataList(rankingPersonInfoList);
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                                isRefresh = true;
                                                mCurPage = 0;
                                                getGiftRankingList(false);
                                            }
                                        });
                                        return;
                                    }
                                }

                            }

                        }
                        int hasMore = (int) json.getNum("has_more");
                        if (json.containsKey("month")) {
                            month = (int) json.getNum("month");
                        }
                        LiveRoomGiftRankingHelper.parseGiftRankingData(json.getJsonArray("recordList"), rankingPersonInfoList, isRefresh);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCurPage++;
                                if (isInitProgressBar()) {
                                    if (isProgressBarShow()) {
                                        dismissProgressBar();
                                    }
                                }

                                if (isRefresh) {
                                    mListView.refreshComplete();
                                }

                                mAdapter.setDataList(rankingPersonInfoList.size() > 50 ? rankingPersonInfoList.subList(0, 50) : rankingPersonInfoList);
                                if (hasMore == 1) {
                                    // 最多显示50条
                                    if (rankingPersonInfoList.size() >= 50) {
                                        mListView.setHideFooter();
                                    } else {
                                        mListView.enableAutoFetchMore(true, 1);
                                    }
                                } else {
                                    mListView.setHideFooter();
                                }
                                mListView.notifyLoadMoreComplete();

                                showErrorView(false, isRefresh);

                                refreshGiftRankingTitleBar(giftRankingType, month);
                            }
                        });

                    } else {
                        final int errorCode = (int) json.getNum("error_code");
                        if (json.containsKey("month")) {
                            month = (int) json.getNum("month");
                        }
                        if (!isSelectByManual) {
                            if (isRefresh) {
                                if (errorCode == 1306) {
                                    if (giftRankingType == 2) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                giftRankingType = 1;
                                                if (lastSelectedRankingType != giftRankingType) {
                                                    lastSelectedRankingType = giftRankingType;
                                                    rankingPersonInfoList.clear();
                                                    mAdapter.setDataList(rankingPersonInfoList);
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                                isRefresh = true;
                                                mCurPage = 0;
                                                getGiftRankingList(false);
                                            }
                                        });
                                        return;
                                    }
                                }
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isInitProgressBar()) {
                                    if (isProgressBarShow()) {
                                        dismissProgressBar();
                                    }
                                }

                                if (isRefresh) {
                                    mListView.refreshComplete();
                                }
                                mListView.notifyLoadMoreComplete();
                                showErrorView(!Methods.checkNet(getActivity(), false), isRefresh);

                                refreshGiftRankingTitleBar(giftRankingType, month);
                            }
                        });


                    }
                }
            }
        };

    }

    private void initNumContentResponse() {
        numCotentresponse = new INetResponseWrapperForLive() {
            @Override
            public void onSuccess(INetRequest request, JsonObject json) {
                if (json != null && json.containsKey("content")) {
                    String numContent = json.getString("content");
                    handleNumCount(numContent);
                }
            }
        };


        sendStarDustToGreenHandResponse = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {

                Variables.liveNewTaskLevel = 2;
                mStarDustToGreen = true;
                if (isPlaySuccess) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLiveNewTaskGuide(2);
                        }
                    });
                }
            }

        };

        lovestGiftResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {

                if (response instanceof JsonObject) {

                    JsonObject json = (JsonObject) response;
                    if (LiveMethods.noError(request, json, false)) {
                        lovestGiftUrl = json.getString("giftPicUrl");
                        lovestGiftName = json.getString("giftName");
                        lovestGiftId = json.getNum("giftId");

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                giftLovestLayout.setVisibility(View.VISIBLE);
                                LoadOptions loadOptions = new LoadOptions();
                                loadOptions.setSize(DisplayUtil.dip2px(25), DisplayUtil.dip2px(25));
                                giftLovestImage.loadImage(lovestGiftUrl, loadOptions, null);
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                giftLovestLayout.setVisibility(View.GONE);
                            }
                        });

                    }
                }
            }
        };

    }

    private void showLiveNewTaskGuide(int guide) {
        int level = Variables.liveNewTaskLevel;
    }

    private void handleNumCount(String numContent) {
        if (!TextUtils.isEmpty(numContent)) {
            String appraisers[] = numContent.split(",");
            for (String appraiserStr : appraisers) {
                if (!TextUtils.isEmpty(appraiserStr)) {
                    ConfigNumDataInfo appraiser = new ConfigNumDataInfo();
                    String appraiserInfo[] = appraiserStr.split(":");
                    try {
                        appraiser.numCount = Integer.parseInt(appraiserInfo[0]);
                        appraiser.duration = Integer.parseInt(appraiserInfo[1]);
                        configNumDataInfos.add(appraiser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void showErrorView(boolean showError, boolean isRefresh) {
        if (rankingPersonInfoList.size() == 0) {
            if (showError) {
                if (giftRankingType != 3) {
                    mListErrorView.setImageResource(R.drawable.common_ic_wuwangluo);
                    mListErrorView.setVisibility(View.VISIBLE);
                }
                mListView.setHideFooter();
                if (isRefresh) {
                    Methods.checkNet(getActivity(), false);
                }
            } else {
                if (giftRankingType != 3) {
                    mListErrorView.setImageResource(R.drawable.gift_ranking_ic_wushuju);
                    mListErrorView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mListErrorView.setVisibility(View.GONE);
            if (isRefresh) {
                if(!Methods.checkNet(getActivity(),false)){
                    mListView.refreshError(getActivity().getResources().getString(R.string.network_exception));
                }
            }
        }
    }

    private void registerAllReceivers() {
        registerThirdLoginReceiver();
        registercancleThirdReceiverReceiver();
        registerOpenMallBroadcastReceiver();
        registerHideFreeTreasureBoxTipReceiver();
    }

    // 注册第三方登陆
    private void registerThirdLoginReceiver() {
        if (thirdReceiverRegisterTime != 0) {
            return;
        }
        thirdReceiverRegisterTime++;
        loginThirdReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                if (arg1.getAction() == null) {
                    return;
                }
                thirdReciverMethod(arg1);
            }
        };

        IntentFilter intent = new IntentFilter();
        intent.addAction("com.meltavex.mobile.android.wxapi.SHAREUGC_LOGIN_SUCCESS_ACTION");
        registerAppReceiver(loginThirdReceiver, intent);

        loginSuccessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Methods.logInfo("liveDebug", " - loginSuccessReceiver  com.obvadex.renren.android.action.ACTION_LOG_IN");
                        loginSuccessAction();
                    }
                });
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(getResources().getString(R.string.action_log_in));
        registerAppReceiver(loginSuccessReceiver, filter);

    }

    private void loginSuccessAction() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLiveVisitorManager.setThirdLoginState();
                mLiveVisitorManager.dimissLoginDg();
            }
        });
    }

    private void thirdReciverMethod(Intent data) {
        Methods.logInfo("BaseLiveRoomFragment", ">>onLoginSuccess()");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.obvadex.renren.android.login.LoginUtils loginUtils = new com.obvadex.renren.android.login.LoginUtils(mActivity, new com.obvadex.renren.android.login.LoginUtils.ILoginWithPhoneCallback() {
                    @Override
                    public void showProgressBar() {

                    }

                    @Override
                    public void dismissProgressBar() {

                    }

                    @Override
                    public void onPreLogin(int state) {

                    }

                    @Override
                    public void onLoginFailed(long error_code, String error_reason, String error_description) {

                    }

                    @Override
                    public void onLoginSuccess() {
                        Methods.logInfo("liveDebug", " - thirdReciverMethod  SHAREUGC_LOGIN_SUCCESS_ACTION");
                        loginSuccessAction();
                    }

                    @Override
                    public void onResponse(INetRequest request, JsonValue response) {

                    }
                }, true, null,loginThirdToregist);

                loginUtils.new SetRenrenAccountManagerrTask(true, null,mActivity).execute();
            }
        });

        SettingManager.getInstance().setLoginState(true);
        Methods.updateData(mActivity);
        // 处理群邀请
        SharedPreferences prefs = mActivity.getSharedPreferences("group_invite", Context.MODE_PRIVATE);
        if (prefs.contains("uri")) {
            Uri uri = Uri.parse(prefs.getString("uri", null));
            if (uri != null) {
                android.util.Log.d("groupInvite", uri.toString());
                String scheme = uri.getScheme();
                String host = uri.getHost();
                if ("renreninvited".equals(scheme) && "joingroup".equals(host)) {
                    long operatorId, groupId, linkId;
                    int type;
                    String phone = null;
                    try {
                        linkId = Long.parseLong(uri.getQueryParameter("linkId"));
                        groupId = Long.parseLong(uri.getQueryParameter("groupId"));
                        operatorId = Long.parseLong(uri.getQueryParameter("operatorId"));
                        type = Integer.parseInt(uri.getQueryParameter("type"));
                        phone = uri.getQueryParameter("phone");
                        ServiceProvider.sendMessageByShortLink(new INetResponse() {
                            @Override
                            public void response(INetRequest request, JsonValue response) {
                                LiveMethods.noError(request, (JsonObject) response);
                            }
                        }, groupId, operatorId, type, linkId, phone);
                    } catch (NumberFormatException e) {
                        android.util.Log.d("groupInvite", "invalid invite link", e);
                    }
                }
            }
        }
        prefs.edit().clear().commit();
    }


    private void registercancleThirdReceiverReceiver() {
        cancleThirdReceiverReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                if (arg1.getAction() == null) {
                    return;
                }
                loginThirdToregist = false;

            }
        };

        IntentFilter intent = new IntentFilter();
        intent.addAction(WelcomeActivity.CANCLE_WELCOME_THIRD_RECEIVER_ACTION);
        registerAppReceiver(cancleThirdReceiverReceiver, intent);

    }

    private void registerOpenMallBroadcastReceiver() {
        openMallReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                if (arg1.getAction() != null) {
                    onGiftBtnOnClick(false);
                }
            }
        };

        IntentFilter intent = new IntentFilter();
        intent.addAction(GiftPackManager.OPEN_MALL_ACTION);
        registerAppReceiver(openMallReceiver, intent);
    }

    private void unRegisterThirdLoginReceiver() {
        thirdReceiverRegisterTime = 0;
        if (loginThirdReceiver != null) {
            getActivity().unregisterReceiver(loginThirdReceiver);
        }
    }

    private void initGameViewHelper() {
        if (mGameViewHelper != null) {
            return;
        }
        if (gameViewHelperListener == null) {
            gameViewHelperListener = new LiveGuessGameViewHelperForViewer.GameViewHelperListener() {
                @Override
                public void softInputHide() {
                    hideSoftInput();
                    if (mDanmuManager != null) {
                        mDanmuManager.showDanmuSwitch();
                    }
                }

                @Override
                public void adjustViewMargin(int dp1, int dp2, int dp3, int dp4) {
                    adjustCommentDisplayLayoutMargin(dp1, dp2, dp3, dp4);
                }

                @Override
                public void deleteRoomUserData() {
                    deleteRoomUser();
                    if (mConnectionHelperForViewer != null) {
                        mConnectionHelperForViewer.connectionStopped(true);
                    }
                }

                @Override
                public void softInputShow() {
                    if (mDanmuManager != null) {
                        mDanmuManager.dismissDanmuSwitch();
                    }
                    showSoftInput();
                }
            };
        }
        mGameViewHelper = new LiveGuessGameViewHelperForViewer(getActivity(), this, mLiveRoomInfo.id, gameViewHelperListener);
    }//距离送礼按钮距离

    /**
     * Runs only once: a second call returns at once. The PK helper wraps the viewer helper, so the
     * viewer helper must be built first. The helpers take the room and player ids as they are at
     * this call.
     */
    private void initConnectionHelper() {
        if (mConnectionHelperForViewer != null) {
            return;
        }
        if (videoViewOperatedListener == null) {
            videoViewOperatedListener = new LiveConnectionHelperForViewer.VideoViewOperatedListener() {
                @Override
                public void onPauseVideoView() {
                    // Pauses only a playing video, and sets isStopWhenPhone so the resume callback
                    // restarts only playback this listener paused.
                    if (mLiveVideoPlayerManager != null && mLiveVideoPlayerManager.isPlaying()) {
                        isStopWhenPhone = true;
                        mLiveVideoPlayerManager.pauseVideo();
                    }
                }

                @Override
                public void onResumeVideoView() {
                    // Calls reload rather than a plain resume, and only when this listener did the
                    // pausing. The flag is cleared so a second resume does nothing.
                    if (mLiveVideoPlayerManager != null && !mLiveVideoPlayerManager.isPlaying() && isStopWhenPhone) {
                        mLiveVideoPlayerManager.reload();
                        isStopWhenPhone = false;
                    }
                }

                @Override
                public void onImageClick(LiveRoomAudienceModel model) {
                    showPersonalInfoDialog(model);
                }

                @Override
                public void onConnectViewClick() {
                    // Switches rooms only when both PK opponent ids are known (non-zero) and the
                    // opponent's room is not this room. This keeps a tap from reopening the
                    // current room.
                    if (mConnectHelperForPK != null && mConnectHelperForPK.otherPKPlayerIdForViewer != 0L && mConnectHelperForPK.otherPKPlayerRoomIdForViewer != 0L &&
                            mConnectHelperForPK.otherPKPlayerRoomIdForViewer != mLiveRoomInfo.id) {
                        LiveVideoActivity.show(mActivity, mConnectHelperForPK.otherPKPlayerRoomIdForViewer, mConnectHelperForPK.otherPKPlayerIdForViewer);
                    }
                }
            };
        }
        mConnectionHelperForViewer = new LiveConnectionHelperForViewer(getActivity(), this, mLiveRoomInfo.playerId, mLiveRoomInfo.id, Variables.user_id, videoViewOperatedListener);
        mConnectHelperForPK = new LiveConnectionHelperForPK(this, mConnectionHelperForViewer);
    }

    public LiveVideoPlayerManagerProxy getPlayerManagerProxy() {
        if (mLiveVideoPlayerManager != null) {
            return mLiveVideoPlayerManager;
        }
        return null;
    }

    /**
     * Hides the comment list while its margins change, then shows it again after 300 ms, but only
     * if the fragment is still visible. The like layout sits 20 density-scaled pixels above the
     * comment list's bottom margin h. If h is smaller than that, its margin goes negative.
     */
    private void adjustCommentDisplayLayoutMargin(int x, int y, int z, int h) {
        commentDisplayLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commentDisplayLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(x, y, z, h);
        RelativeLayout.LayoutParams likeParams = (RelativeLayout.LayoutParams) likeDisplayLayout.getLayoutParams();
        likeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        likeParams.setMargins(0, 0, 0, h - Methods.computePixelsWithDensity(20));

        // Keeps the last bottom margin so later layout code can reuse it.
        commentDisplayLayoutMarginBottom = h;
        commentDisplayLayout.setLayoutParams(layoutParams);
        commentDisplayLayout.requestLayout();
        commentDisplayLayout.invalidate();

        likeDisplayLayout.setLayoutParams(likeParams);
        likeDisplayLayout.requestLayout();
        likeDisplayLayout.invalidate();
        commentDisplayLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisiable) {
                    commentDisplayLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 300L);
    }

    /**
     * Every callback posts its work to the application handler, so view changes run on that
     * handler's thread whatever thread the timer calls from.
     */
    public StarDustUtils.TimeDownListener getTimeDown() {
        return new StarDustUtils.TimeDownListener() {
            @Override
            public void end() {
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        isShowGetStarLayout = true;
                        changeGetStarLayoutLocation();
                    }
                });
            }

            @Override
            public void hide() {
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        isShowGetStarLayout = false;
                        if (mGetStarLayout != null) {
                            mGetStarLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void showDialog(final int clickType) {
                RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (clickType == StarDustUtils.CLICK_FROM_GIFT_FRAGMENT) {
                            if (liveGiftMallFragment != null) {
                                liveGiftMallFragment.hideMallFragment();
                            }
                            isClickMallFragmentGetStar = true;
                        }
                        // For taps from the gift panel or the gift icon, comments are made
                        // transparent rather than hidden. isResetComment records that the alpha
                        // must be restored later.
                        if (clickType == StarDustUtils.CLICK_FROM_GIFT_FRAGMENT
                                || clickType == StarDustUtils.CLICK_FROM_GIFT_ICON) {
                            commentDisplayLayout.setAlpha(0);
                            isResetComment = true;
                        }
                    }
                }, 30);
            }
        };
    }

    /**
     * Moves the "free star dust" tip above the gift button. It gives up when emotions are hidden,
     * the tip is not wanted, a view is missing, the gift button is not visible, or the fragment is
     * not visible.
     */
    public void changeGetStarLayoutLocation() {
        if (isEmotionHide) {
            return;
        }
        if (!isShowGetStarLayout) {
            return;
        }
        if (mGetStarLayout == null) {
            return;
        }
        if (mGiftBtn == null) {
            return;
        }
        if (mGiftBtn.getVisibility() != View.VISIBLE) {
            return;
        }
        if (!isVisiable) {
            return;
        }


        final FrameLayout.LayoutParams ps = (FrameLayout.LayoutParams) mGetStarLayout.getLayoutParams();
        // The 50 ms delay lets the gift button finish layout before its screen position is read.
        // Soft input, button visibility and canGetStar are checked again inside because they can
        // change during the delay.
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // location is one scratch array shared with the treasure-box runnable. Both run on
                // the same handler, so they never overlap.
                mGiftBtn.getLocationOnScreen(location);
                // Sets the gap from the bottom of mView to just above the gift button. For
                // example, height 1800, button top 1700, offset 21 and status bar 72 give 1800 -
                // 1700 + 21 + 72 = 193.
                ps.bottomMargin = mView.getMeasuredHeight() - location[1] + offsetFromGiftBtn + Variables.statusBarHeight;
                ps.leftMargin = location[0] - Methods.computePixelsWithDensity(27);
                mGetStarLayout.setLayoutParams(ps);
                mGetStarText.setText("免费领" + SettingManager.getInstance().getStarCount() + "星尘");
                if (!isSoftInputOpen && mGiftBtn.getVisibility() == View.VISIBLE && mStarDustUtils.canGetStar) {
                    mGetStarLayout.setVisibility(View.VISIBLE);
                } else {
                    mGetStarLayout.setVisibility(View.GONE);
                }
            }
        }, 50);

    }

    //关闭页面关闭定时器
    public void stopCountTime() {
        if (mStarDustUtils != null) {
            mStarDustUtils.stopCountTime();
        }
        if (getFreeTreasureBoxHelp != null) {
            getFreeTreasureBoxHelp.stopTimer();
        }
    }

    /**
     * The duration is whole seconds since userStayDuration was stamped; integer division
     * truncates, so 90 500 ms logs as 90. isLogin is logged as 1 or 0. Replay and live rooms log
     * under different rp codes.
     */
    private void doLogInfo() {
        String ex = "{" + "duration" + ":" + (System.currentTimeMillis() - userStayDuration) / 1000 + "," + "liveRoomId" + ":" + mLiveRoomInfo.id + "," + "isLogin" + ":" + (SettingManager.getInstance().isLogin() ? 1 : 0) + "}";
        if (isVod) {
            OpLog.For("Bu").lp("Da").rp("Ab").ex(ex).submit();
        } else {
            OpLog.For("Bu").lp("Da").rp("Aa").ex(ex).submit();
        }
    }

    /**
     * view picks the selected tab: 0, 1, 2, or any other value. Gold marks the selected title, and
     * one of the three bottom lines marks it. A month of 0 gives the title with no month number.
     * All three titles are made visible whichever branch runs.
     */
    private void refreshGiftRankingTitleBar(int view, int month) {
        if (view == 0) {
            if (month != 0) {
                mMonthTitle.setText(month + "月贡献榜");
            } else {
                mMonthTitle.setText("月贡献榜");
            }
            mMonthTitle.setTextColor(getResources().getColor(R.color.voip_twenty_percent_alpha_white));
            mTotalTitle.setText("总贡献榜");
            mTotalTitle.setTextColor(getResources().getColor(R.color.gold));

            mGuardianTitle.setText(getResources().getString(R.string.guard_band_title));
            mGuardianTitle.setTextColor(getResources().getColor(R.color.voip_twenty_percent_alpha_white));

            mLeftTitleBottomLine.setVisibility(View.INVISIBLE);
            mRightTitleBottomLine.setVisibility(View.VISIBLE);
            mMiddleTitleBottomLine.setVisibility(View.INVISIBLE);
        } else if (view == 1) {
            if (month != 0) {
                mMonthTitle.setText(month + "月贡献榜");
            } else {
                mMonthTitle.setText("月贡献榜");
            }
            mMonthTitle.setTextColor(getResources().getColor(R.color.gold));
            mTotalTitle.setText("日贡献榜");
            mTotalTitle.setTextColor(getResources().getColor(R.color.voip_twenty_percent_alpha_white));
            mGuardianTitle.setText("骑士周榜");
            mGuardianTitle.setTextColor(getResources().getColor(R.color.voip_twenty_percent_alpha_white));
            mLeftTitleBottomLine.setVisibility(View.INVISIBLE);
            mRightTitleBottomLine.setVisibility(View.VISIBLE);
            mMiddleTitleBottomLine.setVisibility(View.INVISIBLE);
        } else if (view == 2) {
            if (month != 0) {
                mMonthTitle.setText(month + "月贡献榜");
            } else {
                mMonthTitle.setText("月贡献榜");
            }
            mMonthTitle.setTextColor(getResources().getColor(R.color.voip_twenty_percent_alpha_white));
            mTotalTitle.setText("日贡献榜");
            mTotalTitle.setTextColor(getResources().getColor(R.color.gold));
            mGuardianTitle.setText("骑士周榜");
            mGuardianTitle.setTextColor(getResources().getColor(R.color.voip_twenty_percent_alpha_white));
            mLeftTitleBottomLine.setVisibility(View.VISIBLE);
            mRightTitleBottomLine.setVisibility(View.INVISIBLE);
            mMiddleTitleBottomLine.setVisibility(View.INVISIBLE);
        } else {
            if (month != 0) {
                mMonthTitle.setText(month + "月贡献榜");
            } else {
                mMonthTitle.setText("月贡献榜");
            }
            mMonthTitle.setTextColor(getResources().getColor(R.color.voip_twenty_percent_alpha_white));
            mTotalTitle.setText("日贡献榜");
            mTotalTitle.setTextColor(getResources().getColor(R.color.voip_twenty_percent_alpha_white));
            mGuardianTitle.setText("骑士周榜");
            mGuardianTitle.setTextColor(getResources().getColor(R.color.gold));
            mLeftTitleBottomLine.setVisibility(View.INVISIBLE);
            mRightTitleBottomLine.setVisibility(View.INVISIBLE);
            mMiddleTitleBottomLine.setVisibility(View.VISIBLE);
        }
        mMonthTitle.setVisibility(View.VISIBLE);
        mTotalTitle.setVisibility(View.VISIBLE);
        mGuardianTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the treasure-box helper once. Its show and hide callbacks are posted to the
     * application handler before touching views.
     */
    private void initFreeTreasureBoxHelp() {
        if (getFreeTreasureBoxHelp == null) {
            getFreeTreasureBoxHelp = new LiveRoomGetFreeTreasureBoxHelp(mActivity, new LiveRoomGetFreeTreasureBoxHelp.TimeDownListener() {
                @Override
                public void showFreeTreasureBoxTip() {
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            changeGetFreeTreasureBoxLayoutLocation(true);
                        }
                    });
                }

                @Override
                public void hideFreeTreasureBoxTip() {
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mGetFreeTreasureBoxLayout != null) {
                                mGetFreeTreasureBoxLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }
    }

    private boolean getIsNeedShowFreeTreasureBoxTip() {
        return getFreeTreasureBoxHelp != null && getFreeTreasureBoxHelp.isNeedShowFreeTreasureBoxTip;
    }

    /**
     * When the call comes from the helper's show callback, the need-show flag is skipped, because
     * that callback is itself the signal to show.
     */
    public void changeGetFreeTreasureBoxLayoutLocation(boolean isFromShowTipViewRunnable) {
        if (!isFromShowTipViewRunnable && !getIsNeedShowFreeTreasureBoxTip()) {
            return;
        }
        if (mGetFreeTreasureBoxLayout == null) {
            return;
        }
        if (mGiftBtn == null) {
            return;
        }
        if (mGiftBtn.getVisibility() != View.VISIBLE) {
            return;
        }
        if (!isVisiable) {
            return;
        }

        final FrameLayout.LayoutParams ps = (FrameLayout.LayoutParams) mGetFreeTreasureBoxLayout.getLayoutParams();
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mGiftBtn.getLocationOnScreen(location);
                ps.bottomMargin = mView.getMeasuredHeight() - location[1] + offsetFromGiftBtn + Variables.statusBarHeight;
                ps.leftMargin = location[0] - Methods.computePixelsWithDensity(27);
                mGetFreeTreasureBoxLayout.setLayoutParams(ps);
                // The treasure-box tip uses the same spot as the star tip, so showing it hides the
                // star tip.
                if (!isSoftInputOpen && mGiftBtn.getVisibility() == View.VISIBLE) {
                    mGetStarLayout.setVisibility(View.GONE);
                    mGetFreeTreasureBoxLayout.setVisibility(View.VISIBLE);
                } else {
                    mGetFreeTreasureBoxLayout.setVisibility(View.GONE);
                }
            }
        }, 50);
    }

    /**
     * Clears the helper's need-show flag before hiding, so later relayout calls do not bring the
     * tip back. Each call creates and registers a new receiver and overwrites the field.
     */
    private void registerHideFreeTreasureBoxTipReceiver() {
        hideFreeTreasureBoxTipReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (LiveRoomGetFreeTreasureBoxHelp.HIDE_FREE_TREASURE_BOX_TIP_VIEW.equals(intent.getAction())) {
                    if (getFreeTreasureBoxHelp != null) {
                        getFreeTreasureBoxHelp.isNeedShowFreeTreasureBoxTip = false;
                    }
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mGetFreeTreasureBoxLayout != null) {
                                mGetFreeTreasureBoxLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LiveRoomGetFreeTreasureBoxHelp.HIDE_FREE_TREASURE_BOX_TIP_VIEW);
        registerAppReceiver(hideFreeTreasureBoxTipReceiver, intentFilter);
    }

    //免费宝箱提示是否正在显示
    public boolean getFreeTreasureBoxLayoutIsVisible() {
        return (mGetFreeTreasureBoxLayout != null && mGetFreeTreasureBoxLayout.getVisibility() == View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful guard purchase, the room join or replay is run again.
        if (requestCode == BuyGuardWebViewFragment.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            addRoomUserOrReplay();
        }
        // 3423 is the request code passed in requestScreenCap. Both must stay equal, or the
        // capture result is dropped.
        if (requestCode == 3423 && resultCode == Activity.RESULT_OK) {
            mScreenCapUtil.setResultData(data);
            captureScreen();
        }
    }

    private void updateUnreadChatCount() {
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                // Counts above 99 show as "99+". Zero or negative hides the badge.
                if (Session.sUnReadNotificationSingleCount > 0) {
                    mUnreadChat.setVisibility(View.VISIBLE);
                    if (Session.sUnReadNotificationSingleCount > 99) {
                        mUnreadChat.setText("99+");
                    } else {
                        mUnreadChat.setText(String.valueOf(Session.sUnReadNotificationSingleCount));
                    }
                } else {
                    mUnreadChat.setVisibility(View.GONE);
                }
            }
        });
    }

    //录屏
    private void requestScreenCap() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // Screen capture needs API 21 (MediaProjection). The popup is dismissed even on older
        // devices, where the method then does nothing more.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // If permission is already granted, capture starts at once. Otherwise the grant comes back
        // through onActivityResult with code 3423, which then starts the capture.
        if (mScreenCapUtil.isAuthorized())
            captureScreen();
        else mScreenCapUtil.requestCapturePermission(mActivity, 3423);

    }

    public LivePkUserInfoManager getPkManager() {
        return mLivePkManager;
    }//引导出现后多久消失

    /**
     * All three outcomes call afterCapScreen, so the recorder manager gets its post-processing
     * whether or not the capture succeeded; only success shows the toast.
     */
    private void captureScreen() {
        if (mScreenCapUtil == null) {
            return;
        }

        mScreenCapUtil.setScreenCapCallback(new ScreenCapUtil.ScreenCapCallback() {
            @Override
            public void onSuccess() {
                TopToast.make(mActivity, "已生成你的最美瞬间，并保存在相册了哦~").show();
                //后期处理
                if (mLiveVideoShortVideoRecorderManager != null) {
                    mLiveVideoShortVideoRecorderManager.afterCapScreen();
                }
            }

            @Override
            public void onFailed() {
                //后期处理
                if (mLiveVideoShortVideoRecorderManager != null) {
                    mLiveVideoShortVideoRecorderManager.afterCapScreen();
                }
            }

            @Override
            public void onTooFrequent() {
                //后期处理
                if (mLiveVideoShortVideoRecorderManager != null) {
                    mLiveVideoShortVideoRecorderManager.afterCapScreen();
                }
            }
        });

        String saveFile = LiveVideoUtils.getScreenCapSavePath();
        mScreenCapUtil.captureScreen(saveFile);
    }

    // 查看天榜状态
    private void getPlayerRank() {
        ServiceProvider.getLiveRoomPlayerDayRank(new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                if (null != response && response instanceof JsonObject) {
                    JsonObject json = (JsonObject) response;
                    if (LiveMethods.noError(req, json)) {
                        json.getNum("playerId");
                        int rank = (int) json.getNum("rank");
                        json.getNum("deviationHotValue");
                        message = json.getString("message");
                        // A rank of 0 shows no tip; message is kept in a field because it is only
                        // shown when the entry animation ends.
                        if (rank != 0) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showPlayerRank();
                                    dismissPlayerRankTips();
                                }
                            });
                        }
                    }
                }
            }
        }, false, 1, mLiveRoomInfo.playerId);
    }

    private void showPlayerRank() {
        // Both animations are loaded before the delayed post, so day_rank_anim_exit is already set
        // when dismissPlayerRankTips fires 16 s later.
        day_rank_anim_in = AnimationUtils.loadAnimation(mActivity, R.anim.live_room_day_rank_anim_in);
        day_rank_anim_exit = AnimationUtils.loadAnimation(mActivity, R.anim.live_room_day_rank_anim_exit);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Copies the gift-total layout's params so the rank tip sits in the same spot,
                // with its text 35dp narrower than that layout.
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTotalGiftLayout.getLayoutParams();
                mDayRankLayout.setLayoutParams(layoutParams);

                int maxWidth = mTotalGiftLayout.getWidth() - Methods.computePixelsWithDensity(35);
                mDayRankMessage.setMaxWidth(maxWidth);

                mDayRankLayout.setVisibility(View.VISIBLE);
                mDayRankLayout.startAnimation(day_rank_anim_in);
                day_rank_anim_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mDayRankMessage.setText(message);
                        // Selecting the TextView lets a marquee ellipsize, if the layout sets one,
                        // start scrolling.
                        mDayRankMessage.setSelected(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }, display_show_time);
    }

    // 天榜提示显示一段时间后消失
    private void dismissPlayerRankTips() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDayRankLayout.startAnimation(day_rank_anim_exit);
                mDayRankLayout.setVisibility(View.GONE);
            }
        }, display_cancle_time);
    }

    /**
     * 连麦信息
     */
    private void getLinkPlayerInfo() {
        // Error code 10202 returns quietly before LiveMethods.noError runs, so that code never
        // reaches the generic error handling.
        ServiceProvider.getLineRecordNew((int) mLiveRoomInfo.playerId, mLiveRoomInfo.id, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject json = (JsonObject) response;
                if (json.containsKey("error_code")) {
                    int error_code = (int) json.getNum("error_code");
                    if (error_code == 10202) {
                        return;
                    }
                }

                if (LiveMethods.noError(req, json)) {
                    mLinkItem = new LiveConnectItem();
                    // The guest is whichever side is not this room's player: if uidOne is the
                    // player, the "Two" fields are used, otherwise the "One" fields.
                    if ((int) json.getNum("uidOne") == mLiveRoomInfo.playerId) {
                        mLinkItem.roomId = json.getNum("roomIdTwo");
                        mLinkItem.guestId = json.getNum("uidTwo");
                        mLinkItem.name = json.getString("NameTwo");
                    } else {
                        mLinkItem.roomId = json.getNum("roomIdOne");
                        mLinkItem.guestId = json.getNum("uidOne");
                        mLinkItem.name = json.getString("NameOne");
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLinkGuestInfo.getLayoutParams();
                            // Places the guest label just right of the vertical midline and 15%
                            // down the area below the status bar. Example: 1080x1920 screen, 60 px
                            // status bar, density 3 gives left 540+30=570 and top
                            // 30+1860*0.15=309.
                            layoutParams.leftMargin = Variables.screenWidthForPortrait / 2 + Methods.computePixelsWithDensity(10);
                            layoutParams.topMargin = (int) (Methods.computePixelsWithDensity(10) + (Variables.screenHeightForPortrait - Variables.statusBarHeight) * 0.15f);
                            mLinkGuestInfo.setLayoutParams(layoutParams);

                            mLinkGuestName.setText(mLinkItem.name);
                            mLinkGuestInfo.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }, false);
    }

    private void showFocusGuide() {
        // The host viewing their own room never gets the follow guide, and no timer is posted.
        if (mLiveRoomInfo.playerId == Variables.user_id) {
            if (mFocusGuideView != null) {
                mFocusGuideView.setVisibility(View.GONE);
            }
            return;
        }

        mWatchBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mFocusGuideView == null) {
                    return;
                }

                //未关注时显示引导提示
                if (mRelationStatus == RelationStatus.NO_WATCH
                        && mNameCard.getVisibility() == View.VISIBLE) {
                    int[] location = new int[2];
                    mWatchBtn.getLocationInWindow(location);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFocusGuideView.getLayoutParams();
                    // Lines the guide up 21dp left of the watch button's x position in the window.
                    layoutParams.leftMargin = location[0] - DisplayUtil.dip2px(21);
                    mFocusGuideView.setLayoutParams(layoutParams);
                    mFocusGuideView.setVisibility(View.VISIBLE);
                    mFocusGuideView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mFocusGuideView != null) {
                                mFocusGuideView.setVisibility(View.GONE);
                            }
                        }
                    }, guide_show_time);
                }
            }
        }, guide_appear_time);
    }

    /**
     * A ViewStub can be inflated only once, so the null check on emotionLayout keeps this setup to
     * a single run; later calls reuse the inflated layout and component.
     */
    private void inflateEmotionLayout() {
        if (emotionLayout == null) {
            ViewStub emotionViewStub = (ViewStub) mView.findViewById(R.id.emotion_publisher_viewstub);
            emotionLayout = (RelativeLayout) emotionViewStub.inflate();

            emotionComponent = new EmotionComponent(mActivity, commentText, false);
            emotionComponent.init(mView);
            emotionComponent.showGifView(false);
            emotionComponent.startInvidatEmotion();
            emotionComponent.setCheckBigEmotion(false);
            emotionComponent.setCurrentEmotionType(new EmotionComponent.EmotionType("nearestEmtion", true));

            EmotionService mEmotionService = new EmotionService(mActivity);
            mEmotionService.setEdit(commentText);
            emotionComponent.getViewPager().setAdapter(emotionComponent.getRenrenCache());
        }
    }

    @Override
    public boolean controlSelfBackKey() {
        return true;
    }

    private void showEmotionView() {
        // The 200 ms delay defers inflation and showing; restartPaintThread then wakes the paint
        // thread for the now visible emotion view.
        this.mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (emotionLayout == null) {
                    inflateEmotionLayout();
                }
                emotionLayout.setVisibility(View.VISIBLE);
                emotionComponent.startInvidatEmotion();
                restartPaintThread();
            }
        }, 200);
    }

    /**
     * notify wakes just one thread waiting on lock, and it must be called while holding the
     * monitor, hence the synchronized block.
     */
    public void restartPaintThread() {
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * Event 1000 carries a LiveComingAnim. Two logo views take turns: the first mount loads
     * straight into logo 1; later ones load into the hidden view while sato0 collapses the visible
     * one.
     */
    public void onEventMainThread(EventCenter eventCenter) {
        switch (eventCenter.eventCode) {
            case 1000: {

                LiveComingAnim comingAnim = (LiveComingAnim) eventCenter.data;

                if(mMountContainnerView != null && mMountContainnerView.getVisibility() == View.VISIBLE) {
                    if (mCurrentMountName == null) {
                        mMountLogo1View.loadImage(comingAnim.mountIconUrl);
                    } else {
                        if (mMountLogo1View.getVisibility() == View.VISIBLE) {
                            LoadOptions loadOption = new LoadOptions();
                            loadOption.stubImage = R.drawable.mount_defult_90_live_room;
                            mMountLogo2View.loadImage(comingAnim.mountIconUrl, loadOption, null);
                            mMountLogo1View.startAnimation(sato0);
                        } else {
                            LoadOptions loadOption = new LoadOptions();
                            loadOption.stubImage = R.drawable.mount_defult_90_live_room;
                            mMountLogo1View.loadImage(comingAnim.mountIconUrl, loadOption, null);
                            mMountLogo2View.startAnimation(sato0);
                        }
                    }

                    // The name is recorded only while the mount container is visible, so events
                    // that arrive while it is hidden do not count as a first mount.
                    mCurrentMountName = comingAnim.carName;
                }
                break;
            }
        }
    }

    /**
     * The fragment is held through a WeakReference so queued messages do not keep it alive; get()
     * can return null once it is collected.
     */
    private static class LiveHandler extends Handler {

        private Reference<BaseLiveRoomFragment> mRef;

        public LiveHandler(Reference<BaseLiveRoomFragment> ref) {
            mRef = ref;
        }

        /**
         * 退出直播间
         */
        private boolean leaveLiveRoom() {
            // 退出房间
            BaseLiveRoomFragment mainFragment = mRef.get();
            // Only a LiveRoomFragment whose live session has not stopped is left; true tells the
            // caller the leave was handled.
            if (null != mainFragment
                    && mainFragment instanceof LiveRoomFragment
                    && !mainFragment.liveRoomStop) {
                // In registration demo mode the demo timer is ended and the end page is shown
                // instead of leaving the room.
                if (mainFragment.mIsForRegDemo) {
                    if (mainFragment.mDemoModeTimer != null) {
                        mainFragment.mDemoModeTimer.end();
                    }
                    //注册演示模式下直接展示结束页
                    mainFragment.showEndPageInRegDemoMode();
                } else {
                    mainFragment.startLeaveRoom();
                }

                mainFragment.stopCountTime();

                return true;
            }
            return false;
        }

        /**
         * The first positive amount only sets the baseline and shows nothing, and an unchanged
         * amount is skipped. Example: baseline 100, new amount 130 shows "+30", which rises 25dp
         * while fading in and out over 2000 ms.
         */
        private void starShineCountAnim(final BaseLiveRoomFragment mainFragment, long amount) {
            if (mainFragment.lastTotalGiftAmount <= 0) {
                mainFragment.lastTotalGiftAmount = amount;
                return;
            }

            long increaseAmount = amount - mainFragment.lastTotalGiftAmount;
            if (increaseAmount == 0) {
                return;
            }
            mainFragment.lastTotalGiftAmount = amount;

            mainFragment.mTotalGiftAmountAnim.setVisibility(View.VISIBLE);
            int[] location = new int[2];
            mainFragment.mTotalGiftAmount.getLocationOnScreen(location);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainFragment.mTotalGiftAmountAnim.getLayoutParams();
            layoutParams.leftMargin = location[0] - DisplayUtil.dip2px(15);
            mainFragment.mTotalGiftAmountAnim.setLayoutParams(layoutParams);
            mainFragment.mTotalGiftAmountAnim.setText("+" + Long.toString(increaseAmount));
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator objectAnimatorTranY = ObjectAnimator.ofFloat(mainFragment.mTotalGiftAmountAnim, "translationY", 0, -DisplayUtil.dip2px(25));
            ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(mainFragment.mTotalGiftAmountAnim, "alpha", 0, 1f, 0);
            set.playTogether(objectAnimatorTranY, objectAnimatorAlpha);
            set.setDuration(2000);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The total turns the highlight colour while the "+n" label animates and goes
                    // back to white at the end.
                    mainFragment.mTotalGiftAmount.setTextColor(mainFragment.mActivity.getResources().getColor(R.color.video_music_kind_line));
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mainFragment.mTotalGiftAmount.setTextColor(mainFragment.mActivity.getResources().getColor(R.color.white));
                    mainFragment.mTotalGiftAmountAnim.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message posted here must carry a LiveRoomState in obj. Any other object fails
            // this cast.
            LiveRoomState state = (LiveRoomState) msg.obj;
            BaseLiveRoomFragment liveRoomFragment = mRef.get();
            if (liveRoomFragment == null) {
                return;
            }

            // Only heartbeat updates touch the counters, PK data, red packet, gag state, version
            // pulls and the connection button. Everything after this block runs for every source.
            if (state.originDataFrom == LiveRoomState.IS_FROM_LIVE_HEART_DATA_UPDATE) {
                // A zero count shows "0" and leaves mLiveRoomInfo.starCount and the layout
                // visibility unchanged.
                if (state.starShineCount != 0L) {
                    liveRoomFragment.mLiveRoomInfo.starCount = state.starShineCount;
                    liveRoomFragment.mTotalGiftAmount.setText(DataService.dataProcess2(state.starShineCount));
                    // The gift layout is revealed only while the room UI is visible and the soft
                    // keyboard is closed.
                    if (liveRoomFragment.isVisiable && (!liveRoomFragment.isSoftInputOpen)) {
                        liveRoomFragment.mTotalGiftLayout.setVisibility(View.VISIBLE);
                    }
                    // Below 10000 no unit is shown. From 10000 up to 99999999 the unit is 万, and
                    // from 100000000 it is 亿. For example, 25000 shows 万 next to the text from
                    // dataProcess2.
                    if (state.starShineCount < 10000L) {
                        liveRoomFragment.mGiftAmountUnit.setVisibility(View.GONE);
                    } else { //显示带有单位的
                        liveRoomFragment.mGiftAmountUnit.setVisibility(View.VISIBLE);
                        if (state.starShineCount < 100000000L) {
                            liveRoomFragment.mGiftAmountUnit.setText("万");
                        } else {
                            liveRoomFragment.mGiftAmountUnit.setText("亿");
                        }
                    }

                    starShineCountAnim(liveRoomFragment,state.starShineCount);

                } else {
                    liveRoomFragment.mTotalGiftAmount.setText("0");
                }


                if(state.starMoonCount != 0L){
                    liveRoomFragment.mStarMoonAmount.setText("" + DataService.dataToProcess(state.starMoonCount));
                    if (liveRoomFragment.isVisiable && (!liveRoomFragment.isSoftInputOpen)) {
                        liveRoomFragment.mTotalGiftLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    liveRoomFragment.mStarMoonAmount.setText("0");
                }


                if (liveRoomFragment.mConnectHelperForPK != null) {
                    LiveConnectionHelperForPK.PKData pkData = new LiveConnectionHelperForPK.PKData(state.pkPlayerOneId, state.pkPlayerTwoId,
                            state.onlineState,
                            state.pkEndTime, state.serverTime,
                            state.pkStartTime,state.pkPlayerOneRoomId,state.pkPlayerTwoRoomId);
                    liveRoomFragment.mConnectHelperForPK.processForViewer(pkData);
                }

                if (liveRoomFragment.renrenguoRedEnvelope != null && !liveRoomFragment.mLeftUI) {
                    // mHaveRedPacket is updated only while the envelope view exists and mLeftUI is
                    // false.
                    liveRoomFragment.mHaveRedPacket = state.haveRedPacket == 1;
                    if (state.haveRedPacket == 1) {
                        // The gif starts only when the view is not yet visible, so repeated
                        // heartbeats do not restart it. It also needs a logged-in user.
                        if (liveRoomFragment.renrenguoRedEnvelope.getVisibility() != View.VISIBLE) {
                            if (SettingManager.getInstance().isLogin()) {
                                RedEnvelopeShowAnimUtils.showRedEnvelopeGif(liveRoomFragment.mActivity, liveRoomFragment.renrenguoRedEnvelope, "renrenguo_red_envelope.gif", liveRoomFragment.mLiveRoomInfo.id);
                            }
                        }
                    } else {
                        liveRoomFragment.renrenguoRedEnvelope.setVisibility(View.GONE);
                    }
                }
                // The PK info manager is created on the first heartbeat of a live room and never
                // for VOD. After that it receives every heartbeat state.
                if (liveRoomFragment.mLivePkManager == null && !liveRoomFragment.isVod) {
                    liveRoomFragment.mLivePkManager =
                            new LivePkUserInfoManager(liveRoomFragment.getActivity(),
                                    liveRoomFragment.mLiveRoomInfo.playerId, liveRoomFragment.mView);
                }
                if (liveRoomFragment.mLivePkManager != null) {
                    liveRoomFragment.mLivePkManager.updateLiveRoomState(state);
                }
                // While fisrtRequest is true the gag callbacks are skipped, but the connection
                // stop below still runs. Values other than 0 and 1 do nothing.
                switch (state.gagState) {
                    case 0://用户未被禁言
                        if (!liveRoomFragment.fisrtRequest) {
                            liveRoomFragment.userNoGaged();
                        }
                        break;
                    case 1:
                        if (!liveRoomFragment.fisrtRequest) {
                            liveRoomFragment.userGaged(state.gagDuration);
                        }
                        // A gagged viewer whose connection is running gets it stopped and sees the
                        // gag dialog.
                        if (!liveRoomFragment.isVod && liveRoomFragment.mConnectionHelperForViewer != null &&
                                liveRoomFragment.mConnectionHelperForViewer.isConnectionStart) {//只有当前连线是显示的时候
                            liveRoomFragment.mConnectionHelperForViewer.connectionStopped(true);
                            liveRoomFragment.mConnectionHelperForViewer.showGaggedDialog();
                        }
                        break;
                }


                //涉及到公屏区，销毁用户进入和离开用户列表版本号的更新
                if (state.userVersion == 1) {

                    liveRoomFragment.getUserListData();

                    if (liveRoomFragment.commentManager != null) {
                        liveRoomFragment.commentManager.getAudienceComingInfo();
                    }
                }

                if (state.shareVersion == 1 && liveRoomFragment.commentManager != null) {
                    liveRoomFragment.commentManager.getShareRoomInfo();
                }


                if (state.likeVersion == 1 && !liveRoomFragment.mIsForRegDemo) {
                    if (liveRoomFragment.mLiveRoomInfo != null || liveRoomFragment.likeData != null || liveRoomFragment.likeButton != null) {
                        DataService.getLikeCount(liveRoomFragment.mActivity, liveRoomFragment, liveRoomFragment.mLiveRoomInfo, liveRoomFragment.likeData, null, liveRoomFragment.likeButton);
                    }
                }
                if (!liveRoomFragment.isVod) { //不是录播
                    if (liveRoomFragment.mGameViewHelper != null) {
                        //游戏信息
                        if (liveRoomFragment.mGameViewHelper.isGameIng) { //正在答题
                            // Both version flags issue the same request. If both are 1 on one
                            // heartbeat, it is sent twice.
                            if (state.gameJoinerVersion == 1) { //游戏参加人员版本号变化了
                                liveRoomFragment.mGameViewHelper.getAnswersAndPlayers(false, false, false, false);
                            }
                            if (state.gameScoreVersion == 1) {   //游戏回答助力版本号变化了
                                liveRoomFragment.mGameViewHelper.getAnswersAndPlayers(false, false, false, false);
                            }
                        }

                        if (state.gameVersion == 1) {  //游戏状态改变了

                            liveRoomFragment.mGameViewHelper.getGameState(false);
                        }
                    }

                    // The connection button is handled only when both the viewer helper and its
                    // layout exist.
                    if (liveRoomFragment.mConnectionHelperForViewer != null && liveRoomFragment.mConnectionLayout != null) {
                        if (state.isOpenConnectionFunction) {// 申请连线按钮生效
                            liveRoomFragment.isOpenConnectionFunction = true;
                            if (liveRoomFragment.isVisiable) {
                                // Whenever the connection layout changes visibility while the
                                // more-operations popup is showing, the popup is dismissed and
                                // onClickMoreOperationBtn runs again with the same button.
                                if(liveRoomFragment.mConnectionLayout.getVisibility() != View.VISIBLE) {
                                    liveRoomFragment.mConnectionLayout.setVisibility(View.VISIBLE);
                                    if(liveRoomFragment.mPopupWindow.isShowing()){
                                        liveRoomFragment.mPopupWindow.dismiss();
                                        liveRoomFragment.onClickMoreOperationBtn(liveRoomFragment.mMoreOperationBtn);
                                    }
                                }
                                // The star and treasure-box layouts are repositioned after every
                                // enable or disable, whether or not the button changed.
                                liveRoomFragment.changeGetStarLayoutLocation();
                                if(liveRoomFragment.getFreeTreasureBoxLayoutIsVisible()){
                                    liveRoomFragment.changeGetFreeTreasureBoxLayoutLocation(false);
                                }
                            } else {
                                // A hidden room uses INVISIBLE. A disabled connection function
                                // uses GONE instead.
                                if(liveRoomFragment.mConnectionLayout.getVisibility() == View.VISIBLE){
                                    liveRoomFragment.mConnectionLayout.setVisibility(View.INVISIBLE);
                                    if(liveRoomFragment.mPopupWindow.isShowing()){
                                        liveRoomFragment.mPopupWindow.dismiss();
                                        liveRoomFragment.onClickMoreOperationBtn(liveRoomFragment.mMoreOperationBtn);
                                    }
                                }

                            }
                        } else {//申请连线按钮 失效
                            liveRoomFragment.isOpenConnectionFunction = false;

                            // 关闭连线 View 消失
                            if (liveRoomFragment.mConnectionLayout.getVisibility() == View.VISIBLE) {
                                liveRoomFragment.mConnectionLayout.setVisibility(View.GONE);
                                if(liveRoomFragment.mPopupWindow.isShowing()){
                                    liveRoomFragment.mPopupWindow.dismiss();
                                    liveRoomFragment.onClickMoreOperationBtn(liveRoomFragment.mMoreOperationBtn);
                                }
                            }
                            if (liveRoomFragment.mConnectionHelperForViewer != null) {
                                liveRoomFragment.mConnectionHelperForViewer.connectionStopped(true);
                            }

                            liveRoomFragment.changeGetStarLayoutLocation();
                            if(liveRoomFragment.getFreeTreasureBoxLayoutIsVisible()){
                                liveRoomFragment.changeGetFreeTreasureBoxLayoutLocation(false);
                            }
                        }
                        // Connection info is fetched only on a change and only for a logged-in
                        // user. Other values are ignored.
                        switch (state.connectionVersion) {
                            case 0:
                                Log.i("yj", "CONNECTION_STATE_NOT_CHANGED");
                                break;
                            case 1:
                                Log.i("yj", "CONNECTION_STATE_CHANGED");
                                if (SettingManager.getInstance().isLogin()) {
                                    liveRoomFragment.mConnectionHelperForViewer.getConnectionInfo();
                                }
                                break;
                        }
                    }
                }
            }

            int networkState = state.networkState;//网络环境
            if (!liveRoomFragment.isVod) {
                // Room states 1, 2 and 3 all leave the room, and only for live rooms. State 2 also
                // shows a toast, but only when leaveLiveRoom returns true.
                switch (state.roomState) {
                    case 1:
                        leaveLiveRoom();
                        break;
                    case 2:
                        if (leaveLiveRoom()) {
                            Methods.showToast("您观看的视频已被封禁，请稍候再试。", true);
                        }
                        break;
                    case 3:
                        leaveLiveRoom();
                        break;
                }
            }

            // Comment, follow and gift pulls run for every message source, not only heartbeats.
            if (state.commentVersion == 1 && liveRoomFragment.commentManager != null) {//公屏评论的版本号变化了
                liveRoomFragment.commentManager.handlePullCommentMessage();
            }
            //礼物版本号变化了
            if (state.giftVersion == 1 && liveRoomFragment instanceof LiveRoomFragment) {

                if (Variables.isTalk()&&SettingManager.getInstance().isLogin()){
                    liveRoomFragment.liveGiftShowManager.getGiftRecordIncById(0,false);
                }else {
                    liveRoomFragment.liveGiftShowManager.getGiftRecordIncById(0,liveRoomFragment.isFirstGetGift);
                    liveRoomFragment.isFirstGetGift=false;
                }

            }
            //关注
            if (state.followVersion == 1 && liveRoomFragment.commentManager != null) {
                liveRoomFragment.commentManager.handlePullFollowMessage();
            }

            // -3 asks for the effect and -2 clears willAsk. Other values are ignored.
            switch (state.blackActivityState){
                case -3:
                    if(liveRoomFragment != null && liveRoomFragment.blackActivityManager != null){
                        liveRoomFragment.blackActivityManager.askForEffect(liveRoomFragment.mLiveRoomInfo.playerId,liveRoomFragment.mLiveRoomInfo.id);
                    }
                    break;
                case -2:
                    if(liveRoomFragment != null && liveRoomFragment.blackActivityManager != null){
                        liveRoomFragment.blackActivityManager.willAsk = false;
                    }
                    break;
            }

            //圣诞活动预约状态监听
            switch (state.christmasActivityState){
                case 0:
                    if(liveRoomFragment.christmasActivityManager != null){
                        liveRoomFragment.christmasActivityManager.init();
                    }
                    liveRoomFragment.beginChristmas();
                    break;
            }

            if (!liveRoomFragment.isVod) {
                // 3 starts, 4 ends and 5 draws a PK. Every other value, including 0 and 2, calls
                // destroyPk, so destroyPk runs on each message while no PK is active.
                switch (state.lineLivePkState) {
                    case 3:
                        liveRoomFragment.pkGameHelper.startPk(liveRoomFragment.mLiveRoomInfo.playerId,liveRoomFragment.mLiveRoomInfo.id, 0);
                        break;
                    case 4:
                        liveRoomFragment.pkGameHelper.overPk(((int) liveRoomFragment.mLiveRoomInfo.playerId),
                                (int) liveRoomFragment.mLiveRoomInfo.id, true, null);
                        break;
                    case 5:
                        liveRoomFragment.pkGameHelper.drawPk();
                        break;
                    default:
                        liveRoomFragment.pkGameHelper.destroyPk();
                        break;
                }
                //PK 开始和结束的时候 更新顶部用户信息
                if (state.lineLivePkState != 0 && state.lineLivePkState != 2) {
                    if (liveRoomFragment.mLinkItem == null) {
                        liveRoomFragment.getLinkPlayerInfo();
                    }
                } else {
                    if (liveRoomFragment.mLinkItem != null) {
                        liveRoomFragment.mLinkItem = null;
                        liveRoomFragment.mLinkGuestInfo.setVisibility(View.GONE);
                    }
                }
            }
            // 挂件区域
            if (state.lineLivePkState != 0 && state.lineLivePkState != 2) {
                liveRoomFragment.mMountContainnerView.setVisibility(View.GONE);
            } else {
                liveRoomFragment.mMountContainnerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The empty methods below are hooks that subclasses override; the base class does nothing in
     * them.
     */
    public void resumeVideo() {

    }

    public void stopVideo() {

    }

    public void startVideo() {

    }

    public void releaseVideoSurface() {

    }

    public void videoCreate() {

    }

    public void setVideoTitle() {

    }

    public void videoResume() {

    }

    public void videoPause() {

    }

    public void initSonView(View inflate) {

    }

    public void getExtras(Bundle bundle) {

    }

    public void doSthWhenLiveHome() {

    }

    public void stopSthWhenLiveRoomEnd() {

    }

    public void handleCommentOperationForSon() {

    }

    public void doAfterCommentManager() {

    }
}
