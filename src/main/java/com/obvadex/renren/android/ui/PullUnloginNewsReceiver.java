/*
 * Alarm-driven receiver that, while no user is logged in, asks the server for a news item and
 * shows it as a notification. onReceive checks the login state and picks the plain or live-video
 * request from the intent's livevideo extra. The response callback turns a valid title, news text
 * and link id into a notification whose intent targets PullUnloginNotificationReceiver. Once a
 * user is logged in, the next alarm cancels both scheduled alarms instead of fetching.
 */
package com.obvadex.renren.android.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.notificationManager.NotificationHelper;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class PullUnloginNewsReceiver extends BroadcastReceiver {
    private boolean isLogin = false;

    @Override
	public final void onReceive(Context context, Intent intent) {
        Log.d(context.toString(), "Alarm time is up!");
        Methods.log("context.toString(),Alarm time is up!  onReceive");
        isLogin = SettingManager.getInstance().isLogin();
        if(!isLogin){
            boolean livevideo = false;
            if(intent != null){
                // A null intent or a missing extra means the plain request.
                livevideo = intent.getBooleanExtra("livevideo", false);
            }
            Methods.log("context.toString(),Alarm time is up!  onReceive  livevideo = " + livevideo);
            INetResponse listener = new INetResponse() {
                public final void response(INetRequest request, JsonValue response) {
                    Log.d(context.toString(), "Alarm response: " + response.toJsonString());
                    // A response that is not a JSON object, that carries an error according to
                    // Methods.noError, or that lacks a title or news text produces no
                    // notification.
                    if (response instanceof JsonObject) {
                        JsonObject jsonObject = (JsonObject) response;
                        if (Methods.noError(request, jsonObject, false)) {
                            String title = jsonObject.getString("title");
                            String content = jsonObject.getString("news");
                            if(TextUtils.isEmpty(title) || TextUtils.isEmpty(content)){
                                return;
                            }
                            // A missing linkId reads as 0, which is neither 4 nor 5, so it still
                            // shows a notification.
                            int targetId = (int) jsonObject.getNum("linkId", 0);
                            String html5Url = jsonObject.getString("html5_url");
                            // A missing html5_url becomes an empty string, so the extra is never
                            // null.
                            html5Url = html5Url == null ? "" : jsonObject.getString("html5_url");
                            // link ids 4 and 5 get no notification
                            if(targetId !=4 && targetId != 5) {
                                showUnLoginNotification(context, targetId, title, content, html5Url);
                            }
                        }
                    }
                }
            };
            
            if(livevideo){
                ServiceProvider.pullNewsNoLogin(listener,"livevideo");
            }else{
                ServiceProvider.pullNewsNoLogin(listener,null);
            }
        }else{
            // Logged in: there is no fetch, and the scheduled alarms are cancelled.
            cancelUnLoginPushTask();
        }
	}
	
    private final void showUnLoginNotification(Context context, int targetId,
            String title, String content, String html5Url) {
        Methods.log("Alarm showUnLoginNotification");
        // The intent passed to the helper targets PullUnloginNotificationReceiver and carries the
        // link id and HTML5 address as the targetId and html5Url extras.
        Intent intent = new Intent(context, PullUnloginNotificationReceiver.class);
        Methods.log("target id: "+targetId);
        intent.putExtra("targetId", targetId);
        intent.putExtra("html5Url", html5Url);
        // The notification id comes from the appid string resource; Integer.parseInt throws if
        // that string is not a plain integer.
        int appid = Integer.parseInt(RenrenApplication.getContext().getResources().getString(R.string.appid));
        NotificationHelper helper = new NotificationHelper(context);
        helper.showNotification(appid,R.drawable.notification_news_icon_small, R.drawable.notification_news_icon, title, content, content, true, true,
                intent, 256);
        
    }
    private final void cancelUnLoginPushTask(){
        Context context = RenrenApplication.getContext();
        AlarmManager mAManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.cancel matches by Intent.filterEquals, which ignores extras. So this
        // cancels the alarms for this receiver with request codes 0 and 1, whether or not they
        // carried livevideo.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(), 0, new Intent(context,
                        PullUnloginNewsReceiver.class), 0);
        mAManager.cancel(pendingIntent);
        PendingIntent liveVideoIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(), 1, new Intent(context,
                        PullUnloginNewsReceiver.class), 0);
        mAManager.cancel(liveVideoIntent);
    }
}
