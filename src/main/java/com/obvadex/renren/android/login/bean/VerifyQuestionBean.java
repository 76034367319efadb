package com.obvadex.renren.android.login.bean;

/**
 * Not based on BaseResetPwdBean; result carries the outcome instead of code.
 */
public class VerifyQuestionBean{

    /**
     * result : 1000->ok  1001->fail
     * leftQuestionTimes : 错误上限
     */

    public int result;
    public int leftQuestionTimes;

}
