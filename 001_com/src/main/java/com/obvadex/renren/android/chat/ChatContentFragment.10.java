package com.obvadex.renren.android.chat;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.text.TextUtils;
import android.util.Log;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.chat.utils.ImageSendImpl;
import com.obvadex.renren.android.chat.utils.SecretGiftSendImpl;
import com.obvadex.renren.android.chat.utils.SecretImageSendImpl;
import com.obvadex.renren.android.chat.utils.TextSendImpl;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.network.talk.actions.IGetHistoryMessage;
import com.obvadex.renren.android.network.talk.actions.IObtainHistory;
import com.obvadex.renren.android.network.talk.actions.MessageUtils;
import com.obvadex.renren.android.network.talk.db.GroupDao;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.SingleDao;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.orm.ChatAtType;
import com.obvadex.renren.android.network.talk.eventhandler.actions.ActionEvent;
import com.obvadex.renren.android.network.talk.xmpp.node.AppMsg;
import com.obvadex.renren.android.network.talk.xmpp.node.FeedTalk;
import com.obvadex.renren.android.network.talk.xmpp.node.GroupFeed;
import com.obvadex.renren.android.network.talk.xmpp.node.GroupFeedComment;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat screen for one conversation. It builds outgoing message records, resends failed ones, and
 * loads the newest and older messages from the local store.
 */
@BackTop(method = "returnTop")
@SuppressLint("NewApi")
public class ChatContentFragment extends BaseFragment implements Runnable, SensorEventListener, IGetHistoryMessage, ScrollOverListView.OnPullDownListener, EmotionComponent.CoolEmotionSelectListener,PhotoManager.PickListener, PhotoManager.TakeListener {
    private ChatAtType atType;
    private Room mRoom;
    long mUserId = 0;
    /**
     * SINGLE until set otherwise. It picks which DAO and source the message loading uses.
     */
    private MessageSource mChatType = MessageSource.SINGLE;
    public ChatListAdapter mAdapter = null;
    /**
     * Mention ids gathered until the next group message is built. buildMessageHistory empties the
     * buffer after copying it.
     */
    private StringBuffer atIds = new StringBuffer();

