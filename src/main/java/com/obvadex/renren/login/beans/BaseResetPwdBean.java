/*
 * Status code and message fields that many response beans here inherit.
 */
package com.obvadex.renren.login.beans;

public class BaseResetPwdBean {
    /**
     * code : 1
     * message :
     */

    public int code;
    public String message;
}
