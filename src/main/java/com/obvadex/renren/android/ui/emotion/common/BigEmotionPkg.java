/*
 * Models a downloadable big emotion package and moves it in two ways. parseBigEmotions builds a
 * list of packages from a server JSON object. The Parcelable pair of writeToParcel and the Parcel
 * constructor carry the same nine fields across Android parcels in one fixed order. Identity is
 * the package id alone, so equals and hashCode let lists and sets treat two copies with the same
 * id as one package. The listener field is a hook that the download task calls with progress and
 * status.
 */
package com.obvadex.renren.android.ui.emotion.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class BigEmotionPkg extends DIYEmotionPackage implements Parcelable{
    public String author;
    public String describe;
    /**
     * show in banner
     */
    public boolean showInBanner;
    public String tinyThumb;
    public boolean vipOnly;

    /**
     * The download task calls this with the package's current mProgress and mStatus on each
     * progress callback, on success, and on download or unzip failure.
     */
    public interface OnProgressChangeListener{
        void onProgressChange(int progress,int status);
    }

    public OnProgressChangeListener listener;

    public BigEmotionPkg() {
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BigEmotionPkg)) {
            return false;
        }
        // Only ids are compared, so copies with different names or URLs but the same id are equal;
        // null fails the instanceof test.
        return ((BigEmotionPkg) o).mPackageId == mPackageId;
    }

    @Override
    public int hashCode() {
        // For id 5 this gives 37 * 17 + 5 = 634.
        int result = 17;
        // mPackageId alone, as equals compares.
        result = 37 * result + mPackageId;
        return result;
    }



    /**
     * Reads in exactly the order writeToParcel writes, so changing one side alone shifts every
     * later field. Fields not carried, such as mStatus, mProgress and listener, keep their
     * defaults, so mStatus comes back as STATUS_UNDOWNLOAD.
     */
    public BigEmotionPkg(Parcel source) {
        this.author = source.readString();
        this.mPackageBackgroundUrl = source.readString();
        this.describe = source.readString();
        this.mPackageZipUrl = source.readString();
        this.mPackageId = source.readInt();
        this.mPackageName = source.readString();
        this.showInBanner = (source.readInt() == 1);
        this.tinyThumb = source.readString();
        this.vipOnly = (source.readInt() == 1);

    }

    /**
     * Returns null when json is null, lacks list, or its list is null; otherwise it returns one
     * package per element, or an empty list for an empty array. A non-object element throws
     * ClassCastException, and a missing key leaves that field at its default: null strings, false
     * flags, id 0.
     */
    public static List<BigEmotionPkg> parseBigEmotions(JsonObject json){
        if (json!=null && json.containsKey("list")) {
            JsonArray array =json.getJsonArray("list");
            if (array!=null) {
                List<BigEmotionPkg> bigEmotionPkgList = new ArrayList<BigEmotionPkg>();
                for (int i=0;i<array.size();i++){
                    JsonObject jsonObject= (JsonObject) array.get(i);

                    BigEmotionPkg emotionPkg = new BigEmotionPkg();
                    if (jsonObject.containsKey("author")) {
                        emotionPkg.author = jsonObject.getString("author");
                    }

                    if (jsonObject.containsKey("bigThumb")) {
                        emotionPkg.mPackageBackgroundUrl = jsonObject.getString("bigThumb");
                    }

                    if (jsonObject.containsKey("describe")) {
                        emotionPkg.describe = jsonObject.getString("describe");
                    }

                    if (jsonObject.containsKey("downloadUrl")) {
                        emotionPkg.mPackageZipUrl = jsonObject.getString("downloadUrl");
                    }

                    if (jsonObject.containsKey("id")) {
                        emotionPkg.mPackageId = (int) jsonObject.getNum("id");
                    }

                    if (jsonObject.containsKey("name")) {
                        emotionPkg.mPackageName = jsonObject.getString("name");
                    }

                    if (jsonObject.containsKey("showInBanner")) {
                        emotionPkg.showInBanner = jsonObject.getBool("showInBanner");
                    }

                    if (jsonObject.containsKey("tinyThumb")) {
                        emotionPkg.tinyThumb = jsonObject.getString("tinyThumb");
                    }

                    if (jsonObject.containsKey("vipOnly")) {
                        emotionPkg.vipOnly = jsonObject.getBool("vipOnly");
                    }

                    bigEmotionPkgList.add(emotionPkg);
                }

                return bigEmotionPkgList;
            }
        }
        return null;
    }

    public static final Parcelable.Creator<BigEmotionPkg> CREATOR = new Parcelable.Creator<BigEmotionPkg>() {
        @Override
        public BigEmotionPkg createFromParcel(Parcel source) {

            return new BigEmotionPkg(source);
        }

        @Override
        public BigEmotionPkg[] newArray(int size) {
            return new BigEmotionPkg[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(author);
        dest.writeString(mPackageBackgroundUrl);
        dest.writeString(describe);
        dest.writeString(mPackageZipUrl);
        dest.writeInt(mPackageId);
        dest.writeString(mPackageName);
        // Booleans travel as 1 or 0 ints, and the reader treats only 1 as true.
        dest.writeInt(showInBanner ? 1 : 0);
        dest.writeString(tinyThumb);
        dest.writeInt(vipOnly ? 1 : 0);

    }

    @Override
    public String toString() {

        return "mStatus: " +mStatus +", mProgress: "+mProgress;
    }
}
