package com.baidu.music.model;

import org.json.JSONObject;

/**
 * The audio-ad rules the server hands out: which rule set it is, how often ads come, after how many
 * songs the first one plays, how many ads one song may carry, and the least play time (s) between ads.
 */
public class AdTactics extends BaseObject {

    public String mId;
    public String mAfrequency;
    public int mAdFirstInsertSongNum;
    public int mAdSingalSongMaxCount;
    public String mMinimumTime;

    @Override
    protected void parse(JSONObject json) {
        JSONObject result = json.optJSONObject("result");
        if (result == null) {
            result = json;
        }
        mId = result.optString("tactics_id");
        mAfrequency = result.optString("frequency");
        mAdFirstInsertSongNum = result.optInt("first_insert_song_num");
        mAdSingalSongMaxCount = result.optInt("single_song_max_count");
        mMinimumTime = result.optString("minimum_time");
    }

    @Override
    public long calculateMemSize() {
        return 8 + (mId == null ? 0 : mId.length()) + (mAfrequency == null ? 0 : mAfrequency.length())
                + (mMinimumTime == null ? 0 : mMinimumTime.length());
    }
}
