/*
 * Describes one page album; it implements Serializable and every field is a primitive or String,
 * so instances go through Java object serialization whole.
 */
package com.obvadex.renren.android.campuslibrary.beans;

import java.io.Serializable;

public class AlbumInfo implements Serializable {


    /**
     * pageAlbumId : 2491
     * pageId : 12343
     * albumName : 哈哈哈
     * visitType : 1
     * commentType : 1
     * description : sssssss
     * albumType : 1
     */
    public long pageAlbumId;
    public long pageId;
    public long userId;
    public String albumName;
    public int visitType;
    public int commentType;
    public String description;
    public int albumType;
    public String imgUrl;
}
