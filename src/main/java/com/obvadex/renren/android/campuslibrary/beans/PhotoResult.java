/*
 * Holds one photo upload result with ids, main, large, tiny and head image URLs, sizes, a caption
 * and a list of sized image variants.
 */
package com.obvadex.renren.android.campuslibrary.beans;

import java.io.Serializable;
import java.util.List;

public class PhotoResult implements Serializable {
    /**
     * photo_id : 13215
     * user_id : 8103
     * album_id : 0
     * width : 480
     * img_large_width : 480
     * img_large_height : 640
     * height : 640
     * filesize : 1
     * caption :
     */

    public long photo_id;
    public long user_id;
    public String img_main;
    public long album_id;
    public String img_large;
    public String img_tiny;
    public int width;
    public int img_large_width;
    public int img_large_height;
    public int height;
    public long filesize;
    public String img_head;
    public String caption;
    public List<ImagesBean> images;

    /**
     * Also Serializable, which serializing a PhotoResult with a non-empty images list needs;
     * otherwise writing it fails with NotSerializableException.
     */
    public static class ImagesBean implements Serializable {
        /**
         * width : 240
         * height : 320
         * type : 标准
         */

        public int width;
        public String url;
        public int height;
        public String type;
    }
}
