/*
 * Holds one recommended item that may be a short video, a live room or a tag, extending the live
 * item with video and badge fields. getModel copies fields from a JsonObject into a new instance,
 * narrowing most numbers to int, and reads the wealth and VIP sub-objects only when their keys are
 * present.
 */
package com.obvadex.renren.android.video;

import com.obvadex.renren.android.live.LiveDataItem;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;

/**
 * 沉浮页推荐模块对象
 *
 */

public class ShortVideoAggregateModel extends LiveDataItem implements
        Serializable {

    /**
     * Values of contentType as read from the JSON "contentType" field.
     */
    public static final int TYPE_SHORT_VIDEO = 0;
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_TAG = 2;

    public int contentType; // 1直播，0视频，2标签
    /**
     * Read as an int flag from "isDynamic".
     */
    public int isDynamic; // 是否是图片
    public int videoType; // 1：通栏，2：大图， 3：标准
    public String playUrl; // 播放地址
    public int videoWidth;
    public int videoHeight;

    public UserRedAndVipInfo userRedAdnVipInfo;

    public boolean isLiving;	//是否正在直播

	/**
	 *
	 * response由json转化的dataitem
	 * @return Model
	 */
    public static ShortVideoAggregateModel getModel(JsonObject object) {
        // A null object yields null, so callers must check the result.
        if (object == null) {
            return null;
        }
        ShortVideoAggregateModel model = new ShortVideoAggregateModel();
		//存储data节点值
        model.contentType = (int) object.getNum("contentType");
        // The JSON "id" fills roomId for every content type, assigned without the int cast used
        // for the other numbers.
        model.roomId = object.getNum("id");
        model.userId = (int) object.getNum("user_id");
        model.userName = object.getString("user_name");
        model.headUrl = object.getString("head_url");
        // The JSON key is "type", not "videoType".
        model.videoType = (int) object.getNum("type");
        model.isDynamic = (int) object.getNum("isDynamic");
        model.playUrl = object.getString("playUrl");
        model.videoHeight = (int) object.getNum("height");
        model.videoWidth = (int)object.getNum("width");
        model.isLiving = object.getBool("living");
        model.coverImageUrl = object.getString("coverUrl");
        model.themeTitle = object.getString("title");
        model.totalViewerCount = (int) object.getNum("viewCount");

        // The wealth sub-object is fetched once per field; without the key the inherited wealth
        // fields keep their defaults.
        if (object.containsKey("userWealthLevelMessage")) {
            model.wealthLevel = (int) object.getJsonObject("userWealthLevelMessage").getNum("wealthLevel");
            model.wealthRank = (int) object.getJsonObject("userWealthLevelMessage").getNum("rank");
            model.wealthUrl = object.getJsonObject("userWealthLevelMessage").getString("url");
        }
        if(object.containsKey("UserRedAndVipInfoResponse")){
            JsonObject userResponse = object.getJsonObject("UserRedAndVipInfoResponse");
            // Both the key check and the null check must pass; otherwise userRedAdnVipInfo stays
            // null and readers must allow for that.
            if(userResponse != null) {
                model.userRedAdnVipInfo = new UserRedAndVipInfo();
                model.userRedAdnVipInfo.vip_icon_url = userResponse.getString("vip_icon_url");
                model.userRedAdnVipInfo.vip_level = (int)userResponse.getNum("vip_level");
                model.userRedAdnVipInfo.star_icon_flag = (int)userResponse.getNum("star_icon_flag");
                model.userRedAdnVipInfo.vip_icon_url_new = userResponse.getString("vip_icon_url_new");
                model.userRedAdnVipInfo.vip_head_icon_url = userResponse.getString("vip_head_icon_url");
                model.userRedAdnVipInfo.red_host_flag = (int)userResponse.getNum("red_host_flag");
            }
        }
        return model;
    }

    /**
     * Implements Serializable because a serialized model also serializes this non-transient field.
     */
    public static class UserRedAndVipInfo implements Serializable {
        public String vip_icon_url; // vip"小"标识图标地址
        public int vip_level; //vip等级
        public int star_icon_flag; // 1: 展示复古红馆icon
        public String vip_icon_url_new; //vip"大"图标
        public String vip_head_icon_url; //vip头像框图标地址
        public int red_host_flag; //红博标识
    }
}
