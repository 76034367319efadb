package com.obvadex.renren.android.profile.personal.bean;

import java.io.Serializable;

/**
 * Serializable so a whole album can travel through a Bundle, as the detail screen returns it under
 * "data_holder".
 */
public class AlbumInfoBean implements Serializable {

    public int has_password;//是否有密码

    public String createTime;

    public String coverUri;//相册封面的图片url

    public String title;//相册的名字

    public int size;//照片数量

    public String description;

    public int type;//相册类型

    public int privacy;//隐私设置，默认 99
    public int visible;
    public long albumId;

    /**
     * Set just before opening the detail screen.
     */
    public int position=-1;//标识正在编辑的item的位置 -1表示没有正在修改的item

    public long userId;
    public String location;
    /** Who may see photos added here (99 public). */
    public int sourceControl;
    /** The group the album belongs to, for a group album. */
    public String group_id;
    public int global_id;
    public String group_name;
    public int group_type;
    /** Picked in the album chooser. */
    public boolean isChecked;

}
