/*
 * Lists a university's campus locations, each a Parcelable so it can be packed into an Android
 * Parcel. count is kept apart from the list; the sample shows count 2 with one entry.
 */
package com.obvadex.renren.android.campuslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UniversityLocationBean {
    /**
     * locationList : [{"addr":"北京市海淀区中国人民大学区域(北三环-学院路-高粱桥)","lat":"40.5613050","listOrder":30,"schoolNature":"","lng":"111.0069150"}]
     * count : 2
     */
    public int count;
    public List<LocationListBean> locationList;

    public static class LocationListBean implements Parcelable {
        /**
         * addr : 北京市海淀区中国人民大学区域(北三环-学院路-高粱桥)
         * lat : 40.5613050
         * listOrder : 30
         * schoolNature :
         * lng : 111.0069150
         * universityId : 10
         */

        public String addr;
        public String lat;
        public int listOrder;
        public String schoolNature;
        public String lng;
        public long universityId;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.universityId);
            dest.writeString(this.addr);
            dest.writeString(this.lng);
            dest.writeString(this.lat);
            dest.writeString(this.schoolNature);
            dest.writeInt(this.listOrder);
        }

        public LocationListBean() {
        }

        /**
         * Reads in writeToParcel's order; a field added to one side must be added at the same spot
         * in the other.
         */
        protected LocationListBean(Parcel in) {
            this.universityId = in.readLong();
            this.addr = in.readString();
            this.lng = in.readString();
            this.lat = in.readString();
            this.schoolNature = in.readString();
            this.listOrder = in.readInt();
        }

        /**
         * The static creator Android uses to rebuild instances and arrays from a Parcel.
         */
        public static final Creator<LocationListBean> CREATOR = new Creator<LocationListBean>() {
            @Override
            public LocationListBean createFromParcel(Parcel source) {
                return new LocationListBean(source);
            }

            @Override
            public LocationListBean[] newArray(int size) {
                return new LocationListBean[size];
            }
        };
    }
}
