/*
 * Constants shared by the location-based code: string tags and prefixes, numeric type, label and
 * request codes, default search values, screen sizes and page ids. Several strings are prefixes
 * ending in "-" that callers complete with a suffix. Other strings are full tags written as
 * literals that happen to begin with one of those prefixes. No value here is computed except
 * app_id and LBS_DEFAULT_DISTANCE.
 */
package com.obvadex.renren.android.lbs;

import com.obvadex.renren.android.utils.Variables;

/**
 *
 *  @ProjectName:   RenRen
 *  @Package:       com.obvadex.renren.android.lbs
 *  @ClassName:     LbsConst
 *  @Description:   lbs相关的常量类
 */
public class LbsConst {
    /**
     * Read once from Variables.appid when this class is initialised, and final, so a later change
     * to that field is not seen here.
     */
    public static final int app_id = Variables.appid;
    public static final int from = 2;
    public static final int ref_1 = 1;
    public static final int ref_2 = 2;
    public static final int ref_3 = 3;
    public static final int ref_4 = 4;

    /**
     * The ACTION_FOR_POI_* tags below are this prefix plus a digit, for example "POI-" + "2" gives
     * "POI-2". They are separate literals, so changing this prefix does not change them.
     */
    public static final String CONTENT_HEARDER_FOR_POI = "POI-";
    public static final String ACTION_FOR_POI_TO_CHECKIN = "POI-2";
    public static final String ACTION_FOR_POI_TO_COMMENT = "POI-3";
    public static final String ACTION_FOR_POI_TO_MAP = "POI-4";
    public static final String ACTION_FOR_POI_TO_DIAL = "POI-5";
    public static final String ACTION_FOR_POI_BOOKING = "POI-6";
    public static final String ACTION_FOR_POI_FOLLOW = "POI-7";
    /**
     * Same shape as CONTENT_ZT_HEARDER_FOR_TRADE + "2". It is a separate literal and does not
     * follow edits to that prefix.
     */
    public static final String ACTION_FOR_TRADE_TOPIC="ZT-POI-2";
    public static final String INTER_HEARDER_FOR_TRADE_TOPIC="CLIENT-TOPIC-POI-TITLE-";
    /**
     * Same shape as CONTENT_ZT_HEARDER_FOR_EVENT + "2", written out as its own literal.
     */
    public static final String ACTION_FOR_EVENT_TOPIC="ZT-EVENT-2";
    public static final String INTER_HEARDER_FOR_EVENT_TOPIC="CLIENT-TOPIC-EVENT-TITLE-";
    public static final String ACTION_FOR_EVENT_PAGE_SHARE="EVENT-3-1-2";
    public static final String INTER_HEARDER_FOR_EVENT_PAGE="CLIENT-EVENT-PAGE-3-1";
    public static final String CONTENT_ZT_HEARDER_FOR_EVENT="ZT-EVENT-";
    /**
     * The two refresh actions live in the app's package namespace and differ only in their last
     * word, "up" or "down". A sender and a receiver must use the identical string.
     */
    public static final String ACTION_BOTTOM_PULL = "com.obvadex.renren.android.refresh.to.pull.up";
    public static final String ACTION_HEAD_PULL = "com.obvadex.renren.android.refresh.to.pull.down";
    /**
     * These list and page headers end in "-" and expect an id or index to be appended, unlike the
     * complete tags above.
     */
    public static final String INTER_HEARDER_FOR_TRADE = "CLIENT-POI-LIST-";
    public static final String INTER_HEARDER_FOR_EVENT = "CLIENT-EVENT-LIST-";
    public static final String INTER_HEARDER_FOR_POI = "CLIENT-POI-PAGE-";
    public static final String CONTENT_ZT_HEARDER_FOR_TRADE="ZT-POI-";
    /**
     * Bundle keys are wrapped in underscores. A reader must use the same key as the writer to get
     * the value back.
     */
    public static final String BUNDLE_EXPECT_WIDTH = "_sns_exp_width_";
    public static final String BUNDLE_BITMAP_RIGHT_ANGLE =
            "_right_angle_bitmap_";
    public  static final String CONTENT_FOR_ACTIVITY_MINISITE="EVENT-";
    public static final String LBS_ACTIVITY_URL_PREFIX =
            "http://mapapi.social.example/biz/open/action";
    public  static final int POI_CHECKIN_RADIUS = 2;
    /**
     * The coupon, group and activity codes 1 to 3 match TOPIC_TYPE_COUPON, TOPIC_TYPE_GROUP and
     * TOPIC_TYPE_ACTIVITY. The trade subtypes below run from 5 to 14.
     */
    public  static  final  int POI_TYPE_COUPON=1;
    public  static  final  int POI_TYPE_GROUP=2;
    public  static  final  int POI_TYPE_ACTIVITY=3;
    public  static  final  int POI_TYPE_TRADE=4;
    public  static  final  int POI_TYPE_DETAIL=5;
    public  static  final  int POI_TYPE_TRADE_MOVIE=5;
    public  static  final  int POI_TYPE_TRADE_FOOD=6;
    public  static  final  int POI_TYPE_TRADE_HOTEL=7;
    public  static  final  int POI_TYPE_TRADE_TOUR=8;
    public  static  final  int POI_TYPE_TRADE_SHOPPING=9;
    public  static  final  int POI_TYPE_TRADE_STATION=10;
    public  static  final  int POI_TYPE_TRADE_AMUSE=11;
    public  static  final  int POI_TYPE_TRADE_TICKET=12;
    public  static  final  int POI_TYPE_TRADE_EDUCATION=13;
    public  static  final  int POI_TYPE_TRADE_BUILDING=14;
    public  static  final  int LBS_DEFAULT_RADIUS=1000;
    public  static  final  String LBS_DEFAULT_CATEGORY="全部";
    /**
     * Built from LBS_DEFAULT_RADIUS at compile time: 1000 + "米" gives "1000米". Changing the radius
     * updates this label too.
     */
    public  static  final  String LBS_DEFAULT_DISTANCE=LBS_DEFAULT_RADIUS+"米";
    public  static  final  int LBS_DEFAULT_ACCURACY=0;
    public  static  final  String LBS_GROUP_ONE="1";
    public  static  final  String LBS_GROUP_TWO="2";
    public  static  final  String LBS_GROUP_THREE="3";
    /**
     * Lies far outside the 151 to 165 range used by the other label ids, so it cannot match any of
     * them.
     */
    public static final int LABEL_ID_INVALID=20130530;
    /**
     * The label ids are not contiguous: 151 to 154, 158, 159, 161 to 163 and 165. Code must match
     * them one by one, not treat them as a range.
     */
    public static final int LABEL_ID_AMUSE=151;
    public static final int LABEL_ID_BUILDING=152;
    public static final int LABEL_ID_TICKET=153;
    public static final int LABEL_ID_HOTEL=154;
    public static final int LABEL_ID_MOVIE=161;
    public static final int LABEL_ID_TOUR=162;
    public static final int LABEL_ID_EDUCATION=163;
    public static final int LABEL_ID_FOOD=158;
    public static final int LABEL_ID_STATION=159;
    public static final int LABEL_ID_SHOPPING=165;
    /**
     * The three HTF_ codes, 1002 to 1004, are distinct and must stay distinct so handlers can tell
     * them apart.
     */
    public static final int HTF_FROM_DETAIL_TO_POI=1002;
    public static final int HTF_SHOW_TOPIC_LIST=1003;
    public static final int HTF_SHOW_ACTIVITY_POI_LIST=1004;
    /**
     * Ends with "pid=", so the POI id is appended directly. The _FOR_TEST variant uses the same
     * path on a different host.
     */
    public  static final  String POI_BASIC_INFO_ADDR="http://ios.mt.social.example/place/nearby-new/industryPoi/intro?pid=";

