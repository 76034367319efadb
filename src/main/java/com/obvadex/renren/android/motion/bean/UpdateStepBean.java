/*
 * Response carrying a list of per-user step rows, each with a step count, run date and like flag.
 */
package com.obvadex.renren.android.motion.bean;

import java.util.List;

public class UpdateStepBean {



    public int errorCode;
    public String errorMsg;
    public DataEntity data;


    public class DataEntity {
        public List<ListEntity> list;

        public class ListEntity {

            public long user_id;
            public int step_num;
            public String run_date;
            public int is_like;
        }
    }
}
