package com.obvadex.renren.android.chat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.chat.utils.ChatPublisherComponent;
import com.obvadex.renren.android.chat.view.ChatListView;
import com.obvadex.renren.android.chat.view.ChatVoiceMicView;
import com.obvadex.renren.android.chat.view.ChatVoicePublisherView;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lbsgroup.activities.ActivityDataWapper;
import com.obvadex.renren.android.lbsgroup.activities.LbsGroupActivitiesFragment;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.lbsgroup.groupprofile.LbsInviteTypeSelectFragment;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.network.talk.actions.IGetHistoryMessage;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.ChatAtType;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.videochat.flashChatDataProcess.FlashChatDraggingView;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.view.apng.ApngAnimManager;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.http.HttpRequestWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.provider.MediaStore.Images;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.IRequestHost;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.chat.utils.BusinessCardSendImpl;
import com.obvadex.renren.android.chat.utils.CoolEmotionSendImpl;
import com.obvadex.renren.android.chat.utils.GroupCardSendImpl;
import com.obvadex.renren.android.chat.utils.ImageSendImpl;
import com.obvadex.renren.android.chat.utils.MessageSendCallBack;
import com.obvadex.renren.android.chat.utils.PoiSendImpl;
import com.obvadex.renren.android.chat.utils.SecretGiftSendImpl;
import com.obvadex.renren.android.chat.utils.SecretImageSendImpl;
import com.obvadex.renren.android.chat.utils.SecretPopView;
import com.obvadex.renren.android.chat.utils.TextSendImpl;
import com.obvadex.renren.android.chat.utils.VideoSendImpl;
import com.obvadex.renren.android.chat.utils.VoiceSendImpl;
import com.obvadex.renren.android.chat.utils.VoiceUploadResponse;
import com.obvadex.renren.android.chat.utils.feed2talk.Feed2TalkSendCallBack;
import com.obvadex.renren.android.chat.view.MessageHeadView;
import com.obvadex.renren.android.friends.ExpandableFriendsListFragment;
import com.obvadex.renren.android.friends.at.AtFreqFriendsTools;
import com.obvadex.renren.android.gallery.GalleryActivity;
import com.obvadex.renren.android.gift.ui.SecretGiftFragment;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.lbsgroup.CreateVoteFragment;
import com.obvadex.renren.android.lbsgroup.groupfeed.GroupManager;
import com.obvadex.renren.android.lbsgroup.model.GroupInfoTag;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.actions.IObtainHistory;
import com.obvadex.renren.android.network.talk.actions.MessageUtils;
import com.obvadex.renren.android.network.talk.actions.SessionRecevier;
import com.obvadex.renren.android.network.talk.actions.action.message.ObtainMessageImpl;
import com.obvadex.renren.android.network.talk.actions.action.responsable.CreateRoom;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.ObtainMessage;
import com.obvadex.renren.android.network.talk.db.GroupDao;
import com.obvadex.renren.android.network.talk.db.LbsGroupDao;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.SingleDao;
import com.obvadex.renren.android.network.talk.db.module.ChatBackground;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.DBRequest;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.ActionEvent;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.network.talk.utils.L;
import com.obvadex.renren.android.network.talk.xmpp.node.AppMsg;
import com.obvadex.renren.android.network.talk.xmpp.node.BusinessCard;
import com.obvadex.renren.android.network.talk.xmpp.node.FeedTalk;
import com.obvadex.renren.android.network.talk.xmpp.node.GroupFeed;
import com.obvadex.renren.android.network.talk.xmpp.node.GroupFeedComment;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.photo.PhotoManager.PickListener;
import com.obvadex.renren.android.publisher.photo.PhotoManager.TakeListener;
import com.obvadex.renren.android.sensor.SensorRegisterInfo;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.shortvideo.RecorderActivity;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.talk.StatusNotificationAction;
import com.obvadex.renren.android.ui.GifView;
import com.obvadex.renren.android.ui.base.AnimationManager.ActivityAnimationType;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.resources.RRResources;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.emotion.RenrenEmotionTools;
import com.obvadex.renren.android.ui.emotion.common.EmotionAdvManager;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent.CoolEmotionSelectListener;
import com.obvadex.renren.android.ui.emotion.common.EmotionService;
import com.obvadex.renren.android.ui.emotion.privacyimage.DoodleActivity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.video.VideoGenerateUtil;
import com.obvadex.renren.android.videochat.FlashChatActivity;
import com.obvadex.renren.android.view.ScrollOverListView.OnPullDownListener;
import com.obvadex.renren.android.view.SelectorImageView;
import com.obvadex.renren.android.view.apng.ApngDrawable;
import com.obvadex.renren.android.view.apng.assist.ApngDownloadUtil;
import com.obvadex.renren.android.voice.RecordThread;
import com.obvadex.renren.android.voice.RenrenAudioManager;
import com.obvadex.renren.android.voice.VoiceManager;
import com.obvadex.renren.net.INetResponseAdapter;
import com.obvadex.renren.utils.FileUtils;
import com.obvadex.renren.utils.json.JsonArray;
import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements Runnable for the panel paint loop, the history callbacks used by pull-to-load, the
 * pull listener of the list, the big-emotion selection callback, and the photo pick and take
 * callbacks.
 */
