package com.obvadex.renren.login.beans;

/**
 * Holds error_code and error_msg next to the inherited code and message pair.
 */
public class DinDingMobileBean extends BaseResetPwdBean {

    /**
     * error_code : xxx
     * result : xxx
     * error_msg : xxx
     */

    public int error_code;
    public int result;
    public String error_msg;
}
