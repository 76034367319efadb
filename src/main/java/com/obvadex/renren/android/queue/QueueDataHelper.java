/*
 * Collects the pending items of three send queues into one ordered map of display entries, each a
 * QueueItem keyed by a long id. The sources are sound/picture requests from SoundQueueHelper,
 * general requests from QueueCommend and video uploads from VideoQueueHelper. refreshData pulls
 * all three lists and resets the size counters. It then converts every entry through the matching
 * generate method and rebuilds the id list from the map's key order. Last, it hands a copy of the
 * map and the id list to the registered callback. Each status code picks a button tag id and a
 * localized status text, and all state changes run under this instance's monitor.
 */
package com.obvadex.renren.android.queue;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.soundUGCPublisher.Http_RequestData;
import com.obvadex.renren.android.soundUGCPublisher.SoundQueueHelper;
import com.obvadex.renren.android.soundUGCPublisher.Sound_Pic_Data;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.video.VideoQueueHelper;
import com.obvadex.renren.android.video.VideoUploadItem;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * 单例内部状态
 */
public class QueueDataHelper {
	/**
	 * Application context taken when the instance is built; every status and prefix string below
	 * is resolved through it.
	 */
	private Context mContext = RenrenApplication.getContext();

	/**
	 * Holder class: the shared instance is created when getInstance first touches this class, by
	 * normal class initialization.
	 */
	private static class SingleInstance {
		public static QueueDataHelper instance = new QueueDataHelper();
	}

	/**
	 * Public, so extra instances with their own separate queues and callback can still be created
	 * beside the shared one.
	 */
	public QueueDataHelper() {

	}

	public static QueueDataHelper getInstance() {
		return SingleInstance.instance;
	}

	private static final String TAG = "QueueDataHelper";
	/**
	 * Overwritten by generateCommonQueueItem for each model it converts, so it only holds the type
	 * of the model being handled.
	 */
	private int requestType;
	/**
	 * Sum of the three source sizes from the latest refresh; addToQueueItemList compares the map
	 * size against it.
	 */
	private int mTotalCount = 0;
	private int soundQueueSize = 0;
	private int commonQueueSize = 0;
	private int videoQueueSize = 0;
	// 声音&图片队列：
	private Vector<Http_RequestData> soundRequestList = new Vector<Http_RequestData>();
	// 通用队列：除声音&视频
	private Vector<BaseRequestModel> requestModelList = new Vector<BaseRequestModel>();
	// 视频队列
	private Vector<VideoUploadItem> videoList = new Vector<VideoUploadItem>();

	private SendingStatusChangedCallback mChangedCallback;

	/**
	 * Only one listener is kept; a new call replaces the previous callback.
	 */
	public final void setOnChangedCallback(
			SendingStatusChangedCallback callback) {
		mChangedCallback = callback;
	}

	/**
	 * Returns the live synchronized map, not a copy; by the Collections.synchronizedMap contract,
	 * callers iterating it must synchronize on the map themselves.
	 */
	public Map<Long, QueueItem> getQueueItemList() {
		return mQueueItemList;
	}

	/*
	 * 发送队列中各请求的显示信息
	 */
	private volatile Map<Long, QueueItem> mQueueItemList = Collections
			.synchronizedMap(new LinkedHashMap<Long, QueueItem>());
	// 请求ID列表
	private ArrayList<Long> mRequestIdList = new ArrayList<Long>();

	public int getQueueSize() {
		return mQueueItemList.size();
	}

	public int getSoundQueueSize() {
		return soundQueueSize;
	}

	public int getCommonQueueSize() {
		return commonQueueSize;
	}

	public int getVideoSize() {
		return videoQueueSize;
	}

	/**
	 * Counts from the last refresh, which can exceed getQueueSize when entries were skipped or
	 * collapsed on a duplicate key.
	 */
	public int getTotalSize() {
		return soundQueueSize + commonQueueSize + videoQueueSize;
	}

	public boolean isEmpty() {
		synchronized (this) {
			return mQueueItemList == null
					|| (mQueueItemList != null && mQueueItemList.size() == 0);
		}
	}

