/*
 * Integer request codes naming the screen from which a photo upload or edit was started.
 */
package com.obvadex.renren.android.publisher.photo;

public class PhotoEffect {

	public static final int UPLOAD_PHOTO_FROM_PHOTO_EDIT = 25; //美化照片

    public static final int SELECT_CHAT_BACKGROUND_PICTURE = 20; //聊天室设置聊天背景

    public static final int UPLOAD_PHOTO_FROM_NEWSFEED = 7; //图片详情

    //从图片编辑进入,首页，黑名单
    public static final int UPLOAD_PHOTO_EDIT = 16;

}
