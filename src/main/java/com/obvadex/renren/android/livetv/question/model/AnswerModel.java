/*
 * Serializable display state of one answer choice, including right-answer and own-pick flags.
 */
package com.obvadex.renren.android.livetv.question.model;

import java.io.Serializable;

public class AnswerModel implements Serializable {
    public int mProgress = 0;
    public String mAnswerContent;
    public int mAnswererCount;
    public int mAnswerPercent;
    public boolean mIsRightAnswer = false;//是否为正确答案
    public boolean mIsMyChoose = false;//是否为我选的
    public long mAnswerId;

    public void initAnswerPercent(float progress) {
    }

    //设置总人数
    private void setAnswerCount(int count) {
        // Zero leaves the text empty; for example 12 becomes "12人".
        if (count == 0) {
            mAnswerContent = "";
        } else {
            mAnswerContent = count + "人";
        }
    }

}
