/*
 * QR-code scan response with a nested data object and a redirect string; both classes use Java
 * serialization. BaseResetPwdBean is not Serializable, so the inherited code and message are not
 * serialized.
 */
package com.obvadex.renren.login.beans;

import java.io.Serializable;

public class ScanQrCodeBean extends BaseResetPwdBean implements Serializable {


    /**
     * data : {"code":1,"message":"消息提示语","remainingTime":"1","verifyUserId":"xxxxxxxxxxxx"}
     * redirect :
     */

    public DataBean data;
    public String redirect;

    /**
     * The nested data must also be Serializable, or serializing a ScanQrCodeBean that holds it
     * throws NotSerializableException.
     */
    public static class DataBean implements Serializable {
        /**
         * code : 1
         * message : 消息提示语
         * remainingTime : 1
         * verifyUserId : xxxxxxxxxxxx
         */

        public int code;
        public String message;
        public String remainingTime;
        public String verifyUserId;
    }
}
