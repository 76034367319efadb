package com.obvadex.renren.login.beans;

/**
 * user_id is kept as a String. Keys missing from the JSON leave 0 or null.
 */
public class CompletionUserInfoBean extends BaseResetPwdBean {

    /**
     * verifyResult : 1
     * name : xxxx
     * user_id : xxx
     */

    public int verifyResult;
    public String name;
    public String user_id;
}
