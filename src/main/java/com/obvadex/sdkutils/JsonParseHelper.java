/*
 * Converts pieces of an ad response from org.json into app types: strtoJson copies the text fields
 * of an external-API ad into ExternalApiInfo and builds each URL list through toList.
 */
package com.obvadex.sdkutils;

import com.obvadex.infos.ExternalApiInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 广告应答里的 JSON 片段转换。
 */
public class JsonParseHelper {

    public static ArrayList<String> toList(JSONArray array) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        // A null array, as optJSONArray gives for a missing or non-array key, yields an empty list
        // rather than null.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // getString turns non-string elements into text, e.g. 5 becomes "5"; any
                // JSONException propagates to the caller.
                list.add(array.getString(i));
            }
        }
        return list;
    }

    /**
     * externalApiInfo（ad_from 7）转为 ExternalApiInfo，缺的列表为空列表。
     */
    public static ExternalApiInfo strtoJson(JSONObject json) throws JSONException {
        ExternalApiInfo info = new ExternalApiInfo();
        // optString gives an empty string for a missing key, so an absent key never leaves these
        // fields unset.
        info.setTitle(json.optString("title"));
        info.setSub_title(json.optString("sub_title"));
        info.setAdtype(json.optString("adtype"));
        info.setAd_url(json.optString("ad_url"));
        info.setDeep_link(json.optString("deep_link"));
        info.setPackage_name(json.optString("package_name"));
        info.setPic(toList(json.optJSONArray("pic")));
        info.setWn_monitors(toList(json.optJSONArray("wn_monitors")));
        info.setClk_monitors(toList(json.optJSONArray("clk_monitors")));
        info.setInst_downstart_url(toList(json.optJSONArray("inst_downstart_url")));
        info.setInst_downsucc_url(toList(json.optJSONArray("inst_downsucc_url")));
        info.setInst_installstart_url(toList(json.optJSONArray("inst_installstart_url")));
        info.setInst_installsucc_url(toList(json.optJSONArray("inst_installsucc_url")));
        return info;
    }
}
