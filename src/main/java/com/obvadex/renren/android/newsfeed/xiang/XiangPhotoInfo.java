/*
 * Photo attachment data serialized as a nested object: photo URLs, ids and per-photo sizes, with
 * album name, id and description. The constructors copy the first photo's size into big_width and
 * big_height. Null arrays and strings and zero numbers are left out of the JSON.
 */
package com.obvadex.renren.android.newsfeed.xiang;

public class XiangPhotoInfo extends JSONModel {
    @JsonKey("urls")
    public String[] mUrls;
    @JsonKey("pids")
    public long[] mPids;
    @JsonKey("album_name")
    public String mAlbumName;
    @JsonDefaultValue(0)
    @JsonKey("album_id")
    public long mAlbumId;
    @JsonKey("description")
    public String mDescription;

    @JsonKey("big_widths")
    public int[] mWidths;

    @JsonKey("big_heights")
    public int[] mHeights;

    /**
     * With a default of 0, a count of 0 is never written, and it stays 0 when absent from parsed
     * JSON.
     */
    @JsonDefaultValue(0)
    @JsonKey("photo_count")
    public int mPhotoCount; //照片数量，不由客户端组合

    /**
     * 提供数组第一张大图的宽和高
     * */
    @JsonDefaultValue(0)
    @JsonKey("big_width")
    public int mBigWidth;
    @JsonDefaultValue(0)
    @JsonKey("big_height")
    public int mBigHeight;

    /**
     * Leaves album id and both first-photo sizes at 0 and everything else null, so only urls is
     * serialized, and only if it is non-null.
     */
    public XiangPhotoInfo(String[] urls) {
        this(urls, null, null, 0, null,null,null);
    }

    /**
     * Passes null pids, so no pids array is written.
     */
    public XiangPhotoInfo(String[] urls, String albumName, long albumId, String description, int[] widths, int[] heights) {
        this(urls, null, albumName, albumId, description, widths, heights);
    }

    public XiangPhotoInfo(String[] urls, long[] pids, String albumName, long albumId, String description, int[] widths, int[] heights) {
        mUrls = urls;
        mAlbumName = albumName;
        mAlbumId = albumId;
        mDescription = description;
        mPids = pids;
        mWidths = widths;
        mHeights = heights;


        // Example: widths {800, 640} and heights {600, 480} give 800 by 600. If either array is
        // null or empty, both sizes are 0 and are then omitted from the JSON.
        if(mWidths!=null&&mHeights!=null&&mWidths.length>0&&mHeights.length>0){
            mBigWidth = mWidths[0];
            mBigHeight = mHeights[0];
        }else{
            mBigWidth = 0;
            mBigHeight = 0;
        }
    }
}
