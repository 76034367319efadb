/*
 * Queues a blog post for background sending and keeps its queue state in the add-blog DAO.
 * addRequest builds one add-blog request from the title, content, optional campus-share school id
 * and optional id stored by the constructors, and appends it to the inherited request list.
 * getRequestListString turns that list into JSON. parseQueuedRequst later rebuilds requests from
 * the stored JSON, taking only each entry's priority from it. Inserts, deletions, status changes
 * and resend-flag changes all go to the same DAO, keyed by group id.
 */
package com.obvadex.renren.android.queue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.QueueAddBlogDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发表日志
 * 
 */
public class AddBlogRequestModel extends BaseRequestModel<BaseRequest> {
	private Context mContext = RenrenApplication.getContext();
	private String mTitle, mContent;
	private long mRequestId;
	/**
	 * Only the value 1 selects the campus-share request variant; the default 0 and any other value
	 * use the plain one.
	 */
	private int mSchoolId, mShare2CampusNew = 0;
	private boolean needShowXiang = true;
	private long mAssId;

	public AddBlogRequestModel(long requestId, String title, String content, int share2CampusNew, int schoolId, long assId, String assName, String assHeadUrl) {
		this(requestId, title, content, assId, assName, assHeadUrl);
		this.mShare2CampusNew = share2CampusNew;
		this.mSchoolId = schoolId;
		if (assId > 0 && assId != Variables.user_id) {
			this.mAssId = assId;
			this.mAssHeadUrl = assHeadUrl;
			this.mAssName = assName;
		}
	}

	public AddBlogRequestModel(long requestId, String title, String content, long assId, String assName, String assHeadUrl) {
		this.mRequestId = requestId;
		this.mTitle = title;
		this.mContent = content;
		// The id, name and head URL are kept only for a positive id that differs from
		// Variables.user_id. For example, 0 or the current user's own id leaves mAssId at 0 and
		// both strings null.
		if (assId > 0 && assId != Variables.user_id) {
			this.mAssId = assId;
			this.mAssHeadUrl = assHeadUrl;
			this.mAssName = assName;
		}
	}

