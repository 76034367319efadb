/*
 * Response with a friend list that can be passed through a Parcel. It holds a total, an error code
 * and message, and the friends. Each FriendsBean carries a user id, name, avatar URL, network text
 * and two selection flags, and SelectUserListAdapter reads and changes those flags.
 */
package com.obvadex.renren.login.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SelectUserListBean extends BaseResetPwdBean implements Parcelable {


    /**
     * total : 2
     * friends : [{"user_id":1,"user_name":"xxxx","head_url":"http://head.example/xxxx_128x128.jpg","network":"北京大学"},{"user_id":2,"user_name":"xxxx","head_url":"http://head.example/xxxx_128x128.jpg","network":"北京大学"}]
     * error_code : xxx
     * error_msg : xxx
     */

    public int total;
    public int error_code;
    public String error_msg;
    public List<FriendsBean> friends;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        // writeTypedList writes the list size and then each FriendsBean through its own
        // writeToParcel. A null list is written as a marker that createTypedArrayList turns back
        // into null.
        dest.writeTypedList(this.friends);
        // The fields are written in the order total, friends, error_code, error_msg, and the
        // constructor reads them in the same order.
        dest.writeInt(this.error_code);
        dest.writeString(this.error_msg);
    }

    public SelectUserListBean() {
    }

    protected SelectUserListBean(Parcel in) {
        this.total = in.readInt();
        // Each element is rebuilt through FriendsBean.CREATOR, so FriendsBean's read and write
        // orders must also match.
        this.friends = in.createTypedArrayList(FriendsBean.CREATOR);
        this.error_code = in.readInt();
        this.error_msg = in.readString();
    }

    /**
     * Parcel uses CREATOR to rebuild SelectUserListBean instances and arrays.
     */
    public static final Parcelable.Creator<SelectUserListBean> CREATOR = new Parcelable.Creator<SelectUserListBean>() {
        @Override
        public SelectUserListBean createFromParcel(Parcel source) {
            return new SelectUserListBean(source);
        }

        @Override
        public SelectUserListBean[] newArray(int size) {
            return new SelectUserListBean[size];
        }
    };

    public static class FriendsBean implements Parcelable {
        /**
         * user_id : 1
         * user_name : xxxx
         * head_url : http://head.example/xxxx_128x128.jpg
         * network : 北京大学
         * isCheck : false
         */

        public int user_id;
        public String user_name;
        public String head_url;
        public String network;
        /**
         * The adapter sets this when the user taps the row's check icon, and resetAllCheck clears
         * it.
         */
        public boolean isCheck;
        /**
         * When true, the adapter shows the old-check icon and marker and ignores taps on the item.
         */
        public boolean isOldCheck;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.user_id);
            dest.writeString(this.user_name);
            dest.writeString(this.head_url);
            // Each boolean is stored as one byte, 1 for true and 0 for false. The constructor
            // turns any nonzero byte back into true.
            dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isOldCheck ? (byte) 1 : (byte) 0);
            // network is written last, after the two flag bytes, and the constructor reads it
            // last.
            dest.writeString(this.network);
        }

        public FriendsBean() {
        }

        protected FriendsBean(Parcel in) {
            this.user_id = in.readInt();
            this.user_name = in.readString();
            this.head_url = in.readString();
            this.isCheck = in.readByte() != 0;
            this.isOldCheck = in.readByte() != 0;
            this.network = in.readString();
        }

        public static final Parcelable.Creator<FriendsBean> CREATOR = new Parcelable.Creator<FriendsBean>() {
            @Override
            public FriendsBean createFromParcel(Parcel source) {
                return new FriendsBean(source);
            }

            @Override
            public FriendsBean[] newArray(int size) {
                return new FriendsBean[size];
            }
        };
    }
}
