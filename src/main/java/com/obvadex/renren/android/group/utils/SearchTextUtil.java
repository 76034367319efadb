package com.obvadex.renren.android.group.utils;

import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.obvadex.renren.android.base.RenrenApplication;

import java.util.Locale;

/**
 * Highlights a search key in search results.
 */
public class SearchTextUtil {

    /**
     * The text with every occurrence of key (ignoring case) coloured with the colour resource
     * colorRes; the text unchanged when the key is empty, an empty text when text is null.
     */
    public static SpannableStringBuilder findSearch(int colorRes, CharSequence text, String key) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (TextUtils.isEmpty(key) || builder.length() == 0) {
            return builder;
        }
        int color = RenrenApplication.getContext().getResources().getColor(colorRes);
        String content = builder.toString().toLowerCase(Locale.ROOT);
        String target = key.toLowerCase(Locale.ROOT);
        int from = 0;
        int index;
        while ((index = content.indexOf(target, from)) >= 0) {
            builder.setSpan(new ForegroundColorSpan(color), index, index + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = index + target.length();
        }
        return builder;
    }
}
