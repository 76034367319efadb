/*
 * Queues special-attention feed pushes, turns the newest one into a system notification, and
 * decides when the special-attention tip should be shown. Incoming JSON goes through
 * setNotification onto an instance stack. The static sendNotification reads the shared instance
 * Variables.mSpecialAttentionFeedPushManager and takes the top item with getNotification, which
 * also empties the stack. It posts that item under one fixed notification id, so a newer push
 * replaces the shown one. The user setting read in isNotifySpecialAttentionNews gates posting and
 * drops queued items when it is off. isShowSpecialTip combines two per-path flags, a last-shown
 * timestamp in the given SharedPreferences and the Variables.isFromSpecialNotification flag set by
 * the receiver.
 */
package com.obvadex.renren.android.news;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.Stack;

public class SpecialAttentionFeedPushManager {
    
    /**
     * Obtained from the application context on first use and then reused by both posting methods.
     */
    private static NotificationManager mNotificationManager;
    /**
     * The "setting" preferences, loaded on the first isNotifySpecialAttentionNews call and cached
     * after that.
     */
    private static SharedPreferences sp;
    /**
     * Fixed id shared by sendNotification and updateNotification; posting again with it replaces
     * the visible notification instead of adding a second one.
     */
    private static int SPECIAL_ATTENTTION_NOTIFICATION_ID = 423212;
    
    private static ImageLoader mImageLoader;
    
    /**
     * Per-path flags that default to true and are set to false once the tip has been shown from
     * that path.
     */
    private static final String IS_SHOW_SPECIAL_TIP_FROM_NORMAL_KEY = "isShowSpecialTipFromNormal";
    private static final String IS_SHOW_SPECIAL_TIP_FROM_NOTIFY_KEY = "isShowSpecialTipFromNotify";
    /**
     * Time the tip was last shown, in milliseconds; an absent value means never shown and is read
     * as -1.
     */
    private static final String PRE_SPECIAL_TIP_SHOW_TIME_KEY = "specialTipShowTime";
    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000.
     */
    private static final long SPEICAL_TIP_SHOW_TIME_OUT = 24 * 60 * 60 * 1000;
    
    
    
    /**
     * Validated payloads, newest on top; getNotification empties it, so only the newest item of a
     * burst is ever posted.
     */
    private Stack<JsonObject> mSpecialAttentionNewsList = new Stack<JsonObject>();
    
    /**
     * Parses the JSON and pushes it only when it is an object that passes
     * SpecialAttentionFeedPushConstant.checkTypeValied; arrays are logged and dropped, and other
     * values are dropped silently.
     */
    public synchronized void setNotification(String jsondata) {
        Log.i("specialPush", "setNotification jsondata = " + jsondata);
        JsonValue data = JsonParser.parse(jsondata);
        if (data instanceof JsonObject) {
            Log.i("specialPush", "setNotification data instanceof JsonObject");
            JsonObject temp = (JsonObject) data;
            Log.i("specialPush", "setNotification JsonObject = " + temp.toJsonString());
            if (temp != null && SpecialAttentionFeedPushConstant.checkTypeValied(temp)) {
                mSpecialAttentionNewsList.push(temp);
            }
        }else if (data instanceof JsonArray) {
            Log.i("specialPush", "setNotification data instanceof JsonArray");
        }
    }
    
    /**
     * Callers check this before getNotification, because pop on an empty stack throws
     * EmptyStackException.
     */
    public boolean hasNotification() {
        if (mSpecialAttentionNewsList.empty()) {
            Log.i("specialPush", "NO Notification");
            return false;
        }else {
            Log.i("specialPush", "hasNotification size = "+ mSpecialAttentionNewsList.size());
            return true;
        }
    }
    
    /**
     * 目前是先进后出
     */
    public synchronized JsonObject getNotification() {
        // Returns the last pushed item and discards every older one: after pushes A, B, C this
        // returns C and leaves the stack empty.
        JsonObject result = mSpecialAttentionNewsList.pop();
        mSpecialAttentionNewsList.clear();
        
        return result;
    }
    
    public synchronized void clearNews() {
        mSpecialAttentionNewsList.clear();
    }
    
    
    
