package com.obvadex.renren.android.chat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.chat.utils.GroupCardSendImpl;
import com.obvadex.renren.android.chat.utils.VoiceSendImpl;
import com.obvadex.renren.android.chat.utils.VoiceUploadResponse;
import com.obvadex.renren.android.chat.view.ChatVoiceMicView;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.lbsgroup.model.GroupInfoTag;
import com.obvadex.renren.android.network.talk.actions.IGetHistoryMessage;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.ChatAtType;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.DBRequest;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.voice.RecordThread;
import com.obvadex.renren.android.voice.VoiceManager;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Chat screen fragment. Its broadcast receivers turn group cards, business cards, locations,
 * recorded videos and @-friend picks into outgoing messages, and mVoiceManagerHandler runs voice
 * recording: what 0 starts it, 1 and 3 stop it.
 */
@BackTop(method="returnTop")
@SuppressLint("NewApi")
public class ChatContentFragment extends BaseFragment implements Runnable, SensorEventListener, IGetHistoryMessage,
        ScrollOverListView.OnPullDownListener, EmotionComponent.CoolEmotionSelectListener, PhotoManager.PickListener,
        PhotoManager.TakeListener {

    /**
     * Offset that slides the newest-activities text off to the left: 116 density-independent
     * pixels turned into pixels and negated, e.g. -348 at a density of 3.0.
     */
    private static final int NEW_ACTIVITY_ANIMATION_HIDE_POSITION = -Methods.computePixelsWithDensity(116);

    /**
     * Defaults to a one-to-one chat. Presence updates read the room for GROUP and the contact for
     * SINGLE.
     */
    private MessageSource mChatType = MessageSource.SINGLE;//会话的类型，私信或者聊天室
    boolean isHintActivityText = false;
    TextView mChatContentNewestActivities;
    ImageView mChatContentNewestActivitiesHintIcon;

    private Contact mContact;

    long mUserId = 0;
    String mUserName = "";

    protected BaseActivity mActivity;
    public ChatListAdapter mAdapter = null;
    private ChatVoiceMicView voiceMicView = null;

    private boolean mAudioNeedSave;

    private TextView titleText;

    private GroupInfo mGroupInfo;

    private String receiverType = null;

    /**
     * Starts non-null and is replaced only when a group card is aimed at a session.
     */
    private Session mSession = new Session();

    private Room mRoom;

    private Room mSendRoom;

    private ArrayList<Contact> mContactList;

    // 获取群组卡片信息的广播接收器
    private BroadcastReceiver mGroupCardReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // 确定接收方
            receiverType = intent.getStringExtra("receiver_type");
            mGroupInfo = (GroupInfo) intent.getSerializableExtra("group_info");
            // Only the extra matching receiver_type is read. Fields for the other types keep their
            // earlier values.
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
                        if(mContactList != null){
                            // One friend gets the card directly. Several friends go through a
                            // newly created room. An empty list sends nothing.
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
            // Missing extras give uid 0 and type and subtype "0".
            final long uid = intent.getLongExtra("card_uid", 0);
            final String username = intent.getStringExtra("card_name");
            final String headUrl = intent.getStringExtra("card_headurl");
            final String description = intent.getStringExtra("card_desc");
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
            // A broadcast without room_id is ignored, even though the message model was already
            // built above.
            if (roomId == null) {
                return;
            }
            // The card is shown only when it belongs to the open room, but it is saved and sent
            // either way.
            if (mRoom.roomId.equals(roomId)) {
                mAdapter.addMessageToListView(messageModel, true);
            }

            DBEvent.sendDbRequest(new DBInUiRequest<ChatMessageModel, Object>(null) {

                @Override
                public ChatMessageModel dbOperation(Object t) {
                    // Saved before sending, so the stored history exists when GroupCardSendImpl
                    // reports back.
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
            // Missing coordinates default to 0.0 and are passed on unchanged.
            double lat = intent.getDoubleExtra("lat", 0d);
            double lon = intent.getDoubleExtra("lon", 0d);
            String address = intent.getStringExtra("address");
            String mapUrl = intent.getStringExtra("mapurl");

            sendPoiMessage(lat, lon, address, mapUrl);
        }
    };

    /**
     * Starts empty so the first non-empty video path always passes the repeat check.
     */
    private String lastVideoPath = "";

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
            // Accepts only videos from the chat recorder or with select_video_from 1. A missing
            // extra defaults to 2, which fails that test. A path equal to the last one, ignoring
            // case, is dropped so a repeated broadcast does not open a second dialog.
            if (("chat_video".equals(from) || selectVideoFrom == 1) && !TextUtils.isEmpty(videoPath)
                    && !lastVideoPath.equalsIgnoreCase(videoPath)) {
                Log.v("chat", "video path received and send the message : video path ---" + videoPath);
                Message msg = new Message();
                // Code 256 is the only value mUIHandler acts on. It must match the check in
                // handleMessage.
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

            // The title is refreshed only when ChatUtil.isShow returns true for mUserId.
            if (!ChatUtil.isShow(mUserId)) {
                return;
            }

            DBEvent.sendDbRequest(new SampleDBUIRequest() {

                @Override
                public void onDbOperationFinishInUI() {
                    titleText.setText(mUserName);
                }

                @Override
                public void dbOperation() {
                    // Names are reloaded in the database step. The title is set only in the UI
                    // callback.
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

    private ChatAtType atType;

    private BroadcastReceiver atFriendReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent leaves atType unchanged and sends nothing.
            if (intent != null) {
                atType = (ChatAtType) intent.getSerializableExtra("at_type");
                String friends = intent.getStringExtra("friends");
                sendAtFriendsData(friends);
            }
        }
    };

    private boolean showInputWhenAt = false;

    private boolean noNeedToAt = false;

    protected boolean isLive = false;

    private Handler mVoiceManagerHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 0:
                VoiceManager.getInstance().stopAllPlay();
                // Without an SD card, recording never starts: a toast is shown and no listener is
                // set.
                if (!ChatUtil.checkHasSDCard()) {
                    Methods.showToast(RenrenApplication.getContext().getResources()
                            .getString(R.string.ChatContentFragment_java_5), true);
                    return;
                }
                VoiceManager.getInstance().stopAllPlay();
                final MessageHistory history = buildMessageHistory(mUserId, RenrenApplication.getContext().getString(
                        R.string.ChatContentFragment_java_7), MessageType.AUDIO, 0, mChatType);
                String path = VarComponent.SD_CHAT_AUDIO_PATH + getNewFileName();
                final ChatMessageModel msgModel = new ChatMessageModel(history);
                VoiceManager.getInstance().setRecordListener(new RecordThread.OnRecordListenner() {
                    final long startTime = System.currentTimeMillis();
                    // Maps recorder volume levels 1 to 6 to mic fill percentages. Any other level
                    // reads as 0 through the default in get.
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
                        // Recording is allowed while fewer than 60 whole seconds have passed since
                        // this listener was created.
                        return getRecordSeconds() < 60;
                    }

                    public final int getRecordSeconds() {
                        return (int) TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTime);
                    }

                    @Override
                    public void onEncoderEnd(String path, byte[] data, boolean success) {
                        recordSeconds = getRecordSeconds();
                        Methods.logInfo("ChatContentFragment", "onEncodeEnd---recordSeconds---" + recordSeconds
                                + " --mAudioNeedSave : " + mAudioNeedSave);
                        // A clip is sent only if it lasted at least one whole second, produced a
                        // non-empty path and data, encoded successfully and was kept by the user.
                        // Anything else is only logged.
                        if (recordSeconds >= 1 && !TextUtils.isEmpty(path) && data != null && data.length != 0
                                && success && mAudioNeedSave) {
                            Methods.logInfo("ChatContentFragment", "[record], onEncoderEnd success");
                            MessageHistory messageHistory = msgModel.getMessageHistory();
                            // playTime is capped at 60 to match canRecord. A clip that stops at
                            // 61.4 s still reports 60.
                            messageHistory.playTime = Math.min(60, getRecordSeconds());
                            messageHistory.data2 = path;
                            // The new bubble is added through the application handler, not
                            // directly inside this callback.
                            RenrenApplication.getApplicationHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    mAdapter.addMessageToListView(msgModel, true);
                                }
                            });
                            VoiceSendImpl impl = new VoiceSendImpl(msgModel, mAdapter);
                            msgModel.setMessagSendCallBack(impl);

                            VoiceUploadResponse voiceUploadResponse = new VoiceUploadResponse(impl, msgModel);
                            // The upload and the database save below start independently.
                            // VoiceUploadResponse and VoiceSendImpl report the result for this
                            // model.
                            ServiceProvider.uploadVoiceData(messageHistory.sessionId, data, messageHistory.playTime,
                                    voiceUploadResponse);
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
                // Only arg1 == 1 keeps the recording. Any other value discards it, because
                // onEncoderEnd then skips sending.
                mAudioNeedSave = (param == 1) ? true : false;
                Methods.logInfo("ChatContentFragment", "UP OR CANCEL mAudioNeedSave = " + mAudioNeedSave);
                // mAudioNeedSave is set before stopRecord so that onEncoderEnd, which reads it,
                // sees this stop's choice rather than an earlier one.
                VoiceManager.getInstance().stopRecord(true);
                break;
            default:
                break;

            }
        };
    };

    Runnable delayRemoveBackActivityHint = new Runnable() {

        @Override
        public void run() {
            // Runs the slide-out only once: onAnimationEnd sets isHintActivityText, so later posts
            // do nothing.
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
                        // clearAnimation puts the view back at its laid-out place. setX, available
                        // from API 11, keeps it at the hidden offset. Below that, only the blanked
                        // text and the icon mark the hidden state.
                        if (Methods.fitApiLevel(11)) {
                            mChatContentNewestActivities.setX(NEW_ACTIVITY_ANIMATION_HIDE_POSITION);
                        }
                        mChatContentNewestActivitiesHintIcon.setVisibility(View.VISIBLE);
                        mChatContentNewestActivities.setText("           ");
                        isHintActivityText = true;
                    }

                });
                mChatContentNewestActivities.startAnimation(translateAnimation);
            }
        }
    };

}
