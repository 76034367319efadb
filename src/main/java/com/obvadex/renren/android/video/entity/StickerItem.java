/*
 * Holds one sticker entry from a server list. parseData returns null for null input and fills only
 * id, name, preview URL and download URL from a JsonObject; the download, selection and type
 * fields keep their defaults.
 */
package com.obvadex.renren.android.video.entity;

import com.obvadex.renren.android.videochat.dysticker.FCDyStickerType;
import com.obvadex.renren.utils.json.JsonObject;

public class StickerItem {
    public int id ;
    public String stickerName;
    public String imgUrl;
    public String downLoadUrl;
    public boolean isDownLoading = false;
    public boolean hasDownLoad = false;
    public int srcId;
    public FCDyStickerType mStickerType;
    public long stickerType;
    public boolean isSelected;
    public boolean isFirst = false;

    public static StickerItem parseData(JsonObject object){
        if(object == null){
            return null;
        }

        StickerItem stickerItem = new StickerItem();
        stickerItem.id = (int)object.getNum("id");
        stickerItem.stickerName = object.getString("name");
        stickerItem.imgUrl = object.getString("showUrl");
        stickerItem.downLoadUrl = object.getString("androidPlayUrl");

        return  stickerItem;
    }
}
