/*
 * Handles the result of one image upload that belongs to a chat message made of one or more
 * images. A successful upload writes the returned "img_large" URL into the message's app-message
 * node for its image number. Each success or error bumps the class-wide counters under a lock held
 * on the class. The response that brings mResultCount up to mTotalCount calls finishBatch, which
 * either sends the message (and the next one) or saves it as failed. Upload progress is posted to
 * the application handler as redraw calls on the message model.
 */
package com.obvadex.renren.android.chat;

import android.os.Handler;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.utils.MessageSendCallBack;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseAdapter;
import com.obvadex.renren.net.INetUploadProgressResponse;
import com.obvadex.renren.utils.json.JsonObject;

/**
 * Response of one image upload of a message that needs one or two images (image number 1: the
 * low-resolution image, 2: the high-resolution one). The counters are shared by the uploads of one
 * batch, so callers reset them before starting a batch. When the last upload of the batch answers,
 * the message is sent if every upload succeeded (then the follow-up message, if any), else it is
 * marked failed.
 */
public class MultiImageUploadResponse extends INetResponseAdapter implements INetUploadProgressResponse {

    /**
     * Shared by every instance, so only one batch can be counted at a time; both counters must be
     * set to 0 before a batch starts.
     */
    public static int mResultCount = 0;
    public static int mSuccessCount = 0;

    public static final int LOW_IMAGE = 1;
    public static final int HIGH_IMAGE = 2;

    private final MessageSendCallBack mCallBack;
    private final ChatMessageModel mMessageModel;
    /**
     * The number of uploads in the batch; finishBatch runs once mResultCount reaches it.
     */
    private final int mTotalCount;
    private final int mImageNumber;
    private final ChatMessageModel mNextMessage;
    private final Handler mHandler = RenrenApplication.getApplicationHandler();

    public MultiImageUploadResponse(MessageSendCallBack callBack, ChatMessageModel messageModel, int totalCount,
                                    int imageNumber, ChatMessageModel nextMessage) {
        mCallBack = callBack;
        mMessageModel = messageModel;
        mTotalCount = totalCount;
        mImageNumber = imageNumber;
        mNextMessage = nextMessage;
    }

    @Override
    public void success(INetRequest request, JsonObject obj) {
        Methods.log(null, "chat", "upload photo response ---" + obj.toString());
        String large = obj.getString("img_large");
        MessageHistory history = mMessageModel.getMessageHistory();
        // The class object is the lock, matching the static counters that all instances share.
        synchronized (MultiImageUploadResponse.class) {
            // The URL is stored only for app messages that have an appMsg node; other types still
            // count as a success.
            if (history.type == MessageType.APPMSG && history.appMsg != null) {
                if (mImageNumber == HIGH_IMAGE) {
                    if (history.appMsg.resHighUrl == null) {
                        history.appMsg.resHighUrl = new XMPPNode("reshighurl");
                    }
                    history.appMsg.resHighUrl.setValue(large);
                } else {
                    if (history.appMsg.resLowUrl == null) {
                        history.appMsg.resLowUrl = new XMPPNode("reslowurl");
                    }
                    history.appMsg.resLowUrl.setValue(large);
                }
            }
            mSuccessCount++;
            mResultCount++;
            // With mTotalCount 2, the first answer leaves mResultCount at 1 and returns; the
            // second makes it 2 and finishes the batch.
            if (mResultCount < mTotalCount) {
                return;
            }
        }
        finishBatch();
    }

    @Override
    public void error(INetRequest request, JsonObject obj) {
        Methods.log(null, "chat", "upload photo response ---" + obj.toJsonString());
        synchronized (MultiImageUploadResponse.class) {
            // An error counts as a result but not as a success, so the batch ends with
            // allSucceeded false.
            mResultCount++;
            if (mResultCount < mTotalCount) {
                return;
            }
        }
        finishBatch();
    }

    private void finishBatch() {
        // Posted before the outcome is known, so the redraw happens whether the batch succeeded or
        // failed.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mMessageModel.notifyRedraw(14, 0);
            }
        });
        MessageHistory history = mMessageModel.getMessageHistory();
        boolean allSucceeded;
        synchronized (MultiImageUploadResponse.class) {
            // With two uploads, one success and one error give mSuccessCount 1 against a total of
            // 2, so the message is marked failed.
            allSucceeded = mSuccessCount >= mTotalCount;
        }
        if (allSucceeded) {
            // The history, now holding the image URLs, is saved before the message node is sent.
            history.save();
            mMessageModel.sendNodeMessage();
            if (mNextMessage != null) {
                // The follow-up message is sent without a send callback of its own.
                mNextMessage.setMessagSendCallBack(null);
                mNextMessage.sendNodeMessage();
            }
            return;
        }
        // The failed status is saved before the callback is told, and only onSendError is posted,
        // on the handler.
        history.status = MessageStatus.SEND_FAILED;
        history.save();
        if (mCallBack != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallBack.onSendError(true);
                }
            });
        }
    }

    @Override
    public void onStartUpload(final int upLoadFileSize) {
        // Progress callbacks are posted to the application handler, so notifyRedraw runs on that
        // handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mMessageModel.notifyRedraw(12, upLoadFileSize);
            }
        });
    }

    @Override
    public void onUploadProgress(final int uploadedLength) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mMessageModel.notifyRedraw(13, uploadedLength);
            }
        });
    }

    @Override
    public void onUploadFinish() {
    }
}
