package com.obvadex.renren.android.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorEventListener;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.chat.utils.BusinessCardSendImpl;
import com.obvadex.renren.android.chat.utils.ChatPublisherComponent;
import com.obvadex.renren.android.chat.utils.CoolEmotionSendImpl;
import com.obvadex.renren.android.chat.utils.MessageSendCallBack;
import com.obvadex.renren.android.chat.utils.PoiSendImpl;
import com.obvadex.renren.android.chat.utils.TextSendImpl;
import com.obvadex.renren.android.chat.utils.VideoSendImpl;
import com.obvadex.renren.android.chat.utils.VoiceSendImpl;
import com.obvadex.renren.android.chat.utils.VoiceUploadResponse;
import com.obvadex.renren.android.chat.view.ChatVoiceMicView;
import com.obvadex.renren.android.chat.view.ChatVoicePublisherView;
import com.obvadex.renren.android.network.talk.actions.IGetHistoryMessage;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.xmpp.node.BusinessCard;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseAdapter;
import com.obvadex.renren.net.http.HttpRequestWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import java.util.HashMap;

@SuppressLint("NewApi")
@BackTop(method = "returnTop")
public class ChatContentFragment extends BaseFragment implements Runnable, SensorEventListener, IGetHistoryMessage, ScrollOverListView.OnPullDownListener, EmotionComponent.CoolEmotionSelectListener, PhotoManager.PickListener, PhotoManager.TakeListener{
    /**
     * In-flight video upload requests, keyed by the message's localId and filled by createRequest.
     * This map is static, so it is shared by every instance and outlives any single fragment.
     * mUploadVideoResponse uses the same key.
     */
    public static final HashMap<String, HttpRequestWrapper> mUploadVideoRequest = new HashMap<String, HttpRequestWrapper>();
    /**
     * key为messageHistory的localId
     */
    public static final HashMap<String, VideoUploadResponse> mUploadVideoResponse = new HashMap<String, VideoUploadResponse>();

    private EmotionComponent emotionComponent;

    private MessageSource mChatType = MessageSource.SINGLE;

    protected BaseActivity mActivity;

    AudioChatChangeByPadLayout mRoot = null;
    EditText mEditText = null;
    Button mSendButton = null;
    ImageView mPlusButton = null;
    ImageView mTalkButton = null;
    ImageView mEmotionButton = null;
    RelativeLayout emotionLayout;
    // 我在联系谁
    long mUserId = 0;

    // 当底部继续按钮被点击，弹出的区域
    public View mPublisherLayout = null;

    // 聊天记录的list adapter
    public ChatListAdapter mAdapter = null;

    // 界面上的控件定义
    public ChatEvent mEvent = new ChatEvent();
    public InputEvent mInputEvent = new InputEvent();

    private ChatVoicePublisherView voicePublisherView = null;
    private ChatVoiceMicView voiceMicView = null;

    // 窗口上的 +, 表情，语音等按钮的实现组件
    private ChatPublisherComponent mPublisherComponent;
    private ImageView mVoiceArrow;
    protected ChatAction mActionType = ChatAction.NORMAL_MESSAGE;
    private Room mRoom;
    private Handler mHandler = new Handler();
    protected boolean isLive = false;
    private LiveChatDialog.DialogCallback callback;

    /**
     * Inflates the publisher panel once. A ViewStub can be inflated only a single time, so
     * mPublisherLayout doubles as the "already done" flag.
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
            // A FRESH_MAN_GROUP room with a non-empty groupId gets the group init even when
            // mActionType is not GROUP_CHAT.
            if (mRoom != null && mRoom.roomType == RoomType.FRESH_MAN_GROUP && !TextUtils.isEmpty(mRoom.groupId)) {
                mPublisherComponent.init(mRoot, mChatType, RoomType.FRESH_MAN_GROUP, mUserId);
            }
            mPublisherComponent.setFromLive(isLive);
            initLBSViewIfIsLBSGroup();
        }
    }

    /**
     * Unlike resetExpandLayout, this method uses mPlusButton and mEmotionButton without null
     * checks, so the views must already be bound.
     */
    private void hideExpandLayout() {
        if (mPublisherLayout != null) {
            mPublisherLayout.setVisibility(View.GONE);
        }
        if (emotionLayout != null) {
            // In live mode, closing the emotion panel sets the dialog back to 300dp.
            if (isLive && callback != null) {
                callback.adjustDialogHeight(DisplayUtil.dip2px(300.0f));
            }
            emotionLayout.setVisibility(View.GONE);
        }
        mPlusButton.setImageResource(R.drawable.v5_0_1_chat_plus_button);
        mEmotionButton.setImageResource(R.drawable.chat_emotion_button_normal);
    }

    /**
     * Null-safe on every view, so it may run before the panels or buttons exist.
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
     * False when neither panel has been inflated yet.
     */
    protected boolean isShowExpandLayout() {
        return (this.mPublisherLayout != null && this.mPublisherLayout.getVisibility() == View.VISIBLE)
                || (emotionLayout != null && emotionLayout.getVisibility() == View.VISIBLE);
    }

    private boolean isShowVoicePublisher() {
        return voicePublisherView != null && voicePublisherView.getVisibility() == View.VISIBLE;
    }