	@Override
	public void insertToDAO() {
		QueueAddBlogDAO dao;
		// If the DAO lookup fails, the stack trace is printed and nothing is inserted; the caller
		// gets no error.
		try {
			dao = (QueueAddBlogDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_ADD_BLOG);
			dao.insertQueue(mContext, this);
		} catch (NotFoundDAOException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public void removeByGroupId(long groupId) {
		QueueAddBlogDAO dao;
		try {
			dao = (QueueAddBlogDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_ADD_BLOG);
			// Deletes rows for the group id passed in, which need not be this model's own group
			// id.
			dao.deleteModelByGroupId(mContext, groupId);
		} catch (NotFoundDAOException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public void updateSendStatus(int status) {
		QueueAddBlogDAO dao;
		try {
			dao = (QueueAddBlogDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_ADD_BLOG);
			// Called by the base setSendStatus after the in-memory status has changed, so the DAO
			// write can fail while the field keeps the new value.
			dao.updateSendStatusByGroupId(mContext, getGroupId(), status);
		} catch (NotFoundDAOException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public void updateResendEnable(boolean enable) {
		QueueAddBlogDAO dao;
		try {
			dao = (QueueAddBlogDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_ADD_BLOG);
			// The DAO receives the flag as an int: 1 for enabled, 0 for disabled.
			dao.updateResendEnableByGroupId(mContext, getGroupId(), enable ? 1 : 0);
		} catch (NotFoundDAOException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public void addRequest() {
		BaseRequest addBlogRequest;
		// With mShare2CampusNew == 1 the six-argument overload also receives the school id.
		// Otherwise the school id is not passed at all.
		if(mShare2CampusNew==1){
			addBlogRequest = ServiceProvider.getAddBlogRequest(
				mRequestId,
				mTitle,
				mContent,
				mShare2CampusNew,
				mSchoolId,
				mAssId);
		}else{
		    addBlogRequest = ServiceProvider.getAddBlogRequest(
						mRequestId,
						mTitle,
						mContent,
						mAssId);
		}
		// Tags the request with this model's group id and the shared queue response before it
		// joins the list.
		addBlogRequest.setGroupId(getGroupId());
		addBlogRequest.setResponse(getResponse());
		getRequestList().add(addBlogRequest);
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public String getContent() {
		return mContent;
	}

	@Override
	public String getMessageForNotification() {
		String result = "";
		String prefix = mContext.getString(R.string.queue_message_prefix_blog);
		// Share statuses 4 and 5 match no case here, so they produce an empty string.
		switch (getSendStatus()) {
		case SENDING_STATUS_SENDING:
			result = prefix + mContext.getString(R.string.queue_message_status_sending);
			break;
		case SENDING_STATUS_WAIT:
			result = prefix + mContext.getString(R.string.queue_message_wait);
			break;
		case SENDING_STATUS_SUCCESS:
			result = prefix + mContext.getString(R.string.queue_message_status_success);
			break;
		case SENDING_STATUS_FAILED:
			// A failed send reads as dropped when resend is disabled, and as interrupted when it
			// can still be resent.
			if (!isResendEnable()) {
				result = prefix + mContext.getString(R.string.queue_message_status_droped);
			} else {
				result = prefix + mContext.getString(R.string.queue_message_status_interupt);
			}
			break;
		}
		return result;
	}

	@Override
	public Bitmap getBitmapForNotification() {
		// The cast requires this drawable resource to be a BitmapDrawable.
		return ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.vc_0_0_1_news_type_blog)).getBitmap();
	}

	public int getShare2CampusNew() {
		return mShare2CampusNew;
	}

	public void setShare2CampusNew(int mShare2SchoolNew) {
		this.mShare2CampusNew = mShare2SchoolNew;
	}

	public int getSchoolId() {
		return mSchoolId;
	}

	public void setSchoolId(int mSchoolId) {
		this.mSchoolId = mSchoolId;
	}

	

	public long getAssId() {
		return mAssId;
	}

	public void setAssId(long mAssId) {
		this.mAssId = mAssId;
	}

	@Override
	public String getRequestListString() {
		BaseRequest baseRequest;
		JSONObject childBasePut;
		JSONArray array = new JSONArray();
		// Each entry holds only the common fields from putCommenData. Title and content are not
		// serialised; parseQueuedRequst takes them from the model's fields instead.
		for (int i = 0; i < getRequestList().size(); i++) {
			baseRequest = getRequestList().get(i);
			childBasePut = new JSONObject();
			childBasePut = putCommenData(baseRequest, childBasePut);
			array.put(childBasePut);
		}
		String re = null;
		if (array != null) {
			re = array.toString();
		}
		// Caches the JSON so getRequestListStr can still return it after the request list has been
		// emptied.
		setRequestListStr(re);
		return re;
	}

	@Override
	public void parseQueuedRequst(QueueResponse response) {
		try {
			// Returns a fresh serialisation while the list is non-empty, and otherwise the cached
			// string.
			String reqStr = getRequestListStr();
			JSONArray array = new JSONArray(reqStr);
			for (int i = 0; i < array.length(); i++) {
				// Only "priority" is read from each entry. Request id, group id and type come from
				// the model, and the response comes from the argument.
				JSONObject child = (JSONObject) array.get(i);
				int priority = child.getInt("priority");
				BaseRequest request;
				if(mShare2CampusNew==1){
					request = ServiceProvider.getAddBlogRequest(
						mRequestId,
						mTitle,
						mContent,
						mShare2CampusNew,
						mSchoolId,
						mAssId);
				}else{
				    request = ServiceProvider.getAddBlogRequest(
								mRequestId,
								mTitle,
								mContent,
								mAssId);
				}
				request.setRequestId(mRequestId);
				request.setGroupId(getGroupId());
				request.setPriority(priority);
				request.setRequestType(getRequestType());
				request.setResponse(response);
				getRequestList().add(request);
			}
		} catch (Throwable e) {
			ThrowableExtension.printStackTrace(e);
			Methods.logThrowableOnFile(e);
		}
	}

	/**
	 * Defaults to true; this class only stores the flag and never reads it.
	 */
	public void setNeedShowXiang(boolean needShowXiang) {
		this.needShowXiang = needShowXiang;
	}

	public boolean isNeedShowXiang() {
		return needShowXiang;
	}

	private String mAssName;	
	private String mAssHeadUrl;

	public String getAssHeadUrl() {
		return mAssHeadUrl;
	}
}
