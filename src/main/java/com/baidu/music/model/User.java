/*
 * Holds a user profile read from a JSON response and reports its approximate memory footprint.
 * parse fills most fields from a nested "result" object, or only uid and name from the top level
 * when that object is absent. The getters expose the parsed values, and calculateMemSize sums the
 * string lengths.
 */
package com.baidu.music.model;

import com.baidu.utils.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends BaseObject {
    /**
     * Prepended to the raw "portrait" value in parse to form a full image URL.
     */
    private static final String imagePre = "http://portrait.example/sys/portraitn/item/";
    private String uid;
    private String name;
    private String portrait;
    private String avatarBig;
    private String avatarSmall;

    private int songCollectNum;
    private int spaceTotal;
    private int spaceUsed;
    private int userGedanNum;
    private int level;

    /**
     * Numeric id parsed from "userid", kept apart from the string uid and returned by
     * getUserIdCode.
     */
    private int userId;
    private String vipStartTime;
    private String vipEndTime;

    @Override
    public long calculateMemSize() {
        // Counts a fixed 24 plus the character length of each non-null string field, with null
        // strings adding nothing. Example: uid "123", name "ab" and every other string null gives
        // 20 + 3 + 2 + 4 = 29.
        return 20 + (uid == null ? 0 : uid.length()) + (name == null ? 0 : name.length())
                + (portrait == null ? 0 : portrait.length()) + (avatarBig == null ? 0 : avatarBig.length())
                + (avatarSmall == null ? 0 : avatarSmall.length()) + (vipStartTime == null ? 0 : vipStartTime.length())
                + (vipEndTime == null ? 0 : vipEndTime.length()) + 4;
    }

    @Override
    protected void parse(JSONObject object) {
        try {
            if (object.has("result")) {
                JSONObject resultObject = object.getJSONObject("result");
                uid = resultObject.optString("uid");
                // Both keys are checked in turn, so "username" overwrites "uname" when both are
                // present; when neither is present, name keeps its previous value.
                if (resultObject.has("uname")) {
                    name = resultObject.optString("uname");
                }
                if (resultObject.has("username")) {
                    name = resultObject.optString("username");
                }
                // optString yields an empty string for a missing key, so portrait then holds just
                // the prefix and is never null on this path.
                portrait = imagePre + resultObject.optString("portrait");
                avatarBig = resultObject.optString("avatar_big");
                avatarSmall = resultObject.optString("avatar_small");
                vipStartTime = resultObject.optString("vip_start_time");
                vipEndTime = resultObject.optString("vip_end_time");
                // The alternate keys are read only when the primary value is empty, so a non-empty
                // vip_start_time or vip_end_time wins.
                if (TextUtil.isEmpty(vipStartTime)) {
                    vipStartTime = resultObject.optString("start_time");
                }
                if (TextUtil.isEmpty(vipEndTime)) {
                    vipEndTime = resultObject.optString("end_time");
                }
                // Each count arrives as a string; an empty or missing value gives 0, otherwise
                // Integer.parseInt needs a plain decimal integer.
                String stringSongCollectNum = resultObject.optString("song_collect_num");
                songCollectNum = TextUtil.isEmpty(stringSongCollectNum) ? 0
                        : Integer.parseInt(stringSongCollectNum);
                String stringSpaceTotal = resultObject.optString("space_total");
                spaceTotal = TextUtil.isEmpty(stringSpaceTotal) ? 0 : Integer
                        .parseInt(stringSpaceTotal);
                String stringUserGedanNum = resultObject.optString("user_gedan_num");
                userGedanNum = TextUtil.isEmpty(stringUserGedanNum) ? 0 : Integer
                        .parseInt(stringUserGedanNum);
                String stringlevel = resultObject.optString("level");
                level = TextUtil.isEmpty(stringlevel) ? 0 : Integer.parseInt(stringlevel);
                String stringSpaceUsed = resultObject.optString("space_used");
                spaceUsed = TextUtil.isEmpty(stringSpaceUsed) ? 0 : Integer
                        .parseInt(stringSpaceUsed);

                String stringUserId = resultObject.optString("userid");
                userId = TextUtil.isEmpty(stringUserId) ? 0 : Integer.parseInt(stringUserId);
            } else {
                // Without a "result" object only uid and name are read, and every other field
                // keeps its previous value.
                uid = object.optString("uid");
                if (object.has("uname")) {
                    name = object.optString("uname");
                }
                if (object.has("username")) {
                    name = object.optString("username");
                }
            }
        } catch (JSONException e) {
            // Reached when "result" is not a JSON object; getJSONObject throws before any
            // assignment, so no field is changed.
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Includes the error code and description inherited from BaseObject along with a subset of
        // the parsed fields.
        return "User [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription
                + ", uid=" + uid + ", name=" + name + ", portrait=" + portrait + ", avatarBig="
                + avatarBig + ", avatarSmall=" + avatarSmall + ", vipStartTime=" + vipStartTime
                + ", vipEndTime=" + vipEndTime + ", level=" + level + ", userId=" + userId
                + ", userGedanNum=" + userGedanNum + "]";
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getAvatarBig() {
        return avatarBig;
    }

    public String getAvatarSmall() {
        return avatarSmall;
    }

    public int getSongCollectNum() {
        return songCollectNum;
    }

    public int getSpaceTotal() {
        return spaceTotal;
    }

    public int getSpaceUsed() {
        return spaceUsed;
    }

    public int getUserGedanNum() {
        return userGedanNum;
    }

    public String getVipStartTime() {
        return vipStartTime;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Returns the numeric userid, not the string uid from getUid.
     */
    public int getUserIdCode() {
        return userId;
    }

}
