package com.obvadex.renren.android.profile.shortVideo;

import com.obvadex.renren.android.video.play.entity.ShortVideoItem;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;

public class ShortVideoModel extends ShortVideoItem implements Serializable {
    public long viewedTime = 0;
    public int viewedUserId = 0;
    public long mUserId;
    public int status;
    public long getmUserId() {
        return mUserId;
    }

    public void setmUserId(long mUserId) {
        this.mUserId = mUserId;
    }

    /**
     * Null input gives null. Numeric fields other than id, userId, createTime and viewedTime are
     * cast to int and wrap if the value is out of range. mUserId is not set here; only userId is.
     */
    public static ShortVideoModel getModel(JsonObject object ) {
        if (object == null) {
            return null;
        }
        ShortVideoModel model = new ShortVideoModel();
        model.id = object.getNum("id");
        model.coverUrl = object.getString("coverUrl");
        model.headUrl = object.getString("headUrl");
        model.totalTime = (int) object.getNum("totalTime");
        model.title = object.getString("title");
        model.viewerCount = (int) object.getNum("viewerCount");
        model.createTime = object.getNum("createTime");
        model.userId = object.getNum("userId");
        model.name = object.getString("name");
        model.viewedTime = object.getNum("viewedTime");
        model.viewedUserId = (int) object.getNum("viewedUserId");
        model.height = (int) object.getNum("height");
        model.width = (int) object.getNum("width");
        model.status = (int) object.getNum("status");
        return model;
    }
}
