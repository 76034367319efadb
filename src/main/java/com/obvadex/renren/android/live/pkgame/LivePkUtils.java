/*
 * Builds the text shown by a PK countdown timer. getPkCountDownString turns a remaining-seconds
 * value into styled text. It puts a small, half-transparent "剩余 " label before a bold-italic mm:ss
 * value. That value is white above 30 seconds and yellow from 30 down to 1. At exactly 0 it
 * returns a fixed time-up label instead. getTime does the mm:ss formatting.
 */
package com.obvadex.renren.android.live.pkgame;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class LivePkUtils {

    public static SpannableStringBuilder getPkCountDownString(int pkCountDown){
        // Zero is checked first, so the time-up label replaces the countdown.
        if(pkCountDown == 0){
            SpannableStringBuilder builder = new SpannableStringBuilder("PK时间到");
            builder.setSpan(new StyleSpan(Typeface.BOLD_ITALIC),
                    "PK时间到".length(), builder.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(13 ,true),
                    "PK时间到".length(), builder.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return builder;
        }
        String time = getTime(pkCountDown);
        String color = "#ffffff";
        // The threshold is inclusive, so 30 seconds already shows yellow while 31 stays white.
        if(pkCountDown <= 30){
            color = "#ffd900";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder("剩余 ");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#80ffffff")), 0, "剩余 ".length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(10 ,true),
                0, "剩余 ".length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The spans set after this append start at the label's length, so they cover only the
        // appended time text.
        builder.append(time);
        builder.setSpan(new StyleSpan(Typeface.BOLD_ITALIC),
                "剩余 ".length(), builder.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), "剩余 ".length(), builder.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(13 ,true),
                "剩余 ".length(), builder.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Pads minutes and seconds to two digits each. For example, 75 gives "01:15" and 5 gives
     * "00:05". Minutes have no upper cap, so 6000 gives "100:00".
     */
    public static String getTime(int second) {
        String m = "" + (second / 60);
        if (second / 60 < 10) {
            m = "0" + (second / 60);
        }
        String s = "" + (second % 60);
        if (second % 60 < 10) {
            s = "0" + (second % 60);
        }
        return m + ":" + s;
    }
}
