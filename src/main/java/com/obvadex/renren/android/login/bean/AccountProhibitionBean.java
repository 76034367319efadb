/*
 * Parcelable record of an account's ban state, so it can be passed between Android components in
 * an Intent or Bundle. writeToParcel and the Parcel constructor handle the four fields in one
 * shared order, and CREATOR is what Android uses to rebuild an instance.
 */
package com.obvadex.renren.android.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountProhibitionBean implements Parcelable {

    /**
     * 账号id
     */
    public long uid;

    /**
     * banMark 不为空是这个账号已永久封禁
     */
    public String banMark;

    /**
     * banMark为空 banTime不为空是这个账号正在封禁,banTime:yyyy-MM-dd
     */
    public String banTime;

    /**
     * 解封时间  banMark和banTime都为空 时使用releaseTime:yyyy-MM-dd
     */
    public String releaseTime;


    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is uid, banMark, banTime, releaseTime, and the Parcel constructor reads in exactly
        // this order; a new field must go in at the same place in both methods.
        dest.writeLong(this.uid);
        dest.writeString(this.banMark);
        dest.writeString(this.banTime);
        dest.writeString(this.releaseTime);
    }

    public AccountProhibitionBean() {
    }

    protected AccountProhibitionBean(Parcel in) {
        this.uid = in.readLong();
        this.banMark = in.readString();
        this.banTime = in.readString();
        this.releaseTime = in.readString();
    }

    /**
     * Android looks this up by the exact name CREATOR; newArray only allocates an array whose
     * elements are all null.
     */
    public static final Creator<AccountProhibitionBean> CREATOR = new Creator<AccountProhibitionBean>() {
        @Override
        public AccountProhibitionBean createFromParcel(Parcel source) {
            return new AccountProhibitionBean(source);
        }

        @Override
        public AccountProhibitionBean[] newArray(int size) {
            return new AccountProhibitionBean[size];
        }
    };
}