    /**
     * Inflates the voice publisher once. Its child views are hidden before the mic view and the
     * handler are wired up.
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
     * The panel appears 200 ms after the call. The publisher panel is hidden first, so at most one
     * of the two panels is visible.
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
        // Every listener comes from mEvent, so the buttons and the edit box share one set of
        // handlers.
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
     * Resends a voice message as a new model built from the same history and adds it to the list.
     * When data0 equals the ChatContentFragment_java_7 string, the file at data2 is read and
     * uploaded again before sending. Otherwise only the node message is sent again.
     */
    public static void reSendVoiceMessage(final ChatMessageModel model, final ChatListAdapter mAdapter) {
        final UploadVoiceModel uploadModel = new UploadVoiceModel();
        final MessageHistory messageHistory = model.getMessageHistory();
        uploadModel.fileName = messageHistory.data2;
        final ChatMessageModel messageModel = new ChatMessageModel(messageHistory);
        if (RenrenApplication.getContext().getString(R.string.ChatContentFragment_java_7).equals(messageHistory.data0)) {
            uploadModel.fileData = Methods.getByteDataFromFile(uploadModel.fileName);
            // Both ids are narrowed to int, so ids above 2147483647 wrap to negative values.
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
     * Resends a stored message with the sender that matches its type. The new model is added to
     * the list before the type is checked.
     */
    public static void reSendChatMessage(ChatMessageModel model, final ChatListAdapter mAdapter) {
        final MessageHistory messageHistory = model.getMessageHistory();
        final ChatMessageModel newMessageModel = new ChatMessageModel(messageHistory);
        mAdapter.addMessageToListView(newMessageModel, true);
        MessageSendCallBack back = null;
        switch (messageHistory.type) {
            // FEED_TO_TALK has no body and falls through to the text sender.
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
        // Types with no case above return here, and nothing is sent.
        if (back == null) {
            return;
        }
        newMessageModel.setMessagSendCallBack(back);
        newMessageModel.sendNodeMessage(true);
    }

    /**
     * uid is the user shown on the card, while mUserId is the recipient of the message. The card
     * user id is stored as a string. type and subType arrive here as strings, but
     * broadcastBusinessCardInfo puts them as ints.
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
                // Saving, attaching the sender and sending all run inside the db operation, with
                // the save first. The UI-side callback does nothing.
                message.save();
                messageModel.setMessagSendCallBack(new BusinessCardSendImpl(messageModel, mAdapter));
                messageModel.sendNodeMessage();
                return messageModel;
            }

        });
    }

    /**
     * Receivers of this action must read card_uid as long, and card_type and card_subtype as int,
     * to match the putExtra types used here.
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
     * The POI is packed into the history's plain fields. Longitude becomes the message content,
     * latitude goes to data1, the icon URL to data2 and the title to data3. For example, longitude
     * 116.4 is stored as content "116.4", and latitude 39.9 as data1 "39.9".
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
     * Registers the new request under the message's localId. Any request stored earlier for the
     * same localId is replaced.
     */
    private static HttpRequestWrapper createRequest(ChatMessageModel model) {
        HttpRequestWrapper request = new HttpRequestWrapper();
        mUploadVideoRequest.put(model.getMessageHistory().localId, request);
        return request;
    }

    /**
     * Sends a video in stages. An empty filePath does nothing. A history row with empty content is
     * built first. In the UI callback, data3 gets the file path and data4 the first-frame path,
     * and the row is saved. Then the cover image is uploaded, and only after that succeeds is the
     * video itself uploaded.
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
                        // Cover fallback order is the MINI_KIND thumbnail from the file, then the
                        // first-frame image, then the default cover drawable. Bitmap2Bytes
                        // therefore never receives a null from the first two steps.
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeFile(firstFramePath);
                        }
                        byte[] video = Methods.Bitmap2Bytes(bitmap == null ? BitmapFactory.decodeResource(getResources(), R.drawable.chat_video_default_cover) : bitmap);
                        callBack.onSendStart();
                        ServiceProvider.uploadPhoto4Chat(new INetResponseAdapter() {

                            @Override
                            public void success(INetRequest req, JsonObject response) {
                                // On this path the cover URL is taken from "img_large". The resend
                                // path reads "img_head".
                                model.getMessageHistory().data1 = response.getString("img_large");
                                model.getMessageHistory().save();
                                // The adapter refresh is posted to the application handler instead
                                // of running inside the network callback.
                                RenrenApplication.getApplicationHandler().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (mAdapter != null) {
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                                VideoUploadResponse response2 = new VideoUploadResponse(callBack, model);
                                // The response is stored under localId before the upload starts,
                                // so it can be found by message while the upload is running.
                                mUploadVideoResponse.put(model.getMessageHistory().localId, response2);
                                ServiceProvider.uploadChatVideo(response2, Methods.getByteDataFromFile(filePath), createRequest(model));

                            }

                            @Override
                            public void error(INetRequest req, JsonObject response) {
                                // A failed cover upload marks the row SEND_FAILED and saves it
                                // before the error toast. The video upload is never started.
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
     * Picks how far to restart from what the history already holds. If data0 and data1 are both
     * set, only the node message is sent again. If only data1 (the cover URL) is set, only the
     * video is uploaded again from data3. Otherwise the cover and the video are both uploaded
     * again.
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

            // Same fallback chain as a first send, except that this one starts from the smaller
            // MICRO_KIND thumbnail.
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
}
