package com.obvadex.renren.login.beans;

import java.util.List;

/**
 * user_id is a long here. accountInfo type values include negatives, for example 1 and -1.
 */
public class UserInfoBean extends BaseResetPwdBean {


    /**
     * user_id : 1
     * user_name : name
     * head_url : xxxxxxxx
     * city : beijing
     * schoolName : xx
     * accountInfo : [{"account":"xxxx","type":1},{"account":"xxxx","type":-1}]
     */

    public long user_id;
    public String user_name;
    public String head_url;
    public String city;
    public String schoolName;
    public List<AccountInfoBean> accountInfo;


    public static class AccountInfoBean {
        /**
         * account : xxxx
         * type : 1
         */

        public String account;
        public int type;
    }
}
