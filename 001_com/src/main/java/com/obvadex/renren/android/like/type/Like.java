package com.obvadex.renren.android.like.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Equality uses type, pkgId and picNetUrl, but ordering uses only type. Two likes with the same
 * type and different pkgId compare as 0 while not being equal.
 */
public class Like implements Comparable<Like>, Parcelable {
    public static final Parcelable.Creator<Like> CREATOR = new Parcelable.Creator<Like>() {
        @Override
        public Like[] newArray(int i) {
            return new Like[i];
        }

        @Override
        public Like createFromParcel(Parcel parcel) {
            return new Like(parcel);
        }
    };
    public String content;
    public List<PaintedEgg> eggs;
    public String picLocalUrl;
    public String picNetUrl;
    public int pkgId;
    public LoadStatus status;
    public int type;

    /**
     * Only type, pkgId and picNetUrl travel through the parcel, read in the order writeToParcel
     * writes them. A parceled Like comes back UNLOADED, with no content, local path or eggs.
     */
    protected Like(Parcel parcel) {
        this.status = LoadStatus.UNLOADED;
        this.eggs = new ArrayList();
        this.type = parcel.readInt();
        this.pkgId = parcel.readInt();
        this.picNetUrl = parcel.readString();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj instanceof Like) && this.type == ((Like) obj).type && this.pkgId == ((Like) obj).pkgId) {
            String str = this.picNetUrl;
            String str2 = ((Like) obj).picNetUrl;
            return str == null ? str2 == null : str.equals(str2);
        }
        return false;
    }

    /**
     * This uses the 17/31 scheme, where 17 * 31 = 527. With type 2, pkgId 5 and a null url the
     * result is (529 * 31 + 5) * 31 = 508524.
     */
    public int hashCode() {
        int i = this.type + 527;
        int i2 = this.pkgId + (i * 31);
        return (i2 * 31) + (this.picNetUrl == null ? 0 : this.picNetUrl.hashCode());
    }

    public String toString() {
        return "hash:" + hashCode() + "|type:" + this.type + "|pkgId:" + this.pkgId;
    }

    public Like() {
        this.status = LoadStatus.UNLOADED;
        this.eggs = new ArrayList();
    }

    @Override
    public int compareTo(Like like) {
        int i = this.type;
        int i2 = like.type;
        if (i < i2) {
            return -1;
        }
        return i == i2 ? 0 : 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Keep this order in step with the reads in Like(Parcel).
        parcel.writeInt(this.type);
        parcel.writeInt(this.pkgId);
        parcel.writeString(this.picNetUrl);
    }

    /**
     * Eggs sort by num only, and equality also compares netUrl. LikeParser keeps egg lists sorted
     * by num so that binarySearch works on them.
     */
    public static class PaintedEgg implements Comparable<PaintedEgg> {
        public String localUrl;
        public String netUrl;
        public int num;

        @Override
        public int compareTo(PaintedEgg paintedEgg) {
            int i = this.num;
            int i2 = paintedEgg.num;
            return i < i2 ? -1 : i == i2 ? 0 : 1;
        }

        public int hashCode() {
            int i = this.num + 527;
            return (i * 31) + (this.netUrl == null ? 0 : this.netUrl.hashCode());
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof PaintedEgg) || this.num != ((PaintedEgg) obj).num) {
                return false;
            }
            String str = this.netUrl;
            String str2 = ((PaintedEgg) obj).netUrl;
            return str == null ? str2 == null : str.equals(str2);
        }
    }
}
