/*
 * Holds the parameters of one status-forward request while it waits in the send queue, and turns
 * them into a BaseRequest. addRequest builds a live request from ServiceProvider.
 * getRequestListString serializes the request list and caches the string with setRequestListStr.
 * parseQueuedRequst later reads that string back through getRequestListStr to rebuild the
 * requests, so the string must be stored before parsing. Persistence, deletion and the send and
 * resend flags all go through the QUEUE_STATUS_FORWARD DAO, keyed by the group id from the base
 * class.
 */
package com.obvadex.renren.android.queue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.QueueStatusForwardDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatusForwardRequestModel extends BaseRequestModel<BaseRequest> {
	
	private long mRequestId;
	private String mForwardReason;
	private long mForwardId;
	private long mForwardOwnerId;
	private boolean mIsCommentOwner;
	private boolean mIsCommentOrigin;
	private boolean mBatchRun;
	private JsonObject mStatistics;
	private List<BaseRequest> mRequestList;
	/**
	 * Application context captured when the object is built; the DAO calls and the notification
	 * bitmap use it, while insertToDAO fetches the context again itself.
	 */
	private Context mContext = RenrenApplication.getContext();
	
	public StatusForwardRequestModel(
			long pRequestId, 
			String pForwardReason, 
			long pForwardId, 
			long pForwardOwnerId,
			boolean pIsCommentOwner, 
			boolean pIsCommentOrigin, 
			INetResponse pResponse, 
			boolean pBatchRun, 
			JsonObject pStatistics) {
		this.mRequestId = pRequestId;
		this.mForwardReason = pForwardReason;
		this.mForwardId = pForwardId;
		this.mForwardOwnerId = pForwardOwnerId;
		this.mIsCommentOwner = pIsCommentOwner;
		this.mIsCommentOrigin = pIsCommentOrigin;
		this.mBatchRun = pBatchRun;
		this.mStatistics = pStatistics;
		// The synchronized wrapper makes each single add or get atomic, since requests may be
		// appended from more than one thread.
		mRequestList = Collections.synchronizedList(new ArrayList<BaseRequest>());
	}

	@Override
	public void addRequest() {
		// The response argument is null here and is attached afterwards from getResponse();
		// copying the group id lets the group-keyed DAO updates find this request.
		BaseRequest status = ServiceProvider.getStatusForwardRequest(
				mRequestId,
				mForwardReason, 
				mForwardId, 
				mForwardOwnerId, 
				mIsCommentOwner, 
				mIsCommentOrigin, 
				null,
				mBatchRun, 
				mStatistics);
		status.setGroupId(getGroupId());
		status.setResponse(getResponse());
		this.getRequestList().add(status);
	}

	@Override
	public final List<BaseRequest> getRequestList() {
		return mRequestList;
	}
	
	public final String getForwardReason() {
		return mForwardReason;
	}

	public final void setForwardReason(String pForwardReason) {
		this.mForwardReason = pForwardReason;
	}

	public final long getForwardId() {
		return mForwardId;
	}

	/**
	 * Takes an int, which is widened into the long field.
	 */
	public final void setForwardId(int pForwardId) {
		this.mForwardId = pForwardId;
	}

	public final long getForwardOwnerId() {
		return mForwardOwnerId;
	}

	public final void setForwardOwnerId(int pForwardOwnerId) {
		this.mForwardOwnerId = pForwardOwnerId;
	}

	public final boolean isCommentOwner() {
		return mIsCommentOwner;
	}

	public final void setIsCommentOwner(boolean pIsCommentOwner) {
		this.mIsCommentOwner = pIsCommentOwner;
	}

	public final boolean isCommentOrigin() {
		return mIsCommentOrigin;
	}

	public final void setIsCommentOrigin(boolean pIsCommentOrigin) {
		this.mIsCommentOrigin = pIsCommentOrigin;
	}

	@Override
	public void insertToDAO() {
		Context context = RenrenApplication.getContext();
		QueueStatusForwardDAO preNewsFeedDao = null;
		try {
			preNewsFeedDao = (QueueStatusForwardDAO) DAOFactory
					.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_STATUS_FORWARD);

			// If the factory throws NotFoundDAOException, the stack trace is printed and nothing
			// is stored.
			preNewsFeedDao.insertQueue(this, context);
		} catch (NotFoundDAOException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void removeByGroupId(long groupId) {
		QueueStatusForwardDAO dao = null;
		try {
			dao = (QueueStatusForwardDAO) DAOFactory.getInstance()
					.getDAO(DAOFactory.DAOTYPE.QUEUE_STATUS_FORWARD);
			// Deletes by the groupId argument rather than by this model's own group id.
			dao.deleteModelByGroupId(mContext, groupId);
		} catch (NotFoundDAOException e1) {
			Log.d("jason", "first db exception");
			e1.printStackTrace();
		}
	}
	
	@Override
	public String getRequestListString() {
		JSONArray jsonArray = new JSONArray();
		// Each request becomes one JSON object through putCommenData; an empty list produces "[]".
		for (int i = 0; i < getRequestList().size(); i++) {
			JSONObject json = new JSONObject();
			BaseRequest request = getRequestList().get(i);
			json = putCommenData(request, json);
			jsonArray.put(json);
		}
		String requestString = null;
		if(jsonArray != null)
		 requestString = jsonArray.toString();
		setRequestListStr(requestString);
		return  requestString;
	}
	
	@Override
	public void parseQueuedRequst(QueueResponse pResponse) {
		try {
			String jsonStr = getRequestListStr();
			// Each stored entry yields one new request, but only "priority" is read from it; every
			// other value comes from this model's fields, and batch mode is forced to false.
			JSONArray array = new JSONArray(jsonStr);
			
			for(int i = 0; i < array.length(); i++) {
				JSONObject object = (JSONObject) array.get(i);
				int priority = object.getInt("priority");
				BaseRequest status = ServiceProvider.getStatusForwardRequest(
						mRequestId, 
						mForwardReason, 
						mForwardId, 
						mForwardOwnerId, 
						mIsCommentOwner, 
						mIsCommentOrigin, 
						pResponse, 
						false, 
						mStatistics);
				status.setRequestId(mRequestId);
				status.setGroupId(getGroupId());
				status.setPriority(priority);
				status.setRequestType(getRequestType());
				status.setResponse(pResponse);
				this.getRequestList().add(status);
			}
		} catch(Throwable pX) {
			pX.printStackTrace();
			Methods.logThrowableOnFile(pX);
		}
	}

	@Override
	public void updateSendStatus(int sendStatus) {
		QueueStatusForwardDAO dao = null;
		try {
			dao = (QueueStatusForwardDAO) DAOFactory.getInstance()
					.getDAO(DAOFactory.DAOTYPE.QUEUE_STATUS_FORWARD);
			dao.updateSendStatusByGroupId(mContext, getGroupId(), sendStatus);
		} catch (NotFoundDAOException e1) {
			Log.d("jason", "first db exception");
			e1.printStackTrace();
		}
	}

	@Override
	public void updateResendEnable(boolean enable) {
		QueueStatusForwardDAO dao = null;
		try {
			dao = (QueueStatusForwardDAO) DAOFactory.getInstance()
					.getDAO(DAOFactory.DAOTYPE.QUEUE_STATUS_FORWARD);
			// The DAO takes the flag as an int: true becomes 1 and false becomes 0.
			dao.updateResendEnableByGroupId(mContext, getGroupId(), enable == true ? 1 : 0);
		} catch (NotFoundDAOException e1) {
			Log.d("jason", "first db exception");
			e1.printStackTrace();
		}
	}
	

	/**
	 * Forward requests do nothing with a fake feed.
	 */
	@Override
	public void setFakeFeed(String pFakeFeed) {
		
	}

	@Override
	public Bitmap getBitmapForNotification() {
		// The cast requires the status drawable resource to decode to a BitmapDrawable.
		return ((BitmapDrawable)mContext.getResources().
				getDrawable(R.drawable.vc_0_0_1_news_type_status)).getBitmap();
	}
	
}
