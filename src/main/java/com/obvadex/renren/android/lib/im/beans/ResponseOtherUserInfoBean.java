/*
 * Response body for another user's profile: data wraps a userInfo record with age, birth date
 * parts, gender, city and province codes and names, nickname, several avatar URLs and an auth
 * value. The nested classes are static, so each can be created on its own, and none has logic.
 */
package com.obvadex.renren.android.lib.im.beans;

import com.obvadex.renren.android.network.beans.BaseResponseBean;

public class ResponseOtherUserInfoBean extends BaseResponseBean {
    public DataBean data;

    public static class DataBean {

        public UserInfoBean userInfo;

        public static class UserInfoBean {

            public int age;
            /**
             * The birth date is split into three separate ints rather than kept as one date value.
             */
            public int birthDay;
            public int birthMonth;
            public int birthYear;
            public int cityCode;
            public String cityName;
            public String content;
            public int gender;
            public String headUrl;
            public String homeCity;
            public String homeProvince;
            public long id;
            public String largeUrl;
            public String mainUrl;
            public String name;
            public String nickname;
            public int provinceCode;
            public int provinceId;
            public String provinceName;
            public int regionId;
            public String tinyUrl;
            public int userAuth;

        }

    }
}
