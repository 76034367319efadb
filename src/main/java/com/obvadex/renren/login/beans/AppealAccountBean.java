/*
 * Reset-password response that also carries the numeric id of an appeal.
 */
package com.obvadex.renren.login.beans;

public class AppealAccountBean extends BaseResetPwdBean {

    /**
     * appealid : 1
     */

    public int appealid;
}
