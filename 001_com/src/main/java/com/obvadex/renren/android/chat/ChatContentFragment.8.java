package com.obvadex.renren.android.chat;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorEventListener;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Images;
import android.text.TextUtils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.chat.utils.BusinessCardSendImpl;
import com.obvadex.renren.android.chat.utils.CoolEmotionSendImpl;
import com.obvadex.renren.android.chat.utils.ImageSendImpl;
import com.obvadex.renren.android.chat.utils.MessageSendCallBack;
import com.obvadex.renren.android.chat.utils.PoiSendImpl;
import com.obvadex.renren.android.chat.utils.TextSendImpl;
import com.obvadex.renren.android.chat.utils.VideoSendImpl;
import com.obvadex.renren.android.chat.utils.VoiceSendImpl;
import com.obvadex.renren.android.chat.utils.VoiceUploadResponse;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.network.talk.actions.IGetHistoryMessage;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseAdapter;
import com.obvadex.renren.utils.json.JsonObject;
import java.util.HashMap;

/**
 * Chat screen for one conversation, one-to-one or group as set by mChatType. processForwardMessage
 * turns an existing MessageHistory into a new outgoing message addressed to mUserId.
 */
@SuppressLint("NewApi")
@BackTop(method = "returnTop")
public class ChatContentFragment extends BaseFragment implements Runnable,
        SensorEventListener, IGetHistoryMessage,
        ScrollOverListView.OnPullDownListener, EmotionComponent.CoolEmotionSelectListener,
        PhotoManager.PickListener, PhotoManager.TakeListener {

    /** Pending video uploads, keyed by the message's local id */
    public static final HashMap<String, VideoUploadResponse> mUploadVideoResponse = new HashMap<>();

    /**聊天对象的类型,目前需要处理的是单人聊天和群聊,默认是单人聊天 */
    private MessageSource mChatType = MessageSource.SINGLE;
    /**单人聊天时代表聊天对象的id,群聊时代表群的id*/
    long mUserId = 0L;

    /**
     * Most send callbacks get this adapter, and the forwarded model is added to it once the
     * database step finishes. The ONLY_PHOTO branch passes null to ImageSendImpl instead.
     */
    public ChatListAdapter mAdapter = null;

    /**
     * processForwardMessage does nothing unless this is FORWARD_MESSAGE.
     */
    protected ChatAction mActionType = ChatAction.NORMAL_MESSAGE;

    //转发消息处理
    public void processForwardMessage(final MessageHistory forwardMessage) {
        // Both conditions must hold. Otherwise no database request is made and nothing is added to
        // the list.
        if (mActionType == ChatAction.FORWARD_MESSAGE && forwardMessage != null) {
            // The copy is built, saved and sent or uploaded inside dbOperation. The UI callback
            // only receives the resulting model, or null.
            DBEvent.sendDbRequest(new DBInUiRequest<ChatMessageModel, Object>(null) {

                @Override
                public ChatMessageModel dbOperation(Object param) {
                    final MessageHistory history;
                    ChatMessageModel newMessage = null;
                    // Each case copies into a fresh history only the data fields its type uses,
                    // then saves it, attaches the send callback for that type, and sends or
                    // uploads. Types without a case leave newMessage null, so nothing is shown.
                    switch (forwardMessage.type) {
                        case TEXT:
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
                            newMessage = new ChatMessageModel(history);
                            // A voice whose data0 equals this string resource is uploaded again as
                            // a file before sending. Any other voice reuses the stored data2 and
                            // data3 and is sent directly.
                            boolean isAntiSound = RenrenApplication.getContext().getString(R.string.ChatContentFragment_java_7).equals(forwardMessage.data0);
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
                                // On this path sendNodeMessage is not called here; the send
                                // continues from VoiceUploadResponse after the upload.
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
                            // With both data0 and data1 set, all fields are copied and the image
                            // is sent without an upload.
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
                                // parseBoolean gives true only for "true" in any letter case. Null
                                // or any other text gives false, and then no story id is passed.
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
                            // An app message with no appMsg, no type, or an empty type value ends
                            // here. It is not saved, and the null result keeps it out of the list.
                            if (history.appMsg == null || history.appMsg.type == null || TextUtils.isEmpty(history.appMsg.type.getValue())) {
                                return newMessage;
                            }
                            history.save();
                            newMessage = new ChatMessageModel(history);
                            // The type value must be numeric. Integer.parseInt throws
                            // NumberFormatException otherwise, and nothing here catches it.
                            CommonShareDialogType shareDialogType = CommonShareDialogType.getShareDialogType(Integer.parseInt(history.appMsg.type.getValue()));
                            switch (shareDialogType) {
                                case ONLY_TEXT:
                                    newMessage.setMessagSendCallBack(new TextSendImpl(newMessage, mAdapter));
                                    newMessage.sendNodeMessage();
                                    break;
                                case ONLY_PHOTO:
                                    boolean hasHighPic = !TextUtils.isEmpty(history.appMsg.resLowUrl.getValue());
                                    boolean hasLowPic = !TextUtils.isEmpty(history.appMsg.resHighUrl.getValue());
                                    // Every path ends in a send. When both URLs are set the
                                    // message is sent as is. When one is missing, only one image
                                    // is uploaded. When neither is set, both images are uploaded.
                                    if (hasHighPic && hasLowPic) {
                                        newMessage.setMessagSendCallBack(new ImageSendImpl(newMessage, null));
                                        newMessage.sendNodeMessage();
                                    } else if (hasHighPic && !hasLowPic) {
                                        ImageSendImpl sendImp = new ImageSendImpl(newMessage, null);
                                        newMessage.setMessagSendCallBack(sendImp);
                                        // MultiImageUploadResponse keeps these counters in static
                                        // fields, so they are set back to 0 before every batch of
                                        // uploads.
                                        MultiImageUploadResponse.mResultCount = 0;
                                        MultiImageUploadResponse.mSuccessCount = 0;
                                        // The image at data2 is decoded within 2048 by 2048 and
                                        // re-encoded. The data1 branches instead send the stored
                                        // file bytes unchanged.
                                        byte[] dataImg = ImageUtil.bitmap2Bytes(ImageUtil.decodeFile(history.data2, 2048, 2048));
                                        // The first int matches the number of uploads started for
                                        // this message: 1 here, 2 when both images go up. The
                                        // second int is 2 for the data2 image and 1 for the data1
                                        // bytes.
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
                                        // Both uploads start back to back under one reset of the
                                        // counters. Each carries the batch size 2 and its own
                                        // image number.
                                        ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(sendImp, newMessage, 2, 2, null), highPic, null, false, null);
                                        ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(sendImp, newMessage, 2, 1, null), dataImg, null, false, null);
                                    }
                                    break;
                                case PHOTO_TEXT:
                                    // PHOTO_TEXT, VIDEO and VOICE follow the same rule. An
                                    // existing resLowUrl, or no local file in data1, means send
                                    // now. Otherwise data1 is uploaded and the send continues from
                                    // MultiImageUploadResponse.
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
                                // All four game variants are sent as text messages.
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
                            // With both data0 and data1 set, nothing is uploaded and the video is
                            // sent at once through sendNodeMessage(true).
                            if (!TextUtils.isEmpty(history.data0) && !TextUtils.isEmpty(history.data1)) {
                                newMessage.setMessagSendCallBack(new VideoSendImpl(newMessage, mAdapter));
                                newMessage.sendNodeMessage(true);
                            } else if (!TextUtils.isEmpty(history.data1)) {
                                final VideoSendImpl sendImp = new VideoSendImpl(newMessage, mAdapter);
                                newMessage.setMessagSendCallBack(sendImp);
                                VideoUploadResponse videoUploadResponse = new VideoUploadResponse(sendImp, newMessage);
                                mUploadVideoResponse.put(newMessage.getMessageHistory().localId, videoUploadResponse);
                                ServiceProvider.uploadChatVideo(videoUploadResponse,Methods.getByteDataFromFile(history.data3), createRequest(newMessage));
                            } else {
                                // Upload a thumbnail first, then the video itself
                                final MessageSendCallBack callBack = new VideoSendImpl(newMessage, mAdapter);
                                newMessage.setMessagSendCallBack(callBack);
                                final String videoPath = newMessage.getMessageHistory().data3;
                                final ChatMessageModel videoMessageModel = newMessage;
                                // MICRO_KIND gives a small thumbnail made from the video file at
                                // data3. If none can be made, the image at data4 is decoded
                                // instead.
                                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, Images.Thumbnails.MICRO_KIND);
                                if (thumb == null) {
                                    thumb = BitmapFactory.decodeFile(newMessage.getMessageHistory().data4);
                                }
                                byte[] thumbPic = Methods.Bitmap2Bytes(thumb);
                                // onSendStart is called once, before the thumbnail upload. The
                                // video upload that follows does not call it again here.
                                callBack.onSendStart();
                                ServiceProvider.uploadPhoto4Chat(new INetResponseAdapter() {

                                    @Override
                                    public void success(INetRequest request, JsonObject response) {
                                        // The "img_head" value is saved into data1 before the
                                        // video upload starts, so the stored copy of this message
                                        // already holds it.
                                        videoMessageModel.getMessageHistory().data1 = response.getString("img_head");
                                        videoMessageModel.getMessageHistory().save();
                                        // The video upload starts only after the thumbnail upload
                                        // succeeds, and its response is registered under localId
                                        // like the branch above.
                                        VideoUploadResponse resp = new VideoUploadResponse(callBack,videoMessageModel);
                                        mUploadVideoResponse.put(videoMessageModel.getMessageHistory().localId, resp);
                                        ServiceProvider.uploadChatVideo(resp,
                                                Methods.getByteDataFromFile(videoPath), createRequest(videoMessageModel));
                                    }

                                    @Override
                                    public void error(INetRequest request, JsonObject error) {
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
                    // Null comes from the APPMSG early return and from types with no case. Such
                    // messages are never added to the list.
                    if (result == null) {
                        return;
                    }

                    mAdapter.addMessageToListView(result, true);
                }
            });
        }

    }
}
