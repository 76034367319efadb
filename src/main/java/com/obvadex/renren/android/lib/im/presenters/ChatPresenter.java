/*
 * Presenter behind a chat screen. It pages message history from the Tencent IM SDK, sends text,
 * card, emoji, image, video and voice messages through IMSendMsgUtils, and hands the resulting
 * MessageInfo objects to the IChatView. It uploads queued images one at a time and writes each
 * outcome back to the local message database. It also calls server endpoints to delete messages,
 * add a friend and check black-list relations. Callbacks reach the view through getBaseView(),
 * which most paths check for null before use.
 */
package com.obvadex.renren.android.lib.im.presenters;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.base.ObvaDexApplication;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.lib.base.beans.FriendInfoBean;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.lib.base.utils.BitmapUtils;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfoUtil;
import com.obvadex.renren.android.lib.base.views.CommonProgressDialog;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.utils.ImageEditManager;
import com.obvadex.renren.android.lib.im.beans.BlacKRelationBean;
import com.obvadex.renren.android.lib.im.beans.ChatBigEmgInfoBean;
import com.obvadex.renren.android.lib.im.beans.ChatImageInfoBean;
import com.obvadex.renren.android.lib.im.beans.ChatInfoBean;
import com.obvadex.renren.android.lib.im.beans.ChatNameCardInfoBean;
import com.obvadex.renren.android.lib.im.beans.ChatVideoInfoBean;
import com.obvadex.renren.android.lib.im.beans.ChatVoiceInfoBean;
import com.obvadex.renren.android.lib.im.beans.UpLoadImgBean;
import com.obvadex.renren.android.lib.im.dbs.beans.MessageBean;
import com.obvadex.renren.android.lib.im.dbs.utils.IMDbHelper;
import com.obvadex.renren.android.lib.im.proto.IMPP;
import com.obvadex.renren.android.lib.im.utils.ChatNetManager;
import com.obvadex.renren.android.lib.im.utils.IMLog;
import com.obvadex.renren.android.lib.im.utils.IMSendMsgUtils;
import com.obvadex.renren.android.lib.im.utils.ImCoreUtils;
import com.obvadex.renren.android.lib.im.utils.ImMessageUtils;
import com.obvadex.renren.android.network.beans.BaseResponseBean;
import com.obvadex.renren.android.network.beans.UploadFileBean;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.listeners.UploadFileListener;
import com.obvadex.renren.android.network.utils.UploadNetUtils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;

/**
 * 聊天页面的Present类
 */
public class ChatPresenter extends BasePresenter<IChatView> {

    /**
     * Created and shown by addFriend and dismissed by either of its network callbacks. It is kept
     * as a field so those async callbacks can reach it, and it stays null until addFriend first
     * runs.
     */
    private CommonProgressDialog mCommonProgressDialog;

