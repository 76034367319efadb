/*
 * Queues one group-activity request built from the stored subject, summary, begin time, location,
 * poi id and remind time. addRequest builds it from those fields, and getRequestListString saves
 * each request's common data as JSON. parseQueuedRequst rebuilds requests on reload, taking only
 * the priority from the JSON and all else from the fields, so the fields must be set first. Send
 * status and the resend flag are written through QueueGroupActivityDAO, keyed by the model's group
 * id.
 */
package com.obvadex.renren.android.queue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.QueueGroupActivityDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupActivityRequestModel extends BaseRequestModel<BaseRequest> {

	/**
	 * Captured once when the model is created; used for strings, drawables and DAO lookups.
	 */
	private final Context mContext = RenrenApplication.getContext();
	
	private long mGroupId;
	
	private Date mBeginTime;
	
	private String mSubject;
	
	private String mSummary;
	
	private String mLocation;
	
	private String mPoiId;
	
	private int mRemindTime;

	/**
	 * Passed to each built request; parseQueuedRequst also sets it on every rebuilt request
	 * explicitly.
	 */
	private long mRequestId;

	 	public long getmRequestId() {
			return mRequestId;
		}

		public void setmRequestId(long mRequestId) {
			this.mRequestId = mRequestId;
		}

	public long getmGroupId() {
		return mGroupId;
	}

	public void setmGroupId(long mGroupId) {
		this.mGroupId = mGroupId;
	}

	public Date getmBeginTime() {
		return mBeginTime;
	}

	public void setmBeginTime(Date mBeginTime) {
		this.mBeginTime = mBeginTime;
	}

	public String getmSubject() {
		return mSubject;
	}

	public void setmSubject(String mSubject) {
		this.mSubject = mSubject;
	}

	public String getmSummary() {
		return mSummary;
	}

	public void setmSummary(String mSummary) {
		this.mSummary = mSummary;
	}

	public String getmLocation() {
		return mLocation;
	}

	public void setmLocation(String mLocation) {
		this.mLocation = mLocation;
	}

	public String getmPoiId() {
		return mPoiId;
	}

	public void setmPoiId(String mPoiId) {
		this.mPoiId = mPoiId;
	}

	public int getmRemindTime() {
		return mRemindTime;
	}

	public void setmRemindTime(int mRemindTime) {
		this.mRemindTime = mRemindTime;
	}

	/**
	 * Only stores the values; no request exists until addRequest or parseQueuedRequst runs.
	 */
	public GroupActivityRequestModel(long requestId,long groupId, Date beginTime, String subject, String summary, String location, String poiId, int remindTime){
		this.mGroupId = groupId;
		this.mBeginTime = beginTime;
		this.mSubject = subject;
		this.mSummary = summary;
		this.mLocation = location;
		this.mPoiId = poiId;
		this.mRemindTime = remindTime;
		this.mRequestId = requestId;
	}

	@Override
	public void addRequest() {
		// The request takes this model's group id and response, so its result reaches the same
		// response object as the model.
		BaseRequest request = ServiceProvider.getGroupActivitySetRequest(mRequestId, mGroupId, mBeginTime, mSubject, mSummary, mLocation, mPoiId, mRemindTime, null, false);
		request.setGroupId(getGroupId());
		request.setResponse(getResponse());
		getRequestList().add(request);
	}
	
	@Override
	public Bitmap getBitmapForNotification() {
		// The same status icon is returned whatever the send status; the cast needs the drawable
		// to be a BitmapDrawable.
		Drawable d = mContext.getResources().getDrawable(R.drawable.vc_0_0_1_news_type_status);
		BitmapDrawable bd = (BitmapDrawable)d;
		return bd.getBitmap();
	}
	

	@Override
	public String getMessageForNotification() {
		String message = "";
		String prefixBlogTitle = mContext.getString(R.string.queue_message_prefix_group_activity);
		// Status 2 gives the interrupted text without the prefix, statuses 3 and 1 give prefixed
		// success and sending texts, and any other status, such as 0, gives "".
		if(getSendStatus() == 2){
			message = mContext.getString(R.string.queue_message_status_interupt);
		}else if(getSendStatus() == 3){
			message = prefixBlogTitle + mContext.getString(R.string.queue_message_status_success);
		}else if(getSendStatus() == 1){
			Log.d("Queue", "response: refresh notification state");
			message = prefixBlogTitle + mContext.getString(R.string.queue_message_status_sending);
		}
		return message;
	}

	@Override
	public List<BaseRequest> getRequestList() {
		return mRequestList;
	}

	@Override
	public String getRequestListString() {
		// One JSON object per request, filled by putCommenData; the text is kept through
		// setRequestListStr, and parseQueuedRequst reads it back through getRequestListStr.
		JSONArray array = new JSONArray();
		
		for(int i = 0; i < getRequestList().size(); i++){
			JSONObject obj = putCommenData(getRequestList().get(i), new JSONObject());
			array.put(obj);
		}
		
		String listStr = null;
		if(array != null){
			listStr = array.toString();
		}
		
		setRequestListStr(listStr);
		
		return listStr;
	}

	@Override
	public void parseQueuedRequst(
			QueueResponse response) {
		try {
			String requestListStr = getRequestListStr();
			JSONArray array = new JSONArray(requestListStr);
			
			// Each stored entry yields one fresh request with its saved priority, this model's
			// request type and the given response; any parse or build error is logged and ends the
			// loop, keeping only the requests built so far.
			for(int i = 0; i < array.length(); i++){
				
				JSONObject obj = (JSONObject)array.get(i);
				int priority = obj.getInt("priority");
				
				BaseRequest g = ServiceProvider.getGroupActivitySetRequest(mRequestId, mGroupId, mBeginTime, mSubject, mSummary, mLocation, mPoiId, mRemindTime, null, false);
				g.setRequestId(mRequestId);
				g.setGroupId(getGroupId());
				g.setPriority(priority);
				g.setRequestType(getRequestType());
				g.setResponse(response);
				
				getRequestList().add(g);

			}
		} catch (Throwable t) {
			ThrowableExtension.printStackTrace(t);
			Methods.logThrowableOnFile(t);
		}
	}

	@Override
	public void insertToDAO() {
		// If the DAO is not registered, the exception is printed and the model is not stored.
		try {
			QueueGroupActivityDAO dao = (QueueGroupActivityDAO)(DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP_ACTIVITY));
			dao.insertQueue(this, mContext);
		} catch (NotFoundDAOException e) {
			ThrowableExtension.printStackTrace(e);
		}
		
	}

	@Override
	public void removeByGroupId(long groupId) {
		try {
			QueueGroupActivityDAO dao = (QueueGroupActivityDAO)(DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP_ACTIVITY));
			dao.deleteModelByGroupId(mContext, groupId);
		} catch (NotFoundDAOException e) {
			Log.d("jason", "first db exception");
			ThrowableExtension.printStackTrace(e);
		}
		
	}

	@Override
	public void updateSendStatus(int newStatus) {
		try {
			QueueGroupActivityDAO dao = (QueueGroupActivityDAO)(DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP_ACTIVITY));
			// Updates the rows keyed by this model's group id; a missing DAO only prints the
			// exception.
			dao.updateSendGroupStatusByGroupId(mContext, getGroupId(), newStatus);
		} catch (NotFoundDAOException e) {
			Log.d("jason", "first db exception");
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public void updateResendEnable(boolean isResendEnable) {
		try {
			QueueGroupActivityDAO dao = (QueueGroupActivityDAO)(DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP_ACTIVITY));
			// The flag is stored as 1 for true and 0 for false.
			dao.updateResendEnableByGroupId(mContext, getGroupId(), isResendEnable ? 1 : 0);
		} catch (NotFoundDAOException e) {
			Log.d("jason", "first db exception");
			ThrowableExtension.printStackTrace(e);
		}
		
	}

}
