package com.obvadex.base.config;

/**
 * 基础模块常量
 */
public class ObvadexBaseConstant {

    /** SP 中保存服务器地址的 key */
    public static final String BASE_URL = "BASE_URL";

    /** SP 中日志上传地址的 key（系统属性 obvadex.log.url 设置时优先） */
    public static final String LOG_UPLOAD_URL = "LOG_UPLOAD_URL";

    /** HTTP 成功状态码 */
    public static final int SUCESS_OK = 200;
}
