/*
 * Carries one vote as an Android Parcelable: the vote's settings, its tallies, a voted-item record
 * and the list of choices. Each class writes its fields in writeToParcel and reads them back in
 * the same order in its Parcel constructor, which its CREATOR calls. A change to one side must be
 * mirrored on the other, or every later field is read from the wrong position. Nested objects go
 * through writeParcelable/readParcelable, which record the class name and allow null. Lists go
 * through writeTypedList/createTypedArrayList, and VoteResultEntity in turn embeds
 * VoteEntity.VoteInfo.
 */
package com.obvadex.renren.android.feed.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VoteEntity implements Parcelable {

    /**
     * Tallies for the vote; a separate top-level Parcelable that holds its own VoteInfo copy
     * inside the parcel.
     */
    public VoteResultEntity voteResult;
    public VoteInfo voteInfo;
    /**
     * Voting state, parcelled as an int flag followed by a long item id.
     */
    public VotedItemInfo ifVotedInfo;
    /**
     * Choices of the vote, parcelled as a typed list, so every element must be a VoteItemInfo; a
     * null list comes back as null.
     */
    public List<VoteItemInfo> voteItemList;

    public static class VotedItemInfo implements Parcelable{
        public int ifVoted;
        public long itemId;
        /**
         * Reads ifVoted then itemId, matching the int-then-long order of writeToParcel.
         */
        protected VotedItemInfo(Parcel in) {
            ifVoted = in.readInt();
            itemId = in.readLong();
        }

        public VotedItemInfo() {
        }

        /**
         * Found by readParcelable in the outer VoteEntity constructor to rebuild this object.
         */
        public static final Creator<VotedItemInfo> CREATOR = new Creator<VotedItemInfo>() {
            @Override
            public VotedItemInfo createFromParcel(Parcel in) {
                return new VotedItemInfo(in);
            }

            @Override
            public VotedItemInfo[] newArray(int size) {
                return new VotedItemInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ifVoted);
            dest.writeLong(itemId);
        }


    }

    /**
     * One choice with its name and vote count, parcelled as int, String, int.
     */
    public static class VoteItemInfo implements Parcelable{
        public int itemId;
        public String itemName;
        public int countItem;
        public static final Creator<VoteItemInfo> CREATOR = new Creator<VoteItemInfo>() {
            @Override
            public VoteItemInfo createFromParcel(Parcel in) {
                return new VoteItemInfo(in);
            }

            @Override
            public VoteItemInfo[] newArray(int size) {
                return new VoteItemInfo[size];
            }
        };

        public VoteItemInfo() {
        }

        /**
         * itemName may come back null, since Parcel.writeString accepts null.
         */
        protected VoteItemInfo(Parcel in) {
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

    public static class VoteInfo implements Parcelable{
        public long voteId;
        public String content;
        public String description;
        public long startTime;
        public long endTime;
        public long pageId;
        public long userId;
        public long createTime;
        public long updateTime;
        public int publishMode;
        /**
         * Coordinates and place are kept as strings, not numbers, and parcelled with writeString.
         */
        public String longitudeNew;
        public String latitudeNew;
        public String positionNew;
        public String positionFrom;

        public VoteInfo() {
        }

        /**
         * Fourteen reads in exactly the order of writeToParcel: one long, two strings, six longs,
         * one int, four strings; a new field must go at the same position on both sides.
         */
        protected VoteInfo(Parcel in) {
            voteId = in.readLong();
            content = in.readString();
            description = in.readString();
            startTime = in.readLong();
            endTime = in.readLong();
            pageId = in.readLong();
            userId = in.readLong();
            createTime = in.readLong();
            updateTime = in.readLong();
            publishMode = in.readInt();
            longitudeNew = in.readString();
            latitudeNew = in.readString();
            positionNew = in.readString();
            positionFrom = in.readString();
        }

        public static final Creator<VoteInfo> CREATOR = new Creator<VoteInfo>() {
            @Override
            public VoteInfo createFromParcel(Parcel in) {
                return new VoteInfo(in);
            }

            @Override
            public VoteInfo[] newArray(int size) {
                return new VoteInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(voteId);
            dest.writeString(content);
            dest.writeString(description);
            dest.writeLong(startTime);
            dest.writeLong(endTime);
            dest.writeLong(pageId);
            dest.writeLong(userId);
            dest.writeLong(createTime);
            dest.writeLong(updateTime);
            dest.writeInt(publishMode);
            dest.writeString(longitudeNew);
            dest.writeString(latitudeNew);
            dest.writeString(positionNew);
            dest.writeString(positionFrom);
        }

    }

    public VoteEntity() {
    }

    /**
     * Reads result, info, voted info, then item list, the order writeToParcel writes them; each
     * class loader comes from the expected type so readParcelable can resolve the class name
     * stored in the parcel.
     */
    protected VoteEntity(Parcel in) {
        voteResult = in.readParcelable(VoteResultEntity.class.getClassLoader());
        voteInfo = in.readParcelable(VoteInfo.class.getClassLoader());
        ifVotedInfo = in.readParcelable(VotedItemInfo.class.getClassLoader());
        voteItemList = in.createTypedArrayList(VoteItemInfo.CREATOR);
    }

    public static final Creator<VoteEntity> CREATOR = new Creator<VoteEntity>() {
        @Override
        public VoteEntity createFromParcel(Parcel in) {
            return new VoteEntity(in);
        }

        @Override
        public VoteEntity[] newArray(int size) {
            return new VoteEntity[size];
        }
    };

    /**
     * 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are passed through to the nested writes; a null field is written as a null marker
        // and read back as null.
        dest.writeParcelable(voteResult, flags);
        dest.writeParcelable(voteInfo, flags);
        dest.writeParcelable(ifVotedInfo, flags);
        // writeTypedList writes the size (-1 for null) and then each element without a class name,
        // which is why the reader must supply VoteItemInfo.CREATOR.
        dest.writeTypedList(voteItemList);
    }

}
