/*
 * Holds a vote's tallies as a Parcelable: the VoteEntity.VoteInfo it belongs to, a count, and one
 * VoteResultInfo per choice. The Parcel constructor reads voteInfo, count and resultList in the
 * same order writeToParcel writes them, so both sides must change together.
 */
package com.obvadex.renren.android.feed.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VoteResultEntity implements Parcelable {

    public VoteEntity.VoteInfo voteInfo;
    public int count;
    public List<VoteResultInfo> resultList;

    /**
     * Per-choice tally parcelled as itemId, itemName, countItem; the constructor reads that exact
     * order.
     */
    public static class VoteResultInfo implements Parcelable{
        public int itemId;
        public String itemName;
        public int countItem;
        public static final Creator<VoteResultInfo> CREATOR = new Creator<VoteResultInfo>() {
            @Override
            public VoteResultInfo createFromParcel(Parcel in) {
                return new VoteResultInfo(in);
            }

            @Override
            public VoteResultInfo[] newArray(int size) {
                return new VoteResultInfo[size];
            }
        };

        public VoteResultInfo() {
        }

        protected VoteResultInfo(Parcel in) {
            itemId = in.readInt();
            itemName = in.readString();
            countItem = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(itemId);
            dest.writeString(itemName);
            dest.writeInt(countItem);
        }
    }

    public VoteResultEntity() {
    }

    protected VoteResultEntity(Parcel in) {
        // Uses VoteInfo's class loader so readParcelable can resolve the nested class recorded by
        // writeParcelable; a null voteInfo round-trips as null.
        voteInfo = in.readParcelable(VoteEntity.VoteInfo.class.getClassLoader());
        count = in.readInt();
        resultList = in.createTypedArrayList(VoteResultInfo.CREATOR);
    }

    public static final Creator<VoteResultEntity> CREATOR = new Creator<VoteResultEntity>() {
        @Override
        public VoteResultEntity createFromParcel(Parcel in) {
            return new VoteResultEntity(in);
        }

        @Override
        public VoteResultEntity[] newArray(int size) {
            return new VoteResultEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(voteInfo, flags);
        dest.writeInt(count);
        // A null resultList is written as size -1 and comes back null from createTypedArrayList.
        dest.writeTypedList(resultList);
    }
}
