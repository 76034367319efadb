/*
 * Turns update text into lines: it splits on a literal "$" and joins the pieces with newlines,
 * with none trailing, so "a$b$c" becomes three lines.
 */
package com.obvadex.renren.android.utils;

public class ParseUpdateInfo {
    public final String TAG = ParseUpdateInfo.class.getName();

    public ParseUpdateInfo() {
    }

    public static String parseUpdateInfo(String str) {
        StringBuilder sub = new StringBuilder();
        String[] strings = str.split("\\$");
        for (int i = 0; i < strings.length; i++) {
            if (i == strings.length - 1) {
                sub.append(strings[i]);
                break;
            }
            sub.append(strings[i] + "\n");
        }
        return sub.toString();
    }
}
