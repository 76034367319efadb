/*
 * Holds one live room's data as public mutable fields. The static parse method builds an instance
 * from a JSON object and is the only code here that fills those fields. It copies flat keys
 * straight off the root object, then reads nested objects for donor, red/VIP flags, likes, annual
 * rank and wealth level, each only when its key is present. A few fields are derived rather than
 * copied: userUniqueId, isNewLiveHost and lbsItemType.
 */
package com.obvadex.renren.android.live;

import android.text.TextUtils;

import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.utils.json.JsonObject;

public class LiveDataItem {

    public long roomId;

    public int channelType;               // 云房间类型


    public String activityId;
    public int userId;
    public String themeTitle; // 直播标题
    public long totalViewerCount; // 观看人数
    //直播中state 0  回看state 1   准备直播state  3
    public int liveState = 0; //直播状态
    public int liveType;
    public long totalStarCount = 0; //星星
    public RelationStatus relationStatus = RelationStatus.NO_WATCH;
    public String headUrl; // 头像url
    public String distance; //距离
    public String userName; //用户名
    public String userUniqueId;
    public long isRedStar = 0;
    public int liveStar = 0;
    public boolean isStarPersonPos = false; // 是否是关注或星级红人
    public String college; //大学

    public String city;     //位置

    public int likeTotalCount; // 点赞人数
    public String coverImageUrl; // 封面url
    public String work; //工作

    public String school; //学校
    public int age;   //年龄
    public int playerType;
    public long duration; // 时长
    public int isBirthday; //是否生日
    public int gender;    //性别
    public long startTime;
    public long endTime;
    public long remoteCurrentTime;
    public int transcode;
    public int dayChampion;//主播星周冠军，昨日冠军显示，（非本周冠军）

    public int questionCount = 0; // 星晚有奖直播提问数量

    public String donorHeadUrl;
    public String constellation;
    public String donorName;
    public int donorId;

    public boolean isShowDonor;

    public int wealthLevel;
    public int wealthRank;
    public String wealthUrl;

    public String tagName; // 新人房标签
    public int tagId;
    public String tagNameNew;
    public boolean isNewLiveHost = false;

    public String iconUrl;  //鲜花榜图标url
    public int activityLevel;
    public int rank;    //鲜花排名
    public String prizeUrl;

    public boolean isShowAnnualRank = false;

