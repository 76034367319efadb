/*
 * Renders a day and time into a TextView with the time part blue, bold and sized in dip. Both
 * time-building entry points end in dealSubscribeOnlyTime.
 */
package com.obvadex.renren.android.profile.livesubscribe;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.text.SimpleDateFormat;

public class LiveSubscribeUtils {

    /**
     * Joins hour and minute as given, with no padding, so "9" and "5" become "9:5".
     */
    public static String dealSubscribeTime(TextView view, String day, String hour, String minute, int textSize) {
        String time = hour + ":" + minute;
        return dealSubscribeOnlyTime(view, day, time, textSize);
    }

    // shows "day  time" with the time part highlighted, bold and sized
    public static String dealSubscribeOnlyTime(TextView view, String day, String time, int textSize) {
        // For example, day "今天" and time "09:05" give "今天  09:05", with the spans covering indexes
        // 4 to 9. The plain text is returned without spans. If setting a span throws
        // IndexOutOfBoundsException, the view is not updated but the text is still returned.
        StringBuilder mStringBuilder = new StringBuilder();
        mStringBuilder.append(day);
        mStringBuilder.append("  ");
        int mIndex = mStringBuilder.length();
        mStringBuilder.append(time);
        int mEndIndex = mStringBuilder.length();
        SpannableStringBuilder mSpannableStringBuilder =
                new SpannableStringBuilder(mStringBuilder.toString());

        try {
            mSpannableStringBuilder.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#0091ff")), mIndex, mEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mSpannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), mIndex,
                    mEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpannableStringBuilder.setSpan(new AbsoluteSizeSpan(textSize, true),
                    mIndex, mEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(mSpannableStringBuilder);

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return mSpannableStringBuilder.toString();
    }

    /**
     * For example, minutes 545 give hour 9 and minute 5, which format as "09:05". A dayTime of 0
     * picks days[0], and any other value picks days[1]. The result is only set on the view and is
     * not returned.
     */
    public static void parseSubscribeTimeFromServer(TextView view, int dayTime, int minutes, int textSize) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        int hour = minutes / 60;
        int minute = minutes % 60;
        String time = getHourOrMinuteStr(hour) + ":" + getHourOrMinuteStr(minute);
        LiveSubscribeTime liveSubscribeTime = new LiveSubscribeTime();
        String day = "";
        if (dayTime == LiveSubscribeTime.TODAY) {
            day = LiveSubscribeTime.days[LiveSubscribeTime.TODAY];
        } else {
            day = LiveSubscribeTime.days[LiveSubscribeTime.TOMORROW];
        }
        dealSubscribeOnlyTime(view, day, time, textSize);
    }
    /**
     * Zero-pads values below 10, so 7 becomes "07" while 23 stays "23".
     */
    public static String getHourOrMinuteStr(int hourOrMinute) {
        String hourOrMinuteStr = String.valueOf(hourOrMinute);
        if(hourOrMinute < 10) {
            hourOrMinuteStr = "0" + hourOrMinuteStr;
        }
        return hourOrMinuteStr;
    }
}
