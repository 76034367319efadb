/*
 * Parses a song list into Music objects and sums their sizes. parse accepts the list either inside
 * a "result" object or at the top level of the answer.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The signed-in user's radio (personal or favourite feed): the songs it plays next.
 */
public class ServRadio extends BaseObject {

    private List<Music> mItems;

    public List<Music> getItems() {
        return mItems;
    }

    @Override
    protected void parse(JSONObject json) {
        JSONObject result = json.optJSONObject("result");
        // Falls back to the whole object when there is no "result" wrapper, so both answer shapes
        // reach the same "songlist" lookup.
        if (result == null) {
            result = json;
        }
        JSONArray array = result.optJSONArray("songlist");
        mItems = new JSONHelper<Music>().parseJSONArray(array, new Music());
    }

    @Override
    public long calculateMemSize() {
        long size = 0;
        // A null or empty list gives 0, and null entries are skipped.
        if (!CollectionUtil.isEmpty(mItems)) {
            for (Music music : mItems) {
                if (music != null) {
                    size += music.calculateMemSize();
                }
            }
        }
        return size;
    }
}
