/*
 * Provides one shared instance that submits a player's answer choice to the server and reads the
 * current question from stored settings. Choices travel as the letters a to e on the wire and as
 * the indexes 0 to 4 in the UI; formatChoiceToIndex and formatIndexToString convert between the
 * two.
 */
package com.obvadex.renren.android.livetv.question.dataManager;

import com.obvadex.renren.android.livetv.LiveAnswerAction;
import com.obvadex.renren.android.livetv.question.model.AnswerModel;
import com.obvadex.renren.android.livetv.question.model.QuestionModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

public class QuestionDataManager {
    private static QuestionDataManager mDataInstance = null;
    private ArrayList<AnswerModel> mAnswers = new ArrayList<>();

    /**
     * Lazily creates the one instance; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static QuestionDataManager getInstance() {
        if (mDataInstance == null) {
            synchronized (QuestionDataManager.class) {
                if (mDataInstance == null) {
                    mDataInstance = new QuestionDataManager();
                }
            }
        }
        return mDataInstance;
    }

    /**
     * index is the 0-based choice and queNum the question number; an index outside 0 to 4 is sent
     * as an empty answer.
     */
    public void answerQuestion(long roomId, int index,final int queNum) {
        boolean isRightAnswer = false;

        INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                // Runs for every response, error or not: the question number is logged first and
                // the raw JSON is passed to mcsLog at the end.
                Methods.logOnQeustionFile("答题接口返回=="+queNum);
                JsonObject object = (JsonObject) jsonValue;
                if (Methods.noError(iNetRequest, object)) {
                    String result = object.getString("result");
                    if ("OK".equals(result)) {
                    }

                }
                LiveAnswerAction.mcsLog("mcs_chooseAnwser",jsonValue.toString());
            }
        };

        String answer = formatIndexToString(index);
        ServiceProvider.answerQuetion(roomId, queNum, answer, Variables.user_id, isRightAnswer, iNetResponse);
    }


    public QuestionModel getQuestionData(){
        // Parses the question string SettingManager holds at the moment of the call.
        return LiveAnswerAction.parseQuestion(SettingManager.getInstance().getQuestionString());
    }

    /**
     * Case-sensitive: "c" gives 2, while "C", null or any other string gives -1.
     */
    public static int formatChoiceToIndex(String choice) {
        if("a".equals(choice)) {
            return 0;
        } else if("b".equals(choice)) {
            return 1;
        } else if("c".equals(choice)) {
            return 2;
        } else if("d".equals(choice)) {
            return 3;
        } else if("e".equals(choice)) {
            return 4;
        }
        return -1;
    }

    public long getChooseAnswerId() {
        return SettingManager.getInstance().getChooseQuestionAnswerId();
    }

    private String formatIndexToString(int index) {
        if (index == 0) {
            return "a";
        } else if (index == 1) {
            return "b";
        } else if (index == 2) {
            return "c";
        }else if (index == 3) {
            return "d";
        }else if (index == 4) {
            return "e";
        }
        return "";
    }
}
