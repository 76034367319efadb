/*
 * Holds the data for one flash-chat sticker entry. The model is built either from a dynamic
 * sticker type or from a server JSON object. getData takes the download URL from the sticker type
 * and checks once whether that sticker is already on disk. parseData reads the picture URL, the
 * Android download address and a numeric type, and leaves the download flags false.
 */
package com.obvadex.renren.android.videochat;

import com.obvadex.renren.android.videochat.dysticker.DyStickerUtil;
import com.obvadex.renren.android.videochat.dysticker.FCDyStickerType;
import com.obvadex.renren.utils.json.JsonObject;

public class FlashChatStickerDataModel {
    public String imgUrl;
    public String stickerName;
    public FCDyStickerType mStickerType;
    public String downLoadUrl;
    public boolean isSelected;
    public boolean isDownLoading = false;
    // 内存标志
    public boolean hasDownLoad = false;
    public long stickerType;
    public int srcId;

    public static FlashChatStickerDataModel getData(String imgUrl, FCDyStickerType sticker, int srcId) {
        FlashChatStickerDataModel model = new FlashChatStickerDataModel();
        model.imgUrl = imgUrl;
        // 图片地址置空
        model.imgUrl = "";
        model.mStickerType = sticker;
        model.isSelected = false;
        model.downLoadUrl = model.mStickerType.url;
        // The download state is read once at creation, so it does not follow files fetched or
        // removed later.
        model.hasDownLoad = DyStickerUtil.isStickerDownloaded(model.downLoadUrl);
        model.srcId = srcId;
        return model;
    }


    public static FlashChatStickerDataModel parseData(JsonObject jobj) {
        // A null JSON object yields null rather than an empty model.
        if (jobj == null) {
            return null;
        }
        FlashChatStickerDataModel md = new FlashChatStickerDataModel();
        md.imgUrl = jobj.getString("picUrl");
        md.downLoadUrl = jobj.getString("addressAndroid");
        // Only the numeric type is filled here. mStickerType and srcId keep their defaults for
        // parsed entries.
        md.stickerType = jobj.getNum("type");
        md.isSelected = false;
        md.isDownLoading = false;
        return md;
    }

}
