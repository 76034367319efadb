/*
 * Serializable question shown to players: title, number, total answerers, answer choices, answered
 * flag, room id, alive flag.
 */
package com.obvadex.renren.android.livetv.question.model;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionModel implements Serializable {
    public String mQuestionTitle;
    public int mQuestionNum;
    public int mTotalAnswererCount;
    public ArrayList<AnswerModel> mAnswers = new ArrayList<AnswerModel>();
    public boolean mIsAnswer = false;
    public long mRoomId;
    public boolean isAlive = false;//答题消息到消失时间段期间
}