	// 从各发送队列获取数据
	public void refreshData() {
		synchronized (this) {
			Methods.logInfo(TAG, ">> refreshData");
			if (null != soundRequestList)
				soundRequestList.clear();
			if (null != requestModelList) {
				requestModelList.clear();
			}
			if (null != mQueueItemList)
				mQueueItemList.clear();
			if (null != mRequestIdList)
				mRequestIdList.clear();
			// 获取数据
			soundRequestList = SoundQueueHelper.getInstance()
					.getSoundRequestList();
			requestModelList = QueueCommend.getInstance().getRequestModelList();
			videoList = VideoQueueHelper.getInstance().getTasks();

			// Reset before counting, so a source that returns null contributes zero.
			mTotalCount = 0;
			soundQueueSize = 0;
			commonQueueSize = 0;
			videoQueueSize = 0;

			if (null != soundRequestList) {
				soundQueueSize = soundRequestList.size();
			}
			if (null != requestModelList) {
				commonQueueSize = requestModelList.size();
			}
			if (null != videoList) {
				videoQueueSize = videoList.size();
			}

			// Must be set before parsing, because each insertion in addToQueueItemList checks the
			// map size against this total.
			mTotalCount = soundQueueSize + commonQueueSize + videoQueueSize;
			// 解析
			parseSoundRequestList();
			parseCommonRequestList();
			parseVideoList();
			sortQueueItemList();

			// 通知接口：
			Map<Long, QueueItem> queueItemList = Collections
					.synchronizedMap(new LinkedHashMap<Long, QueueItem>());
			// The map is copied so the listener sees a snapshot, but mRequestIdList is passed as
			// the field itself, so the next refresh clears and refills the same list the listener
			// holds.
			queueItemList.putAll(mQueueItemList);
			if (null != mChangedCallback) {
				mChangedCallback.onChanged(queueItemList, mRequestIdList);
			}
		}
	}

	private void parseSoundRequestList() {
		synchronized (this) {
			if (null == soundRequestList) {
				return;
			}

			// Unpacks each entity so the converter needs only plain values; the request id doubles
			// as map key and timestamp.
			for (Http_RequestData entity : soundRequestList) {
				Sound_Pic_Data sound_data = entity.getSoundPicData();
				int sendStatus = entity.getSendStatus();
				boolean resendEnable = entity.isResendEnable();
				long requestId = entity.getRequestId();
				generateSoundQueueItem(sound_data, sendStatus, resendEnable,
						requestId);
			}
		}
	}

	private void parseCommonRequestList() {
		synchronized (this) {
			if (null == requestModelList) {
				return;
			}

			for (BaseRequestModel model : requestModelList) {
				generateCommonQueueItem(model);
			}
		}
	}

	private void parseVideoList() {
		synchronized (this) {
			if (null == videoList) {
				return;
			}

			for (VideoUploadItem item : videoList) {
				generageVideoItem(item);
			}
		}
	}

	// 声音队列转化为可以显示的队列
	protected void generateSoundQueueItem(Sound_Pic_Data data, int sendStatus,
			boolean resendEnable, long requestId) {
		// Entries without sound/picture data produce no display item, which leaves the map short
		// of mTotalCount.
		if (data == null) {
			return;
		}
		// 图片
		RenrenApplication.getContext();
		String imgUrl = data.picPath;

		String message = null;
		int btnTagId = 0;
		// Sound status codes: 1 waiting and 2 sending get resend and upload buttons, 3 and 6 share
		// failure with a share button, and 4 failure with resend or delete depending on
		// resendEnable; any other code leaves message null and btnTagId 0.
		switch (sendStatus) {
		case 1:
			// 等待发送
			btnTagId = R.id.tag_resend_btn;
			message = mContext.getString(R.string.queue_sound_status_wait);
			break;
		case 2:
			// 发布中
			btnTagId = R.id.tag_upload_btn;
			message = mContext.getString(R.string.queue_sound_status_sending);
			break;
		case 3:
			// 分享失败，可重新分享
			message = mContext
					.getString(R.string.queue_sound_status_share_failed);
			btnTagId = R.id.tag_share_btn;
			break;
		case 4:
			if (resendEnable == false) {
				// 发布失败，不可重新发送
				message = mContext
						.getString(R.string.queue_sound_status_droped);
				btnTagId = R.id.tag_delete_btn;
			} else {
				// 发布失败，可重新发送
				message = mContext
						.getString(R.string.queue_sound_status_failed);
				btnTagId = R.id.tag_resend_btn;
			}
			break;
		case 6:
			// 分享失败，可重新分享
			message = mContext
					.getString(R.string.queue_sound_status_share_failed);
			btnTagId = R.id.tag_share_btn;
			break;

		default:
			break;
		}
		// 时间
		SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm");
		// The request id is formatted as epoch milliseconds, because DateFormat.format accepts a
		// Number and reads it as a millisecond time.
		String time = formatter.format(requestId);
		QueueItem queueItem = new QueueItem(message, time, imgUrl, btnTagId,
				R.id.type_sound_request, null, null, null);
		addToQueueItemList(requestId, queueItem);
	}

