/*
 * Builds a SpannableStringBuilder copy of a text with every match of the given patterns colored,
 * either plainly or as clickable DiyClickSpan ranges that report to a listener. The three
 * highLight overloads share one loop: each given string is compiled as a regular expression, every
 * match in the text gets its own new span, and null or empty pattern input returns the text
 * unstyled.
 */
package com.obvadex.renren.common.utils;

import android.content.Context;
import androidx.annotation.ColorRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseStringUtils {

    private static BaseStringUtils instance;

    private BaseStringUtils() {
    }

    public static BaseStringUtils getInstance() {
        if (instance == null) {
            synchronized (BaseStringUtils.class) {
                if (instance == null) {
                    instance = new BaseStringUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 控件里面的高亮显示
     */
    public static SpannableStringBuilder highLight(Context context, String text, @ColorRes int color, String... strings) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (strings == null || strings.length == 0)
            return builder;
        for (String str : strings) {
            // Each string is a regular expression, not a literal, so characters such as '.' or '('
            // carry regex meaning, and an invalid pattern throws PatternSyntaxException.
            Pattern p = Pattern.compile(str);
            Matcher m = p.matcher(text);
            while (m.find()) {
                // The color resource is resolved for each match; EXCLUSIVE_EXCLUSIVE keeps text
                // later inserted at either edge of the match uncolored.
                builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * 控件里面的高亮显示，高亮部分可点击
     */
    public static SpannableStringBuilder highLight(Context context, String text, @ColorRes int color, OnHighLightItemClickListener onHighLightItemClickListener, String... strings) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (strings == null || strings.length == 0)
            return builder;
        for (String str : strings) {
            Pattern p = Pattern.compile(str);
            Matcher m = p.matcher(text);
            while (m.find()) {

                // The listener gets the pattern string, not the matched text: the pattern a+
                // matching aaa reports a+. EXCLUSIVE_INCLUSIVE lets text inserted right after the
                // match join the span.
                builder.setSpan(new DiyClickSpan(context.getResources().getColor(color), str) {
                    @Override
                    public void onItemClick(String content) {
                        // A null listener is allowed; clicks then do nothing.
                        if (onHighLightItemClickListener != null)
                            onHighLightItemClickListener.onItemClick(content);
                    }
                }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * 控件里面的高亮显示，高亮部分可点击
     */
    public static SpannableStringBuilder highLight(Context context, String text, @ColorRes int color, OnHighLightItemClickListener onHighLightItemClickListener, List<String> strings) {
        // Same steps as the varargs clickable overload, with the patterns given as a List.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (strings == null || strings.size() == 0)
            return builder;
        for (String str : strings) {
            Pattern p = Pattern.compile(str);
            Matcher m = p.matcher(text);
            while (m.find()) {

                builder.setSpan(new DiyClickSpan(context.getResources().getColor(color), str) {
                    @Override
                    public void onItemClick(String content) {
                        if (onHighLightItemClickListener != null)
                            onHighLightItemClickListener.onItemClick(content);
                    }
                }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return builder;
    }

    public interface OnHighLightItemClickListener {
        void onItemClick(String content);
    }


}
