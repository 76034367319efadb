package com.obvadex.renren.android.video;

/**
 * These values go into the upload item's errorCode and are saved through VideoQueueHelper, so
 * existing numbers must not change. There are two ranges, 1–11 and 100–107, and 103 is not
 * assigned.
 */
public interface UploadErrorCode {
    //网络错误
    public static final int NETWORK_ERROR = 1;
    //文件路径错误
    public static final int FILE_ERROR = 2;
    //sid 错误
    public static final int SID_ERROR = 3;
    //FTP 返回参数 ftpRet ！= 0
    public static final int FTP_ERROR = 4;
    //上传错误
    public static final int UPLOAD_ERROR = 5;
    //user video 错误
    public static final int USER_VIDEO_ERROR = 6;
    //上传传递参数不全
    public static final int PARAMS_ERROR = 7;
    //title错误
    public static final int TITLE_ERROR = 8;
    //token error
    public static final int TOKEN_ERROR = 9;
    //上传超时
    public static final int UPLOAD_TIMEOUT = 10;
    //转码失败
    public static final int TRANSCODE_FAILED = 11;
    //获取token失败
    public static final int GET_TOKEN_FAILED = 100;
    //保证草稿失败
    public static final int SAVE_FEED_FAILED = 101;
    //合成失败
    public static final int GENERATE_FAILED = 102;
    //获取objectKey id失败
    public static final int GET_OBJECT_KEY_FAILED = 104;
    //上传封面失败
    public static final int UPLOAD_COVER_ERROR = 105;
    //上传参数错误
    public static final int UPLOAD_PARAMS_ERROR = 106;
    //标题不合法
    public static final int TITLE_NOT_VAliD = 107;
}
