/*
 * Step total for a user, with a list of step counts each labelled by runData.
 */
package com.obvadex.renren.android.motion.bean;

import java.util.List;

public class SportsRecordBean {


    public int userId;
    public int stepNumber;
    public List<WeekStepNumberListBean> weekStepNumberList;


    public static class WeekStepNumberListBean {

        public String runData;
        public int stepNumber;

    }
}
