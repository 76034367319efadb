/*
 * Serializable holder for one profile album's fields, which callers set and read directly; it has
 * no logic.
 */
package com.obvadex.renren.android.profile;

import java.io.Serializable;

public class ProfileAlbum implements Serializable{
    public long id;
    public String name;
    public String image;
    public String location;
    public long createTime;
    public long uploadTime;
    public int size;
    public String description;
    public int hasPassword;
    public int visible;
    public String mainImage;
    public long uid;
    public int commentCount;
    public String largeImage;
    /**
     * Starts at 0 unless a caller sets it.
     */
    public int albumType = 0;
}
