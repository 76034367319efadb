/*
 * Holds int constants 0 to 4 that name album kinds. Being plain ints rather than an enum, they
 * carry no type check.
 */
package com.obvadex.renren.android.photo;

public class AlbumType {
    /**
     * 普通相册
     */
    public static final int COMMON_ALBUM = 0;
    /**
     * 手机相册
     */
    public static final int PHONE_ALBUM = 1;
    /**
     * 照片上传相册
     */
    public static final int QUICK_UPLOAD_ALBUM = 2;
    /**
     * 头像相册
     */
    public static final int HEAD_ALBUM = 3;

    /**
     * 语音回复相册
     */
    public static final int VOICE_ALBUM = 4;

}
