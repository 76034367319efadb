/*
 * Replaces every brace-wrapped hexadecimal code in the text with the character for that code
 * point; null or empty input gives an empty string.
 */
package com.obvadex.renren.android.newsRecommend.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * 对编码进行解码获取对应的emoj
 */


public class EmojUtil {
    public static String getEmoji(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // The match is non-greedy, so "{41}x{42}" yields two matches, not one spanning both.
        String regex_emoticon = "\\{(.*?)\\}";
        String replaceAll = null;
        // 编译正则表达式
        Pattern patternEmoticon = Pattern.compile(regex_emoticon);
        Matcher matcherEmoticon = patternEmoticon.matcher(content);
        // 每个匹配为花括号包裹的十六进制码点
        while (matcherEmoticon.find()) {
            String group_emotion = matcherEmoticon.group().toString();
            replaceAll = group_emotion.substring(1, group_emotion.length() - 1);
            try {
                // Text that is not hex, including "{}", throws, is caught and stays as is. A value
                // past the Unicode range is cast to char, which keeps its low 16 bits.
                int codePoint = Integer.parseInt(replaceAll, 16);
                String emoji = Character.isValidCodePoint(codePoint)
                        ? new String(Character.toChars(codePoint)) : String.valueOf((char) codePoint);
                content = content.replace(group_emotion, emoji);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return content;
    }
}
