/*
 * Picks the festival activity reminder to show now and fetches its image.
 * parseFestivalActivityData turns a JSON response into tip objects. getFestivalActivityRemindTip
 * searches the shared static map of tips to bitmaps for a tip not yet shown whose time window
 * covers the current moment. getBitmap then returns the image for that tip. Both methods lock on
 * the map itself while reading it.
 */
package com.obvadex.renren.android.FestivalActivityRemind;

import android.graphics.Bitmap;

import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FestivalActivityRemindManager {


    public static final String FESTIVAL_ACTIVITY_SHOW_TIP = "festival_activity_show_tip_";

    public static Map<FestivalActivityRemindTip, Bitmap> festivalActivityRemindTips;

    public static FestivalActivityRemindTip getFestivalActivityRemindTip() {

        if (festivalActivityRemindTips != null) {
            synchronized (festivalActivityRemindTips) {
                // The tip returned is whichever qualifying key the map's iteration reaches first,
                // so the map's own ordering decides between overlapping tips.
                for (FestivalActivityRemindTip tip : festivalActivityRemindTips.keySet()) {

                    if (tip != null && !tip.hasShowRemindTip && isAvailable(tip)) {
                        return tip;
                    }
                }
            }
        }

        return null;
    }


    private static boolean isAvailable(FestivalActivityRemindTip tip) {

        long nowInMillis = System.currentTimeMillis();

        // The window includes the start and excludes the end: with startTime 1000 and endTime
        // 2000, now = 1000 is available but now = 2000 is not.
        return tip.startTime <= nowInMillis && tip.endTime > nowInMillis;
    }

    public static List<FestivalActivityRemindTip> parseFestivalActivityData(JsonObject response) {
        List<FestivalActivityRemindTip> list = new ArrayList<FestivalActivityRemindTip>();
        // A null array yields an empty list rather than null.
        JsonObject[] actTypeArray = JsonParser.getJsonObjects(response, "activityRemindList");
        if (actTypeArray != null) {
            for (int i = 0; i < actTypeArray.length; i++) {
                FestivalActivityRemindTip remindTip = new FestivalActivityRemindTip();
                remindTip.id = (int) actTypeArray[i].getNum("id");
                remindTip.actUrl = actTypeArray[i].getString("actUrl");
                remindTip.picUrl = actTypeArray[i].getString("picUrl");
                remindTip.startTime = actTypeArray[i].getNum("startTime");
                remindTip.endTime = actTypeArray[i].getNum("endTime");
                list.add(remindTip);
            }
        }
        return list;
    }

    public static Bitmap getBitmap(FestivalActivityRemindTip tip) {
        // Tips do not override equals or hashCode, so lookup matches only the exact instance
        // stored in the map, such as one returned by getFestivalActivityRemindTip. Otherwise this
        // returns null.
        synchronized (festivalActivityRemindTips) {
            return festivalActivityRemindTips.get(tip);
        }
    }

}
