/*
 * Holds one uploaded short video, built from a server JSON object by getModel. getModel returns
 * null for null input; otherwise it copies each field by its JSON key. Counts, sizes, duration,
 * type and status are read with getNum as long and cast to int, so a value outside int range
 * wraps. The settings screen uses id to drop repeated videos and coverUrl to show the first
 * video's picture.
 */
package com.obvadex.renren.android.privatechat;

import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;

/**
 * 序列化我的上传并上线的短视频内容
 */
public class PrivateChatVideoModel implements Serializable {

    public long id; // 短视频ID
    public long userId;
    public String userName;             //用户
    public String userHeadUrl;     //用户头像
    public String title;                //标题
    public String coverUrl;            //封面图地址
    public String playUrl;              // 视频URL
    public int viewerCount;                 // 观看人数
    public int type;
    public int contentType;                 //类型
    public int height;   //封面图高
    public int width;    //封面图宽
    public int totalTime; //视频总时长
    public int status;
    public long createTime;

    /**
     * Keys absent from the object take whatever getNum and getString return for them; the model is
     * still created, never null for non-null input.
     */
    public static PrivateChatVideoModel getModel(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        PrivateChatVideoModel model = new PrivateChatVideoModel();
        model.id = jsonObject.getNum("id");
        model.userId = jsonObject.getNum("userId");
        model.userName = jsonObject.getString("userName");
        model.userHeadUrl = jsonObject.getString("userHeadUrl");
        model.type = (int) jsonObject.getNum("type");
        model.coverUrl = jsonObject.getString("coverUrl");
        model.title = jsonObject.getString("title");
        model.viewerCount = (int) jsonObject.getNum("viewerCount");
        model.playUrl = jsonObject.getString("playUrl");
        model.contentType = (int) jsonObject.getNum("contentType");
        model.height = (int) jsonObject.getNum("height");
        model.width = (int) jsonObject.getNum("width");
        model.totalTime = (int) jsonObject.getNum("totalTime");
        model.createTime = jsonObject.getNum("createTime");
        model.status = (int) jsonObject.getNum("status");
        return model;
    }

}
