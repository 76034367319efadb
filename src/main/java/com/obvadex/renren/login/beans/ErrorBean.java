/*
 * Error payload with a numeric code and a message; it stands alone and extends no base bean.
 */
package com.obvadex.renren.login.beans;

public class ErrorBean {
    /**
     * error_code : 1
     * error_msg : 发生丁丁错误
     */

    public int error_code;
    public String error_msg;
}