	/**
	 * Falls back to getMessageForNotification as the text unless the type switch below replaces
	 * it.
	 */
	private void generateCommonQueueItem(BaseRequestModel model) {
		if (model == null) {
			return;
		}
		String imgUrl = null;
		String coolEmotion = null;
		int btnTagId = 0;
		int imageTagId = R.id.type_other_request;
		String message = model.getMessageForNotification();
		String urls = "";
		int sendStatus = model.getSendStatus();
		String videoThumbPath = null;

		// Keyed by group id, so models sharing a group id collapse into the first one inserted.
		long requestID = model.getGroupId();
		int preferred = 0;
		// 多图回复显示逻辑
		if (model.getRequestType() == 24
				|| model.getRequestType() == 28) {
			GroupRequestModel entity = (GroupRequestModel) model;
			preferred = entity.getTotalCount();
		}
		requestType = model.getRequestType();
		// Common status codes: 0 unsent and 1 submitting map to resend and upload; 2 failure maps
		// to resend or delete by isResendEnable. 3 and 4 map to share only when a share task
		// exists and resending is enabled, else to delete.
		switch (sendStatus) {
		case 0:
			// 未提交
			btnTagId = R.id.tag_resend_btn;
			break;
		case 1:
			// 提交中
			btnTagId = R.id.tag_upload_btn;
			break;
		case 2:
			// 提交失败，是否可以放弃发送
			boolean flag = model.isResendEnable(); // 可重新发送
			if (flag) {
				btnTagId = R.id.tag_resend_btn;
			} else {
				btnTagId = R.id.tag_delete_btn;
			}
			break;
		case 3:
		case 4:
			// 提交成功，分享列表里有该分享
			if (model.hasShareTask()) {
				boolean flag1 = model.isResendEnable(); // 可重新发送
				if (flag1) {
					btnTagId = R.id.tag_share_btn;
				} else {
					btnTagId = R.id.tag_delete_btn;
				}
			} else { // 提交成功，分享列表没有该分享
				btnTagId = R.id.tag_delete_btn;
			}
			break;
		default:
			break;
		}

		// The request type picks the text, image, URL list and emotion fields; types not listed
		// keep the notification message with no image.
		switch (requestType) {
		case 221: {
			// 分享链接
			ShareLinkRequestModel shareModel = (ShareLinkRequestModel) model;
			// getShareTypeMessage has no case for 221, so an empty comment here leaves just the
			// share prefix.
			String comment = shareModel.getComment();
			String postData = shareModel.getFakeFeed();
			if (!TextUtils.isEmpty(postData)) {
				JsonObject jsonObject = JsonObject.parseObject(postData);
				if (null != jsonObject
						&& jsonObject.containsKey("photo_info")) {
					JsonObject photoInfo = jsonObject
							.getJsonObject("photo_info");
					if (null != photoInfo
							&& photoInfo.containsKey("urls")) {
						JsonArray urlsList = photoInfo
								.getJsonArray("urls");
						if (null != urlsList) {
							// 拼接图片URL，以逗号分隔
							int size = urlsList.size();
							// Joins the URLs with commas: for ["a","b","c"] the loop appends "a,"
							// and "b," and the last element gives "a,b,c"; a single URL skips the
							// loop and stands alone.
							for (int i = 0; i < size - 1; i++) {
								urls += urlsList.get(i).toString() + ",";
							}
							urls += urlsList.get(size - 1);
						}
					}
				}
			}
			if (TextUtils.isEmpty(comment)) {
				comment = getShareTypeMessage(requestType);
			}
			message = mContext.getResources().getString(
					R.string.queue_message_prefix_share)
					+ comment;
			break;
		}
		case 1:
		case 2:
		case 6:
		case 8:
		case 10:
		case 20:
		case 22:
		case 23:
		case 136: {
			// 分享类请求
			ShareRequestModel shareModel = (ShareRequestModel) model;
			String shareComment = shareModel.getShareComment();
			String postData = shareModel.getFakeFeed();
			if (!TextUtils.isEmpty(postData)) {
				JsonObject jsonObject = JsonObject.parseObject(postData);
				if (null != jsonObject
						&& jsonObject.containsKey("photo_info")) {
					JsonObject photoInfo = jsonObject
							.getJsonObject("photo_info");
					if (null != photoInfo
							&& photoInfo.containsKey("urls")) {
						JsonArray urlsList = photoInfo
								.getJsonArray("urls");
						if (null != urlsList) {
							// 拼接图片URL，以逗号分隔
							int size = urlsList.size();
							for (int i = 0; i < size - 1; i++) {
								urls += urlsList.get(i).toString() + ",";
							}
							urls += urlsList.get(size - 1);
						}
					}
				}
			}
			if (TextUtils.isEmpty(shareComment)) {
				shareComment = getShareTypeMessage(requestType);
			}
			message = mContext.getResources().getString(
					R.string.queue_message_prefix_share)
					+ shareComment;
			break;
		}
		case 24:
		case 28:
		case 34: {
			// 优先显示第一个请求的图片，否则显示最后一张图片
			if (model.getRequestList().size() > 0) {
				// Group uploads show the first pending sub-request's path as the image; with none
				// left, the model's last image path is used, and the notification message is kept.
				GroupRequest gr = (GroupRequest) model.getRequestList().get(0);
				imgUrl = gr.getPath();
			} else {
				GroupRequestModel entity = (GroupRequestModel) model;
				imgUrl = entity.getLastImagePath();
			}
			break;
		}
		case 25: {
			// 发布状态
			StatusSetRequestModel newShareModel = (StatusSetRequestModel) model;
			String comment = newShareModel.getStatusText();
			// The status text and cool emotion go to QueueItem separately, so the emotion is
			// carried apart from the message string.
			coolEmotion = newShareModel.getCoolEmotion();
			message = mContext.getResources().getString(
					R.string.queue_message_prefix_status)
					+ comment;
			break;
		}
		case 26: {
			// 状态转发单独处理
			StatusForwardRequestModel newShareModel = (StatusForwardRequestModel) model;
			String comment = newShareModel.getForwardReason();
			message = mContext.getResources().getString(
					R.string.queue_message_prefix_status)
					+ comment;
			// A forward with an empty reason replaces the status prefix with the share prefix plus
			// a fixed label.
			if (TextUtils.isEmpty(comment)) {
				message = mContext.getResources().getString(
						R.string.queue_message_prefix_share)
						+ "分享状态";
			}
			break;
		}
		case 29: {
			// 群组状态发布
			String tag = ((GroupStatusSetRequestModel) model).getStatusText();
			message = mContext.getResources().getString(
					R.string.queue_message_prefix_group_status)
					+ tag;
			break;
		}
		case 30: {
			// 发布日志
			AddBlogRequestModel blogModel = (AddBlogRequestModel) model;
			String title = blogModel.getTitle();
			message = mContext.getResources().getString(
					R.string.queue_message_prefix_blog)
					+ title;
			break;
		}

		default:
			break;
		}

		// 时间
		String time = null;
		SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm");
		// Unlike sound entries, the display time comes from the publisher time and not from the
		// map key.
		time = formatter.format(model.getPublisherTime());

		QueueItem queueItem = new QueueItem(message, time, imgUrl, btnTagId,
				imageTagId, urls, coolEmotion, videoThumbPath);
		addToQueueItemList(requestID, queueItem);
	}

