/*
 * Parses the server's ad list into AdData objects, reading "adlist" from a "result" object or,
 * when that is absent, from the top level, and sums their sizes.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;

import org.json.JSONObject;

import java.util.List;

/**
 * The audio ads to play next, in order.
 */
public class AdMaterial extends BaseObject {

    public List<AdData> mAdDataList;

    @Override
    protected void parse(JSONObject json) {
        JSONObject result = json.optJSONObject("result");
        if (result == null) {
            result = json;
        }
        mAdDataList = new JSONHelper<AdData>().parseJSONArray(result.optJSONArray("adlist"), new AdData());
    }

    @Override
    public long calculateMemSize() {
        long size = 0;
        // The list stays null until parse runs; null entries count as zero.
        if (mAdDataList != null) {
            for (AdData data : mAdDataList) {
                size += data == null ? 0 : data.calculateMemSize();
            }
        }
        return size;
    }
}