    /**
     * Resends a plain image message as a new model added to the adapter's list, either sending the
     * node directly or uploading the local file first.
     */
    public static void reSendChatImageMessage(ChatMessageModel model, ChatListAdapter adapter){
        MessageHistory history = model.getMessageHistory();
        ChatMessageModel reSendModel = new ChatMessageModel(history);
        // Only records whose data6 is empty or "0" are resent. Any other value returns without
        // adding anything to the list.
        if(TextUtils.isEmpty(history.data6) || history.data6.equals("0")){
            // data0 and data1 both set means nothing needs uploading, so the message node is sent
            // directly.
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
                // parseBoolean yields true only for "true", ignoring case. Null or any other text
                // uploads as not full, and then no format is passed.
                boolean isFull = Boolean.parseBoolean(history.data4);
                String imageFormat = isFull ? history.data5 : null;
                ServiceProvider.uploadPhoto4Chat(response, data, history.data3, isFull, imageFormat);
                adapter.addMessageToListView(reSendModel, true);

            }
        }
    }

    /**
     * Resends an app message, choosing send or upload by the share type stored in appMsg.type.
     */
    public static void reSendAppMsgMessage(ChatMessageModel model, ChatListAdapter adapter){
        MessageHistory history = model.getMessageHistory();
        // These checks come before parseInt because it cannot take a missing or empty type. A
        // non-numeric value throws NumberFormatException.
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
                // In this case the upload paths pass a null adapter to ImageSendImpl, unlike the
                // other cases.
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
                    // These counters are static and shared by every multi-part upload, so they are
                    // reset before any upload starts. Otherwise results from an earlier send would
                    // be counted toward this one.
                    MultiImageUploadResponse.mResultCount = 0;
                    MultiImageUploadResponse.mSuccessCount = 0;
                    Bitmap imgHigh = ImageUtil.decodeFile(history.data2, 2048, 2048);
                    byte[] data = ImageUtil.bitmap2Bytes(imgHigh);
                    // Only the high-resolution image is missing, so one upload runs (count 1),
                    // tagged 2 as the high part. The local file at data2 is decoded to at most
                    // 2048 x 2048 and re-encoded, not sent as stored.
                    MultiImageUploadResponse responseHigh = new MultiImageUploadResponse(imgCallBack, reSendModel, 1, 2, null);
                    ServiceProvider.uploadPhoto4Chat(responseHigh, data, null, false, null);

                    adapter.addMessageToListView(reSendModel, true);

                }else if(!isHasLow && isHasHigh){
                    ImageSendImpl imgCallBack = new ImageSendImpl(reSendModel, null);
                    reSendModel.setMessagSendCallBack(imgCallBack);
                    MultiImageUploadResponse.mResultCount = 0;
                    MultiImageUploadResponse.mSuccessCount = 0;
                    byte[] lowData = Methods.getByteDataFromFile(history.data1);
                    // Only the low-resolution image is missing, so the raw bytes of data1 go up as
                    // a single upload tagged 1.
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
                    // Both images are missing, so two uploads run. The third argument is 2 to
                    // match, and the fourth tells the high-resolution upload (2) from the low one
                    // (1).
                    MultiImageUploadResponse responseHigh = new MultiImageUploadResponse(imgCallBack, reSendModel, 2, 2, null);
                    ServiceProvider.uploadPhoto4Chat(responseHigh, data, null, false, null);
                    ServiceProvider.uploadPhoto4Chat(new MultiImageUploadResponse(imgCallBack, reSendModel, 2, 1, null), lowData, null, false, null);
                    adapter.addMessageToListView(reSendModel, true);
                }
                break;
            case PHOTO_TEXT:
                // A low-resolution URL means the resource is already on the server. An empty data1
                // means there is no local file to upload. Either way the message is sent directly.
                // VOICE and VIDEO below follow the same three paths.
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
                        // Only the low-resolution local file is uploaded, as a single upload
                        // (count 1, part 1).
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
     * Resends a secret image, always adding it to the list first.
     */
    public static void reSendChatSecretImageMessage(ChatMessageModel model, ChatListAdapter adapter){
        MessageHistory history = model.getMessageHistory();

        ChatMessageModel reSendModel = new ChatMessageModel(history);
        // The model is added to the list before any branch runs. It shows up even when data1,
        // data0 and data2 are all empty and nothing is sent.
        adapter.addMessageToListView(reSendModel, true);
        // Order matters. A non-empty data1 is sent as is. Otherwise data0 is turned into a secret
        // resource id using playTime and the user's avatar. Otherwise the local file at data2 is
        // uploaded.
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

    public static void reSendChatSecretGiftMessage(ChatMessageModel model, ChatListAdapter adapter){
        MessageHistory history = model.getMessageHistory();

        ChatMessageModel reSendModel = new ChatMessageModel(history);
        // The model is always added to the list but is only sent when a recordId exists.
        adapter.addMessageToListView(reSendModel, true);
        if(!TextUtils.isEmpty(history.recordId)){
            reSendModel.setMessagSendCallBack(new SecretGiftSendImpl(reSendModel, adapter));
            reSendModel.sendNodeMessage(true);
        }
    }

    /**
     * Returns records of any other type unchanged. FEED_TO_TALK records come back marked as
     * sending from the current user under localId. A sessionType other than SINGLE or GROUP leaves
     * the source untouched.
     */
    public MessageHistory buildFeedMessageHistory(MessageHistory msgHistory, long localId, MessageSource sessionType) {
        if (msgHistory.type != MessageType.FEED_TO_TALK) {
            return msgHistory;
        }
        // A record that already has a sessionId has been sent before, so a fresh record is built
        // and the caller's object is left as it was. With a null sessionId the passed object
        // itself is filled in and returned.
        if (msgHistory.sessionId != null) {
            MessageHistory msg = new MessageHistory();
            msg.type = MessageType.FEED_TO_TALK;
            msg.feedTalk = new FeedTalk();
            // The new FeedTalk is replaced at once. The copy shares the caller's payload object,
            // and of the old record only the type and payload carry over.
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

        // With no local contact set, the speaker is built from the logged-in user's id, name and
        // avatar.
        if (mLocalContact != null) {
            msgHistory.speaker = mLocalContact;
        } else {
            msgHistory.speaker = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name, Variables.head_url);
        }

        return msgHistory;
    }

    public MessageHistory buildAppMsgMessageHistory(MessageHistory msgHistory, long localId, MessageSource sessionType) {
        if (msgHistory.type != MessageType.APPMSG) {
            return msgHistory;
        }
        if (msgHistory.sessionId != null) {
            MessageHistory msg = new MessageHistory();
            msg.type = MessageType.APPMSG;
            msg.appMsg = new AppMsg();
            // Besides the payload, only data1 and data2 are kept. They hold the local image paths
            // the resend upload reads.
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
     * Same steps as buildFeedMessageHistory, applied to GROUP_FEED_COMMENT and its payload.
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
     * Same steps as buildFeedMessageHistory, applied to GROUP_FEED and its payload.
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

    private Contact mLocalContact;

    /**
     * Builds a new outgoing record with content in data0. Only GROUP sessions get the room and the
     * pending mentions.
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
            // Pending mentions are used by the next group message and then cleared, so they never
            // carry over to a later one. Single-chat messages leave them in place.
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

        // playTime is stored only for AUDIO and MUSIC_AUDIO, whose data1 is set to "voice_played".
        // Other types ignore it.
        if (messagetype == MessageType.AUDIO || messagetype == MessageType.MUSIC_AUDIO) {
            msg.data1 = "voice_played";
            msg.playTime = playTime;
        }
        return msg;
    }

    /**
     * Loads at most 15 of the newest stored messages. Chat types other than SINGLE and GROUP give
     * an empty list.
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

    public void getHistoryMessage() {
        // With messages on screen, older ones are paged from the first (oldest) shown message,
        // using the shown count as the offset and the same page size of 15 as the initial load.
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
                    // The session id is always mUserId as text, also when mChatType is GROUP.
                    return String.valueOf(mUserId);
                }

                @Override
                public String getMsgkey() {
                    // With an empty list there is no message to page from. The query starts at the
                    // largest long key, so no stored key lies above it.
                    return String.valueOf(Long.MAX_VALUE);
                }

                @Override
                public boolean isValid() {
                    return false;
                }
            }, 15, this, 0);

        }
    }

}
