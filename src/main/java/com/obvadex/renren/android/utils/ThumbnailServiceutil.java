/*
 * Rewrites an http or https image URL by inserting a "/p/" segment and a fixed prefix before the
 * file name; other input is returned unchanged.
 */
package com.obvadex.renren.android.utils;

import android.text.TextUtils;
import android.util.Log;

public class ThumbnailServiceutil {
    public static String appendurl(String url){
        if(TextUtils.isEmpty(url)||!url.startsWith("http")){
            return url;
        }
        String head=url.substring(0,url.lastIndexOf("/"));
        StringBuilder  stringBuilder=new StringBuilder();
        stringBuilder.append(head);
        stringBuilder.append("/p/");
        stringBuilder.append("m2w480hq85lt");
        // For example, ".../img/a.gif" becomes ".../img/p/m2w480hq85lt_a.gif.jpg", because gif
        // names also get ".jpg" appended.
        stringBuilder.append("_"+url.substring((head+"/").length()));
        if(url.endsWith(".gif")){
            stringBuilder.append(".jpg");
        }
        Log.i("stringBuilder",""+stringBuilder.toString());
        return stringBuilder.toString();
    }

}
