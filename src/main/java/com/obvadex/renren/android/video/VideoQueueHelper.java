/*
 * Keeps the device's video upload queue in memory, mirrors it in a database table through
 * QueueVideoDAO, and hands items to the ShortVideoNewUploaderChain singleton. Each item is keyed
 * by its time field, the creation clock value in milliseconds. That key is used for DAO rows, for
 * removal and, cast to int, as a notification id. addTask puts an item at the front, refreshes the
 * UI through QueueDataHelper, dispatches the first undispatched item when the uploading flag is
 * clear, and then persists the item. recoverFromDAO refills an empty queue from the table. A
 * separate waiting list holds items that were requested while an upload was running.
 */
package com.obvadex.renren.android.video;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.QueueVideoDAO;
import com.obvadex.renren.android.dao.VideoPathDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.queue.QueueDataHelper;
import com.obvadex.renren.android.utils.FileTools;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.video.uploader.Ks3UploaderListener;
import com.obvadex.renren.android.video.uploader.ShortVideoNewUploaderChain;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

/**
 * 视频队列操作类,设备唯一,通过此类对视频队列做相应的操作
 */
public class VideoQueueHelper {

	private static final String TAG = "VideoQueueHelper";

	/**
	 * A static flag shared by every caller without locking. addTask, uploadVideo and
	 * startWaitingVideoItem read it to decide whether to dispatch. This class only clears it: when
	 * no item can start, when the queue empties, and in removeAll.
	 */
	public static boolean uploading;

	/**
	 * The JVM initialises this holder class once, on the first getInstance call, so the single
	 * instance is created lazily and only once.
	 */
	private static class SingleInstance {
		public static VideoQueueHelper mInstance = new VideoQueueHelper();
	}

	public static VideoQueueHelper getInstance() {
		return SingleInstance.mInstance;
	}

	/**
	 * The main queue, newest first. Compound operations lock the Vector itself, so code iterating
	 * it elsewhere should do the same.
	 */
	private Vector<VideoUploadItem> videoItems = new Vector<VideoUploadItem>();

	/**
	 * 临时存放的上传item
	 */
	public HashMap<Long, VideoUploadItem> tempVideoItems = new HashMap<Long, VideoUploadItem>();

	/**
	 * 等待上传的任务队列
	 */
	public LinkedList<VideoUploadItem> waitingVideoItems = new LinkedList<VideoUploadItem>();

	public VideoUploadItem uploadItemNew(long time, String address, String[] tags, String titleString, String descString, String privacyString, int privacyType,
			String originUrl, JsonObject placeInfoJson, String videoThumb, boolean sharePlaze, String savePath, String title, long during, int mWidth, int mHeight,
			long feedId, long homeId, int feedSourceType) {
		// The key comes from the current clock, not from the time parameter. Later DAO updates,
		// removeVideoItem and uploadVideo all find the item by this value.
		long currentTimeMillis = System.currentTimeMillis();
		VideoUploadItem item = new VideoUploadItem();
		item.time = currentTimeMillis;
		// originUrl becomes videoPath, which is the field addTask checks for status 5 and
		// saveVideoPath stores.
		item.videoPath = originUrl;
		item.title = titleString;
		item.desc = descString;
		item.isOriginal = privacyString;
		item.privacyValue = privacyType;
		item.placeData = placeInfoJson;
		item.isVideoOk = 1;// 1表示视频成功
		item.fromStep = address;
		item.thumbPath = videoThumb;
		item.fullUrl = savePath;
		item.callback = title;
		item.uploadNow = sharePlaze;
		item.during = during;
		item.width = mWidth;
		item.height = mHeight;
		// With uploaded false, uploadFirstItem treats the item as not yet dispatched.
		item.uploaded = false;//默认不上传视频
		item.playerId = feedId;
		item.roomId = homeId;
		item.sourceType = feedSourceType;
		// An empty tag array is stored as null, so downstream code sees one form for "no tags".
		if (tags != null && tags.length > 0) {
			item.tags = tags;
		} else {
			item.tags = null;
		}
		return item;
	}
	
