package com.obvadex.renren.android.chat;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.chat.view.ChatListView;
import com.obvadex.renren.android.chat.view.MessageHeadView;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lbsgroup.activities.LbsGroupActivitiesFragment;
import com.obvadex.renren.android.lbsgroup.groupfeed.GroupManager;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.network.talk.actions.IGetHistoryMessage;
import com.obvadex.renren.android.network.talk.actions.SessionRecevier;
import com.obvadex.renren.android.network.talk.db.GroupDao;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.network.talk.utils.L;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.GifView;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.resources.RRResources;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.ui.emotion.common.EmotionService;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.videochat.flashChatDataProcess.FlashChatDraggingView;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import java.util.ArrayList;

@SuppressLint("NewApi")
@BackTop(method = "returnTop")
public class ChatContentFragment extends BaseFragment implements Runnable, ScrollOverListView.OnPullDownListener,
        IGetHistoryMessage, SensorEventListener, EmotionComponent.CoolEmotionSelectListener, PhotoManager.TakeListener,
        PhotoManager.PickListener {

    private ChatSpeakerEarcapSwitcher CSESwitcher;

    protected BaseActivity mActivity;
    private Contact mContact;
    private Room mRoom;
    private GroupInfo mGroupInfo;
    private String mFromType;
    private TextView titleText;
    private View mBottomContainer;

    private boolean showInputWhenAt = false;

    private ArrayList<Contact> mContactList4DiscussGroup = new ArrayList<Contact>();
    AudioChatChangeByPadLayout mRoot = null;
    boolean isHintActivityText = false;

    RelativeLayout mTextInputLayout;

    EditText mEditText = null;
    Button mSendButton = null;
    ImageView mPlusButton = null;
    ImageView mTalkButton = null;
    private ImageView mVoiceArrow;
    ImageView mEmotionButton = null;
    InputMethodManager mInputMethodManager = null;
    long mUserId = 0L;
    String mUserName = "";
    /**
     * Starts at -1, which equals ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, so onStop before any
     * onResume restores "unspecified".
     */
    private int mRecordOrientation = -1;
    ProgressBar imageViewBox;
    AutoAttachRecyclingImageView imageViewGift;
    // 底部的表情面板；
    private EmotionComponent emotionComponent;
    RelativeLayout emotionLayout;
    protected boolean isLive = false;

    ChatListView mChatListView;

    public ChatListAdapter mAdapter = null;
    /**
     * A single shared instance lives in Variables.chatStateHolder and is overwritten by whichever
     * chat resumes last.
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
    }

    private FlashChatDraggingView flashChatDraggingView;//闪聊框
    @Override
    public void onResume() {
        super.onResume();
        Methods.logInfo("ChatContentFragment", "onResume ");
        L.v("ChatContentFragment: onResume, to_id:%d, type:%s, room:%s, contact:%s", mUserId, mChatType, mRoom, mContact);

        SessionRecevier.send(String.valueOf(mUserId), mChatType, true);

        CSESwitcher.registerSwitcher();

        // Falls back to an empty GroupInfo, so mGroupInfo is never null after onResume.
        GroupInfo localGroupInfo = GroupManager.INSTANCE.getLocalGroupInfo(mUserId);
        if(localGroupInfo != null) {
            mGroupInfo = localGroupInfo;
        } else {
            mGroupInfo = new GroupInfo();
        }

        // showInputWhenAt is one-shot. It opens the keyboard once and is then reset, so later
        // resumes hide the keyboard instead.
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
        // Save the orientation the activity had before forcing portrait, so onStop can put it
        // back.
        mRecordOrientation = mActivity.getRequestedOrientation();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // dbOperation fills mUserName from the reloaded room or contact, and
        // onDbOperationFinishInUI then shows it as the title. The title depends on that order.
        DBEvent.sendDbRequest(new DBInUiRequest<Object, Object>(null) {

            @Override
            public void onDbOperationFinishInUI(Object data, Object result) {
                // Leaves the title untouched when ChatUtil.isShow is false for this user id.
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
                // Only one branch runs, chosen by mChatType. If the matching room or contact is
                // null, mUserName keeps its old value and no HandleRRThread starts.
                if (mChatType == MessageSource.GROUP && mRoom != null) {
                    // 从数据库中获取最新的状态
                    mRoom.reload();
                    // isEnable is true only when the reloaded unread count is non-zero. For
                    // example, 0 gives false and 3 gives true.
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

                // Clear before addAll so the list holds only the members just read, with no
                // duplicates from earlier resumes.
                if (mRoom != null && mRoom.roomType == RoomType.DISCUESSION_GROUP) {
                    // 从 数据库中 获取最新的 讨论组的成员列表
                    mContactList4DiscussGroup.clear();
                    mContactList4DiscussGroup.addAll(GroupDao.getContactFromRoom(mRoom));
                }

                return null;

            }
        });

        // Registers this session's adapter under mUserId and marks the session as shown in the
        // shared state holder.
        initVariablesTable();
        if(flashChatDraggingView != null){
            flashChatDraggingView.show();
        }
    }

    @Override
    public void onStart() {

        // The flag is set before super.onStart and cleared in onStop, so it is true only between
        // those two calls.
        Variables.isChatActivity = true;
        super.onStart();
    }
    @Override
    public void onEnterAnimationEnd(Animation animation) {

        Log.d("ChatContentFragment", "onEnterAnimationEnd  ");
        registerReceivers();
        // The friend check runs only for single chats with users that are neither pages nor public
        // accounts. When opened from a greeting, the friend and greeting checks go out together in
        // one batch.
        if (mChatType == MessageSource.SINGLE) {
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

    @Override
    public void onStop() {
        Log.d("ChatContentFragment", "onStop  ");
        Variables.isChatActivity = false;

        // Restores the orientation saved in onResume; this pair keeps the portrait lock from
        // leaking to the next screen.
        mActivity.setRequestedOrientation(mRecordOrientation);
        if (emotionComponent != null) {
            emotionComponent.updateEmotion();
        }
        // Paired with registerSwitcher in onResume.
        CSESwitcher.unRegisterSwitcher();
        super.onStop();
    }

    /**
     * The shared holder is updated in place when it exists and created only on first use. The
     * adapter map is written only if it already exists.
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


    private void initViews(LayoutInflater inflater, ViewGroup container) {
        // Not attached to the container here; the fragment returns the view itself.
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
        // In live mode the plus and talk buttons are hidden, and the edit text gets a 10dp left
        // margin in their place. Otherwise the margins are reset to zero.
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

        ChatListViewScrollListener listener = new ChatListViewScrollListener(mAdapter, this);
        mChatListView.setOnScrollListener(listener);
        mChatListView.setOnTouchListener(listener);
        // When a row goes to the scrap heap, its images are released the same way recycle does, so
        // recycled rows do not keep bitmaps or running gifs.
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

        initData();
        setChatBackground();
    }

    /**
     * Depth-first walk that acts only on leaf views; a ViewGroup itself is never cleared. A view
     * matching several types gets every matching cleanup.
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
        // A ViewStub can be inflated only once, so the null check on emotionLayout keeps this to
        // the first call.
        if (emotionLayout == null) {
            ViewStub emotionSubStub = (ViewStub) mRoot.findViewById(R.id.emotion_publisher_viewstub);
            emotionLayout = (RelativeLayout) emotionSubStub.inflate();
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

    TextView mChatContentNewestActivities;
    ImageView mChatContentNewestActivitiesHintIcon;
    int mChatContentNewestActivitiesNum;

    /**
     * The spans use fixed offsets. Characters 0 to 4 are 12px, the number from index 6 is 15px,
     * and everything from 7 + digits to the end is 12px. For num = 23 (2 digits), the number span
     * is 6 to 8 and the tail starts at 9; characters 5 and 8 keep the default size. The
     * lbs_new_activity text must put the number at index 6 and have at least 7 + digits
     * characters, or setSpan throws.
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

    /**
     * Computed once when the class loads, from the density at that time: 116dp to the left of the
     * resting position.
     */
    private static final int NEW_ACTIVITY_ANIMATION_HIDE_POSITION = -Methods.computePixelsWithDensity(116);

    RelativeLayout activityRemindLayout;

    // 最新活动提醒控件
    private void inflateActivityRemindLayout() {
        // Same one-time guard: the stub is inflated only on the first call.
        if (activityRemindLayout == null) {
            ViewStub viewStub = (ViewStub) mRoot.findViewById(R.id.chat_content_newest_activity_remind_viewStub);
            activityRemindLayout = (RelativeLayout) viewStub.inflate();
            mChatContentNewestActivitiesHintIcon = (ImageView) activityRemindLayout
                    .findViewById(R.id.chat_content_newest_activity_hint_icon);
            mChatContentNewestActivities = (TextView) activityRemindLayout.findViewById(R.id.chat_content_newest_activity_remind);
            mChatContentNewestActivities.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // While the collapsed hint is showing, a tap slides the text in over 1000 ms
                    // instead of opening the activity list. A later tap, once the flag is cleared,
                    // opens the list.
                    if (isHintActivityText) {
                        // setX exists only from API 11, so older devices skip resetting the
                        // offset.
                        if (Methods.fitApiLevel(11)) {
                            mChatContentNewestActivities.setX(0);
                        }
                        // The count is captured at tap time, so the text set at animation start
                        // ignores later changes to the field.
                        final int num = mChatContentNewestActivitiesNum;
                        TranslateAnimation translateAnimation = new TranslateAnimation(NEW_ACTIVITY_ANIMATION_HIDE_POSITION, 0,
                                0, 0);
                        translateAnimation.setDuration(1000);
                        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                                // The icon, text and flag switch when the animation starts, so the
                                // full text is what slides in.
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

                                // Five seconds after the slide ends, delayRemoveBackActivityHint
                                // is run on the application handler.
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

    private boolean fromGreet = false;

    /**
     * Single chat unless set otherwise. onResume, onEnterAnimationEnd and the adapter all read
     * this value.
     */
    private MessageSource mChatType = MessageSource.SINGLE;

}
