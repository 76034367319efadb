/*
 * Parses a JsonArray of gift-pack entries into Serializable objects, each carrying an id plus a
 * champion's name and avatar URL. parseListData drives the private parseData for each element.
 */
package com.obvadex.renren.android.live.model;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveChristmasGiftInfo implements Serializable {


    /**
     * 百万富翁礼包id
     */
    public int christmasGiftid;

    /**
     * 百万富翁名字
     */
    public String championName;

    /**
     * 百万富翁头像
     */
    public String championHeadUrl;


    public LiveChristmasGiftInfo() {
    }

    /**
     * Returns an empty list for a null array. Each parsed element is added as is, so a null
     * element becomes a null entry, and the list length always equals the array size.
     */
    public static List<LiveChristmasGiftInfo> parseListData(JsonArray json) {
        List<LiveChristmasGiftInfo> data = new ArrayList<>();
        if (null != json) {
            for (int i = 0; i < json.size(); i++) {
                LiveChristmasGiftInfo item = parseData((JsonObject) json.get(i));
                data.add(item);
            }
        }
        return data;
    }

    private static LiveChristmasGiftInfo parseData(JsonObject json) {
        if (null == json) {
            return null;
        }
        LiveChristmasGiftInfo liveChristmasGiftInfo = new LiveChristmasGiftInfo();
        // The JSON key here is id, not christmasGiftid.
        liveChristmasGiftInfo.christmasGiftid = (int) json.getNum("id");
        liveChristmasGiftInfo.championName = json.getString("championName");
        liveChristmasGiftInfo.championHeadUrl = json.getString("championHeadUrl");
        return liveChristmasGiftInfo;
    }
}
