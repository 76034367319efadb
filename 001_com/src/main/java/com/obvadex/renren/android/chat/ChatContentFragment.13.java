package com.obvadex.renren.android.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.chat.utils.TextSendImpl;
import com.obvadex.renren.android.chat.view.ChatVoicePublisherView;
import com.obvadex.renren.android.friends.at.AtFreqFriendsTools;
import com.obvadex.renren.android.network.talk.actions.IGetHistoryMessage;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.utils.L;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.sensor.SensorRegisterInfo;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.emotion.RenrenEmotionTools;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.voice.VoiceManager;
import java.util.ArrayList;

@BackTop(method = "returnTop")
@SuppressLint("NewApi")
public class ChatContentFragment extends BaseFragment implements Runnable,
        SensorEventListener,
        IGetHistoryMessage,
        ScrollOverListView.OnPullDownListener,
        EmotionComponent.CoolEmotionSelectListener,
        PhotoManager.PickListener,
        PhotoManager.TakeListener {
    public View mPublisherLayout = null;

    public ChatListAdapter mAdapter = null;

    protected BaseActivity mActivity;

    protected boolean isLive = false;//判断是不是直播界面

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

        public synchronized SensorRegisterInfo registerSwitcher() {
            // Any earlier registration is dropped first, so calling this twice never leaves two
            // proximity listeners attached.
            unRegisterSwitcher();

            mSensorManager = (SensorManager) mContext
                    .getSystemService(Context.SENSOR_SERVICE);
            Sensor proximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

            SensorEventListener defaultListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    // The proximity reading is a distance in centimetres. Negative values are
                    // ignored, under 1 counts as near (earpiece) and anything else as far
                    // (speaker).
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

            // Returns null on devices without a proximity sensor. It also returns null when
            // registerListener fails, because the unregister above has already cleared
            // mDefaultRegisterInfo.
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

        public synchronized void unRegisterSwitcher() {
            if (mDefaultRegisterInfo != null) {
                mSensorManager.unregisterListener(mDefaultRegisterInfo.getListener(),
                        mDefaultRegisterInfo.getSensor());
                mDefaultRegisterInfo.resetRegisterInfo();
                mDefaultRegisterInfo = null;
            }
        }

        public void switch2Earcap() {
            // Play method 0 is the earpiece. Playback is replayed after the switch.
            VoiceManager.getInstance().switchPlayMethod(0);//switch to the earphone
            VoiceManager.getInstance().replay();
            if (VoiceManager.getInstance().isPlaying()) {
                // The full-screen black popup is built once and reused. It is shown only while
                // audio is playing, so the screen is covered while the phone is held to the ear.
                if (pop == null) {
                    cover = new View(mContext);
                    cover.setBackgroundColor(Color.BLACK);
                    pop = new PopupWindow(cover, -1, -1, false);
                }
                pop.showAtLocation(cover, Gravity.CENTER, 0, 0);
            }
        }

        public void switch2Speaker() {
            // Play method 3 is the speaker. The black cover is always dismissed, even when nothing
            // is playing.
            VoiceManager.getInstance().switchPlayMethod(3);//switch to the speaker
            if (pop != null && pop.isShowing()) {
                pop.dismiss();
            }
            if (VoiceManager.getInstance().isPlaying()) {

                // The "switched to speaker" notice is shown only during playback and is dismissed
                // after 1000 ms.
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
     * Defaults to a one-to-one chat. It is used as the message source for outgoing text.
     */
    private MessageSource mChatType = MessageSource.SINGLE;

    EditText mEditText = null;

    Button mSendButton = null;

    ImageView mPlusButton = null;

    ImageView mTalkButton = null;

    ImageView mEmotionButton = null;

    InputMethodManager mInputMethodManager = null;

    /**
     * True only while the text is non-blank and shorter than 2000 characters. It gates the send
     * click and the send button's enabled state.
     */
    boolean isCanSend = false;

    /**
     * Tracks the length of the edit text, as set by the watcher. It is used as the cursor position
     * when focus returns to the box.
     */
    int mCharNum = 0;


    long mUserId = 0;


    private View cover;
    private PopupWindow pop;
    private Room mRoom;
    private ImageView mVoiceArrow;

    public class ChatEvent {//编辑框的监听

        public TextWatcher editWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Set on the first text change and never cleared here.
                if (!hasTextChanged) {
                    hasTextChanged = true;
                }
                // Text made only of spaces, CR and LF counts as empty, so it cannot be sent. Other
                // whitespace, such as tabs, still counts as content.
                if (!TextUtils
                        .isEmpty(String.valueOf(s).replace(" ", "").replace("\r", "").replace(
                                "\n", ""))) {
                    mPlusButton.setVisibility(ImageView.GONE);
                    mSendButton.setVisibility(Button.VISIBLE);

                    // At 2000 characters or more, sending is blocked and the toast repeats on
                    // every further change until the text is shortened.
                    if (s.length() >= 2000) {
                        Methods.showToast(R.string.ChatContentFragment_java_8, false);
                        mSendButton.setEnabled(false);
                        mCharNum = s.length();
                        isCanSend = false;
                    } else {
                        mCharNum = s.length();
                        // setEnabled is called only when isCanSend changes, so the button is not
                        // re-enabled on every keystroke.
                        if (!isCanSend) {
                            mSendButton.setEnabled(true);
                        }
                        isCanSend = true;

                        // The member picker opens only when exactly one character was inserted and
                        // it is an '@' at the insertion point, only in a FRESH_MAN_GROUP room, and
                        // only while noNeedToAt is false. Pasting text that contains '@' does not
                        // open it.
                        if (count == 1 && s.length() > start && s.charAt(start) == '@' && mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP && !noNeedToAt) {
                            String[] split = s.toString().split("@");
                            // One uid slot per "@"-separated piece, so "hi @a @b" splits into 3
                            // pieces and gives a 3-slot array that getUidAndNameList fills along
                            // with names.
                            long[] uids = new long[split != null ? split.length : 1];
                            ArrayList<String> names = new ArrayList<String>();
                            AtFreqFriendsTools.getUidAndNameList(s.toString(), uids, names);
                            GroupMembersForAtFriendsFragment.show(mActivity, Long.valueOf(mRoom.groupId), uids, names);
                        }
                    }
                } else {
                    // In the live layout the plus button stays hidden and the edit box takes a 10
                    // dp left margin instead. Elsewhere the plus button shows and the margin is 0.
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

        public View.OnClickListener talkButtonClick = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mEmotionButton.setImageResource(R.drawable.chat_emotion_button_normal);

                // The click goes back to text mode when the voice publisher is showing or the edit
                // box is hidden. Otherwise it switches to voice mode.
                if (isShowVoicePublisher()
                        || mEditText.getVisibility() != View.VISIBLE) {
                    // In the live dialog the container is resized to 300 dp before the keyboard
                    // opens.
                    if (isLive && callback != null) {
                        callback.adjustDialogHeight(DisplayUtil.dip2px(300));
                    }
                    Methods.showSoftInputMethods(mEditText);
                    hideVoicePublisherViews();
                    //恢复原样
                    mEditText.requestFocus();
                    // Places the cursor at the end of the current text.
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

        public View.OnClickListener arrowButtomClick = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The voice publisher is inflated on first use.
                if (voicePublisherView == null) {
                    inflateVoicePublisher();
                }

                // The arrow points up while the publisher is hidden and down while it is visible.
                if (voicePublisherView.getVisibility() == View.VISIBLE) {
                    voicePublisherView.setVisibility(View.GONE);
                    mVoiceArrow.setImageResource(R.drawable.chat_voice_publisher_arrow_up_selector);
                } else {
                    voicePublisherView.setVisibility(View.VISIBLE);
                    mVoiceArrow.setImageResource(R.drawable.chat_voice_publisher_arrow_down_selector);
                }
            }
        };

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
                    // The keyboard is hidden first, and the emotion panel is swapped for the
                    // publisher panel 50 ms later rather than at once.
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
                    // With the emotion panel open, the click only swaps it for the publisher panel
                    // and returns early. The keyboard and the voice publisher are left unchanged.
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
                        // Second press with the publisher panel open: it closes the panel and
                        // brings the keyboard back.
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

        public View.OnFocusChangeListener editFocusChange = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus closes the expand panel, so the panel and the keyboard are not
                // both open.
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
                // On touch-down the expand panel closes at once, but the keyboard and focus follow
                // 1000 ms later.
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
                // Returning false lets the EditText still handle the touch, for example to place
                // the cursor.
                return false;
            }
        };

        public View.OnClickListener sendButtonClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanSend) {
                    mSendButton.setClickable(false);
                    mSendButton.setEnabled(false);
                    // The text is read before resetEditText clears the box. The DB request below
                    // uses this captured copy.
                    final String messageStr = mEditText.getText().toString();
                    L.v("build MessageHistory to_id:%d, type:%s",
                            mUserId, mChatType.name());
                    RenrenEmotionTools.saveNearestEmotion(mActivity, messageStr);
                    resetEditText();

                    mSendButton.setClickable(true);
                    mSendButton.setEnabled(true);

                    // Every text send broadcasts "birthday_bless" carrying the target user id.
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

                            // The message is saved before sendNodeMessage, so it is stored even if
                            // sending fails. TextSendImpl then reports the outcome through
                            // mAdapter.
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
                            // The list is updated on the UI thread through runOnUiThread.
                            ChatContentFragment.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.addMessageToListView(messageModel, true);
                                }
                            });

                            // For a conversation opened from a greeting, the first message sent
                            // also marks the user as greeted.
                            if (fromGreet) {
                                ServiceProvider.hasGreeted(
                                        String.valueOf(mUserId), false, null);
                            }

                        }
                    });
                }
            }
        };
    }


    private boolean hasTextChanged = false;

    private boolean fromGreet = false;

    private boolean noNeedToAt = false;

    private ChatVoicePublisherView voicePublisherView = null;

    AudioChatChangeByPadLayout mRoot = null;
    RelativeLayout mTextInputLayout;


    RelativeLayout emotionLayout;

    private LiveChatDialog.DialogCallback callback;

}
