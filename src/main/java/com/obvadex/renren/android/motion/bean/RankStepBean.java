/*
 * Parsed step-ranking response from getStepRank. MotionPersenter passes it whole to the view only
 * when ErrorCodeManager accepts errorCode and errorMsg.
 */
package com.obvadex.renren.android.motion.bean;

import java.util.List;

public class RankStepBean {



    public int errorCode;
    public String errorMsg;
    public DataEntity data;


    public class DataEntity {

        public My_rankEntity my_rank;
        public Like_infoEntity like_info;
        public List<ListEntity> list;


        /**
         * The current user's own ranking row, with its step and like counts and rank.
         */
        public class My_rankEntity {

            public long user_id;
            public String nick_name;
            public String head_url;
            public int read_num;
            public int unread_num;
            public String run_date;
            public int step_num;
            public int like_num;
            public int rank;
            public int is_like;
        }

        public class Like_infoEntity {

            public long user_id;
            public String nick_name;
            public String head_url;

        }

        /**
         * One ranked row. MotionPersenter.motionLike reads user_id as the liked user and treats
         * is_like 0 as not liked and any other value as liked.
         */
        public class ListEntity {

            public long user_id;
            public String nick_name;
            public String head_url;
            public String run_date;
            public int step_num;
            public int like_num;
            public int rank;
            public int is_like;
        }
    }
}
