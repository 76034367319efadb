package com.obvadex.renren.login.beans;

/**
 * is_bind_mobile defaults to false when the key is absent from the response.
 */
public class IsBindMobileMultiBean extends BaseResetPwdBean {


    /**
     * is_bind_mobile : false
     * error_code : xxx
     * error_msg : xxx
     */

    public boolean is_bind_mobile;
    public int error_code;
    public String error_msg;
}
