/*
 * Parsed step-history response. SportsRecordPresenter.getMyRun hands it to the view whenever a
 * non-null object arrives, without checking errorCode.
 */
package com.obvadex.renren.android.motion.bean;

import java.io.Serializable;
import java.util.List;

public class StepData implements Serializable {


    public int errorCode;
    public String errorMsg;
    public DataEntity data;


    public class DataEntity {
        public List<ListEntity> list;

        /**
         * One history row: the user, the step count, the run date, counters and a like flag.
         */
        public class ListEntity {

            public long user_id;
            public String head_url;
            public String nick_name;
            public int step_num;
            public String run_date;
            public int read_count;
            public int unread_count;
            public int count;
            public int is_like;
        }
    }

}
