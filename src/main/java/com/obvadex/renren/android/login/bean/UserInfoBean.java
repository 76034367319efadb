/*
 * Adds profile fields to the inherited code and message; accountInfo lists linked accounts as
 * pairs of an integer type and an account string.
 */
package com.obvadex.renren.android.login.bean;

import java.util.List;

public class UserInfoBean extends BaseResetPwdBean{


    public long user_id;

    public List<AccountInfoBean> accountInfo;
    public String head_url;
    public String user_name;
    public String city;
    public String schoolName;

    public static class AccountInfoBean {

        public int type;
        public String account;
    }
}
