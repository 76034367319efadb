/*
 * Wraps the live-video server calls for joining, leaving and listing the users of a live or replay
 * room, and for checking a room's state before entering it. Each method builds a JSONObject of
 * request fields and hands it, with an API method name and path, to
 * ServiceProvider.getLiveVideoServe. Leave and list calls pass the caller's INetResponse straight
 * through. Join and room-state calls install their own handler, which reads the reply and picks at
 * most one callback on a small listener interface. getLiveRoomState also feeds LiveInfoHelper's
 * shared cache before deciding which screen to open, and a separate helper posts a notification
 * that opens the recorder screen.
 */
package com.obvadex.renren.android.live.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.LiveVideoUtils;
import com.obvadex.renren.android.live.recorder.LiveRecorderActivity;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.view.LogMonitor;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static request methods; nothing is instantiated and no mutable fields are
 * shared between calls.
 */
public class RoomUserService {

    /**
     * 添加一个直播间用户
     */
    public static void addRoomUser(long userId, final long liveRoomId, int fromType,
                                   String client_info, boolean isCache, final AddRoomUserResponse addRoomUserResponse) {
        // A JSONException while filling the body is only printed, so the request is still sent
        // with whatever fields were added before the failure.
        JSONObject js = new JSONObject();
        try {
            js.put("userId", userId);
            js.put("liveRoomId", liveRoomId);
            js.put("fromType", fromType);
            js.put("client_info", client_info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The isCache flag, method name and path are passed unchanged; the anonymous handler below
        // turns the reply into AddRoomUserResponse callbacks.
        ServiceProvider.getLiveVideoServe(js, isCache, "livevideo.addRoomUser", "/livevideo/addRoomUser",
                new INetResponse() {

                    @Override
                    public void response(INetRequest req, JsonValue response) {
                        JsonObject object = (JsonObject) response;
                        // LiveMethods.noError chooses between the success and error branches; only
                        // replies it accepts are read for result and liveRoomInfoResponse.
                        if (LiveMethods.noError(req, object)) {
                            boolean result = object.getBool("result");
                            JsonObject jo = object.getJsonObject("liveRoomInfoResponse");
                            if (result) {//正常返回
                                // When result is true but liveRoomInfoResponse is missing, no
                                // callback runs at all, so a listener cannot count on always
                                // hearing back.
                                if (jo != null) {
                                    int state = (int) (jo.getNum("live_state"));
                                    // Only a live_state of 0 counts as success; any other value,
                                    // for example 1 or 3, is handed to getRoomState so the caller
                                    // decides what a room that is not live means.
                                    if (state == 0) {
                                        addRoomUserResponse.onSuccess("添加用户成功", object);
                                    } else {
                                        addRoomUserResponse.getRoomState(state);
                                    }
                                }
                            } else {
                                addRoomUserResponse.onFail("进入直播间失败");
                            }
                        } else {
                            // Both branches end in onError; a network error additionally shows the
                            // shared network toast first, so onError implementations need not show
                            // their own for that case.
                            if (Methods.isNetworkError(object)) {
                                Methods.showToastByNetworkError();
                                addRoomUserResponse.onError();
                            } else {
                                addRoomUserResponse.onError();
                            }
                        }

                    }
                });

    }

    /**
     * 添加录播用户
     */

    public static void addRoomUserByReplay(long userId, final long liveRoomId, int fromType,
                                           String client_info, boolean isCache,
                                           final AddReplayRoomUserResponse addReplayRoomUserResponse) {
        JSONObject js = new JSONObject();
        try {
            js.put("userId", userId);
            js.put("liveRoomId", liveRoomId);
            js.put("fromType", fromType);
            js.put("client_info", client_info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same request body as addRoomUser but sent to the replay endpoint; the room info is not
        // inspected here, so a true result always reaches onSuccess.
        ServiceProvider.getLiveVideoServe(js, isCache, "livevideo.addRoomUserByReplay", "/livevideo/addRoomUserByReplay",
                new INetResponse() {

                    @Override
                    public void response(INetRequest req, JsonValue response) {
                        JsonObject object = (JsonObject) response;
                        if (LiveMethods.noError(req, object)) {
                            boolean result = object.getBool("result");
                            if (result) {//正常返回
                                addReplayRoomUserResponse.onSuccess("进入录播间成功", object);
                            } else {
                                addReplayRoomUserResponse.onFail("进入录播间失败");
                            }
                        } else {
                            if (Methods.isNetworkError(object)) {
                                Methods.showToastByNetworkError();
                                addReplayRoomUserResponse.onError();
                            } else {
                                addReplayRoomUserResponse.onError();
                            }
                        }
                    }
                });

    }

    /**
     * 删除直播间用户
     */
    public static void deleteRoomUser(long userId, long liveRoomId, int fromType,
                                      boolean isCache, INetResponse response) {
        // Leaving sends no client_info, and the caller's INetResponse receives the raw reply with
        // no filtering.
        JSONObject js = new JSONObject();
        try {
            js.put("userId", userId);
            js.put("liveRoomId", liveRoomId);
            js.put("fromType", fromType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServiceProvider.getLiveVideoServe(js, isCache, "livevideo.deleteRoomUser", "/livevideo/deleteRoomUser",
                response);
    }

    /**
     * livevideo.alertAndStat 发送数据接口
     */
    public static void alertAndStat(String data_info, boolean isCache, INetResponse response) {
        JSONObject js = new JSONObject();
        try {
            // The string is sent as the only body field and also logged under the live_alert tag.
            js.put("data_info", data_info);
            Log.d("live_alert", data_info.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServiceProvider.getLiveVideoServe(js, isCache, "livevideo.alertAndStat", "/livevideo/alertAndStat",
                response);
    }

    /**
     * 获取直播间用户列表
     *
     * @param limit 拉取的用户数量
     */
    public static INetRequest getNRoomUserList(int limit, long liveRoomId, int type,
                                               boolean isCache, INetResponse response) {
        // The returned INetRequest lets the caller keep a handle on the pending call.
        JSONObject object = new JSONObject();
        try {
            object.put("limit", limit);
            object.put("liveRoomId", liveRoomId);
            // need_vip_info is always sent as 1, whatever the caller asks for.
            object.put("need_vip_info", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServiceProvider.getLiveVideoServe(object, isCache, "livevideo.getNRoomUserList", "/livevideo/getNRoomUserList",
                response);

    }

    /**
     * Fetches room users after lastId; the body uses the keys liveRoomId and playerId, whereas
     * getNewFollowList sends the same kind of inputs as roomId and anchorId.
     */
    public static INetRequest getLatestRoomUser(long lastId, long roomId,
                                                long anchorId, boolean isCache, INetResponse response) {
        JSONObject object = new JSONObject();
        try {
            object.put("lastId", lastId);
            object.put("liveRoomId", roomId);
            object.put("playerId", anchorId);
            // need_star_level is fixed at 1 here and in getNewFollowList.
            object.put("need_star_level", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServiceProvider.getLiveVideoServe(object, isCache, "livevideo.GetLatestRoomUser",
                "/livevideo/GetLatestRoomUser", response);

    }

    /**
     * 获取某个主播的最新关注或者热门的用户列表
     *
     * @param roomid   直播间id
     * @param anchorId 主播用户id
     */
    public static INetRequest getNewFollowList(long lastId,
                                               long roomid, long anchorId, boolean isCache, INetResponse response) {
        JSONObject object = new JSONObject();
        try {
            object.put("lastId", lastId);
            object.put("roomId", roomid);
            object.put("anchorId", anchorId);
            object.put("need_star_level", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServiceProvider.getLiveVideoServe(object, isCache, "livevideo.getFollowAndHot", "/livevideo/getFollowAndHot",
                response);

    }

    /**
     * Every path through the handler ends in exactly one EnterRoomResponse call. The viewer and
     * like count flags are forwarded as given, while channel_type is always sent as 1; the
     * Activity argument is not read.
     */
    public static void getLiveRoomState(final Activity activity, final long liveRoomId, final long livePlayerId, final long loginUserId, final int with_viewer_total_count,
                                        final int with_like_total_count, boolean isCache, final EnterRoomResponse enterRoomResponse) {
        JSONObject js = new JSONObject();
        try {
            js.put("live_room_id", liveRoomId);
            js.put("with_viewer_total_count", with_viewer_total_count);
            js.put("with_like_total_count", with_like_total_count);
            js.put("channel_type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServiceProvider.getLiveVideoServe(js, isCache, "livevideo.liveRoomGetLiveRoom",
                "/livevideo/liveRoomGetLiveRoom", new INetResponse() {

                    @Override
                    public void response(INetRequest req, JsonValue response) {
                        JsonObject object = (JsonObject) response;
                        Log.v("liveRoomState", "" + object.toJsonString());
                        if (LiveMethods.noError(req, object)) {
                            // Compares the reply's printed form, so only a reply that prints as
                            // exactly {result=0} ends here with onFail; anything else goes on to
                            // the state checks.
                            if (object.toString().equals("{result=0}")) {
                                enterRoomResponse.onFail("您查看的内容不存在或已删除");
                                return;
                            }

                            //以下为后台定义的返回数据体
                            int live_state = (int) (object.getNum("live_state"));//直播状态
                            int transcode_status = (int) (object.getNum("transcode_status"));//转码状态
                            String activity_id = object.getString("activity_id");//活动id
                            String user_unique_id = object.getString("user_unique_id");//主播id（我们自定义id）
                            String video_unique_id = object.getString("video_unique_id");//直播id（我们自定义id）

                            String head_url = object.getString("head_url");//推流时的封面图
                            int channelType = (int) (object.getNum("channelType"));//第三方推流还是人人直播
                            int clientType = (int) (object.getNum("clientType"));
                            int sourceSate = (int) (object.getNum("sourceState"));//视频源状态检查结果

                            long playerId = livePlayerId;
                            // A caller that does not know the anchor passes 0 or a negative id,
                            // and the server's player_id is used instead; for example,
                            // livePlayerId 0 with player_id 42 gives 42, which the self-check
                            // below and the bundle then use.
                            playerId = playerId <= 0 ? object.getNum("player_id") : playerId;
                            // The cache and the shared responseWrapper are updated before any
                            // state branch, so they see the reply even when entry is refused as
                            // banned or too short.
                            LiveInfoHelper.Instance.addIntoCacheForNoCache(liveRoomId, playerId, clientType, sourceSate);
                            LiveInfoHelper.Instance.responseWrapper.response(req, response);

                            LogMonitor.INSTANCE.log("activity_id: " + activity_id);
                            LogMonitor.INSTANCE.log("uuID: " + user_unique_id);
                            LogMonitor.INSTANCE.log("vuID: " + video_unique_id);

                            // The common fields are put into one bundle that is reused by
                            // whichever enter callback runs; url is added only by the live and
                            // third-party replay branches.
                            Bundle bundle = new Bundle();
                            bundle.putString("activityId", activity_id);
                            bundle.putString("VODuu", user_unique_id);
                            bundle.putInt("sourceState", sourceSate);
                            bundle.putString("VODvu", video_unique_id);
                            bundle.putString("headUrl", head_url);
                            bundle.putLong("playerId", playerId);
                            bundle.putInt("clientType", clientType);

                            JsonObject encrptedPlayJson = object.getJsonObject("encrptedPlayUrl");

                            if (live_state == 0) {//直播中
                                // The anchor cannot enter their own live room; any other viewer
                                // gets a play URL.
                                if (playerId != loginUserId) {
                                    String play_url2 = null;
                                    if (encrptedPlayJson != null) {
                                        String salt = encrptedPlayJson.getString("salt");
                                        String data = encrptedPlayJson.getString("data");
                                        // Decryption runs only when both salt and data are
                                        // non-empty; otherwise play_url2 stays null.
                                        if (!TextUtils.isEmpty(salt) && !TextUtils.isEmpty(data)) {
                                            play_url2 = LiveVideoUtils.decryptString((int)
                                                    loginUserId, liveRoomId, data, salt);
                                        }
                                    }
                                    String play_url = object.getString("play_url");
                                    // A plain play_url wins, and the decrypted one is used only
                                    // when play_url is empty; if both are missing, the bundle
                                    // carries a null or empty url.
                                    play_url = TextUtils.isEmpty(play_url) ? play_url2 : play_url;
                                    Log.v("播放地址:", play_url + "");
                                    bundle.putString("url", play_url);
                                    enterRoomResponse.enter2LiveRoom(bundle);
                                } else {
                                    enterRoomResponse.onFail("您自己不能进入您自己正在直播的房间");
                                }

                            } else if (live_state != 1 && live_state != 3) {
                                // Any state other than 0, 1 or 3, for example 2, gets the banned
                                // message, worded differently for the anchor and for a viewer.
                                String msg = (playerId != loginUserId) ? "对不起，该直播已经被封禁，请稍候再试。"
                                        : "对不起，您的直播已经被封禁，请稍候再试。";
                                enterRoomResponse.onFail(msg);

                            } else {
                                // States 1 and 3 reach here; channelType 1 uses the reply's
                                // play_url directly and skips the duration and transcode checks.
                                if (channelType == 1) {
                                    //第三方进入回播间
                                    String vodUrl = object.getString("play_url");
                                    if (!TextUtils.isEmpty(vodUrl)) {
                                        bundle.putString("url", vodUrl);
                                        enterRoomResponse.enter2VODRoom(bundle);
                                    } else {
                                        enterRoomResponse.enter2OverDialog();
                                    }

                                } else {
                                    //不短于5秒且转码完成的人人直播可进入录播页面
                                    if (object.getNum("duration") >= 5 * 1000) {
                                        // duration is compared against 5000 in the reply's own
                                        // units, so 4999 refuses replay with onFail while 5000
                                        // continues; past that check, only transcode_status 1
                                        // opens the replay room, and any other status shows the
                                        // over dialog.
                                        if (transcode_status == 1) {
                                            enterRoomResponse.enter2VODRoom(bundle);
                                        } else {
                                            enterRoomResponse.enter2OverDialog();
                                        }
                                    } else {
                                        enterRoomResponse.onFail("由于直播时长过短，暂不支持回放功能。");
                                    }

                                }
                            }

                        } else {
                            // Network errors show the shared toast and call netWorkError; any
                            // other rejected reply passes the server's error_msg, which may be
                            // absent, to serverError.
                            if (Methods.isNetworkError(object)) {
                                Methods.showToastByNetworkError();
                                enterRoomResponse.netWorkError();
                                Log.v("liveRoomGetLiveRoom", "RoomUserService");
                            } else {
                                Log.v("liveRoomGetLiveRoom", "RoomUserService");
                                String error_msg = object.getString("error_msg");
                                enterRoomResponse.serverError(error_msg);
                            }
                        }
                    }
                });

    }

    /**
     * Listener for addRoomUser: onSuccess and getRoomState both follow a true result, onFail
     * follows a false one, and onError follows a rejected reply.
     */
    public interface AddRoomUserResponse {
        void onSuccess(String msg, JsonObject jsonObject);

        void onFail(String msg);

        /**
         * Receives the nonzero live_state read from liveRoomInfoResponse.
         */
        void getRoomState(int liveStack);

        void onError();
    }

    /**
     * Listener for getLiveRoomState; enter2LiveRoom and enter2VODRoom receive the bundle of room
     * fields, with url set only for live rooms and third-party replays.
     */
    public interface EnterRoomResponse {
        void enter2LiveRoom(Bundle bundle);

        void enter2OverDialog();

        void enter2VODRoom(Bundle bundle);

        void onFail(String msg);

        void netWorkError();

        void serverError(String msg);
    }

    /**
     * Listener for addRoomUserByReplay, which reports only the result flag and errors, never a
     * room state.
     */
    public interface AddReplayRoomUserResponse {
        void onSuccess(String msg, JsonObject jsonObject);

        void onFail(String msg);

        void onError();
    }

    /**
     * Posts a notification titled with aId that opens LiveRecorderActivity when tapped; the
     * activity supplies the notification service and the builder context.
     */
    public static void showPauseNotification(Activity activity, String aId, String uuID, String vuId) {
        Intent intent = new Intent(RenrenApplication.getContext(), LiveRecorderActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse and update one
        // PendingIntent rather than create a separate one.
        PendingIntent contentIntent = PendingIntent.getActivity(RenrenApplication.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager nManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        String msgContent = "vuID";
        msgContent = msgContent + ": " + vuId;
        // A null vuId replaces the text with aID followed directly by aId, with no separator, for
        // example aID7.
        if (vuId == null) {
            msgContent = "aID" + aId;
        }

        Notification notify1 = new Notification.Builder(activity.getApplicationContext())
                .setContentTitle("" + aId)
                .setContentText(msgContent)
                .setTicker("不要点击啊！")
                .setContentIntent(contentIntent).setSmallIcon(R.mipmap.common_renren_concept)
                .getNotification();
        // The assignment replaces any flags the builder set, leaving only auto-cancel, so the
        // notification is removed once tapped.
        notify1.flags = Notification.FLAG_AUTO_CANCEL;

        // The id is fixed, so each call replaces the previous notification instead of adding
        // another.
        int notificationId = 1121386;
        nManager.notify(notificationId, notify1);
    }

}
