/*
 * Plain data holder for one organization entry. It is Parcelable so that lists of it can travel in
 * a Bundle or an Intent, as SelectMassOrgAdminFragment does with its admin list. The Parcel
 * constructor reads the fields in the same order that writeToParcel writes them. Adding, removing
 * or reordering a field means changing both methods together, or every later value is read from
 * the wrong place. The Android framework calls CREATOR to rebuild single instances and arrays from
 * a parcel.
 */
package com.obvadex.renren.android.publisher.Identity;

import android.os.Parcel;
import android.os.Parcelable;

public class MassOrgnizationInfo implements Parcelable{

    /**
     * MassOrgAdminAdapter compares this against the selected id and Variables.user_id to decide
     * which row is checked.
     */
    public long mMassOrgnizationId;

    public String mMassOrgnizationName;

    public String mMassOrgnizationThumbUrl;

    public int mMassOrgnizationMemberNumber;

    public int mMassOrgnizationAttentionNumber;

    public boolean isAdmin;

    public String mMassOrgCreateTime;

    public String mMassOrgDescription;

    public int mMassOrgRole;

    public long mMassOrgPageId;

    public int mMassOrgType;

    /**
     * Used for the current user's entry in the fragment. Only id, name and thumbnail url are set
     * there, and the other fields keep their defaults: 0, false and null.
     */
    public MassOrgnizationInfo() {}

    public MassOrgnizationInfo(Parcel source) {
        mMassOrgnizationId = source.readLong();
        mMassOrgnizationName = source.readString();
        mMassOrgnizationThumbUrl = source.readString();
        mMassOrgnizationMemberNumber = source.readInt();
        mMassOrgnizationAttentionNumber = source.readInt();
        isAdmin = (source.readByte() == 1);
        mMassOrgCreateTime = source.readString();
        mMassOrgDescription = source.readString();
        mMassOrgRole = source.readInt();
        mMassOrgPageId = source.readLong();
        mMassOrgType = source.readInt();
    }

    @Override
    public int describeContents() {
        // Zero, since none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mMassOrgnizationId);
        dest.writeString(mMassOrgnizationName);
        dest.writeString(mMassOrgnizationThumbUrl);
        dest.writeInt(mMassOrgnizationMemberNumber);
        dest.writeInt(mMassOrgnizationAttentionNumber);
        dest.writeInt(isAdmin?1:0);
        dest.writeString(mMassOrgCreateTime);
        dest.writeString(mMassOrgDescription);
        dest.writeInt(mMassOrgRole);
        dest.writeLong(mMassOrgPageId);
        dest.writeInt(mMassOrgType);
    }

    public static final Creator<MassOrgnizationInfo> CREATOR = new Creator<MassOrgnizationInfo>() {
        @Override
        public MassOrgnizationInfo[] newArray(int size) {
            return new MassOrgnizationInfo[size];
        }

        @Override
        public MassOrgnizationInfo createFromParcel(Parcel source) {
            return new MassOrgnizationInfo(source);
        }
    };
}
