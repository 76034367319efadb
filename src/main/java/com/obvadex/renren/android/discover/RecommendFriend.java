/*
 * Holds one recommended user for the discover list as a plain mutable record with public fields
 * and no behaviour. viewType picks which of the four row types the adapter shows, so it must stay
 * within 0 to 3. relationStatus starts at NO_WATCH and the adapter changes it in place.
 * firstVisiblePhotoIndex and deltDistance keep the photo strip's scroll position so that a
 * recycled row can restore it.
 */
package com.obvadex.renren.android.discover;

import com.obvadex.renren.android.relation.RelationStatus;

import java.util.List;

public class RecommendFriend {
    /**
     * no photos
     */
    public static final int VIEW_TYPE_WITH_NOPHONTS = 0;
    /**
     * has photos
     */
    public static final int VIEW_TYPE_WITH_PHONTS = 1;
    public static final int VIEW_TYPE_WITH_UNDERLINE = 2;
    public static final int VIEW_TYPE_WITH_NOSCHOOL=3;



    public static final String POP_STAR = "POP_STAR";
    public static final String POP = "POP";
    public static final String TR = "TR";

    public String name;
    public long uid;
    public String headUrl;
    public int viewType;
    public List<PhotoInfo> recentPhotos;
    public long roomId;
    public String schoolName;
    public String explanation;
    public int photoCount;
    public int latestPhotoCount;
    public String type = TR;
    public long albumId;
    public long photoId;
    public int shareFriendCount;
    public long star;

    public int liveStar;
    public boolean liveStatus;

    public int firstVisiblePhotoIndex;

    public int deltDistance;

    public RelationStatus relationStatus = RelationStatus.NO_WATCH;

    public String gender;
    public long hot_count = 0;
    public String donor_head_url;
    public long donor_user_id;
    public String donor_user_name;

    public static class PhotoInfo{
        public String url;
        public long albumId;
        public long photoId;
    }


}
