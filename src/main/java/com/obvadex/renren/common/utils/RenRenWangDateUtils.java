/*
 * Turns a date string into epoch milliseconds using a pattern the caller supplies, reached through
 * one lazily created shared instance.
 */
package com.obvadex.renren.common.utils;

import java.text.SimpleDateFormat;

public class RenRenWangDateUtils {
    private static RenRenWangDateUtils mRenRenWangDateUtils;
    private RenRenWangDateUtils(){

    }
    public static RenRenWangDateUtils getInstance(){
       // Locking on the class means concurrent first calls create only one instance.
       synchronized (RenRenWangDateUtils.class){
           if (mRenRenWangDateUtils == null){
               mRenRenWangDateUtils = new RenRenWangDateUtils();
           }
       }
       return mRenRenWangDateUtils;
    }
    public  long dateToStamp(String s,String format) {
        long ts = 0;
        try {
            SimpleDateFormat  format1 = new SimpleDateFormat(format);
            ts = format1.parse(s).getTime();
        } catch (Exception e) {
           e.printStackTrace();
        }
        return ts;
    }
}