	/**
	 * 通过task获取相应的上传视频队列中的item
	 * 
	 * @param taskId
	 * @return
	 */
	public VideoUploadItem getVideoItemByTask(long taskId) {
			// Returns null when the task id has no entry in the temporary map.
			return tempVideoItems.get(taskId);
	}

	/**
	 * map 随机数 _path
	 * 
	 * @param path
	 */
	private String reDirectPath(String path) {
		String name = getFileName(path);
		String newPath = null;
		if (name != null) {
			File file = new File(path);
			newPath = MultiImageManager.getCacheDir() + System.currentTimeMillis() + "_" + name;
			file.renameTo(new File(newPath));
		}
		return newPath;
	}

	private final String getFileName(String photoPath) {
		int last = photoPath.lastIndexOf("/");
		String fileName = null;
		if (last != -1) {
			fileName = photoPath.substring(last + 1);
		}
		return fileName;
	}

	/**
	 * 添加 一个ui队列，并且如果没有在上传，则开始上传数据
	 * 
	 * @param item
	 */
	public void addTask(VideoUploadItem item, boolean fromGallery) {
		if (item == null) {
			return;
		}
		// 状态5且没有视频路径的item不加入队列
		if (item.status == 5 && TextUtils.isEmpty(item.videoPath)) {
			return;
		}
		if (videoItems == null) {
			videoItems = new Vector<VideoUploadItem>();
		}
		synchronized (videoItems) {
			// Inserting at index 0 keeps the newest first, and uploadFirstItem scans from index 0.
			// For example, [B uploaded, A] plus C becomes [C, B, A], and C is the one dispatched.
			videoItems.add(0, item);
		}
		refreshQueue();
		Methods.logInfo("VideoQueueHelper", ">> addTask() uploading : " + uploading);
		if (!uploading) {
			uploadFirstItem(fromGallery);
		}
		// The row is written after the dispatch attempt. If the DAO lookup throws, the item exists
		// only in memory.
		insertToDAO(item);
	}

	/**
	 * 视频信息成功后的回调方法
	 * 
	 * @param callback
	 */
	public void setOnVideoUploadSeccessListener(Ks3UploaderListener callback) {
		// Forwards the listener to the uploader chain singleton, so it applies to every item that
		// chain dispatches.
		ShortVideoNewUploaderChain.getInstance().setOnVideoUploadSeccessListener(callback);
	}

	/**
	 * 上传队列中的第一个不在上传队列中的item
	 */
	public void uploadFirstItem(boolean fromGallery) {
		Methods.logInfo("VideoQueueHelper", ">>uploadFirstVideo");
		if (videoItems == null) {
			return;
		}
		Methods.logInfo("VideoQueueHelper", "videoItems size = " + videoItems.size());
		boolean uploadStarted = false;
		synchronized (videoItems) {
			for (int i = 0; i < videoItems.size(); i++) {
				VideoUploadItem item = videoItems.get(i);
				// Marking the item before dispatch makes a later call skip it. The break means at
				// most one item is dispatched per call.
				if (!item.uploaded) {
					item.uploaded = true;
					uploadStarted = true;
					ShortVideoNewUploaderChain.getInstance().dispatch(item, fromGallery);
					break;
				}
			}

			// An empty queue, or one where every item is already marked, clears the flag so the
			// next addTask can start an upload.
			if (!uploadStarted) {
				uploading = false;
			}
		}
	}

	/**
	 * Matches items by their time key. The DAO row is deleted even when no in-memory item matched.
	 */
	public void removeVideoItem(long uploadItemId) {
		if (videoItems != null) {
			synchronized (videoItems) {
				for (int i = 0; i < videoItems.size(); i++) {
					VideoUploadItem item = videoItems.get(i);
					if (item != null) {
						if (item.time == uploadItemId) {
							videoItems.remove(i);
							// Emptying the queue clears the flag, so the next addTask dispatches
							// immediately.
							if (videoItems.size() == 0) {
								uploading = false;
							}
							refreshQueue();
						}
					}
				}
			}
		}
		removeItemFromDAO(uploadItemId);
	}

