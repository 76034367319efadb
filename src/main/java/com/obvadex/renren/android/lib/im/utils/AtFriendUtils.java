/*
 * Finds and formats @-mentions and reply prefixes in chat text through one lazily created shared
 * instance. A mention has the form @name(digits) followed by one space. isHaveAtMe checks for a
 * mention carrying the current user id. getEditSpannableString covers each mention with a drawable
 * chip and each short parenthesised token with an emotion image. getCommentSpannableString pulls
 * the name out of a reply prefix, and chat bubble text is built entirely by the emotion service
 * that getChatSpannableString forwards to.
 */
package com.obvadex.renren.android.lib.im.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.widget.TextView;

import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.im.views.AtFriendDrawableSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//@人帮助类
public class AtFriendUtils {

    public static final String REX_AT_FRIENDS = "@{1}([^@]+?)\\(\\d+?\\) ";
    /**
     * Same shape as REX_AT_FRIENDS, but with the id fixed to the current user's id, so only
     * mentions of that user match.
     */
    public String REX_AT_ME;
    //回复
    public static final String COMMENT_FRIENDS = "回{1}([^回]+?)\\(\\d+?\\): ";

    /**
     * Created on the first getInstance call, with a second null check under the class lock so only
     * one constructor run is kept.
     */
    private static AtFriendUtils mAtFriendUtils = null;

    private AtFriendUtils(){
        // Built when the singleton is created, from the user id at that moment, and rebuilt from
        // the current user id on each check.
        REX_AT_ME = "@{1}([^@]+?)\\(" + ImCoreUtils.getInstance().getUserId() + "\\) ";
    }

    public static AtFriendUtils getInstance() {
        if (mAtFriendUtils == null) {
            synchronized (AtFriendUtils.class) {
                if (mAtFriendUtils == null) {
                    mAtFriendUtils = new AtFriendUtils();
                }
            }
        }
        return mAtFriendUtils;
    }

    /**
     * 判断回复中是否有@自己
     *
     * @param context
     * @param s
     */
    public boolean isHaveAtMe(Context context, String s) {
        // Empty text or a missing context gives false without compiling any pattern.
        if (TextUtils.isEmpty(s) || context == null) {
            return false;
        }
        SpannableString spannableStr = new SpannableString(s);
        REX_AT_ME = "@{1}([^@]+?)\\(" + ImCoreUtils.getInstance().getUserId() + "\\) ";
        Pattern pattern = Pattern.compile(REX_AT_ME);
        Matcher matcher = pattern.matcher(s);
        // find stops at the first mention of the user anywhere in the text, so other mentions
        // before or after it do not change the result.
        if (matcher.find()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 编辑框获取@字符串
     *
     * @param context
     * @param s
     */
    public SpannableString getEditSpannableString(Context context, String s, String color) {
        // Empty input or no context returns an empty SpannableString rather than null.
        if (TextUtils.isEmpty(s) || context == null) {
            return new SpannableString("");
        }
        SpannableString spannableStr = new SpannableString(s);
        Pattern pattern = Pattern.compile(REX_AT_FRIENDS);
        Matcher matcher = pattern.matcher(s);
        while (matcher.find()) {
            // A fresh TextView is styled for each mention and handed to AtFriendDrawableSpan,
            // which builds the chip from it. color goes through Color.parseColor, so it must be a
            // form that method accepts, such as "#RRGGBB".
            TextView textView = new TextView(context);
            textView.setPadding(6, 0, 6, 0);
            textView.setTextSize(14);
            textView.setTextColor(Color.parseColor(color));
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(1);
            // The label runs from the @ to the end of the name and drops the id and the space, so
            // "@Alice(123) " gives "@Alice".
            String at = s.substring(matcher.start(0), matcher.end(1));
            // Labels over 8 characters keep their first 7 and add "..", so "@Alexandria" (11
            // characters) becomes "@Alexan.." (9 characters).
            if (at.length() > 8) {
                at = at.substring(0, 7) + "..";
            }
            textView.setText(at);
            AtFriendDrawableSpan atFriendDrawableSpan = new AtFriendDrawableSpan(context, textView);
            // The span covers the whole match, so the id and trailing space stay in the text but
            // are drawn under the chip.
            spannableStr.setSpan(atFriendDrawableSpan, matcher.start(0), matcher.end(0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // In a second pass, any parenthesised run of 1 to 7 word characters, such as "(smile)", is
        // looked up as an emotion by its full text including the parentheses. The returned
        // ImageSpan is laid over that run.
        Pattern pattern2 = Pattern.compile("\\([\\w\\d]{1,7}\\)");
        Matcher matcher2 = pattern2.matcher(s);
        while (matcher2.find()) {
            ImageSpan span = ServiceUtils.getInstance().mEmotionService.getEmotion(s.substring(matcher2.start(), matcher2.end()));
            spannableStr.setSpan(span, matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStr;
    }

    /**
     * 获取回复SpannableString
     * @param context
     * @param s
     * @return
     */
    public String getCommentSpannableString(Context context, String s) {
        // Empty text or no context returns an empty string.
        if (TextUtils.isEmpty(s) || context == null) {
            return "";
        }
        Pattern pattern = Pattern.compile(COMMENT_FRIENDS);
        Matcher matcher = pattern.matcher(s);
        if (matcher.find()) {
            // For "回复 Bob(42): hi", group 1 is "复 Bob", so the slice is "回复 Bob" and removing "回复
            // " leaves "Bob". The same 8-character cap as the edit chips then applies.
            String at = s.substring(matcher.start(0), matcher.end(1));
            at = at.replace("回复 ", "");
            if (at.length() > 8) {
                at = at.substring(0, 7) + "..";
            }
            return at;
        } else {
            // Text without a reply prefix comes back unchanged.
            return s;
        }
    }

    /**
     * 聊天对话框获取@字符串
     *
     * @param context
     * @param content
     * @return
     */
    public SpannableStringBuilder getChatSpannableString(Context context, String content,
                                                         int color, boolean clickable, boolean needLink, boolean needAt) {
        // All arguments pass straight to the emotion service's parserMessageForChat, which does
        // all of the work.
        return ServiceUtils.getInstance().mEmotionService.parserMessageForChat(context, content, color, clickable, needLink, needAt);
    }

}
