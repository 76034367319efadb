/*
 * Describes one like picture: its type, the package it belongs to, its remote and local image
 * paths, its load status and a list of painted eggs. Equality and hashing use type, pkgId and
 * picNetUrl, while compareTo orders by type alone. Two likes of the same type from different
 * packages therefore compare as 0 yet are not equal. Parcelling carries only type, pkgId and
 * picNetUrl, so a like read back from a Parcel starts UNLOADED with no content, local path or
 * eggs.
 */
package com.obvadex.renren.android.like.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Like implements Comparable<Like>, Parcelable {
    public static final Parcelable.Creator<Like> CREATOR = new Parcelable.Creator<Like>() {
        @Override
        public Like[] newArray(int size) {
            return new Like[size];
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

    protected Like(Parcel parcel) {
        this.status = LoadStatus.UNLOADED;
        // Parcelled likes start with an empty egg list, since eggs and content are not written to
        // the Parcel.
        this.eggs = new ArrayList();
        // Read order must match writeToParcel: type, pkgId, then picNetUrl.
        this.type = parcel.readInt();
        this.pkgId = parcel.readInt();
        this.picNetUrl = parcel.readString();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj instanceof Like) && this.type == ((Like) obj).type && this.pkgId == ((Like) obj).pkgId) {
            String url = this.picNetUrl;
            String otherUrl = ((Like) obj).picNetUrl;
            return url == null ? otherUrl == null : url.equals(otherUrl);
        }
        return false;
    }

    public int hashCode() {
        // Seed 527 is 17 * 31; for example, type 2, pkgId 5 and a null URL give 529, then 5 + 529
        // * 31 = 16404, then 16404 * 31 = 508524.
        int typeHash = this.type + 527;
        int pkgIdHash = this.pkgId + (typeHash * 31);
        return (pkgIdHash * 31) + (this.picNetUrl == null ? 0 : this.picNetUrl.hashCode());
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
        // Orders by type only; pkgId and URL are ignored, which is what LikeParser.parseLikes
        // relies on when it sorts.
        int thisType = this.type;
        int otherType = like.type;
        if (thisType < otherType) {
            return -1;
        }
        return thisType == otherType ? 0 : 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order must match the Like(Parcel) constructor.
        parcel.writeInt(this.type);
        parcel.writeInt(this.pkgId);
        parcel.writeString(this.picNetUrl);
    }

    /**
     * One bonus animation tied to a like. It is identified by num and netUrl and ordered by num,
     * so filling in localUrl after a download leaves its identity unchanged. This lets
     * LikeParser.updatePaintEggContent binary-search a like's sorted eggs.
     */
    public static class PaintedEgg implements Comparable<PaintedEgg> {
        public String localUrl;
        public String netUrl;
        public int num;

        @Override
        public int compareTo(PaintedEgg paintedEgg) {
            int thisNum = this.num;
            int otherNum = paintedEgg.num;
            return thisNum < otherNum ? -1 : thisNum == otherNum ? 0 : 1;
        }

        public int hashCode() {
            int numHash = this.num + 527;
            return (numHash * 31) + (this.netUrl == null ? 0 : this.netUrl.hashCode());
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof PaintedEgg) || this.num != ((PaintedEgg) obj).num) {
                return false;
            }
            String url = this.netUrl;
            String otherUrl = ((PaintedEgg) obj).netUrl;
            return url == null ? otherUrl == null : url.equals(otherUrl);
        }
    }
}
