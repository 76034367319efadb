/*
 * Declares two static methods with empty bodies; calling either does nothing.
 */
package com.obvadex.renren.android.utils;

public class DownLoadHtmlZip {

    public static void downLoadH5ZipMd5Text() {
    }

    public static void downLoadCarH5ZipMd5Text() {
    }


}
