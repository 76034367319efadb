/*
 * Reset-password response that can be passed through a Parcel. The outer object writes only its
 * nested DataBean. DataBean writes its eleven fields in a fixed order, and its parcel constructor
 * reads them back in that order. The inherited code and message are not written, so a ResetPwdBean
 * rebuilt from a parcel has them at their default values of 0 and null.
 */
package com.obvadex.renren.login.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ResetPwdBean extends BaseResetPwdBean implements Parcelable {
    /**
     * data : {"message":"message","name":"xxxxx","user_id":1,"headUrl":"xxx","code":1，"lastLoginTime":1545290570813，"registerTime":0}
     */

    public DataBean data;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records data's class name followed by its fields. If data is null it
        // writes a null marker, so a null data comes back as null.
        dest.writeParcelable(this.data, flags);
    }

    public ResetPwdBean() {
    }

    protected ResetPwdBean(Parcel in) {
        // DataBean's class loader lets readParcelable find DataBean.CREATOR for the class name
        // that was written.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses CREATOR to rebuild ResetPwdBean instances and arrays.
     */
    public static final Parcelable.Creator<ResetPwdBean> CREATOR = new Parcelable.Creator<ResetPwdBean>() {
        @Override
        public ResetPwdBean createFromParcel(Parcel source) {
            return new ResetPwdBean(source);
        }

        @Override
        public ResetPwdBean[] newArray(int size) {
            return new ResetPwdBean[size];
        }
    };

    public static class DataBean implements Parcelable {
        /**
         * message : message
         * name : xxxxx
         * user_id : 1
         * headUrl : xxx
         * code : 1
         * lastLoginTime : 1545290570813
         * registerTime : 0
         * lastLoginTimeDes : 1年
         * regTimeDes : 1年
         * keep_orig : 0
         * account : xxxxxxxxxxx
         */

        public String message;
        public String name;
        public int user_id;
        public String headUrl;
        public int code;
        public long lastLoginTime;
        public long registerTime;
        public String lastLoginTimeDes;
        public String regTimeDes;
        public int keep_orig;
        public String account;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Write order: message, name, user_id, headUrl, code, lastLoginTime, registerTime,
         * lastLoginTimeDes, regTimeDes, keep_orig, account.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.message);
            dest.writeString(this.name);
            dest.writeInt(this.user_id);
            dest.writeString(this.headUrl);
            dest.writeInt(this.code);
            dest.writeLong(this.lastLoginTime);
            dest.writeLong(this.registerTime);
            dest.writeString(this.lastLoginTimeDes);
            dest.writeString(this.regTimeDes);
            dest.writeInt(this.keep_orig);
            dest.writeString(this.account);
        }

        public DataBean() {
        }

        /**
         * Each read must match writeToParcel type by type: six strings, three ints and two longs,
         * in the written order. For example, reading user_id before name would put wrong values in
         * every later field.
         */
        protected DataBean(Parcel in) {
            this.message = in.readString();
            this.name = in.readString();
            this.user_id = in.readInt();
            this.headUrl = in.readString();
            this.code = in.readInt();
            this.lastLoginTime = in.readLong();
            this.registerTime = in.readLong();
            this.lastLoginTimeDes = in.readString();
            this.regTimeDes = in.readString();
            this.keep_orig = in.readInt();
            this.account = in.readString();
        }

        /**
         * readParcelable in the outer class reaches this CREATOR to build the nested DataBean.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
