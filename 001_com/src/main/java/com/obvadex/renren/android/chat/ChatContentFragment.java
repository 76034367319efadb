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

@SuppressLint("NewApi")
@BackTop(method = "returnTop")
public class ChatContentFragment extends BaseFragment implements Runnable,
        SensorEventListener, IGetHistoryMessage,
        ScrollOverListView.OnPullDownListener, EmotionComponent.CoolEmotionSelectListener,
        PhotoManager.PickListener, PhotoManager.TakeListener {

    /**
     * Static, so the speaker/earpiece choice carries over to every chat screen in the process.
     */
    public static boolean mIsSpeakerPhoneState = true;

    public static final String UPDATE_CHAT_BACKGROUND_ACTION = "com.obvadex.renren.chat.ChatContentFragment.update_chat_background";

    private static final int SHOW_CONFIRM_DIALOG = 256;

    public static final String MESSAGE_LIST_RELOAD_ACTION = "com.obvadex.renren.chat.ChatContentFragment.message_list_reload";

    public static final String BIRTHDAY_BLESS = "birthday_bless";

    public static final String UPDATE_FLASH_CHAT = "com.obvadex.renren.chat.ChatContentFragment.update_flash_chat_icon";

    public static final String UPDATE_FLASH_CHAT_UNREAD = "update_flash_chat_unread";

    protected static boolean isQuickReply = false;

    public static boolean isPublicAccount = false;

    public static final String GROUPACTIVITY_NOTIFI_EVENT = "com.obvadex.renren.lbsgroup.activity";

    /**
     * Concatenated once, when the class is loaded, so the key keeps the user id that Variables
     * held at that moment.
     */
    public static final String SHARE_SHOW_NEWEST_ACTIVITIES = "newestactivities" + Variables.user_id;

    public static final String CHAT_BUSINESS_CARD_ACTION = "com.obvadex.renren.chat_business_card_action";

    public static final String CHAT_POI_ACTION = "com.obvadex.renren.chat_poi_action";

    public static final String CHAT_PRESENCE_MESSAGE_ACTION = "com.obvadex.renren.chat_soft_message_action";

    public static final String GROUP_CARD_ACTION = "com.obvadex.renren.android.chat.ChatContentFragment.group.card.dialog.action";

    public static final String GROUP_CARD_SEND_TO_CURRENT_GROUP_ACTION = "com.obvadex.renren.ChatContentFragment.gourp_card_send_to_current_group";

    public static final String CHAT_VIDEO_FROM_TAG = "chat_video";

    public static final String UID_SPLIT = ";";

    /**
     * Offsets are negative pixel values computed once at class load from density-independent sizes
     * of 116 and 150. They do not change for the process lifetime.
     */
    private static final int NEW_ACTIVITY_ANIMATION_HIDE_POSITION = -Methods
            .computePixelsWithDensity(116);
    private static final int NEW_ACTIVITY_ANIMATION_SHOW_POSITION = -Methods
            .computePixelsWithDensity(150);
    /**
     * These static maps are shared by every instance of this fragment and outlive any single
     * fragment, so entries stay until explicitly removed.
     */
    public static final HashMap<String, String> inputCache = new HashMap<String, String>();
    protected static final HashMap<String, Boolean> inputStyle = new HashMap<String, Boolean>();
    public static final HashMap<Long, ArrayList<ActivityDataWapper>> NewestActivityList1 = new HashMap<Long, ArrayList<ActivityDataWapper>>();

    /**
     * Upload requests and responses are kept in static maps, so an upload started in one chat
     * screen can still be found after that screen is closed.
     */
    public static final HashMap<String, HttpRequestWrapper> mUploadVideoRequest = new HashMap<String, HttpRequestWrapper>();

    public static final HashMap<String, VideoUploadResponse> mUploadVideoResponse = new HashMap<String, VideoUploadResponse>();

    /**
     * Boxed Long, so arithmetic with it unboxes each time.
     */
    public static Long sOneDayInMillisecondes = 86400000l;// 24 * 60 * 60 * 1000

    public static final int NORMAL = 0;

    public static final int SECRET = 1;

    public static final String FINISH_SELF_ACTION = "chatcontentfragment_finish_self_action";

    public static final String GROUP_FILL_NOTIFICATION_MEMBER = "com.obvadex.renren.group_fill_notification_member";

    public static final String GROUP_FILL_NOTIFICATION_UPLOADPHOTO = "com.obvadex.renren.group_fill_notification_uploadphoto";

    public static final String GROUP_FILL_NOTIFICATION_SHARE = "com.obvadex.renren.group_fill_notification_share";

    private ChatSpeakerEarcapSwitcher CSESwitcher;

    private static final int VIDEO_CAPTURE_REQUEST_CODE = 200;

    private static final int VIDEO_GALLERY_REQUEST_CODE = 300;

    private static final int REQUEST_CODE_TAKE_DOODLE = 1001;

    public static int MAX_GROUP_FEED_COUNT = 99;

    private ChatAtType atType;

    protected BaseActivity mActivity;

    protected static final String TAG = "ChatContentFragment";

    public static final int PAGE_SIZE = 15;

    RelativeLayout emotionLayout;

    public RelativeLayout mVoipMakeCallLayout;

    AudioChatChangeByPadLayout mRoot = null;

    AutoAttachRecyclingImageView imageViewGift;

    ProgressBar imageViewBox;

    ApngAnimManager mApngAnimManager;

    private EmotionComponent emotionComponent;

    boolean isHintActivityText = false;
    // 输入区
    EditText mEditText = null;

    Button mSendButton = null;

    ImageView mPlusButton = null;

    ImageView mTalkButton = null;// 录音

    ImageView mEmotionButton = null;

    InputMethodManager mInputMethodManager = null;

    boolean isCanSend = false;

    int mCharNum = 0;

    Thread mPaintThread = null;

    long mUserId = 0;

    String mUserName = "";

    /**
     * A zero-length array used only as a monitor object for synchronized blocks.
     */
    final byte[] lock = new byte[0];

    boolean isFinished = false;

    private int groupFeedCount = 0;

    View mOpenGiftAniView;

    private ChatPublisherComponent mPublisherComponent;

    public View mPublisherLayout = null;

    public ChatListAdapter mAdapter = null;

    public ChatEvent mEvent = new ChatEvent();

    public InputEvent mInputEvent = new InputEvent();

    ChatListView mChatListView;

    private ChatVoicePublisherView voicePublisherView = null;
    private ChatVoiceMicView voiceMicView = null;

    AutoAttachRecyclingImageView mChatBackground;

    private MultiImageManager mImageManager;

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

    private ImageView mVoiceArrow;

    private View mBottomContainer;

    private LinearLayout middleView;

    private ImageView rightBtn;

    private TextView titleText;

    private boolean isStranger = true;
    // 聊天类型 (用户之间， 群之间， 临时讨论组)
    private MessageSource mChatType = MessageSource.SINGLE;
    /** 是否有更多纪录可以取回 */
    private boolean mHasMoreMessage = true;

    // 进入聊天窗口时是否显示过陌生人提示
    private boolean mFirstRemind = true;

    private String receiverType = null;

    private Session mSession = new Session();// current session

    private List<ChatMessageModel> lastMessages = new ArrayList<ChatMessageModel>();

    private boolean hasTextChanged = false;

    private boolean fromGreet = false;

    private Handler mHandler = new Handler();

    private StringBuffer atIds = new StringBuffer();

    private PopupWindow pop;

    // 群组信息
    private GroupInfo mGroupInfo;

    private Contact mContact;

    private Contact mLocalContact;

    private String mFromType;

    private String extraComment;

    private ArrayList<Contact> mContactList;

    private ArrayList<Contact> mContactList4DiscussGroup = new ArrayList<Contact>();// 讨论组信息

    private View cover;

    protected View backBtnView;

    private FlashChatDraggingView flashChatDraggingView;

    String recordId = "";
    String secretGiftState = "";
    String secretGiftPostscript = "";
    String secretGiftImg = "";
    String secretGiftActurl = "";
    String secretGiftActurlForIos = "";
    String secretGiftName = "";
    String secretGiftLevel = "";

    private SharedPreferences preference;

    protected boolean notToDestroyVariables = false;

    private RenrenConceptDialog mConfirmDialog;

    private MessageHistory toSendMessage;

    private static boolean IS_GET_MY_INFO;

    private boolean mAudioNeedSave;

    /**
     * 10000 marks "no group notification received yet". It must differ from every action value
     * handled below, or the first action would never be recorded.
     */
    private int mNotifyState = 10000;
    /**
     * what 1 refreshes the title after a connection succeeds. What 2 always shows the text input
     * area, and what 3 shows it only while the expand layout is visible.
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
    private INetResponse mIsFriendResponse = new INetResponse() {
        public void response(INetRequest req, JsonValue response) {
            JsonObject jo = (JsonObject) response;
            if (Methods.noError(req, jo)) {
                // Only the first entry of friend_info_list is read, and its are_friends value
                // decides the stranger tip.
                JsonObject jo1 = (JsonObject) jo.getJsonArray("friend_info_list").get(0);
                long 	isFriendTemp = jo1.getNum("are_friends");
                showStrangerTip(isFriendTemp);
            }
        }

    };

    private BroadcastReceiver finishSelfReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Methods.log(null, "screen", "receiver finishself ChatContent");
            if (mActivity != null) {
                Methods.log(null, "screen", "receiver finishself set notToDestroy");
                // Set before finish() so the flag is already true by the time the activity's
                // teardown runs.
                notToDestroyVariables = true;
                mActivity.finish();
            }
        }
    };

    private int photoType = 0;

    public long mStartTime = 0;

    /**
     * 重新加载聊天消息
     */
    private BroadcastReceiver chatMessageReloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The adapter is created later than this receiver object, so a reload broadcast can
            // arrive before there is anything to reload.
            if (mAdapter != null)
                mAdapter.reloadHistory();
        }
    };

    private BroadcastReceiver chatNewsOverloadReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String session_id = intent.getStringExtra("session_id");
            MessageSource mSource = MessageSource.valueOf(intent.getStringExtra("session_source"));
            // MessageSource.valueOf throws on a null or unknown "session_source", and
            // Long.parseLong throws on a null or non-numeric "session_id". The notice appears only
            // for a GROUP session whose id equals mUserId, and only while the room allows
            // notifications.
            if (mSource == MessageSource.GROUP && Long.parseLong(session_id) == mUserId && mRoot != null
                    && mRoom != null && mRoom.isSendNotification) {
                NoticeLayoutMode.INSTANCE.init(mRoot).title(R.string.chat_news_overload_notice_txt).titleOnClickListener(titleRightBtnClick)
                        .isLeftIconShow(true).leftIcon(R.drawable.v6_0_chat_news_overload_notification_icon).show(mRoot);
            }
        }
    };

    int 	mChatContentNewestActivitiesNum;
    RelativeLayout activityRemindLayout;
    ImageView mChatContentNewestActivitiesHintIcon;
    TextView mChatContentNewestActivities;
    private BroadcastReceiver activityEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // With no extras the id stays -1, so the lookup below uses key -1. Long.parseLong
            // throws NumberFormatException when "groupid" is absent or not numeric.
            long groupId = -1;
            if (bundle != null) {
                groupId = Long.parseLong(bundle.getString("groupid"));
            }

            // A non-empty pending activity list for the group wins over any group notification in
            // the same intent. The else branch runs only when the list is missing or empty.
            if (NewestActivityList1.get(groupId) != null && NewestActivityList1.get(groupId).size() > 0) {
                mChatContentNewestActivitiesNum = NewestActivityList1.get(groupId).size();
                NoticeLayoutMode.INSTANCE.init(mRoot).title(
                                        "群里正在组织" + NewestActivityList1.get(groupId).size() + "个新活动")
                        .titleOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StatisticsLog.ACTIVITY.log().Extra1("4").commit();
                                // mUserId is matched against the group session id in the overload
                                // receiver, and it is passed here as the group whose activities
                                // are listed.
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
                    // mNotifyState starts at the sentinel 10000 and is overwritten only by the
                    // first valid notification action. The cases below compare against that first
                    // action, not the current one. So after a 10001 arrives, later 10002 and 10003
                    // actions return early, and after a 10002 a later 10003 returns early.
                    if(mNotifyState == 10000){
                        mNotifyState = NotificationEvent.getAction(intent);
                    }

                    switch (NotificationEvent.getAction(intent)) {
                        case 10001:
                            // The upload-avatar notice is shown only to the group owner. Owner ids
                            // are compared as strings, so Variables.user_id is converted with
                            // String.valueOf before the equals check.
                            if (mRoom != null && !String.valueOf(Variables.user_id).equals(mRoom.groupOwnerId)) {
                                return;
                            }
                            NoticeLayoutMode.INSTANCE.init(mRoot).title("上传你的群头像，吸引更多帅哥美女加入").titleOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The cancel broadcast is sent before opening the
                                            // group feed.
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
                        case 10002:
                            if (mNotifyState == 10001) {
                                return;
                            }
                            NoticeLayoutMode.INSTANCE.init(mRoot).title("群里太冷清啦，快去邀请你的好友加入吧").titleOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The cancel broadcast is sent before building the
                                            // invite screen's GroupInfo.
                                            NotificationEvent.sendCancleBroadCast();
                                            Bundle b = new Bundle();
                                            // GroupInfo is filled from the current room, so the
                                            // invite screen shows this group's id, type, name,
                                            // intro and head image.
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
                        // Action 10003 never shows a notice. It either returns early or breaks, so
                        // it only matters when it is the first action recorded in mNotifyState.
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
                    // The hint views are hidden only when the reminder layout exists, and the
                    // notice is dismissed in every case.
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


}
