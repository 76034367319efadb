/*
 * Holds the result of a password check: an error code and message, plus a data entity with session
 * credentials, profile details and login statistics for the account. The outer class and
 * DataEntity are both Serializable, so the whole result can be passed as one serialized object.
 */
package com.obvadex.renren.android.login.bean;

import java.io.Serializable;

public class VerifyPasswordBean implements Serializable {

    public int errorCode;
    public String errorMsg;
    public DataEntity data;

    /**
     * Non-static inner class, so each DataEntity holds a reference to its VerifyPasswordBean, and
     * serializing a DataEntity on its own also writes the enclosing bean.
     */
    public class DataEntity  implements Serializable{
        public long uid;
        public String userName;
        public String secretKey;
        public int fillStage;
        public boolean bindMobile;
        public int fissionStep;
        public int isShowWelcomeBack;
        public String now;
        public String registerTimeAwayNow;
        public String lastLoginTimeAwayNow;
        public int loginCount;
        public String headUrl;
        public String clientConfigInfo;
        public int loginState;
        public String webTicket;
        public int isGuide;//1就显示
        public long registerTime;
        public String lastLoginTime;
        public String sessionKey;
        public String ticket;
        public String uniqKey;
        public String accountUnsafeMsg;
        public String vipUrl;
        public String vipIconUrl;
        public String h5AuthCookieInfo;
        public String gender;
        public boolean newRegister;
    }
}
