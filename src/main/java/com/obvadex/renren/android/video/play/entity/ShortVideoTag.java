/*
 * Holds one video tag's id and name, as ShortVideoItem.parse reads them.
 */
package com.obvadex.renren.android.video.play.entity;

public class ShortVideoTag {
    public int tagId;
    public String tagName;
}
