/*
 * Static helpers that build profile display text. They derive a zodiac sign from a date, shorten
 * long strings, find a shared school, region or hometown between two users, and abbreviate large
 * visitor counts with 万 or 亿.
 */
package com.obvadex.renren.android.profile;

import android.text.TextUtils;

import com.obvadex.renren.android.profile.info.NewSchool;
import com.obvadex.renren.android.profile.info.NewSchoolInfo;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class Profile2015Util {

    RegionInfo regionInfo = new RegionInfo();

    /**
     * Entry i is the sign that begins in month i+1 on DAYS_OF_MONTH[i]. For example month 3, day
     * 25 gives index 2, which is not before 21, so 白羊座. Month 1, day 15 gives index 0, which is
     * before 20, so index -1 wraps to 11, 摩羯座. An invalid month also returns 摩羯座, and the day is
     * not range-checked.
     */
    public static String getConstellation(int month, int day) {
        final String[] constellations = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
                "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        final int[] DAYS_OF_MONTH = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
        if (month <= 0 || month >= 13) {
            return constellations[11];
        }

        int index = month - 1;
        // 所查询日期在分割日之前，索引-1，即是当月星座
        if (day < DAYS_OF_MONTH[index]) {
            index = index - 1;
        }
        // 返回索引指向的星座string
        return constellations[index >= 0 ? index : 11];
    }

    /**
     * Keeps the first 10 characters plus "..." when longer; null or empty input is returned
     * unchanged.
     */
    public static String getEllipsizeTenStr(String str) {
        if (!TextUtils.isEmpty(str) && str.length() > 10) {
            return str.substring(0, 10) + "...";
        } else {
            return str;
        }
    }

    /**
     * Same as getEllipsizeTenStr with an 18-character limit.
     */
    public static String getEllipsizeStr(String str) {
        if (!TextUtils.isEmpty(str) && str.length() > 18) {
            return str.substring(0, 18) + "...";
        } else {
            return str;
        }
    }

    /**
     * Returns the first school in the viewer's own list, in list order, that matches a school in
     * the other list by a non-zero id and an equal, non-empty name. Returns "" when either
     * argument is null, either list is empty, or nothing matches.
     */
    public static String compareTwoSchools(NewSchoolInfo selfSchool,
                                           NewSchoolInfo viewedSchool) {
        if (selfSchool == null || viewedSchool == null) {
            return "";
        }
        ArrayList<NewSchool> selfrSchools = selfSchool.schools;
        ArrayList<NewSchool> viewedrSchools = viewedSchool.schools;
        if (selfrSchools.size() <= 0 || viewedrSchools.size() <= 0) {
            return "";
        } else {
            for (int i = 0; i < selfrSchools.size(); i++) {
                for (int j = 0; j < viewedrSchools.size(); j++) {
                    if (selfrSchools.get(i).schoolId != 0
                            && selfrSchools.get(i).schoolId == viewedrSchools
                            .get(j).schoolId
                            && !TextUtils.isEmpty(selfrSchools.get(i).schoolName)
                            && selfrSchools.get(i).schoolName
                            .equals(viewedrSchools.get(j).schoolName)) {
                        return selfrSchools.get(i).schoolName;
                    }
                }
            }
            return "";
        }
    }

    /**
     * Returns null for empty input but "" when the two regions' parsed ids differ, so callers see
     * two different "no match" values.
     */
    public static String copareTwoRegion(String selfRegion, String viewedRegion) {
        if (TextUtils.isEmpty(selfRegion) || TextUtils.isEmpty(viewedRegion)) {
            return null;
        }
        RegionInfo selfRegionInfo = new RegionInfo();
        RegionInfo viewedRegionInfo = new RegionInfo();
        selfRegionInfo.parseStr(selfRegion);
        viewedRegionInfo.parseStr(viewedRegion);
        if (selfRegionInfo.regionId == viewedRegionInfo.regionId) {
            return selfRegionInfo.provinceCity;
        } else {
            return "";
        }
    }

    public static String getRegionInfoString(String regionStr) {
        if (TextUtils.isEmpty(regionStr)) {
            return "";
        }
        RegionInfo regionInfo = new RegionInfo();
        regionInfo.parseStr(regionStr);
        return regionInfo.provinceCity;
    }

    /**
     * Returns only the city when either county is missing. When both counties match, the county is
     * returned as is if it already contains the city; otherwise it is prefixed with
     * getProvince(city). For example "北京" with county "海淀" gives "北京市海淀".
     */
    public static String copareTwoHometown(String selfCity, String selfCounty,
                                           String viewedCity, String viewedCounty) {
        if (TextUtils.isEmpty(selfCity) || TextUtils.isEmpty(viewedCity)) {
            return "";
        } else {
            if (selfCity.equals(viewedCity)) {
                if (TextUtils.isEmpty(selfCounty)
                        || TextUtils.isEmpty(viewedCounty)) {
                    return selfCity;
                } else {
                    if (selfCounty.equals(viewedCounty)) {
                        if (selfCounty.contains(selfCity)) {
                            return selfCounty;
                        } else {
                            return getProvince(selfCity) + selfCounty;
                        }
                    } else {
                        return "";
                    }
                }
            } else {
                return "";
            }
        }
    }

    /**
     * The four listed municipalities get 市; any other name gets 省 appended.
     */
    public static String getProvince(String city) {
        Set<String> set = new HashSet<String>();
        set.add("北京");
        set.add("上海");
        set.add("重庆");
        set.add("天津");
        if (set.contains(city)) {
            return city + "市";
        } else {
            return city + "省";
        }
    }

    /**
     * Counts below 100000 are returned as plain digits. Above that the value is shown in units of
     * 10000, truncated to one decimal place, for example 123456 becomes "12.3万". From 10000 units
     * upward it switches to units of 100000000, for example 150000000 becomes "1.5亿".
     */
    public static String processVisiterNum(int visiterNum) {
        DecimalFormat format = new DecimalFormat("#.#");
        format.setRoundingMode(RoundingMode.DOWN);
        if (visiterNum < 100000)
            return "" + visiterNum;
        else {
            double visitNumDouble = visiterNum / 10000.0;
            if (visitNumDouble > 1) {
                if (visitNumDouble < 10000) {
                    return format.format(visitNumDouble) + "万";
                }

                return format.format(visitNumDouble / 10000) + "亿";
            }
        }
        return "";
    }
}
