/*
 * Holds the data for one tag: its display text, the @ data it came from, which side it leans to,
 * and its margins and width. The view reference is transient, so serialization carries only the
 * plain data.
 */
package com.obvadex.renren.android.publisher.imgpicker.sticker;

import com.obvadex.renren.android.publisher.bean.AtData;
import com.obvadex.renren.android.publisher.bean.TagView;

import java.io.Serializable;

public class TagViewData implements Serializable {
    public int tagId; // 标签id
    public AtData atData; //@样式数据
    public transient TagView tagView; // 不参与序列化
    public String showText; //展示文字
    public boolean showLeft; // 是否更偏向于左侧  false朝右侧
    public float topMargin = 0; // 距离顶部
    public float leftMargin = 0; // 距离左侧
    public int width; // 宽度

    /**
     * Builds an instance only from AtData and uses its userName as the display text. Any other
     * input, null included, yields null. tagId, width and margins keep their defaults.
     */
    public static TagViewData create(Object data){
        if (data instanceof AtData){
            TagViewData atStickerData = new TagViewData();
            atStickerData.atData = ((AtData) data);
            atStickerData.showText =  atStickerData.atData.userName;
            return atStickerData;
        }
        return null;
    }

}
