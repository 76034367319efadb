/*
 * Queues skin theme downloads to run one at a time and tracks each by skin id so that list rows
 * can follow its progress. addDownloadTask builds a DownloadTask, whose constructor prepares an
 * HTTP download to a path from ThemeManager. postNewTask turns the task away while a task for the
 * same skin name is still live; otherwise it stores the task in the shared task map and hands it
 * to a single-thread executor. The task's response callbacks update the SkinModel's state and
 * progress and send a message to every registered Handler that is still alive.
 */
package com.obvadex.renren.android.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.HttpManager;
import com.meltavex.newnet.HttpRequestWrapper;
import com.meltavex.newnet.IRequestHost;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThemeDownLoadManager {
	public static String RR_FILE_PATH = ThemeManager.getInstance().getApkThemePath();
	protected static String TAG = "ThemeDownLoadManager";
	private Context context = null;
	public static final String ACTION_DIYEMOTION_DOWNLOADED = "com.obvadex.renren.android.diy";
	public static final String DIYEMOTION_PACKAGE_PATH = "diyemotion_package_path";

	private static ThemeDownLoadManager mInstance = null;
	/**
	 * One worker thread, so tasks download one after another in the order they were submitted.
	 */
	private ExecutorService ThemeDownloadExecutor = null;

	/**
	 * Keyed by SkinModel.id, so a new task with an equal id replaces the older entry. getTaskMap
	 * hands out this same map, not a copy.
	 */
	private Map<Integer, DownloadTask> mTaskMap = new HashMap<Integer, DownloadTask>();

	private ThemeDownLoadManager() {
		this.context = RenrenApplication.getContext();
		ThemeDownloadExecutor = Executors.newSingleThreadExecutor();
	}

	public static ThemeDownLoadManager getInstance() {
		if (null == mInstance) {
			mInstance = new ThemeDownLoadManager();
		}
		return mInstance;
	}

	public Map<Integer, DownloadTask> getTaskMap() {
		return mTaskMap;
	}


	private DownloadTask buildTask(SkinModel model) throws Exception {
		Log.d("sunnyykn", "buildTask");
		return new DownloadTask(model);
	}

	/**
	 * Returns 1 when the task was queued and 0 when postNewTask rejected it as a duplicate.
	 * Returns 4 when building the task threw, for example while setting up the request in the
	 * DownloadTask constructor.
	 */
	public int addDownloadTask(SkinModel model) {
		int flag = 0;
		try {
			DownloadTask task = this.buildTask(model);
			boolean ret = false;

			if (task != null) {
				ret = this.postNewTask(model.id, task);
			}
			if (ret) {
				flag = 1;
			}
		} catch (Exception e) {
			Log.i(TAG, "String build failed");
			e.printStackTrace();
			flag = 4;
		}
		return flag;
	}

	private boolean postNewTask(Integer taskId, DownloadTask task) {
		boolean ret = true;
		Iterator<Integer> it = mTaskMap.keySet().iterator();
		while (it.hasNext()) {
			DownloadTask entry = mTaskMap.get(it.next());
			// For a same-name entry, flag 1 (progress seen) or flag 0 with downloadControl still
			// true (queued, not cancelled) blocks the new task. Any other entry (failed 2,
			// finished 3, or cancelled) is removed through the iterator. The scan keeps going
			// after a block, so stale same-name entries are cleared even when the call returns
			// false.
			if (entry.mSkinMode.name.equals(task.mSkinMode.name)) {
				if (entry.downloadingFlag == 1 || (entry.downloadingFlag == 0 && entry.downloadControl)) {// 正在下载
					ret = false;
					Log.i(TAG, "Duplicate Task");
					continue;
				} else {
					// 下载失败或者下载成功 直接删除
					it.remove();
				}
			}
		}
		if (ret) {
			mTaskMap.put(taskId, task);
			ThemeDownloadExecutor.execute(task);
		}
		return ret;
	}


	/**
	 * downloadingFlag goes from 0 (queued, or reset by canncel) to 1 on reported progress, then to
	 * 3 on success or 2 on failure. SkinModel.state and mProgress are changed along with it.
	 */
	static public class DownloadTask implements Runnable {
		public SkinModel mSkinMode;
		public boolean downloadControl = true;
		public int downloadingFlag = 0;
		public int downloadStatus = 0;
		/**
		 * Handlers are held weakly, so a row's Handler can be collected without unregistering. The
		 * list is synchronized because it may be added to while callbacks iterate it.
		 */
		public List<WeakReference<Handler>> wrItemViewHandlers = Collections
				.synchronizedList(new ArrayList<WeakReference<Handler>>());
		private HttpRequestWrapper request = null;

		public DownloadTask(SkinModel skinModel) {

			String apkPath = ThemeManager.getInstance().buildApkFilePath(skinModel);;
			mSkinMode = skinModel;
			Log.i(TAG, "SavePath:   " + apkPath);
			Log.i(TAG, "DownloadFileName :   " + skinModel.name);
			Log.i(TAG, "DownloadURL :   " + skinModel.downloadUrl);
			buildDownloadRequest(skinModel.downloadUrl, apkPath);

		}

		public void setViewWeakReference(Handler handler) {
			this.wrItemViewHandlers.add(new WeakReference<Handler>(handler));
		}

		/**
		 * Clearing downloadControl makes isActive report false and lets postNewTask drop this
		 * task, so a fresh task for the same skin can be queued.
		 */
		public void canncel() {
			if (request != null) {
				request.cancel(true);
			}
			downloadControl = false;
			downloadingFlag = 0;
		}

		public void run() {
			Log.i(TAG, "Start download for: " + mSkinMode.name);
			request.executeSync();
		}

		private void progessUpdate(int progress, int total) {
			// Only values divisible by 5 pass, which limits messages: finished 7 is dropped, while
			// 10 is stored and sent as arg1.
			if (progress % 5 != 0) {
				return;
			}
			if (downloadingFlag != 1) {
				downloadingFlag = 1;
			}
			mSkinMode.mProgress = progress;
			if (null == wrItemViewHandlers) {
				return;
			}
			// Iterating a Collections.synchronizedList requires holding the list's own lock by
			// hand.
			synchronized (wrItemViewHandlers) {
				Iterator<WeakReference<Handler>> it = wrItemViewHandlers.iterator();
				while (it.hasNext()) {
					Handler handler = it.next().get();
					if (handler != null) {
						Message message = handler.obtainMessage();
						message.what = 0;
						message.arg1 = progress;
						handler.sendMessage(message);
					}
				}
			}
		}

		private void buildDownloadRequest(String url, String saveString) {
			request = HttpManager.download(url, saveString, new FileHttpResponseHandler() {
				long fileLength = 0;

				@Override
				public boolean onAccept(int responseCode, long fileLength) {
					Log.d(TAG, mSkinMode.name + ":buildDownloadRequest onAccept");
					this.fileLength = fileLength;
					return super.onAccept(responseCode, fileLength);
				}

				public void onProgress(int finished, int total) {
					Log.d(TAG, mSkinMode.name + ":progess info " + finished + "," + total);
					progessUpdate(finished, total);
					// Set after progessUpdate, so state becomes downloading on every callback,
					// including ones that progessUpdate filtered out.
					mSkinMode.state = SkinModel.State.downloading;
				}

				public void onSuccess(File file) {
					Log.d(TAG, mSkinMode.name + ":buildDownloadRequest onSuccess");
					mSkinMode.state = SkinModel.State.downLoaded;
					String fileString = file.getAbsolutePath();
					Log.d(TAG, "Success download and Path is: " + fileString);

					// Flag 3 lets postNewTask remove this finished task, which allows a later
					// download of the same skin. This message carries no arg1; the 100 is only in
					// mProgress.
					downloadingFlag = 3;
					mSkinMode.mProgress = 100;
					synchronized (wrItemViewHandlers) {
						Iterator<WeakReference<Handler>> it = wrItemViewHandlers.iterator();
						while (it.hasNext()) {
							Handler handler = it.next().get();
							if (handler != null) {
								Message message = handler.obtainMessage();
								message.what = 0;
								handler.sendMessage(message);
							}
						}
					}
				}

				public void onFailure(Throwable error, File errorResponse) {
					Log.d("sunnyykn", mSkinMode.name + ":buildDownloadRequest onFailure");
					super.onFailure(error, errorResponse);
					error.printStackTrace();
					// Resetting progress and state lets the row offer download again.
					mSkinMode.mProgress = 0;
					downloadingFlag = 2;
					mSkinMode.state = SkinModel.State.download;
				}
			});
			// isActive mirrors downloadControl, so after canncel this host reports inactive.
			IRequestHost mListener = new IRequestHost() {

				@Override
				public boolean isActive() {
					return downloadControl;
				}
			};
			request.setPriority(HttpRequestWrapper.HttpPriority.Foreground);
			request.setRequestHost(mListener);
		}
	}
}
