/*
 * A plain holder for one image's bytes together with the group id and request id it belongs to.
 */
package com.obvadex.renren.android.queue;

public class UploadImageModel {
	private long mGroupId;
	private long mRequestId;
	private byte[] mImageData;
	
	public void setGroupId(long groupId) {
		this.mGroupId = groupId;
		
	}
	public long getGroupId() {
		return this.mGroupId;
	}
	public void setRequestId(long requestId) {
		this.mRequestId = requestId;
		
	}
	public long getRequestId() {
		return this.mRequestId;
	}
	public void setImageData(byte[] data) {
		// Keeps the caller's array itself, so later changes to that array show through
		// getImageData.
		this.mImageData = data;	
	}
	public byte[] getImageData() {
		return this.mImageData;
	}
}
