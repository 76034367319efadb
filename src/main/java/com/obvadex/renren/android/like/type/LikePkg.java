/*
 * Holds one like package: its settings, its list of Like items and a load percentage that is
 * recomputed from each item's LoadStatus. The object travels as a Parcelable, and writeToParcel
 * and the Parcel constructor walk the same fixed field order. Registered LikePkgObserver instances
 * are called on the calling thread whenever updateLoadPercent changes the percentage. Observers
 * are not written to the Parcel, so a copy rebuilt from one starts with no observers.
 */
package com.obvadex.renren.android.like.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LikePkg implements Parcelable {

	public static final int DEFAULT_PKG_ID = 1;
	public static final int RANDOM_PKG_ID = -1;
	// 非法的礼物包,-2
	public static final int ILLEGAL_PKG_ID = -2;

	public int id;
	public String name; // 名称

	public boolean onLine; // 是否上线
	public String thumbUrl; // 缩略图
	public String bannerUrl; // 详情页banner图
	public String author; // 作者

	public boolean limitCount;
	public int limitCountTotal;
	public int limitCountLeft;
	public int ration;
	public boolean vipOnly;
	public String description;

	public int vipLevel;

	private int loadPercent = 0;

	public boolean inUse; // 是否正在使用

	public boolean isShowInBanner; // 是否在banner中显示

	public CopyOnWriteArrayList<Like> likes = new CopyOnWriteArrayList<Like>();

	/**
	 * Copy-on-write list, so an observer may add or remove observers inside likePkgChanged while
	 * the loop in notifyPkgChanged keeps iterating the snapshot it started with.
	 */
	private CopyOnWriteArrayList<LikePkgObserver> observers = new CopyOnWriteArrayList<LikePkgObserver>();

	public void addObserver(LikePkgObserver observer) {
		observers.add(observer);
	}

	public boolean removeObserver(LikePkgObserver observer) {
		return observers.remove(observer);
	}

	public List<LikePkgObserver> getObservers() {
		return observers;
	}

	private void notifyPkgChanged(LikePkg likePkg) {
		for (LikePkgObserver observer : observers) {
			observer.likePkgChanged(likePkg);
		}
	}

	public static final Parcelable.Creator<LikePkg> CREATOR = new Parcelable.Creator<LikePkg>() {

		@Override
		public LikePkg createFromParcel(Parcel parcel) {
			return new LikePkg(parcel);
		}

		@Override
		public LikePkg[] newArray(int size) {
			return new LikePkg[size];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on one
	 * side only shifts every later value. Booleans arrive as ints where only 1 means true, and
	 * Like items are appended into the likes list created at field initialisation.
	 */
	protected LikePkg(Parcel parcel) {
		id = parcel.readInt();
		onLine = (parcel.readInt() == 1);
		limitCount = (parcel.readInt() == 1);
		limitCountTotal = parcel.readInt();
		limitCountLeft = parcel.readInt();
		ration = parcel.readInt();
		vipOnly = (parcel.readInt() == 1);
		vipLevel = parcel.readInt();
		loadPercent = parcel.readInt();
		inUse = (parcel.readInt() == 1);
		name = parcel.readString();
		thumbUrl = parcel.readString();
		bannerUrl = parcel.readString();
		author = parcel.readString();
		description = parcel.readString();
		isShowInBanner = parcel.readInt() == 1;
		parcel.readTypedList(likes, Like.CREATOR);
	}

	public LikePkg() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeInt(onLine ? 1 : 0);
		out.writeInt(limitCount ? 1 : 0);
		out.writeInt(limitCountTotal);
		out.writeInt(limitCountLeft);
		out.writeInt(ration);
		out.writeInt(vipOnly ? 1 : 0);
		out.writeInt(vipLevel);
		out.writeInt(loadPercent);
		out.writeInt(inUse ? 1 : 0);
		out.writeString(name);
		out.writeString(thumbUrl);
		out.writeString(bannerUrl);
		out.writeString(author);
		out.writeString(description);
		out.writeInt(isShowInBanner ? 1 : 0);
		out.writeTypedList(likes);
	}

	/**
	 * 判断相等
	 * 
	 * @param obj
	 *            ，另外一个礼物包
	 * @return true，相等；false，不相等，
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof LikePkg)) {
			return false;
		} else {
			LikePkg another = (LikePkg) obj;
			// Equality uses only id, onLine and likes, matching hashCode, so two packages that
			// differ in name, limits or loadPercent still compare equal.
			return (this.id == another.id && this.onLine == another.onLine)
					&& (this.likes == null ? another.likes == null : this.likes
							.equals(another.likes));
		}
	}

	@Override
	public int hashCode() {
		int hash = 17;
		// 包ID
		hash = hash * 31 + id;
		// 包是否上线
		hash = hash * 31 + (onLine ? 1 : 0);
		hash = hash * 31 + (likes == null ? 0 : likes.hashCode());
		return hash;
	}

	/**
	 * 更新礼物包加载进度
	 */
	public synchronized void updateLoadPercent() {
		// Counts items whose status is LOADED and truncates the ratio to a whole percent: 2 of 3
		// loaded gives 66. With no items, 0/0f is NaN and the int cast yields 0. Observers are
		// called only when the value changes, and the object's lock is still held while they run.
		int size = likes.size();
		int num = 0;
		for (Like l : likes) {
			if (l.status == LoadStatus.LOADED) {
				num++;
			}
		}

		int percent = (int) (num * 1.0f / size * 100);
		if (loadPercent != percent) {
			loadPercent = percent;
			notifyPkgChanged(this);
		}

	}

	public synchronized int getLoadPercent() {
		return loadPercent;
	}

	/**
	 * 包加载进度
	 * 
	 * @param percent
	 */
	public synchronized void setLoadPercent(int percent) {
		loadPercent = percent;
	}

	@Override
	public String toString() {
		return "hash:" + hashCode() + "|id:" + id + "|onLine:" + onLine + "|limitCount:"
				+ limitCount + "|limitCountTotal:" + limitCountTotal + "|limitCountLeft:"
				+ limitCountLeft + "|ration:" + ration + "|vipOnly:" + vipOnly + "|vipLevel:"
				+ vipLevel + "|inUse:" + inUse + "|likes:" + likes;

	}
}
