/*
 * Represents one queued share or collect of an existing item. It holds ids, owner, source type,
 * comment, URL and statistics, and turns them into requests built by
 * ServiceProvider.getSharePublishRequest. addRequest builds a fresh request for sending, and
 * getRequestListString serializes the request list into JSON. insertToDAO stores the model through
 * QueueShareDAO, and parseQueuedRequst rebuilds requests from the stored JSON. Send status and the
 * resend flag are written to the same table by group id. Notification text depends on whether the
 * inherited isShareOpration reports a share or a collect.
 */
package com.obvadex.renren.android.queue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.QueueShareDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareRequestModel extends BaseRequestModel<BaseRequest> {
    /**
     * Taken from the application in the constructor and used for strings, drawables and every DAO
     * call.
     */
    private Context mContext;
    private long mRequestId;
    private long mId;
    private long mUid;
    private int mSourceType;
    private int mType;
    private String mComment;
    private String mUrl;
    private long mShareOwner;
    private long mShareId;
    private boolean mBatchRun;
    /**
     * Kept only for getMisc and toString; it is not passed to either request factory call.
     */
    private String mMisc;
    /**
     * Passed unchanged to the request factory both when sending and when rebuilding from the
     * queue.
     */
    private JsonObject mStatistics;
    public int mPageId;

    public ShareRequestModel(long requestId, long id, long uid, int pageId,
                             int sourceType, int type, String comment, String url,
                             long ownerId, long sharedId, INetResponse listener, boolean isBatch, String misc, JsonObject obj) {

        mContext = RenrenApplication.getContext();
        mRequestId = requestId;
        mId = id;
        mUid = uid;
        mPageId = pageId;
        mSourceType = sourceType;
        mType = type;
        mComment = comment;
        mUrl = url;
        mShareOwner = ownerId;
        mShareId = sharedId;
        mBatchRun = isBatch;
        mMisc = misc;
        mStatistics = obj;
    }

    @Override
    public void addRequest() {
        // The live batch flag is used here, while parseQueuedRequst always passes false. The
        // factory gets a null response, and the model's response is attached afterwards.
        BaseRequest req = ServiceProvider.getSharePublishRequest(mRequestId, mId, mUid, mPageId, mSourceType, mType, mComment, mUrl, mShareOwner, mShareId, null, mBatchRun, mStatistics);
        req.setGroupId(getGroupId());
        req.setResponse(getResponse());
        this.getRequestList().add(req);
    }

    @Override
    public String getMessageForNotification() {
        String message = "";
        // The prefix and the texts for sending, failure and success switch between share and
        // collect wordings; the waiting text is the same for both.
        String prefix = "";
        if (isShareOpration()) {// 为分享请求
            prefix = mContext.getString(R.string.queue_message_prefix_share);
        } else {
            prefix = mContext.getString(R.string.queue_message_prefix_collect);
        }
        // send status: 0 waiting, 1 sending, 2 failed, 3 succeeded
        switch (getSendStatus()) {
            case 0:
                message = prefix + mContext.getString(R.string.queue_message_wait);
                break;
            case 1:
                if (isShareOpration())
                    message = prefix + mContext.getString(R.string.queue_message_status_sending);
                else
                    message = prefix + mContext.getString(R.string.queue_message_collection_status_sending);
                break;
            case 2:
                // On failure, disabled resending selects the dropped wording and enabled resending
                // the interrupted one; for example, a collect with status 2 and resend enabled
                // shows the collect prefix plus the collection interrupt text.
                if (!isResendEnable()) {
                    if (isShareOpration())
                        message = prefix + mContext.getString(R.string.queue_message_status_droped);
                    else
                        message = prefix + mContext.getString(R.string.queue_message_collection_status_droped);
                } else {
                    if (isShareOpration())
                        message = prefix + mContext.getString(R.string.queue_message_status_interupt);
                    else
                        message = prefix + mContext.getString(R.string.queue_message_collection_status_interupt);
                }
                break;
            case 3:
                if (isShareOpration())
                    message = prefix + mContext.getString(R.string.queue_message_status_success);
                else
                    message = prefix + mContext.getString(R.string.queue_message_collection_status_success);
                break;
        }
        // Statuses outside 0 to 3 return the empty string.
        return message;
    }

    @Override
    public Bitmap getBitmapForNotification() {
        return ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.vc_0_0_1_news_type_share)).getBitmap();
    }

    @Override
    public List<BaseRequest> getRequestList() {
        // Returns the inherited list itself, which addRequest and parseQueuedRequst append to and
        // getRequestListString reads.
        return mRequestList;
    }

    public int getSourceType() {
        return mSourceType;
    }

    public void setSourceType(int sourceType) {
        mSourceType = sourceType;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getShareComment() {
        return mComment;
    }

    public void setShareComment(String comment) {
        mComment = comment;
    }

    public long getShareId() {
        return mShareId;
    }

    public void setShareId(long shareId) {
        mShareId = shareId;
    }

    public long getShareOwnerId() {
        return mShareOwner;
    }

    public void setShareOwnerId(long ownerId) {
        mShareOwner = ownerId;
    }

    public long getUid() {
        return mUid;
    }

    public void setUid(long uid) {
        mUid = uid;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getMisc() {
        return mMisc;
    }

    public long getRequestId() {
        return mRequestId;
    }

    public void setRequestId(int requestId) {
        this.mRequestId = requestId;
    }

    @Override
    public String getRequestListString() {
        JSONArray jsonArray = new JSONArray();
        JSONObject object = null;
        // Builds one JSON object per request via the inherited putCommenData, so no requests gives
        // "[]". The result is cached with setRequestListStr for later replay.
        for (int i = 0; i < this.getRequestList().size(); i++) {
            object = putCommenData(this.getRequestList().get(i), new JSONObject());
            jsonArray.put(object);
        }
        String requestListStr = null;
        if (jsonArray != null)
            requestListStr = jsonArray.toString();
        this.setRequestListStr(requestListStr);
        return requestListStr;
    }

    @Override
    public void insertToDAO() {
        QueueShareDAO dao;
        try {
            // A missing DAO only prints the stack trace, so the model silently goes unstored.
            dao = (QueueShareDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_SHARE);
            dao.insertQueue(this, mContext);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeByGroupId(long groupId) {
        QueueShareDAO dao;
        try {
            dao = (QueueShareDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_SHARE);
            // Deletes by the groupId argument, which need not be this model's own group.
            dao.deleteModelByGroupId(mContext, groupId);
        } catch (NotFoundDAOException e) {
            Log.d("dev_alpha", "first db exception");
            e.printStackTrace();
        }
    }

    @Override
    public void parseQueuedRequst(QueueResponse queueResp) {
        try {
            String requestInfo = getRequestListStr();
            // A string that does not parse as a JSON array is caught below, leaving the list
            // unchanged.
            JSONArray jsonArray = new JSONArray(requestInfo);
            BaseRequest request = null;
            JSONObject obj = null;
            int priority = -1;
            for (int i = 0; i < jsonArray.length(); i++) {
                obj = (JSONObject) jsonArray.get(i);
                // Each stored entry supplies only its priority; everything else comes from this
                // model's fields. An entry without priority throws, and requests added before it
                // stay in the list.
                priority = obj.getInt("priority");
                // Replays are never batched, and the queue response is given both to the factory
                // and as the request's response.
                request = ServiceProvider.getSharePublishRequest(mRequestId, mId, mUid, mPageId, mSourceType, mType, mComment, mUrl, mShareOwner, mShareId, queueResp, false, mStatistics);
                request.setGroupId(getGroupId());
                request.setPriority(priority);
                request.setRequestType(getRequestType());
                request.setResponse(queueResp);
                this.getRequestList().add(request);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Methods.logThrowableOnFile(e);
        }

    }

    @Override
    public void updateSendStatus(int sendStatus) {
        QueueShareDAO dao;
        try {
            dao = (QueueShareDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_SHARE);
            dao.updateSendStatusByGroupId(mContext, this.getGroupId(), sendStatus);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateResendEnable(boolean isEnable) {
        QueueShareDAO dao;
        try {
            dao = (QueueShareDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_SHARE);
            // The resend flag is stored as 1 for enabled and 0 for disabled.
            dao.updateResendEnableByGroupId(mContext, this.getGroupId(), isEnable ? 1 : 0);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setFakeFeed(String fakeFeed) {
    }

    @Override
    public String toString() {
        // Prints every field, including the comment, URL and statistics object.
        return "ShareRequestModel{" +
                "mContext=" + mContext +
                ", mRequestId=" + mRequestId +
                ", mId=" + mId +
                ", mUid=" + mUid +
                ", mSourceType=" + mSourceType +
                ", mType=" + mType +
                ", mComment='" + mComment + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mShareOwner=" + mShareOwner +
                ", mShareId=" + mShareId +
                ", mBatchRun=" + mBatchRun +
                ", mMisc='" + mMisc + '\'' +
                ", mStatistics=" + mStatistics +
                ", mPageId=" + mPageId +
                '}';
    }
}