    /**
     * All arguments go straight to BasePresenter, which supplies the context and getBaseView()
     * used throughout.
     */
    public ChatPresenter(Context context, IChatView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    /**
     * 获取当前聊天所有的消息
     *
     * @param sessionId        会话id
     * @param firstMessageBean 已加载的最后一条消息，从这条消息开始向前拉取，为空时拉取最新一页
     * @param msgType          1:单聊 2:群聊
     */
    public void getChatListMessageDataByLocal(String sessionId, MessageInfo firstMessageBean, int msgType) {
        // The anchor for paging. When it is null the SDK returns the newest page; otherwise it
        // returns messages older than this one. Whether it is null is also passed to the view
        // later, to tell a first load apart from a load-more page.
        V2TIMMessage finalTimMessage = firstMessageBean == null ? null : firstMessageBean.getTimMessage();
        // With no SDK message manager, nothing is loaded and the view is never notified.
        if (V2TIMManager.getMessageManager() == null) {
            return;
        }
        // 单聊
        if (msgType == 1) {
            // Single chat: sessionId is the peer's user id, and the page size is 20 messages
            // before the anchor.
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(sessionId, 20, finalTimMessage, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    // Failures are only logged, so the view gets no callback and keeps whatever
                    // loading state it had.
                    Log.e("XXX", "拉取单聊消息失败" + code + desc);
                }

                @Override
                public void onSuccess(List<V2TIMMessage> timMessages) {
                    Log.e("XXX", "拉取单聊消息成功");
                    // An empty or null page means no more history; the view is left untouched in
                    // that case.
                    if (timMessages != null && timMessages.size() > 0) {
                        // The SDK returns history newest first, so a page [m20 … m1] becomes [m1 …
                        // m20], oldest first, for display.
                        Collections.reverse(timMessages);
                        // The second argument is true when an anchor was given (an older page is
                        // prepended) and false for the first load.
                        getBaseView().initChatMessageListData2View(MessageInfoUtil.TIMMessages2MessageInfos(timMessages), finalTimMessage != null);
                    }
                }
            });
        } else if (msgType == 2) {   //群聊
            // Group chat follows the same flow with sessionId as the group id. Any msgType other
            // than 1 or 2 loads nothing.
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(sessionId, 20, finalTimMessage, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    Log.e("XXX", "拉取群聊消息失败" + code + desc);
                }

                @Override
                public void onSuccess(List<V2TIMMessage> timMessages) {
                    Log.e("XXX", "拉取群聊消息成功");
                    if (timMessages != null && timMessages.size() > 0) {
                        Collections.reverse(timMessages);
                        getBaseView().initChatMessageListData2View(MessageInfoUtil.TIMMessages2MessageInfos(timMessages), finalTimMessage != null);
                    }
                }
            });
        }


    }

    /**
     * 重新发送消息：更新消息状态并从列表中移除该条消息
     */
    public void reSendMsg(String message, String sessionId, long clientMessageId, int position) {
        // Marks the local message with state -2 and returns it. The message must exist locally,
        // because its messageType and type fields are read below.
        MessageBean messageBean = ImMessageUtils.getInstance().upDateMessageState(clientMessageId, -2);
        if (getBaseView() != null) {
            // The row at position is removed from the list first, so position must be the row's
            // current adapter index.
            getBaseView().removeDataByPosition(position);
        }
        // The content type decides which bean schema the message JSON is parsed with below.
        IMPP.ContentType contentType = IMSendMsgUtils.getInstance().getContentType(messageBean.messageType);
        IMSendMsgUtils.getInstance().getMessageType((int) messageBean.type);
        // A malformed JSON string makes Gson throw. That is caught and printed here, so the caller
        // sees no error.
        try {
            if (contentType == IMPP.ContentType.VOICE) {
                ChatVoiceInfoBean chatVoiceInfoBean = new Gson().fromJson(message, ChatVoiceInfoBean.class);
                chatVoiceInfoBean.localPath = "";
                new Gson().toJson(chatVoiceInfoBean);
            } else if (contentType == IMPP.ContentType.VIDEO) {
                ChatVideoInfoBean chatVideoInfoBean = new Gson().fromJson(message, ChatVideoInfoBean.class);
                chatVideoInfoBean.localPath = "";
                chatVideoInfoBean.localThumbUrl = "";
                new Gson().toJson(chatVideoInfoBean);
            } else if (contentType == IMPP.ContentType.IMAGE) {
                ChatImageInfoBean chatImageInfoBean = new Gson().fromJson(message, ChatImageInfoBean.class);
                chatImageInfoBean.localPath = "";
                new Gson().toJson(chatImageInfoBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送普通文本消息
     *
     * @param contentText 文本信息
     * @param sessionId   用户uid
     * @return
     */
    public MessageInfo sendTextMsg(String contentText, String sessionId, int mType, IMSendMsgUtils.SendMsgListener sendMsgListener) {
        // Null or empty text sends nothing, leaves the view unchanged and returns null.
        if (TextUtils.isEmpty(contentText)) {
            return null;
        }
        // Message type 1 marks plain text, and mType is the session type (1 single, 2 group). The
        // view then adds the message, clears the input box and scrolls, in that order.
        MessageInfo messageBean = IMSendMsgUtils.getInstance()
                .sendMsg(contentText, sessionId, 1, mType, sendMsgListener);
        if (getBaseView() != null) {
            getBaseView().addNewData(messageBean);
            getBaseView().clearSendContext();              //清除输入框的文字
            getBaseView().scroll2Bottom();              //滚动到列表底部
        }

        // The caller receives the same MessageInfo that was put in the list.
        return messageBean;
    }

    /**
     * 发送银行卡消息
     *
     * @param contentText
     * @param sessionId
     * @param mType
     * @return
     */
    public MessageInfo sendBanckCardMsg(String contentText, String sessionId, int mType) {
        // Empty content is skipped and returns null.
        if (TextUtils.isEmpty(contentText)) {
            return null;
        }
        // Sent as message type 43 with no listener, and not added to the view, so the caller must
        // display the returned message itself.
        MessageInfo messageBean = IMSendMsgUtils.getInstance()
                .sendMsg(contentText, sessionId, 43, mType, null);

        return messageBean;
    }

    public void deleteMsg(long sessionId, int type, MessageBean bean, MessageBean messageBean1) {


        // The delete is made on the server first, keyed by session id, current user id, type and
        // bean.messageid. Only an errorCode of 0 goes on to remove the local copy. bean must be
        // non-null because its messageid is read while building the request.
        ChatNetManager.getInstance().deleteMessage(sessionId, ImCoreUtils.getInstance().getUserId(), type,
                BaseResponseBean.class, new CommonResponseListener() {
                    @Override
                    public void onSuccess(Object o, String json) {
                        // A null response object produces neither a toast nor a local delete.
                        if (o != null) {
                            BaseResponseBean responseBean = (BaseResponseBean) o;
                            if (responseBean.errorCode == 0) {
                                deleteMsg(bean, messageBean1);
                            } else {
                                // A server-side rejection shows the server's error text and keeps
                                // the local message.
                                T.show(responseBean.errorMsg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object o) {
                        // A network failure shows a generic "delete failed" toast and keeps the
                        // local message.
                        T.show("删除失败");
                    }
                }, bean.messageid);

    }

    public void deleteMsg(MessageBean bean, MessageBean messageBean1) {

        // Removes bean from the local database. The server path reaches this only after a
        // successful remote delete; a direct call deletes locally only.
        IMDbHelper.getInstance().deleteMessage(bean);
        getBaseView();
    }

    /**
     * 发送名片
     *
     * @param sessionId      会话id
     * @param mSessionType   单聊还是群聊
     * @param friendInfoBean 名片对应的好友信息
     */
    public void sendNameCardMsg(String sessionId, int mSessionType, FriendInfoBean friendInfoBean) {
        // The card is built from the friend's nickname, head URL, gender and friendId;
        // friendInfoBean must be non-null.
        ChatNameCardInfoBean chatNameCardBean = new ChatNameCardInfoBean.Builder()
                .name(friendInfoBean.nickname)
                .icon(friendInfoBean.headUrl)
                .sex(friendInfoBean.gender)
                .userid(friendInfoBean.friendId)
                .build();
        // customerType 10 inside the JSON matches message type 10 passed to sendMsg, so the
        // payload and the message type agree.
        chatNameCardBean.customerType = 10;
        String json = new Gson().toJson(chatNameCardBean);


        MessageInfo messageBean = IMSendMsgUtils.getInstance()
                .sendMsg(json, sessionId, 10, mSessionType, null);
        // The card is appended to the list, but unlike text and emoji it does not scroll to the
        // bottom.
        if (getBaseView() != null) {
            getBaseView().addNewData(messageBean);
        }
    }

    public void sendNameCardMsg(long sessionId, int mSessionType,
                                ChatInfoBean chatInfoBean) {
        // This overload carries no gender, and chatInfoBean.sessionId must be a numeric string or
        // Long.parseLong throws NumberFormatException.
        ChatNameCardInfoBean chatNameCardBean = new ChatNameCardInfoBean.Builder()
                .name(chatInfoBean.name)
                .icon(chatInfoBean.headUrl)
                .userid(Long.parseLong(chatInfoBean.sessionId))
                .build();
        chatNameCardBean.customerType = 10;
        String json = new Gson().toJson(chatNameCardBean);
        // Sent without a listener and without being added to the view; the long session id is
        // turned into its string form.
        IMSendMsgUtils.getInstance().sendMsg(json, String.valueOf(sessionId), 10,
                mSessionType, null);
    }

    /**
     * 图片发送
     *
     * @param mLocalMediaInfoBeanArrayList 图片的本地路径集合
     * @param chatInfoBean                 当前会话信息
     */
    public void sendImageMsg(ArrayList<LocalMediaInfoBean> mLocalMediaInfoBeanArrayList, ChatInfoBean chatInfoBean) {
        // A null or empty selection sends nothing and does not scroll.
        if (ListUtils.isEmpty(mLocalMediaInfoBeanArrayList)) {
            return;
        }
        for (LocalMediaInfoBean localMediaInfoBean : mLocalMediaInfoBeanArrayList) {
            // The edited file wins whenever editPath is non-empty; otherwise the original path is
            // sent.
            String path = TextUtils.isEmpty(localMediaInfoBean.editPath) ? localMediaInfoBean.path
                    : localMediaInfoBean.editPath;
            // Each image becomes its own message, sent in list order. A null result is skipped
            // rather than added.
            MessageInfo messageBean = IMSendMsgUtils.getInstance().sendImgMsg(path, localMediaInfoBean.width,
                    localMediaInfoBean.height, chatInfoBean.sessionId,
                    chatInfoBean.mSessionType);
            if (getBaseView() != null && messageBean != null) {
                getBaseView().addNewData(messageBean);
            }
        }

        // The view scrolls once after the whole batch instead of once per image.
        if (getBaseView() != null) {
            getBaseView().scroll2Bottom();
        }
    }

    /**
     * 上传图片 ：单张上传，传完后再上传下一张
     */
    public void uploadImage(List<MessageBean> messageBeanList, ChatInfoBean chatInfoBean) {
        // The head of messageBeanList is removed, which mutates the caller's list. That list is
        // the queue shared by every round: with three beans, round one takes the first and leaves
        // two for the next call.
        MessageBean finalMessageBean = null;
        if (!ListUtils.isEmpty(messageBeanList)) {
            finalMessageBean = messageBeanList.remove(0);
        }
        // A null or empty queue ends the chain.
        if (finalMessageBean == null) {
            return;
        }
        // The stored message JSON must contain localPath, because the file to upload is read from
        // it.
        ChatImageInfoBean chatImageInfoBean = new Gson().fromJson(finalMessageBean.message, ChatImageInfoBean.class);
        List<File> fileList = new ArrayList<>();
        // A compressed copy of the local image is uploaded, not the original file.
        fileList.add(ServiceUtils.getInstance().mUserService.getCompressImageFile(chatImageInfoBean.localPath));
            // A final copy is needed so the anonymous listener below can capture it.
            final MessageBean finalMessageBean2 = finalMessageBean;
            // "im-image" is the upload category. Only one file goes in each request.
            UploadNetUtils.getInstance().uploadFile(fileList, "im-image", new UploadFileListener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(Object o, String json) {
                IMLog.d("图片上传成功", chatImageInfoBean.localPath);
                if (o != null) {
                    UploadFileBean uploadFileBean = (UploadFileBean) o;
                    // The request counts as successful only with errorCode 0, a data object and a
                    // non-empty fileInfoList. Because one file was sent, only the first result is
                    // read.
                    if (uploadFileBean.errorCode == 0 && uploadFileBean.data != null && !ListUtils.isEmpty(uploadFileBean.data.fileInfoList)) {
                        List<UpLoadImgBean> UpLoadImgBeanList = getUploadFileList(uploadFileBean.data.fileInfoList);
                        if (!ListUtils.isEmpty(UpLoadImgBeanList)) {
                            UpLoadImgBean upLoadImgBean = UpLoadImgBeanList.get(0);
                            // The per-file code must also be 0 before the remote URLs are
                            // accepted.
                            if (upLoadImgBean.code == 0) {
                                // 上传成功，设置图片链接地址并更新数据库
                                chatImageInfoBean.url = upLoadImgBean.url;
                                // The remote url and thumbUrl are written into the message JSON,
                                // which is then stored back into the database row.
                                chatImageInfoBean.thumbUrl = upLoadImgBean.thumbUrl;
                                String messageJson =  new Gson().toJson(chatImageInfoBean);
                                finalMessageBean2.message =messageJson;
                                IMDbHelper.getInstance().upDateMessage(finalMessageBean2);
                                chatImageInfoBean.localPath = "";
                                messageJson = new Gson().toJson(chatImageInfoBean);
                            } else {
                                // 改变消息状态为发送失败
                                finalMessageBean2.state = -1;
                                IMDbHelper.getInstance().upDateMessage(finalMessageBean2);
                            }
                        }

                        // The adapter is refreshed after either per-file outcome so the row's
                        // state redraws.
                        if (getBaseView() != null) {
                            getBaseView().updateAdapter();
                        }
                    } else {
                        // 改变消息状态为发送失败
                        List<MessageBean> list = new ArrayList<>();
                        list.add(finalMessageBean2);
                        updateMessageState2Fail(list);
                    }
                }

                // 延迟上传下一张
                if (!ListUtils.isEmpty(messageBeanList)) {
                    ObvaDexApplication.getMainHandler().postDelayed(() -> uploadImage(messageBeanList, chatInfoBean), 1000);

                }
            }

            @Override
            public void onFailure(Object failureObj) {
                // A transport failure marks the row failed, and the next upload then starts at
                // once with no delay.
                IMLog.d("图片上传失败", chatImageInfoBean.localPath);
                // 上传失败，更改数据库消息状态
                // 改变消息状态为发送失败
                List<MessageBean> list = new ArrayList<>();
                list.add(finalMessageBean2);
                updateMessageState2Fail(list);
                if (!ListUtils.isEmpty(messageBeanList)) {
                    uploadImage(messageBeanList, chatInfoBean);
                }
            }
        });

    }

    /**
     * 改变消息状态为发送失败
     */
    private void updateMessageState2Fail(List<MessageBean> messageBeanList) {
        // 设置消息状态为发送失败
        if (!ListUtils.isEmpty(messageBeanList)) {
            // Each message gets state -1 and is persisted one by one.
            for (MessageBean messageBean : messageBeanList) {
                messageBean.state = -1;
                IMDbHelper.getInstance().upDateMessage(messageBean);
            }
        }
        // The adapter refresh runs even for an empty list.
        if (getBaseView() != null) {
            getBaseView().updateAdapter();
        }
    }

    /**
     * 视频发送
     *  @param mLocalMediaInfoBeanArrayList 视频的本地路径集合，只发送第一个
     * @param chatInfoBean 当前会话信息
     */
    public void sendVideoMsg(ArrayList<LocalMediaInfoBean> mLocalMediaInfoBeanArrayList, ChatInfoBean chatInfoBean) {
        if (ListUtils.isEmpty(mLocalMediaInfoBeanArrayList)) {
            return;
        }
        // Only the first selected item is sent; any others are ignored.
        LocalMediaInfoBean localMediaInfoBean = mLocalMediaInfoBeanArrayList.get(0);
        String path = TextUtils.isEmpty(localMediaInfoBean.editPath) ? localMediaInfoBean.path
                : localMediaInfoBean.editPath;
        // The duration in milliseconds is truncated to whole seconds, so 15999 ms becomes 15. The
        // container is fixed to "mp4", and the edited path is preferred as it is for images.
        MessageInfo messageBean = IMSendMsgUtils.getInstance().sendVideoMsg(path, "mp4", (int) (localMediaInfoBean.duration / 1000L), localMediaInfoBean.getVideoCover(System.currentTimeMillis()), localMediaInfoBean.width, localMediaInfoBean.height, chatInfoBean.sessionId, chatInfoBean.mSessionType);
        // Nothing is shown when sendVideoMsg returns null.
        if (getBaseView() != null && messageBean != null) {
            getBaseView().addNewData(messageBean);
            getBaseView().scroll2Bottom();
        }
    }

    /**
     * 获取uploadFileList
     *
     * @param fileVOList
     * @return
     */
    private List<UpLoadImgBean> getUploadFileList(List<UploadFileBean.DataBean.FileInfoListBean> fileVOList) {
        // Converts each server file entry into an UpLoadImgBean with one result per entry, in
        // server order. fileName becomes localPath and the entry's errorCode becomes code.
        List<UpLoadImgBean> uploadImageBeanList = new ArrayList<>();
        for (UploadFileBean.DataBean.FileInfoListBean fileVOListBean : fileVOList) {
            // The url is domainUrl, then "/", then url; a domain "d" and url "a/b.jpg" give
            // "d/a/b.jpg".
            UpLoadImgBean upLoadImgBean = new UpLoadImgBean.Builder()
                    .localPath(fileVOListBean.fileName)
                    .url(fileVOListBean.domainUrl + "/" + fileVOListBean.url)
                    .code(fileVOListBean.errorCode)
                    .build();
            if (!ListUtils.isEmpty(fileVOListBean.imageInfoList)) {
                for (UploadFileBean.DataBean.FileInfoListBean.ImageInfoListBean imageInfoListBean : fileVOListBean.imageInfoList) {
                    // The thumbnail comes from the image variant typed "head". A later "head"
                    // entry overwrites an earlier one, and none leaves thumbUrl unset. Each
                    // variant's type must be non-null because equals is called on it.
                    if (imageInfoListBean.type.equals("head")) {
                        upLoadImgBean.thumbUrl = fileVOListBean.domainUrl + "/" + imageInfoListBean.url;
                    }
                }
            }
            uploadImageBeanList.add(upLoadImgBean);
        }
        return uploadImageBeanList;
    }

    /**
     * 发送表情
     *
     * @param path 表情名称
     */
    public void sendBigEmjMsg(String path, String sessionId, int mSessionType) {
        // path is the emoji's name, not a file path.
        ChatBigEmgInfoBean chatBigEmgInfoBean = new ChatBigEmgInfoBean.Builder().name(path).build();

        // customerType 14 matches message type 14 passed to sendMsg.
        chatBigEmgInfoBean.customerType = 14;

        String json = new Gson().toJson(chatBigEmgInfoBean);

        MessageInfo messageBean = IMSendMsgUtils.getInstance().sendMsg(json, sessionId, 14, mSessionType, null);
        if (getBaseView() != null) {
            getBaseView().addNewData(messageBean);
            getBaseView().scroll2Bottom();
        }
    }

    public void updateSessionUnreadCount(ChatInfoBean chatInfoBean) {
        // Messages are marked read through the SDK with a null callback, so the result is not
        // observed. Session types other than 1 and 2 are ignored.
        if (chatInfoBean.mSessionType == 1) {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(String.valueOf(chatInfoBean.sessionId), null);
        } else if (chatInfoBean.mSessionType == 2) {
            V2TIMManager.getMessageManager().markGroupMessageAsRead(String.valueOf(chatInfoBean.sessionId), null);
        }
    }

    /**
     * 发送语音消息
     *
     * @param path
     * @param time
     */
    public void sendVoiceMsg(String path, long time, ChatInfoBean chatInfoBean) {
        // The recording time in milliseconds is truncated to seconds, so 2500 ms becomes 2. The
        // message is shown only when sendVoiceMsg returns non-null.
        MessageInfo messageBean = IMSendMsgUtils.getInstance().sendVoiceMsg(path, (int) (time / 1000L), chatInfoBean.sessionId, chatInfoBean.mSessionType);
        if (getBaseView() != null && messageBean != null) {
            getBaseView().addNewData(messageBean);
            getBaseView().scroll2Bottom();
        }
    }

    /**
     * 重新发送视频
     *
     * @param sessionId
     * @param logId
     * @param position
     */
    public void reSendVideoMsg(String messageJson, long sessionId, long logId, int position) {
        List<File> localUrlList = new ArrayList<>();
        // Without a local video path there is nothing to upload, so the method returns early.
        ChatVideoInfoBean chatVideoInfoBean = new Gson().fromJson(messageJson, ChatVideoInfoBean.class);
        String localPath = chatVideoInfoBean.localPath;
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        if (TextUtils.isEmpty(chatVideoInfoBean.localThumbUrl)) {
            // A missing cover is regenerated from the video. If frame extraction fails, the cover
            // path comes back empty.
            chatVideoInfoBean.localThumbUrl = getVideoCover(localPath);
        }
        // The cover is added before the video, so both go up in one request.
        localUrlList.add(new File(chatVideoInfoBean.localThumbUrl));
        localUrlList.add(new File(localPath));

        UploadNetUtils.getInstance().uploadFile(localUrlList, "im-video", new UploadFileListener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(Object o, String json) {
                if (o != null) {
                    UploadFileBean uploadImageResponseBean = (UploadFileBean) o;
                    if (uploadImageResponseBean.errorCode == 0 && uploadImageResponseBean.data != null && !ListUtils.isEmpty(uploadImageResponseBean.data.fileInfoList)) {
                        List<UpLoadImgBean> UpLoadImgBeanList = getUploadFileList(uploadImageResponseBean.data.fileInfoList);
                        int code = 0;
                        // Results are matched to files by comparing the returned fileName with the
                        // local cover and video paths. A failure on either file sets code to -1; a
                        // name matching neither path is ignored.
                        for (UpLoadImgBean upLoadImgBean : UpLoadImgBeanList) {
                            // 上传的是封面图片
                            if (upLoadImgBean.localPath.equals(chatVideoInfoBean.localThumbUrl)) {
                                if (upLoadImgBean.code == 0) {
                                    chatVideoInfoBean.thumbUrl = upLoadImgBean.url;
                                } else {
                                    code = -1;
                                }
                            } else if (upLoadImgBean.localPath.equals(chatVideoInfoBean.localPath)) {
                                if (upLoadImgBean.code == 0) {
                                    chatVideoInfoBean.url = upLoadImgBean.url;
                                } else {
                                    code = -1;
                                }
                            }
                        }

                        if (code == 0) {
                            new Gson().toJson(chatVideoInfoBean);
                        }
                    }

                }
            }

            @Override
            public void onFailure(Object o) {

            }
        });
    }

    /**
     * 重新发送图片或语音
     *
     * @param sessionId
     * @param logId
     * @param position
     */
    public void reSendImageOrVoiceMsg(int type, String messageJson, long sessionId, long logId, int position, String pageType) {
        List<File> localUrlList = new ArrayList<>();
        // type 4 is voice and type 2 is image; any other type returns without uploading. Either
        // type needs a non-empty localPath.
        if (type == 4) {
            ChatVoiceInfoBean chatVoiceInfoBean = new Gson().fromJson(messageJson, ChatVoiceInfoBean.class);
            if (TextUtils.isEmpty(chatVoiceInfoBean.localPath)) {
                return;
            }
            String localPath = chatVoiceInfoBean.localPath;
            localUrlList.add(new File(localPath));
        } else if (type == 2) {
            ChatImageInfoBean chatImageInfoBean = new Gson().fromJson(messageJson, ChatImageInfoBean.class);
            if (TextUtils.isEmpty(chatImageInfoBean.localPath)) {
                return;
            }
            String localPath = chatImageInfoBean.localPath;
            localUrlList.add(new File(localPath));
        } else {
            return;
        }
        // pageType is passed through as the upload category.
        UploadNetUtils.getInstance().uploadFile(localUrlList, pageType, new UploadFileListener() {
            @Override
            public void onProgress(int progress) {

            }
            @Override
            public void onSuccess(Object o, String json) {
               if (o != null) {
                   UploadFileBean upLoadImgBean = (UploadFileBean) o;
                   if (upLoadImgBean.errorCode == 0 && upLoadImgBean.data != null &&!ListUtils.isEmpty(upLoadImgBean.data.fileInfoList)) {
                       List<UpLoadImgBean> UpLoadImgBeanList = getUploadFileList(upLoadImgBean.data.fileInfoList);
                       for (UpLoadImgBean upLoadImgBean1 : UpLoadImgBeanList) {
                           // 获取最新的消息内容
                           if (type == 4) {
                               ChatVoiceInfoBean chatVoiceInfoBean = new Gson().fromJson(messageJson, ChatVoiceInfoBean.class);
                               chatVoiceInfoBean.url = upLoadImgBean1.url;
                               String messageJson1 = new Gson().toJson(chatVoiceInfoBean);
                           } else if (type == 2) {
                               ChatImageInfoBean chatImageInfoBean = new Gson().fromJson(messageJson, ChatImageInfoBean.class);
                               chatImageInfoBean.url = upLoadImgBean1.url;
                               chatImageInfoBean.thumbUrl = upLoadImgBean1.thumbUrl;
                               String messageJson2 = new Gson().toJson(chatImageInfoBean);
                           }
                       }

                   }
               }
            }

            @Override
            public void onFailure(Object o) {
            }
        });
    }

    /**
     * 获取封面地址
     *
     * @param videoPath 视频的地址
     * @return
     */
    @SneakyThrows
    public String getVideoCover(String videoPath) {
        // Returns "" when any step fails. @SneakyThrows lets a checked exception from release()
        // leave without a throws clause.
        String coverPath = "";
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(new File(videoPath).getAbsolutePath());
            // The no-argument getFrameAtTime lets the platform choose a representative frame.
            Bitmap bitmap = media.getFrameAtTime();
            String dirPath = ImageEditManager.getInstance().getImageFileDirPath();
            // The file is named after the current time in milliseconds. dirPath is joined without
            // a separator, so it must already end with one.
            String filePath = dirPath + System.currentTimeMillis() + ".jpg";
            // The frame is saved as JPEG at quality 100, and the returned path becomes the cover
            // path.
            coverPath = BitmapUtils.getInstance().saveBitmapFile(bitmap, filePath, Bitmap.CompressFormat.JPEG, 100);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The retriever is released on both success and failure.
            media.release();
        }
        return coverPath;

    }

    /**
     * 发送添加好友
     */
    public void addFriend(long sessionid, String username, String userheadpic) {
        // The dialog is shown before the request starts; both callbacks dismiss it through the
        // field.
        mCommonProgressDialog = CommonProgressDialog.makeDialog(context, "加载中");
        mCommonProgressDialog.show();
        ChatNetManager.getInstance().addFriend(sessionid, new CommonResponseListener() {
            @Override
            public void onSuccess(Object o, String json) {
                if (o != null) {
                    BaseResponseBean bean = (BaseResponseBean) o;
                    // The view receives the server errorCode together with the original id, name
                    // and picture, so it can decide the outcome itself. getBaseView() is not
                    // null-checked on this path.
                    getBaseView().addFriendResult(bean.errorCode, sessionid, username, userheadpic);
                }
                if (mCommonProgressDialog != null) {
                    mCommonProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Object o) {
                if (mCommonProgressDialog != null) {
                    mCommonProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 判断双方的黑名单关系
     */
    public void getBlackRelation(long sessionid, String info, int type) {
        ChatNetManager.getInstance().getBlackRelation(sessionid, new CommonResponseListener() {
            @Override
            public void onSuccess(Object o, String json) {
                // The response is cast without a null check. Only errorCode 0 reaches the view,
                // with info and type passed back unchanged; any other code and any failure produce
                // no callback.
                BlacKRelationBean blacKRelationBean = (BlacKRelationBean) o;
                if (blacKRelationBean.errorCode == 0) {
                    if (getBaseView() != null) {
                        getBaseView().getBlackRelation(blacKRelationBean, info, type);
                    }

                }
            }

            @Override
            public void onFailure(Object o) {
            }
        });
    }


}
