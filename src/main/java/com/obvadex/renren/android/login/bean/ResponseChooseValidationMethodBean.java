/*
 * Holds two remaining-count integers, one for passes and one for questions.
 */
package com.obvadex.renren.android.login.bean;

public class ResponseChooseValidationMethodBean {

    /**
     * 密保个数
     */
    public int leftPassTimes;
    /**
     * 密保统计次数
     */
    public int leftQuestionTimes;

}