    /**
     * Does nothing when the setting is off or nothing is queued; otherwise it posts the newest
     * item, using its "title" as text and ticker.
     */
    public static void sendNotification(Context context) {
        
        if(!isNotifySpecialAttentionNews() || !Variables.mSpecialAttentionFeedPushManager.hasNotification()){
            return;
        }
        
        if(mNotificationManager == null){
        mNotificationManager = (NotificationManager) RenrenApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }
        
    // This consumes the queue, so a later call posts nothing until setNotification adds more.
    JsonObject topNews = Variables.mSpecialAttentionFeedPushManager.getNotification();
    String text = topNews.getString("title");
        
            try {
                Intent messageIntent = new Intent(context, SpecialAttentionFeedPushReceiver.class);
                // A unique action per post keeps each PendingIntent distinct, because Intent
                // matching compares actions but not extras.
                messageIntent.setAction("" + System.currentTimeMillis());
                // The full payload travels as a JSON string; the receiver parses it back on its
                // default "from" path, type 0.
                messageIntent.putExtra(SpecialAttentionFeedPushReceiver.DATA_SPECIAL_ATTENTION_PUSH, topNews.toJsonString());
                
                PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0,
                        messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                
                Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification_news_icon_small)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.notification_news_icon))
                .setContentTitle(context.getResources().getString(R.string.upload_photo_notification_layout_1)).setContentText(text).setContentIntent(contentIntent)
                .setTicker(text).setAutoCancel(true).getNotification();
                
                // A failure while building or posting is caught and printed, and by then the item
                // has already been removed from the queue.
                mNotificationManager.notify(SPECIAL_ATTENTTION_NOTIFICATION_ID, notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Reads "bt_notify_special_attention", which defaults to true. When it is false this also
     * clears queued items, so they are not posted once the setting is turned back on.
     */
    private static boolean isNotifySpecialAttentionNews() {
        if(sp == null){
            sp = RenrenApplication.getContext().getSharedPreferences(
                "setting", Context.MODE_PRIVATE);
        
    }
        boolean isnotifyNews = sp.getBoolean("bt_notify_special_attention", true);
        if(isnotifyNews){
            return true;
        }else{
            if(Variables.mSpecialAttentionFeedPushManager.hasNotification()){
                Variables.mSpecialAttentionFeedPushManager.clearNews();
            }
        }
        return false;
    }
    
    /**
     * Consumes the queue and reposts only if the top item equals news, using the given bitmap as
     * the large icon and setting no ticker. If a different item is on top, it is discarded without
     * a notification.
     */
    private static void updateNotification(Context context, Bitmap bitmap, JsonObject news){
        Log.i("specialPush", "updateNotification");
        if(Variables.mSpecialAttentionFeedPushManager.hasNotification()){
            Log.i("specialPush", "updateNotification    hasNotification");
        if(mNotificationManager == null){
            mNotificationManager = (NotificationManager) RenrenApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        JsonObject topNews = Variables.mSpecialAttentionFeedPushManager.getNotification();
        if(news.equals(topNews)){
            Log.i("specialPush", "updateNotification    news.equals(topNews)");
            String text = topNews.getString("title");
            Intent messageIntent = new Intent(context, SpecialAttentionFeedPushReceiver.class);
            messageIntent.setAction("" + System.currentTimeMillis());
            messageIntent.putExtra(SpecialAttentionFeedPushReceiver.DATA_SPECIAL_ATTENTION_PUSH, topNews.toJsonString());
            
            PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0,
                    messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            Notification notification = new NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.notification_news_icon_small)
                    .setLargeIcon(bitmap)
            .setContentTitle(context.getResources().getString(R.string.upload_photo_notification_layout_1)).setContentText(text).setContentIntent(contentIntent)
            .setAutoCancel(true).getNotification();
            
            Log.i("specialPush", "updateNotification    notify");
            
            mNotificationManager.notify(SPECIAL_ATTENTTION_NOTIFICATION_ID, notification);
    }
    }
}
    
    /**
     * Each path shows the tip at most once, because showing it clears that path's flag. A path
     * shows the tip if its flag is still true and the tip was never shown or was last shown over a
     * day ago. Example: showing it from the normal path at time T stores T; a notification-path
     * call at T plus 2 hours returns false, while one at T plus 25 hours (90,000,000 ms elapsed)
     * returns true.
     */
    public static boolean isShowSpecialTip(SharedPreferences sp) {
        
        long preShowTime = sp.getLong(PRE_SPECIAL_TIP_SHOW_TIME_KEY, -1);
        boolean isShowTipFromNotify = sp.getBoolean(IS_SHOW_SPECIAL_TIP_FROM_NOTIFY_KEY, true);
        boolean isShowTipFromNormal = sp.getBoolean(IS_SHOW_SPECIAL_TIP_FROM_NORMAL_KEY, true);
        
        Log.d("specialPush", "isShowSpecialTip preShowTime = " + preShowTime + " isShowTipFromNotify = " + isShowTipFromNotify+" isShowTipFromNormal = " + isShowTipFromNormal);
        
        // Set by the receiver when a guide-less push opened the feed; every outcome of this branch
        // clears it, so it affects only one call.
        if (Variables.isFromSpecialNotification) {
            
            if(isShowTipFromNotify){
                
                if (preShowTime < 0) {
                    
                    Variables.isFromSpecialNotification = false;
                    Log.d("specialPush", "isShowSpecialTip return true ====1====");
                    updateSpeicalTipSpValues(sp, IS_SHOW_SPECIAL_TIP_FROM_NOTIFY_KEY);
                    return true;
                }else {
                    if ((System.currentTimeMillis() - preShowTime > SPEICAL_TIP_SHOW_TIME_OUT)) {
                        Variables.isFromSpecialNotification = false;
                        Log.d("specialPush", "isShowSpecialTip return true ====2====");
                        updateSpeicalTipSpValues(sp, IS_SHOW_SPECIAL_TIP_FROM_NOTIFY_KEY);
                        return true;
                    }
                }
            }
            Variables.isFromSpecialNotification = false;
        }else {
            
            if(isShowTipFromNormal){
                if (preShowTime < 0) {
                    Log.d("specialPush", "isShowSpecialTip return true ====3====");
                    updateSpeicalTipSpValues(sp, IS_SHOW_SPECIAL_TIP_FROM_NORMAL_KEY);
                    return true;
                }else {
                    if ((System.currentTimeMillis() - preShowTime > SPEICAL_TIP_SHOW_TIME_OUT)) {
                        Log.d("specialPush", "isShowSpecialTip return true ====4====");
                        updateSpeicalTipSpValues(sp, IS_SHOW_SPECIAL_TIP_FROM_NORMAL_KEY);
                        return true;
                    }
                }
            }
            
        }
        
        Log.d("specialPush", "isShowSpecialTip return false");
        return false;
        
    }
    
    /**
     * Writes on a new thread, so a call made right after may still read the old flag and
     * timestamp.
     */
    private static void updateSpeicalTipSpValues(final SharedPreferences sp,final String key) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(key, false);
                editor.putLong(PRE_SPECIAL_TIP_SHOW_TIME_KEY, System.currentTimeMillis());
                editor.commit();
            }
        });
        thread.start();
    }
}