	public void removeItemFromDAO(long uploadItemId) {
		QueueVideoDAO queueVideoDAO;
		try {
			// A missing DAO is only printed, so a failed delete leaves the row in place and no
			// error reaches the caller.
			queueVideoDAO = (QueueVideoDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_VIDEO);
			queueVideoDAO.deleteItem(uploadItemId, RenrenApplication.getContext());
		} catch (NotFoundDAOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取视频上传队列中的所有item的数量
	 * 
	 * @return
	 */
	public int getVideoTaskSize() {
		synchronized (videoItems) {
			// Returns 0 for an empty queue.
			return videoItems != null ? videoItems.size() : 0;
		}
	}

	/**
	 * 获取视频队列
	 * 
	 * @return
	 */
	public Vector<VideoUploadItem> getTasks() {
		// Returns the live Vector, not a copy, so changes made by callers change the queue itself.
		return videoItems;
	}

	private void insertToDAO(VideoUploadItem item) {
		QueueVideoDAO queueVideoDAO;
		try {
			queueVideoDAO = (QueueVideoDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_VIDEO);
			queueVideoDAO.insertQueue(item, RenrenApplication.getContext());
		} catch (NotFoundDAOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移除全部视频队列数据
	 */
	public void removeAll(boolean removeFromDao) {
		// Both branches clear the in-memory queue. removeFromDao only decides whether the table is
		// cleared as well.
		Methods.logInfo("VideoQueueHelper", "removeAll()");
		if (videoItems != null) {
			synchronized (videoItems) {
				for (int i = 0; i < videoItems.size(); i++) {
					VideoUploadItem item = videoItems.get(i);
					uploading = false;
				}

				if (!removeFromDao){
					this.videoItems.clear();
					uploading = false;
				}
				else{
					videoItems.clear();
					uploading = false;
				}
				Methods.logInfo("VideoQueueHelper", "VideoGenerateUtil.isGenerating = " + VideoGenerateUtil.isGenerating);
				refreshQueue();
			}
		}
		if (removeFromDao) {
			QueueVideoDAO queueVideoDAO = null;
			try {
				queueVideoDAO = (QueueVideoDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_VIDEO);
				queueVideoDAO.clearItems(RenrenApplication.getContext());
			} catch (NotFoundDAOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新视频的状态,广播，转码，上传，之类
	 * 
	 * @param item
	 */
	public void updateStatus(VideoUploadItem item) {
		QueueVideoDAO queueVideoDAO = null;
		try {
			queueVideoDAO = (QueueVideoDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_VIDEO);
			// Each update method writes one column of the row whose key is item.time, so the item
			// must keep the time value it was inserted with.
			queueVideoDAO.updateItemStatus(item.time, item.status, RenrenApplication.getContext());
		} catch (NotFoundDAOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新视频的广播id
	 * 
	 * @param item
	 */
	public void updateVideoId(VideoUploadItem item) {
		QueueVideoDAO queueVideoDAO = null;
		try {
			queueVideoDAO = (QueueVideoDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_VIDEO);
			queueVideoDAO.updateVideoId(item.time, item.videoId, RenrenApplication.getContext());
		} catch (NotFoundDAOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新视频的上传路径
	 * 
	 * @param item
	 */
	public void updateBucketName(VideoUploadItem item) {
		QueueVideoDAO queueVideoDAO = null;
		try {
			queueVideoDAO = (QueueVideoDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_VIDEO);
			queueVideoDAO.updateObjectKey(item.time, item.objectKey, RenrenApplication.getContext());
		} catch (NotFoundDAOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新视频上传的bucket
	 * 
	 * @param item
	 */
	public void updateObjectKey(VideoUploadItem item) {
		QueueVideoDAO queueVideoDAO = null;
		try {
			queueVideoDAO = (QueueVideoDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_VIDEO);
			// updateObjectKey writes bucketName and updateBucketName writes objectKey, so between
			// them the two methods write both columns.
			queueVideoDAO.updateBucketName(item.time, item.bucketName, RenrenApplication.getContext());
		} catch (NotFoundDAOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新视频上传的图片
	 * 
	 * @param item
	 */
	public void updateThumbUrl(VideoUploadItem item) {
		QueueVideoDAO queueVideoDAO = null;
		try {
			queueVideoDAO = (QueueVideoDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_VIDEO);
			queueVideoDAO.updateThumbUrl(item.time, item.thumbPath, RenrenApplication.getContext());
		} catch (NotFoundDAOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新视频上传的token
	 * 
	 * @param item
	 */
	public void updateToken(VideoUploadItem item) {
		QueueVideoDAO queueVideoDAO = null;
		try {
			queueVideoDAO = (QueueVideoDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_VIDEO);
			queueVideoDAO.updateToken(item.time, item.token, RenrenApplication.getContext());
		} catch (NotFoundDAOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新视频上传的验证时间戳
	 * 
	 * @param item
	 */
	public void updateTimeStamp(VideoUploadItem item) {
		QueueVideoDAO queueVideoDAO = null;
		try {
			queueVideoDAO = (QueueVideoDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_VIDEO);
			queueVideoDAO.updateTs(item.time, item.ts, RenrenApplication.getContext());
		} catch (NotFoundDAOException e) {
			e.printStackTrace();
		}
	}

	public void updateVideoPath(VideoUploadItem item) {
		QueueVideoDAO queueVideoDAO = null;
		try {
			queueVideoDAO = (QueueVideoDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_VIDEO);
			queueVideoDAO.updateVideoPath(item.time, item.videoPath, RenrenApplication.getContext());
		} catch (NotFoundDAOException e) {
			e.printStackTrace();
		}
	}

	public void updateVideoItem(VideoUploadItem item) {
		// Writes seven fields in turn, each fetching the DAO again. videoPath and errorCode are
		// not included and have their own methods.
		updateVideoId(item);
		updateStatus(item);
		updateToken(item);
		updateTimeStamp(item);
		updateObjectKey(item);
		updateBucketName(item);
		updateThumbUrl(item);
	}

	/**
	 * 更新发生的错误码
	 * 
	 * @param item
	 */
	public void updateErrorCode(VideoUploadItem item) {
		QueueVideoDAO queueVideoDAO = null;
		try {
			queueVideoDAO = (QueueVideoDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_VIDEO);
			queueVideoDAO.updateErrorCode(item.time, item.errorCode, RenrenApplication.getContext());
		} catch (NotFoundDAOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存上传路径
	 * 
	 * @param item
	 */
	public void saveVideoPath(VideoUploadItem item) {
		VideoPathDAO videoPathDAO = null;
		try {
			videoPathDAO = (VideoPathDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.VIDEO_PATH);
			// Writes to the separate VIDEO_PATH table, pairing the item key with its videoId and
			// local path.
			videoPathDAO.insertVideoPath(item.time, item.videoId, item.videoPath, RenrenApplication.getContext());
		} catch (NotFoundDAOException e) {
			e.printStackTrace();
		}
	}

	public void recoverFromDAO() {
		Methods.logInfo("VideoQueueHelper", "recoverFromDAO");
		// Only an empty queue is refilled, so calling this again while items are queued adds no
		// duplicates.
		if (getVideoTaskSize() > 0){
			return;
		}
		Methods.logInfo("VideoQueueHelper", "recoverFromDAO 开始");

		QueueVideoDAO queueVideoDAO;
		Vector<VideoUploadItem> itemsFromDAO = new Vector<VideoUploadItem>();
		try {
			queueVideoDAO = (QueueVideoDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_VIDEO);
			itemsFromDAO = queueVideoDAO.getVideoQueueItems(RenrenApplication.getContext());
		} catch (NotFoundDAOException e) {
			// On a DAO failure itemsFromDAO stays empty, and the queue is left untouched.
			e.printStackTrace();
		}
		if (itemsFromDAO != null && itemsFromDAO.size() > 0) {
			Methods.logInfo("VideoQueueHelper", "recoverFromDAO成功 size = " + itemsFromDAO.size());
			if (videoItems == null) {
				videoItems = new Vector<VideoUploadItem>();
			}
			Vector<VideoUploadItem> tempItems = new Vector<VideoUploadItem>();
			synchronized (videoItems) {
				for (VideoUploadItem item : itemsFromDAO) {
					Log.v(TAG, item.toString());
					// 跳过状态为5的item
					if (item.status == 5) {
						continue;
					}

					// Lets the uploader chain adjust each restored item's status before it is
					// queued. Recovery itself dispatches nothing.
					ShortVideoNewUploaderChain.getInstance().changeStatusWhenRecover(item);

					tempItems.add(item);
				}
				
				// Replaces the queue contents rather than appending, so the table's item order
				// becomes the queue order.
				videoItems.clear();
				videoItems.addAll(tempItems);
				refreshQueue();
			}
		}
	}

	public void cancelNotification(Integer notificationId) {
		NotificationManager notificationManaget = (NotificationManager) RenrenApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// A given id cancels only that notification. With null, every queued and temporary item's
		// notification is cancelled.
		if (notificationId != null) {
			notificationManaget.cancel(notificationId);
		} else {
			// 在上传队列中
			if (videoItems != null && videoItems.size() > 0) {
				synchronized (videoItems) {
					for (VideoUploadItem item : videoItems) {
						// The cast keeps the low 32 bits of the millisecond key, and that is the
						// notification id cancelled.
						notificationManaget.cancel((int) item.time);
					}
				}
			}
			// 临时队列中
			synchronized (tempVideoItems) {
				for (Long id : tempVideoItems.keySet()) {
					VideoUploadItem video = tempVideoItems.get(id);
					if (video != null) {
						notificationManaget.cancel((int) video.time);
					}
				}
				// The temporary map is emptied here, but the main queue keeps its items.
				tempVideoItems.clear();
			}
		}
	}

	// 刷新UI界面
	private void refreshQueue() {
		QueueDataHelper.getInstance().refreshData();
	}
	
	public void uploadVideo(long id) {
		Methods.logInfo("VideoQueueHelper", ">>uploadVideo  uploading = " + uploading);
		if (videoItems != null) {
			synchronized (videoItems) {
				for (int i = 0; i < videoItems.size(); i++) {
					VideoUploadItem item = videoItems.get(i);
					if (item != null) {
						// The loop does not stop at a match, so every item with this key is
						// handled.
						if (item.time == id) {
							if (!uploading) {
								// When idle, the item is dispatched at once with fromGallery true,
								// without setting uploaded or the flag here.
								ShortVideoNewUploaderChain.getInstance().dispatch(item, true);
							} else {
								// 正在上传时标记为等待状态
								item.status = 6;
								waitingVideoItems.add(item);
								QueueDataHelper.getInstance().refreshData();
							}
						}
					}
				}
			}
		}
	}
	
	public void startWaitingVideoItem() {
		if (waitingVideoItems.size() > 0) {
			if (!uploading) {
				// First in, first out. One item is started per call, and only while the flag is
				// clear.
				VideoUploadItem item = waitingVideoItems.pollFirst();
				ShortVideoNewUploaderChain.getInstance().dispatch(item, true);
			}
		}
	}
	
	public void clearFile(String path) {
		// Deletes the file through the application's FileTools instance.
		FileTools.getInstance(RenrenApplication.getContext()).removeFile(path);
	}

}
