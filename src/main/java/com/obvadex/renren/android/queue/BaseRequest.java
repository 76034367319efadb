/*
 * Adds the bookkeeping the send queue needs to the HTTP request wrapper: its own id, the owning
 * model's group id, a priority, a request type, the server's result text and a no-network-toast
 * flag.
 */
package com.obvadex.renren.android.queue;

import com.obvadex.renren.net.http.HttpRequestWrapper;

public class BaseRequest extends HttpRequestWrapper {
	private long mId;
	/**
	 * Set from BaseRequestModel.getGroupId, linking the request back to the model that queued it.
	 */
	private long mGroupId;
	/**
	 * Defaults to false unless setIsShowNoNetToast is called.
	 */
	private boolean mIsShowNoNetToast = false;
	private String mResult;
	private int mRequestType;
	public final void setRequestId(long id){
		mId = id;
	}
	
	public final void setGroupId(long groupId){
		mGroupId = groupId;
	}
	
	public final long getRequestId(){
		return mId;
	}
	
	public final long getGroupId(){
		return mGroupId;
	}

	public final void setIsShowNoNetToast(boolean isShowNoNet) {
		mIsShowNoNetToast = isShowNoNet;
	}

	public final boolean isShowNoNetToast() {
		return mIsShowNoNetToast;
	}

	public final void setResult(String result) {
		this.mResult = result;
	}

	public final String getResult() {
		return mResult;
	}

	public int getRequestType() {
		return mRequestType;
	}

	public void setRequestType(int mRequestType) {
		this.mRequestType = mRequestType;
	}

	private int mPriority;

	/** Order among the queued requests (putCommenData writes it as "priority"). */
	public void setPriority(int priority) {
		this.mPriority = priority;
	}

	public int getPriority() {
		return mPriority;
	}

	/** The session the request belongs to: the secret key it is signed with. */
	public String getCurrentSession() {
		return getSecretKey();
	}

}
