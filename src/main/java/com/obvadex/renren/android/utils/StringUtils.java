/*
 * Small static helpers that format text and numbers for display: they strip whitespace, measure
 * text width, and turn durations, counts and decimals into short strings. The methods share no
 * state.
 */
package com.obvadex.renren.android.utils;

import android.text.TextPaint;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {



    public static String replaceBlank(String str) {
        if (str != null) {
            // \s* also matches empty runs, so replaceAll removes every whitespace character: "a
            // b\n" becomes "ab". null gives "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            str = m.replaceAll("");
        } else {
            str = "";
        }
        return str;
    }


    public static float GetTextWidth(String Sentence, float size) {
        // A fresh paint with the default typeface is measured, so the pixel width ignores any font
        // a view sets.
        TextPaint FontPaint = new TextPaint();
        FontPaint.setTextSize(size);
        return FontPaint.measureText(Sentence);
    }


    public static String formateAudioDuaration(int duration) {
        String duration_str = "";
        // Input is in seconds. Values from 1 to 59 show as 45", and values up to 3599 show as
        // minutes with padded seconds, so 75 gives 1'15". Zero, negatives and an hour or more all
        // give 0".
        if (duration > 0 && duration < 60) {
            duration_str = duration + "\"";
        } else if (duration >= 60 && duration < 60 * 60) {
            int m = duration / 60;
            int s = duration - m * 60;
            try {
                duration_str = m + "'" + String.format("%02d", s) + "\"";
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            duration_str = "0\"";
        }

        return duration_str;
    }

    /**
     * 获取已播放的直播时间
     */
    public static String formatLiveTime(long time) {
        // Input is in milliseconds: 3723000 gives 3723 s, which is 1 h, 2 min and 3 s, so
        // "01:02:03". Hours do not wrap at 24 and take more digits when needed.
        long seconds = time / 1000;
        long h = seconds / 3600;
        long tmp1 = seconds % 3600;
        long m = tmp1 / 60;
        long tmp2 = tmp1 % 60;
        long s = tmp2 % 60;
        String secondTime = String.format("%02d", h) + ":" + String.format("%02d", m) + ":" +
                String.format("%02d", s);
        return secondTime;
    }

    //转换直播间星星数（转为亿、万）
    public static String formatStarNum(long num) {
        Methods.logInfo("formatStarNum", " " + num);
        if (num >= 100000000) {
            // Amounts of 100000000 and up are shown in 亿 with up to three decimals, cut off rather
            // than rounded: 123456789 → 1234 → "1.234 亿", and 200000000 → "2 亿".
            int star_num = (int) (((double) num) / 100000000 * 1000);
            if (star_num % 1000 == 0) {
                Methods.logInfo("formatStarNum", " " + star_num / 1000 + " 亿");
                return star_num / 1000 + " 亿";
            } else {
                double double_num = ((double) star_num) / 1000;
                Methods.logInfo("formatStarNum", " " + double_num + " 亿");
                return double_num + " 亿";
            }
        } else if (num >= 100000) {
            // From 100000 the unit is 万 with one cut-off decimal: 123456 → 123 → "12.3 万", and
            // 150000 → "15 万". Below 100000 the raw number is returned with a trailing space.
            int star_num = (int) (((double) num) / 10000 * 10);
            if (star_num % 10 == 0) {
                Methods.logInfo("formatStarNum", " " + star_num / 10 + " 万");
                return star_num / 10 + " 万";
            } else {
                double double_num = ((double) star_num) / 10;
                Methods.logInfo("formatStarNum", " " + double_num + " 万");
                return double_num + " 万";

            }
        } else {
            return num + " ";
        }
    }

    //精确到一位小数
    public static String formatStarNum(double num) {
        double number = ((double) num) * 10;
        // Cuts to one decimal toward zero: 3.25 → 32.5 → 32 → "3.2", while 5.0 gives "5" with no
        // decimal.
        if (number % 10.0 == 0) {

            return ((long) number) / 10 + "";

        } else {

            double float_num = ((double) ((long) number)) / 10;
            return float_num + "";
        }
    }

    // 通过DecimalFormat向下取整，不保留小数
    public static String transWithDoubleJustSaveInteger(double d) {
        DecimalFormat df = new DecimalFormat("0");
        // Math.floor rounds down, so -1.5 gives "-2" and 2.9 gives "2".
        return df.format(Math.floor(d));
    }

    // 将字符串中的小数截断，只保留整数
    public static String transWithStringJustSaveInterger(String str) {
        if (TextUtils.isEmpty(str)) {
            return "0";
        }
        if (!str.contains(".")) {
            return str;
        }
        // The text is cut at the first '.', so "12.9" gives "12" and ".5" gives an empty string;
        // nothing checks that the rest is a number.
        return str.substring(0, str.indexOf('.'));
    }
}
