/*
 * A school with id, name and type strings that can be passed through a Parcel, plus a selection
 * flag.
 */
package com.obvadex.renren.login.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class SchoolBean implements Parcelable {
    /**
     * name : 北京大学
     * id : 1033
     * type : 0
     */

    public String id;//id
    public String name;//学校名称 中学/大学
    public String type;//学校类型 0是大学 1 是中学
    /**
     * isCheckd is not written to the parcel, so a SchoolBean rebuilt from a parcel always has it
     * set to false.
     */
    public boolean isCheckd;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel constructor reads id, name and type in this same order; both sides must
        // change together.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.type);
    }

    public SchoolBean() {
    }

    protected SchoolBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<SchoolBean> CREATOR = new Parcelable.Creator<SchoolBean>() {
        @Override
        public SchoolBean createFromParcel(Parcel source) {
            return new SchoolBean(source);
        }

        @Override
        public SchoolBean[] newArray(int size) {
            return new SchoolBean[size];
        }
    };
}
