/*
 * Queues the upload of one cover photo for the group in mLbsGroupId. The constructor reads the
 * image once, applies its EXIF transform and keeps the encoded bytes in memory; addRequest and
 * parseQueuedRequst both send those same bytes. The request list is saved as JSON of common data
 * and rebuilt with the stored priorities. Status and the resend flag are written through
 * QueueGroupCoverSinglePhotoDAO by group id.
 */
package com.obvadex.renren.android.queue;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.QueueGroupCoverSinglePhotoDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupCoverSinglePhotoRequestModel extends BaseRequestModel<BaseRequest> {
	
	private Context mContext = RenrenApplication.getContext();
	
	public long mLbsGroupId;
	
	private byte[] mImgData;
	
	/**
	 * Kept so the notification preview can be drawn from the file.
	 */
	public String mImgPath;

	private long mRequestId;

	public String getmImgPath() {
		return mImgPath;
	}

	/**
	 * Decoding, transforming and encoding all happen here in the constructor, so that cost is paid
	 * when the model is built, not when it is sent.
	 */
	public GroupCoverSinglePhotoRequestModel(long requestId,long lbsGroupId, String imgPath) {
		this.mLbsGroupId = lbsGroupId;
		this.mRequestId = requestId;
		this.mImgPath = imgPath;
		Bitmap bitmap = ImageUtil.decodeFile(imgPath);
		mImgData = ImageUtil.bitmap2Bytes(ImageUtil.processExifTransform(mImgPath, bitmap));
	}

	@Override
	public void addRequest() {
		// Unlike the rebuilt requests in parseQueuedRequst, this request gets no explicit request
		// id or priority here.
		BaseRequest request = ServiceProvider.uploadGroupCovPhoto(mLbsGroupId, mImgData);
		request.setGroupId(getGroupId());
		request.setResponse(getResponse());
		getRequestList().add(request);
	}
	

	@Override
	public String getMessageForNotification() {
		String message = "";
		String prefix = mContext.getString(R.string.lbsgroup_groupinfo_upload_photo_title_prefix);
		// For status 2 the returned text is the group feed failed string; statuses 3 and 1 give
		// prefixed success and sending texts, and other statuses give "".
		if (getSendStatus() == 2) {
			if (!isResendEnable()) {
				message = prefix + mContext.getString(R.string.queue_message_status_droped);
			} else {
				message = prefix + mContext.getString(R.string.queue_message_status_interupt);
			}
			message = mContext.getString(R.string.queue_message_group_feed_failed);
			
		} else if (getSendStatus() == 3) {
			message = prefix + mContext.getString(R.string.queue_message_status_success);

		} else if (getSendStatus() == 1) {
			Log.d("Queue", "response: refresh notification state");
			message = prefix + mContext.getString(R.string.queue_message_status_sending);
		}
		return message;
	}
	
	@Override
	public Bitmap getBitmapForNotification() {
		// The preview is built from the image path each time a notification asks for it.
		return QueueCommend.getBitmapForPreview(mContext, getmImgPath());
	}

	@Override
	public List<BaseRequest> getRequestList() {
		return mRequestList;
	}

	@Override
	public String getRequestListString() {
		// Each request contributes only the common data written by putCommenData; the image bytes
		// are not in this JSON and come from mImgData when requests are rebuilt.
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
			// Each entry becomes one upload request with the stored priority, this model's request
			// id, group id and request type, and the given response; any failure is logged and
			// ends the loop.
			for(int i = 0; i < array.length(); i++){
				
				JSONObject obj = (JSONObject)array.get(i);
				int priority = obj.getInt("priority");
				BaseRequest g = ServiceProvider.uploadGroupCovPhoto(mLbsGroupId, mImgData);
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
		try {
			// A missing DAO only prints the exception, and the model is not stored.
			QueueGroupCoverSinglePhotoDAO dao = (QueueGroupCoverSinglePhotoDAO)(DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP_COVER_SINGLE_PHOTO));
			dao.insertQueue(this, mContext);
		} catch (NotFoundDAOException e) {
			ThrowableExtension.printStackTrace(e);
		}
		
	}

	@Override
	public void removeByGroupId(long groupId) {
		try {
			QueueGroupCoverSinglePhotoDAO dao = (QueueGroupCoverSinglePhotoDAO)(DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP_COVER_SINGLE_PHOTO));
			dao.deleteModelByGroupId(mContext, groupId);
		} catch (NotFoundDAOException e) {
			Log.d("jason", "first db exception");
			ThrowableExtension.printStackTrace(e);
		}
		
	}

	@Override
	public void updateSendStatus(int newStatus) {
		try {
			QueueGroupCoverSinglePhotoDAO dao = (QueueGroupCoverSinglePhotoDAO)(DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP_COVER_SINGLE_PHOTO));
			dao.updateSendGroupStatusByGroupId(mContext, getGroupId(), newStatus);
		} catch (NotFoundDAOException e) {
			Log.d("jason", "first db exception");
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public void updateResendEnable(boolean isResendEnable) {
		try {
			QueueGroupCoverSinglePhotoDAO dao = (QueueGroupCoverSinglePhotoDAO)(DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP_COVER_SINGLE_PHOTO));
			// Stores the flag as 1 or 0 against this model's group id.
			dao.updateResendEnableByGroupId(mContext, getGroupId(), isResendEnable ? 1 : 0);
		} catch (NotFoundDAOException e) {
			Log.d("jason", "first db exception");
			ThrowableExtension.printStackTrace(e);
		}
		
	}

}
