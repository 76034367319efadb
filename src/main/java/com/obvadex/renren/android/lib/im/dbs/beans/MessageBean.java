/*
 * Carries one message record as public fields with plain getters and setters, and implements
 * Android's Parcelable so it can be passed between components or processes. writeToParcel writes
 * the eleven fields in a set order, and the protected Parcel constructor, reached through
 * CREATOR.createFromParcel, reads them back in that same order; the two must keep that order in
 * step. Instances can also come from the all-fields constructor, the empty constructor plus
 * setters, or the nested Builder, whose build() passes itself to a private constructor that copies
 * each value through the setters.
 */
package com.obvadex.renren.android.lib.im.dbs.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageBean  implements Parcelable {

    /**
     * Boxed Long, so it can be null; this is why it is parceled with writeValue rather than
     * writeLong.
     */
    public Long id;

    public long userid;

    public long fromid;

    public long sessionid;

    public long time;

    public String message;

    public long messageid;

    public long clientMessageId;

    /**
     * A long, separate from the int messageType below, and parceled with writeLong where
     * messageType uses writeInt.
     */
    public long type;

    public int state;

    public int messageType;//消息类型



    /**
     * Stores all eleven arguments as given, with no checks on ids, time or state.
     */
    public MessageBean(Long id, long userid, long fromid, long sessionid, long time, String message,
                       long messageid, long clientMessageId, long type, int state, int messageType) {
        this.id = id;
        this.userid = userid;
        this.fromid = fromid;
        this.sessionid = sessionid;
        this.time = time;
        this.message = message;
        this.messageid = messageid;
        this.clientMessageId = clientMessageId;
        this.type = type;
        this.state = state;
        this.messageType = messageType;
    }
    /**
     * Leaves id and message null and every other field 0.
     */
    public MessageBean() {
    }

    public Long getId() {
        return id;
    }

    /**
     * Copies each builder value through the public setters, so any logic later added to a setter
     * also applies to built objects.
     */
    private MessageBean(Builder builder) {
        setId(builder.id);
        setUserid(builder.userid);
        setFromid(builder.fromid);
        setSessionid(builder.sessionid);
        setTime(builder.time);
        setMessage(builder.message);
        setMessageid(builder.messageid);
        setClientMessageId(builder.clientMessageId);
        setType(builder.type);
        setState(builder.state);
        setMessageType(builder.messageType);
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public long getFromid() {
        return fromid;
    }

    public void setFromid(long fromid) {
        this.fromid = fromid;
    }

    public long getSessionid() {
        return sessionid;
    }

    public void setSessionid(long sessionid) {
        this.sessionid = sessionid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getMessageid() {
        return messageid;
    }

    public void setMessageid(long messageid) {
        this.messageid = messageid;
    }

    public long getClientMessageId() {
        return clientMessageId;
    }

    public void setClientMessageId(long clientMessageId) {
        this.clientMessageId = clientMessageId;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parceled form holds no file descriptors, which fits since every
        // field is a number, a String or a boxed Long.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before the value, so a null id is written as a null marker
        // and comes back as null, while id 42 comes back as Long 42.
        dest.writeValue(this.id);
        // The remaining fields go out in a fixed order with fixed types; adding, removing or
        // reordering one here needs the same change in the Parcel constructor, or every later
        // value is read from the wrong position.
        dest.writeLong(this.userid);
        dest.writeLong(this.fromid);
        dest.writeLong(this.sessionid);
        dest.writeLong(this.time);
        // writeString accepts null, so a null message survives the round trip as null.
        dest.writeString(this.message);
        dest.writeLong(this.messageid);
        dest.writeLong(this.clientMessageId);
        dest.writeLong(this.type);
        dest.writeInt(this.state);
        dest.writeInt(this.messageType);
    }

    /**
     * Must read in exactly the order and with the same types that writeToParcel wrote, since a
     * Parcel holds no field names.
     */
    protected MessageBean(Parcel in) {
        // readValue returns either null or a Long, matching whatever writeValue stored, and the
        // cast only restores the static type.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.userid = in.readLong();
        this.fromid = in.readLong();
        this.sessionid = in.readLong();
        this.time = in.readLong();
        this.message = in.readString();
        this.messageid = in.readLong();
        this.clientMessageId = in.readLong();
        this.type = in.readLong();
        this.state = in.readInt();
        this.messageType = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild parceled instances, and
     * createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<MessageBean> CREATOR = new Parcelable.Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel source) {
            return new MessageBean(source);
        }

        @Override
        public MessageBean[] newArray(int size) {
            // Returns an array of the given size whose slots are all null, for the framework to
            // fill.
            return new MessageBean[size];
        }
    };

    /**
     * Unset builder fields keep Java defaults (id and message null, all others 0), which match the
     * empty constructor.
     */
    public static final class Builder {
        private Long id;
        private long userid;
        private long fromid;
        private long sessionid;
        private long time;
        private String message;
        private long messageid;
        private long clientMessageId;
        private long type;
        private int state;
        private int messageType;

        public Builder() {
        }

        public Builder id(Long val) {
            id = val;
            return this;
        }

        public Builder userid(long val) {
            userid = val;
            return this;
        }

        public Builder fromid(long val) {
            fromid = val;
            return this;
        }

        public Builder sessionid(long val) {
            sessionid = val;
            return this;
        }

        public Builder time(long val) {
            time = val;
            return this;
        }

        public Builder message(String val) {
            message = val;
            return this;
        }

        public Builder messageid(long val) {
            messageid = val;
            return this;
        }

        public Builder clientMessageId(long val) {
            clientMessageId = val;
            return this;
        }

        public Builder type(long val) {
            type = val;
            return this;
        }

        public Builder state(int val) {
            state = val;
            return this;
        }

        public Builder messageType(int val) {
            messageType = val;
            return this;
        }

        /**
         * Returns a new bean on each call, so one builder can produce several independent
         * messages.
         */
        public MessageBean build() {
            return new MessageBean(this);
        }
    }
}
