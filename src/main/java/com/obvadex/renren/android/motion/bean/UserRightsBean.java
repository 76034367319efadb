/*
 * Holds only a result code and an error message.
 */
package com.obvadex.renren.android.motion.bean;

public class UserRightsBean {

    public int result;
    public String errMsg;
}
