/*
 * Base for one item in the publishing send queue. It holds a thread-safe list of pending requests,
 * the send status and resend flag, fail and total counters, and a status notification. Subclasses
 * fill the list in addRequest, turn it into JSON via getRequestListString and rebuild it via
 * parseQueuedRequst. setSendStatus and setResendEnable first update their field and then call a
 * persistence hook that subclasses override; most other hooks are empty here. The group id
 * identifies the model, its requests and its notification.
 */
package com.obvadex.renren.android.queue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import androidx.core.app.NotificationCompat;
import android.widget.RemoteViews;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class BaseRequestModel<T> {

	protected int mTotalCount = 0;
	protected int mFailCount = 0;
	public static final int SENDING_STATUS_WAIT = 0; // 未发
	public static final int SENDING_STATUS_FAILED = 2; // 失败
	public static final int SENDING_STATUS_SUCCESS = 3; // 成功
	public static final int SENDING_STATUS_SHARE_FAILED = 4; // 分享失败
	public static final int SENDING_STATUS_SHARE_SUCCESS = 5; // 分享成功
	public static final int SENDING_STATUS_SENDING = 1; // 正在发送

	public static final int MODEL_TYPE_BLOG_ALL = 11; // 发送全部的日志
	public static final int MODEL_TYPE_BLOG_TEXT = 12; // 只发送文字的日志

	private String mFakeFeedModel; // 假新鲜事
	private QueueCommend.OnResponseListener mOnResponseListener;
	private JsonObject mLocationData;
	private boolean mResendEnable = true;
	private int mRequestType = 0;
	private long mFeedId = 0;
	private boolean mIsShareOpration = true;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Defaults to the creation time in milliseconds; it is also the notification id after an int
	 * cast.
	 */
	private long mGroupId = System.currentTimeMillis();

	private RemoteViews contentView;// 自定义的notification模板

	private long mPublisherTime = System.currentTimeMillis();
	/**
	 * Each single call is synchronized; setRequestList refills this same list object rather than
	 * replacing it.
	 */
	protected List<T> mRequestList = Collections.synchronizedList(new ArrayList<T>());
	/**
	 * Fetched once from QueueCommend's singleton when the model is created.
	 */
	private INetResponse mResponse = QueueCommend.getInstance().getQueueResponse();

	private int mSendStatus = SENDING_STATUS_WAIT; // 发送状态，未发、发送成功、失败，分享 成功，失败

	private Context mContext = RenrenApplication.getContext();
	private String mRequestListStr;

	private Notification mNoti;

	public BaseRequestModel(){
		// mTotalCount is an instance field that starts at 0, so every new model begins with a
		// total of 1 until setTotalCount changes it.
		mTotalCount++;
	}
	public List<T> getRequestList() {
		return mRequestList;
	}

	public void setRequestList(List<T> list) {
		// Clears before copying, so passing getRequestList() itself leaves the list empty.
		mRequestList.clear();
		mRequestList.addAll(list);
	}

	public void doBeforeEverySending() {

	}

	public void deleteRequestDataByRequestId(long requestId) {

	}

	public final int getRemainCount() {
		return mRequestList.size();
	}

	public final INetResponse getResponse() {
		return mResponse;
	}

	public final void setSendStatus(int sendStatus) {
		// The field changes before the hook runs, so the hook and later getSendStatus calls both
		// see the new value.
		this.mSendStatus = sendStatus;
		updateSendStatus(sendStatus);
	}

	public final int getSendStatus() {
		return mSendStatus;
	}

	public final long getPublisherTime() {
		return mPublisherTime;
	}

	public final void setPublisherTime(long time) {
		mPublisherTime = time;
	}

	public int getRequestType() {
		return mRequestType;
	}

	public void setRequestType(int mRequestType) {
		this.mRequestType = mRequestType;
	}

	public final long getGroupId() {
		return mGroupId;
	}

	public final void setGroupId(long id) {
		mGroupId = id;
	}

	public final void setResendEnable(boolean resendEnable) {
		this.mResendEnable = resendEnable;
		updateResendEnable(resendEnable);
	}

	public final boolean isResendEnable() {
		return mResendEnable;
	}

	public final void addFailCount() {
		mFailCount++;
	}

	public final int getFailCount() {
		return mFailCount;
	}

	public final void setFailCount(int count) {
		mFailCount = count;
	}

	public final int getTotalCount() {
		return mTotalCount;
	}

	public final void setTotalCount(int count) {
		mTotalCount = count;
	}

	public final long getFeedId() {
		return mFeedId;
	}

	public final void setFeedId(long feedId) {
		this.mFeedId = feedId;
	}

	public final String getFakeFeed() {
		return mFakeFeedModel;
	}

	public void setFakeFeed(String fakeFeedModel) {
		this.mFakeFeedModel = fakeFeedModel;
	}

	public final void setRequestListStr(String str) {
		this.mRequestListStr = str;
	}

	public final String getRequestListStr() {
		// A non-empty list is serialised again through getRequestListString, which returns null in
		// this base class. An empty list falls back to the string stored by setRequestListStr.
		if (getRequestList().size() > 0) {
			return getRequestListString();
		} else {
			return mRequestListStr;
		}
	}

	public final void setIsShareOpration(boolean isShareOpration) {
		this.mIsShareOpration = isShareOpration;
	}

	public final boolean isShareOpration() {
		return mIsShareOpration;
	}

	public final void setOnResponseListener(QueueCommend.OnResponseListener lis) {
		mOnResponseListener = lis;
	}

	public final QueueCommend.OnResponseListener getOnResponseListener() {
		return this.mOnResponseListener;
	}

	/**
	 * Statuses 4 and 5 match no case and yield an empty string.
	 */
	public String getMessageForNotification() {
		String temp = "";
		String prefix = mContext.getString(R.string.queue_message_prefix_status);
		switch (getSendStatus()) {
		case BaseRequestModel.SENDING_STATUS_WAIT:
			temp = prefix + mContext.getString(R.string.queue_message_wait);
			break;
		case BaseRequestModel.SENDING_STATUS_SENDING:
			temp = prefix + mContext.getString(R.string.queue_message_status_sending);
			break;
		case BaseRequestModel.SENDING_STATUS_FAILED:
			if (!isResendEnable()) {
				temp = prefix + mContext.getString(R.string.queue_message_status_droped);
			} else {
				temp = prefix + mContext.getString(R.string.queue_message_status_interupt);
			}
			break;
		case BaseRequestModel.SENDING_STATUS_SUCCESS:
			temp = prefix + mContext.getString(R.string.queue_message_status_success);
			break;
		}
		return temp;
	}

	public void onResponse(boolean success) {
		// Only failures are counted; a success leaves mFailCount unchanged.
		if (!success) {
			addFailCount();
		}
	}

	public void clearImgCacheAndDAO() {

	}

	public BaseRequest addDataToRequest(BaseRequest baseRequest, QueueResponse response, boolean isResend) {
		return baseRequest;
	}

	public BaseRequest addDataToRequest(BaseRequest baseRequest, QueueResponse response) {
		return baseRequest;
	}

	public void prepareToSendRequest() {

	};

	public void dealSuccessModel(BaseRequest successRequest, JsonObject jo) {

	};

	public void dealSuccessModel() {

	};

	public void dealFailModel() {

	};

	public boolean hasShareTask() {
		return false;
	};

	public final JsonObject getLocationData() {
		return mLocationData;
	}

	public final void setLocationData(JsonObject locationData) {
		this.mLocationData = locationData;
	}

	public void insertToDAO() {
	};

	public void removeByGroupId(long groupId) {
	};

	public void updateSendStatus(int status) {
	};

	public void updateResendEnable(boolean resendEnable) {
	};

	public void updateRequestListStrInDAO(String requestListStr) {
	};

	/**
	 * Writes the fields shared by every queued request into the given object. If a put throws, the
	 * keys already written stay in the object and it is still returned.
	 */
	public JSONObject putCommenData(BaseRequest baseRequest, JSONObject childBasePut) {
		try {
			childBasePut.put("id", baseRequest.getRequestId());
			childBasePut.put("group_id", baseRequest.getGroupId());
			childBasePut.put("url", baseRequest.getUrl());
			childBasePut.put("current_session", baseRequest.getCurrentSession());
			childBasePut.put("priority", baseRequest.getPriority());
			childBasePut.put("type", baseRequest.getType());
			childBasePut.put("request_type", baseRequest.getRequestType());
			childBasePut.put("is_show_no_net_toast", baseRequest.isShowNoNetToast());
		} catch (Throwable e) {
			ThrowableExtension.printStackTrace(e);
			Methods.logThrowableOnFile(e);
		}
		return childBasePut;
	}

	public String getRequestListString() {
		return null;
	}

	public void parseQueuedRequst(QueueResponse response) {
	};

	public void doBeforeRemoveRequest(BaseRequest request) {

	}

	public void addRequest() {

	}

	public void cancalNotificationAlertTime() {
		// Runs on the main looper after 1000 ms. The (int) cast keeps only the low 32 bits of the
		// group id, so it cancels only a notification posted under that same truncated value.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				NotificationManager manager = (NotificationManager) RenrenApplication.getContext().getSystemService(
						Context.NOTIFICATION_SERVICE);
				manager.cancel((int) getGroupId());
			}

		}, 1000);
	}

	public Bitmap getBitmapForNotification() {
		return null;
	};

	public Notification getNotification() {
		// Built once and cached, so later calls return the same object and changes callers make to
		// it persist.
		if (mNoti == null) {
			mNoti = new NotificationCompat.Builder(RenrenApplication.getContext())
					.setSmallIcon(R.drawable.v5_0_1_notification_icon_small)
					.setLargeIcon(BitmapFactory.decodeResource(RenrenApplication.getContext().getResources(), R.drawable.v5_0_1_notification_icon))
					.getNotification();
			mNoti.flags |= Notification.FLAG_AUTO_CANCEL;
			// Zero defaults turns off the default sound, vibration and lights; FLAG_AUTO_CANCEL
			// dismisses the notification when it is tapped.
			mNoti.defaults = 0;
			mNoti.contentView = getRemoteViews();
		}
		return mNoti;
	}

	public RemoteViews getRemoteViews() {
		// Created once from the queue notification layout and reused by every getNotification
		// call.
		if (contentView == null)
			contentView = new RemoteViews(RenrenApplication.getContext().getPackageName(), R.layout.v5_7_queue_notification);
		return contentView;
	}	
}
