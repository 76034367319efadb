/*
 * Holds one URL, the visit detail list, under the USER_VISIT prefix.
 */
package com.obvadex.renren.android.network.configs;

public class NetWorkUrlConstantsForUserVisit {
    //获取谁看过我 对我有访问行为的用户列表：
    public static final String visitdetail =  NetWorkUrlConfig.USER_VISIT + "visitdetail";

}
