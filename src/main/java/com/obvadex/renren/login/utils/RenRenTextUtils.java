/*
 * Builds small HTML strings that hold one colored font span and sets them on a TextView through
 * Html.fromHtml.
 */
package com.obvadex.renren.login.utils;

import android.text.Html;
import android.widget.TextView;

import java.text.DecimalFormat;

public class RenRenTextUtils {

    public static void setRecallTopText(int count, TextView title_My_Recall) {
        StringBuffer sb = new StringBuffer("已有");
        sb.append("<font color='#0160B7'>");
        // The "#,###" pattern groups by thousands, so 1234567 shows as "1,234,567", 0 as "0" and
        // -1500 as "-1,500".
        sb.append(new DecimalFormat("#,###").format(count).toString());
        sb.append("</font>");
        sb.append("人\n");
        title_My_Recall.setText(Html.fromHtml(sb.toString()));
    }

    /**
     * Arguments are not escaped, so markup inside them is interpreted by Html.fromHtml. color
     * must be a color Html accepts.
     */
    public static void setTextColor(TextView title_My_Recall, String prefix, String text_realname, String color, String suffix) {
        StringBuffer sb = new StringBuffer(prefix);
        sb.append("<font color='" + color + "'>");
        sb.append(text_realname);
        sb.append("</font>");
        sb.append(suffix);
        title_My_Recall.setText(Html.fromHtml(sb.toString()));
    }
}
