/*
 * Represents one queued share of a link. It holds the link's title, description, URL, image,
 * comment and app fields, and turns them into share-publish requests built by
 * ServiceProvider.getSharePublishWithLink. addRequest builds a fresh request for sending, and
 * getRequestListString serializes the request list into a JSON string. insertToDAO stores the
 * model through QueueShareLinkDAO, and parseQueuedRequst later rebuilds requests from the stored
 * string. Send status and the resend flag are written back to the same table keyed by group id.
 * When mFlag is 1, the success and failure handlers also broadcast the outcome to a receiver whose
 * action ends with the app id.
 */
package com.obvadex.renren.android.queue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.QueueShareLinkDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareLinkRequestModel extends BaseRequestModel<BaseRequest> {
    private static final String TAG = "ShareLinkRequestModel";
    private String mTitle, mDescription, mUrl, mImage, mComment;
    private long mRequestId;
    private int mFrom;
    private int mAppId;
    private int mFlag;
    private String mThirdAppName;
    private String mAppIconUrl;
    /**
     * Sent with the outcome broadcast, but only when it is non-empty.
     */
    private String messageKey;
    private long mAssId;
    /**
     * Taken from the application when the object is created; every string lookup, drawable and DAO
     * call in this class goes through it.
     */
    private Context mContext = RenrenApplication.getContext();
    private boolean isThirdAppShare;

    /**
     * Only copies arguments into fields; no request exists until addRequest or parseQueuedRequst
     * runs.
     */
    public ShareLinkRequestModel(long requestId, String title,
                                 String description, String url, int from, String image, String comment, int flag, int appId, String messageKey, String thirdAppName, String appIconUrl, long adId,
                                 INetResponse listener) {
        mRequestId = requestId;
        mTitle = title;
        mDescription = description;
        mUrl = url;
        mFrom = from;
        mImage = image;
        mFlag = flag;
        mAppId = appId;
        mComment = comment;
        this.messageKey = messageKey;
        mThirdAppName = thirdAppName;
        mAppIconUrl = appIconUrl;
        mAssId = adId;
    }

    @Override
    public void addRequest() {
        // The factory gets a null response here and the model's own response is attached on the
        // next lines instead. The group id ties the request to this model, so status updates keyed
        // by group id reach it.
        BaseRequest req = ServiceProvider.getSharePublishWithLink(mRequestId, mTitle, mDescription, mUrl, mFrom, mImage, mComment, mFlag, mAppId, mAssId, null);
        req.setGroupId(getGroupId());
        req.setResponse(getResponse());
        this.getRequestList().add(req);
    }

    @Override
    public String getMessageForNotification() {
        // Starts empty, so any status other than 0 to 3 yields an empty message.
        String message = "";
        String prefix = mContext.getString(R.string.queue_message_prefix_share);
        // send status: 0 waiting, 1 sending, 2 failed, 3 succeeded
        switch (getSendStatus()) {
            case 0:
                message = prefix + mContext.getString(R.string.queue_message_wait);
                break;
            case 1:
                message = prefix + mContext.getString(R.string.queue_message_status_sending);
                break;
            case 2:
                // A failed send reads as dropped when resending is disabled and as interrupted
                // when it can still be resent; for example, status 2 with resend enabled gives the
                // share prefix followed by the interrupt text.
                if (!isResendEnable()) {
                    message = prefix + mContext.getString(R.string.queue_message_status_droped);;
                } else {
                    message = prefix + mContext.getString(R.string.queue_message_status_interupt);
                }
                break;
            case 3:
                message = prefix + mContext.getString(R.string.queue_message_status_success);
                break;
        }
        Methods.logInfo(TAG, "message : " + message);
        return message;
    }

    @Override
    public Bitmap getBitmapForNotification() {
        // Casts the share news-type drawable to BitmapDrawable, so that resource must be a bitmap
        // or the cast throws.
        return ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.vc_0_0_1_news_type_share)).getBitmap();
    }

    @Override
    public final List<BaseRequest> getRequestList() {
        // Returns the inherited list itself rather than a copy, so addRequest and
        // parseQueuedRequst append to the same list that getRequestListString serializes.
        return mRequestList;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    public int getFromId() {
        return mFrom;
    }

    public void setFromId(int mFrom) {
        this.mFrom = mFrom;
    }

    public int getFlag() {
        return mFlag;
    }

    public void setFlag(int mFlag) {
        this.mFlag = mFlag;
    }

    public int getAppId() {
        return mAppId;
    }

    public void setAppId(int mAppId) {
        this.mAppId = mAppId;
    }

    public String getThirdAppName() {
        return mThirdAppName;
    }

    public void setThirdAppName(String thirdAppName) {
        mThirdAppName = thirdAppName;
    }

    public String getAppIconUrl() {
        return mAppIconUrl;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public void setAppIconUrl(String appIconUrl) {
        mAppIconUrl = appIconUrl;
    }

    public long getRequestId() {
        return mRequestId;
    }

    public void setRequestId(long mRequestId) {
        this.mRequestId = mRequestId;
    }

    public long getAssId() {
        return mAssId;
    }

    public void setAssId(long assId) {
        this.mAssId = assId;
    }

    @Override
    public String getRequestListString() {
        JSONArray jsonArray = new JSONArray();
        JSONObject object = null;
        // Each request becomes one JSON object through the inherited putCommenData; an empty list
        // gives "[]".
        for (int i = 0; i < this.getRequestList().size(); i++) {
            object = putCommenData(this.getRequestList().get(i), new JSONObject());
            jsonArray.put(object);
        }
        String requestListStr = null;
        if (jsonArray != null)
            requestListStr = jsonArray.toString();
        // Caches the string on the model so it can be stored and later read back by
        // parseQueuedRequst through getRequestListStr.
        this.setRequestListStr(requestListStr);
        return requestListStr;
    }

    @Override
    public void insertToDAO() {
        QueueShareLinkDAO dao;
        try {
            // If the factory has no DAO of this type, only the stack trace is printed and the
            // model is not stored; callers are not told.
            dao = (QueueShareLinkDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_SHARE_LINK);
            dao.insertQueue(this, mContext);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeByGroupId(long groupId) {
        QueueShareLinkDAO dao;
        try {
            dao = (QueueShareLinkDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_SHARE_LINK);
            // Deletes stored rows for the groupId argument, which need not be this model's own
            // group.
            dao.deleteItemByGroupId(mContext, groupId);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parseQueuedRequst(QueueResponse queueResp) {
        try {
            String requestInfo = getRequestListStr();
            // If the cached string is not a valid JSON array, the exception is caught below and no
            // request is added.
            JSONArray jsonArray = new JSONArray(requestInfo);
            BaseRequest request = null;
            JSONObject obj = null;
            int priority = -1;
            for (int i = 0; i < jsonArray.length(); i++) {
                obj = (JSONObject) jsonArray.get(i);
                // Only the priority is taken from each stored entry; every other field comes from
                // this model, giving one rebuilt request per stored element. If an entry lacks
                // priority, getInt throws and requests added in earlier iterations stay in the
                // list.
                priority = obj.getInt("priority");
                // The queue response is passed to the factory and also set as the response, so
                // replayed requests report to the queue rather than to the model's own response.
                request = ServiceProvider.getSharePublishWithLink(mRequestId, mTitle, mDescription, mUrl, mFrom, mImage, mComment, mFlag, mAppId, mAssId, queueResp);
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
        QueueShareLinkDAO dao;
        try {
            dao = (QueueShareLinkDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_SHARE_LINK);
            dao.updateSendStatusByGroupId(mContext, this.getGroupId(), sendStatus);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateResendEnable(boolean isEnable) {
        QueueShareLinkDAO dao;
        try {
            dao = (QueueShareLinkDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_SHARE_LINK);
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
    public void dealFailModel() {
        // Runs the base failure handling first, then notifies the app only when mFlag is 1.
        super.dealFailModel();
        if (mFlag == 1) {
            // The action is the fixed prefix plus the app id, so with mAppId 42 only receivers
            // listening for the action ending in 42 get it.
            Intent intent = new Intent("android.intent.action.RENRENMESSAGERECEIVER" + Integer.toString(mAppId));
            intent.putExtra("code", "failed");
            if (!TextUtils.isEmpty(messageKey)) {
                intent.putExtra("messageKey", messageKey);
            }
            RenrenApplication.getContext().sendBroadcast(intent);
        }
    }

    @Override
    public void dealSuccessModel() {
        super.dealSuccessModel();
        if (mFlag == 1) {
            Intent intent = new Intent("android.intent.action.RENRENMESSAGERECEIVER" + Integer.toString(mAppId));
            // Success carries the same code and message key extras as failure, plus the app name
            // and icon URL, each only when non-empty.
            intent.putExtra("code", "success");
            if (!TextUtils.isEmpty(messageKey)) {
                intent.putExtra("messageKey", messageKey);
            }
            if (!TextUtils.isEmpty(mThirdAppName)) {
                intent.putExtra("appname", mThirdAppName);
            }
            if (!TextUtils.isEmpty(mAppIconUrl)) {
                intent.putExtra("appicon", mAppIconUrl);
            }
            RenrenApplication.getContext().sendBroadcast(intent);
        }
    }
}
