/*
 * Response telling whether an account is in appeal, with an appeal id and a token.
 */
package com.obvadex.renren.login.beans;

public class CheckAccountAppealedBean extends BaseResetPwdBean {

    /**
     * isInAppeal : 0
     * appealid : xxxxxxxx
     * token : xxxxxxxx
     */

    public int isInAppeal;
    public String appealid;
    public String token;
}
