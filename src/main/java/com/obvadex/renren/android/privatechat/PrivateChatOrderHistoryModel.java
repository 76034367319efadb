/*
 * Holds one month of order statistics. getModel fills each field from the JSON key of the same
 * name and returns null for a null object.
 */
package com.obvadex.renren.android.privatechat;

import com.obvadex.renren.utils.json.JsonObject;

/**
 * @title : 私信： 历史记录数据 -- 月份数据
 */
public class PrivateChatOrderHistoryModel {

    public int id;
    public long userId;
    public long successNum;// 成功接单
    public long userfulTime;// 可用时间
    public int allNum;// 总通话数量
    public int acceptRate;// 接单成功率
    public int year;// 年
    public int month;// 月
    public String profit;// 收益

    public static PrivateChatOrderHistoryModel getModel(JsonObject obj) {
        if (obj == null) return null;
        PrivateChatOrderHistoryModel model = new PrivateChatOrderHistoryModel();
        // Keys read into int fields are narrowed by a cast, which keeps only the low 32 bits;
        // profit stays a string and is shown as it is.
        model.id = (int) obj.getNum("id");
        model.userId = obj.getNum("userId");
        model.successNum = obj.getNum("successNum");
        model.userfulTime = obj.getNum("userfulTime");
        model.allNum = (int) obj.getNum("allNum");
        model.acceptRate = (int) obj.getNum("acceptRate");
        model.year = (int) obj.getNum("year");
        model.month = (int) obj.getNum("month");
        model.profit = obj.getString("profit");
        return model;
    }
}
