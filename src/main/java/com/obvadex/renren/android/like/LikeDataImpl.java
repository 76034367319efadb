package com.obvadex.renren.android.like;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Stores LikeData fields directly and can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must use the same field order: liked, gid, ownerId,
 * totalCount, likeCount, hostLikeCount, hostLikeType, then the LikeUser list. The LikeData
 * constructor fills a new instance from another record through LikeHelper.copy.
 */
public class LikeDataImpl implements LikeData, Parcelable {
	private String gid;
	private long ownerId;
	private int totalCount;
	private List<LikeUser> likeUsers;
	private int likeCount;
	private boolean liked;
	private int hostLikeCount;
	private int hostLikeType;

	@Override
	public boolean isLiked() {
		return this.liked;
	}

	@Override
	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	/**
	 * Here this has the same effect as setLiked.
	 */
	@Override
	public void updaterLiked(boolean liked) {
		this.liked = liked;
	}

	@Override
	public String getGid() {
		return this.gid;
	}

	@Override
	public void setGid(String gid) {
		this.gid = gid;
	}

	@Override
	public long getOwnerId() {
		return this.ownerId;
	}

	@Override
	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;

	}

	@Override
	public int getTotalCount() {
		return this.totalCount;
	}

	@Override
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;

	}

	/**
	 * Returns the stored list itself, not a copy, so LikeDataUpdater's in-place edits change this
	 * object.
	 */
	@Override
	public List<LikeUser> getLikeUsers() {
		return this.likeUsers;
	}

	@Override
	public void setLikeUsers(List<LikeUser> likeUsers) {
		this.likeUsers = likeUsers;

	}

	@Override
	public int getLikeCount() {
		return this.likeCount;
	}

	@Override
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public static final Parcelable.Creator<LikeDataImpl> CREATOR = new Parcelable.Creator<LikeDataImpl>() {
		@Override
		public LikeDataImpl createFromParcel(Parcel source) {
			return new LikeDataImpl(source);
		}

		@Override
		public LikeDataImpl[] newArray(int size) {
			return new LikeDataImpl[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The boolean is written as one byte, and reading it back treats any nonzero byte as true.
		dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
		dest.writeString(this.gid);
		dest.writeLong(this.ownerId);
		dest.writeInt(this.totalCount);
		dest.writeInt(this.likeCount);
		dest.writeInt(this.hostLikeCount);
		dest.writeInt(this.hostLikeType);
		dest.writeTypedList(this.likeUsers);
	}

	public LikeDataImpl() {
	}

	public LikeDataImpl(LikeData likeData){
		LikeHelper.copy(likeData, this);
	}

	/**
	 * Reads in exactly the order writeToParcel writes; a field added to one method must be added
	 * to the other at the same position.
	 */
	protected LikeDataImpl(Parcel in) {
		this.liked = in.readByte() != 0;
		this.gid = in.readString();
		this.ownerId = in.readLong();
		this.totalCount = in.readInt();
		this.likeCount = in.readInt();
		this.hostLikeCount = in.readInt();
		this.hostLikeType = in.readInt();
		// The LikeUser list is rebuilt through LikeUser's own CREATOR.
		this.likeUsers = in.createTypedArrayList(LikeUser.CREATOR);
	}

	@Override
	public int getHostLikeCount() {
		return hostLikeCount;
	}

	@Override
	public void setHostLikeCount(int hostLikeCount) {
		this.hostLikeCount = hostLikeCount;
	}

	@Override
	public int getHostLikeType() {
		return hostLikeType;
	}

	@Override
	public void setHostLikeType(int hostLikeType) {
		this.hostLikeType = hostLikeType;
	}
}
