/*
 * Collects named integer error codes in one place so other code can refer to them by name. It
 * holds only public static final ints and no behaviour, and each value's meaning is in the comment
 * above it.
 */
package com.obvadex.renren.android.utils;

public class ErrorCode {

    /**
     * session key非法
     */
    public static final int INVALID_SESSION_KEY = 102;
    /**
     * 账户被封、输入的密码不正确
     */
    public static final int PASSWORD_ERROR = 20003;
    /**
     * 用户请求得太过于频繁
     */
    public static final int TOO_FREQUENT_REQUEST = 4;

    /**
     * 私密可见不能进行此操作
     */
    public static final int CONTENT_PRIVATE = 200;

    /**
     * 上传照片失败提示：此照片已被人人网加密
     */
    public static final int PHOTO_ENCRYPTION = 20105;
    /**
     * 上传日志失败提示：此日志已被人人网加密
     */
    public static final int BLOG_ENCRYPTION = 20701;

    /*位置信息*/
    public static final int LocationErrorCode = 20401;

}
