package com.obvadex.renren.android.live.model;

import android.util.Log;

import com.obvadex.renren.android.live.service.RoomUserService;
import com.obvadex.renren.android.live.util.INetResponseWrapperForLive;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.json.JsonObject;

/**
 * DataInfo for player statistics
 * <p/>
 * 注释中所有的 {@code toPost} 表示请求接口时对应的字段
 */
public class DataInfoForDataStatistics {
    private static String TAG = "DataInfoForDataStatistics";
    public static final int TYPE_PLAY_BEGIN = 0;
    public static final int TYPE_PLAY_LAG = 1;
    public static final int TYPE_PLAY_LIVE_ERROR = 2;
    public static final int TYPE_PLAY_VOD_ERROR = 3;
    public static final int TYPE_STREAM_ERROR = 4;

    /**
     * 播放成功或失败: 开始播放, 卡顿，时长，错误码，请求接口 url
     */
    public int type    ;    // {@code toPost field=type} 统计类型，取值见 TYPE_ 常量
    public long room_id;    //{@code toPost field=room_id}带入接口开始播放的房间id
    public long begin_time; //{@code toPost field=begin_time} 卡顿的开始时间 / 开始播放的成功的时间
    public long duration;   //{@code toPost field=duration} 卡顿的间隔时间 /播放的成功的时长
    public int action;     //{@code toPost field=action} 播放类型
    /**
     * The empty-string defaults keep the JSON from carrying null for these fields unless a caller
     * assigns null.
     */
    public String video_url = "";   //{@code toPost field=video_url} 当前点播和直播播放的 url
    public String extra_info = "";   //{@code toPost field=extra_info} 关于错误的一些信息

    /**
     * 获得当前信息的json string 格式（用于发送stat）
     */
    public String toJsonObjectString() {
        JsonObject jsonObject = new JsonObject();

        // These keys are the server field names listed in the field comments. Renaming one changes
        // what the server receives.
        jsonObject.put("type", type);
        jsonObject.put("room_id", room_id);
        jsonObject.put("begin_time", begin_time);
        jsonObject.put("duration", duration);
        jsonObject.put("action", action);
        jsonObject.put("video_url", video_url);
        jsonObject.put("extra_info", extra_info);
        String json = jsonObject.toJsonString();
        Log.v(TAG, json);
        return json;
    }


    /**
     * 发送数据统计
     */
    public void seedStat() {
        // Sends the JSON from toJsonObjectString with false as passed. The response goes to
        // StatLogResponse.
        RoomUserService.alertAndStat(toJsonObjectString(), false, StatLogResponse);
    }

    /**
     * Only the success path is overridden. It reads the numeric "result" from the reply and just
     * logs it.
     */
    INetResponseWrapperForLive StatLogResponse = new INetResponseWrapperForLive() {
        @Override
        public void onSuccess(INetRequest request, JsonObject result) {
            long data = result.getNum("result");
            Log.v(TAG, data + "");
        }
    };


}
