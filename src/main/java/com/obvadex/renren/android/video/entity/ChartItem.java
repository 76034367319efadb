/*
 * Describes one downloadable chart item from a server list: display and download URLs, placement
 * fractions, scaling, counters and UI state flags. parseData builds one from a JsonObject.
 */
package com.obvadex.renren.android.video.entity;

import com.obvadex.renren.android.videochat.dysticker.FCDyStickerType;
import com.obvadex.renren.utils.json.JsonObject;

public class ChartItem {

    public static final int NO_CHART_TYPE = 0;
    //直接使用图片的贴纸
    public static final int NORMAL_CHART_TYPE = 1;
    //使用文字生成图片的贴纸
    public static final int TEXT_CHART_TYPE = 2;

    /**
     * These are the two values clickEventType can take.
     */
    public static final int FROM_TEXT_CHART = 1;
    public static final int FROM_TEXT_CHART_LIST = 2;

    public int clickEventType = FROM_TEXT_CHART;

    public boolean canEdit = true;

    public int type =NORMAL_CHART_TYPE;

    public int position;

    public float alignLeft;
    public float alignUp;
    public int online;
    public int playCount;
    public String downLoadUrl;
    public FCDyStickerType mStickerType;
    public int id;
    public String stickerName;
    public String imgUrl;
    public String markUrl;
    public int scaling;
    /**
     * parseData never sets the download and selection flags, angPath, srcId or mStickerType, so
     * they keep these defaults.
     */
    public boolean isDownLoading = false;
    public boolean hasDownLoad = false;
    public int srcId;
    public boolean isSelected = false;

    public String angPath = "";
    /**
     * Returns null for null input. Numeric fields are read with getNum and truncated to int.
     */
    public static ChartItem parseData(JsonObject object) {
        if (object == null) {
            return null;
        }

        ChartItem chartItem = new ChartItem();
        chartItem.id = (int) object.getNum("id");
        chartItem.stickerName = object.getString("name");
        chartItem.imgUrl = object.getString("showUrl");
        chartItem.downLoadUrl = object.getString("androidPlayUrl");
        chartItem.markUrl = object.getString("markUrl");
        chartItem.position = (int) object.getNum("position");
        chartItem.playCount = (int) object.getNum("playCount");
        chartItem.online = (int) object.getNum("online");
        chartItem.scaling = (int) object.getNum("scaling");
        // alignLeft and alignUp arrive as whole percentages: 25 becomes 0.25f. The int cast
        // happens before the division, so fractional percentages lose their fraction.
        chartItem.alignLeft = ((int) object.getNum("alignLeft"))/100f;
        chartItem.alignUp = ((int) object.getNum("alignUp"))/100f;
        // The parsed type overwrites the NORMAL_CHART_TYPE default.
        chartItem.type = (int) object.getNum("type");
        return chartItem;
    }
}
