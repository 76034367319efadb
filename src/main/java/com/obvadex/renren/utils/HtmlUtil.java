/*
 * Renders an HTML string into a TextView, choosing the parsing call by Android API level.
 */
package com.obvadex.renren.utils;

import android.os.Build;
import android.text.Html;
import android.widget.TextView;

public class HtmlUtil {
    public static void setText(TextView view, String string) {
        int versionCode=  Build.VERSION.SDK_INT;
        // Level 24 added the flags overload, and older levels use the single-argument form.
        if(versionCode>=24){
            view.setText(Html.fromHtml(string, Html.FROM_HTML_MODE_COMPACT));
        }else {
            view.setText(Html.fromHtml(string));
        }
    }
}
