/*
 * Holds one voice track's id, URLs and names, and can travel through a Parcel or Java
 * serialization; identity rests on voiceId alone.
 */
package com.obvadex.renren.android.music.ugc.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VoiceBean implements Serializable, Parcelable {

    public long voiceId;
    public String voiceUrl;
    public String coverUrl;
    public String musicName;
    public String singerName;

    public VoiceBean() {

    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other shifts values into the wrong fields.
     */
    protected VoiceBean(Parcel in) {
        voiceId = in.readLong();
        voiceUrl = in.readString();
        coverUrl = in.readString();
        musicName = in.readString();
        singerName = in.readString();
    }

    public static final Creator<VoiceBean> CREATOR = new Creator<VoiceBean>() {
        @Override
        public VoiceBean createFromParcel(Parcel in) {
            return new VoiceBean(in);
        }

        @Override
        public VoiceBean[] newArray(int size) {
            return new VoiceBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(voiceId);
        dest.writeString(voiceUrl);
        dest.writeString(coverUrl);
        dest.writeString(musicName);
        dest.writeString(singerName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Two beans are equal when their voiceId matches, whatever their URLs or names.
        if (obj != null && obj instanceof VoiceBean) {
            VoiceBean eqBean = (VoiceBean) obj;
            if (eqBean.voiceId == voiceId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the way Long.hashCode does, so equal ids give equal
        // hashes, as equals requires.
        return (int) (voiceId ^ (voiceId >>> 32));
    }
}
