/*
 * Models one nearby user, parsed from a server JsonObject and passed between Android components as
 * a Parcelable. newFrom always reads id, headUrl and name, and reads most other fields only when
 * their key exists, so a missing key leaves the declared default. It keeps at most five recent
 * photos, only numeric common ids, and only object tags. writeToParcel and CREATOR must handle the
 * same fields in the same order and types. Only a subset crosses the parcel: photo counts,
 * recentPhotos, hasFollowed, isFriend, relationStatus, albumId and photoId come back at their
 * defaults.
 */
package com.obvadex.renren.android.friends.nearby.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonNum;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class NearbyUserData implements Parcelable {
    /**
     * Marks gender as not given. NearbyUserUtils.setGender hides the icon for this value.
     */
    public static final int GENDER_NULL = -1;

    public long id;
    public String headUrl;
    public String name;
    public int photoCount;
    public int latestPhotoCount;
    public List<PhotoInfo> recentPhotos;
    public int gender = GENDER_NULL;
    public int age;
    public String school;
    public int common_count = 0;
    /**
     * Null unless the reply has common_id_list. After a parcel round trip it is a list, empty if
     * it was null.
     */
    public ArrayList<Integer> common_id_list;
    public double weight;
    public String type;
    public String distance;
    public long star = 0;
    public int liveStar = 0;

    public long time = 0;
    public String student_class = "";
    public String home = "";

    public int birth_month;
    public int birth_day;

    public int hasFollowed;
    /**
     * Null unless the reply has tag_list. After a parcel round trip it is a list, empty if it was
     * null.
     */
    public ArrayList<JsonObject> tag_list;

    public boolean isFriend;

    public RelationStatus relationStatus = RelationStatus.NO_WATCH;

    public long albumId;
    public long photoId;

    public static class PhotoInfo {
        public long albumId;
        public long photoId;
        public String url;
    }

    public static NearbyUserData newFrom(JsonObject obj) {
        NearbyUserData vo = new NearbyUserData();

        // These three keys are read without a containsKey check.
        vo.id = obj.getNum("id");
        vo.headUrl = obj.getString("headUrl");
        vo.name = obj.getString("name");

        if (obj.containsKey("photo_count"))
            vo.photoCount = (int) obj.getNum("photo_count");

        if (obj.containsKey("all_latest_photo_count"))
            vo.latestPhotoCount = (int) obj.getNum("all_latest_photo_count");

        // Both flags come from the same nested object and fall back to 0 when their keys are
        // missing inside it. liveStar is narrowed to int.
        if (obj.containsKey("userRedAndVipInfoResponse")) {
            vo.star = obj.getJsonObject("userRedAndVipInfoResponse").getNum("star_icon_flag", 0L);
            vo.liveStar = (int) obj.getJsonObject("userRedAndVipInfoResponse").getNum("red_host_flag", 0L);
        }

        // recentPhotos stays null when photoCount is 0 or photo_count is missing, even if
        // photo_list is present. For example, 8 listed photos with photo_count 3 yield entries for
        // indices 0 to 4.
        JsonArray photos = null;
        if (obj.containsKey("photo_list"))
            photos = obj.getJsonArray("photo_list");
        // 最多取前5张照片
        if (vo.photoCount > 0 && photos != null) {
            vo.recentPhotos = new ArrayList<PhotoInfo>();
            for (int i = 0; i < photos.size() && i < 5; i++) {
                // The cast expects every element to be an object; any other element type throws
                // ClassCastException.
                JsonObject photo = (JsonObject) photos.get(i);
                PhotoInfo pi = new PhotoInfo();
                pi.albumId = photo.getNum("album_id");
                pi.photoId = photo.getNum("id");
                pi.url = photo.getString("main_url");
                vo.recentPhotos.add(pi);
            }
        }

        if (obj.containsKey("gender"))
            vo.gender = (int) obj.getNum("gender");
        if (obj.containsKey("age"))
            vo.age = (int) obj.getNum("age");
        if (obj.containsKey("school"))
            vo.school = obj.getString("school");
        if (obj.containsKey("common_count"))
            vo.common_count = (int) obj.getNum("common_count");

        if (obj.containsKey("weight"))
            vo.weight = obj.getNumDouble("weight");
        if (obj.containsKey("type"))
            vo.type = obj.getString("type");
        if (obj.containsKey("distance"))
            vo.distance = obj.getString("distance");
        if (obj.containsKey("time"))
            vo.time = obj.getNum("time");
        if (obj.containsKey("student_class"))
            vo.student_class = obj.getString("student_class");
        if (obj.containsKey("home"))
            vo.home = obj.getString("home");

        if (obj.containsKey("birth_month"))
            vo.birth_month = (int) obj.getNum("birth_month");
        if (obj.containsKey("birth_day"))
            vo.birth_day = (int) obj.getNum("birth_day");

        if (obj.containsKey("hasFollowed"))
            vo.hasFollowed = (int) obj.getNum("hasFollowed");

        if (obj.containsKey("is_friend"))
            vo.isFriend = obj.getBool("is_friend");

        // Only JsonNum elements are added; other elements are skipped, so the list can be shorter
        // than the array.
        if (obj.containsKey("common_id_list")) {
            vo.common_id_list = new ArrayList<Integer>();
            JsonArray array = obj.getJsonArray("common_id_list");
            for (int i = 0; i < array.size(); ++i) {
                JsonValue v = array.get(i);
                if (v instanceof JsonNum)
                    vo.common_id_list.add(Integer.valueOf(((JsonNum) v).getValue()));
            }
        }

        // Only JsonObject elements are kept, stored as the parsed objects themselves rather than
        // mapped into a model.
        if (obj.containsKey("tag_list")) {
            vo.tag_list = new ArrayList<JsonObject>();
            JsonArray array = obj.getJsonArray("tag_list");
            for (int i = 0; i < array.size(); ++i) {
                JsonValue v = array.get(i);
                if (v instanceof JsonObject)
                    vo.tag_list.add((JsonObject) v);
            }
        }

        return vo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format. createFromParcel reads the same fields in exactly
        // this sequence, ending with liveStar, so any new field must go at the same position in
        // both methods.
        dest.writeLong(id);
        dest.writeString(headUrl);
        dest.writeString(name);
        dest.writeInt(gender);
        dest.writeInt(age);
        dest.writeString(school);
        dest.writeInt(common_count);
        dest.writeDouble(weight);
        dest.writeString(type);
        dest.writeString(distance);
        dest.writeLong(star);
        dest.writeLong(time);
        dest.writeString(student_class);
        dest.writeString(home);
        dest.writeInt(birth_month);
        dest.writeInt(birth_day);
        // The reader always supplies fresh lists, so a null list written here is read back as an
        // empty list.
        dest.writeList(common_id_list);
        dest.writeList(tag_list);
        dest.writeInt(liveStar);
    }

    public static final Parcelable.Creator<NearbyUserData> CREATOR = new Parcelable.Creator<NearbyUserData>() {

        @Override
        public NearbyUserData createFromParcel(Parcel source) {
            NearbyUserData p = new NearbyUserData();
            p.id = source.readLong();
            p.headUrl = source.readString();
            p.name = source.readString();
            p.gender = source.readInt();
            p.age = source.readInt();
            p.school = source.readString();
            p.common_count = source.readInt();
            p.weight = source.readDouble();
            p.type = source.readString();
            p.distance = source.readString();
            p.star = source.readLong();
            p.time = source.readLong();
            p.student_class = source.readString();
            p.home = source.readString();
            p.birth_month = source.readInt();
            p.birth_day = source.readInt();
            p.common_id_list = new ArrayList<Integer>();
            // List elements are resolved with the application context's class loader.
            source.readList(p.common_id_list, RenrenApplication.getContext().getClassLoader());
            p.tag_list = new ArrayList<JsonObject>();
            source.readList(p.tag_list, RenrenApplication.getContext().getClassLoader());
            p.liveStar = source.readInt();
            return p;
        }

        @Override
        public NearbyUserData[] newArray(int size) {
            return new NearbyUserData[size];
        }

    };
}
