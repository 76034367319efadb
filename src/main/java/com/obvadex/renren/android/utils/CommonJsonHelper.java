/*
 * Holds one shared string constant, used as the image level key.
 */
package com.obvadex.renren.android.utils;

public class CommonJsonHelper {
    public final static String step="imageLevel";//等级
}
