/*
 * Holds a university page's detail response: fan, major and mate counts, status codes, and nested
 * blocks for the page info, campus locations and friends. The nested types only hold data, except
 * LocationListBean, which also implements Parcelable so a location can be packed into an Android
 * Parcel and rebuilt from one.
 */
package com.obvadex.renren.android.campuslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PageUnivDetailBean {

    /**
     * fansCount : 6081
     * majorCount : 144
     * mateCount : 0
     * schoolStatus : 0
     * adminStatus : 0
     * code : 0
     */

    public int fansCount;
    public int majorCount;
    public UniversityPageInfoBean universityPageInfo;
    public int mateCount;
    public LocationInfoBean locationInfo;

    public FriendsInfoBean friendsInfo;
    public int year;


    /**
     * status, schoolStatus, adminStatus and code are plain ints with no checks; schoolStatus,
     * adminStatus and code are 0 in the sample.
     */
    public int status;
    public int schoolStatus;
    public int adminStatus;
    public int code;

    /**
     * Its createTime, updateTime and pageUpdateTime are Strings here, unlike the numeric times in
     * other beans.
     */
    public static class UniversityPageInfoBean {
        public long pageId;
        public String universityEnglishName;

        public String pageName;
        public int pageStatus;
        public String createTime;
        public SpecialityTypeBean specialityType;
        public ProvinceInfoBean provinceInfo;
        public String universityCode;
        public int versionNo;
        public String universityLogo;

        public String updateTime;
        public String universityName;
        public String email;
        public long universityId;
        public String website;
        public long provinceId;
        public String universityDsc;
        public AffliationGroupBean affliationGroup;
        public String affliationDepartment;
        public String pageUpdateTime;
        /**
         * aliasList is a plain list of names; universityNature and degreeLevel are lists of id and
         * name pairs.
         */
        public List<String> aliasList;
        public List<UniversityNatureBean> universityNature;
        public List<DegreeLevelBean> degreeLevel;

        public static class SpecialityTypeBean {
            /**
             * name : 文法类
             * id : 3141
             */

            public long id;
            public String name;
        }

        public static class ProvinceInfoBean {
            /**
             * provinceName : 北京
             * provinceId : 12385
             * countryName : 中国
             */

            public long provinceId;
            public String provinceName;
            public String countryName;
        }

        public static class UniversityNatureBean {
            /**
             * name : 111计划
             * id : 3227
             */

            public long id;
            public String name;
        }

        public static class DegreeLevelBean {
            /**
             * name : 研究生
             * id : 3133
             */

            public long id;
            public String name;
        }

        public static class AffliationGroupBean {
            public long id;
            public String name;
        }
    }

    public static class FriendsInfoBean {
        public int friendCount;
        public List<FriendListBean> friendList;

        public static class FriendListBean {
            public long userId;

            public UserInfoBean userInfo;

            /**
             * Shadows the package-level UserInfoBean: inside FriendListBean the name resolves to
             * this nested class, so changes to the top-level one do not reach it.
             */
            public static class UserInfoBean {
                public String headUrl;
                public String nickName;
            }
        }
    }

    public static class LocationInfoBean {

        public int count;
        public List<LocationListBean> locationList;

        /**
         * Coordinates are kept as Strings, as in the sample, and are not parsed here.
         */
        public static class LocationListBean implements Parcelable {
            /**
             * universityId : 1255360
             * lng : 116.3446050
             * listOrder : 30
             * schoolNature :
             * lat : 39.9590150
             * addr : 中国人民大学明德主楼
             */

            public long universityId;
            public String lng;
            public int listOrder;
            public String schoolNature;
            public String lat;
            public String addr;

            /**
             * Returns 0 because none of the written values is a file descriptor or other special
             * object.
             */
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
             * Reads the fields back in the order writeToParcel wrote them; a new field has to go
             * at the same position in both.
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
             * Android looks up this static CREATOR field to unpack a Parcelable; createFromParcel
             * delegates to the Parcel constructor and newArray returns an array of the given size
             * with null slots.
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
}