    public  static final  String POI_BASIC_INFO_ADDR_FOR_TEST="http://203.0.113.10:8888/place/nearby-new/industryPoi/intro?pid=";
    public static final int LOCAL_BIZ_TYPE=2;
    public static final int POI_TOPIC_NUM=4;
    public static final int TOPIC_TYPE_COUPON=1;
    public static final int TOPIC_TYPE_GROUP=2;
    public static final int TOPIC_TYPE_ACTIVITY=3;
    public static final int SEARCH_TYPE_TRADE=0;
    public static final int SEARCH_TYPE_COUPON=1;
    public static final int SEARCH_TYPE_GROUP=2;
    public static final int TOPIC_BIG=2;
    public static final int TOPIC_SMALL=1;
    /**
     * SCREEN_W_800 and SCREEN_H_800 share the value 800. A bare 800 cannot tell you whether a
     * width or a height was meant.
     */
    public static final int SCREEN_W_720=720;
    public static final int SCREEN_W_800=800;
    public static final int SCREEN_H_960=960;
    public static final int SCREEN_H_1280=1280;
    public static final int SCREEN_H_800=800;
    public static final int SCREEN_H_480=480;
    public static final int SCREEN_H_320=320;
    public static final int SCREEN_H_854=854;
    public static final String ACTIVITY_DEFAULT_AREA="全部地区";
    public static final String ACTIVITY_DEFAULT_TIME="全部时间";
    /**
     * Five times LBS_DEFAULT_RADIUS, so activity searches cover a wider default area than POI
     * searches.
     */
    public static final int ACTIVITY_DEFAULT_RADIUS=5000;
    public static final int ACTIVITY_TYPE_INPROGRESS=0;
    public static final int ACTIVITY_TYPE_HISTORY=1;
    public static final int MINISITE_FROM_ACTIVITY_LIST=0;
    public static final int MINISITE_FROM_NEWSFEED_LIST=1;
    public static final int ACTIVITY_FEED_TYPE_SHARE=2;
    public static final int ACTIVITY_FEED_TYPE_PARTICIPATE=3;
    public static  final  int STATIC_MAP_ZOOM=5;
    public static final  int STATIC_MAP_WIDTH=100;
    public static final  int STATIC_MAP_HEIGHT=100;
    public static  final  int TOPIC_AUTO_BANNER_TIMER=5000;
    public static  final  int PUBLISH_TYPE_AUTO=0;
    public static  final  int PUBLISH_TYPE_MANUAL=1;
    /**
     * Continues the MINISITE_FROM_* sequence 0, 1, 2, even though it is declared apart from the
     * other two.
     */
    public static final int  MINISITE_FROM_GROUP_COUPON_LIST=2;
    public static final int POI_DETAIL_TYPE_COMMON=0;
    public static final int POI_DETAIL_TYPE_ADDRESS=1;
    public static final int POI_DETAIL_TYPE_TRADE=2;
    public static final int POI_DETAIL_TYPE_SELL=3;
    /**
     * These codes are kept as strings so leading zeros, as in "0010", survive. Parsing them to int
     * would turn "0010" into 10.
     */
    public static final String DEFAULT_CITY_CODE = "0010";
    public static final String PAGE_THIRD_H5_ID_GROUP = "0301";
    public static final String PAGE_THIRD_H5_ID_ACTIVITY = "0201";
    public static final String PAGE_THIRD_H5_ID_COUPON = "0401";
    /**
     * The trade page ids end in "-" and are completed with a suffix. The group and coupon ids are
     * complete as they stand.
     */
    public static final String PAGE_THIRD_H5_ID_TRADE ="0501-";
    public static final String PAGE_MAP_ID_GROUP = "0304";
    public static final String PAGE_MAP_ID_COUPON = "0404";
    public static final String PAGE_MAP_ID_TRADE="0504-";
}
