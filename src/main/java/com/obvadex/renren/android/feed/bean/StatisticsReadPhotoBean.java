/*
 * Records one view of a photo in a feed post: who read it, which post with its type and author,
 * which photo, and when. createReadPhotoBean builds a record from a FeedBean at the moment of
 * reading. The full constructor and the getter and setter pairs give access to each field, with id
 * kept as a nullable Long.
 */
package com.obvadex.renren.android.feed.bean;

import com.obvadex.renren.android.utils.Variables;

public class StatisticsReadPhotoBean {
	public Long id;
	public long uid;

	public long ugcId;
	public int ugcType;
	public long ugcUid;

	public long photoId;
	public long readTime;
	public long firstUploadTime;

	/**
	 * Sets every field exactly as given, including a null id.
	 */
	public StatisticsReadPhotoBean(Long id, long uid, long ugcId, int ugcType, long ugcUid, long photoId, long readTime,
									long firstUploadTime) {
		this.id = id;
		this.uid = uid;
		this.ugcId = ugcId;
		this.ugcType = ugcType;
		this.ugcUid = ugcUid;
		this.photoId = photoId;
		this.readTime = readTime;
		this.firstUploadTime = firstUploadTime;
	}

	public StatisticsReadPhotoBean() {
	}

	public static StatisticsReadPhotoBean createReadPhotoBean(FeedBean feedBean, long photoId){
		// Returns null for a null feed or a photoId of 0, so callers must check the result.
		if (feedBean != null && photoId != 0){
			StatisticsReadPhotoBean readPhotoBean = new StatisticsReadPhotoBean();
			readPhotoBean.photoId = photoId;
			readPhotoBean.ugcId = feedBean.id;
			readPhotoBean.ugcType = feedBean.type;
			// ugcUid comes from the post's publisher, while uid comes from the shared
			// Variables.user_id.
			readPhotoBean.ugcUid = feedBean.getPublisher().id;
			readPhotoBean.uid = Variables.user_id;
			// readTime is wall-clock milliseconds at creation and firstUploadTime starts at -1; id
			// stays null.
			readPhotoBean.readTime = System.currentTimeMillis();
			readPhotoBean.firstUploadTime = -1;
			return readPhotoBean;
		}
		return null;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getUid() {
		return this.uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getUgcId() {
		return this.ugcId;
	}

	public void setUgcId(long ugcId) {
		this.ugcId = ugcId;
	}

	public int getUgcType() {
		return this.ugcType;
	}

	public void setUgcType(int ugcType) {
		this.ugcType = ugcType;
	}

	public long getUgcUid() {
		return this.ugcUid;
	}

	public void setUgcUid(long ugcUid) {
		this.ugcUid = ugcUid;
	}

	public long getPhotoId() {
		return this.photoId;
	}

	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	public long getReadTime() {
		return this.readTime;
	}

	public void setReadTime(long readTime) {
		this.readTime = readTime;
	}

	public long getFirstUploadTime() {
		return this.firstUploadTime;
	}

	public void setFirstUploadTime(long firstUploadTime) {
		this.firstUploadTime = firstUploadTime;
	}

}