	private void generageVideoItem(VideoUploadItem item) {
		if (null == item) {
			return;
		}
		String targetTitle = null;
		String message = null;
		int btnTagId = 0;
		String videoThumbPath = item.thumbPath;
		// Video status codes: 0 waiting; 10, 20, 30, 40 and 50 uploading; 11, 21, 31, 41 and 51
		// failure, with the item's error code formatted into the text; any other code is shown as
		// uploading.
		switch (item.status) {
		case 0:
			// 等待发送
			btnTagId = R.id.tag_resend_btn;
			message = mContext.getString(R.string.queue_message_shortvideo_wait);
			break;
		case 10:
		case 20:
		case 30:
		case 40:
		case 50:
			// 上传中
			targetTitle = mContext.getString(R.string.queue_btn_text_uploading);
			message = mContext
					.getString(R.string.queue_message_shortvideo_uploading);
			btnTagId = R.id.tag_upload_btn;
			break;
		case 11:
		case 21:
		case 31:
		case 41:
		case 51:
			// 上传失败，可重新尝试
			message = mContext.getString(R.string.queue_message_shortvideo_fail)
					+ String.format(
							mContext.getString(R.string.queue_message_shortvideo_error_code),
							item.errorCode);
			btnTagId = R.id.tag_resend_btn;
			break;
		default:
			targetTitle = mContext.getString(R.string.queue_btn_text_uploading);
			message = mContext
					.getString(R.string.queue_message_shortvideo_uploading);
			btnTagId = R.id.tag_upload_btn;
			break;
		}
		// 时间
		SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm");
		String time = formatter.format(item.time);
		// The thumbnail goes in the image slot and targetTitle in the last argument, which common
		// items fill with videoThumbPath.
		QueueItem queueItem = new QueueItem(message, time, videoThumbPath,
				btnTagId, R.id.type_video_task, null, null, targetTitle);
		// Keyed by upload time, so two uploads with the same time value keep only the first.
		addToQueueItemList(item.time, queueItem);
	}

