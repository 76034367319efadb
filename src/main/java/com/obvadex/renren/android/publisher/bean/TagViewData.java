/*
 * A serializable record of one photo tag's placement and text, with static copies to and from the
 * list form of the sticker package's TagViewData. A null list maps to null, and each element is
 * copied into a new object field by field.
 */
package com.obvadex.renren.android.publisher.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加标签实体Bean
 */
public class TagViewData implements Serializable {
    public int leftMargin = 0;
    public int topMargin = 0;
    /**
     * Neither conversion carries rawX or rawY, so after a round trip they come back as 0.
     */
    public int rawX = 0;
    public int rawY = 0;
    public boolean showLeft;
    public int tagId;
    public int width;
    public String showText;
    /**
     * Transient, so serialization leaves it out and it reads back as null; both conversions copy
     * the same TagView reference rather than making a new view.
     */
    public transient TagView tagView;

    /**
     * The tags as the picture (LocalMedia.tagInfo) keeps them, for upload; null stays null.
     */
    public static List<com.obvadex.renren.android.image.sticker.TagViewData> toSticker(List<TagViewData> tags) {
        if (tags == null) {
            return null;
        }
        List<com.obvadex.renren.android.image.sticker.TagViewData> result = new ArrayList<>();
        for (TagViewData tag : tags) {
            com.obvadex.renren.android.image.sticker.TagViewData data = new com.obvadex.renren.android.image.sticker.TagViewData();
            data.leftMargin = tag.leftMargin;
            data.topMargin = tag.topMargin;
            data.showLeft = tag.showLeft;
            data.tagId = tag.tagId;
            data.width = tag.width;
            data.showText = tag.showText;
            // All fields but rawX and rawY are copied across as they are.
            data.tagView = tag.tagView;
            result.add(data);
        }
        return result;
    }

    /** The picture's tags (LocalMedia.tagInfo) as the preview edits them; null stays null. */
    public static List<TagViewData> fromSticker(List<com.obvadex.renren.android.image.sticker.TagViewData> tags) {
        if (tags == null) {
            return null;
        }
        List<TagViewData> result = new ArrayList<>();
        for (com.obvadex.renren.android.image.sticker.TagViewData data : tags) {
            TagViewData tag = new TagViewData();
            // The margins are narrowed to int with a cast on the way in.
            tag.leftMargin = (int) data.leftMargin;
            tag.topMargin = (int) data.topMargin;
            tag.showLeft = data.showLeft;
            tag.tagId = data.tagId;
            tag.width = data.width;
            tag.showText = data.showText;
            tag.tagView = data.tagView;
            result.add(tag);
        }
        return result;
    }
}
