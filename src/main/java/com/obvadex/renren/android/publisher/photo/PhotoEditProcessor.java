/*
 * Runs edited-photo saves in the background on a shared pool of three threads and records the
 * latest Future for each edited photo path. saveEditedPhoto cancels any task already recorded for
 * the same mPhotoPath. It then submits a new PhotoEditSaveTask and stores its Future under that
 * path.
 */
package com.obvadex.renren.android.publisher.photo;

import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.meltavex.newnet.deque.LinkedBlockingDeque;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PhotoEditProcessor{
	
	private static final String TAG = "PhotoEditProcessor"; 
	
	/**
	 * Core and maximum size are both 3, so the pool never grows, and its threads run one step
	 * above normal priority. If the queue refuses a task, DiscardOldestPolicy drops the oldest
	 * queued task and retries, and the override logs the rejection.
	 */
	private static final ExecutorService executor = new ThreadPoolExecutor(3, 3,
			60000L, TimeUnit.MILLISECONDS,
			new LinkedBlockingDeque<Runnable>(), 
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r);
					thread.setPriority(Thread.NORM_PRIORITY+1);
					return thread;
				}
			},
			new ThreadPoolExecutor.DiscardOldestPolicy() {
				@Override
				public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
					super.rejectedExecution(r, e);
					Log.e(TAG, "PhotoEditProcessor.executor rejectedExecution(), e:" + e);
				}
			});
	
	protected static final Map<String, Future<?>> mSaveTaskMap = 
			Collections.synchronizedMap(new HashMap<String, Future<?>>());
	
	public static final void saveEditedPhoto(PhotoInfoModel photoInfoModel, 
    		PhotoEditSaveTask.OnSaveEditedPhotoListener listener){
        // Nothing is submitted unless both the original and the edited path are non-empty, and in
        // that case the listener is not used here.
        if(!TextUtils.isEmpty(photoInfoModel.mOriginPhotoPath)
            && !TextUtils.isEmpty(photoInfoModel.mPhotoPath)){
        	if(mSaveTaskMap.containsKey(photoInfoModel.mPhotoPath)){
        		Future<?> future = mSaveTaskMap.get(photoInfoModel.mPhotoPath);
        		if(future != null){
        			// Interrupts the older save for the same path if it is running, so the newer
        			// edit replaces it in the map.
        			future.cancel(true);
        			mSaveTaskMap.remove(photoInfoModel.mPhotoPath);
        		}
        	}
        	Future<?> future = 
        			executor.submit(new PhotoEditSaveTask(photoInfoModel, listener));
        	mSaveTaskMap.put(photoInfoModel.mPhotoPath, future);
        }
	}
}
