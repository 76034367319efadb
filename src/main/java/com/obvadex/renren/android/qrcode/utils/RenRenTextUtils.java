package com.obvadex.renren.android.qrcode.utils;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

/** Text with one highlighted part. */
public class RenRenTextUtils {

    /**
     * Shows before + highlight (in the given colour, e.g. "#0160B7") + after; before and after may
     * hold HTML line breaks (&lt;br&gt;).
     */
    public static void setTextColor(TextView textView, String before, String highlight, String color, String after) {
        if (textView == null) {
            return;
        }
        String html = (before == null ? "" : before)
                + "<font color='" + color + "'>" + TextUtils.htmlEncode(highlight == null ? "" : highlight) + "</font>"
                + (after == null ? "" : after);
        textView.setText(Html.fromHtml(html));
    }
}
