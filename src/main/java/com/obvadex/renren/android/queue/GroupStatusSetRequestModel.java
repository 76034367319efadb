/*
 * Queued request model that posts a text status to an LBS group. addRequest builds a live request
 * from the text, group, sync flag, request id and batch flag. getRequestListString stores the
 * request list as JSON, and parseQueuedRequst rebuilds requests from that string plus the current
 * fields. Status, resend flag and deletion go through QueueGroupStatusDAO by group id, and the
 * notification shows a fixed status icon.
 */
package com.obvadex.renren.android.queue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.QueueGroupStatusDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupStatusSetRequestModel extends BaseRequestModel<BaseRequest> {

    private String mStatusText;
    private long mLbsGroupId;
    private int mNeedSyncToRenren;
    private Context mContext;
    private boolean mBatchRun;
    private long mRequestId;
    private String mStatistic;
    
    
    public GroupStatusSetRequestModel(long requestId, String statusText,
            INetResponse response, long lbsGroupId, int needSyncToRenren, boolean batchRun) {
        super();
        mContext = RenrenApplication.getContext();
        mRequestId = requestId;
        mStatusText = statusText;
        mBatchRun = batchRun;
        mLbsGroupId = lbsGroupId;
        mNeedSyncToRenren = needSyncToRenren;

    }

    @Override
    public void addRequest() {
        // The factory gets a null response here; the model's response is set on the request
        // afterwards, with the group id.
        BaseRequest request = ServiceProvider.getGroupStatusSetRequest(mRequestId,
                mStatusText, mLbsGroupId, mNeedSyncToRenren, null, mBatchRun);
        request.setGroupId(getGroupId());
        request.setResponse(getResponse());
        getRequestList().add(request);
    }

    @Override
    public String getMessageForNotification() {
        String message = "";
        String prefix = mContext
                .getString(R.string.queue_message_prefix_group_status);
        // 2: 发送失败, 3: 发送成功, 1: 发送中
        if (getSendStatus() == 2) {
            String reason = "";
            if(isResendEnable()){
                reason = prefix
                        + mContext.getString(R.string.queue_message_status_interupt);
            }else{
                reason = prefix
                        + mContext.getString(R.string.queue_message_status_droped);
            }
            message =   mContext.getString(R.string.queue_message_group_feed_failed);
        } else if (getSendStatus() == 3) {
            message = prefix
                    + mContext.getString(R.string.queue_message_status_success);
        } else if (getSendStatus() == 1) {
            Log.d("Queue", "response: refresh notification state");
            message = prefix
                    + mContext.getString(R.string.queue_message_status_sending);
        }
        return message;
    }

    @Override
    public Bitmap getBitmapForNotification() {
        // The cast assumes the resource decodes to a BitmapDrawable, or it throws
        // ClassCastException.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) mContext
                .getResources().getDrawable(R.drawable.vc_0_0_1_news_type_status);
        return bitmapDrawable.getBitmap();
    }

    public final String getStatusText() {
        return mStatusText;
    }

    /**
     * The setters change only the fields, so requests already in the list keep their old values,
     * while a later addRequest or parseQueuedRequst uses the new ones.
     */
    public final void setStatusText(String mStatusText) {
        this.mStatusText = mStatusText;
    }

    public final long getLbsGroupId() {
        return mLbsGroupId;
    }

    public final void setLbsGroupId(long mLbsGroupId) {
        this.mLbsGroupId = mLbsGroupId;
    }

    public final int getNeedSyncToRenren() {
        return mNeedSyncToRenren;
    }

    public final void setNeedSyncToRenren(int mNeedSyncToRenren) {
        this.mNeedSyncToRenren = mNeedSyncToRenren;
    }

    @Override
    public List<BaseRequest> getRequestList() {
        return mRequestList;
    }

    @Override
    public String getRequestListString() {
        // Serializes each request with putCommenData and saves the string with setRequestListStr,
        // which parseQueuedRequst reads back; an empty list yields "[]".
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < getRequestList().size(); i++) {
            JSONObject jsonObject = new JSONObject();
            BaseRequest request = getRequestList().get(i);
            jsonObject = putCommenData(request, jsonObject);
            jsonArray.put(jsonObject);
        }
        String requestListStr = null;
        if (jsonArray != null) {
            requestListStr = jsonArray.toString();
        }
        setRequestListStr(requestListStr);
        return requestListStr;
    }

    @Override
    public void parseQueuedRequst(QueueResponse response) {
        try{
            // Only each entry's priority comes from the stored JSON; the text, group and sync flag
            // come from the fields, so one entry with priority 5 yields one new request with
            // priority 5.
            String requestListString = getRequestListStr();
            JSONArray jsonArray = new JSONArray(requestListString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                int priority = jsonObject.getInt("priority");
                BaseRequest request = ServiceProvider.getGroupStatusSetRequest(
                        mRequestId, mStatusText, mLbsGroupId, mNeedSyncToRenren,
                        response,mBatchRun);
                request.setRequestId(mRequestId);
                request.setGroupId(getGroupId());
                request.setPriority(priority);
                request.setRequestType(getRequestType());
                // The restored response goes to both the factory and the request, unlike
                // addRequest, which passes null to the factory.
                request.setResponse(response);
                // Appends without clearing, so calling it twice doubles the list.
                getRequestList().add(request);
            }
        }catch (Throwable e) {
           e.printStackTrace();
           Methods.logThrowableOnFile(e);
        }
    }

    @Override
    public void insertToDAO() {
        // A missing DAO, signalled by NotFoundDAOException, is only printed, so the insert quietly
        // does nothing.
        try {
            QueueGroupStatusDAO dao = (QueueGroupStatusDAO) DAOFactory
                    .getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP_STATUS);
            dao.insertQueue(this, mContext);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeByGroupId(long groupId) {
        try {
            QueueGroupStatusDAO dao = (QueueGroupStatusDAO) DAOFactory
                    .getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP_STATUS);
            // Uses the groupId argument rather than this model's own group id.
            dao.deleteModelByGroupId(mContext, groupId);
        } catch (NotFoundDAOException e) {
            Log.d("jason", "first db exception");
            e.printStackTrace();
        }
    }

    @Override
    public void updateSendStatus(int sendStatus) {
        try {
            QueueGroupStatusDAO dao = (QueueGroupStatusDAO) DAOFactory
                    .getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP_STATUS);
            dao.updateSendGroupStatusByGroupId(mContext, getGroupId(), sendStatus);
        } catch (NotFoundDAOException e) {
            Log.d("jason", "first db exception");
            e.printStackTrace();
        }
    }

    @Override
    public void updateResendEnable(boolean resendEnable) {
        try {
            QueueGroupStatusDAO dao = (QueueGroupStatusDAO) DAOFactory
                    .getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP_STATUS);
            // The flag is stored as an int, 1 for true and 0 for false, under this model's group
            // id.
            dao.updateResendEnableByGroupId(mContext,getGroupId(),resendEnable ? 1:0 );
        } catch (NotFoundDAOException e) {
            Log.d("jason", "first db exception");
            e.printStackTrace();
        }
        
    }

}
