/*
 * Defines upload page-type tags as plain strings, one per origin name for each media kind: image,
 * audio, video and files. Each value is an origin tag, a hyphen and the media kind, such as
 * fd-image. Callers compare or send these strings, so two constants with equal values are
 * indistinguishable.
 */
package com.obvadex.renren.android.network.configs;

public class UploadPageTypeConstants {
    //用于区分上传页面的类型
    //图片
    public static final String UPLOAD_FD_IMAGE_TYPE = "fd-image";
    public static final String UPLOAD_VF_IMAGE_TYPE = "vf-image";
    public static final String UPLOAD_ADMIN_IMAGE_TYPE = "admin-image";
    public static final String UPLOAD_IM_IMAGE_TYPE = "im-image";
    /**
     * The HD image type carries the same string as the IM type, im-image, so comparing tags by
     * value cannot tell HD from IM uploads.
     */
    public static final String UPLOAD_HD_IMAGE_TYPE = "im-image";

    //语音
    public static final String UPLOAD_FD_AUDIO_TYPE = "fd-audio";
    public static final String UPLOAD_VF_AUDIO_TYPE = "vf-audio";
    public static final String UPLOAD_ADMIN_AUDIO_TYPE = "admin-audio";
    public static final String UPLOAD_IM_AUDIO_TYPE = "im-audio";
    /**
     * As with images, the HD audio tag equals the IM one, im-audio.
     */
    public static final String UPLOAD_HD_AUDIO_TYPE = "im-audio";


    //视频
    public static final String UPLOAD_FD_VIDEO_TYPE = "fd-video";
    public static final String UPLOAD_VF_VIDEO_TYPE = "vf-video";
    public static final String UPLOAD_ADMIN_VIDEO_TYPE = "admin-video";
    public static final String UPLOAD_IM_VIDEO_TYPE = "im-video";
    public static final String UPLOAD_HD_VIDEO_TYPE = "im-video";

    //文件
    public static final String UPLOAD_FD_FILES_TYPE = "fd-files";
    public static final String UPLOAD_VF_FILES_TYPE = "vf-files";
    public static final String UPLOAD_ADMIN_FILES_TYPE = "admin-files";
    public static final String UPLOAD_IM_FILES_TYPE = "im-files";
    /**
     * The HD files tag likewise equals the IM one, im-files, matching the pattern of every media
     * kind above.
     */
    public static final String UPLOAD_HD_FILES_TYPE = "im-files";
}
