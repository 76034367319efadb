/*
 * Queued request model that creates a vote in an LBS group. The public fields hold the vote's
 * title, options JSON, limits and expiry, and getItemsList reads the option texts from that JSON.
 * Requests are built from these fields both on first send (addRequest) and when rebuilt from the
 * stored JSON list (parseQueuedRequst). Status, resend flag and deletion go through
 * QueueGroupVoteDAO by group id.
 */
package com.obvadex.renren.android.queue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.QueueGroupVoteDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圈投票Request model
 */
public class GroupVoteRequestModel extends BaseRequestModel<BaseRequest> {

    /**
     * Taken from the application context in the constructor, and used for strings, resources and
     * DAO calls.
     */
    private final Context mContext;
    
    private final long mRequestId;

    /**
     * These are public and not final, so later changes to them show up in any request built
     * afterwards, including ones rebuilt by parseQueuedRequst.
     */
    public long mLbsGroupId;
    public long mCreatorId;
    public String mTitle;
    public String mItems;
    public int mAddAllow;
    public int mMaxVoteCount;
    public long mExpiredTime;

    /**
     * 获得投票选项列表ArrayList<String>
     */
    public ArrayList<String> getItemsList() {
    	// Expects mItems like {"itemlist":[{"text":"A"},{"text":"B"}]}, which yields ["A","B"]; a
    	// missing or empty itemlist yields an empty list.
    	ArrayList<String> itemList = new ArrayList<String>();
    	JsonObject map = JsonObject.parseObject(mItems);
    	JsonArray array = map.getJsonArray("itemlist");
    	if(array != null && array.size() > 0) {
    		for(int i = 0; i < array.size(); i++) {
    			// Each array element must be an object, or the cast throws ClassCastException.
    			JsonObject json = (JsonObject) array.get(i);
    			itemList.add(json.getString("text"));
    		}
    	}
    	
        return itemList;
    }

    /**
     * 
     * @param requestId
     * @param lbsGroupId 位置服务组织id
     * @param creatorId 创建者id
     * @param title 投票标题
     * @param items 选项列表
     * @param addAllow 是否允许添加选项
     * @param maxVoteCount 最大可选择个数
     * @param expiredTime 截止时间
     */
    public GroupVoteRequestModel(long requestId, long lbsGroupId, long creatorId,
    		String title, String items, int addAllow, int maxVoteCount, long expiredTime)
    {
        // Only stores the arguments; no request exists until addRequest or parseQueuedRequst
        // builds one.
        super();
        mContext = RenrenApplication.getContext();
        mLbsGroupId = lbsGroupId;
        mCreatorId = creatorId;
        mTitle = title;
        mItems = items;
        mAddAllow = addAllow;
        mRequestId = requestId;
        mMaxVoteCount = maxVoteCount;
        mExpiredTime = expiredTime;
        
    }

    @Override
    public void addRequest() {
    	// Every vote field goes to the factory, and then the group id and the model's response are
    	// attached.
    	BaseRequest request = ServiceProvider.getGroupVoteSetRequest(mRequestId, mLbsGroupId, 
        		mCreatorId, mTitle, mItems, mAddAllow, mMaxVoteCount, mExpiredTime);
        request.setGroupId(getGroupId());
        request.setResponse(getResponse());
        getRequestList().add(request);
    }

    @Override
    public String getMessageForNotification() {
        String message = "";
        String prefix = mContext
                .getString(R.string.queue_message_prefix_group_vote);
        // 2: 发送失败, 3: 发送成功, 1: 发送中
        if (getSendStatus() == 2) {
            message = mContext.getString(R.string.queue_message_status_interupt);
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
        // Uses the same status icon drawable as the text status model; the cast needs the resource
        // to be a BitmapDrawable.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) mContext
                .getResources().getDrawable(R.drawable.vc_0_0_1_news_type_status);
        return bitmapDrawable.getBitmap();
    }

    @Override
    public List<BaseRequest> getRequestList() {
        return mRequestList;
    }

    @Override
    public String getRequestListString() {
        // Each request is serialized through putCommenData and the result is saved with
        // setRequestListStr for parseQueuedRequst; an empty list gives "[]".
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
            // Only "priority" is taken from each stored entry; the vote content comes from the
            // current fields, so the rebuilt requests match the model, not the moment they were
            // stored.
            String requestListString = getRequestListStr();
            JSONArray jsonArray = new JSONArray(requestListString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                int priority = jsonObject.getInt("priority");
                BaseRequest request = ServiceProvider.getGroupVoteSetRequest(mRequestId, mLbsGroupId, 
		        		mCreatorId, mTitle, mItems, mAddAllow, mMaxVoteCount, mExpiredTime);
                request.setRequestId(mRequestId);
                request.setGroupId(getGroupId());
                request.setPriority(priority);
                request.setRequestType(getRequestType());
                request.setResponse(response);
                // New requests are appended to whatever the list already holds.
                getRequestList().add(request);
            }
        }catch (Throwable e) {
           e.printStackTrace();
           Methods.logThrowableOnFile(e);
        }
    }

    @Override
    public void insertToDAO() {
        try {
            // If the DAO is not found the exception is printed and nothing is inserted.
            QueueGroupVoteDAO dao = (QueueGroupVoteDAO) DAOFactory
                    .getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP_VOTE);
            dao.insertQueue(this, mContext);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeByGroupId(long groupId) {
        try {
            QueueGroupVoteDAO dao = (QueueGroupVoteDAO) DAOFactory
                    .getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP_VOTE);
            // Deletes rows for the groupId argument, which can differ from this model's group id.
            dao.deleteModelByGroupId(mContext, groupId);
        } catch (NotFoundDAOException e) {
            Log.d("jason", "first db exception");
            e.printStackTrace();
        }
    }

    @Override
    public void updateSendStatus(int sendStatus) {
        try {
            QueueGroupVoteDAO dao = (QueueGroupVoteDAO) DAOFactory
                    .getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP_VOTE);
            dao.updateSendGroupStatusByGroupId(mContext, getGroupId(), sendStatus);
        } catch (NotFoundDAOException e) {
            Log.d("jason", "first db exception");
            e.printStackTrace();
        }
    }

    @Override
    public void updateResendEnable(boolean resendEnable) {
        try {
            QueueGroupVoteDAO dao = (QueueGroupVoteDAO) DAOFactory
                    .getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP_VOTE);
            // The resend flag is stored as 1 or 0 under this model's group id.
            dao.updateResendEnableByGroupId(mContext,getGroupId(),resendEnable ? 1:0 );
        } catch (NotFoundDAOException e) {
            Log.d("jason", "first db exception");
            e.printStackTrace();
        }
        
    }
}
