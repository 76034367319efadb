/*
 * Holds the reply of the getUserById requests: an error code, message and time, plus data that
 * lists, for each user id, config entries that each pair a config type with a chosen value.
 */
package com.obvadex.renren.android.setting.bean;

import java.util.List;

public class CommonSettingBean {

    public int errorCode;
    public String errorMsg;
    public DataEntity data;
    public String time;


    public class DataEntity {

        public List<UserConfigDetailEntity> userConfigDetail;


        public class UserConfigDetailEntity {

            public long userId;
            public List<UserConfigDetailsEntity> userConfigDetails;


            public class UserConfigDetailsEntity {

                public int configChoose;
                public int configType;


            }
        }
    }
}
