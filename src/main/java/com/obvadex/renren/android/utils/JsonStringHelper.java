/*
 * Maps a null string to the empty string and returns any other string unchanged.
 */
package com.obvadex.renren.android.utils;

public class JsonStringHelper {
    public static String getDefaultString(String str){
        if(str==null){
            return "";
        }
        return str;
    }
}
