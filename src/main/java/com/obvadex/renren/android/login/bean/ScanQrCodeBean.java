/*
 * Adds a nested data block and a redirect string to the inherited code and message. The parent
 * class is not Serializable, so Java serialization writes only data and redirect.
 */
package com.obvadex.renren.android.login.bean;

import java.io.Serializable;

public class ScanQrCodeBean extends BaseResetPwdBean implements Serializable {

    public DataBean data;
    public String redirect;


    /**
     * Has its own code and message, separate from the outer ones, so a response carries two status
     * levels.
     */
    public static class DataBean implements Serializable {

        public String verifyUserId;
        public String remainingTime;
        public String message;
        public int code;
    }
}
