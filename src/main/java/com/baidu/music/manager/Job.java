/*
 * Base class for background work. Subclasses implement run, which a wrapping Runnable calls on a
 * pool thread, catching exceptions so a failure still counts as finished. Afterwards the job is
 * marked finished and a message on the main Looper calls onPostRun, so results kept in fields
 * during run reach the UI thread. Each job is named Job-N from a shared counter and by default
 * tied to JobManager's pool, which start feeds and from which the job is removed on finish, cancel
 * or finalization.
 */
package com.baidu.music.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.utils.LogUtil;

public abstract class Job {
	protected static final String TAG = "Job";
	private boolean mCanceled;
	private ThreadPool mThreadPool;
	private String mName;
	private int mMaxTime = 30 * 1000;
	private boolean mFinished;
	private static final int MSG_FINISHED = 1;
	
	private static int count = 0;
	
	private Runnable mRunnable = new Runnable() {
		public void run() {
			try {
				Job.this.run();
			} catch (Exception e) {
				LogUtil.e(TAG, "Job Exception " + e.toString());
			}
			// Set before the message is posted, so isFinish already returns true when onPostRun
			// runs.
			mFinished = true;
			mHandler.sendMessage(mHandler.obtainMessage(MSG_FINISHED, Job.this));
			LogUtil.d(TAG, mName +" finished, bye!");
			if (mThreadPool != null) {
				mThreadPool.remove(Job.this);
			}
		}
	};
	
	/**
	 * Bound to the main Looper explicitly, so onPostRun runs on the UI thread whichever thread
	 * created the job.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			if (message.what == MSG_FINISHED) {
				Job job = (Job) message.obj;
				job.onPostRun();
			}
		}
	};
	
	public Job() {
		mName = "Job-" + String.valueOf(count ++);
		mThreadPool = JobManager.getInstance();
	}
	
	protected abstract void run();
	
	protected void onPostRun() {
	}
	
	/**
	 * Removes the job from its thread pool and marks it as canceled.
	 */
	public void cancel() {
		if(mThreadPool != null) {
			mThreadPool.remove(this);
		}
		// Only sets the flag; a run already in progress keeps going unless it checks isCanceled.
		mCanceled = true;
	}

	/**
	 * Returns true if the job has been cancelled.
	 */
	public boolean isCanceled() {
		return mCanceled;
	}
	
	public void start() {
		if(mThreadPool == null) {
			return;
		}
		mThreadPool.put(Job.this);
	}

	public void onTimeOut() {
	}
	
	public int getMaxTime() {
		return mMaxTime;
	}
	
	public void setMaxTime(int time) {
		mMaxTime = time;
	}

	protected Runnable getRunnable() {
		return mRunnable;
	}
	
	public boolean isFinish() {
		return mFinished;
	}
	
	public String getName() {
		return mName;
	}
	
	public void setName(String name) {
		mName = name;
	}
	
	protected final void setThreadPool(ThreadPool threadPool) {
		mThreadPool = threadPool;
	}
	
	@Override
	protected void finalize() throws Throwable {
		if (mThreadPool != null) {
			mThreadPool.remove(this);
		}
		super.finalize();
	}
}
