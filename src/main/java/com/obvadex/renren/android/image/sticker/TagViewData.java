/*
 * Serializable description of one image tag: its text, kind, position margins and the source
 * object it came from. The view fields are transient, so after deserialization spendView and
 * tagView are null until TagLayout.addTag assigns a new spendView.
 */
package com.obvadex.renren.android.image.sticker;

import com.obvadex.renren.android.publisher.bean.AtData;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.publisher.bean.TagView;
import com.obvadex.renren.android.publisher.bean.TopicBean;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;

import java.io.Serializable;

public class TagViewData implements Serializable {
    /**
     * relocate in TagLayout reads these margins as parts per thousand of the image rect.
     */
    public float leftMargin = 0;
    public float topMargin = 0;
    public boolean showLeft;
    public int width;
    public String showText;
    public transient SuspendView spendView;
    public transient TagView tagView;
    public int tagId;
    public TagEnum tagEnum = TagEnum.TAG;
    public AtData atData;
    public LocalMedia localMedia;
    public TopicBean topicBean;
    public PlacePoiBean poiBean;

    public static TagViewData create(Object obj) {
        // Fields are chosen by the first instanceof that matches; a null or any other object
        // yields a TAG with null text.
        TagViewData tagViewData = new TagViewData();
        if (obj instanceof AtData) {
            tagViewData.atData = (AtData) obj;
            tagViewData.showText = ((AtData) obj).userName;
            tagViewData.tagEnum = TagEnum.AT;
        } else if (obj instanceof TopicBean) {
            tagViewData.topicBean = (TopicBean) obj;
            tagViewData.showText = ((TopicBean) obj).name;
            tagViewData.tagEnum = TagEnum.TOPIC;
        } else if (obj instanceof PlacePoiBean) {
            tagViewData.poiBean = (PlacePoiBean) obj;
            tagViewData.showText = ((PlacePoiBean) obj).addressName;
            tagViewData.tagEnum = TagEnum.LOCATION;
        } else if (obj instanceof LocalMedia) {
            // No text is set for LocalMedia, so showText stays null.
            tagViewData.localMedia = (LocalMedia) obj;
            tagViewData.tagEnum = TagEnum.TAG;
        } else if (obj instanceof String) {
            tagViewData.showText = (String) obj;
            tagViewData.tagEnum = TagEnum.TAG;
        }
        return tagViewData;
    }

}
