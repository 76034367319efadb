/*
 * Parses one JSON object into a gift-star entry. The gift's id, name and two image addresses come
 * from the nested "giftInfo" object, and ranked users come from the "giftLovestStatRecordList"
 * array inside "giftLovestStatRecordInfoList", capped at MAX_COUNT. A null outer object or a
 * missing "giftInfo" yields null. A missing or empty ranking array leaves
 * giftLovestStatRecordInfos null, which DiscoverGiftStarRankAdapter treats as "nobody ranked yet".
 */
package com.obvadex.renren.android.discover;

import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DiscoverGiftStarInfo {
    /** 礼物名称 */
    public String name;
    /** 礼物图片地址 */
    public String picUrl;
    /** 当拥有者为0的时候的礼物图片 */
    public String grayUrl;
    /** 此礼物收到的礼物数量排行 */
    public List<GiftLovestStatRecordInfo> giftLovestStatRecordInfos = null;
    /** 礼物ID */
    public int giftId;

    /** 最大的上榜人数 */
    public static final int MAX_COUNT = 3;

    /**
     * 解析一个发现礼物明星信息
     */
    public static DiscoverGiftStarInfo parseDiscoverGiftStarInfo(JsonObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }
        JsonObject giftJsonInfo = jsonObject.getJsonObject("giftInfo");
        /**
         * 用来放礼物的信息
         */
        if (null == giftJsonInfo) {
            return null;
        }
        DiscoverGiftStarInfo discoverGiftStarInfo = new DiscoverGiftStarInfo();

        // The numeric id is narrowed to int by the cast before it is stored.
        discoverGiftStarInfo.giftId = (int) giftJsonInfo.getNum("id");
        discoverGiftStarInfo.name = giftJsonInfo.getString("name");
        discoverGiftStarInfo.picUrl = giftJsonInfo.getString("picUrl");
        discoverGiftStarInfo.grayUrl = giftJsonInfo.getString("grayUrl");

        /**
         * 存放每个礼物最大上榜人的JSON格式列表
         */
        JsonObject giftLovestStatRecordInfoList = jsonObject.getJsonObject("giftLovestStatRecordInfoList");
        Methods.logInfo("DiscoverGiftStarInfo", "第一步");
        if (null != giftLovestStatRecordInfoList) {
            Methods.logInfo("DiscoverGiftStarInfo", "第二步");
            if (giftLovestStatRecordInfoList.containsKey("giftLovestStatRecordList")) {
                Methods.logInfo("DiscoverGiftStarInfo", "第三步");
                JsonArray giftLovestStatRecordJsons = giftLovestStatRecordInfoList
                        .getJsonArray("giftLovestStatRecordList");
                if (null != giftLovestStatRecordJsons) {
                    // The list is created only for a non-empty array, so an empty array leaves the
                    // field null rather than an empty list.
                    if (giftLovestStatRecordJsons.size() > 0) {
                        Methods.logInfo("DiscoverGiftStarInfo", "第四步");
                        /**
                         * 这个礼物下的每个上榜人的信息存放的列表
                         */
                        discoverGiftStarInfo.giftLovestStatRecordInfos = new ArrayList<GiftLovestStatRecordInfo>(
                                MAX_COUNT);
                        Methods.logInfo("DiscoverGiftStarInfo", "第五步 " + discoverGiftStarInfo.giftLovestStatRecordInfos.size());
                        /**
                         * 查看是否有上榜数据
                         */
                        int length = giftLovestStatRecordJsons.size();
                        // 只显示最多三个人
                        for (int i = 0; i < length
                                && discoverGiftStarInfo.giftLovestStatRecordInfos.size() < MAX_COUNT; i++) {
                            Methods.logInfo("DiscoverGiftStarInfo", "第六步");
                            // Entries that parse to null are skipped and do not count toward
                            // MAX_COUNT. For example, with five entries where the second fails,
                            // entries one, three and four are kept and the loop stops.
                            GiftLovestStatRecordInfo giftLovestStatRecordInfo = GiftLovestStatRecordInfo
                                    .parseGiftLovestStatRecordInfo((JsonObject) giftLovestStatRecordJsons.get(i));
                            if (null != giftLovestStatRecordInfo) {
                                discoverGiftStarInfo.giftLovestStatRecordInfos
                                        .add(giftLovestStatRecordInfo);
                            }
                        }
                    }
                }
            }

        }
        // The ranking block is optional: if any step of it is missing, the entry is still returned
        // with gift data only.
        return discoverGiftStarInfo;
    }

}