	/**
	 * Existing keys are never overwritten: the first item for an id stays.
	 */
	private void addToQueueItemList(long requestId, QueueItem queueItem) {
		synchronized (this) {
			if (queueItem == null) {
				return;
			}

			if (!mQueueItemList.containsKey(requestId)) {
				mQueueItemList.put(requestId, queueItem);
				// The insertion that brings the map up to mTotalCount triggers the rebuild here.
				// If any entry was skipped (null data, null model or null item) or dropped as a
				// duplicate key, the size never reaches the total and refreshData rebuilds after
				// parsing instead.
				boolean hasInstalled = mQueueItemList.size() == mTotalCount;
				if (hasInstalled) {
					sortQueueItemList();
				}
			}
		}
	}

	private void sortQueueItemList() {
		synchronized (this) {
			// Copies the entries in the map's current iteration order and refills the map with
			// them, so order stays as inserted; the id list then mirrors that key order.
			Map<Long, QueueItem> tempList = Collections
					.synchronizedMap(new LinkedHashMap<Long, QueueItem>());
			Set<Long> keySet = mQueueItemList.keySet();
			for (Long id : keySet) {
				if (!tempList.containsKey(id)) {
					tempList.put(id, mQueueItemList.get(id));
				}
			}
			if (null == mQueueItemList) {
				mQueueItemList = Collections
						.synchronizedMap(new LinkedHashMap<Long, QueueItem>());
			} else {
				mQueueItemList.clear();
				mQueueItemList.putAll(tempList);
			}

			ArrayList<Long> requestIdList = new ArrayList<Long>(
					mQueueItemList.keySet());
			if (null != mRequestIdList) {
				mRequestIdList.clear();
				mRequestIdList.addAll(requestIdList);
			}
		}
	}

	/**
	 * Receives a snapshot of the display map plus the ordered id list after each refresh, called
	 * while this helper's lock is held.
	 */
	public interface SendingStatusChangedCallback {
		public void onChanged(Map<Long, QueueItem> queueItemList,
				ArrayList<Long> requestIdList);
	}

	private String getShareTypeMessage(int requestType) {
		String shareTypeMessage = "";
		// Each label covers two type codes, such as 8 and 136 for albums; any code not listed
		// returns an empty string.
		switch (requestType) {
		case 8:
		case 136:
			shareTypeMessage = mContext.getResources().getString(
					R.string.queue_share_type_message_alumb);
			break;
		case 6:
		case 21:
			shareTypeMessage = mContext.getResources().getString(
					R.string.queue_share_type_message_link);
			break;
		case 10:
		case 23:
			shareTypeMessage = mContext.getResources().getString(
					R.string.queue_share_type_message_video);
			break;
		case 1:
		case 20:
			shareTypeMessage = mContext.getResources().getString(
					R.string.queue_share_type_message_blog);
			break;
		case 2:
		case 22:
			shareTypeMessage = mContext.getResources().getString(
					R.string.queue_share_type_message_photo);
			break;
		default:
			break;
		}
		return shareTypeMessage;
	}

}