    /**
     * Returns null for null input; otherwise a new item whose unset fields keep their declared
     * defaults, such as lbsItemType -1 and liveState 0. Later steps depend on earlier ones: the
     * userUniqueId fallback needs userId already read, and the like fallback needs likeTotalCount
     * already read.
     */
    public static LiveDataItem parse(JsonObject json) {
        if (null == json) {
            return null;
        }
        LiveDataItem roomInf = new LiveDataItem();
        roomInf.roomId = json.getNum("live_room_id");
        roomInf.activityId = json.getString("activity_id");
        // The int casts here and below keep only the low 32 bits of the long that getNum returns.
        roomInf.userId = (int) json.getNum("player_id");
        roomInf.themeTitle = json.getString("title");
        roomInf.startTime = json.getNum("start_time");
        roomInf.endTime = json.getNum("end_time");
        roomInf.headUrl = json.getString("head_url");
        roomInf.userName = json.getString("name");
        roomInf.likeTotalCount = (int) json.getNum("like_total_count");
        roomInf.coverImageUrl = json.getString("cover_img_url");
        roomInf.duration = json.getNum("duration");
        roomInf.totalViewerCount = json.getNum("viewer_total_count");
        roomInf.totalStarCount = json.getNum("starCount");
        roomInf.remoteCurrentTime = json.getNum("remote_current_time");
        roomInf.liveState = (int) json.getNum("live_state");
        roomInf.transcode = (int) json.getNum("transcode_status");
        roomInf.userUniqueId = json.getString("nickName");
        roomInf.city = json.getString("live_city");
        roomInf.college = json.getString("collegeName");
        roomInf.isBirthday = (int) json.getNum("isBirthday");
        roomInf.dayChampion = (int) json.getNum("dayChampion");

        // The donor head url sits one level deeper, under userUrls, and is only read when that
        // inner object exists. The donor id and name come straight from donorList.
        if (json.containsKey("donorList")) {
            JsonObject tempJson = json.getJsonObject("donorList");
            if (null != tempJson) {
                JsonObject tempJson1 = tempJson.getJsonObject("userUrls");
                if (null != tempJson1) {
                    roomInf.donorHeadUrl = tempJson1.getString("tiny_url");
                }
                roomInf.donorId = (int) tempJson.getNum("userId");
                roomInf.donorName = tempJson.getString("userName");
            }
        }

        roomInf.channelType = (int) json.getNum("channelType");
        roomInf.playerType = (int) json.getNum("playerType");

        // Rooms without a nickName fall back to the numeric player id as text, so userId 123 gives
        // userUniqueId "123".
        if (TextUtils.isEmpty(roomInf.userUniqueId)) {
            roomInf.userUniqueId = String.valueOf(roomInf.userId);
        }


        //tagName为非空时,是新版新人房
        roomInf.tagName = "";
        // tagName is reset to "" first, so an absent or empty new_live_host_tag leaves it empty
        // rather than null, and isNewLiveHost false.
        String tagName = json.getString("new_live_host_tag");
        roomInf.tagId = (int) json.getNum("tagId");         // 新人房tag字段
        if (!TextUtils.isEmpty(tagName)) {
            roomInf.tagName = tagName;
            roomInf.isNewLiveHost = true;
        } else {
            roomInf.isNewLiveHost = false;
        }

        roomInf.tagNameNew = json.getString("tagName");     // lbs中的xx房间字段


        // The nested object is fetched twice, once per flag; red_host_flag is read with 0 as its
        // fallback value.
        if (json.containsKey("userRedAndVipInfoResponse")) {
            roomInf.isRedStar = json.getJsonObject("userRedAndVipInfoResponse").getNum("star_icon_flag");
            roomInf.liveStar = (int) json.getJsonObject("userRedAndVipInfoResponse").getNum("red_host_flag", 0);
        }

        // The nested like.total_count is used only when the top-level like_total_count gave 0. A
        // non-zero top-level count is never replaced.
        if (roomInf.likeTotalCount == 0 && json.containsKey("like")) {// 获取点赞信息
            JsonObject likeNode = json.getJsonObject("like");
            if (likeNode != null) {
                roomInf.likeTotalCount = (int) likeNode.getNum("total_count");// 点赞人数
            }
        }

        // isShowAnnualRank turns true as soon as the key exists, even if its value is not an
        // object and the rank fields stay at 0 or null.
        if (json.containsKey("annualRank")) {
            roomInf.isShowAnnualRank = true;
            JsonObject tempJson = json.getJsonObject("annualRank");
            if (null != tempJson) {
                roomInf.activityLevel = (int) tempJson.getNum("activityLevel");
                roomInf.rank = (int) tempJson.getNum("rank");
                roomInf.iconUrl = tempJson.getString("iconUrl");
                roomInf.prizeUrl = tempJson.getString("prizeUrl");
            }
        }

        roomInf.gender = (int) json.getNum("gender");
        roomInf.age = (int) json.getNum("age");
        roomInf.distance = json.getString("distance");
        roomInf.work = json.getString("work");
        roomInf.school = json.getString("school");

        // The near-video flag is stored shifted up by one, so 0 becomes 1 and 1 becomes 2. An item
        // without the key keeps -1.
        if (json.containsKey("isNearVideo")) {
            roomInf.lbsItemType = (int) (json.getNum("isNearVideo") + 1);
        }
        // Wealth level, rank and badge url all come from the same nested object, fetched once per
        // field.
        if (json.containsKey("userWealthLevelMessage")) {
            roomInf.wealthLevel = (int) json.getJsonObject("userWealthLevelMessage").getNum("wealthLevel");
            roomInf.wealthRank = (int) json.getJsonObject("userWealthLevelMessage").getNum("rank");
            roomInf.wealthUrl = json.getJsonObject("userWealthLevelMessage").getString("url");
        }
        // The activityDecorate string is stored in constellation only when the key is present;
        // otherwise constellation stays null.
        if (json.containsKey("activityDecorate")) {
            roomInf.constellation = json.getString("activityDecorate");
        }


        return roomInf;
    }


    /**
     * lbs视频场景类型，未设置时为 -1
     */
    public int lbsItemType = -1;

}
