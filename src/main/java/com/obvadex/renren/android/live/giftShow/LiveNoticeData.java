/*
 * Parses a broadcast notice from a JSON string into display settings plus an ordered list of
 * content pieces, each a picture or a styled text run. The shallow clone lets a caller queue
 * several copies that each carry their own flags but share one content list.
 */
package com.obvadex.renren.android.live.giftShow;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class LiveNoticeData implements Cloneable {
    public int noticeType;// 广播样式
    public int redirectType;
    /**
     * Stays 1 only on instances not built by parseData, which overwrites it from "circleCount".
     */
    public int showCount = 1;
    public long showTime = 0;
    public String h5Url; // h5地址
    public long roomId;// 房间号
    public long fromId;
    public long playerId;
    public String guardData = "";// 守护信息
    public List<LiveNoticeDataListItem> content = new ArrayList<>();
    public boolean isSendToShowBarrage = false;
    public int operationType = -1;

    public static class LiveNoticeDataListItem {
        public int type; // 1 表示图片 其他表示文字
        public String picUrl; // 图片路径
        public String fontContent; // 文字内容
        public int fontSize; // 文字大小
        public String fontColor; // 文字颜色
    }

    public static LiveNoticeData parseData(String jsonStr) {
        // The root must be a JSON object, otherwise the cast throws ClassCastException.
        JsonObject d = (JsonObject) JsonParser.parse(jsonStr);
        LiveNoticeData data = new LiveNoticeData();
        data.noticeType = (int) d.getNum("noticeType");
        data.redirectType = (int) d.getNum("redirectType");
        data.showCount = (int) d.getNum("circleCount");
        data.showTime = (int) d.getNum("circleTime");
        // These ids arrive as strings; a missing or non-numeric value makes Long.valueOf throw
        // NumberFormatException.
        data.fromId = Long.valueOf(d.getString("fromId"));
        data.playerId = Long.valueOf(d.getString("playerId"));
        data.h5Url = d.getString("h5Url");
        data.roomId = Long.valueOf(d.getString("roomId"));
        data.guardData = d.getString("extendString");
        data.isSendToShowBarrage = false;
        List<LiveNoticeData.LiveNoticeDataListItem> list = new ArrayList<>();
        JsonArray array = d.getJsonArray("noticeContent");
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                JsonObject obj = (JsonObject) array.get(i);
                LiveNoticeData.LiveNoticeDataListItem item = new LiveNoticeData.LiveNoticeDataListItem();
                // Type 1 keeps only the picture url. Type 2 is text with a fixed white colour and
                // size 12. Every other type takes its colour and size from the server.
                item.type = (int) obj.getNum("type");
                if (item.type == 1) {
                    item.picUrl = obj.getString("url");
                } else if (item.type == 2) {
                    item.fontColor = "#FFFFFF";
                    item.fontSize = 12;
                    item.fontContent = obj.getString("pureContent");
                } else if (item.type == 3) {
                    //接口返回为3时，阶梯泡泡显示
                    data.operationType = item.type;
                    // operationType is set on the notice, not on the item, so a single type 3
                    // piece anywhere marks the whole notice as 3; with none it stays -1.
                    item.fontColor = obj.getString("color");
                    item.fontSize = (int) obj.getNum("size");
                    item.fontContent = obj.getString("pureContent");
                } else {
                    item.fontColor = obj.getString("color");
                    item.fontSize = (int) obj.getNum("size");
                    item.fontContent = obj.getString("pureContent");
                }
                list.add(item);
            }
        }
        // content starts empty here, so it ends up holding exactly the parsed pieces in array
        // order.
        data.content.addAll(list);
        return data;
    }

    @Override
    public LiveNoticeData clone() {
        LiveNoticeData data = null;
        try {
            data = (LiveNoticeData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return data;
    }
}
