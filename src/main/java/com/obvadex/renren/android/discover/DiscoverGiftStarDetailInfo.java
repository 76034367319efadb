/*
 * Holds one row of the gift ranking and builds it from a server JSON object.
 * parseDiscoverGiftStarDetailInfo copies the ranked user, a relation status, badge flags and, when
 * present, the top sender's details and counts; fields whose keys are absent keep Java defaults.
 */
package com.obvadex.renren.android.discover;

import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.utils.json.JsonObject;

public class DiscoverGiftStarDetailInfo {
    public int userId;
    public String userName;
    public String headUrl;
    public int rank;
    /**
     * Defaults to NO_WATCH; the parser always overwrites it with a value mapped from relationship.
     */
    public RelationStatus relationStatus = RelationStatus.NO_WATCH;
    public int sponsorId;
    public String sponsorName;
    public String sponsorUrl;
    public int getStarCount;
    public int star;
    public int liveStar;
    public int sponsorStar;
    public int sponsorLiveStar;

    public int maxReceivedCount;

    /** one rank detail info is from gift star */
    public int fromType = DiscoverGiftStarDetailFragment.FROM_GIFT_STAR;

    public static DiscoverGiftStarDetailInfo parseDiscoverGiftStarDetailInfo(JsonObject jo, int position) {
        // A null object yields null, which the fragment skips.
        if (jo == null) {
            return null;
        }
        DiscoverGiftStarDetailInfo discoverGiftStarDetailInfo = new DiscoverGiftStarDetailInfo();
        discoverGiftStarDetailInfo.userId = (int) jo.getNum("userId");
        discoverGiftStarDetailInfo.userName = jo.getString("userName");
        discoverGiftStarDetailInfo.headUrl = jo.getString("userHeadUrl");

        // A server rank wins; otherwise rank is the position plus one, e.g. the third array
        // element, position 2, gets rank 3.
        if (jo.containsKey("rank")) {
            discoverGiftStarDetailInfo.rank = (int) jo.getNum("rank");
        }else {
            discoverGiftStarDetailInfo.rank = position + 1;
        }
        // Mapping: 1 gives APPLY_WATCH when ahasRequestB is true and NO_WATCH otherwise; 2 gives
        // SINGLE_WATCH; 3 gives DOUBLE_WATCH; any other value, including 0, gives NO_WATCH.
        final int relationship = (int) jo.getNum("relationship");
        final boolean ahasRequestB = jo.getBool("ahasRequestB");
        if (relationship == 1) {
            if (ahasRequestB) {
                discoverGiftStarDetailInfo.relationStatus = RelationStatus.APPLY_WATCH;
            } else {
                discoverGiftStarDetailInfo.relationStatus = RelationStatus.NO_WATCH;
            }
        } else if (relationship == 2) {
            discoverGiftStarDetailInfo.relationStatus = RelationStatus.SINGLE_WATCH;
        } else if (relationship == 3) {
            discoverGiftStarDetailInfo.relationStatus = RelationStatus.DOUBLE_WATCH;
        }else {
            discoverGiftStarDetailInfo.relationStatus = RelationStatus.NO_WATCH;
        }

        // Badge flags are 0 both when the nested object is absent and when a flag key is missing
        // inside it.
        if (jo.containsKey("userRedAndVipInfoResponse")) {
            discoverGiftStarDetailInfo.star = (int)jo.getJsonObject("userRedAndVipInfoResponse").getNum("star_icon_flag",0);
            discoverGiftStarDetailInfo.liveStar = (int)jo.getJsonObject("userRedAndVipInfoResponse").getNum("red_host_flag",0);
        }
        // Sponsor fields and the two counts are filled only when this nested record exists;
        // otherwise ids and counts stay 0 and names and URLs stay null.
        if (jo.containsKey("giftLovestRecordInfo")) {
            JsonObject giftLovestRecordInfo = jo.getJsonObject("giftLovestRecordInfo");
            discoverGiftStarDetailInfo.sponsorId = (int)giftLovestRecordInfo.getNum("fromUserId");
            discoverGiftStarDetailInfo.sponsorName = giftLovestRecordInfo.getString("fromUserName");
            discoverGiftStarDetailInfo.sponsorUrl = giftLovestRecordInfo.getString("fromUserHeadUrl");
            if (giftLovestRecordInfo.containsKey("userRedAndVipInfoResponse")) {
                discoverGiftStarDetailInfo.sponsorStar = (int)giftLovestRecordInfo.getJsonObject("userRedAndVipInfoResponse").getNum("star_icon_flag",0);
                discoverGiftStarDetailInfo.sponsorLiveStar = (int)giftLovestRecordInfo.getJsonObject("userRedAndVipInfoResponse").getNum("red_host_flag",0);
            }
            discoverGiftStarDetailInfo.getStarCount = (int)giftLovestRecordInfo.getNum("weekReceiveCount");
            discoverGiftStarDetailInfo.maxReceivedCount = (int)giftLovestRecordInfo.getNum("maxReceivedCount");
        }
        return discoverGiftStarDetailInfo;
    }

}
