/*
 * Keeps one LikeThread and a map of runnables keyed by an int location. init must run first: until
 * it does, post, postDelay, cancel, postAllInstant and postInstant return without doing anything.
 * Runnables stored with put only wait in the map; postAllInstant cancels whatever the thread holds
 * for each stored location, then posts the stored runnable to the thread and drops it from the
 * map.
 */
package com.obvadex.renren.android.like;

import com.obvadex.renren.android.base.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 点赞请求的线程管理器
 *
 */
public enum LikeExecutor {
	SINGLETON;
	public static final String TAG = "LikeExecutor";

	private LikeThread mLikeThread;
	/**
	 * Concurrent map because put, remove and clear are not synchronized and may run while a
	 * synchronized method iterates; one runnable per location, so a second put replaces the first.
	 */
	private Map<Integer, Runnable> mTaskMap = new ConcurrentHashMap<Integer, Runnable>();

	/**
	 * Each call clears the map and starts a new thread.
	 */
	public synchronized void init() {
		mTaskMap.clear();
		mLikeThread = new LikeThread();
		mLikeThread.start();
		Log.d(TAG, "thread start");
	}

	public void put(int location, Runnable r) {
		mTaskMap.put(location, r);
	}

	public Runnable remove(int location) {
		return mTaskMap.remove(location);
	}

	public void clear() {
		mTaskMap.clear();
	}

	public synchronized void destroy() {
		if (mLikeThread == null) {
			return;
		}
		mLikeThread.quit();
		Log.d(TAG, "thread quit");
	}

	public synchronized void post(int location, Runnable r) {
		postDelay(location, r, 0);		
	}

	public synchronized void postDelay(int location, Runnable r, long delayMillis) {
		if (mLikeThread == null) {
			return;
		}
		mLikeThread.postDelayed(location, r, delayMillis);
	}

	/**
	 * keep=true leaves the stored runnable in the map, so a later postAllInstant still posts it.
	 */
	public synchronized void cancel(int location, boolean keep) {
		if (mLikeThread == null) {
			return;
		}
		mLikeThread.cancel(location);
		if (!keep) {
			mTaskMap.remove(location);
		}
	}

	public synchronized void postAllInstant() {
		if (mLikeThread == null) {
			return;
		}
		Log.d(TAG, "postAllInstant");
		Log.d(TAG, "before post mTaskMap.size:" + mTaskMap.size());
		
		Iterator<Map.Entry<Integer, Runnable>> iterator = mTaskMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Runnable> entry = iterator.next();
			Log.d(TAG, "cancel " + entry.getKey());
			mLikeThread.cancel(entry.getKey());
			Log.d(TAG, "post " + entry.getKey());
			mLikeThread.post(entry.getKey(), entry.getValue());
			// Removing through the iterator means each stored runnable is posted at most once.
			iterator.remove();
		}
		
		Log.d(TAG, "after post mTaskMap.size:" + mTaskMap.size());
	}
	
	public synchronized void postInstant(int location, Runnable runnable) {
		if (mLikeThread == null) {
			return;
		}
		// Cancel first so only this runnable is left for the location.
		mLikeThread.cancel(location);
		mLikeThread.post(location, runnable);
	}
}