@SuppressLint("NewApi")
@BackTop(method = "returnTop")
public class ChatContentFragment extends BaseFragment implements Runnable,
        SensorEventListener, IGetHistoryMessage,
        ScrollOverListView.OnPullDownListener, EmotionComponent.CoolEmotionSelectListener,
        PhotoManager.PickListener, PhotoManager.TakeListener {

    /**
     * Loaded from the speaker_phone_state preferences by setDefaultPhoneState with a default of
     * true; it is static, so every chat screen in the process shares one value.
     */
    public static boolean mIsSpeakerPhoneState = true;

    /**
     * Broadcasting this action makes an open chat reload its background image; registerReceivers
     * listens for the same literal text.
     */
    public static final String UPDATE_CHAT_BACKGROUND_ACTION = "com.obvadex.renren.chat.ChatContentFragment.update_chat_background";

    /**
     * Same value as the literal 256 that chatVideoReceiver posts and mUIHandler checks before it
     * shows the video confirm dialog.
     */
    private static final int SHOW_CONFIRM_DIALOG = 256;

    /**
     * The action that chatMessageReloadReceiver handles by asking the adapter to reload the
     * history.
     */
    public static final String MESSAGE_LIST_RELOAD_ACTION = "com.obvadex.renren.chat.ChatContentFragment.message_list_reload";

    /**
     * sendButtonClick broadcasts this action, with the session id as mUserId, after each text
     * message.
     */
    public static final String BIRTHDAY_BLESS = "birthday_bless";

    public static final String UPDATE_FLASH_CHAT = "com.obvadex.renren.chat.ChatContentFragment.update_flash_chat_icon";

    public static final String UPDATE_FLASH_CHAT_UNREAD = "update_flash_chat_unread";

    protected static boolean isQuickReply = false;

    public static boolean isPublicAccount = false;

    /**
     * The action activityEventReceiver is registered for in initViews; it carries group activity
     * counts and group notification actions.
     */
    public static final String GROUPACTIVITY_NOTIFI_EVENT = "com.obvadex.renren.lbsgroup.activity";

    /**
     * Concatenated once, when the class is loaded, so the key keeps the user id that Variables
     * held at that moment. The preferences are opened with a key built from the current user id
     * instead, so each account keeps its own state.
     */
    public static final String SHARE_SHOW_NEWEST_ACTIVITIES = "newestactivities" + Variables.user_id;

    /**
     * businessCardReceiver listens for this action; broadcastBusinessCardInfo sends it with the
     * card extras.
     */
    public static final String CHAT_BUSINESS_CARD_ACTION = "com.obvadex.renren.chat_business_card_action";

    /**
     * chatPoiReceiver listens for this action and sends the location it carries.
     */
    public static final String CHAT_POI_ACTION = "com.obvadex.renren.chat_poi_action";

    /**
     * presenceMessageReceiver listens for this action and refreshes the title name from the
     * database.
     */
    public static final String CHAT_PRESENCE_MESSAGE_ACTION = "com.obvadex.renren.chat_soft_message_action";

    /**
     * mGroupCardReceiver listens for this action and asks the user to confirm before a group card
     * goes to the chosen target.
     */
    public static final String GROUP_CARD_ACTION = "com.obvadex.renren.android.chat.ChatContentFragment.group.card.dialog.action";

    /**
     * groupCardDisplayReceiver listens for this action; the group card it carries is shown only
     * when its room_id matches the open room.
     */
    public static final String GROUP_CARD_SEND_TO_CURRENT_GROUP_ACTION = "com.obvadex.renren.ChatContentFragment.gourp_card_send_to_current_group";

    /**
     * chatVideoReceiver accepts a video whose "from" extra equals this text, and the recorder is
     * started with the same identifier.
     */
    public static final String CHAT_VIDEO_FROM_TAG = "chat_video";

    /**
     * Same separator that getNewestActivities uses to split the stored list of seen activity ids.
     */
    public static final String UID_SPLIT = ";";

    /**
     * Negative X offsets for the newest-activity text, converted from density units once when the
     * class loads. The hide offset (116) is where the text is pinned while the strip is collapsed
     * to its icon; the show offset (150) is where the slide-in animation begins.
     */
    private static final int NEW_ACTIVITY_ANIMATION_HIDE_POSITION = -Methods
            .computePixelsWithDensity(116);
    private static final int NEW_ACTIVITY_ANIMATION_SHOW_POSITION = -Methods
            .computePixelsWithDensity(150);
    /**
     * Draft text keyed by session id followed by the ChatAction name, e.g. id 42 with
     * NORMAL_MESSAGE gives the key "42NORMAL_MESSAGE". onDestroy writes it only when the text
     * changed, and onCreateView reads it when the database has no draft.
     */
    public static final HashMap<String, String> inputCache = new HashMap<String, String>();
    /**
     * Uses the same key as inputCache; false means the voice panel was open when the screen
     * closed, so onCreateView opens it again.
     */
    protected static final HashMap<String, Boolean> inputStyle = new HashMap<String, Boolean>();
    /**
     * New group activities per group id, filled by getNewestActivities and trimmed by
     * removeFromNewestList; activityEventReceiver shows the count for its group while the list is
     * not empty.
     */
    public static final HashMap<Long, ArrayList<ActivityDataWapper>> NewestActivityList1 = new HashMap<Long, ArrayList<ActivityDataWapper>>();

    /**
     * The HTTP wrapper of each video upload, keyed by MessageHistory.localId; createRequest adds
     * the entries.
     */
    public static final HashMap<String, HttpRequestWrapper> mUploadVideoRequest = new HashMap<String, HttpRequestWrapper>();

    /**
     * Video upload callbacks keyed by localId. The map is static, so loadData in a new instance
     * can point a pending upload at the model of its freshly built list row.
     */
    public static final HashMap<String, VideoUploadResponse> mUploadVideoResponse = new HashMap<String, VideoUploadResponse>();

    /**
     * 86,400,000 ms = 24 × 60 × 60 × 1000.
     */
    public static Long sOneDayInMillisecondes = 86400000l;// 24 * 60 * 60 * 1000

    public static final int NORMAL = 0;

    public static final int SECRET = 1;

    /**
     * finishSelfReceiver listens for this action, finishes the host activity and keeps onDestroy
     * from clearing the shared chat tables.
     */
    public static final String FINISH_SELF_ACTION = "chatcontentfragment_finish_self_action";

    /**
     * The three group prompt actions below are broadcast from loadData after it fetches a
     * fresh-man group's profile, each with the session id and is_group extras.
     */
    public static final String GROUP_FILL_NOTIFICATION_MEMBER = "com.obvadex.renren.group_fill_notification_member";

    public static final String GROUP_FILL_NOTIFICATION_UPLOADPHOTO = "com.obvadex.renren.group_fill_notification_uploadphoto";

    public static final String GROUP_FILL_NOTIFICATION_SHARE = "com.obvadex.renren.group_fill_notification_share";

    /**
     * Switches playback between earpiece and speaker from the proximity sensor; it is registered
     * in onResume and released in onPause and onStop.
     */
    private ChatSpeakerEarcapSwitcher CSESwitcher;

    /**
     * onActivityResult compares the same literal values 200, 300 and 1001 that these constants
     * hold.
     */
    private static final int VIDEO_CAPTURE_REQUEST_CODE = 200;

    private static final int VIDEO_GALLERY_REQUEST_CODE = 300;

    private static final int REQUEST_CODE_TAKE_DOODLE = 1001;

    public static int MAX_GROUP_FEED_COUNT = 99;

    /**
     * Mention type from the last atFriendReceiver broadcast; buildMessageHistory attaches it to
     * the next group message and then clears it.
     */
    private ChatAtType atType;

    protected BaseActivity mActivity;

    protected static final String TAG = "ChatContentFragment";

    /**
     * The history loaders pass the literal 15, the same page size.
     */
    public static final int PAGE_SIZE = 15;

    /**
     * Inflated from its ViewStub by inflateEmotionLayout; null until the emotion panel is opened
     * for the first time.
     */
    RelativeLayout emotionLayout;

    public RelativeLayout mVoipMakeCallLayout;

    /**
     * Root view of the layout; its size callbacks show the text input again through
     * mCancelActionBtnHandler.
     */
    AudioChatChangeByPadLayout mRoot = null;

    /**
     * Gift image and progress bar inside mOpenGiftAniView, passed to loadAPngAnim through the
     * adapter's APNG callback.
     */
    AutoAttachRecyclingImageView imageViewGift;

    ProgressBar imageViewBox;

    ApngAnimManager mApngAnimManager;

    private EmotionComponent emotionComponent;

    /**
     * True while the newest-activity strip is collapsed to its icon; a click then expands it
     * instead of opening the activity list.
     */
    boolean isHintActivityText = false;
    // 输入区
    EditText mEditText = null;

    Button mSendButton = null;

    ImageView mPlusButton = null;

    ImageView mTalkButton = null;// 录音

    ImageView mEmotionButton = null;

    InputMethodManager mInputMethodManager = null;

    /**
     * Set by editWatcher: true only for text that is not blank and shorter than 2000 characters.
     * sendButtonClick sends only while it is true.
     */
    boolean isCanSend = false;

    /**
     * Length of the current text, used to put the cursor back at the end when the input box gets
     * focus again.
     */
    int mCharNum = 0;

    /**
     * Thread over this fragment's run(), which sleeps in short steps while a panel is open and
     * otherwise waits on lock.
     */
    Thread mPaintThread = null;

    /**
     * Session id: the peer's user id in single chats and the room id in group chats. It keys
     * drafts, the shared adapter table and several broadcasts.
     */
    long mUserId = 0;

    String mUserName = "";

    /**
     * Monitor shared by paintThreadWait and restartPaintThread; a zero-length array is used only
     * as an object to synchronize on.
     */
    final byte[] lock = new byte[0];

    /**
     * Set by stopPaintThread; the run loop exits once it sees true.
     */
    boolean isFinished = false;

    private int groupFeedCount = 0;

    /**
     * Full-window gift animation overlay, attached to the window's decor view in onCreateView and
     * kept hidden until loadAPngAnim plays.
     */
    View mOpenGiftAniView;

    private ChatPublisherComponent mPublisherComponent;

    /**
     * Attachment panel, inflated on first use by inflatePublisherLayout.
     */
    public View mPublisherLayout = null;

    /**
     * One adapter per session, also published in Variables.sChatAdapter under mUserId by
     * initVariablesTable.
     */
    public ChatListAdapter mAdapter = null;

    public ChatEvent mEvent = new ChatEvent();

    public InputEvent mInputEvent = new InputEvent();

    ChatListView mChatListView;

    /**
     * Created by inflateVoicePublisher. The publisher view sends its press and release events to
     * mVoiceManagerHandler, and the mic view shows the recording volume.
     */
    private ChatVoicePublisherView voicePublisherView = null;
    private ChatVoiceMicView voiceMicView = null;

    AutoAttachRecyclingImageView mChatBackground;

    /**
     * Compresses picked photos before they are uploaded.
     */
    private MultiImageManager mImageManager;

    /**
     * When true, onPause sends an ACTION_UP event to mOnTouchListener and onKeyDown swallows the
     * back key.
     */
    private boolean flag = false;

    MotionEvent mMotionEvent = null;

    View.OnTouchListener mOnTouchListener = null;

    /** 房间 */
    private Room mRoom;
    /** 发送的房间 */
    private Room mSendRoom;
    /** 录音时的方向 */
    private int mRecordOrientation = -1;

    /** 设置动作消息 */
    protected ChatAction mActionType = ChatAction.NORMAL_MESSAGE;

    // 编辑区
    RelativeLayout mTextInputLayout;

    /**
     * Arrow shown with the voice panel; tapping it shows or hides the panel without leaving voice
     * mode.
     */
    private ImageView mVoiceArrow;

    private View mBottomContainer;

    private LinearLayout middleView;

    private ImageView rightBtn;

    private TextView titleText;

    /**
     * Updated by showStrangerTip from the friend check that onEnterAnimationEnd starts.
     */
    private boolean isStranger = true;
    // 聊天类型 (用户之间， 群之间， 临时讨论组)
    private MessageSource mChatType = MessageSource.SINGLE;
    /** 是否有更多纪录可以取回 */
    private boolean mHasMoreMessage = true;

    // 进入聊天窗口时是否显示过陌生人提示
    private boolean mFirstRemind = true;

    /**
     * Target kind from the last group-card broadcast: "session", "friends", "chatGroup" or
     * "lbsGroup". The confirm button reads it again later.
     */
    private String receiverType = null;

    private Session mSession = new Session();// current session

    /**
     * Newest 15 messages, loaded in loadData's database step and given to the adapter in its UI
     * step.
     */
    private List<ChatMessageModel> lastMessages = new ArrayList<ChatMessageModel>();

    /**
     * Set by editWatcher on the first change; onDestroy saves the draft only when it is true.
     */
    private boolean hasTextChanged = false;

    /**
     * True when the chat was opened from a greeting; it adds the hasGreeted requests on entry and
     * after each text send.
     */
    private boolean fromGreet = false;

    private Handler mHandler = new Handler();

    /**
     * Comma-separated ids of the people mentioned, built by sendAtFriendsData and used up by the
     * next group message.
     */
    private StringBuffer atIds = new StringBuffer();

    /**
     * Black full-screen popup shown while audio plays through the earpiece; it is created once and
     * shown again on later switches.
     */
    private PopupWindow pop;

    // 群组信息
    private GroupInfo mGroupInfo;

    /**
     * Peer contact of a single chat, loaded in loadData and reloaded in onResume.
     */
    private Contact mContact;

    /**
     * The current user's contact, used as speaker of outgoing messages; the build methods fetch it
     * again when it is null.
     */
    private Contact mLocalContact;

    /**
     * The value "birthday_notice" fills the input box with a greeting when the views are built.
     */
    private String mFromType;

    private String extraComment;

    /**
     * Recipients from the last group-card broadcast aimed at friends.
     */
    private ArrayList<Contact> mContactList;

    private ArrayList<Contact> mContactList4DiscussGroup = new ArrayList<Contact>();// 讨论组信息

    private View cover;

    /**
     * onKeyDown clicks this view to leave when no panel is open.
     */
    protected View backBtnView;

    private FlashChatDraggingView flashChatDraggingView;

    /**
     * Secret gift details from the arguments; a non-empty recordId makes getArgs post the gift
     * message at once.
     */
    String recordId = "";
    String secretGiftState = "";
    String secretGiftPostscript = "";
    String secretGiftImg = "";
    String secretGiftActurl = "";
    String secretGiftActurlForIos = "";
    String secretGiftName = "";
    String secretGiftLevel = "";

    private SharedPreferences preference;

    /**
     * Set by finishSelfReceiver; when true, onDestroy leaves the shared adapter table and state
     * holder alone.
     */
    protected boolean notToDestroyVariables = false;

    private RenrenConceptDialog mConfirmDialog;

    /**
     * Message from the arguments for the forward, whisper-to-talk and LBS activity actions.
     */
    private MessageHistory toSendMessage;

    /** Shared from another screen: sent once the chat history has loaded. */
    private ArrayList<String> shareImagePaths;
    private String shareVideoPath;
    private String shareText;

    /**
     * Static, so the request for the current user's own profile goes out once per process, from
     * the first loadData.
     */
    private static boolean IS_GET_MY_INFO;

    /**
     * Written by mVoiceManagerHandler when recording stops (true only when arg1 is 1) and read in
     * onEncoderEnd to decide whether the voice message is sent.
     */
    private boolean mAudioNeedSave;

    /**
     * 10000 means no notification action has been seen yet; activityEventReceiver stores the first
     * valid action here and uses it to hold later actions back.
     */
    private int mNotifyState = 10000;
    /**
     * what 1 refreshes the title, 2 shows the text input, and 3 shows it only while an expand
     * panel is open; 2 and 3 come from mRoot's size callbacks.
     */
    private Handler mCancelActionBtnHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshTitleModeOnConnectionSuccess();
                    break;
                case 2:
                    mTextInputLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    if (isShowExpandLayout()) {
                        mTextInputLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private boolean isFromFlashChat = false;
    /**
     * Reads the first entry of friend_info_list; are_friends 0 marks the peer as a stranger and
     * any other value as a friend. Errors leave isStranger unchanged.
     */
    private INetResponse mIsFriendResponse = new INetResponse() {
        public void response(INetRequest req, JsonValue response) {
            JsonObject jo = (JsonObject) response;
            if (Methods.noError(req, jo)) {
                JsonObject jo1 = (JsonObject) jo.getJsonArray("friend_info_list").get(0);
                long 	isFriendTemp = jo1.getNum("are_friends");
                showStrangerTip(isFriendTemp);
            }
        }

    };

    /**
     * Finishes the host activity; notToDestroyVariables keeps onDestroy from clearing the shared
     * adapter table and state holder.
     */
    private BroadcastReceiver finishSelfReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Methods.log(null, "screen", "receiver finishself ChatContent");
            if (mActivity != null) {
                Methods.log(null, "screen", "receiver finishself set notToDestroy");
                notToDestroyVariables = true;
                mActivity.finish();
            }
        }
    };

    /**
     * 0 sends picked or taken photos as images; 1 sends the first picked photo through
     * DoodleActivity as a secret image. The InputEvent listeners set it before picking.
     */
    private int photoType = 0;

    public long mStartTime = 0;

    /**
     * 重新加载聊天消息
     */
    private BroadcastReceiver chatMessageReloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mAdapter != null)
                mAdapter.reloadHistory();
        }
    };

    /**
     * Shows the too-many-unread bar only for a group session whose id matches this chat, and only
     * while the room sends notifications; tapping the title runs titleRightBtnClick. session_id
     * must parse as a long and session_source must name a MessageSource constant, or the parse
     * throws.
     */
    private BroadcastReceiver chatNewsOverloadReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String session_id = intent.getStringExtra("session_id");
            MessageSource mSource = MessageSource.valueOf(intent.getStringExtra("session_source"));
            if (mSource == MessageSource.GROUP && Long.parseLong(session_id) == mUserId && mRoot != null
                    && mRoom != null && mRoom.isSendNotification) {
                NoticeLayoutMode.INSTANCE.init(mRoot).title(R.string.chat_news_overload_notice_txt).titleOnClickListener(titleRightBtnClick)
                        .isLeftIconShow(true).leftIcon(R.drawable.v6_0_chat_news_overload_notification_icon).show(mRoot);
            }
        }
    };

    /**
     * Count shown when the collapsed strip is expanded again.
     */
    int 	mChatContentNewestActivitiesNum;
    RelativeLayout activityRemindLayout;
    ImageView mChatContentNewestActivitiesHintIcon;
    TextView mChatContentNewestActivities;
    /**
     * Handles two kinds of broadcast for this group: new activity counts, and group notification
     * actions that show prompts in the notice bar.
     */
    private BroadcastReceiver activityEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Without extras the group id stays -1, so no activity list matches.
            long groupId = -1;
            if (bundle != null) {
                groupId = Long.parseLong(bundle.getString("groupid"));
            }

            // A non-empty activity list for this group takes precedence over the notification
            // actions below.
            if (NewestActivityList1.get(groupId) != null && NewestActivityList1.get(groupId).size() > 0) {
                mChatContentNewestActivitiesNum = NewestActivityList1.get(groupId).size();
                NoticeLayoutMode.INSTANCE.init(mRoot).title(
                                        "群里正在组织" + NewestActivityList1.get(groupId).size() + "个新活动")
                        .titleOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StatisticsLog.ACTIVITY.log().Extra1("4").commit();
                                LbsGroupActivitiesFragment.show(getActivity(), mUserId, false, "ggal-comment");
                            }
                        }).setOnClose(new NoticeLayoutMode.onCloseCallBack() {
                            @Override
                            public void OnClose() {
                            }
                        }).isLeftIconShow(true)
                        .leftIcon(R.drawable.v6_0_chat_news_overload_notification_icon).show(mRoot);


            } else {
                // 群有关的提醒
                NotificationEvent.log("receve modify >>> ");
                if (NotificationEvent.isValid(intent)) {
                    NotificationEvent.log("receve modify === " + NotificationEvent.getAction(intent));
                    // Only the first valid action is recorded; later broadcasts compare against
                    // it.
                    if(mNotifyState == 10000){
                        mNotifyState = NotificationEvent.getAction(intent);
                    }

                    switch (NotificationEvent.getAction(intent)) {
                        // Only the room's owner sees this prompt, whose id is compared as text
                        // with the current user id. Tapping it cancels the pending notification
                        // and opens the group feed from chat.
                        case 10001:
                            if (mRoom != null && !String.valueOf(Variables.user_id).equals(mRoom.groupOwnerId)) {
                                return;
                            }
                            NoticeLayoutMode.INSTANCE.init(mRoot).title("上传你的群头像，吸引更多帅哥美女加入").titleOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            NotificationEvent.sendCancleBroadCast();
                                            LbsGroupFeedFragment.ParamsBuilder builder = new LbsGroupFeedFragment.ParamsBuilder(Long.valueOf(mRoom.groupId));
                                            builder.setFromChat(true);
                                            LbsGroupFeedFragment.show(getActivity(), builder);
                                        }
                                    }).setOnClose(new NoticeLayoutMode.onCloseCallBack() {
                                        @Override
                                        public void OnClose() {
                                        }
                                    }).isLeftIconShow(true)
                                    .leftIcon(R.drawable.v6_0_chat_news_overload_notification_icon).show(mRoot);
                            break;
                        // Held back when the first action recorded was 10001, so that prompt is
                        // not replaced.
                        case 10002:
                            if (mNotifyState == 10001) {
                                return;
                            }
                            NoticeLayoutMode.INSTANCE.init(mRoot).title("群里太冷清啦，快去邀请你的好友加入吧").titleOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            NotificationEvent.sendCancleBroadCast();
                                            Bundle b = new Bundle();
                                            GroupInfo groupinfo = new GroupInfo();
                                            groupinfo.groupId = Long.valueOf(mRoom.groupId);
                                            groupinfo.groupType = mRoom.groupType;
                                            groupinfo.groupName = mRoom.roomName;
                                            groupinfo.groupIntro = mRoom.groupDescription;
                                            groupinfo.groupHeadUrl = mRoom.groupHeadUrl;
                                            b.putSerializable("group_info", groupinfo);
                                            LbsInviteTypeSelectFragment.show(getActivity(), b);
                                        }
                                    }).setOnClose(new NoticeLayoutMode.onCloseCallBack() {
                                        @Override
                                        public void OnClose() {
                                        }
                                    }).isLeftIconShow(true)
                                    .leftIcon(R.drawable.v6_0_chat_news_overload_notification_icon).show(mRoot);
                            break;
                        // Shows nothing in either case; it only returns early when the first
                        // action recorded was 10001 or 10002.
                        case 10003:
                            if (mNotifyState == 10001
                                    || mNotifyState == 10002) {
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // An intent NotificationEvent rejects hides the activity hint views on the UI
                    // thread and closes the notice bar.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activityRemindLayout != null) {
                                mChatContentNewestActivities.setVisibility(View.GONE);
                                mChatContentNewestActivitiesHintIcon.setVisibility(View.GONE);
                            }
                        }
                    });
                    // 其他事件
                    NoticeLayoutMode.INSTANCE.dismiss(mRoot);
                }
            }
        }
    };


    // 获取群组卡片信息的广播接收器
    private BroadcastReceiver mGroupCardReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // 确定接收方
            receiverType = intent.getStringExtra("receiver_type");
            // Kept in fields rather than locals because the confirm button reads them later; a
            // second broadcast before confirmation replaces them.
            mGroupInfo = (GroupInfo) intent.getSerializableExtra("group_info");
            if ("session".equals(receiverType)) {
                mSession = (Session) intent.getSerializableExtra("session");
            }
            if("friends".equals(receiverType)){
                mContactList = (ArrayList<Contact>) intent.getSerializableExtra("contact");
            }
            if("chatGroup".equals(receiverType) || "lbsGroup".equals(receiverType)){
                mSendRoom = (Room)intent.getSerializableExtra("room");
            }
            // 根据要求弹出提示框
            RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mActivity);
            builder.setMessage(R.string.lbsgroup_groupprofile_recommend_group_card_info);
            builder.setPositiveButton(R.string.chatcontact_forward_message_dialog_ok, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The network is checked when the user confirms, not when the broadcast
                    // arrives.
                    if (!Utils.isNetworkWell()) {
                        Methods.showToastByNetworkError();
                        return;
                    }
                    if ("session".equals(receiverType)) {
                        sendGroupCard2Session(mGroupInfo, mSession);
                    }
                    if("lbsGroup".equals(receiverType)
                            || "chatGroup".equals(receiverType)){
                        sendGroupCard2Group(mGroupInfo,mSendRoom);
                    }
                    if("friends".equals(receiverType)){
                        // One friend gets the card directly; two or more first get a new room
                        // through sendGroupCard2CreatedRoom, which then sends the card there. An
                        // empty list sends nothing.
                        if(mContactList != null){
                            if(mContactList.size() == 1){
                                if(mContactList.get(0) != null){
                                    sendGroupCard2Friend(mGroupInfo,mContactList.get(0));
                                }
                            }
                            if(mContactList.size() > 1){
                                sendGroupCard2CreatedRoom();
                            }
                        }
                    }
                }
            });
            builder.setNegativeButton(R.string.chatcontact_forward_message_dialog_no, new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });

            builder.create().show();
        }
    };

    // 个人名片的广播接收器
    private BroadcastReceiver businessCardReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final long uid = intent.getLongExtra("card_uid", 0);
            final String username = intent.getStringExtra("card_name");
            final String headUrl = intent.getStringExtra("card_headurl");
            final String description = intent.getStringExtra("card_desc");
            // Missing extras give uid 0 and type and subtype "0"; the ints are stored as strings
            // in the BusinessCard.
            final String type = String.valueOf(intent.getIntExtra("card_type", 0));
            final String subtype = String.valueOf(intent.getIntExtra("card_subtype", 0));

            // 根据要求弹出提示框
            RenrenConceptDialog.Builder mBuilder = new RenrenConceptDialog.Builder(mActivity);
            String content = RenrenApplication.getContext().getString(
                    R.string.chatcontact_businesscard_message_dialog_info, username);
            mBuilder.setMessage(content);
            mBuilder.setPositiveButton(R.string.chatcontact_forward_message_dialog_ok, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sendBusinessCardMessage(uid, username, headUrl, description, type, subtype);
                }
            });
            mBuilder.setNegativeButton(R.string.chatcontact_forward_message_dialog_no, null);
            mBuilder.create().show();
        }
    };

    // 群组卡片展示的广播接收器
    private BroadcastReceiver groupCardDisplayReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String roomId = intent.getStringExtra("room_id");
            final MessageHistory recommendMessage = (MessageHistory) intent.getSerializableExtra(GroupInfoTag.message);
            final ChatMessageModel messageModel = new ChatMessageModel(recommendMessage);
            // Without room_id nothing is shown or sent, though the model has already been built.
            if (roomId == null) {
                return;
            }
            // The card joins this list only when it targets the open room, but it is saved and
            // sent either way.
            if (mRoom.roomId.equals(roomId)) {
                mAdapter.addMessageToListView(messageModel, true);
            }

            // The save and sendNodeMessage run in dbOperation, off the UI thread; nothing is done
            // in the UI step.
            DBEvent.sendDbRequest(new DBInUiRequest<ChatMessageModel, Object>(null) {

                @Override
                public ChatMessageModel dbOperation(Object t) {
                    recommendMessage.save();
                    messageModel.setMessagSendCallBack(new GroupCardSendImpl(messageModel));
                    messageModel.sendNodeMessage();
                    return messageModel;
                }

                @Override
                public void onDbOperationFinishInUI(Object t, ChatMessageModel result) {

                }

            });
        }
    };

    private BroadcastReceiver chatPoiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing coordinates default to 0.0; address and mapurl become the POI's data2 and
            // data3 through sendPoiMessage.
            double lat = intent.getDoubleExtra("lat", 0d);
            double lon = intent.getDoubleExtra("lon", 0d);
            String address = intent.getStringExtra("address");
            String mapUrl = intent.getStringExtra("mapurl");

            sendPoiMessage(lat, lon, address, mapUrl);
        }
    };

    /**
     * Path of the last video accepted, so a repeated broadcast for the same file does not ask
     * twice.
     */
    private String lastVideoPath = "";

    /**
     * Bound to the main looper, so the confirm dialog is built on the UI thread whatever thread
     * posts the message.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == 256) {
                String videoPath = msg.getData().getString("video_path");
                String firstFramePath = msg.getData().getString("first_frame_path");
                showConfirmDialog(videoPath, firstFramePath);
            }
        };
    };

    // 选择的VIDEO录制完成之后的广播
    private BroadcastReceiver chatVideoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Methods.logInfo("ChatContentFragment", "chatVideoReceiver onReceive()");
            String videoPath = intent.getStringExtra("video_path");
            String from = intent.getStringExtra("from");
            String firstFramePath = intent.getStringExtra("first_frame_path");
            int selectVideoFrom = intent.getIntExtra("select_video_from", 2);
            // Accepts a chat recording ("chat_video") or a gallery pick (select_video_from 1,
            // default 2) with a path that differs, ignoring case, from the last one accepted.
            if (("chat_video".equals(from) || selectVideoFrom == 1) && !TextUtils.isEmpty(videoPath)
                    && !lastVideoPath.equalsIgnoreCase(videoPath)) {
                Log.v("chat", "video path received and send the message : video path ---" + videoPath);
                Message msg = new Message();
                msg.what = 256;
                Bundle data = new Bundle();
                data.putString("video_path", videoPath);
                data.putString("first_frame_path", firstFramePath);
                msg.setData(data);
                mUIHandler.sendMessage(msg);
                lastVideoPath = videoPath;
            }
        }
    };

    private BroadcastReceiver presenceMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.v("softmessage", "infoMessage receiver begin");

            // Ignored unless ChatUtil.isShow reports this session as shown.
            if (!ChatUtil.isShow(mUserId)) {
                return;
            }

            // The room or contact is reloaded off the UI and the title set from the name read
            // back.
            DBEvent.sendDbRequest(new SampleDBUIRequest() {

                @Override
                public void onDbOperationFinishInUI() {
                    titleText.setText(mUserName);
                }

                @Override
                public void dbOperation() {
                    if (mChatType == MessageSource.GROUP && mRoom != null) {
                        mRoom.reload();
                        mUserName = mRoom.roomName;
                    } else if (mChatType == MessageSource.SINGLE && mContact != null) {
                        mContact.reload();
                        mUserName = mContact.userName;
                    }
                }

            });

        }
    };

    private BroadcastReceiver updateChatBackgroundReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            setChatBackground();
        }
    };

    /**
     * friends is the mention text chosen in the member picker; an empty value takes the branch of
     * sendAtFriendsData that only removes the typed '@'.
     */
    private BroadcastReceiver atFriendReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                atType = (ChatAtType) intent.getSerializableExtra("at_type");
                String friends = intent.getStringExtra("friends");
                sendAtFriendsData(friends);
            }
        }
    };

    /**
     * Set after mentions are inserted; onResume then focuses the box, shows the keyboard and
     * clears the flag.
     */
    private boolean showInputWhenAt = false;

    /**
     * True only while sendAtFriendsData sets the text, so editWatcher does not open the picker
     * again for its own change.
     */
    private boolean noNeedToAt = false;

    /**
     * Set by the dialog constructor: hides the plus and talk buttons, skips title setup and
     * resizes the host dialog as panels open and close.
     */
    protected boolean isLive = false;

    /**
     * Driven by the voice panel: what 0 starts a recording, 1 and 3 stop it, and arg1 1 means keep
     * and send while any other value discards.
     */
    private Handler mVoiceManagerHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 0:
                VoiceManager.getInstance().stopAllPlay();
                // Playback is stopped first; without external storage a toast is shown and no
                // recording starts.
                if (!ChatUtil.checkHasSDCard()) {
                    Methods.showToast(RenrenApplication.getContext().getResources()
                            .getString(R.string.ChatContentFragment_java_5), true);
                    return;
                }
                VoiceManager.getInstance().stopAllPlay();
                // The body is a fixed string resource; processForwardMessage and
                // reSendVoiceMessage compare data0 with the same string to tell recorded voice,
                // which they upload again from the file, from other audio.
                final MessageHistory history = buildMessageHistory(mUserId, RenrenApplication.getContext().getString(
                        R.string.ChatContentFragment_java_7), MessageType.AUDIO, 0, mChatType);
                // The file lives under the chat audio folder with a name from getNewFileName.
                String path = VarComponent.SD_CHAT_AUDIO_PATH + getNewFileName();
                final ChatMessageModel msgModel = new ChatMessageModel(history);
                VoiceManager.getInstance().setRecordListener(new RecordThread.OnRecordListenner() {
                    final long startTime = System.currentTimeMillis();
                    // Maps the recorder's volume level 1-6 to a percentage for the mic view, e.g.
                    // level 4 gives 70; levels outside 1-6 read as 0 through get's default.
                    final SparseIntArray volumeMap = new SparseIntArray(6) {

                        {
                            put(1, 0);
                            put(2, 20);
                            put(3, 50);
                            put(4, 70);
                            put(5, 90);
                            put(6, 100);
                        }
                    };
                    int recordSeconds = 0;

                    @Override
                    public void onRecordStart(String path) {
                        Methods.logInfo("ChatContentFragment", "onRecordStart()");
                        voiceMicView.startVolumeProgress();
                    }

                    @Override
                    public void onRecording(int volume) {
                        Methods.logInfo("ChatContentFragment", "onRecording---");
                        // 设置麦克风大小
                        ChatVoiceMicView.setVolume(volumeMap.get(volume, 0));
                    }

                    @Override
                    public void onRecordEnd(String path) {
                        voiceMicView.stopVolumeProgress();
                    }

                    @Override
                    public boolean canRecord() {
                        // Recording stops once 60 whole seconds have passed since this listener
                        // was created.
                        return getRecordSeconds() < 60;
                    }

                    public final int getRecordSeconds() {
                        // Whole seconds, truncated: 1999 ms gives 1.
                        return (int) TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTime);
                    }

                    @Override
                    public void onEncoderEnd(String path, byte[] data, boolean success) {
                        recordSeconds = getRecordSeconds();
                        Methods.logInfo("ChatContentFragment", "onEncodeEnd---recordSeconds---" + recordSeconds
                                + " --mAudioNeedSave : " + mAudioNeedSave);
                        // A recording under one second, an empty path or data, a failed encode or
                        // a cancel (mAudioNeedSave false) is dropped with only a log line.
                        if (recordSeconds >= 1 && !TextUtils.isEmpty(path) && data != null && data.length != 0
                                && success && mAudioNeedSave) {
                            Methods.logInfo("ChatContentFragment", "[record], onEncoderEnd success");
                            MessageHistory messageHistory = msgModel.getMessageHistory();
                            // Capped at 60 for any overshoot past the limit, e.g. 61 seconds is
                            // stored as 60.
                            messageHistory.playTime = Math.min(60, getRecordSeconds());
                            messageHistory.data2 = path;
                            // The row is added through the application handler, while the upload
                            // below starts at once with the encoded bytes rather than reading the
                            // file again.
                            RenrenApplication.getApplicationHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    mAdapter.addMessageToListView(msgModel, true);
                                }
                            });
                            VoiceSendImpl impl = new VoiceSendImpl(msgModel, mAdapter);
                            msgModel.setMessagSendCallBack(impl);

                            VoiceUploadResponse voiceUploadResponse = new VoiceUploadResponse(impl, msgModel);
                            ServiceProvider.uploadVoiceData(messageHistory.sessionId, data, messageHistory.playTime,
                                    voiceUploadResponse);
                            // A plain DBRequest: nothing needs doing on the UI after the save.
                            DBEvent.sendDbRequest(new DBRequest<ChatMessageModel, Object>(null) {

                                @Override
                                public ChatMessageModel dbOperation(Object t) {
                                    msgModel.getMessageHistory().save();
                                    return msgModel;
                                }

                                @Override
                                public void onDbOperationFinish(Object t, ChatMessageModel result) {

                                }
                            });
                        } else {
                            Methods.logInfo("ChatContentFragment", "[record],onEncoderEnd failed");
                        }
                    }
                });

                VoiceManager.getInstance().record(path);
                break;
            case 1:
            case 3:
                int param = msg.arg1;
                // arg1 1 keeps the recording; any other value makes onEncoderEnd discard it.
                mAudioNeedSave = (param == 1) ? true : false;
                Methods.logInfo("ChatContentFragment", "UP OR CANCEL mAudioNeedSave = " + mAudioNeedSave);
                VoiceManager.getInstance().stopRecord(true);
                break;
            default:
                break;

            }
        };
    };

    /**
     * Collapses the newest-activity strip: slides the text to the hide offset over one second and
     * pins it there. Does nothing if the strip is already collapsed.
     */
    Runnable delayRemoveBackActivityHint = new Runnable() {

        @Override
        public void run() {
            if (!isHintActivityText) {
                TranslateAnimation translateAnimation = new TranslateAnimation(0, NEW_ACTIVITY_ANIMATION_HIDE_POSITION, 0, 0);
                translateAnimation.setDuration(1000);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    @SuppressLint("NewApi")
                    public void onAnimationEnd(Animation animation) {
                        mChatContentNewestActivities.clearAnimation();
                        if (Methods.fitApiLevel(11)) {
                            // A view animation leaves the layout position unchanged, so after
                            // clearAnimation the X is set directly to keep the text hidden; setX
                            // needs API 11.
                            mChatContentNewestActivities.setX(NEW_ACTIVITY_ANIMATION_HIDE_POSITION);
                        }
                        mChatContentNewestActivitiesHintIcon.setVisibility(View.VISIBLE);
                        // Blank text; the hint icon stands in for the count until the strip is
                        // expanded.
                        mChatContentNewestActivities.setText("           ");
                        isHintActivityText = true;
                    }

                });
                mChatContentNewestActivities.startAnimation(translateAnimation);
            }
        }
    };


    /**
     * Removes the first entry with this activity id from the group's list. Returns false when the
     * group has no list, the list is empty or nothing matches.
     */
    public static boolean
    removeFromNewestList(long id, long groupId) {
        if (NewestActivityList1.get(groupId) == null) {
            return false;
        }
        if (NewestActivityList1.get(groupId).size() == 0) {
            return false;
        }
        for (int i = 0; i < NewestActivityList1.get(groupId).size(); i++) {
            if (NewestActivityList1.get(groupId).get(i).activityid == id) {
                NewestActivityList1.get(groupId).remove(i);
                return true;
            }
        }
        return false;
    }


    /**
     * Scroll to top for a title-bar tap. Returns when already at the top; otherwise jumps near the
     * top and then smooth-scrolls the rest, e.g. first visible row 25 first scrolls to row 16,
     * while rows up to 9 go straight to 0.
     */
    @ProguardKeep
    public void returnTop() {
        if (mChatListView != null) {
            int position = mChatListView.getFirstVisiblePosition();
            // Needs at least one laid-out row; position 0 with a child top of 0 means the list is
            // already at the top.
            if (position == 0 && mChatListView.getChildAt(0).getTop() == 0) {
                return;
            }
            int scrollTo = position > 9 ? position - 9 : 0;
            mChatListView.smoothScrollToPosition(scrollTo);

            mChatListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Synthetic cancel and up events end any gesture the list is tracking before
                    // the final smooth scroll.
                    mChatListView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_CANCEL, 0, 0, 0));
                    mChatListView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_UP, 0, 0, 0));
                    mChatListView.smoothScrollToPosition(0);
                }
            }, 200);

            // A second check after 250 ms scrolls again if the list has not reached row 0.
            mChatListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mChatListView.getFirstVisiblePosition() > 0) {
                        mChatListView.smoothScrollToPosition(0);
                    }

                }
            }, 250);
        }
    }

    /**
     * Only the STARLIGHT filter is passed on, as its ordinal in text; any other filter or a null
     * model gives an empty string.
     */
    private String getVipFilterType(PhotoInfoModel model) {
        if (model != null && model.mFilterType == FilterType.STARLIGHT.ordinal()) {
            return String.valueOf(model.mFilterType);
        }
        return "";
    }

    /**
     * Request codes: 1001 a doodle result, 7 a child asking to finish this screen too, 200 a video
     * capture, 300 a gallery video.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            if (data != null) {
                Log.d("ChatContentFragment", "onActivityResult " + requestCode + "  " + resultCode + data.getStringExtra("doodle_path"));
                // doodle_livetime defaults to 10 and becomes the secret image's playTime.
                uploadSecretPhotoToChat(data.getIntExtra("doodle_livetime", 10), data.getStringExtra("doodle_path"));
            }
        } else if (requestCode == 7) {
            if (resultCode == Activity.RESULT_OK && data != null) {

                if (data.getBooleanExtra("finishMeAndParent", false)) {
                    mActivity.finish();
                }
            }
        } else if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Methods.showToast(data.getData().toString(), true);
            }
        } else if (requestCode == 300) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            Log.v("ChatContentFragment", "jdoe" + "    video gallery return ok" + data.getLongExtra("play_time", 0));
            // Gallery videos have no first-frame path, so the thumbnail comes from the video file
            // or else the default cover.
            sendChatVideoMessage(data.getStringExtra("video_path"), "");
        }
    }

    /**
     * Creates the helpers that need the activity, opens the speaker preference store and reads the
     * arguments; no views exist yet.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("ChatContentFragment", "onCreate ");
        GifView.CanRun = true;

        mActivity = getActivity();

        this.mImageManager = new MultiImageManager();
        mApngAnimManager = new ApngAnimManager(mActivity);
        this.setFragmentFlipPage(false);
        CSESwitcher = new ChatSpeakerEarcapSwitcher(mActivity);
        mInputMethodManager = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Only constructed here; the loop it runs is this fragment's run().
        mPaintThread = new Thread(this);
        preference = mActivity.getSharedPreferences(
                "speaker_phone_state", Context.MODE_PRIVATE);
        // getArgs falls back to contentArgs when this bundle yields no session id.
        getArgs(args);
        mActivity.startCameraService();
    }

    protected LiveChatContentDialog dialog;

    public ChatContentFragment() {
    }

    /**
     * Constructor for the live dialog: the arguments come in contentArgs, which getArgs reads when
     * the regular bundle has no session id, and isLive switches the layout to the dialog form.
     */
    public ChatContentFragment(LiveChatContentDialog dialog, Bundle args, LiveChatDialog.DialogCallback callback) {
        this.contentArgs = args;
        this.isLive = true;
        this.dialog = dialog;
        this.callback = callback;
    }

    private Bundle contentArgs;
    private LiveChatDialog.DialogCallback callback;


    /**
     * Right title button: closes the notice bar and keyboard, then opens the group home for a
     * joined fresh-man group (a toast if not joined), or chat settings for discussion groups and
     * single chats.
     */
    protected View.OnClickListener titleRightBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("zxc", "dismiss 222 ");
            NoticeLayoutMode.INSTANCE.dismiss(mRoot);
            Methods.hideSoftInputMethods(mEditText);
            ArrayList<Contact> list = new ArrayList<>();
            switch (mChatType) {
                case GROUP:
                    if (mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP) {
                        Log.d("ChatContentFragment", "ChatContentFragment - 从聊天右上角按钮进入群主页,item.lbsgroup != null");
                        if (mRoom.groupId != null) {
                            if (!mRoom.lbsgroupHasJoined) {
                                // 未加入该群，只提示
                                Methods.showToast(R.string.chat_quicksetting_not_in_group_notice, false);
                                return;
                            } else {
                                // 用户在群中，进入群主页
                                LbsGroupFeedFragment.ParamsBuilder builder = new LbsGroupFeedFragment.ParamsBuilder(Long
                                        .valueOf(mRoom.groupId));
                                LbsGroupFeedFragment.show(getActivity(), builder);
                            }
                        }
                    } else if (mRoom != null && mRoom.roomType == RoomType.DISCUESSION_GROUP) {
                        // Uses the member list refreshed in onResume when present, else reads it
                        // from the database on the UI thread.
                        if (mContactList4DiscussGroup.isEmpty()) {
                            list.addAll(GroupDao.getContactFromRoom(mRoom));
                        } else {
                            list.addAll(mContactList4DiscussGroup);
                        }
                        ChatSettingFragment.show(mActivity, mRoom, list);
                    }
                    break;
                case SINGLE:
                    list.add(mContact);
                    ChatSettingFragment.show(mActivity, mContact, list);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the same single-chat settings as titleRightBtnClick, but shows a toast and stops while
     * the contact has not loaded or the user is outside a fresh-man group.
     */
    View.OnClickListener go2SingleSettingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!checkRightBtnEnnable()) {
                return;
            }
            ArrayList<Contact> list = new ArrayList<>();
            list.add(mContact);
            ChatSettingFragment.show(mActivity, mContact, list);
        }
    };

    /**
     * From API 33 (TIRAMISU) receivers are registered with RECEIVER_NOT_EXPORTED, so only
     * broadcasts from this app reach them; older versions use the plain overload.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(receiver, filter);
        }
    }

    /**
     * Called from onEnterAnimationEnd; each receiver registered here is unregistered in onDestroy.
     * Most of the action literals equal the public constants above.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter("com.obvadex.renren.chat_soft_message_action");
        registerAppReceiver(presenceMessageReceiver, filter);

        filter = new IntentFilter("chatcontentfragment_finish_self_action");
        registerAppReceiver(finishSelfReceiver, filter);

        filter = new IntentFilter("com.obvadex.renren.android.toomanyunread");
        registerAppReceiver(chatNewsOverloadReceiver, filter);


        // 更新消息显示列表
        IntentFilter filter1 = new IntentFilter("com.obvadex.renren.chat.ChatContentFragment.message_list_reload");
        registerAppReceiver(chatMessageReloadReceiver, filter1);
        IntentFilter mBusinessintentFilter = new IntentFilter("com.obvadex.renren.chat_business_card_action");
        registerAppReceiver(businessCardReceiver, mBusinessintentFilter);

        //绑定发送个群名片广播
        IntentFilter groupCardFilter = new IntentFilter("com.obvadex.renren.ChatContentFragment.gourp_card_send_to_current_group");
        registerAppReceiver(groupCardDisplayReceiver, groupCardFilter);

        IntentFilter chatPoiAction = new IntentFilter("com.obvadex.renren.chat_poi_action");
        registerAppReceiver(chatPoiReceiver, chatPoiAction);

        IntentFilter mGroupCardFilter = new IntentFilter("com.obvadex.renren.android.chat.ChatContentFragment.group.card.dialog.action");
        registerAppReceiver(mGroupCardReceiver, mGroupCardFilter);

        IntentFilter chatVideoFilter = new IntentFilter("com.obvadex.renren.android.video.getpath");
        registerAppReceiver(chatVideoReceiver, chatVideoFilter);

        // 换聊天背景
        IntentFilter updateChatBgFilter = new IntentFilter("com.obvadex.renren.chat.ChatContentFragment.update_chat_background");
        registerAppReceiver(updateChatBackgroundReceiver, updateChatBgFilter);

        //@好友列表
        IntentFilter atFriendFilter = new IntentFilter(GroupMembersForAtFriendsFragment.AT_GROUP_MEMBER);
        registerAppReceiver(atFriendReceiver, atFriendFilter);
    }

    /**
     * Merges the mention text chosen in the member picker into the input box at the cursor, where
     * the '@' that opened the picker sits just before the cursor. An empty choice only removes
     * that '@'; otherwise the new mentions take its place, mentions already present are not added
     * twice, and mentions no longer chosen are removed. Needs mRoom, because whole-group mentions
     * are matched against mRoom.groupId.
     */
    private void sendAtFriendsData(String editStr) {
        if (this.mEditText == null) {
            return;
        }

        if (TextUtils.isEmpty(editStr)) {

            int index = mEditText.getSelectionStart();
            if (index <= 0) {
                return;
            }
            // The character at index-1 is the typed '@', and both halves leave it out, e.g. "hi @"
            // with the cursor at 4 gives preStr "hi " and subStr "".
            String preStr = mEditText.getText().subSequence(0, index - 1).toString();
            String subStr = mEditText.getText().subSequence(index, mEditText.length()).toString();
            ArrayList<Long> before = AtFreqFriendsTools.getAtFreqFriendUid(preStr);
            ArrayList<Long> after = AtFreqFriendsTools.getAtFreqFriendUid(subStr);
            if (before.size() > 0) {
                // A whole-group mention is written with the group id, and the character just
                // before the id is removed with it; then each mention found is deleted by uid.
                int pos = preStr.indexOf(mRoom.groupId);
                if (pos > 0) {
                    preStr = preStr.subSequence(0, pos - 1) + preStr.substring(pos);
                }
                for (int i = 0; i < before.size(); i++) {
                    preStr = AtFreqFriendsTools.deleteAtFreqFriendByUid(preStr, before.get(i));
                }
            }

            if (after.size() > 0) {
                int pos = subStr.indexOf(mRoom.groupId);
                if (pos > 0) {
                    subStr = subStr.substring(0, pos - 1) + subStr.substring(pos);
                }
                for (int i = 0; i < after.size(); i++) {
                    subStr = AtFreqFriendsTools.deleteAtFreqFriendByUid(subStr, after.get(i));
                }
            }

            SpannableString ss = AtFreqFriendsTools.getEditSpan(mActivity, preStr + subStr, R.color.group_chat_at_high_light);
            // noNeedToAt keeps editWatcher from opening the picker again while setText fires it.
            this.noNeedToAt = true;
            mEditText.setText(ss);
            this.noNeedToAt = false;
            mEditText.setSelection(preStr.length());
        } else {
            int pos = mEditText.getSelectionStart();
            if (pos <= 0) {
                return;
            }
            String preStr = mEditText.getText().subSequence(0, pos - 1).toString();
            String subStr = mEditText.getText().subSequence(pos, mEditText.length()).toString();
            String composeStr = preStr + subStr;
            ArrayList<Long> composeStrAtUid = AtFreqFriendsTools.getAtFreqFriendUid(composeStr);
            ArrayList<Long> composeStrAtUidRemove = new ArrayList<Long>();
            composeStrAtUidRemove.addAll(composeStrAtUid);
            ArrayList<Long> replaceStrUid = AtFreqFriendsTools.getAtFreqFriendUid(editStr);
            ArrayList<Long> replaceStrUidRemove = new ArrayList<Long>();
            replaceStrUidRemove.addAll(replaceStrUid);
            String preStra = composeStr;
            // The insertion point is where the removed '@' was.
            int instart = pos - 1;
            //去掉两者都有的
            for (int i = 0; i < composeStrAtUidRemove.size(); i++) {
                Long uid = composeStrAtUidRemove.get(i);

                // A uid in both the text and the picker result needs no change, so it leaves the
                // removal list; i steps back because remove shifts the later items left.
                if (replaceStrUid.contains(uid)) {
                    if (mRoom.groupId.equals(String.valueOf(uid))) {
                        //全群成员
                        int start = preStra.indexOf(mRoom.groupId);
                        if (start > 0) {
                            preStra = preStra.substring(0, start - 1) + preStra.substring(start);
                            preStra = AtFreqFriendsTools.deleteAtFreqFriendByUid(preStra, uid);
                            if (instart > preStra.length()) {
                                instart -= (mRoom.groupId.length() + 8);
                            }
                        }
                    }
                    //匹配
                    composeStrAtUidRemove.remove((Long) uid);
                    i--;
                }
            }

            // 去掉editStr在composeStr中不存在的
            for (int i = 0; i < replaceStrUidRemove.size(); i++) {
                Long uid = replaceStrUidRemove.get(i);

                // A picker uid not found in the text is dropped here; the uids left are ones the
                // text already holds, and they are stripped from the new text so nobody is
                // mentioned twice.
                if (!composeStrAtUid.contains(uid)) {
                    replaceStrUidRemove.remove((Long) uid);
                    i--;
                }
            }

            String replaceAfterRemoveStr = editStr;

            // 去重
            if (replaceStrUidRemove.size() != 0) {
                for (int i = 0; i < replaceStrUidRemove.size(); i++) {
                    replaceAfterRemoveStr = AtFreqFriendsTools.deleteAtFreqFriendByUid(replaceAfterRemoveStr, replaceStrUidRemove.get(i));
                }
            }

            // The filtered picker text goes in at the insertion point.
            String realStr = preStra.substring(0, instart) + replaceAfterRemoveStr + preStra.substring(instart);
            // Uids still listed were in the text but not in the picker result, so their mentions
            // are deleted.
            if (composeStrAtUidRemove.size() != 0) {
                for (int i = 0; i < composeStrAtUidRemove.size(); i++) {
                    if (mRoom.groupId.equals(String.valueOf(composeStrAtUidRemove.get(i)))) {
                        int pos2 = realStr.indexOf(mRoom.groupId, instart) == -1 ? realStr.lastIndexOf(mRoom.groupId, instart) : realStr.indexOf(mRoom.groupId, instart);
                        if (pos2 > 0) {
                            realStr = realStr.substring(0, pos2 - 1) + realStr.substring(pos2);
                        }
                    }
                    realStr = AtFreqFriendsTools.deleteAtFreqFriendByUid(realStr, composeStrAtUidRemove.get(i));
                }
            }
            ArrayList<Long> morePreStrAtUid = AtFreqFriendsTools.getAtFreqFriendUid(realStr);
            // E.g. with atIds empty and mentions 5 and 7 in the final text, atIds becomes "5,7,"
            // and the trim below leaves "5,7".
            if (atIds.length() > 0) {
                atIds.append(",");
            }
            for (Long atId : morePreStrAtUid) {
                atIds.append(atId).append(",");
            }
            if (atIds.length() > 1) {
                String str = atIds.subSequence(0, atIds.length() - 1).toString();
                atIds.setLength(0);
                atIds.append(str);
            }
            SpannableString ss = AtFreqFriendsTools.getEditSpan(mActivity, realStr, R.color.group_chat_at_high_light);
            mEditText.setText(ss);
            if (replaceAfterRemoveStr == null || replaceAfterRemoveStr.length() == 0) {
                mEditText.setSelection(realStr.length());
            } else {
                // The cursor goes after the inserted text, or to the end when nothing was
                // inserted.
                mEditText.setSelection(realStr.indexOf(replaceAfterRemoveStr) + replaceAfterRemoveStr.length());
            }

            // onResume then focuses the box and shows the keyboard.
            showInputWhenAt = true;
        }

    }

    /**
     * Replaces any open confirm dialog; the message shows the file size, and the video is sent
     * only from the positive button.
     */
    private void showConfirmDialog(final String filePathTemp, final String firstFramePath) {
        String fileSize = Methods.formatFileSizeToString(Methods.getPathSize(filePathTemp));
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        mConfirmDialog = new RenrenConceptDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.video_gallery_selected_tip1, fileSize))
                .setPositiveButton(R.string.video_gallery_dialog_btn_positive, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        sendChatVideoMessage(filePathTemp, firstFramePath);
                    }
                })
                .setNegativeButton(R.string.video_gallery_dialog_btn_negative, null)
                .create();
        mConfirmDialog.show();
    }

    /**
     * Reads this session's background path off the UI. An existing file is loaded into the
     * background view; otherwise the list uses the theme's list color.
     */
    private void setChatBackground() {
        DBEvent.sendDbRequest(new DBInUiRequest<String, Object>(null) {
            @Override
            public void onDbOperationFinishInUI(Object result, final String path) {
                final RRResources rRResources = ThemeManager.getInstance().getResources();
                if (!TextUtils.isEmpty(path) && FileUtils.fileExists(path)) {//viewstub inflate
                    if (mChatBackground == null) {
                        // The stub is inflated once; after that mChatBackground is reused.
                        ViewStub viewStub = (ViewStub) mRoot.findViewById(R.id.chat_background_viewstub);
                        mChatBackground = (AutoAttachRecyclingImageView) viewStub.inflate();
                    }
                    AutoAttachRecyclingImageView croppedImageAutoAttachRecyclingImageView = (AutoAttachRecyclingImageView) mChatBackground;
                    croppedImageAutoAttachRecyclingImageView.loadImage(RecyclingUtils.Scheme.FILE.wrap(path), LoadOptions.defaultOption(), new BaseImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
                            super.onLoadingStarted(imageUri, view, options);
                            // The list is opaque while the image loads and turns transparent once
                            // it has loaded, so the picture shows behind the messages.
                            mChatListView.setBackgroundColor(rRResources.getColor(R.color.chatlist_view_background));
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean fromMemoryCache) {
                            super.onLoadingComplete(imageUri, view, options, drawable, fromMemoryCache);
                            mChatListView.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                        }
                    });
                } else {
                    mChatListView.setBackgroundColor(rRResources.getColor(R.color.chatlist_view_background));
                }
            }

            @Override
            public String dbOperation(Object param) {
                return ChatBackground.querySessionBackgroundPath(mUserId);
            }
        });
    }

    /**
     * 0 means stranger; any other value means friend.
     */
    private void showStrangerTip(long id) {
        if (id == 0) {
            isStranger = true;
        } else {
            isStranger = false;
        }
    }

    /**
     * Hands the values to ChatContentActivity.show with isFromFlashChat false.
     */
    public static void show(Context context, long toUserId, String userName, MessageSource chatType, ChatAction actionType) {
        Bundle args = new Bundle();
        args.putLong("toUserId", toUserId);
        args.putString("userName", userName);
        args.putSerializable("chatAction", actionType);
        args.putSerializable("messageSource", chatType);
        ChatContentActivity.show(context, toUserId, userName, chatType, actionType, false);
    }

    /**
     * Uses NORMAL_MESSAGE as the action.
     */
    public static void show(Context context, long toUserId, String userName, MessageSource chatType) {
        show(context, toUserId, userName, chatType, ChatAction.NORMAL_MESSAGE);
    }

    public static void show(Context context, long toUserId, String userName, MessageSource chatType, String fromType, ChatAction actionType) {
        ChatContentActivity.show(context, toUserId, userName, chatType, fromType, actionType, false);
    }

    public static void show(Context context, long toUserId, String userName, MessageSource chatType, ChatAction actionType, MessageHistory message) {
        ChatContentActivity.show(context, toUserId, userName, chatType, actionType, message, false);
    }

    /**
     * @param isFromFlashChat 从闪聊好友标记过来
     */
    public static void showToTalk(Context context, long toUserId, String userName, MessageSource chatType, ChatAction actionType, boolean isFromFlashChat) {
        ChatContentActivity.show(context, toUserId, userName, chatType, actionType, isFromFlashChat);
    }

    public static void showToTalk(Context context, long toUserId, String userName, MessageSource chatType, String fromType, ChatAction actionType, boolean isFromFlashChat) {
        ChatContentActivity.show(context, toUserId, userName, chatType, fromType, actionType, isFromFlashChat);
    }

    public static void showToTalk(Context context, long toUserId, String userName, MessageSource chatType, ChatAction actionType, MessageHistory message, boolean isFromFlashChat) {
        ChatContentActivity.show(context, toUserId, userName, chatType, actionType, message, isFromFlashChat);
    }

    /**
     * 神秘礼物发送
     */
    public static void showSecretGiftToChat(Context context, long toUserId, String userName, MessageSource chatType, ChatAction actionType, String recordId, String secretGiftState, String secretGiftPostscript, String secretGiftImg,
                                            String secretGiftActurl, String secretGiftActurlForIos, String secretGiftName, String secretLevel) {
        // Public accounts open their own chat fragment with the same gift details.
        if (Utils.isPublicAccount(toUserId)) {
            PublicAccountChatFragment.show(context, toUserId, userName, chatType, actionType, recordId, secretGiftState, secretGiftPostscript, secretGiftImg,
                    secretGiftActurl, secretGiftActurlForIos, secretGiftName, secretLevel);
            return;
        }
        ChatContentActivity.show(context, toUserId, userName, chatType, actionType, recordId, secretGiftState, secretGiftPostscript, secretGiftImg,
                secretGiftActurl, secretGiftActurlForIos, secretGiftName, secretLevel);
    }

    /**
     * Reuses this fragment for new arguments; getArgs overwrites the session fields.
     */
    @Override
    public void resetArguments(Bundle bundle) {
        super.resetArguments(bundle);
        getArgs(bundle);
    }

    /**
     * Reads the session id from bundle, or from contentArgs when bundle is null or gives 0; every
     * later read uses whichever bundle supplied the id. An empty name falls back to a string
     * resource. sessionType and actionType are enum names and must match MessageSource and
     * ChatAction constants. A non-empty recordId queues the secret gift message at once.
     */
    protected void getArgs(Bundle bundle) {
        if (bundle != null) {
            mUserId = bundle.getLong("sessionId", 0l);
        }
        if (mUserId == 0) {
            bundle = contentArgs;
            mUserId = bundle.getLong("sessionId", 0l);
        }
        mUserName = bundle.getString("sessionName");
        toSendMessage = (MessageHistory) bundle.getSerializable("toSendMessage");
        extraComment = bundle.getString("extraComment");
        shareImagePaths = bundle.getStringArrayList("shareImagePaths");
        shareVideoPath = bundle.getString("shareVideoPath");
        shareText = bundle.getString("shareText");
        mFromType = bundle.getString("fromType");
        if (!TextUtils.isEmpty(bundle.getString("sessionType"))) {
            mChatType = MessageSource.valueOf(bundle.getString("sessionType"));
        }
        if (!TextUtils.isEmpty(bundle.getString("actionType"))) {
            mActionType = ChatAction.valueOf(bundle.getString("actionType"));
        }

        if (TextUtils.isEmpty(mUserName)) {
            mUserName = RenrenApplication.getContext().getResources().getString(R.string.FriendFactory_java_1);
        }

        fromGreet = bundle.getBoolean("fromGreet");
        isFromFlashChat = bundle.getBoolean("isFromFlashChat");

        recordId = bundle.getString("recordId");
        secretGiftState = bundle.getString("secretGiftState");
        secretGiftPostscript = bundle.getString("secretGiftPostscript");
        secretGiftImg = bundle.getString("secretGiftImg");
        secretGiftActurl = bundle.getString("secretGiftActurl");
        secretGiftActurlForIos = bundle.getString("secretGiftActurlForIos");
        secretGiftName = bundle.getString("secretGiftName");
        secretGiftLevel = bundle.getString("secretGiftLevel");


        if (!TextUtils.isEmpty(recordId)) {
            uploadSecretGiftToChat(recordId, secretGiftState, secretGiftPostscript, secretGiftImg, secretGiftActurl, secretGiftActurlForIos, secretGiftName, secretGiftLevel);
        }
    }

    /**
     * Order matters: initViews creates the adapter and starts loading, initEvent wires the input
     * listeners, and then the draft is read off the UI thread.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.v("ChatContentFragment", "onCreateView");
        initViews(inflater, container);
        initMinistate();
        initVariablesTable();
        initEvent();
        // A size change shows a hidden text input again; a return to the former size shows it only
        // while a panel is open.
        mRoot.setSizeChangeCallBack(new AudioChatChangeByPadLayout.OnSizeChangeCallBack() {
            @Override
            public void onSizeChange() {
                if (mTextInputLayout.getVisibility() != View.VISIBLE) {
                    mCancelActionBtnHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onSizeReturn() {
                mCancelActionBtnHandler.sendEmptyMessage(3);
            }
        });

        DBEvent.sendDbRequest(new DBInUiRequest<String, Object>(null) {
            @Override
            public void onDbOperationFinishInUI(Object result, String value) {
                if (TextUtils.isEmpty(value)) {
                    // The database draft takes precedence; the in-memory cache covers sessions
                    // without a saved draft.
                    value = inputCache.get(mUserId + mActionType.name());
                }
                if (!TextUtils.isEmpty(value)) {
                    int selectionStart = mEditText.getSelectionStart();
                    SpannableString mes = AtFreqFriendsTools.getEditSpan(mActivity, value, R.color.group_chat_at_high_light);
                    // The watcher is removed while inserting, so restoring a draft neither marks
                    // the text as changed nor opens the @ picker; initSendBtn then shows the send
                    // button the watcher would have shown.
                    mEditText.removeTextChangedListener(mEvent.editWatcher);
                    mEditText.getText().insert(selectionStart, mes);
                    mEditText.addTextChangedListener(mEvent.editWatcher);
                    initSendBtn();
                }

                // An input mode stored as false reopens the voice panel.
                if (inputStyle.get(mUserId + mActionType.name()) != null
                        && !inputStyle.get(mUserId + mActionType.name()).booleanValue()) {
                    showVoicePublisherViews();
                }

            }

            @Override
            public String dbOperation(Object param) {
                return Session.getDraft(mUserId);
            }
        });
        setDefaultPhoneState();
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mRoot.setFocusable(true);
        mRoot.setFocusableInTouchMode(true);
        mRoot.requestFocus();

        // The gift overlay sits on the window's decor view, so it can cover the whole window.
        mOpenGiftAniView = inflater.inflate(R.layout.chat_open_gift_ani, container, false);
        ((FrameLayout) getActivity().getWindow().getDecorView()).addView(mOpenGiftAniView);
        imageViewBox = (ProgressBar) mOpenGiftAniView.findViewById(R.id.chat_secret_gift_load_progressbar);
        imageViewGift = (AutoAttachRecyclingImageView) mOpenGiftAniView.findViewById(R.id.img_gift_img);
        mOpenGiftAniView.setVisibility(View.GONE);
        mOpenGiftAniView.setOnClickListener(null);
        if (mOpenGiftAniView.getParent() != null) {
            ((FrameLayout) mActivity.getWindow().getDecorView()).removeView(mOpenGiftAniView);
        }
        ((FrameLayout) mActivity.getWindow().getDecorView()).addView(mOpenGiftAniView);
        return mRoot;
    }


    /**
     * Plays a gift APNG once over the window. A cached file is decoded when the main queue goes
     * idle; otherwise the file is downloaded to a temporary path, stored in the cache, and this
     * method runs again on the UI thread to play it.
     */
    private void loadAPngAnim(final AutoAttachRecyclingImageView mAPngView, final View gifProgressBar, final String actUrl) {
        com.obvadex.renren.android.base.Log.d("Morgan", "loadAPngAnim：" + actUrl);
        if (mAPngView == null || TextUtils.isEmpty(actUrl)) {
            return;
        }
        mOpenGiftAniView.setVisibility(View.VISIBLE);
        final boolean isExisted = ApngDownloadUtil.checkFileExist(actUrl);
        if (isExisted) {
            final String apngPath = ApngDownloadUtil.getFileCachePath(actUrl);
            if (TextUtils.isEmpty(apngPath)) {
                return;
            }
            mAPngView.setVisibility(View.INVISIBLE);
            gifProgressBar.setVisibility(View.VISIBLE);
            // queueIdle returns false, so the handler is removed after its single run.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    File apngFileCacheTmp = new File(apngPath);
                    if (com.obvadex.renren.android.view.apng.assist.FileUtils.isApng(apngFileCacheTmp)) {
                        int[] wh = com.obvadex.renren.android.view.apng.assist.FileUtils.getApngWH(apngPath);
                        final ApngDrawable mApngDrawable = new ApngDrawable(Uri.fromFile(apngFileCacheTmp), apngPath, wh);
                        // One play; the completion listener then empties the view, hides the
                        // overlay and releases the drawable.
                        mApngDrawable.setNumPlays(1);
                        mApngDrawable.addAnimationListener(new ApngDrawable.AnimationListener() {
                            @Override
                            public void onAnimationCompleted() {
                                RenrenApplication.getApplicationHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAPngView.setImageDrawable(null);
                                        mOpenGiftAniView.setVisibility(View.GONE);
                                        mApngDrawable.release();
                                    }
                                });
                            }
                        });
                        mAPngView.setImageDrawable(mApngDrawable);
                        mApngDrawable.start();
                        mAPngView.setVisibility(View.VISIBLE);
                        gifProgressBar.setVisibility(View.GONE);
                    } else {
                        mAPngView.setVisibility(View.INVISIBLE);
                        gifProgressBar.setVisibility(View.GONE);
                        mOpenGiftAniView.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
        } else {
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    mAPngView.setVisibility(View.INVISIBLE);
                    gifProgressBar.setVisibility(View.VISIBLE);
                }
            });
            final String savedPath = ApngDownloadUtil.getTmpFileCachePath(actUrl);
            com.obvadex.renren.android.base.Log.d("Morgan", "loadAPngAnim downLoadApngFiles: " + actUrl);
            ApngDownloadUtil.getApngPath(actUrl, savedPath, new FileHttpResponseHandler() {
                        @Override
                        public void onSuccess(final File result) {
                            // Only a stored file triggers the second call that plays it.
                            if (ApngDownloadUtil.saveDownloadFile(new File(savedPath), actUrl) != null) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadAPngAnim(mAPngView, gifProgressBar, actUrl);
                                    }
                                });
                            } else {
                                com.obvadex.renren.android.base.Log.d("Morgan", "saveDownloadFile not success... ");
                            }
                        }

                        @Override
                        public void onProgress(int current, int max) {
                            super.onProgress(current, max);
                        }

                        @Override
                        public void onFailure(Throwable error, File content) {
                            super.onFailure(error, content);
                            RenrenApplication.getApplicationHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mAPngView.setVisibility(View.GONE);
                                    gifProgressBar.setVisibility(View.GONE);
                                    Methods.showToast("加载预览动画失败", false);
                                    mOpenGiftAniView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }, new IRequestHost() {

                        // The download is not tied to this screen's state.
                        @Override
                        public boolean isActive() {
                            return true;
                        }
                    }
            );
        }
    }

    /**
     * Shows and enables the send button in place of the plus button without waiting for
     * editWatcher.
     */
    private void initSendBtn() {
        isCanSend = true;
        mSendButton.setEnabled(true);
        mPlusButton.setVisibility(View.GONE);
        mSendButton.setVisibility(View.VISIBLE);
    }

    /**
     * Result of a photo pick; photoType chooses between a normal image send and the doodle editor.
     */
    @Override
    public void onPickFinish(ArrayList<PhotoInfoModel> mPhotoInfoList) {
        if (photoType == 0) {
            uploadPhoto(mPhotoInfoList);
        } else if (photoType == 1) {
            Intent doodleintent = new Intent(getActivity(), DoodleActivity.class);
            // Only the first photo is doodled; the result comes back to onActivityResult as
            // request 1001.
            doodleintent.putExtra("doodle_path", mPhotoInfoList.get(0).mPhotoPath);
            startActivityForResult(doodleintent, 1001);
        }
    }

    /**
     * Compression runs on a new thread, off the UI. With more than one photo each is compressed
     * and sent in order; otherwise only the first, if any. Each compressed path then goes through
     * uploadPhotoToChat.
     */
    private void uploadPhoto(final ArrayList<PhotoInfoModel> mPhotoInfoList) {
        boolean needZip = (mPhotoInfoList != null && mPhotoInfoList.size() > 1);
        if (needZip) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (PhotoInfoModel model : mPhotoInfoList) {
                        final String path = mImageManager.compressAndSaveImage(model.mPhotoId, model.mPhotoPath, true, true);
                        uploadPhotoToChat(path, getVipFilterType(model), NewsfeedUtils.getVipStampId(model));
                    }
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PhotoInfoModel model = null;
                    if (mPhotoInfoList != null) {
                        model = !mPhotoInfoList.isEmpty() ? mPhotoInfoList.get(0) : null;
                    }

                    if (model != null) {
                        final String path = mImageManager.compressAndSaveImage(model.mPhotoId, model.mPhotoPath, true, true);
                        uploadPhotoToChat(path, getVipFilterType(model), NewsfeedUtils.getVipStampId(model));
                    }
                }
            }).start();
        }
    }

    /**
     * Photos taken with the camera go through the same upload as picked ones.
     */
    @Override
    public void onTakeFinish(ArrayList<PhotoInfoModel> mPhotoInfoList) {
        uploadPhoto(mPhotoInfoList);
    }
    /**
     * Which session is open and whether it is on screen. One instance is shared in
     * Variables.chatStateHolder: initVariablesTable sets it, onPause marks it not shown and
     * onDestroy drops it when it still names this session.
     */
    public static class ChatStateHolder {
        public long sessionId;
        public MessageSource type;
        public boolean isShow;

        public ChatStateHolder(long sessionId, MessageSource type, boolean isShow) {
            this.sessionId = sessionId;
            this.type = type;
            this.isShow = isShow;
        }
    }//闪聊框
    /**
     * Marks the session visible, registers the proximity switch, refreshes the group info, forces
     * portrait, then reloads the room or contact off the UI and clears their unread state.
     */
    @Override
    public void onResume() {
        super.onResume();
        Methods.logInfo("ChatContentFragment", "onResume ");
        L.v("ChatContentFragment: onResume, to_id:%d, type:%s, room:%s, contact:%s", mUserId, mChatType, mRoom, mContact);

        // onPause sends the same with false.
        SessionRecevier.send(String.valueOf(mUserId), mChatType, true);

        CSESwitcher.registerSwitcher();

        // Falls back to an empty GroupInfo when none is stored locally.
        GroupInfo localGroupInfo = GroupManager.INSTANCE.getLocalGroupInfo(mUserId);
        if(localGroupInfo != null) {
            mGroupInfo = localGroupInfo;
        } else {
            mGroupInfo = new GroupInfo();
        }

        // Set after mentions are inserted; the keyboard is shown once and the flag cleared.
        if (showInputWhenAt) {
            mEditText.requestFocus();
            mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            showInputWhenAt = false;
        } else if (mEditText != null) {
            Methods.hideSoftInputMethods(mEditText);
        }

        if(mBottomContainer != null){
            mBottomContainer.setBackgroundResource(R.drawable.mini_publisher_edit_layout_bg);
        }
        // The current orientation is kept so that onStop can restore it.
        mRecordOrientation = mActivity.getRequestedOrientation();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        DBEvent.sendDbRequest(new DBInUiRequest<Object, Object>(null) {

            @Override
            public void onDbOperationFinishInUI(Object data, Object result) {
                if (!ChatUtil.isShow(mUserId)) {
                    return;
                }
                /**
                 * 标题
                 */
                processTitleMode();
                titleText.setText(mUserName);
            }

            @Override
            public Object dbOperation(Object data) {
                if (mChatType == MessageSource.GROUP && mRoom != null) {
                    // 从数据库中获取最新的状态
                    mRoom.reload();
                    // Unread messages make HandleRRThread send a read report; rrFlag is false
                    // here.
                    boolean isEnable = (mRoom.unreadCount != 0);
                    mUserName = mRoom.roomName;
                    HandleRRThread requestThread = new HandleRRThread(isEnable, false);
                    requestThread.start();
                } else if (mChatType == MessageSource.SINGLE && mContact != null) {
                    // 从数据库中获取最新的状态
                    mContact.reload();
                    boolean isEnable = (mContact.unreadCount != 0);
                    mUserName = mContact.userName;
                    HandleRRThread requestThread = new HandleRRThread(isEnable, false);
                    requestThread.start();
                }

                // Keeps the discussion member list fresh for titleRightBtnClick.
                if (mRoom != null && mRoom.roomType == RoomType.DISCUESSION_GROUP) {
                    // 从 数据库中 获取最新的 讨论组的成员列表
                    mContactList4DiscussGroup.clear();
                    mContactList4DiscussGroup.addAll(GroupDao.getContactFromRoom(mRoom));
                }

                return null;

            }
        });

        // Republishes the adapter and marks the session shown again after onPause hid it.
        initVariablesTable();
        if(flashChatDraggingView != null){
            flashChatDraggingView.show();
        }
    }

    /**
     * isChatActivity is true between onStart and onStop.
     */
    @Override
    public void onStart() {

        Variables.isChatActivity = true;
        super.onStart();
    }
    /**
     * Most receivers are registered only after the enter animation; activityEventReceiver is
     * registered earlier, in initViews. Single chats with ordinary users then check friendship,
     * and an entry from a greeting batches the hasGreeted request with it.
     */
    @Override
    public void onEnterAnimationEnd(Animation animation) {

        Log.d("ChatContentFragment", "onEnterAnimationEnd  ");
        registerReceivers();
        if (mChatType == MessageSource.SINGLE) {
            // Pages and public accounts skip the friend check.
            if (!Methods.isPage(mUserId) && !Utils.isPublicAccount(mUserId)) {
                if (fromGreet) {
                    INetRequest isFriendRequest = ServiceProvider.isFriend(Variables.user_id, mUserId, true,
                            mIsFriendResponse);
                    INetRequest hasGreetedRequest = ServiceProvider.hasGreeted(String.valueOf(mUserId), true, null);
                    ServiceProvider.m_batchRun(new INetRequest[]{isFriendRequest, hasGreetedRequest});
                } else {
                    isFriends();
                }
            }
        }
    }

    public void isFriends(){
        ServiceProvider.isFriend(mIsFriendResponse, Variables.user_id, mUserId);
    }

    /**
     * Restores the orientation saved in onResume, flushes emotion state and releases the proximity
     * switch.
     */
    @Override
    public void onStop() {
        Log.d("ChatContentFragment", "onStop  ");
        Variables.isChatActivity = false;

        mActivity.setRequestedOrientation(mRecordOrientation);
        if (emotionComponent != null) {
            emotionComponent.updateEmotion();
        }
        CSESwitcher.unRegisterSwitcher();
        super.onStop();
    }

    /**
     * Publishes this chat's adapter under mUserId and marks the session shown, so other code can
     * find the open chat; the holder is created if missing.
     */
    private void initVariablesTable() {
        if (Variables.sChatAdapter != null) {
            Variables.sChatAdapter.put(mUserId, mAdapter);
        }
        if (Variables.chatStateHolder != null) {
            Methods.log(null, "screen", "initVariablesTable ChatContent-----" + mUserId);
            Variables.chatStateHolder.sessionId = mUserId;
            Variables.chatStateHolder.type = mChatType;
            Variables.chatStateHolder.isShow = true;
        } else {
            Methods.log(null, "screen", "initVariablesTable ChatContent---NULL--" + mUserId);
            Variables.chatStateHolder = new ChatStateHolder(mUserId, mChatType, true);
        }
    }


    /**
     * Inflates the layout, sets up the list, input bar and adapter, registers
     * activityEventReceiver, then starts the data load and the background.
     */
    private void initViews(LayoutInflater inflater, ViewGroup container) {
        mRoot = (AudioChatChangeByPadLayout) inflater.inflate(R.layout.c_chat_activity, container, false);

        mChatListView = (ChatListView) mRoot.findViewById(R.id.chat_message_list);
        RRResources mRResource = ThemeManager.getInstance().getResources();
        mChatListView.setBackgroundColor(mRResource.getColor(R.color.chatlist_view_background));
        mChatListView.setVerticalFadingEdgeEnabled(false);
        mChatListView.setItemsCanFocus(true);
        mChatListView.setUseSimpleProgress(true);

        mTextInputLayout = (RelativeLayout) mRoot.findViewById(R.id.chatbar_text_input_layout);
        mSendButton = (Button) mRoot.findViewById(R.id.send_button);
        mEmotionButton = (ImageView) mRoot.findViewById(R.id.emotion_button);
        mEditText = (EditText) mRoot.findViewById(R.id.message_edit);
        mEditText.requestFocus();
        mEditText.setSelection(0);
        mPlusButton = (ImageView) mRoot.findViewById(R.id.plus_button);
        mTalkButton = (ImageView) mRoot.findViewById(R.id.talk_button);
        // In the live dialog the plus and talk buttons are hidden and the input box gets a 10 dp
        // left margin.
        if (isLive) {
            mPlusButton.setVisibility(View.GONE);
            mTalkButton.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEditText
                    .getLayoutParams();
            params.setMargins(Methods.computePixelsWithDensity(10), 0, 0, 0);
            mEditText.setLayoutParams(params);
        } else {
            mPlusButton.setVisibility(View.VISIBLE);
            mTalkButton.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEditText
                    .getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            mEditText.setLayoutParams(params);
        }

        // 生日控件传递过来的文案
        if (mFromType != null && mFromType.equals("birthday_notice")) {
            // Opened from a birthday notice: the box starts with a greeting and the send button is
            // shown at once.
            mEditText.setText("生日快乐~");
            initSendBtn();
        } else {
            mEditText.setHint(R.string.c_chat_activity_layout_1);
        }

        // 初始化fragment的信息每一个会话都有一个独立的adapter

        mAdapter = new ChatListAdapter(mActivity, mUserId, mChatType, mChatListView, new ChatListAdapter.IApngAni() {


            @Override
            public void showOpenGiftApngAni(String APngUrl) {
                loadAPngAnim(imageViewGift, imageViewBox, APngUrl);
            }
        });
        mAdapter.setEditText(mEditText);
        mAdapter.setIsLive(isLive);

        mChatListView.setAdapter(mAdapter);
        mChatListView.setOnPullDownListener(this);
        mChatListView.setVerticalFadingEdgeEnabled(false);
        mChatListView.setFooterDividersEnabled(false);
        mChatListView.setHideFooter();
        mBottomContainer = mRoot.findViewById(R.id.chat_bottom_bar_enable);
        mBottomContainer.setVisibility(View.VISIBLE);
        mChatListView.setVisibility(View.VISIBLE);

        // One listener serves both the scroll and the touch events of the list.
        ChatListViewScrollListener listener = new ChatListViewScrollListener(mAdapter, this);
        mChatListView.setOnScrollListener(listener);
        mChatListView.setOnTouchListener(listener);
        // When a row is scrapped, its images and GIFs are released: each direct child goes through
        // recycle, which walks nested groups.
        mChatListView.setRecyclerListener(new AbsListView.RecyclerListener() {

            @Override
            public void onMovedToScrapHeap(View view) {
                // 对于 viewgroup
                if (view instanceof ViewGroup) {
                    ViewGroup g = (ViewGroup) view;
                    for (int i = 0; i < g.getChildCount(); i++) {
                        recycle(g.getChildAt(i));
                    }
                } else {
                    if (view instanceof AutoAttachRecyclingImageView) {
                        AutoAttachRecyclingImageView image = ((AutoAttachRecyclingImageView) view);
                        image.setImageDrawable(null);
                        image.reset();
                        Log.d("ChatContentFragment", "" + view);
                    }
                    if (view instanceof MessageHeadView) {
                        ((MessageHeadView) view).clearImg();
                        Log.d("ChatContentFragment", "" + view);
                    }
                    if (view instanceof GifView) {
                        Log.d("ChatContentFragment", "clean gif view :" + view);
                        GifView gifView = (GifView) view;
                        gifView.clean();
                        gifView.setImageDrawable(null);
                    }
                }
            }
        });

        mVoiceArrow = (ImageView) mRoot.findViewById(R.id.chat_voice_publisher_arrow);

        // the group's notices come with the answer that initData asks for, which may come before the chat has slid in
        registerAppReceiver(activityEventReceiver, new IntentFilter("com.obvadex.renren.lbsgroup.activity"));
        // initData starts loadData, which fills the adapter created above.
        initData();
        setChatBackground();
    }

    /**
     * Walks the view tree depth first and releases image content: recycling image views are
     * emptied and reset, head views cleared, GIF views stopped and emptied; other leaves are left
     * alone.
     */
    public static void recycle(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                recycle(g.getChildAt(i));
            }
        } else {
            if (view instanceof AutoAttachRecyclingImageView) {
                AutoAttachRecyclingImageView image = ((AutoAttachRecyclingImageView) view);
                image.setImageDrawable(null);
                image.reset();
                Log.d("ChatContentFragment", "" + view);
            }
            if (view instanceof MessageHeadView) {
                ((MessageHeadView) view).clearImg();
                Log.d("ChatContentFragment", "" + view);
            }
            if (view instanceof GifView) {
                Log.d("ChatContentFragment", "clean gif view :" + view);
                GifView gifView = (GifView) view;
                gifView.clean();
                gifView.setImageDrawable(null);
            }
        }
    }


    /**
     * inflate 表情的layout；
     */
    private void inflateEmotionLayout() {
        if (emotionLayout == null) {
            ViewStub emotionSubStub = (ViewStub) mRoot.findViewById(R.id.emotion_publisher_viewstub);
            emotionLayout = (RelativeLayout) emotionSubStub.inflate();
            // The emotion component writes into the input box and also reports big-emotion picks
            // to this fragment.
            emotionComponent = new EmotionComponent(mActivity, mEditText, true);
            emotionComponent.init(mRoot);
            emotionComponent.showGifView(true);
            emotionComponent.startInvidatEmotion();

            emotionComponent.setOnCoolEmotionSelectedListener(this);

            emotionComponent.setCurrentEmotionType(new EmotionComponent.EmotionType("nearestEmtion", true));
            EmotionService emotionService = new EmotionService(mActivity);
            emotionService.setEdit(mEditText);
            emotionComponent.getViewPager().setAdapter(emotionComponent.getRenrenCache());
        }
    }

    /**
     * Sizes parts of the formatted string: characters 0-4 at 12, the number at 15 and the rest at
     * 12, leaving index 5 and the character after the number unsized. E.g. num 3 gives spans
     * [0,5), [6,7) and [8,end). The fixed offsets assume the number starts at index 6 of the
     * lbs_new_activity string.
     */
    private void setNewestActivitiesText(int num) {
        String string = getResources().getString(R.string.lbs_new_activity, num);
        SpannableString newestActivitieString = new SpannableString(string);
        int lengthOfNum = String.valueOf(num).length();
        newestActivitieString.setSpan(new AbsoluteSizeSpan(Methods.computePixelsTextSize(12)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        newestActivitieString.setSpan(new AbsoluteSizeSpan(Methods.computePixelsTextSize(15)), 6, 6 + lengthOfNum,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        newestActivitieString.setSpan(new AbsoluteSizeSpan(Methods.computePixelsTextSize(12)), 7 + lengthOfNum,
                newestActivitieString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mChatContentNewestActivities.setText(newestActivitieString);
    }

    // 最新活动提醒控件
    private void inflateActivityRemindLayout() {
        // Inflates the newest-activity strip once; its click either expands a collapsed strip or
        // opens the group's activity list.
        if (activityRemindLayout == null) {
            ViewStub viewStub = (ViewStub) mRoot.findViewById(R.id.chat_content_newest_activity_remind_viewStub);
            activityRemindLayout = (RelativeLayout) viewStub.inflate();
            mChatContentNewestActivitiesHintIcon = (ImageView) activityRemindLayout
                    .findViewById(R.id.chat_content_newest_activity_hint_icon);
            mChatContentNewestActivities = (TextView) activityRemindLayout.findViewById(R.id.chat_content_newest_activity_remind);
            mChatContentNewestActivities.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Collapsed: the text slides back in, shows the count, and collapses again
                    // five seconds after the animation ends.
                    if (isHintActivityText) {
                        if (Methods.fitApiLevel(11)) {
                            mChatContentNewestActivities.setX(0);
                        }
                        final int num = mChatContentNewestActivitiesNum;
                        TranslateAnimation translateAnimation = new TranslateAnimation(NEW_ACTIVITY_ANIMATION_HIDE_POSITION, 0,
                                0, 0);
                        translateAnimation.setDuration(1000);
                        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                                mChatContentNewestActivitiesHintIcon.setVisibility(View.GONE);
                                setNewestActivitiesText(num);
                                isHintActivityText = false;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                mChatContentNewestActivities.clearAnimation();

                                // delayRemoveBackActivityHint collapses the strip again.
                                RenrenApplication.getApplicationHandler().postDelayed(delayRemoveBackActivityHint,
                                        1000 * 5);
                            }
                        });
                        mChatContentNewestActivities.startAnimation(translateAnimation);
                    } else {// 跳转
                        LbsGroupActivitiesFragment.show(getActivity(), mUserId, false, "ggal-comment");
                    }
                }
            });
        }
    }


    /**
     * Loads the session in two steps. The database step fetches the room or contact, the user's
     * own contact, discussion members and the latest 15 messages. The UI step shows notices,
     * refreshes a fresh-man group's profile from the server, asks the server for newer messages
     * when nothing is unread, clears unread state, fills the list, reattaches pending video
     * uploads and then runs the action passed in the arguments.
     */
    private void loadData() {
        DBEvent.sendDbRequest(new SampleDBUIRequest() {
			
			@Override
			public void dbOperation() {
				if (mChatType == MessageSource.GROUP) {
					Log.d("zxc", "userid "+mUserId+"  user name"+mUserName);
					mRoom = Room.getRoom(String.valueOf(mUserId), mUserName);
				} else if (mChatType == MessageSource.SINGLE) {
					mContact = Contact.getContact(String.valueOf(mUserId), mUserName, "");
					// A contact whose name equals its id has no known name, so a lookup broadcast
					// is sent for it.
					if(mContact.userId.equals(mContact.userName)) {
						TalkManager.sendUnknownUserBroadcase(mContact.userId);
					}
				}
				 mLocalContact = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name, Variables.head_url);
                // The static flag limits the request for the user's own profile to once per
                // process.
                if(!IS_GET_MY_INFO) {
                	TalkManager.sendUnknownUserBroadcase(String.valueOf(Variables.user_id));
                	IS_GET_MY_INFO = true;
                }
				if(mRoom != null && mRoom.roomType == RoomType.DISCUESSION_GROUP) {
					mContactList4DiscussGroup.clear();
					mContactList4DiscussGroup.addAll(GroupDao.getContactFromRoom(mRoom));
				}
				// getLatestMessage also marks messages left mid-send as failed.
				lastMessages = getLatestMessage();
				Log.v("chat", "lastMessages size " + lastMessages.size());
				
				// The LBS activity message is saved here and sent in the UI step.
				if(mActionType == ChatAction.LBS_ACTIVITY_MESSAGE && toSendMessage != null) {
					toSendMessage.save();
				 }
			}

			@Override
			public void onDbOperationFinishInUI() {
				
				// The floating flash-chat view shows the peer's head image in single chats outside
				// the live dialog.
				if(mChatType == MessageSource.SINGLE && null != flashChatDraggingView && !isLive){
					flashChatDraggingView.setHeadUrl(mContact.headUrl);
				}
				// The too-many-unread bar appears on entry when the room has too many unread
				// messages and notifications are on.
				if(mChatType == MessageSource.GROUP && mRoom.isTooManyUnreadcount() && mRoom.isSendNotification){
					NoticeLayoutMode.INSTANCE.init(mRoot)
							.title(R.string.chat_news_overload_notice_txt)
							.titleOnClickListener(titleRightBtnClick)
							.isLeftIconShow(true)
							.leftIcon(R.drawable.v6_0_chat_news_overload_notification_icon)
							.show(mRoot);
				}
				// Fresh-man groups with a group id refresh their profile from the server.
				if (mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP && !TextUtils.isEmpty(mRoom.groupId)) {
					// MY_PREF holds, per group id, flags for whether the member and share prompts
					// may still show; both default to true.
					final SharedPreferences mPreferences = RenrenApplication.getContext().getSharedPreferences(
							"MY_PREF", 0 );
					INetRequest request = ServiceProvider.getGroupInfo(new INetResponse() {
						
						@Override
						public void response(INetRequest req, JsonValue response) {
							Log.e("执行跳转", "执行跳转1");
							JsonObject reps = (JsonObject) response;
							if (Methods.noError(req, reps)) {
								if (reps != null) {
									mGroupInfo = new GroupInfo();
		        					mGroupInfo.parserGroupProfileFromJo(reps);
		        					GroupManager.INSTANCE.storeGroupInfo(mGroupInfo);
		        					// isSendNotification follows groupNotifyType == 1; userType 4
		        					// also clears the joined flag.
		        					mRoom.isSendNotification = (mGroupInfo.groupNotifyType == 1);
		        					if (mGroupInfo.userType == 4) {//不是成员
										mRoom.lbsgroupHasJoined = false;
									}
		        					runOnUiThread(new Runnable() {
			        					
			        					@Override
			        					public void run() {
			        						processTitleMode();
			        					}
			        				});
									DBEvent.sendDbRequest(new SampleDBUIRequest() {
										
										@Override
										public void dbOperation() {
											LbsGroupDao.insertOrUpdateGroupById(Long.toString(mGroupInfo.groupId), 
													mGroupInfo.groupName, mGroupInfo.groupHeadUrl, 
													mGroupInfo.groupIntro, mGroupInfo.groupMemberCount, 
													mGroupInfo.groupMaxMemCount, mGroupInfo.groupNotifyType, 
													mGroupInfo.groupVisibleType, mGroupInfo.groupNumber, 
													Long.toString(mGroupInfo.groupOwnerId), 
													mGroupInfo.groupNotifyType == 2 ? false : true, 
													mGroupInfo.groupOwnerName, mGroupInfo.userType, 
													mGroupInfo.hasAlreadyJoined == 1 ? true : false, 
													mGroupInfo.latitude, mGroupInfo.longitude, mGroupInfo.poi_name, mGroupInfo.groupType,
													mGroupInfo.groupLevel,mGroupInfo.groupScore,mGroupInfo.groupVipType,mGroupInfo.levelIconUrl);
										}
										
										@Override
										public void onDbOperationFinishInUI() {
										}
									});
		        					Log.e("执行跳转", "执行跳转2");
									// 添加标记
									Intent intent = null;
									Map<String, Boolean> defaultMap = new HashMap<String, Boolean>();
									defaultMap.put("IS_MEMBER_NOTIFICATION", true);
									defaultMap.put("IS_SHARE_NOTIFICATION", true);
									Map<String, Boolean> groupNotificationMap = SharedPrefHelper.
											getMapFromSharedPreferences(mPreferences, mRoom.groupId, defaultMap);

									// Groups of type 3 stop here, after the database update: no
									// prompts and no notification actions.
									if ((int) reps.getNum("group_type") == 3) {
										return;
									}
									Log.e("isgroupOwnerId", ""+mGroupInfo.groupOwnerId);
									Log.e("Variables.user_id", String.valueOf(Variables.user_id));
									// The owner of a group whose head image matches "lbsgroup" or
									// equals the fixed default head URL gets action 10001 and the
									// upload-photo prompt.
									if (mGroupInfo.groupOwnerId== Variables.user_id
											&& mChatType == MessageSource.GROUP && (strMatch(reps.getString("group_img_url"), "lbsgroup") || reps.getString(
													"group_img_url").equals("http://images.example/default/group_head.jpg"))) {
										NotificationEvent.sendBroadCast(
												10001, 
												mRoom.groupId, (int) Variables.user_id);
										intent = new Intent("com.obvadex.renren.group_fill_notification_uploadphoto");
									} else if (mGroupInfo.groupOwnerId == Variables.user_id
											&& mChatType == MessageSource.GROUP
											&& reps.getNum("group_members_count") < 5
											&& groupNotificationMap.get("IS_MEMBER_NOTIFICATION")) {
										// Each prompt is switched off in MY_PREF under the group
										// id, so it shows once per group.
										groupNotificationMap.put("IS_MEMBER_NOTIFICATION", false);
										SharedPrefHelper.putMap2SharedPreferences(mPreferences.edit(), 
												String.valueOf(reps.getNum("group_id")), groupNotificationMap);

										intent = new Intent("com.obvadex.renren.group_fill_notification_member");
									} else if (mChatType == MessageSource.GROUP
											&& reps.getNum("group_members_count") < 5
											&& groupNotificationMap.get("IS_SHARE_NOTIFICATION")) {
										groupNotificationMap.put("IS_SHARE_NOTIFICATION", false);
										SharedPrefHelper.putMap2SharedPreferences(mPreferences.edit(), 
												String.valueOf(reps.getNum("group_id")), groupNotificationMap);
										intent = new Intent("com.obvadex.renren.group_fill_notification_share");
									}
									// 状态移除通知状态
									NotificationEvent.complete(
											mRoom.groupId, (int) Variables.user_id,
											10001);
									// An owner whose group has under five members gets action
									// 10002, otherwise it is completed; any group under five
									// members gets action 10003. These go out through
									// NotificationEvent.
									if (mGroupInfo.groupOwnerId == Variables.user_id
											&& mGroupInfo.groupMemberCount < 5) {
										NotificationEvent
												.sendBroadCast(
														10002,
														mRoom.groupId, (int) Variables.user_id);
									} else {
										// 状态移除通知状态
										NotificationEvent.complete(
												mRoom.groupId, (int) Variables.user_id,
												10002);
									}
									if (mGroupInfo.groupMemberCount < 5) {
										// 状态发通知
										NotificationEvent.sendBroadCast(
												10003,
												mRoom.groupId, (int) Variables.user_id);
									}
									// The prompt broadcast carries this session id and is_group
									// true.
									if (intent != null) {
										intent.putExtra("group_notification_userid", mUserId);
										intent.putExtra("is_group", true);
										RenrenApplication.getContext().sendBroadcast(intent);
									}
								}
							} else {
								// A failed profile request marks a room with no owner as owner
								// "-1" with userType 4 and saves it.
								if (mRoom.groupOwnerId == null) {
									mRoom.groupOwnerId = "-1";
									mRoom.userType = 4;
									DBEvent.sendDbRequest(new SampleDBUIRequest() {
										
										@Override
										public void dbOperation() {
											mRoom.save();
										}
										
										@Override
										public void onDbOperationFinishInUI() {}
									});
								}
								Log.e("getGroupProfileResponse", "返回数据为空");
							}
						}
					}, Long.valueOf(mRoom.groupId).longValue(),0,0,true);
					ServiceProvider.m_batchRun(new INetRequest[]{request});
				}
				// hasUnread and the newest local message id are read from the room or contact.
				boolean hasUnread = false;
				long localstMsgId = 0;
				if (mChatType == MessageSource.GROUP) {
					hasUnread = mRoom == null ? false : (mRoom.unreadCount == 0? false : true);
					localstMsgId = mRoom == null ? 0 : mRoom.maxMsgId;
				} else if (mChatType == MessageSource.SINGLE) {
					hasUnread =  mContact.unreadCount == 0 ? false : true;
					localstMsgId = mContact.maxMsgId;
				}
				// Without unread messages, ask the server for messages newer than the local maximum id
				if (!hasUnread) {
					Iq iqnode = ObtainMessage.createNode(mChatType, mUserId, localstMsgId);
					new IqNodeMessage(iqnode, new ObtainMessageImpl(mUserId, mChatType, false) {
					}) {
					}.send();
				}
				// Clears notifications and unread state; a read report goes out only when messages
				// were unread.
				new HandleRRThread(hasUnread,false).start();
				processTitleMode();
				// The loaded page replaces whatever the adapter held, and the list jumps to the
				// bottom.
				if (lastMessages != null && !lastMessages.isEmpty()) {
					mAdapter.mChatMessages.clear();
                    mAdapter.addMessageListFromHead(lastMessages);
                    mChatListView.setSelection(mChatListView.getBottom());
				}

                // Reattaches uploads started by an earlier instance: a pending response whose
                // message localId matches a row gets a new VideoSendImpl on that row's model, so
                // progress and results reach this list.
                for(Map.Entry<String,VideoUploadResponse> entry : mUploadVideoResponse.entrySet()){
                    for(ChatMessageModel model:mAdapter.mChatMessages){
                        if(model.getMessageHistory().localId.equals(entry.getValue().mMessageModel.getMessageHistory().localId)){
                             VideoSendImpl impl = new VideoSendImpl(model,mAdapter);
                             model.setMessagSendCallBack(impl);
                             entry.getValue().update(model, impl);
                        }
                    }
                }
                // Forwarding asks for confirmation; whisper-to-talk, shared content and LBS
                // activity messages are sent without asking.
                if (mActionType == ChatAction.FORWARD_MESSAGE) {
                		showForwardMessageDialog();
				}
                if (mActionType == ChatAction.WHISPER_TO_TALK) {
					sendWhisperToTalkMessage(mUserId, toSendMessage, extraComment);
				}
                sendSharedContent();
                if (mActionType == ChatAction.LBS_ACTIVITY_MESSAGE && toSendMessage != null) {
					ChatMessageModel messageModel = new ChatMessageModel(toSendMessage);
					TextSendImpl callback = new TextSendImpl(messageModel, mAdapter);
					messageModel.setMessagSendCallBack(callback);
					messageModel.sendNodeMessage();
					mAdapter.addMessageToListView(messageModel, true);
					mChatListView.setSelection(mChatListView.getCount() - 1);
				}
			}
		});
    }
	/**
	 * Sends the passed message as a feed-to-talk item and then the comment as text. A comment that
	 * is empty or only spaces, carriage returns and newlines is not sent, e.g. " \n" is skipped.
	 * Runs on the UI thread, saves included.
	 */
	private void sendWhisperToTalkMessage(long uid, MessageHistory msg, String comment) {
		if (msg != null) {
			msg = ChatMessageModel.buildFeedMessageHistory(msg, uid);
			msg.save();
			ChatMessageModel messageModel = new ChatMessageModel(msg);
			Feed2TalkSendCallBack callback = new Feed2TalkSendCallBack(messageModel);
			messageModel.setMessagSendCallBack(callback);
			messageModel.sendNodeMessage();
			mAdapter.addMessageToListView(messageModel, true);
			mChatListView.setSelection(mChatListView.getCount() - 1);
		}
		
		if (comment == null || "".equals(comment)) {
			return;
		}
		String handledString = comment.replace(" ", "").replace("\r", "").replace("\n", "");
		if ("".equals(handledString)) {
			return;
		}
		MessageHistory textMsg = ChatMessageModel.buildMessageHistory(uid, comment, MessageType.TEXT);
		textMsg.save();
		ChatMessageModel messageModel = new ChatMessageModel(textMsg);
		TextSendImpl callback = new TextSendImpl(messageModel, mAdapter);
		messageModel.setMessagSendCallBack(callback);
		messageModel.sendNodeMessage();
		mAdapter.addMessageToListView(messageModel, true);
		mChatListView.setSelection(mChatListView.getCount() - 1);
	}
	/**
	 * strRe is a regular expression; true when it matches anywhere in v, e.g. "lbsgroup" inside a
	 * longer URL. A null v throws.
	 */
	public boolean strMatch(String v, String strRe){   
	    Pattern p;         
	    Matcher m;   
	    p=Pattern.compile(strRe);   
	    m=p.matcher(v);   
	    boolean mch = m.find();
	    Log.e("strMatch字符串匹配", String.valueOf(mch));
	    return  mch;
	  }  
    /**
     * Starts loadData; group chats opened with GROUP_CHAT also fetch the new activities.
     */
    private void initData() {
        loadData();

        if (mChatType == MessageSource.GROUP && mActionType == ChatAction.GROUP_CHAT) {
            // Clears the lists of all groups before the fetch.
            NewestActivityList1.clear();
            getNewestActivities();
        }
    }

    /**
     * Re-initialises the attachment panel in fresh-man group form for the GROUP_CHAT action; needs
     * mPublisherComponent to exist.
     */
    private void initLBSViewIfIsLBSGroup() {
        if (mActionType == ChatAction.GROUP_CHAT) {
            mPublisherComponent.init(mRoot, mChatType,
                    RoomType.FRESH_MAN_GROUP, mUserId);
            mPublisherComponent.setFromLive(isLive);
        }
    }

    /**
     * Sets the right title button's icon and action by chat kind, then shows the notification-off
     * icon by the title when notifications are off. Pages and public accounts use
     * titleRightBtnClick, other single chats go2SingleSettingListener, discussion groups the
     * settings icon, and fresh-man groups or GROUP_CHAT the group home icon. A missing contact or
     * room counts as notifications on. Nothing is done in the live dialog.
     */
    private void processTitleMode() {
        if (isLive)
            return;
        boolean isNotify = true;
        if (mChatType == MessageSource.SINGLE) {
            isNotify = mContact == null ? true : mContact.isSendNotification;
            if (Methods.isPage(mUserId) || Utils.isPublicAccount(mUserId)) {
                rightBtn.setOnClickListener(getTitleRightBtnClick());
                if (ThemeManager.getInstance().isDefualtTheme()) {
                    rightBtn.setImageResource(R.drawable.chat_titlebar_setting_selector);
                } else {
                    rightBtn.setImageResource(R.drawable.chat_titlebar_setting_selector_nodefault);
                }
            } else {
                if (ThemeManager.getInstance().isDefualtTheme()) {
                    rightBtn.setImageResource(R.drawable.chat_titlebar_setting_selector);
                } else {
                    rightBtn.setImageResource(R.drawable.chat_titlebar_setting_selector_nodefault);
                }
                rightBtn.setOnClickListener(go2SingleSettingListener);
            }
        } else if (mChatType == MessageSource.GROUP && mRoom != null
                && mRoom.roomType == RoomType.DISCUESSION_GROUP) {
            isNotify = mRoom.isSendNotification;
            if (ThemeManager.getInstance().isDefualtTheme()) {
                rightBtn.setImageResource(R.drawable.chat_titlebar_setting_selector);
            } else {
                rightBtn.setImageResource(R.drawable.chat_titlebar_setting_selector_nodefault);
            }
            rightBtn.setOnClickListener(getTitleRightBtnClick());
        } else if ((mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP) || mActionType == ChatAction.GROUP_CHAT) {
            isNotify = mRoom == null ? true : mRoom.isSendNotification;
            rightBtn.setOnClickListener(getTitleRightBtnClick());
            if (ThemeManager.getInstance().isDefualtTheme()) {
                rightBtn.setImageResource(R.drawable.chat_titlebar_group_home_selector);
            } else {
                rightBtn.setImageResource(R.drawable.chat_titlebar_group_home_selector_nodefault);
            }
        }

        if (!isNotify) {
            titleNotifyIconSwitch(true);
        } else {
            titleNotifyIconSwitch(false);
        }
    }

    /**
     * False with a toast when the user is not in a fresh-man group or the single chat's contact
     * has not loaded yet.
     */
    private boolean checkRightBtnEnnable() {
        if (mChatType == MessageSource.GROUP) {
            if (mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP && mRoom.lbsgroupHasJoined == false) {
                Methods.showToast(R.string.chat_quicksetting_not_in_group_notice, false);
                return false;
            }
        } else if (mChatType == MessageSource.SINGLE && mContact == null) {
            Methods.showToast(R.string.chat_quicksetting_data_loading, false);
            return false;
        }
        return true;
    }

    /**
     * true puts the notification-off icon to the right of the title; false removes any compound
     * drawable.
     */
    private void titleNotifyIconSwitch(boolean enable) {
        if (enable) {
            Drawable drawable = getResources().getDrawable(R.drawable.chat_pushonicon);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            titleText.setCompoundDrawables(null, null, drawable, null);
        } else {
            titleText.setCompoundDrawables(null, null, null, null);
        }
    }

    /** Sends what another screen shared into this chat (pictures, a video or text), once. */
    private void sendSharedContent() {
        if (shareImagePaths != null) {
            for (String path : shareImagePaths) {
                uploadPhotoToChat(path, null, null);
            }
            // Each shared item is cleared after use, so a later loadData does not send it again.
            shareImagePaths = null;
        }
        if (!TextUtils.isEmpty(shareVideoPath)) {
            sendChatVideoMessage(shareVideoPath, "");
            shareVideoPath = null;
        }
        if (!TextUtils.isEmpty(shareText)) {
            mEditText.setText(shareText);
            shareText = null;
            // Sends through the normal text path by clicking send in code; setText has already run
            // editWatcher, which allows sending only for text that is not blank and under 2000
            // characters.
            mEvent.sendButtonClick.onClick(mSendButton);
        }
    }

    /**
     * The negative button only closes the dialog.
     */
    private void showForwardMessageDialog() {
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mActivity);
        builder.setMessage(R.string.chatcontact_forward_message_dialog_info);
        builder.setPositiveButton(R.string.chatcontact_forward_message_dialog_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processForwardMessage(toSendMessage);
            }
        }).setNegativeButton(R.string.chatcontact_forward_message_dialog_no, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).create().show();
    }

    //转发消息处理
    public void processForwardMessage(final MessageHistory forwardMessage) {
        // Only in FORWARD_MESSAGE mode. Rebuilds the message for this session by type and sends it
        // inside dbOperation; the UI step adds the result to the list. Types without a branch, or
        // app messages without a type, return null and add nothing.
        if (mActionType == ChatAction.FORWARD_MESSAGE && forwardMessage != null) {
            DBEvent.sendDbRequest(new DBInUiRequest<ChatMessageModel, Object>(null) {

                @Override
                public ChatMessageModel dbOperation(Object param) {
                    final MessageHistory history;
                    ChatMessageModel newMessage = null;
                    switch (forwardMessage.type) {
                        case TEXT:
                            // Text and most node-only types get a new history and are sent at
                            // once.
                            history = buildMessageHistory(mUserId, forwardMessage.data0, MessageType.TEXT, 0, mChatType);
                            history.save();
                            newMessage = new ChatMessageModel(history);
                            newMessage.setMessagSendCallBack(new TextSendImpl(newMessage, mAdapter));
                            newMessage.sendNodeMessage();
                            break;
                        case AUDIO:
                            history = buildMessageHistory(mUserId, forwardMessage.data0, MessageType.AUDIO, forwardMessage.playTime, mChatType);
                            history.data2 = forwardMessage.data2;
                            final UploadVoiceModel voiceModel = new UploadVoiceModel();
                            voiceModel.fileName = forwardMessage.data2;
                            newMessage = new ChatMessageModel(history);
                            boolean isAntiSound = RenrenApplication.getContext().getString(R.string.ChatContentFragment_java_7).equals(forwardMessage.data0);
                            // Recorded voice is uploaded again from its local file as a single
                            // chunk from the current user, with the same settings
                            // reSendVoiceMessage uses; other audio is forwarded by reference with
                            // data2 and data3.
                            if (isAntiSound) {
                                voiceModel.fileData = Methods.getByteDataFromFile(voiceModel.fileName);
                                voiceModel.fromId = (int) Variables.user_id;
                                voiceModel.toId = (int) mUserId;
                                voiceModel.mIsUpload = true;
                                voiceModel.vid = "0";
                                voiceModel.playTime = newMessage.getMessageHistory().playTime;
                                voiceModel.seqid = 1;
                                voiceModel.mode = "end";
                                voiceModel.chatMessageModel = newMessage;
                                history.save();
                                final VoiceSendImpl sendImp = new VoiceSendImpl(newMessage, mAdapter);
                                newMessage.setMessagSendCallBack(sendImp);
                                ServiceProvider.uploadVoiceFile(voiceModel, new VoiceUploadResponse(sendImp, newMessage));
                            } else {
                                //直接转发
                                history.data2 = forwardMessage.data2;
                                history.data3 = forwardMessage.data3;
                                history.save();
                                newMessage.setMessagSendCallBack(new VoiceSendImpl(newMessage, mAdapter));
                                newMessage.sendNodeMessage();
                            }
                            break;
                        case MUSIC_AUDIO:
                            history = buildMessageHistory(mUserId, forwardMessage.data0, MessageType.MUSIC_AUDIO, forwardMessage.playTime, mChatType);
                            history.data2 = forwardMessage.data2;
                            history.data3 = forwardMessage.data3;
                            history.data4 = forwardMessage.data4;
                            history.data5 = forwardMessage.data5;
                            history.save();
                            newMessage = new ChatMessageModel(history);
                            newMessage.setMessagSendCallBack(new VoiceSendImpl(newMessage, mAdapter));
                            newMessage.sendNodeMessage();
                            break;
                        case BIG_EMJ:
                            history = buildMessageHistory(mUserId, forwardMessage.data0, MessageType.BIG_EMJ, 0, mChatType);
                            history.save();
                            newMessage = new ChatMessageModel(history);
                            newMessage.setMessagSendCallBack(new CoolEmotionSendImpl(newMessage, mAdapter));
                            newMessage.sendNodeMessage();
                            break;
                        case IMAGE:
                            history = buildMessageHistory(mUserId, forwardMessage.data0, MessageType.IMAGE, 0, mChatType);
                            newMessage = new ChatMessageModel(history);
                            // With data0 and data1 the image is forwarded by reference; with only
                            // a local file in data2 it is uploaded again, passing data3, data4
                            // read as a flag and data5 as id when that flag is true.
                            if (!TextUtils.isEmpty(forwardMessage.data0) && !TextUtils.isEmpty(forwardMessage.data1)) {
                                history.data0 = forwardMessage.data0;
                                history.data1 = forwardMessage.data1;
                                history.data2 = forwardMessage.data2;
                                history.data3 = forwardMessage.data3;
                                history.data4 = forwardMessage.data4;
                                history.data5 = forwardMessage.data5;
                                history.data6 = forwardMessage.data6;
                                history.save();
                                newMessage.setMessagSendCallBack(new ImageSendImpl(newMessage, mAdapter));
                                newMessage.sendNodeMessage();
                            } else if (!TextUtils.isEmpty(forwardMessage.data2)) {
                                history.data0 = forwardMessage.data0;
                                history.data1 = forwardMessage.data1;
                                history.data2 = forwardMessage.data2;
                                history.data3 = forwardMessage.data3;
                                history.data4 = forwardMessage.data4;
                                history.data5 = forwardMessage.data5;
                                history.save();
                                byte[] dataImg = Methods.getByteDataFromFile(forwardMessage.data2);
                                ImageSendImpl sendImp = new ImageSendImpl(newMessage, mAdapter);
                                newMessage.setMessagSendCallBack(sendImp);
                                boolean isStoryStatus = Boolean.parseBoolean(forwardMessage.data4);
                                String storyId = null;
                                if (isStoryStatus) {
                                    storyId = forwardMessage.data5;
                                }
                                final ImageUploadResponse response = new ImageUploadResponse(sendImp, newMessage);
                                ServiceProvider.uploadPhoto4Chat(response, dataImg, forwardMessage.data3, isStoryStatus, storyId);
                            }
                            break;
                        case FEED_TO_TALK:
                            // The feed, group feed, group feed comment and app message builders
                            // copy the payload into a new history when the source already belongs
                            // to a session.
                            history = buildFeedMessageHistory(forwardMessage, mUserId, mChatType);
                            history.save();
                            newMessage = new ChatMessageModel(history);
                            newMessage.setMessagSendCallBack(new TextSendImpl(newMessage, mAdapter));
                            newMessage.sendNodeMessage();
                            break;
                        case BUSINESS_CARD:
                            history = buildMessageHistory(mUserId, forwardMessage.data0, MessageType.BUSINESS_CARD, 0, mChatType);
                            history.businessCard = forwardMessage.businessCard;
                            history.save();
                            newMessage = new ChatMessageModel(history);
                            newMessage.setMessagSendCallBack(new BusinessCardSendImpl(newMessage, mAdapter));
                            newMessage.sendNodeMessage();
                            break;
                        case POI:
                            history = buildMessageHistory(mUserId, forwardMessage.data0, MessageType.POI, 0, mChatType);
                            history.data1 = forwardMessage.data1;
                            history.data2 = forwardMessage.data2;
                            history.data3 = forwardMessage.data3;
                            history.save();
                            newMessage = new ChatMessageModel(history);
                            newMessage.setMessagSendCallBack(new PoiSendImpl(newMessage, mAdapter));
                            newMessage.sendNodeMessage();
                            break;
                        case GROUP_FEED:
                            history = buildGroupFeedMessageHistory(forwardMessage, mUserId, mChatType);
                            history.save();
                            newMessage = new ChatMessageModel(history);
                            newMessage.setMessagSendCallBack(new TextSendImpl(newMessage, mAdapter));
                            newMessage.sendNodeMessage();
                            break;
                        case GROUP_FEED_COMMENT:
                            history = buildGroupFeedCommentMessageHistory(forwardMessage, mUserId, mChatType);
                            history.save();
                            newMessage = new ChatMessageModel(history);
                            newMessage.setMessagSendCallBack(new TextSendImpl(newMessage, mAdapter));
                            newMessage.sendNodeMessage();
                            break;
                        case APPMSG:
                            history = buildAppMsgMessageHistory(forwardMessage, mUserId, mChatType);
                            // An app message without a type is not forwarded.
                            if (history.appMsg == null || history.appMsg.type == null || TextUtils.isEmpty(history.appMsg.type.getValue())) {
                                return newMessage;
                            }
                            history.save();
                            newMessage = new ChatMessageModel(history);
                            // The app-message type text is parsed as an int; text that is not a
                            // number throws.
                            CommonShareDialogType shareDialogType = CommonShareDialogType.getShareDialogType(Integer.parseInt(history.appMsg.type.getValue()));
                            switch (shareDialogType) {
                                case ONLY_TEXT:
                                    newMessage.setMessagSendCallBack(new TextSendImpl(newMessage, mAdapter));
                                    newMessage.sendNodeMessage();
                                    break;
                                case ONLY_PHOTO:
                                    // The photo is sent at once when both image URLs are known;
                                    // otherwise each missing image is uploaded first and the
                                    // message goes out from the upload callbacks.
                                    boolean hasHighPic = !TextUtils.isEmpty(history.appMsg.resLowUrl.getValue());
                                    boolean hasLowPic = !TextUtils.isEmpty(history.appMsg.resHighUrl.getValue());
                                    if (hasHighPic && hasLowPic) {
                                        newMessage.setMessagSendCallBack(new ImageSendImpl(newMessage, null));
                                        newMessage.sendNodeMessage();
                                    } else if (hasHighPic && !hasLowPic) {
                                        ImageSendImpl sendImp = new ImageSendImpl(newMessage, null);
                                        newMessage.setMessagSendCallBack(sendImp);
                                        // MultiImageUploadResponse counts results in static
                                        // fields, reset before each batch. The third constructor
                                        // argument is the number of uploads started (1 or 2) and
                                        // the fourth marks the image: 2 for data2, 1 for data1.
                                        MultiImageUploadResponse.mResultCount = 0;
                                        MultiImageUploadResponse.mSuccessCount = 0;
                                        // The data2 image is decoded within 2048 × 2048 before
                                        // upload; data1 is read from its file as is.
                                        byte[] dataImg = ImageUtil.bitmap2Bytes(ImageUtil.decodeFile(history.data2, 2048, 2048));
                                        ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(sendImp, newMessage, 1, 2, null), dataImg, null, false, null);
                                    } else if (!hasHighPic && hasLowPic) {
                                        ImageSendImpl sendImp = new ImageSendImpl(newMessage, null);
                                        newMessage.setMessagSendCallBack(sendImp);
                                        MultiImageUploadResponse.mResultCount = 0;
                                        MultiImageUploadResponse.mSuccessCount = 0;
                                        byte[] dataImg = Methods.getByteDataFromFile(history.data1);
                                        ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(sendImp, newMessage, 1, 1, null), dataImg, null, false, null);
                                    } else {
                                        // Neither URL is known yet: upload both images
                                        byte[] dataImg = Methods.getByteDataFromFile(history.data1);
                                        byte[] highPic = ImageUtil.bitmap2Bytes(ImageUtil.decodeFile(history.data2, 2048, 2048));
                                        ImageSendImpl sendImp = new ImageSendImpl(newMessage, null);
                                        newMessage.setMessagSendCallBack(sendImp);
                                        MultiImageUploadResponse.mResultCount = 0;
                                        MultiImageUploadResponse.mSuccessCount = 0;
                                        ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(sendImp, newMessage, 2, 2, null), highPic, null, false, null);
                                        ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(sendImp, newMessage, 2, 1, null), dataImg, null, false, null);
                                    }
                                    break;
                                case PHOTO_TEXT:
                                    // A known low-resolution URL, or no local data1 file, sends
                                    // the node at once; otherwise data1 is uploaded first. VIDEO
                                    // and VOICE below follow the same rule.
                                    if (history.appMsg.resLowUrl != null &&!TextUtils.isEmpty(history.appMsg.resLowUrl.getValue())) {
                                        newMessage.setMessagSendCallBack(new ImageSendImpl(newMessage, mAdapter));
                                        newMessage.sendNodeMessage();
                                    } else if (TextUtils.isEmpty(history.data1)) {
                                        newMessage.setMessagSendCallBack(new ImageSendImpl(newMessage, mAdapter));
                                        newMessage.sendNodeMessage();
                                    } else {
                                        MultiImageUploadResponse.mResultCount = 0;
                                        MultiImageUploadResponse.mSuccessCount = 0;
                                        ImageSendImpl sendImp = new ImageSendImpl(newMessage, null);
                                        newMessage.setMessagSendCallBack(sendImp);
                                        byte[] dataImg = Methods.getByteDataFromFile(history.data1);
                                        ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(sendImp, newMessage, 1, 1, null), dataImg, null, false, null);
                                    }
                                    break;
                                case FEEDTOTALK:
                                    newMessage.setMessagSendCallBack(new TextSendImpl(newMessage, mAdapter));
                                    newMessage.sendNodeMessage();
                                    break;
                                case INSETAPPGAME:
                                case APPGAME:
                                case NEWAPPGAME:
                                case NEWINSETAPPGAME:
                                    newMessage.setMessagSendCallBack(new TextSendImpl(newMessage, mAdapter));
                                    newMessage.sendNodeMessage();
                                    break;
                                case VIDEO:
                                    if (history.appMsg.resLowUrl != null && !TextUtils.isEmpty(history.appMsg.resLowUrl.getValue())) {
                                        newMessage.setMessagSendCallBack(new ImageSendImpl(newMessage, mAdapter));
                                        newMessage.sendNodeMessage();
                                    } else if (TextUtils.isEmpty(history.data1)) {
                                        newMessage.setMessagSendCallBack(new ImageSendImpl(newMessage, mAdapter));
                                        newMessage.sendNodeMessage();
                                    } else {
                                        MultiImageUploadResponse.mResultCount = 0;
                                        MultiImageUploadResponse.mSuccessCount = 0;
                                        ImageSendImpl sendImp = new ImageSendImpl(newMessage, null);
                                        newMessage.setMessagSendCallBack(sendImp);
                                        byte[] dataImg = Methods.getByteDataFromFile(history.data1);
                                        ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(sendImp, newMessage, 1, 1, null), dataImg, null, false, null);
                                    }
                                    break;
                                case VOICE:
                                    if (history.appMsg.resLowUrl != null && !TextUtils.isEmpty(history.appMsg.resLowUrl.getValue())) {
                                        newMessage.setMessagSendCallBack(new ImageSendImpl(newMessage, mAdapter));
                                        newMessage.sendNodeMessage();
                                    } else if (TextUtils.isEmpty(history.data1)) {
                                        newMessage.setMessagSendCallBack(new ImageSendImpl(newMessage, mAdapter));
                                        newMessage.sendNodeMessage();
                                    } else {
                                        MultiImageUploadResponse.mResultCount = 0;
                                        MultiImageUploadResponse.mSuccessCount = 0;
                                        ImageSendImpl sendImp = new ImageSendImpl(newMessage, null);
                                        newMessage.setMessagSendCallBack(sendImp);
                                        byte[] dataImg = Methods.getByteDataFromFile(history.data1);
                                        ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(sendImp, newMessage, 1, 1, null), dataImg, null, false, null);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case VIDEO:
                            history = buildMessageHistory(mUserId, forwardMessage.data0, MessageType.VIDEO, forwardMessage.playTime, mChatType);
                            history.data1 = forwardMessage.data1;
                            history.data2 = forwardMessage.data2;
                            history.data3 = forwardMessage.data3;
                            newMessage = new ChatMessageModel(history);
                            // data0 and data1 set: node only. data1 alone: upload the video file
                            // in data3. Neither: upload a thumbnail, then the video.
                            if (!TextUtils.isEmpty(history.data0) && !TextUtils.isEmpty(history.data1)) {
                                newMessage.setMessagSendCallBack(new VideoSendImpl(newMessage, mAdapter));
                                newMessage.sendNodeMessage(true);
                            } else if (!TextUtils.isEmpty(history.data1)) {
                                final VideoSendImpl sendImp = new VideoSendImpl(newMessage, mAdapter);
                                newMessage.setMessagSendCallBack(sendImp);
                                VideoUploadResponse videoUploadResponse = new VideoUploadResponse(sendImp, newMessage);
                                // Registered under localId so a later instance can reattach it to
                                // its list row.
                                mUploadVideoResponse.put(newMessage.getMessageHistory().localId, videoUploadResponse);
                                ServiceProvider.uploadChatVideo(videoUploadResponse,Methods.getByteDataFromFile(history.data3), createRequest(newMessage));
                            } else {
                                // Upload a thumbnail first, then the video itself
                                final MessageSendCallBack callBack = new VideoSendImpl(newMessage, mAdapter);
                                newMessage.setMessagSendCallBack(callBack);
                                final String videoPath = newMessage.getMessageHistory().data3;
                                final ChatMessageModel videoMessageModel = newMessage;
                                // A MICRO_KIND thumbnail of the file in data3, else the image file
                                // in data4.
                                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, Images.Thumbnails.MICRO_KIND);
                                if (thumb == null) {
                                    thumb = BitmapFactory.decodeFile(newMessage.getMessageHistory().data4);
                                }
                                byte[] thumbPic = Methods.Bitmap2Bytes(thumb);
                                // onSendStart runs before the upload, so the row shows as sending.
                                callBack.onSendStart();
                                ServiceProvider.uploadPhoto4Chat(new INetResponseAdapter() {

                                    @Override
                                    public void success(INetRequest request, JsonObject response) {
                                        // The uploaded thumbnail's img_head URL goes into data1
                                        // and is saved before the video upload starts.
                                        videoMessageModel.getMessageHistory().data1 = response.getString("img_head");
                                        videoMessageModel.getMessageHistory().save();
                                        VideoUploadResponse resp = new VideoUploadResponse(callBack,videoMessageModel);
                                        mUploadVideoResponse.put(videoMessageModel.getMessageHistory().localId, resp);
                                        ServiceProvider.uploadChatVideo(resp,
                                                Methods.getByteDataFromFile(videoPath), createRequest(videoMessageModel));
                                    }

                                    @Override
                                    public void error(INetRequest request, JsonObject error) {
                                        // A failed thumbnail upload marks the message failed and
                                        // reports it on the application handler.
                                        MessageHistory history = videoMessageModel.getMessageHistory();
                                        history.status = MessageStatus.SEND_FAILED;
                                        history.save();
                                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                videoMessageModel.getMessageSendCallBack().onSendError(true);
                                            }
                                        });
                                    }
                                }, thumbPic, "", false, null);
                            }
                            break;
                        default:
                            break;
                    }
                    return newMessage;
                }

                @Override
                public void onDbOperationFinishInUI(Object param, ChatMessageModel result) {
                    if (result == null) {
                        return;
                    }

                    mAdapter.addMessageToListView(result, true);
                }
            });
        }

    }

    /**
     * Inflates the attachment panel once. Its component is set up in fresh-man group form for
     * GROUP_CHAT with a room or for a fresh-man room with a group id, and otherwise in plain form.
     */
    private void inflatePublisherLayout() {
        if (this.mPublisherLayout == null) {
            this.mPublisherLayout = ((ViewStub) mRoot.findViewById(R.id.chat_publisher_viewstub)).inflate();
            this.mPublisherComponent = new ChatPublisherComponent(this.mActivity, this.mInputEvent);
            if (mActionType == ChatAction.GROUP_CHAT && mRoom != null) {
                mPublisherComponent.init(mRoot, mChatType, RoomType.FRESH_MAN_GROUP, mUserId);
            } else {
                mPublisherComponent.init(mRoot, mChatType, null, mUserId);
            }
            if (mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP && !TextUtils.isEmpty(mRoom.groupId)) {
                mPublisherComponent.init(mRoot, mChatType, RoomType.FRESH_MAN_GROUP, mUserId);
            }
            mPublisherComponent.setFromLive(isLive);
            initLBSViewIfIsLBSGroup();
        }
    }

    /**
     * Hides the attachment and emotion panels and resets their button icons; in the live dialog
     * closing the emotion panel shrinks the dialog back to 300 dp.
     */
    private void hideExpandLayout() {
        if (mPublisherLayout != null) {
            mPublisherLayout.setVisibility(View.GONE);
        }
        if (emotionLayout != null) {
            if (isLive && callback != null) {
                callback.adjustDialogHeight(DisplayUtil.dip2px(300.0f));
            }
            emotionLayout.setVisibility(View.GONE);
        }
        mPlusButton.setImageResource(R.drawable.v5_0_1_chat_plus_button);
        mEmotionButton.setImageResource(R.drawable.chat_emotion_button_normal);
    }

    /**
     * Same as hideExpandLayout, but each view may still be null.
     */
    public void resetExpandLayout() {
        if (mPlusButton != null) {
            mPlusButton.setImageResource(R.drawable.v5_0_1_chat_plus_button);
        }
        if (this.mPublisherLayout != null) {
            this.mPublisherLayout.setVisibility(View.GONE);
        }
        if (emotionLayout != null) {
            if (isLive && callback != null) {
                callback.adjustDialogHeight(DisplayUtil.dip2px(300.0f));
            }
            emotionLayout.setVisibility(View.GONE);
        }
        if (mEmotionButton != null) {
            mEmotionButton.setImageResource(R.drawable.chat_emotion_button_normal);
        }
    }

    /**
     * True while the attachment or the emotion panel is visible; the paint loop and the size
     * callback both read it.
     */
    protected boolean isShowExpandLayout() {
        return (this.mPublisherLayout != null && this.mPublisherLayout.getVisibility() == View.VISIBLE)
                || (emotionLayout != null && emotionLayout.getVisibility() == View.VISIBLE);
    }

    private boolean isShowVoicePublisher() {
        return voicePublisherView != null && voicePublisherView.getVisibility() == View.VISIBLE;
    }

    /**
     * Inflated hidden; hideVoicePublisherViews also resets the arrow, the input box and the talk
     * icon.
     */
    private void inflateVoicePublisher() {
        if (voicePublisherView == null) {
            voicePublisherView = (ChatVoicePublisherView) ((ViewStub) mRoot
                    .findViewById(R.id.chat_voice_publisher_viewstub)).inflate();
            hideVoicePublisherViews();
            voiceMicView = (ChatVoiceMicView) voicePublisherView.findViewById(R.id.mic_rootview);
            voicePublisherView.setVoiceManagerHandler(mVoiceManagerHandler);
        }
    }

    /**
     * Opens the emotion panel after 200 ms, inflating it on first use, hiding the attachment panel
     * and waking the paint thread.
     */
    private void showEmotionView() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPublisherLayout != null) {
                    mPublisherLayout.setVisibility(View.GONE);
                }
                if (emotionLayout == null) {
                    inflateEmotionLayout();
                }
                emotionLayout.setVisibility(View.VISIBLE);

                Log.i("EmotionComponent", "OnEmotionListClick");
                emotionComponent.initSelectEmotionBtnListener(mPlusButton);
                emotionComponent.startInvidatEmotion();

                restartPaintThread();
            }
        }, 200);
    }

    /**
     * 初始化聊天界面上的所有控件的事件。
     */
    private void initEvent() {
        this.mTalkButton.setOnClickListener(mEvent.talkButtonClick);
        this.mPlusButton.setOnClickListener(mEvent.plusButtonClick);
        this.mSendButton.setOnClickListener(mEvent.sendButtonClick);
        this.mEditText.addTextChangedListener(mEvent.editWatcher);
        this.mEditText.setOnFocusChangeListener(mEvent.editFocusChange);
        this.mEditText.setOnClickListener(mEvent.editClick);
        this.mEmotionButton.setOnClickListener(mEvent.emotionButtonClick);
        mVoiceArrow.setOnClickListener(mEvent.arrowButtomClick);
    }

    /**
     * Static so list rows can resend without this fragment. Recorded voice (data0 equal to the
     * fixed resource string) uploads the data2 file again as one chunk from the current user to
     * model.mToUserId; other audio resends its node message.
     */
    public static void reSendVoiceMessage(final ChatMessageModel model, final ChatListAdapter mAdapter) {
        final UploadVoiceModel uploadModel = new UploadVoiceModel();
        final MessageHistory messageHistory = model.getMessageHistory();
        uploadModel.fileName = messageHistory.data2;
        final ChatMessageModel messageModel = new ChatMessageModel(messageHistory);
        if (RenrenApplication.getContext().getString(R.string.ChatContentFragment_java_7).equals(messageHistory.data0)) {
            uploadModel.fileData = Methods.getByteDataFromFile(uploadModel.fileName);
            uploadModel.fromId = (int) Variables.user_id;
            uploadModel.toId = (int) model.mToUserId;
            uploadModel.mIsUpload = true;
            uploadModel.vid = "0";
            uploadModel.playTime = model.getMessageHistory().playTime;
            uploadModel.seqid = 1;
            uploadModel.mode = "end";
            uploadModel.chatMessageModel = messageModel;

            mAdapter.addMessageToListView(messageModel, true);
            VoiceSendImpl impl = new VoiceSendImpl(messageModel, mAdapter);
            messageModel.setMessagSendCallBack(impl);
            ServiceProvider.uploadVoiceFile(uploadModel, new VoiceUploadResponse(impl, messageModel));
        } else {
            mAdapter.addMessageToListView(messageModel, true);
            messageModel.setMessagSendCallBack(new VoiceSendImpl(messageModel, mAdapter));
            messageModel.sendNodeMessage(true);
        }
    }

    /**
     * Builds a new model on the same stored history, adds it to the list and resends it with the
     * callback that fits its type. FEED_TO_TALK falls through to the text callback; other types
     * get no callback and are not sent.
     */
    public static void reSendChatMessage(ChatMessageModel model, final ChatListAdapter mAdapter) {
        final MessageHistory messageHistory = model.getMessageHistory();
        final ChatMessageModel newMessageModel = new ChatMessageModel(messageHistory);
        mAdapter.addMessageToListView(newMessageModel, true);
        MessageSendCallBack back = null;
        switch (messageHistory.type) {
            case FEED_TO_TALK:

            case TEXT:
            case LBS_GROUP_INVITE:
            case LBS_GROUP_CREATE_ACTIVITY:
            case LBS_GROUP_CANCEL_ACTIVITY:
            case LBS_GROUP_UPLOAD_PHOTOS:
                back = new TextSendImpl(newMessageModel, mAdapter);
                break;
            case MUSIC_AUDIO:
                back = new VoiceSendImpl(newMessageModel, mAdapter);
                break;
            case BIG_EMJ:
                back = new CoolEmotionSendImpl(newMessageModel, mAdapter);
                break;
            case BUSINESS_CARD:
                back = new BusinessCardSendImpl(newMessageModel, mAdapter);
                break;
            case POI:
                back = new PoiSendImpl(newMessageModel, mAdapter);
                break;
        }
        if (back == null) {
            return;
        }
        newMessageModel.setMessagSendCallBack(back);
        newMessageModel.sendNodeMessage(true);
    }

    /**
     * The card row is added at once; the save and send run in dbOperation off the UI.
     */
    private void sendBusinessCardMessage(long uid, String name, String headUrl, String desc, String type, String subType) {
        final MessageHistory message = buildMessageHistory(mUserId, name, MessageType.BUSINESS_CARD, 0, mChatType);
        message.businessCard = new BusinessCard();
        message.businessCard.username = name;
        message.businessCard.description = desc;
        message.businessCard.userid = String.valueOf(uid);
        message.businessCard.headurl = headUrl;
        message.businessCard.type = type;
        message.businessCard.subtype = subType;
        final ChatMessageModel messageModel = new ChatMessageModel(message);
        mAdapter.addMessageToListView(messageModel, true);
        DBEvent.sendDbRequest(new DBInUiRequest<ChatMessageModel, Object>(null) {

            @Override
            public void onDbOperationFinishInUI(Object param, ChatMessageModel result) {
            }

            @Override
            public ChatMessageModel dbOperation(Object param) {
                message.save();
                messageModel.setMessagSendCallBack(new BusinessCardSendImpl(messageModel, mAdapter));
                messageModel.sendNodeMessage();
                return messageModel;
            }

        });
    }

    /**
     * The extras match the keys businessCardReceiver reads; the open chat asks for confirmation
     * before it sends the card.
     */
    public static void broadcastBusinessCardInfo(long uid, String name, String headUrl, String desc, int type, int subType) {
        Intent intent = new Intent("com.obvadex.renren.chat_business_card_action");
        intent.putExtra("card_uid", uid);
        intent.putExtra("card_name", name);
        intent.putExtra("card_headurl", headUrl);
        intent.putExtra("card_desc", desc);
        intent.putExtra("card_type", type);
        intent.putExtra("card_subtype", subType);
        RenrenApplication.getContext().sendBroadcast(intent);
    }

    /**
     * Longitude is the message body (data0) and latitude goes to data1; the third and fourth
     * arguments fill data2 and data3.
     */
    private void sendPoiMessage(double latitude, double longitude, String iconUrl, String poiTitle) {
        final MessageHistory message = buildMessageHistory(mUserId, String.valueOf(longitude), MessageType.POI, 0, mChatType);
        message.data1 = String.valueOf(latitude);
        message.data2 = iconUrl;
        message.data3 = poiTitle;
        final ChatMessageModel messageModel = new ChatMessageModel(message);
        mAdapter.addMessageToListView(messageModel, true);
        DBEvent.sendDbRequest(new DBInUiRequest<ChatMessageModel, Object>(null) {
            @Override
            public ChatMessageModel dbOperation(Object param) {
                message.save();
                messageModel.setMessagSendCallBack(new PoiSendImpl(messageModel, mAdapter));
                messageModel.sendNodeMessage();
                return messageModel;
            }

            @Override
            public void onDbOperationFinishInUI(Object param, ChatMessageModel result) {

            }
        });
    }

    /**
     * Registers a new request wrapper under the message's localId before the upload starts.
     */
    private static HttpRequestWrapper createRequest(ChatMessageModel model) {
        HttpRequestWrapper request = new HttpRequestWrapper();
        mUploadVideoRequest.put(model.getMessageHistory().localId, request);
        return request;
    }

    /**
     * Three steps: build the VIDEO history off the UI and show it; save it; then on the UI make a
     * MINI_KIND thumbnail (else the first frame, else the default cover), upload it, store
     * img_large in data1 and upload the video file. A failed thumbnail upload marks the message
     * failed and shows the server's error_msg.
     */
    private void sendChatVideoMessage(final String filePath, final String firstFramePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        DBEvent.sendDbRequest(new DBInUiRequest<MessageHistory, Object>(null) {

            @Override
            public void onDbOperationFinishInUI(Object param, final MessageHistory result) {
                if (result == null) {
                    return;
                }
                result.data3 = filePath;
                result.data4 = firstFramePath;
                final ChatMessageModel messageModel = new ChatMessageModel(result);
                mAdapter.addMessageToListView(messageModel, true);
                DBEvent.sendDbRequest(new DBInUiRequest<ChatMessageModel, Object>(null) {

                    @Override
                    public void onDbOperationFinishInUI(Object param, final ChatMessageModel model) {
                        final MessageSendCallBack callBack = new VideoSendImpl(model, mAdapter);
                        model.setMessagSendCallBack(callBack);
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeFile(firstFramePath);
                        }
                        byte[] video = Methods.Bitmap2Bytes(bitmap == null ? BitmapFactory.decodeResource(getResources(), R.drawable.chat_video_default_cover) : bitmap);
                        callBack.onSendStart();
                        ServiceProvider.uploadPhoto4Chat(new INetResponseAdapter() {

                            @Override
                            public void success(INetRequest req, JsonObject response) {
                                model.getMessageHistory().data1 = response.getString("img_large");
                                model.getMessageHistory().save();
                                RenrenApplication.getApplicationHandler().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (mAdapter != null) {
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                                VideoUploadResponse response2 = new VideoUploadResponse(callBack, model);
                                mUploadVideoResponse.put(model.getMessageHistory().localId, response2);
                                ServiceProvider.uploadChatVideo(response2, Methods.getByteDataFromFile(filePath), createRequest(model));

                            }

                            @Override
                            public void error(INetRequest req, JsonObject response) {
                                MessageHistory messageHistory = model.getMessageHistory();
                                messageHistory.status = MessageStatus.SEND_FAILED;
                                messageHistory.save();
                                String message = response.getString("error_msg");
                                Methods.showToast(message, false);
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        model.getMessageSendCallBack().onSendError(true);
                                    }
                                });
                            }
                        }, video, "", false, null);
                    }

                    @Override
                    public ChatMessageModel dbOperation(Object param) {
                        messageModel.getMessageHistory().save();
                        return messageModel;
                    }
                });

            }

            @Override
            public MessageHistory dbOperation(Object param) {
                return buildMessageHistory(mUserId, "", MessageType.VIDEO, 0, mChatType);
            }
        });
    }

    /**
     * Redoes only what the stored history lacks: data0 and data1 set means node only, data1 alone
     * means upload the video in data3, and neither means upload a MICRO_KIND thumbnail and then
     * the video. The resend statistic is logged first.
     */
    public static void reSendChatVideoMessage(ChatMessageModel model, ChatListAdapter mAdapter) {
        StatisticsManager.insertChatVideo(null, null, String.valueOf(2));
        final MessageHistory messageHistory = model.getMessageHistory();
        final ChatMessageModel newMessageModel = new ChatMessageModel(messageHistory);
        //直接发消息
        if (!TextUtils.isEmpty(messageHistory.data0) && !TextUtils.isEmpty(messageHistory.data1)) {
            newMessageModel.setMessagSendCallBack(new VideoSendImpl(newMessageModel, mAdapter));
            newMessageModel.sendNodeMessage(true);
            mAdapter.addMessageToListView(newMessageModel, true);
        } else if (!TextUtils.isEmpty(messageHistory.data1)) {
            //直接上传视频
            VideoSendImpl impl = new VideoSendImpl(newMessageModel, mAdapter);
            newMessageModel.setMessagSendCallBack(impl);
            VideoUploadResponse response = new VideoUploadResponse(impl, newMessageModel);
            mUploadVideoResponse.put(newMessageModel.getMessageHistory().localId, response);
            ServiceProvider.uploadChatVideo(response, Methods.getByteDataFromFile(messageHistory.data3), createRequest(model));
            mAdapter.addMessageToListView(newMessageModel, true);
        } else {
            final MessageSendCallBack callBack = new VideoSendImpl(newMessageModel, mAdapter);
            newMessageModel.setMessagSendCallBack(callBack);
            final String filePath = newMessageModel.getMessageHistory().data3;

            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MICRO_KIND);//默认的视频缩略图
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeFile(messageHistory.data4);
            }

            byte[] video = Methods.Bitmap2Bytes(bitmap == null ? BitmapFactory.decodeResource(RenrenApplication.getContext().getResources(), R.drawable.chat_video_default_cover) : bitmap);
            mAdapter.addMessageToListView(newMessageModel, true);
            callBack.onSendStart();
            ServiceProvider.uploadPhoto4Chat(new INetResponseAdapter() {

                @Override
                public void success(INetRequest req, JsonObject response) {
                    newMessageModel.getMessageHistory().data1 = response.getString("img_head");
                    newMessageModel.getMessageHistory().save();
                    VideoUploadResponse response2 = new VideoUploadResponse(callBack, newMessageModel);
                    mUploadVideoResponse.put(newMessageModel.getMessageHistory().localId, response2);
                    ServiceProvider.uploadChatVideo(response2, Methods.getByteDataFromFile(filePath), createRequest(newMessageModel));
                }

                @Override
                public void error(INetRequest req, JsonObject response) {
                    final MessageHistory messageHistory = newMessageModel.getMessageHistory();
                    messageHistory.status = MessageStatus.SEND_FAILED;
                    messageHistory.save();
                    String message = response.getString("error_msg");
                    Methods.showToast(message, false);
                    RenrenApplication.getApplicationHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            newMessageModel.getMessageSendCallBack().onSendError(true);
                        }
                    });
                }
            }, video, "", false, null);
        }

    }

    /**
     * Only images whose data6 is empty or "0" are resent; others return unchanged. Stored URLs in
     * data0 and data1 resend the node; otherwise the data2 file is uploaded with data4 as a flag
     * and data5 as id when that flag is true.
     */
    public static void reSendChatImageMessage(ChatMessageModel model, ChatListAdapter adapter){
        MessageHistory history = model.getMessageHistory();
        ChatMessageModel reSendModel = new ChatMessageModel(history);
        if(TextUtils.isEmpty(history.data6) || history.data6.equals("0")){
            if(!TextUtils.isEmpty(history.data0) && !TextUtils.isEmpty(history.data1)){
                reSendModel.setMessagSendCallBack(new ImageSendImpl(reSendModel,adapter));
                reSendModel.sendNodeMessage(true);
                adapter.addMessageToListView(reSendModel, true);
            }
            else if(!TextUtils.isEmpty(history.data2)){
                byte[] data = Methods.getByteDataFromFile(history.data2);
                ImageSendImpl imgCallBack = new ImageSendImpl(reSendModel, adapter);
                reSendModel.setMessagSendCallBack(imgCallBack);
                ImageUploadResponse response = new ImageUploadResponse(imgCallBack,reSendModel);
                boolean isFull = Boolean.parseBoolean(history.data4);
                String imageFormat = isFull ? history.data5 : null;
                ServiceProvider.uploadPhoto4Chat(response, data, history.data3, isFull, imageFormat);
                adapter.addMessageToListView(reSendModel, true);

            }
        }
    }

    /**
     * Resends an app message by its share type, using the same branches as forwarding; a message
     * without a type is left alone.
     */
    public static void reSendAppMsgMessage(ChatMessageModel model, ChatListAdapter adapter){
        MessageHistory history = model.getMessageHistory();
        if(history.appMsg == null || history.appMsg.type == null || TextUtils.isEmpty(history.appMsg.type.getValue())){
            return;
        }

        ChatMessageModel reSendModel = new ChatMessageModel(history);
        CommonShareDialogType dialogType = CommonShareDialogType.getShareDialogType(Integer.parseInt(history.appMsg.type.getValue()));
        switch (dialogType) {
            case ONLY_TEXT:
                reSendModel.setMessagSendCallBack(new TextSendImpl(reSendModel, adapter));
                reSendModel.sendNodeMessage(true);
                adapter.addMessageToListView(reSendModel, true);
                break;
            case APPGAME:
            case NEWAPPGAME:
            case INSETAPPGAME:
            case NEWINSETAPPGAME:
            case FEEDTOTALK:
                reSendModel.setMessagSendCallBack(new TextSendImpl(reSendModel, adapter));
                reSendModel.sendNodeMessage(true);
                adapter.addMessageToListView(reSendModel, true);
                break;
            case ONLY_PHOTO:
                // Low and high refer to the two image URLs; a missing one is uploaded from data2
                // (high) or data1 (low).
                boolean isHasLow = !TextUtils.isEmpty(history.appMsg.resLowUrl.getValue());
                boolean isHasHigh = !TextUtils.isEmpty(history.appMsg.resHighUrl.getValue());
                if(isHasLow && isHasHigh){
                    reSendModel.setMessagSendCallBack(new ImageSendImpl(reSendModel, null));
                    reSendModel.sendNodeMessage(true);
                    adapter.addMessageToListView(reSendModel, true);
                }
                else if(isHasLow && !isHasHigh){
                    ImageSendImpl imgCallBack = new ImageSendImpl(reSendModel, null);
                    reSendModel.setMessagSendCallBack(imgCallBack);
                    MultiImageUploadResponse.mResultCount = 0;
                    MultiImageUploadResponse.mSuccessCount = 0;
                    Bitmap imgHigh = ImageUtil.decodeFile(history.data2, 2048, 2048);
                    byte[] data = ImageUtil.bitmap2Bytes(imgHigh);
                    MultiImageUploadResponse responseHigh = new MultiImageUploadResponse(imgCallBack, reSendModel, 1, 2, null);
                    ServiceProvider.uploadPhoto4Chat(responseHigh, data, null, false, null);

                    adapter.addMessageToListView(reSendModel, true);

                }else if(!isHasLow && isHasHigh){
                    ImageSendImpl imgCallBack = new ImageSendImpl(reSendModel, null);
                    reSendModel.setMessagSendCallBack(imgCallBack);
                    MultiImageUploadResponse.mResultCount = 0;
                    MultiImageUploadResponse.mSuccessCount = 0;
                    byte[] lowData = Methods.getByteDataFromFile(history.data1);
                    ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(imgCallBack, reSendModel, 1, 1, null), lowData, null, false, null);
                    adapter.addMessageToListView(reSendModel, true);
                }else{
                    byte[] lowData = Methods.getByteDataFromFile(history.data1);
                    Bitmap imgHigh = ImageUtil.decodeFile(history.data2, 2048, 2048);
                    byte[] data = ImageUtil.bitmap2Bytes(imgHigh);
                    ImageSendImpl imgCallBack = new ImageSendImpl(reSendModel, null);
                    reSendModel.setMessagSendCallBack(imgCallBack);
                    MultiImageUploadResponse.mResultCount = 0;
                    MultiImageUploadResponse.mSuccessCount = 0;
                    MultiImageUploadResponse responseHigh = new MultiImageUploadResponse(imgCallBack, reSendModel, 2, 2, null);
                    ServiceProvider.uploadPhoto4Chat(responseHigh, data, null, false, null);
                    ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(imgCallBack, reSendModel, 2, 1, null), lowData, null, false, null);
                    adapter.addMessageToListView(reSendModel, true);
                }
                break;
            case PHOTO_TEXT:
                if(history.appMsg.resLowUrl != null && !TextUtils.isEmpty(history.appMsg.resLowUrl.getValue())){
                    reSendModel.setMessagSendCallBack(new ImageSendImpl(reSendModel, adapter));
                    reSendModel.sendNodeMessage(true);
                    adapter.addMessageToListView(reSendModel, true);
                }else{
                    if(TextUtils.isEmpty(history.data1)){
                        reSendModel.setMessagSendCallBack(new ImageSendImpl(reSendModel, adapter));
                        reSendModel.sendNodeMessage(true);
                        adapter.addMessageToListView(reSendModel, true);
                    }else{
                        MultiImageUploadResponse.mResultCount = 0;
                        MultiImageUploadResponse.mSuccessCount = 0;
                        ImageSendImpl imgCallBack = new ImageSendImpl(reSendModel, null);
                        reSendModel.setMessagSendCallBack(imgCallBack);
                        byte[] lowData = Methods.getByteDataFromFile(history.data1);
                        ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(imgCallBack,reSendModel,1,1,null), lowData, null, false, null);
                        adapter.addMessageToListView(reSendModel, true);
                    }
                }
                break;
            case VOICE:
                if(history.appMsg.resLowUrl != null && !TextUtils.isEmpty(history.appMsg.resLowUrl.getValue())){
                    reSendModel.setMessagSendCallBack(new ImageSendImpl(reSendModel, adapter));
                    reSendModel.sendNodeMessage(true);
                    adapter.addMessageToListView(reSendModel, true);
                }else{
                    if(TextUtils.isEmpty(history.data1)){
                        reSendModel.setMessagSendCallBack(new ImageSendImpl(reSendModel, adapter));
                        reSendModel.sendNodeMessage(true);
                        adapter.addMessageToListView(reSendModel, true);
                    }else{
                        MultiImageUploadResponse.mResultCount = 0;
                        MultiImageUploadResponse.mSuccessCount = 0;
                        ImageSendImpl imgCallBack = new ImageSendImpl(reSendModel, null);
                        reSendModel.setMessagSendCallBack(imgCallBack);
                        byte[] lowData = Methods.getByteDataFromFile(history.data1);
                        ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(imgCallBack,reSendModel,1,1,null), lowData, null, false, null);
                        adapter.addMessageToListView(reSendModel, true);
                    }
                }
                break;
            case VIDEO:
                if(history.appMsg.resLowUrl != null && !TextUtils.isEmpty(history.appMsg.resLowUrl.getValue())){
                    reSendModel.setMessagSendCallBack(new ImageSendImpl(reSendModel, adapter));
                    reSendModel.sendNodeMessage(true);
                    adapter.addMessageToListView(reSendModel, true);
                }else{
                    if(TextUtils.isEmpty(history.data1)){
                        reSendModel.setMessagSendCallBack(new ImageSendImpl(reSendModel, adapter));
                        reSendModel.sendNodeMessage(true);
                        adapter.addMessageToListView(reSendModel, true);
                    }else{
                        MultiImageUploadResponse.mResultCount = 0;
                        MultiImageUploadResponse.mSuccessCount = 0;
                        ImageSendImpl imgCallBack = new ImageSendImpl(reSendModel, null);
                        reSendModel.setMessagSendCallBack(imgCallBack);
                        byte[] lowData = Methods.getByteDataFromFile(history.data1);
                        ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(imgCallBack,reSendModel,1,1,null), lowData, null, false, null);
                        adapter.addMessageToListView(reSendModel, true);
                    }
                }
                break;
        }
    }

    /**
     * Uses the furthest stage stored: data1 resends the node, data0 asks for a secret resource id,
     * and data2 uploads the local file first. The row is added in all cases.
     */
    public static void reSendChatSecretImageMessage(ChatMessageModel model, ChatListAdapter adapter){
        MessageHistory history = model.getMessageHistory();

        ChatMessageModel reSendModel = new ChatMessageModel(history);
        adapter.addMessageToListView(reSendModel, true);
        if(!TextUtils.isEmpty(history.data1)){
            reSendModel.setMessagSendCallBack(new SecretImageSendImpl(reSendModel, adapter));
            reSendModel.sendNodeMessage(true);
        }else if(!TextUtils.isEmpty(history.data0)){
            SecretImageSendImpl imageSendImpl = new SecretImageSendImpl(reSendModel, adapter);
            reSendModel.setMessagSendCallBack(imageSendImpl);
            ServiceProvider.getChatSecretResourceId(new ImageSecretUploadResponse(history.playTime, imageSendImpl, reSendModel),
                    history.playTime, Variables.head_url, history.data0);
        }else if(!TextUtils.isEmpty(history.data2)){
            SecretImageSendImpl imageSendImpl = new SecretImageSendImpl(reSendModel, adapter);
            reSendModel.setMessagSendCallBack(imageSendImpl);
            byte[] data = Methods.getByteDataFromFile(history.data2);
            ServiceProvider.uploadPhoto4Chat(new ImageSecretUploadResponse(history.playTime, imageSendImpl, reSendModel),data,null,false,null);
        }
    }

    /**
     * Resends only when recordId is set; the row is added either way.
     */
    public static void reSendChatSecretGiftMessage(ChatMessageModel model, ChatListAdapter adapter){
        MessageHistory history = model.getMessageHistory();

        ChatMessageModel reSendModel = new ChatMessageModel(history);
        adapter.addMessageToListView(reSendModel, true);
        if(!TextUtils.isEmpty(history.recordId)){
            reSendModel.setMessagSendCallBack(new SecretGiftSendImpl(reSendModel, adapter));
            reSendModel.sendNodeMessage(true);
        }
    }

    /**
     * Returns messages of other types unchanged. A feed that already belongs to a session is
     * copied into a new history holding only the payload, so the stored original keeps its fields;
     * otherwise the passed object is changed in place. It then sets source, sending status,
     * direction, session id, sender name and the current user as speaker.
     */
    public MessageHistory buildFeedMessageHistory(MessageHistory msgHistory, long localId, MessageSource sessionType) {
        if (msgHistory.type != MessageType.FEED_TO_TALK) {
            return msgHistory;
        }
        if (msgHistory.sessionId != null) {
            MessageHistory msg = new MessageHistory();
            msg.type = MessageType.FEED_TO_TALK;
            msg.feedTalk = new FeedTalk();
            msg.feedTalk = msgHistory.feedTalk;
            msgHistory = msg;
        }
        if (sessionType == MessageSource.SINGLE) {
            msgHistory.source = MessageSource.SINGLE;
        } else if (sessionType == MessageSource.GROUP) {
            msgHistory.source = MessageSource.GROUP;
            msgHistory.room = mRoom;
        }
        msgHistory.status = MessageStatus.SEND_ING;
        msgHistory.direction = MessageDirection.SEND_TO_SERVER;
        msgHistory.sessionId = String.valueOf(localId);
        msgHistory.fname = Variables.user_name;

        if (mLocalContact != null) {
            msgHistory.speaker = mLocalContact;
        } else {
            msgHistory.speaker = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name, Variables.head_url);
        }

        return msgHistory;
    }

    /**
     * Same pattern as buildFeedMessageHistory for app messages; the copy also carries data1 and
     * data2, the local image paths the upload branches read.
     */
    public MessageHistory buildAppMsgMessageHistory(MessageHistory msgHistory, long localId, MessageSource sessionType) {
        if (msgHistory.type != MessageType.APPMSG) {
            return msgHistory;
        }
        if (msgHistory.sessionId != null) {
            MessageHistory msg = new MessageHistory();
            msg.type = MessageType.APPMSG;
            msg.appMsg = new AppMsg();
            msg.appMsg = msgHistory.appMsg;
            msg.data1 = msgHistory.data1;
            msg.data2 = msgHistory.data2;
            msgHistory = msg;
        }
        if (sessionType == MessageSource.SINGLE) {
            msgHistory.source = MessageSource.SINGLE;
        } else if (sessionType == MessageSource.GROUP) {
            msgHistory.source = MessageSource.GROUP;
            msgHistory.room = mRoom;
        }
        msgHistory.status = MessageStatus.SEND_ING;
        msgHistory.direction = MessageDirection.SEND_TO_SERVER;
        msgHistory.sessionId = String.valueOf(localId);
        msgHistory.fname = Variables.user_name;

        if (mLocalContact != null) {
            msgHistory.speaker = mLocalContact;
        } else {
            msgHistory.speaker = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name, Variables.head_url);
        }
        return msgHistory;
    }

    /**
     * Same pattern as buildFeedMessageHistory for group feed comments.
     */
    public MessageHistory buildGroupFeedCommentMessageHistory(MessageHistory msgHistory, long localId, MessageSource sessionType) {
        if (msgHistory.type != MessageType.GROUP_FEED_COMMENT) {
            return msgHistory;
        }
        if (msgHistory.sessionId != null) {
            MessageHistory msg = new MessageHistory();
            msg.type = MessageType.GROUP_FEED_COMMENT;
            msg.groupFeedComment = new GroupFeedComment();
            msg.groupFeedComment = msgHistory.groupFeedComment;
            msgHistory = msg;
        }
        if (sessionType == MessageSource.SINGLE) {
            msgHistory.source = MessageSource.SINGLE;
        } else if (sessionType == MessageSource.GROUP) {
            msgHistory.source = MessageSource.GROUP;
            msgHistory.room = mRoom;
        }
        msgHistory.status = MessageStatus.SEND_ING;
        msgHistory.direction = MessageDirection.SEND_TO_SERVER;
        msgHistory.sessionId = String.valueOf(localId);
        msgHistory.fname = Variables.user_name;

        if (mLocalContact != null) {
            msgHistory.speaker = mLocalContact;
        } else {
            msgHistory.speaker = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name, Variables.head_url);
        }

        return msgHistory;
    }

    /**
     * Same pattern as buildFeedMessageHistory for group feeds.
     */
    public MessageHistory buildGroupFeedMessageHistory(MessageHistory msgHistory, long localId, MessageSource sessionType) {
        if (msgHistory.type != MessageType.GROUP_FEED) {
            return msgHistory;
        }
        if (msgHistory.sessionId != null) {
            MessageHistory msg = new MessageHistory();
            msg.type = MessageType.GROUP_FEED;
            msg.groupFeed = new GroupFeed();
            msg.groupFeed = msgHistory.groupFeed;
            msgHistory = msg;
        }
        if (sessionType == MessageSource.SINGLE) {
            msgHistory.source = MessageSource.SINGLE;
        } else if (sessionType == MessageSource.GROUP) {
            msgHistory.source = MessageSource.GROUP;
            msgHistory.room = mRoom;
        }
        msgHistory.status = MessageStatus.SEND_ING;
        msgHistory.direction = MessageDirection.SEND_TO_SERVER;
        msgHistory.sessionId = String.valueOf(localId);
        msgHistory.fname = Variables.user_name;

        if (mLocalContact != null) {
            msgHistory.speaker = mLocalContact;
        } else {
            msgHistory.speaker = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name, Variables.head_url);
        }

        return msgHistory;
    }

    /**
     * New outgoing message for session localId with the content in data0. In group chats it takes
     * the pending mention type and ids and clears them, so they go with this one message. Audio
     * types mark data1 "voice_played" and carry playTime.
     */
    public MessageHistory buildMessageHistory(long localId, String content, MessageType messagetype,
                                              int playTime, MessageSource sessionType) {
        MessageHistory msg = new MessageHistory();
        msg.type = messagetype;
        if (sessionType == MessageSource.SINGLE) {
            msg.source = MessageSource.SINGLE;
        } else if (sessionType == MessageSource.GROUP) {
            msg.source = MessageSource.GROUP;
            msg.room = mRoom;
            msg.atType = atType;
            msg.atIds = atIds.toString();
            atType = null;
            atIds.setLength(0);
        }
        msg.status = MessageStatus.SEND_ING;
        msg.direction = MessageDirection.SEND_TO_SERVER;
        msg.sessionId = String.valueOf(localId);
        msg.data0 = content;
        msg.fname = Variables.user_name;
        if (mLocalContact != null) {
            msg.speaker = mLocalContact;
        } else {
            msg.speaker = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name, Variables.head_url);
        }

        if (messagetype == MessageType.AUDIO || messagetype == MessageType.MUSIC_AUDIO) {
            msg.data1 = "voice_played";
            msg.playTime = playTime;
        }
        return msg;
    }

    /**
     * Last 15 rows from the single or group store. Rows that the action tracker lists or that are
     * still SEND_ING are saved as SEND_FAILED; other chat types give an empty list.
     */
    public List<ChatMessageModel> getLatestMessage() {
        List<ChatMessageModel> messageList = new ArrayList<ChatMessageModel>();
        List<MessageHistory> msgHistories = null;
        Log.v("ChatContentFragment", "GET LAST MESSAGE during = ");
        switch (mChatType) {
            case SINGLE: {
                msgHistories = SingleDao.getLastMessageByUid(mUserId, 15);
            }
            break;
            case GROUP: {
                msgHistories = GroupDao.getLastMessageByUid(mRoom, 15);
            }
            break;
            default:
                break;
        }
        List<String> failedList = ActionEvent.getMessageLocalIds();
        if (msgHistories != null && !msgHistories.isEmpty()) {
            for (MessageHistory data : msgHistories) {
                // messages listed as failed or still pending are stored as failed
                if (failedList.contains(data.localId)) {
                    data.status = MessageStatus.SEND_FAILED;
                    data.save();
                }
                if (data.status == MessageStatus.SEND_ING) {
                    data.status = MessageStatus.SEND_FAILED;
                    data.save();
                }
                ChatMessageModel model = new ChatMessageModel(data);
                messageList.add(model);
            }
        }
        return messageList;
    }

    /**
     * Pull-to-load: asks for 15 messages before the first row, passing the current row count. An
     * empty list asks with the largest possible key. Results come back through onGetMessageHistory
     * or onGetFailed.
     */
    public void getHistoryMessage() {
        if (!mAdapter.mChatMessages.isEmpty()) {
            MessageUtils.INSTANCE.getHistoryMessage(mAdapter.mChatMessages.get(0).getMessageHistory(), 15, this, mAdapter.mChatMessages.size());
        } else {
            MessageUtils.INSTANCE.getHistoryMessage(new IObtainHistory() {

                @Override
                public MessageSource getSource() {
                    return mChatType;
                }

                @Override
                public String getSessionId() {
                    return String.valueOf(mUserId);
                }

                @Override
                public String getMsgkey() {
                    return String.valueOf(Long.MAX_VALUE);
                }

                @Override
                public boolean isValid() {
                    return false;
                }
            }, 15, this, 0);

        }
    }
	/**
	 * Defaults to the speaker when nothing is stored.
	 */
	private void setDefaultPhoneState(){
		mIsSpeakerPhoneState = preference.getBoolean("phone_state",true);
	}
	/**
	 * Stops audio, marks the session hidden, closes the keyboard and panels, releases the
	 * proximity switch and collapses the newest-activity strip.
	 */
	@Override
	public void onPause() {
		Methods.log(null,"screen"," chatcontent onPause");
		super.onPause();
		RenrenAudioManager.getInstance(RenrenApplication.getContext()).unBindService();
		ChatListAdapter.resetAudioPlay();
		SessionRecevier.send(String.valueOf(mUserId), mChatType,false);
		ChatUtil.hideInputMethod(mEditText, mInputMethodManager);
		// flag true means a touch is still held, so an ACTION_UP is sent to finish it; otherwise
		// playback stops.
		if (flag) {
			mMotionEvent.setAction(MotionEvent.ACTION_UP);
			mOnTouchListener.onTouch(null, mMotionEvent);

		} else {
			mAdapter.nextVoiceModel =null;
			VoiceManager.getInstance().stopCurrentPlay();
		}

		if (Variables.chatStateHolder != null) {
			Variables.chatStateHolder.isShow = false;
		} else {
			Variables.chatStateHolder = new ChatStateHolder(mUserId,
					mChatType, false);
		}
		resetExpandLayout();
		CSESwitcher.unRegisterSwitcher();

		// The strip is inflated here if needed, so the visibility check below has a view.
		if (activityRemindLayout == null) {
			inflateActivityRemindLayout();
		}
		//处理活动提醒
		if (mChatContentNewestActivities.getVisibility()==View.VISIBLE) {
			// A pending collapse is cancelled and the strip is collapsed after 800 ms instead,
			// without animation.
			RenrenApplication.getApplicationHandler().removeCallbacks(delayRemoveBackActivityHint);
            RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					mChatContentNewestActivities.clearAnimation();
					if (Methods.fitApiLevel(11)) {
						mChatContentNewestActivities.setX(NEW_ACTIVITY_ANIMATION_HIDE_POSITION);
					}
					if (mChatContentNewestActivities.getVisibility()==View.VISIBLE) {
						mChatContentNewestActivitiesHintIcon.setVisibility(View.VISIBLE);
					}
					mChatContentNewestActivities.setText("           ");
					isHintActivityText = true;
				}
			}, 800);
		}
		//处理闪聊条
		if (flashChatDraggingView !=null) 
			flashChatDraggingView.hide();
    }
	/**
	 * Single chats only; in group chats a toast is shown and no message is made. withStrange
	 * becomes playTime and goes to the upload response; data2 holds the file path and data3 the
	 * marker "CANREAD". The save and upload run in dbOperation, then the row is added.
	 */
	public void uploadSecretPhotoToChat(final int withStrange, final String uri) {

		Log.d("ChatContentFragment","uploadSecretPhotoToChat " + withStrange + " path " + uri);
		if(TextUtils.isEmpty(uri)){
			return;
		}
		DBEvent.sendDbRequest(new DBInUiRequest<MessageHistory, Object>(null) {

			@Override
			public MessageHistory dbOperation(Object object) {
                MessageHistory msg = null;
				switch (mChatType) {
					case SINGLE:
						msg = buildMessageHistory(mUserId, "", MessageType.SECRET_IMAGE, 0,mChatType);
						break;
					case GROUP:
						Methods.showToast("群聊暂时不支持发私密图片",false);
						break;
				}
				return msg;
			}

			@Override
			public void onDbOperationFinishInUI(Object arg, final MessageHistory msg) {
				if(msg == null){
					return;
				}
				msg.playTime = withStrange;
				msg.data2 = uri;
				final String imagkey = "CANREAD";
				msg.data3 = imagkey;
				final ChatMessageModel messageModel = new ChatMessageModel(msg);
				DBEvent.sendDbRequest(new DBInUiRequest<ChatMessageModel, ChatMessageModel>(messageModel) {

					@Override
					public ChatMessageModel dbOperation(ChatMessageModel arg) {
						arg.getMessageHistory().save();
						SecretImageSendImpl impl = new SecretImageSendImpl(arg, mAdapter);
						arg.setMessagSendCallBack(impl);
                        ServiceProvider.uploadPhoto4Chat(new ImageSecretUploadResponse(withStrange, impl,messageModel),
								Methods.getByteDataFromFile(uri),
								null,false, null);
						return arg;

					}

					@Override
					public void onDbOperationFinishInUI(ChatMessageModel arg, ChatMessageModel result) {
						mAdapter.addMessageToListView(result, true);

					}
				});

			}
		});
	}

	/**
	 * 送私密图片礼物后把礼物消息加入聊天
	 */
	public void uploadSecretGiftToChat(final String recordId,
									   final String secretGiftState,
									   final String secretGiftPostscript,
									   final String secretGiftImg,
									   final String secretGiftActurl,
									   final String secretGiftActurlForIos,
									   final String secretGiftName,
									   final String secretLevel) {
		Log.d("ChatContentFragment",
				"uploadSecretGiftToChat "  + " secretGiftImg =" + secretGiftImg);

		if(TextUtils.isEmpty(recordId)){
			return;
		}
		// Single chats only, like uploadSecretPhotoToChat; the gift fields are copied in,
		// secretServiceState is set to 2, and the message is saved and sent in dbOperation before
		// its row is shown.
		DBEvent.sendDbRequest(new DBInUiRequest<MessageHistory, Object>(null) {

			@Override
			public MessageHistory dbOperation(Object object) {
                MessageHistory msg = null;
				switch (mChatType) {
					case SINGLE:
						msg = buildMessageHistory(mUserId, recordId, MessageType.SECRET_GIFT, 0,mChatType);
						break;
					case GROUP:
						Methods.showToast("群聊暂时不支持发私密图片",false);
						break;
				}
				return msg;
			}

			@Override
			public void onDbOperationFinishInUI(Object arg, final MessageHistory msg) {
				if(msg == null){
					return;
				}
				msg.recordId = recordId;
				msg.secretGiftState = secretGiftState;
				msg.secretGiftPostscript = secretGiftPostscript;
				msg.secretGiftImg = secretGiftImg;
				msg.secretGiftActurl = secretGiftActurl;
				msg.secretFromId = String.valueOf(Variables.user_id);
				msg.secretToId = "" + mUserId;
				msg.secretGiftActurlForIos = secretGiftActurlForIos;
				msg.secretGiftName = secretGiftName;				
				msg.secretGiftLevel = secretLevel;
				msg.data0 = recordId;
				msg.secretServiceState = 2;
				final ChatMessageModel messageModel = new ChatMessageModel(msg);
				DBEvent.sendDbRequest(new DBInUiRequest<ChatMessageModel, ChatMessageModel>(messageModel) {

					@Override
					public ChatMessageModel dbOperation(ChatMessageModel arg) {
						arg.getMessageHistory().save();
						arg.setMessagSendCallBack(new SecretGiftSendImpl(arg, mAdapter));
				        messageModel.sendNodeMessage();
						return arg;
					}

					@Override
					public void onDbOperationFinishInUI(ChatMessageModel arg, ChatMessageModel result) {
						mAdapter.addMessageToListView(result, true);

					}
				});

			}
		});
	}
	
	/**
	 * upload picture to chat
	 */
	public void uploadPhotoToChat(final String uri, final String vipFilterType, final String vipStampId) {
		if(TextUtils.isEmpty(uri)){
			return;
		}
		// Builds the IMAGE message off the UI, shows it, saves it and then uploads the file; data2
		// is the local path, data3 the filter type and data6 the stamp id.
		DBEvent.sendDbRequest(new DBInUiRequest<MessageHistory, Object>(null) {

			@Override
			public MessageHistory dbOperation(Object object) {
				return buildMessageHistory(mUserId, "", MessageType.IMAGE, 0, mChatType);
			}

			@Override
			public void onDbOperationFinishInUI(Object arg, final MessageHistory msg) {
				if(msg == null){
					return;
				}
				msg.data2 = uri;
				msg.data3 = vipFilterType;
                msg.data6 = vipStampId;
				
				final ChatMessageModel messageModel = new ChatMessageModel(msg);
				mAdapter.addMessageToListView(messageModel, true);
                
				DBEvent.sendDbRequest(new DBRequest<ChatMessageModel, Object>(null) {

					@Override
					public ChatMessageModel dbOperation(Object arg) {
						messageModel.getMessageHistory().save();
						return messageModel;
					}

					@Override
					public void onDbOperationFinish(Object arg, ChatMessageModel result) {
						ImageSendImpl impl = new ImageSendImpl(result, mAdapter);
						result.setMessagSendCallBack(impl);
						ImageUploadResponse response = new ImageUploadResponse(impl,result);
						byte []byteFromFile = Methods.getByteDataFromFile(uri);
						// Boolean.parseBoolean is true only for "true" in any case; null or other
						// text gives false, which passes a null stamp id.
						boolean isDefaultStamp = Boolean.parseBoolean(msg.data4);//是否是默认戳(true:官方,false:自定义)
						// 自定义戳时stampId传null
						ServiceProvider.uploadPhoto4Chat(response, byteFromFile, "", isDefaultStamp,
								isDefaultStamp ? msg.data5 : null);
						
					}
				});

			}
		});
	}

    /**
     * hide voice publisher
     */
    private void hideVoicePublisherViews() {
    	if(voicePublisherView!=null){
    		voicePublisherView.setVisibility(View.GONE);
    	}
    	mVoiceArrow.setVisibility(View.GONE);
        mEditText.setVisibility(View.VISIBLE);
        mTalkButton.setImageResource(R.drawable.v5_0_1_chat_talk_button);
    }

    /**
     * Show voice publisher
     */
    private void showVoicePublisherViews() {
    	if(voicePublisherView == null){
    		inflateVoicePublisher();
    	}
        voicePublisherView.setVisibility(View.VISIBLE);
        mVoiceArrow.setVisibility(View.VISIBLE);
        mEditText.setVisibility(View.INVISIBLE);
        mTalkButton.setImageResource(R.drawable.v5_0_1_chat_text_button);
    }
	
	/**
    * clear the text input box
    */
	protected void resetEditText() {
		mEditText.setText("");
	}
	
	/**
	 * Overridable hook; processTitleMode and the overload bar take the right-button action from
	 * here.
	 */
	protected View.OnClickListener getTitleRightBtnClick(){
		return titleRightBtnClick;
	}
    /**
     * Tears down in order: receivers, audio, draft and input mode, unread state, shared tables,
     * adapter, paint thread, notice bar and dialogs.
     */
    @Override
    public void onDestroy() {
    	Log.d("ChatContentFragment","onDestory ");
        try {
        	mActivity.stopCameraService();
            mActivity.unregisterReceiver(activityEventReceiver);
        	mActivity.unregisterReceiver(presenceMessageReceiver);
            mActivity.unregisterReceiver(finishSelfReceiver);
            mActivity.unregisterReceiver(chatNewsOverloadReceiver);
            mActivity.unregisterReceiver(chatPoiReceiver);
            mActivity.unregisterReceiver(businessCardReceiver);
            mActivity.unregisterReceiver(groupCardDisplayReceiver);
            mActivity.unregisterReceiver(chatVideoReceiver);
            mActivity.unregisterReceiver(chatMessageReloadReceiver);
            mActivity.unregisterReceiver(updateChatBackgroundReceiver);
            mActivity.unregisterReceiver(atFriendReceiver);
            mActivity.unregisterReceiver(mGroupCardReceiver);
        } catch (Exception e) {
        	e.printStackTrace();
        }

        mAdapter.nextVoiceModel =null;
        VoiceManager.getInstance().stopAllPlay();
		RenrenAudioManager.getInstance(RenrenApplication.getContext()).unBindService();
		ChatListAdapter.resetAudioPlay();
		

        // The draft goes to the memory cache and, off the UI, to the session row.
        final String s = mEditText.getText().toString();
        if(hasTextChanged){
            inputCache.put(mUserId + mActionType.name(), s);
            DBEvent.sendDbRequest(new SampleDBUIRequest() {

                @Override
                public void dbOperation() {
                    Session.updateSession(mUserId,s);
                }
            });
        }

		if (voicePublisherView != null
				&& voicePublisherView.getVisibility() == View.VISIBLE) {// 如果当前状态停留在录音输入模式,将状态set为false,下次一打开进来还是录音输入模式
			inputStyle.put(mUserId + mActionType.name(), false);
		} else {
			inputStyle.put(mUserId + mActionType.name(), true);
		}

        // mSendRR is false, so the notification and unread count are cleared without a read
        // report.
        new HandleRRThread(false).start();

        // Skipped when finishSelfReceiver closed the screen; the state holder is dropped only when
        // it still names this session and type.
        if(!notToDestroyVariables){
			Methods.log(null,"screen","chatContent onDestory notToDestroyVariables");
            Variables.sChatAdapter.remove(mUserId);
            if (Variables.chatStateHolder != null && Variables.chatStateHolder.sessionId == mUserId && Variables.chatStateHolder.type == mChatType) {
                Variables.chatStateHolder = null;
            }
        }
        if(mAdapter!=null) {
            mAdapter.clearTimeStamp();
            mAdapter.destroy();
        }
        stopPaintThread();
		lastMessages.clear();
		NoticeLayoutMode.INSTANCE.release();
		if(emotionComponent != null){
			emotionComponent.destroy();
		}
		SecretPopView.getInstance().clean();
		if(mConfirmDialog != null && mConfirmDialog.isShowing()){
			mConfirmDialog.dismiss();
		}
		if(flashChatDraggingView != null && !isLive){
			flashChatDraggingView.destroy();
		}
        super.onDestroy();
    }

	/**
	 * Blocks the calling thread on lock until restartPaintThread notifies; an interrupt only logs
	 * and returns.
	 */
	public void paintThreadWait() {
		synchronized (lock) {
			try {
				lock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * isFinished is set before the notify, so the woken loop sees it and exits.
	 */
	public void stopPaintThread() {
		isFinished = true;
		restartPaintThread();
		mPaintThread = null;
	}

	public void restartPaintThread() {
		synchronized (lock) {
			lock.notify();
		}
	}

	/**
	 * Loops until stopPaintThread: sleeps 150 ms at a time while a panel is open, otherwise waits
	 * for a notify.
	 */
	@Override
	public void run() {

		try {
			while (!isFinished) {
				if (isShowExpandLayout()) {
					Thread.sleep(150);
				} else {
					paintThreadWait();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Current user id, session id and the current time in ms, joined, e.g. user 12, session 34 at
	 * time 1000 gives "12341000.spx".
	 */
	public String getNewFileName() {
		return "" + Variables.user_id + mUserId + System.currentTimeMillis()
				+ ".spx";
	}

	/**
	 * Receives an older page; a null or empty page marks the history as exhausted. Rows are
	 * prepended on the UI thread and the selection moves to the former first row, e.g. 15 new rows
	 * select index 15.
	 */
	@Override
	public void onGetMessageHistory(List<MessageHistory> list) {
		if (list == null || list.size() == 0) {
			mHasMoreMessage = false;
		}
		final List<ChatMessageModel> modelList = new ArrayList<ChatMessageModel>();
		if (list != null && !list.isEmpty()) {
			for (MessageHistory history : list) {
				modelList.add(new ChatMessageModel(history));
			}
		}
		if (mActivity != null && mAdapter != null && mChatListView != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!modelList.isEmpty()) {
						mAdapter.addMessageListFromHead(modelList);
						mChatListView.setSelection(modelList.size());
					}
					mChatListView.refreshComplete();
				}
			});
		}
	}

	@Override
	public void onGetFailed(int errorCode) {
		if (mChatListView != null) {
			mChatListView.refreshComplete();
		}
	}

	/**
	 * Once no more history exists, the first pull shows a hint and later pulls only end the
	 * refresh.
	 */
	@Override
	public void onRefresh() {
		Log.v("ChatContentFragment", "on Refresh");
		if (!mHasMoreMessage) {
			mChatListView.setAutoRefresh(false);
			//只在第一次没有更多消息时提示
			if (mFirstRemind) {
				mChatListView.refreshError(R.string.no_more_chat_message_hint);
				mFirstRemind = false;
			} else {
				mChatListView.refreshComplete();
			}
		} else {
			getHistoryMessage();
		}
	}
	
	/**
	 * Posted through the application handler so the title is set on its thread; does nothing
	 * before the title view exists.
	 */
	private void refreshTitleModeOnConnectionSuccess() {
		RenrenApplication.getApplicationHandler().post(new Runnable() {
			@Override
			public void run() {
				if (titleText != null) {
					titleText.setText(mUserName);
				}
			}
		});
	}

	@Override
	public void onCoolEmotionSelected(String emotion) {
		mEvent.onCoolEmotionClick(emotion);
	}

	/**
	 * Back is swallowed while a touch is held, closes an open panel, and otherwise acts like the
	 * title's back button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			if(flag){
				return true;
			}
			if ((emotionLayout != null && emotionLayout.getVisibility() == View.VISIBLE)
					|| (mPublisherLayout != null && mPublisherLayout
					.getVisibility() == View.VISIBLE)) {
				hideExpandLayout();
			} else {
				this.backBtnView.performClick();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds the title view once and registers it with the title bar on every call.
	 */
	@Override
	public View getMiddleView(Context context, ViewGroup parent){
		if(middleView == null){
			if(titleText == null){
				titleText = TitleBarUtils.getTitleView(context);
			}
			titleText.setText(mUserName);
			middleView = new LinearLayout(context);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			middleView.setLayoutParams(param);
			middleView.setGravity(Gravity.CENTER_VERTICAL);
			middleView.setOrientation(LinearLayout.HORIZONTAL);
			middleView.addView(titleText);
		}

		registerTitleBarView(titleText);

		return middleView;
	}
	/**
	 * Fetches the group's activity ids and keeps in NewestActivityList1 those not in the locally
	 * seen list "activityids" (';'-separated). The strip animates in only when the largest new id
	 * exceeds the stored newestactivityid, which is then updated; e.g. stored 100 and new ids 98
	 * and 105 animate and store 105, while only 98 leaves the strip collapsed.
	 */
	private void getNewestActivities() {
		INetResponse response = new INetResponse() {
			@Override
			public void response(INetRequest request, JsonValue response) {
				if (response instanceof JsonObject) {
					JsonObject result = (JsonObject) response;
					if (Methods.noError(request, result, false)) {
						// The preference file name is built from the current user id at call time.
						SharedPreferences preferences = getActivity()
								.getSharedPreferences("newestactivities" + Variables.user_id,
										0);
						String[] strs = TextUtils.split(
								preferences.getString("activityids", ""), ";");
						ArrayList<String> activityids = new ArrayList<String>();
						int length = strs.length;
						for (int i = 0; i < length; i++) {
							activityids.add(strs[i]);
						}

						long newestactivityId = 0;
						long oldStoredActivityid = preferences.getLong("newestactivityid", 0);

						JsonArray array = result
								.getJsonArray("group_activity_id_list");
						int newActivityNum = 0;
						if (array != null) {
							int sizs = array.size();
							for (int i = 0; i < sizs; i++) {
								JsonObject o = (JsonObject) array.get(i);
								ActivityDataWapper wapper = new ActivityDataWapper();
								wapper.activityid = o.getNum("activity_id");
								wapper.groupid = o.getNum("group_id");
								if (!activityids.contains(Long
										.toString(wapper.activityid))) {
									if (NewestActivityList1.get(wapper.groupid) == null)
										NewestActivityList1.put(wapper.groupid,
												new ArrayList<ActivityDataWapper>());
									NewestActivityList1.get(wapper.groupid).add(
											wapper);
									newActivityNum++;
									if (wapper.activityid > newestactivityId) {
										newestactivityId = wapper.activityid;
									}
								}
							}

							mChatContentNewestActivitiesNum = newActivityNum;
							Log.d("zxc", "newsize " + newActivityNum);

							if (newActivityNum > 0) {
								final boolean hasNewActivity = newestactivityId > oldStoredActivityid;
								final long finalNewestactivityId = newestactivityId;
								final int finalNewActivityNum = newActivityNum;
								mActivity.runOnUiThread(new Runnable() {
									@SuppressLint("NewApi")
									@Override
									public void run() {
										if (activityRemindLayout == null) {
											inflateActivityRemindLayout();
										}
										if (hasNewActivity) {
											TranslateAnimation ta = new TranslateAnimation(
													NEW_ACTIVITY_ANIMATION_SHOW_POSITION,
													0, 0, 0);
											ta.setDuration(1000);
											ta.setAnimationListener(new Animation.AnimationListener() {
												@Override
												public void onAnimationStart(Animation arg0) {
												}

												@Override
												public void onAnimationRepeat(Animation arg0) {
												}

												@Override
												public void onAnimationEnd(Animation arg0) {
													mChatContentNewestActivities.clearAnimation();
													RenrenApplication.getApplicationHandler().postDelayed(delayRemoveBackActivityHint, 5000);
												}
											});

											// setAnimation runs when the view is next drawn; the
											// view is made visible at the end of this runnable.
											mChatContentNewestActivities.setAnimation(ta);

											preferences
													.edit()
													.putLong("newestactivityid",
															finalNewestactivityId)
													.commit();
											setNewestActivitiesText(finalNewActivityNum);
										} else {
											if(Methods.fitApiLevel(11)) {
												mChatContentNewestActivities.setX(NEW_ACTIVITY_ANIMATION_HIDE_POSITION);
											}
											mChatContentNewestActivitiesHintIcon
													.setVisibility(View.VISIBLE);
											mChatContentNewestActivities
													.setText("           ");
											isHintActivityText = true;
										}
										mChatContentNewestActivities
												.setVisibility(View.VISIBLE);
									}
								});

								// The notice bar shows the same count; tapping it opens the
								// activity list.
								NoticeLayoutMode
								.INSTANCE
								.init(mRoot)
								.title(R.string.lbs_new_activity,
										newActivityNum)
										.titleOnClickListener(
												new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														LbsGroupActivitiesFragment.show(
																getActivity(),
																mUserId,
																false,
																"ggal-comment");
													}
												})
												.setOnClose(new NoticeLayoutMode.onCloseCallBack() {
													@Override
													public void OnClose() {
													}
												}).isLeftIconShow(false)
												.show(mRoot);
							}
						}

					}
				}
			}

		};

		ServiceProvider.getUserGroupActivityIdList(mUserId, response);
	}

	/**
	 * In the live dialog the right view is a block action; otherwise a settings button whose icon
	 * and action processTitleMode sets.
	 */
	@Override
	public View getRightView(Context context, ViewGroup parent) {
		Methods.logInfo("ChatContentFragment","getRightView()");
		View view;
		if(isLive){
			TextView rightText = TitleBarUtils.getRightTextView(context, "拉黑");
			rightText.setTextColor(RenrenApplication
					.getContext().getResources()
					.getColor(R.color.newsfeed_appreciation_content));
			rightText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addToBlack();
				}
			});
			view = rightText;
		}else{
			view = View.inflate(getActivity(), R.layout.chat_right_title, null);
			rightBtn = (SelectorImageView) view
					.findViewById(R.id.chat_setting);
			if(ThemeManager.getInstance().isDefualtTheme()){
				rightBtn.setImageResource(R.drawable.chat_titlebar_setting_selector);
			}else{
				rightBtn.setImageResource(R.drawable.chat_titlebar_setting_selector_nodefault);
			}

			processTitleMode();
			Utils.isPublicAccount(mUserId);
		}

		return view;
	}

	/**
	 * 将主播加入黑名单
	 */
	private void addToBlack() {
		new RenrenConceptDialog.Builder(mActivity).setMessage(
				RenrenApplication.getContext().getResources().getString(R.string.add_to_black_list_tip_prefix)
				+ mContact.userName
				+ RenrenApplication.getContext().getResources().getString(R.string
						.add_to_black_list_tip_suffix))
						.setPositiveButton(R.string.publisher_back_dialog_ok_btn,
								new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ServiceProvider.addToBlackList(new INetResponse() {
									@Override
									public void response(INetRequest request,JsonValue response) {
										dismissProgressBar();
										if(response!=null && response instanceof JsonObject){
											JsonObject result = (JsonObject)response;
											if(ServiceProvider.checkError(result)==false){
												getActivity().handleAPIResponseError(result);
												return;
											}

											if(Methods.noError(request,result)){
												long created = result.getNum("result");
												if (created == 1) {
													Methods.showToast("拉黑成功", false);
													ChatSettingFragment.deleteFromDAO(mActivity, Long.toString(mUserId));
													if(callback != null){
														callback.dismissSelf();
													}
												}else{
													Methods.showToast("拉黑失败", false);
												}
											}else{
												Methods.showToast(result.getString("error_msg"), false);
											}
										}
									}
								}, mContact.userId, false);
							}
						}).setNegativeButton(R.string.publisher_back_dialog_cancel_btn,
								new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).create().show();
	}

	/**
	 * Built once: in the live dialog back closes the dialog, otherwise it finishes the activity.
	 */
	@Override
	public View getLeftView(Context context, ViewGroup parent) {
		if (this.backBtnView == null) {
			this.backBtnView = TitleBarUtils.getLeftBackView(context);
			this.backBtnView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(isLive){
						dialog.dismiss();
					}else{
						mActivity.finish();
					}
				}
			});

		}

		return this.backBtnView;
	}

	@Override
	public boolean createNew(Bundle bundle) {
		return false;
	}


	/**
	 * Builds a group card with type "100" for the given session. It is shown in this list only
	 * when the session is this fresh-man room; the callback is BusinessCardSendImpl when the
	 * session is this room, else GroupCardSendImpl, which has no adapter to update.
	 */
	public void sendGroupCard2Session(GroupInfo groupInfo, final Session mSession) {
		final MessageHistory mh = new MessageHistory();
		mh.type = MessageType.BUSINESS_CARD;
		mh.businessCard = new BusinessCard();
		mh.businessCard.username = groupInfo.groupName;
		mh.businessCard.description = groupInfo.groupIntro;
		mh.businessCard.userid = String.valueOf(groupInfo.groupId);
		mh.businessCard.headurl = groupInfo.groupHeadUrl;
		// 此处的100代表群
		mh.businessCard.type = "100";
		mh.status = MessageStatus.SEND_ING;
		mh.direction = MessageDirection.SEND_TO_SERVER;
		mh.sessionId = mSession.sid;
		mh.source = mSession.source;
		final ChatMessageModel messageModel = new ChatMessageModel(mh);
		if (mSession.roomType == RoomType.FRESH_MAN_GROUP
				&& mRoom != null && mSession.sid.equals(mRoom.roomId)) {
			mAdapter.addMessageToListView(messageModel, true);
		}
		mh.speaker = Contact.getContact(String.valueOf(Variables.user_id),
				Variables.user_name, Variables.head_url);
		DBInUiRequest<ChatMessageModel, Object> dbRequest = new DBInUiRequest<ChatMessageModel, Object>(
				null) {

			@Override
			public ChatMessageModel dbOperation(Object param) {
				mh.save();
				if (mRoom != null && mSession.sid.equals(mRoom.roomId)) {
					messageModel
					.setMessagSendCallBack(new BusinessCardSendImpl(
							messageModel, mAdapter));
				} else {
					messageModel
					.setMessagSendCallBack(new GroupCardSendImpl(
							messageModel));
				}
				messageModel.sendNodeMessage();
				return messageModel;
			}

			@Override
			public void onDbOperationFinishInUI(Object param1,
					ChatMessageModel messageModel) {
			}

		};
		DBEvent.sendDbRequest(dbRequest);
	}

	/**
	 * Like sendGroupCard2Session, but aimed at a room: the card shows here and updates this list
	 * only when sendRoom is the open room.
	 */
	public void sendGroupCard2Group(GroupInfo groupInfo,
			final Room sendRoom) {
		final MessageHistory mh = new MessageHistory();
		mh.type = MessageType.BUSINESS_CARD;
		mh.businessCard = new BusinessCard();
		mh.businessCard.username = groupInfo.groupName;
		mh.businessCard.description = groupInfo.groupIntro;
		mh.businessCard.userid = String.valueOf(groupInfo.groupId);
		mh.businessCard.headurl = groupInfo.groupHeadUrl;
		// 此处的100代表群
		mh.businessCard.type = "100";
		mh.status = MessageStatus.SEND_ING;
		mh.direction = MessageDirection.SEND_TO_SERVER;
		mh.sessionId = sendRoom.roomId;
		mh.source = MessageSource.GROUP;
		mh.speaker = Contact.getContact(String.valueOf(Variables.user_id),
				Variables.user_name, Variables.head_url);
		final ChatMessageModel messageModel = new ChatMessageModel(mh);
		if (mRoom != null && sendRoom.roomId.equals(mRoom.roomId)) {
			mAdapter.addMessageToListView(messageModel, true);
		}
		DBInUiRequest<ChatMessageModel, Object> dbRequest = new DBInUiRequest<ChatMessageModel, Object>(
				null) {

			@Override
			public ChatMessageModel dbOperation(Object param) {
				mh.save();
				if (mRoom != null && sendRoom.roomId.equals(mRoom.roomId)) {
					messageModel
					.setMessagSendCallBack(new BusinessCardSendImpl(
							messageModel, mAdapter));
				} else {
					messageModel
					.setMessagSendCallBack(new GroupCardSendImpl(
							messageModel));
				}
				messageModel.sendNodeMessage();
				return messageModel;
			}

			@Override
			public void onDbOperationFinishInUI(Object param1,
					ChatMessageModel messageModel) {
			}

		};
		DBEvent.sendDbRequest(dbRequest);
	}

	/**
	 * Creates a room with mContactList; on success the card is sent there from the main handler,
	 * and on error the node's error message is shown.
	 */
	public void sendGroupCard2CreatedRoom() {
		CreateRoom cr = new CreateRoom(mContactList) {
			@Override
			public void onProcessNode(Iq node) {
				super.onProcessNode(node);
				final Room room = getNewRoom();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dismissProgressBar();
						sendGroupCard2Group(mGroupInfo, room);
					}
				});
			}

			@Override
			public void onRecvErrorNode(final Iq node) {
				super.onRecvErrorNode(node);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dismissProgressBar();
						Methods.showToast(node.getErrorMsg(), true);
					}
				});
			}

		};
		new IqNodeMessage(CreateRoom.createNode(mContactList), cr).send();
	}

	/**
	 * Sends a group card to one contact's single chat; nothing appears in this list. A null
	 * contact sends nothing.
	 */
	public void sendGroupCard2Friend(GroupInfo groupInfo, Contact mContact) {
		if (mContact != null) {
			final MessageHistory mh = new MessageHistory();
			mh.type = MessageType.BUSINESS_CARD;
			mh.businessCard = new BusinessCard();
			mh.businessCard.username = groupInfo.groupName;
			mh.businessCard.description = groupInfo.groupIntro;
			mh.businessCard.userid = String.valueOf(groupInfo.groupId);
			mh.businessCard.headurl = groupInfo.groupHeadUrl;
			// 此处的100代表群
			mh.businessCard.type = "100";
			mh.status = MessageStatus.SEND_ING;
			mh.direction = MessageDirection.SEND_TO_SERVER;
			mh.sessionId = mContact.userId;
			mh.fname = Variables.user_name;
			mh.source = MessageSource.SINGLE;
			mh.speaker = Contact.getContact(String.valueOf(Variables.user_id),
					Variables.user_name, Variables.head_url);
			DBInUiRequest<ChatMessageModel, Object> dbRequest = new DBInUiRequest<ChatMessageModel, Object>(
					null) {

				@Override
				public ChatMessageModel dbOperation(Object param) {
					mh.save();
					ChatMessageModel messageModel = new ChatMessageModel(mh);
					messageModel
					.setMessagSendCallBack(new GroupCardSendImpl(
							messageModel));
					messageModel.sendNodeMessage();
					return messageModel;
				}

				@Override
				public void onDbOperationFinishInUI(Object param1,
						ChatMessageModel messageModel) {
				}

			};
			DBEvent.sendDbRequest(dbRequest);
		}
	}

	@Override
	public void clear() {

	}
	@Override
	public void onSensorChanged(SensorEvent event) {
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onPickCancel() {
	}

	@Override
	public void onCreateDiyEmotionSelected() {
	}

	protected void initMinistate() {

	}

	@Override
	public void onMore() {
	}//判断是不是直播界面

    /**
     * 距离传感器监听：靠近时切换到听筒，远离时切换到扬声器
     */
    private class ChatSpeakerEarcapSwitcher {

        private Context mContext;

        private SensorRegisterInfo mDefaultRegisterInfo;

        private SensorManager mSensorManager;

        public ChatSpeakerEarcapSwitcher(Context context) {
            super();
            this.mContext = context;
        }

        /**
         * Unregisters any earlier listener first, so repeated onResume calls leave only one.
         * Returns null when the device has no proximity sensor, else the registration info when
         * registration succeeded.
         */
        public synchronized SensorRegisterInfo registerSwitcher() {
            unRegisterSwitcher();

            mSensorManager = (SensorManager) mContext
                    .getSystemService(Context.SENSOR_SERVICE);
            Sensor proximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

            SensorEventListener defaultListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    // Readings under 1 switch to the earpiece and 1 or more to the speaker;
                    // negative readings are ignored, e.g. 0.0 gives earpiece and 5.0 speaker.
                    float distance = event.values[0];
                    if (distance < 0) {//不符合
                        return;
                    } else if (distance < 1) {
                        switch2Earcap();
                    } else {
                        switch2Speaker();
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };

            if (proximity == null) {
                return null;
            }

            if (mSensorManager.registerListener(defaultListener, proximity,
                    SensorManager.SENSOR_DELAY_NORMAL)) {
                mDefaultRegisterInfo = new SensorRegisterInfo(Sensor.TYPE_PROXIMITY,
                        SensorManager.SENSOR_DELAY_NORMAL, proximity, defaultListener, null, null);

            }

            return mDefaultRegisterInfo;

        }

        /**
         * Does nothing when no listener is registered.
         */
        public synchronized void unRegisterSwitcher() {
            if (mDefaultRegisterInfo != null) {
                mSensorManager.unregisterListener(mDefaultRegisterInfo.getListener(),
                        mDefaultRegisterInfo.getSensor());
                mDefaultRegisterInfo.resetRegisterInfo();
                mDefaultRegisterInfo = null;
            }
        }

        /**
         * Replays through the earpiece and, while audio plays, covers the screen with a black
         * full-screen popup built once.
         */
        public void switch2Earcap() {
            VoiceManager.getInstance().switchPlayMethod(0);//switch to the earphone
            VoiceManager.getInstance().replay();
            if (VoiceManager.getInstance().isPlaying()) {
                if (pop == null) {
                    cover = new View(mContext);
                    cover.setBackgroundColor(Color.BLACK);
                    pop = new PopupWindow(cover, -1, -1, false);
                }
                pop.showAtLocation(cover, Gravity.CENTER, 0, 0);
            }
        }

        /**
         * Removes the black cover; if audio is playing, shows a notice that closes after one
         * second.
         */
        public void switch2Speaker() {
            VoiceManager.getInstance().switchPlayMethod(3);//switch to the speaker
            if (pop != null && pop.isShowing()) {
                pop.dismiss();
            }
            if (VoiceManager.getInstance().isPlaying()) {

                NoticeLayoutMode.INSTANCE.init(mRoot)
                        .title(R.string.chat_audio_switch_to_speaker)
                        .isLeftIconShow(false)
                        .isCloseLayoutShow(false)
                        .show(mRoot);
                RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NoticeLayoutMode.INSTANCE.dismiss(mRoot);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Listeners for the input bar and big-emotion sending, wired to the views in initEvent.
     */
    public class ChatEvent {//编辑框的监听

        /**
         * On each change: blank text (spaces, CR and LF removed) hides send and shows plus; 2000
         * characters or more disables send with a toast; otherwise send is enabled. The first
         * change marks the draft for saving.
         */
        public TextWatcher editWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!hasTextChanged) {
                    hasTextChanged = true;
                }
                if (!TextUtils
                        .isEmpty(String.valueOf(s).replace(" ", "").replace("\r", "").replace(
                                "\n", ""))) {
                    mPlusButton.setVisibility(ImageView.GONE);
                    mSendButton.setVisibility(Button.VISIBLE);

                    if (s.length() >= 2000) {
                        Methods.showToast(R.string.ChatContentFragment_java_8, false);
                        mSendButton.setEnabled(false);
                        mCharNum = s.length();
                        isCanSend = false;
                    } else {
                        mCharNum = s.length();
                        if (!isCanSend) {
                            mSendButton.setEnabled(true);
                        }
                        isCanSend = true;

                        // A single '@' typed in a fresh-man group opens the member picker with the
                        // uids and names already mentioned; uids is sized to the parts split on
                        // '@'. noNeedToAt turns this off while sendAtFriendsData sets the text.
                        if (count == 1 && s.length() > start && s.charAt(start) == '@' && mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP && !noNeedToAt) {
                            String[] split = s.toString().split("@");
                            long[] uids = new long[split != null ? split.length : 1];
                            ArrayList<String> names = new ArrayList<String>();
                            AtFreqFriendsTools.getUidAndNameList(s.toString(), uids, names);
                            GroupMembersForAtFriendsFragment.show(mActivity, Long.valueOf(mRoom.groupId), uids, names);
                        }
                    }
                } else {
                    if (isLive) {
                        mPlusButton.setVisibility(ImageView.GONE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEditText.getLayoutParams();
                        layoutParams.setMargins(Methods.computePixelsWithDensity(10), 0, 0, 0);
                        mEditText.setLayoutParams(layoutParams);
                    } else {
                        mPlusButton.setVisibility(ImageView.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEditText.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, 0);
                        mEditText.setLayoutParams(layoutParams);
                    }
                    mSendButton.setVisibility(Button.GONE);

                    mCharNum = 0;
                    if (isCanSend) {
                        mSendButton.setEnabled(false);
                    }
                    isCanSend = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        /**
         * Toggles text and voice input. From voice, or with the box hidden, it shows the keyboard
         * and box and restores the cursor and the send or plus button; otherwise it closes panels
         * and keyboard and shows the voice panel.
         */
        public View.OnClickListener talkButtonClick = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mEmotionButton.setImageResource(R.drawable.chat_emotion_button_normal);

                if (isShowVoicePublisher()
                        || mEditText.getVisibility() != View.VISIBLE) {
                    if (isLive && callback != null) {
                        callback.adjustDialogHeight(DisplayUtil.dip2px(300));
                    }
                    Methods.showSoftInputMethods(mEditText);
                    hideVoicePublisherViews();
                    //恢复原样
                    mEditText.requestFocus();
                    mEditText.setSelection(mCharNum);
                    if (mEditText.getText().length() > 0) {
                        mPlusButton.setVisibility(ImageView.GONE);
                        mSendButton.setVisibility(Button.VISIBLE);
                    } else {
                        if (isLive) {
                            mPlusButton.setVisibility(ImageView.GONE);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEditText.getLayoutParams();
                            layoutParams.setMargins(Methods.computePixelsWithDensity(10), 0, 0, 0);
                            mEditText.setLayoutParams(layoutParams);
                        } else {
                            mPlusButton.setVisibility(ImageView.VISIBLE);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEditText.getLayoutParams();
                            layoutParams.setMargins(0, 0, 0, 0);
                            mEditText.setLayoutParams(layoutParams);
                        }
                        mSendButton.setVisibility(Button.GONE);
                    }
                    mInputMethodManager.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.SHOW_FORCED);
                } else {
                    if (isShowExpandLayout()) {
                        hideExpandLayout();
                    }
                    ChatUtil.hideInputMethod(mEditText, mInputMethodManager);
                    showVoicePublisherViews();

                    mVoiceArrow.setImageResource(R.drawable.chat_voice_publisher_arrow_down_selector);

                    mTalkButton.setImageResource(R.drawable.v5_0_1_chat_text_button);
                    if (isLive) {
                        mPlusButton.setVisibility(ImageView.GONE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEditText.getLayoutParams();
                        layoutParams.setMargins(Methods.computePixelsWithDensity(10), 0, 0, 0);
                        mEditText.setLayoutParams(layoutParams);
                    } else {
                        mPlusButton.setVisibility(ImageView.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEditText.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, 0);
                        mEditText.setLayoutParams(layoutParams);
                    }
                    mSendButton.setVisibility(Button.GONE);
                }
            }
        };

        /**
         * Shows or hides the voice panel while staying in voice mode, flipping the arrow icon.
         */
        public View.OnClickListener arrowButtomClick = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (voicePublisherView == null) {
                    inflateVoicePublisher();
                }

                if (voicePublisherView.getVisibility() == View.VISIBLE) {
                    voicePublisherView.setVisibility(View.GONE);
                    mVoiceArrow.setImageResource(R.drawable.chat_voice_publisher_arrow_up_selector);
                } else {
                    voicePublisherView.setVisibility(View.VISIBLE);
                    mVoiceArrow.setImageResource(R.drawable.chat_voice_publisher_arrow_down_selector);
                }
            }
        };

        /**
         * Three cases: no panel open hides the keyboard and opens the attachment panel after 50
         * ms; emotion panel open swaps it for the attachment panel; attachment panel open closes
         * it and shows the keyboard. The voice panel is hidden in the first and last cases.
         */
        public View.OnClickListener plusButtonClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEmotionButton.setImageResource(R.drawable.chat_emotion_button_normal);

                if (!isShowExpandLayout()) {
                    mEditText.requestFocus();
                    mEditText.setSelection(mCharNum);
                    mTextInputLayout.setVisibility(View.VISIBLE);
                    mEditText.setVisibility(View.VISIBLE);
                    mVoiceArrow.setVisibility(View.GONE);
                    if (isShowVoicePublisher()) {
                        mTalkButton.setImageResource(R.drawable.v5_0_1_chat_talk_button);
                    }

                    ChatUtil.hideInputMethod(mEditText, mInputMethodManager);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (emotionLayout != null) {
                                if (isLive && callback != null) {
                                    callback.adjustDialogHeight(DisplayUtil.dip2px(300));
                                }
                                emotionLayout.setVisibility(View.GONE);
                            }
                            if (mPublisherLayout == null) {
                                inflatePublisherLayout();
                            }
                            mPublisherLayout.setVisibility(View.VISIBLE);
                        }
                    }, 50);

                    mPlusButton.setImageResource(R.drawable.v5_0_1_chat_text_button);
                } else {
                    if (emotionLayout != null && emotionLayout.getVisibility() == View.VISIBLE) {//显示了表情
                        if (isLive && callback != null) {
                            callback.adjustDialogHeight(DisplayUtil.dip2px(300));
                        }
                        emotionLayout.setVisibility(View.GONE);
                        if (mPublisherLayout == null) {
                            inflatePublisherLayout();
                        }
                        mPublisherLayout.setVisibility(View.VISIBLE);

                        mPlusButton.setImageResource(R.drawable.v5_0_1_chat_text_button);
                        return;
                    } else {
                        mEditText.requestFocus();
                        mEditText.setSelection(mCharNum);
                        hideExpandLayout();
                        mInputMethodManager.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.SHOW_FORCED);
                    }
                }

                if (voicePublisherView != null) {
                    voicePublisherView.setVisibility(View.GONE);
                }
            }
        };

        /**
         * Gaining focus closes the panels.
         */
        public View.OnFocusChangeListener editFocusChange = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    hideExpandLayout();
                } else {
                    view.clearFocus();
                }
            }
        };

        public View.OnTouchListener editTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideExpandLayout();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Methods.showSoftInputMethods(mEditText);
                            mEditText.requestFocus();
                        }
                    }, 1000);
                }
                return false;
            }
        };

        /**
         * Takes the text, clears the box, then builds, saves and sends the message off the UI and
         * adds the row on the UI. The button is disabled only across the synchronous part. Each
         * send also broadcasts BIRTHDAY_BLESS with the session id, and a chat opened from a
         * greeting marks the peer as greeted.
         */
        public View.OnClickListener sendButtonClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanSend) {
                    mSendButton.setClickable(false);
                    mSendButton.setEnabled(false);
                    final String messageStr = mEditText.getText().toString();
                    L.v("build MessageHistory to_id:%d, type:%s",
                            mUserId, mChatType.name());
                    RenrenEmotionTools.saveNearestEmotion(mActivity, messageStr);
                    resetEditText();

                    mSendButton.setClickable(true);
                    mSendButton.setEnabled(true);

                    Intent it = new Intent();
                    it.setAction("birthday_bless");
                    it.putExtra("mUserId", mUserId);
                    RenrenApplication.getContext().sendBroadcast(it);

                    DBEvent.sendDbRequest(new DBInUiRequest<ChatMessageModel, Object>(
                            null) {
                        @Override
                        public ChatMessageModel dbOperation(Object params) {
                            MessageHistory messageHistory = buildMessageHistory(
                                    mUserId, messageStr, MessageType.TEXT, 0,
                                    mChatType);
                            ChatMessageModel messageModel = new ChatMessageModel(
                                    messageHistory);

                            messageHistory.save();

                            messageModel
                                    .setMessagSendCallBack(new TextSendImpl(
                                            messageModel, mAdapter));
                            messageModel.sendNodeMessage();
                            return messageModel;
                        }

                        @Override
                        public void onDbOperationFinishInUI(Object params,
                                                            final ChatMessageModel messageModel) {
                            ChatContentFragment.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.addMessageToListView(messageModel, true);
                                }
                            });

                            if (fromGreet) {
                                ServiceProvider.hasGreeted(
                                        String.valueOf(mUserId), false, null);
                            }

                        }
                    });
                }
            }
        };
		/**
		 * A tap on the box closes both panels and resets their icons.
		 */
		public OnClickListener editClick = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideExpandLayout();
				if(mPublisherLayout!=null){
					mPublisherLayout.setVisibility(View.GONE);
				}
				resetExpandLayout();
			}
		};
		/**
		 * Opens the emotion panel, growing a live dialog to 461 dp and hiding the keyboard, voice
		 * and attachment panels; when it is open, closes it back to 300 dp and shows the keyboard.
		 */
		public OnClickListener emotionButtonClick = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (emotionLayout == null) {
					inflateEmotionLayout();
				}
				if (emotionLayout.getVisibility() == View.GONE) {
					Methods.hideSoftInputMethods(mEditText);
					mEditText.requestFocus();
					EmotionAdvManager.showEmotionAdIcon = false;
					EmotionAdvManager.updateEmotionAD(
							EmotionAdvManager.getCurrentAdEmotion(), false);
					emotionComponent.init(emotionLayout);
					emotionComponent.setCheckBigEmotion(true);
					if(mPublisherLayout!=null){
						mPublisherLayout.setVisibility(View.GONE);
					}
					hideVoicePublisherViews();
					mPlusButton.setImageResource(R.drawable.v5_0_1_chat_plus_button);
					mEmotionButton.setImageResource(R.drawable.chat_emotion_button_press);
					if (isLive && callback!=null) {
						int maxHeight = DisplayUtil.dip2px(461f);
						callback.adjustDialogHeight(maxHeight);
					}
					showEmotionView();
				} else {
					if (isLive && callback!=null) {
						int maxHeight = DisplayUtil.dip2px(300f);
						callback.adjustDialogHeight(maxHeight);
					}
					hideExpandLayout();
					if(mPublisherLayout!=null){
						mPublisherLayout.setVisibility(View.GONE);
					}
					resetExpandLayout();
					Methods.showSoftInputMethods(mEditText);
					mEditText.requestFocus();
				}
			}
		};
		
		/**
		 * Big-emotion message: the body is the emotion text; it is built, saved and sent off the
		 * UI, then its row is added.
		 */
		public void onCoolEmotionClick(final String messageStr) {
			Log.d("DIYEmotion", "onCoolEmotionClick " + messageStr);
			DBEvent.sendDbRequest(new DBInUiRequest<ChatMessageModel, Object>(
					null) {
				@Override
				public ChatMessageModel dbOperation(Object nouse) {
					MessageHistory mh = buildMessageHistory(mUserId, messageStr,
							MessageType.BIG_EMJ, 0, mChatType);
					ChatMessageModel chatModel = new ChatMessageModel(mh);
					mh.save();
					
					chatModel.setMessagSendCallBack(new CoolEmotionSendImpl(chatModel, mAdapter));
					// 发送消息
					chatModel.sendNodeMessage();
					return chatModel;
				}

				@Override
				public void onDbOperationFinishInUI(Object nouse, final ChatMessageModel messageModel) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mAdapter.addMessageToListView(messageModel, true);
						}
					});
					
				}
			});
		}
}
	/**
	 * Actions for the attachment panel's buttons, given to ChatPublisherComponent. Several refuse
	 * with a toast in fresh-man groups the user has not joined.
	 */
	public class InputEvent {
		public OnClickListener selectPictureListener=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                if (mChatType == MessageSource.GROUP && mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP && !mRoom.lbsgroupHasJoined) {
                    Methods.showToast(R.string.chat_quicksetting_not_in_group_notice, false);
                    return;
                }
				photoType = 0;
				getActivity().pickPhoto(ChatContentFragment.this, 9, 8);
			}
		};
		public OnClickListener  takePictureListener=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                if (mChatType == MessageSource.GROUP && mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP && !mRoom.lbsgroupHasJoined) {
                    Methods.showToast(R.string.chat_quicksetting_not_in_group_notice, false);
                    return;
                }
				photoType = 0;
				getActivity().takePhoto(ChatContentFragment.this, 1, 32);
			}
		};
		public OnClickListener privacyPicListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photoType = 1;
				getActivity().pickPhoto(ChatContentFragment.this, 1, 36);
			}
		};
		public OnClickListener privacyGiftListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photoType = 1;
				OpLog.For("Gb").lp("Aa").submit();
				SecretGiftFragment.show(mActivity, mUserId, mUserName, 2);
			}
		};
		/**
		 * Looks up the stored session for this id (a database query on the UI thread), or builds a
		 * new single session, and opens FlashChatActivity with it; FLAG_ACTIVITY_SINGLE_TOP reuses
		 * an instance already on top.
		 */
		public OnClickListener flashChatListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String mSessionId=Long.toString(mUserId);
				Session session = (Session) new Select().from(Session.class)
						.where("sid = ?", mSessionId).executeSingle();
				if (session == null) {
					session = new Session();
					session.sid = mSessionId;
					session.source = MessageSource.SINGLE;
					session.name = mUserName;
					session.chatType = 112;
				}
				Bundle bundle = new Bundle();
				Intent intent = new Intent(RenrenApplication.getContext(),
						FlashChatActivity.class);
				bundle.putSerializable("flash_chat_session", session);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
		};
		public OnClickListener lbsgroupListener = new OnClickListener(){

			@Override
			public void onClick(View v) {
                if (mChatType == MessageSource.GROUP && mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP && !mRoom.lbsgroupHasJoined) {
                    Methods.showToast(R.string.chat_quicksetting_not_in_group_notice, false);
                    return;
                }
				LbsGroupActivitiesFragment.show(mActivity, mUserId, false, "ggal-chat");
			}
		};
		public OnClickListener lbsgroupFeedListener = new OnClickListener(){

			@Override
			public void onClick(View v) {
                if (mChatType == MessageSource.GROUP && mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP && !mRoom.lbsgroupHasJoined) {
                    Methods.showToast(R.string.chat_quicksetting_not_in_group_notice, false);
                    return;
                }
				InputPublisherActivity.showGroupStatusPublisher(mActivity, mUserId);
			}
		};
		public OnClickListener businessCardListener = new OnClickListener(){
			@Override
			public void onClick(final View v){
                if (mChatType == MessageSource.GROUP && mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP && !mRoom.lbsgroupHasJoined) {
                    Methods.showToast(R.string.chat_quicksetting_not_in_group_notice, false);
                    return;
                }
				ExpandableFriendsListFragment.show(mActivity, true);
			}
		};
		/**
		 * From API 14 the user chooses recording or the gallery; below that only the gallery
		 * opens. Recording needs mounted external storage and no video being generated; gallery
		 * picks come back as request 300.
		 */
		public OnClickListener videoCaptureListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                if (mChatType == MessageSource.GROUP && mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP && !mRoom.lbsgroupHasJoined) {
                    Methods.showToast(R.string.chat_quicksetting_not_in_group_notice, false);
                    return;
                }
				
				if (Methods.fitApiLevel(14)) {
					RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mActivity);
					String[] items = mActivity.getResources().getStringArray(R.array.chat_video_select_items);
					builder.setItems(items, new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							switch (position) {
							case 0:
								if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									Methods.showToast(mActivity.getResources().getString(R.string.appwebview_check_sdcard_failed), true);
									return;
								}
								StatisticsManager.insertChatVideo(null,String.valueOf(1),null);//录制视频（拍摄）
								if (!VideoGenerateUtil.isGenerating) {
									new RecorderActivity.Builder(getActivity())
									.setFromIdentifier("chat_video")
									.setStorePath(VarComponent.SD_CHAT_VIDEO_PATH+mAdapter.produceVideoPath(String.valueOf(mUserId)))
									.build();
								}else {
									Methods.showToast("视频合成中,请稍后拍摄", false);
								}
								break;
							case 1:
								StatisticsManager.insertChatVideo(null,String.valueOf(7),null);//视频（相册）
								Intent intent = new Intent(mActivity, GalleryActivity.class);
								intent.putExtra("select_video_from", 1);
								intent.putExtra("gallery_filter_mode", 3);
								startActivityForResult(intent, 300);
								AnimationManager.overridePendingTransition(mActivity, true, ActivityAnimationType.PUBLISHER_SHOW);
								break;

							default:
								break;
							}
						}
					});
					builder.create().show();
				}else {
					StatisticsManager.insertChatVideo(null,String.valueOf(7),null);//视频（相册）
					Intent intent = new Intent(mActivity, GalleryActivity.class);
					intent.putExtra("select_video_from", 1);
					intent.putExtra("gallery_filter_mode", 3);
					startActivityForResult(intent, 300);
					AnimationManager.overridePendingTransition(mActivity, true, ActivityAnimationType.PUBLISHER_SHOW);
				}
				
			}
		};
		
		public OnClickListener lbsGroupVoteListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                if (mChatType == MessageSource.GROUP && mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP && !mRoom.lbsgroupHasJoined) {
                    Methods.showToast(R.string.chat_quicksetting_not_in_group_notice, false);
                    return;
                }
				Bundle args = new Bundle();
				// The session id is passed as group_id.
				args.putLong("group_id", mUserId);
				getActivity().pushFragment(CreateVoteFragment.class, args, null);
			}
		
		};
	}
	
	/**
	 * One notice-bar helper for the whole process; call init, then the setters, then show.
	 * Settings persist between uses, so a caller that skips a setter gets the last value set.
	 */
	private static enum NoticeLayoutMode{
		INSTANCE; 
		private View noticeLayout;
		private String title;
		private OnClickListener onClickListener;
		private ImageView leftIcon;
		private TextView titleTextView;
		private View closeLayout;
		private boolean isLeftIconShow = true;
		private boolean isCloseLayoutShow = true;
		private int leftIconResId;
		private int backgroundResId;
		private onCloseCallBack callBack;
		private boolean isInit = false;
		public interface onCloseCallBack{
			public void OnClose();
		}
		/**
		 * The first call for a root inflates its ViewStub and keeps the bar as a tag on the root;
		 * the stub is gone after inflation, so later calls read the tag.
		 */
		public NoticeLayoutMode init(View parentView){
			isInit = true;
			if(parentView.findViewById(R.id.chat_news_overload_viewstub) != null){ // this chat's own bar
				parentView.setTag(R.id.chat_news_overload_viewstub, ((ViewStub)parentView.findViewById(R.id.chat_news_overload_viewstub)).inflate());
			}
			if(parentView.getTag(R.id.chat_news_overload_viewstub) instanceof View){
				noticeLayout = (View) parentView.getTag(R.id.chat_news_overload_viewstub);
				leftIcon = (ImageView) noticeLayout.findViewById(R.id.chat_news_overload_left_icon);
				titleTextView = (TextView) noticeLayout.findViewById(R.id.chat_news_overload_title);
				closeLayout = noticeLayout.findViewById(R.id.chat_news_overload_close_layout);
			}
			return this;
		}
		public NoticeLayoutMode title(String title){
			this.title = title;
			return this;
		}
		public NoticeLayoutMode setOnClose(onCloseCallBack onCloseCallBack){
			this.callBack = onCloseCallBack;
			return this;
		}
		public NoticeLayoutMode title(int resId, Object... formatArgs){
			return title(RenrenApplication.getContext().getResources().getString(resId, formatArgs));
		}
		public NoticeLayoutMode isLeftIconShow(boolean isLeftIconShow){
			this.isLeftIconShow = isLeftIconShow;
			return this;
		}
		public NoticeLayoutMode isCloseLayoutShow(boolean isCloseLayoutShow){
			this.isCloseLayoutShow = isCloseLayoutShow;
			return this;
		}
		public NoticeLayoutMode leftIcon(int resId){
			this.leftIconResId = resId;
			return this;
		}
		public NoticeLayoutMode background(int backgroundResId){
			this.backgroundResId = backgroundResId;
			return this;
		}
		public NoticeLayoutMode titleOnClickListener(OnClickListener listener){
			this.onClickListener = listener;
			return this;
		}
		/**
		 * Needs init to have found a bar. shownLayout and shownCallBack tie the close button to
		 * this bar and callback even if the singleton is initialised again later.
		 */
		public void show(View parentView){
			titleTextView.setText(title);
			titleTextView.setOnClickListener(onClickListener);
			leftIcon.setVisibility(isLeftIconShow ? View.VISIBLE : View.GONE);
			if(leftIconResId != 0){
				leftIcon.setImageResource(leftIconResId);
			}
			closeLayout.setVisibility(isCloseLayoutShow ? View.VISIBLE : View.GONE);
			if(backgroundResId != 0){
				noticeLayout.setBackgroundResource(backgroundResId);
			}
			final View shownLayout = noticeLayout;
			final onCloseCallBack shownCallBack = callBack;
			closeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					shownLayout.setVisibility(View.GONE);
					if(shownCallBack != null){
						shownCallBack.OnClose();
					}
				}
			});
			noticeLayout.setVisibility(View.VISIBLE);
		}
		/**
		 * Drops view and listener references so a closed screen's views are not kept by the
		 * singleton.
		 */
		private void release(){
			noticeLayout = null;
			leftIcon = null;
			titleTextView = null;
			closeLayout = null;
			onClickListener = null;
			callBack = null;
		}
		/**
		 * Hides the current bar only when parentView is the chat_root view; other views are
		 * ignored.
		 */
		public void dismiss(View parentView){
			Log.d("zxc", "dismiss title ");
			int id = parentView.getId();
			switch (id) {
			case R.id.chat_root:
				if(noticeLayout!=null)
					noticeLayout.setVisibility(View.GONE);
				break;
			}
			
		}
	}

	/**
	 * Clears the status notification for this session; if it had unread messages, zeroes and saves
	 * the count, then sends a read report with mRRFlag when mSendRR is true. With nothing unread
	 * it stops after the notification. Runs at background priority.
	 */
	private class HandleRRThread extends Thread {
		private boolean mSendRR = true;
		private boolean mRRFlag = true;
		
		public HandleRRThread (boolean sendRR) {
			// The one-argument form uses rrFlag true.
			this(sendRR, true);
		}
		public HandleRRThread (boolean sendRR, boolean rrFlag) {
			mSendRR = sendRR;
			mRRFlag = rrFlag;
		}

		public void run() {
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

			StatusNotificationAction.clearNotification((int) mUserId);
			String roomId = null;
			if(mChatType == MessageSource.SINGLE && mContact != null && mContact.unreadCount > 0){
				mContact.unreadCount = 0;
				mContact.save();
				roomId = mContact.userId;
			} else if(mChatType == MessageSource.GROUP && mRoom != null && mRoom.unreadCount > 0){
				mRoom.unreadCount = 0;
				mRoom.save();
				roomId = mRoom.roomId;
			}else{
				return;
			}
			if (mSendRR) {
				L.v("ChatType:%s, UserId:%d", mChatType.name(), mUserId);
				ChatMessageModel.sendReadReport(mChatType, roomId, mRRFlag);
			}
		}
	}
}
