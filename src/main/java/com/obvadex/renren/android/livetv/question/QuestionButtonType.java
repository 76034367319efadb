/*
 * Answer states, each with the toast text, left icon and button background drawable shown for it;
 * the constructor stores the three values and the getters return them unchanged.
 */
package com.obvadex.renren.android.livetv.question;

import com.obvadex.renren.android.R;

public enum QuestionButtonType {
    ALIVE("已复活!", R.drawable.question_alive, R.drawable.common_btn_green_corners),                   //已复活
    TIMEOUT("时间到!", R.drawable.question_time_out, R.drawable.common_btn_red_corners),                //超过答题时长
    ANSWER_RIGHT("答对啦!", R.drawable.question_answe_right, R.drawable.common_btn_green_corners),     //答对
    ANSWER_WRONG("答错啦!", R.drawable.question_anwser_wrong, R.drawable.common_btn_red_corners),               //答错
    ANSWER_TIME("公布答案!", R.drawable.question_answer_time, R.drawable.common_btn_green_corners), //超过指定时间公布答案
    ANSWER_VIEWER("只能观看哦", R.drawable.question_viewer, R.drawable.common_btn_gray_corners),      //仅仅能观看答题过程
    /**
     * ANSWERING passes 0 for both drawables, an id Android never assigns to a resource, so it
     * carries no icon or background.
     */
    ANSWERING("答题过程", 0, 0);                                                                       //答题中显示答题过程


    private String toastText;// toast文字
    private int leftDrawableSrcId;//左边图标srcId

    private int backgroundSrcId; //背景图片srcId

    public String getToastText() {
        return toastText;
    }

    /**
     * Returns the left icon id, not the background; getBgSrcId returns the background.
     */
    public int getSrcID() {
        return leftDrawableSrcId;
    }

    public int getBgSrcId() {
        return backgroundSrcId;
    }

    QuestionButtonType(String stateStr, int leftDrawableId, int backgroundId) {
        this.toastText = stateStr;
        this.leftDrawableSrcId = leftDrawableId;
        this.backgroundSrcId = backgroundId;
    }
}
