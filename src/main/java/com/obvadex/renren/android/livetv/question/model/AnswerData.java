/*
 * Serializable result of one question: per-choice counts, right answer, question and room, alive
 * flag.
 */
package com.obvadex.renren.android.livetv.question.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AnswerData implements Serializable {
    public ArrayList<Integer> mAnswerCount = new ArrayList<>();
    public String mRightAnswer;
    public int mQuestionNum;
    public long mRoomId = 0;
    public boolean isAlive = false;//标识发送此问题id时是否存活
}
