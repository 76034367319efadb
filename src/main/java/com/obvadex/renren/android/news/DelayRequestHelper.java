/*
 * Fetches three kinds of server state that are requested after the main news pull: game-center
 * news, phone-binding reminders and photo-upload reminder settings. Each factory method builds an
 * INetResponse callback, hands it to a ServiceProvider call and returns the resulting INetRequest
 * without sending it, so the caller decides when to run it. On a successful response, the
 * callbacks store values in SettingManager and announce them with a broadcast through the
 * application context. The static getGameCenterNewRequest callback is shared as is, rather than
 * built per call.
 */
package com.obvadex.renren.android.news;

import android.content.Intent;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class DelayRequestHelper {

    /**
     * Static flag shared by every instance; resetNetRequestVaule sets it back to true.
     */
    private static boolean isSecondBatch = true;

    /**
     * 游戏中心是否有新内容，有则显示入口气泡
     */
    public static INetResponse getGameCenterNewRequest = new INetResponse() {

        @Override
        public void response(INetRequest request, JsonValue response) {
            // The cast assumes the body is a JsonObject; other JSON values would throw here.
            JsonObject results = (JsonObject) response;
            if (Methods.noError(request, results)) {
                int result = (int) results.getNum("result");
                Log.d("mineTab", "getGameCenterNewRequest new_count = " + result);
                // A result of 1 turns on both bubble flags; any other value leaves the existing
                // flags untouched rather than clearing them.
                if (result == 1) {
                    Log.d("mineTab", "getGameCenterNewRequest getGameCenterHasEnterBubble = " + SettingManager.getInstance().getGameCenterHasEnterBubble());
                    SettingManager.getInstance().setGameCenterHasEnterBubble(true);
                    SettingManager.getInstance().setGameEnterHasBubble(true);
                }
            }
        }
    };

    /**
     * Holder class: the helper is created when getInstance first touches Singleton, since nested
     * classes are initialised on first use.
     */
    public static class Singleton {
        public static final DelayRequestHelper helper = new DelayRequestHelper();
    }

    public static DelayRequestHelper getInstance() {
        return Singleton.helper;
    }

    /**
     * 重置isSecondBatch为true
     */
    public void resetNetRequestVaule() {
        isSecondBatch = true;
    }

    /**
     * 获得游戏中心框框的的基本信息（是否带有数字）
     */
    public static INetRequest getGameCenterNewsCount() {
        INetResponse getGameCenterNewsCount = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject results = (JsonObject) response;
                if (Methods.noError(request, results)) {
                    int new_count = (int) results.getNum("News_message");
                    Log.d("mineTab", "new_count = " + results.toJsonString());
                    Log.d("mineTab", "getGameCenterNewsCount new_count = " + new_count);
                    // Only positive counts and the two special values -1 and -2 are stored; 0 or
                    // anything below -2 keeps the previous stored count.
                    if (new_count > 0 || new_count == -1 || new_count == -2) {
                        Log.d("mineTab", "getGameCenterNewsCount getGameCenterNewsCount = " + SettingManager.getInstance().getGameCenterNewsCount());
                        // Comparing with the stored count means the red dot is raised only on a
                        // change; for example, stored 3 and new 3 shows nothing, while stored 3
                        // and new 5 raises it.
                        if (new_count != SettingManager.getInstance().getGameCenterNewsCount()) { //相较于上次本次游戏中心有新消息
                            Log.d("mineTab", "getGameCenterNewsCount setShowMineTabNotify(true)");
                            SettingManager.getInstance().setShowMineTabNotify(true); //显示我的红点 标记为true
                        }
                        SettingManager.getInstance().setGameCenterNewsCount(new_count); //设置本次接口的新信息条数
                    }
                    // This broadcast goes out on every successful response, even when the count
                    // was not stored, with update type 4 and the raw count.
                    Intent intent = new Intent();
                    intent.putExtra("gamenewscount", new_count);
                    intent.putExtra("extra_int_update_message_type", 4);
                    intent.setAction("com.obvadex.renren.android.update_message_count");
                    RenrenApplication.getContext().sendBroadcast(intent);
                }
            }

        };

        return ServiceProvider.getEntranceNoticeForGameCenter(getGameCenterNewsCount, true);

    }

    /**
     * 获得手机号绑定信息
     */
    public static INetRequest getBindMobileInfo() {
        INetResponse getBindMobileInfo = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                // The instanceof check makes a non-object response a silent no-op instead of a
                // cast failure.
                if (response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    if (Methods.noError(request, result, false)) {

                        boolean isBindRemind = result.getBool("is_bind_remind");
                        Intent intent = new Intent();
                        intent.putExtra("is_show_bind_phone_enter", isBindRemind);
                        intent.setAction("bind_phone_number_receiver");
                        RenrenApplication.getContext().sendBroadcast(intent);

                    }
                }
            }
        };

        return ServiceProvider.isBindMobileRemind(true, getBindMobileInfo);
    }

    /**
     * 获取拍照上传提醒的配置信息
     */
    public static INetRequest getPhotoUploadRemindConfig() {
        INetResponse getRemindInfoListener = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    if (Methods.noError(request, result)) {
                        int remindPosition = (int) result.getNum("position");
                        int photoCount = (int) result.getNum("photo_count");

                        // Position 0 takes the click and no-click offsets; any other position
                        // takes a period time instead, so only one of the two setting groups
                        // changes per response.
                        if (remindPosition == 0) {
                            int clickOffset = (int) result.getNum("photo_upload_remind_click");
                            int noclickOffset = (int) result.getNum("photo_upload_remind_noclick");

                            SettingManager.getInstance().setPhotoUploadRemindOffsetForClick(clickOffset);
                            SettingManager.getInstance().setPhotoUploadRemindOffsetForNOClick(noclickOffset);
                        } else {
                            int periodTime = (int) result.getNum("period_time");
                            SettingManager.getInstance().setPhotoUploadPeriodTime(periodTime);
                        }
                        // The photo count is saved for both branches before receivers are told
                        // which position to show.
                        SettingManager.getInstance().setPhotoUploadRemindPhotoCount(photoCount);
                        Intent intent = new Intent();
                        intent.putExtra("show_remind_position", remindPosition);
                        intent.setAction("show_photo_upload_remind_mengceng");
                        RenrenApplication.getContext().sendBroadcast(intent);
                    }
                }
            }
        };
        return ServiceProvider.getPhotoRemindConfig(getRemindInfoListener, true);
    }

}
