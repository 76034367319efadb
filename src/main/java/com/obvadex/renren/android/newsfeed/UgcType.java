/*
 * Integer codes naming the kinds of content a feed item can carry, from blogs and photos to videos
 * and campus posts; as interface fields they are implicitly public static final.
 */
package com.obvadex.renren.android.newsfeed;

public interface UgcType {
    int GENERIC = 0;
    int DUMMY = 1;
    int BLOG = 2;
    int PHOTO = 3;
    int ALBUM = 4;
    int EVENT = 5;
    int EVENT_PHOTO = 6; // renren's event-photo
    int PAGE_SHOP = 7;
    int PAGE_SHOP_COMMENT = 8;
    int SHARE = 9;
    int SCHOOL_PHOTO = 10;
    int FORUM_PHOTO = 11;
    int THREAD = 12;
    int MUSIC_COMMENT = 13;
    int SONG_BOOK_COMMENT = 14;
    int GIFT = 15;
    int DIY_GIFT = 16;
    int MUSIC_LIKE = 17;
    int WAP_LOCATION = 18; // 定位
    int QUN = 19;
    int OPEN_COMMENT_BOX_F = 20; // 点评分享
    int OPEN_COMMENT_BOX_S = 21; // 点评分享
    int MINISITE = 22; //官方公众账号
    int DIARY = 23;
    int VIDEO = 24;
    int STATUS = 25;
    int VOICE_STATUS = 26;
    int CUSTOMER_EXPERIENCE_PLATFORM = 27; //微店
    int SHARE_ALBUM_PHOTO = 28;
    int GROUP_STATUS = 29;
    int GROUP_SINGLE_PHOTO = 30;
    int GROUP_MULTI_PHOTO = 31;
    int SHORT_VIDEO = 32;
    int CAMPUS_POST = 33;
    int CAMPUS_ALBUM_POST = 34;
    /**
     * Codes 35 to 38 are not defined here, and FEED sits apart at 100.
     */
    int LIVE_VIDEO = 39;
    int FEED = 100;
}
