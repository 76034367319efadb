/*
 * Holds one received gift, with its count, name, image URL and id, plus two UI flags the fragment
 * toggles in edit mode: showSelect for selection mode and isSelected for the chosen gift.
 */
package com.obvadex.renren.android.reward;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MyGiftItem {
    public long gift_Count;
    public String gift_url;
    public String gift_name;
    public int gift_id;
    public boolean showSelect;
    public boolean isSelected;
    public static List<MyGiftItem> parseMyGiftList(JsonArray jsonArray) {
        // Builds a new list with one item per array element; numbers default to 0, giftId is
        // narrowed to int, and both flags start false.
        List<MyGiftItem> hdInfos = new ArrayList<MyGiftItem>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject tmpObj = (JsonObject) jsonArray.get(i);
            MyGiftItem hdInfo = new MyGiftItem();
            hdInfo.gift_id = (int)tmpObj.getNum("giftId",0);
            hdInfo.gift_Count = tmpObj.getNum("receviedCount", 0);
            hdInfo.gift_name = tmpObj.getString("giftName");
            hdInfo.gift_url = tmpObj.getString("picUrl");
            hdInfo.isSelected = false;
            hdInfo.showSelect = false;
            hdInfos.add(hdInfo);
        }
        return hdInfos;
    }
}
