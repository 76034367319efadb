/*
 * Account endpoints, each ACCOUNT plus a method name, e.g. base B gives B/account/v1/logout.
 */
package com.obvadex.renren.android.network.configs;

public class NetWorkUrlConstantsForAccount {

    /**
     * 验证码登录
     */
    public final static String loginByVerifyCode = NetWorkUrlConfig.ACCOUNT + "loginByVerifyCode";

    /**
     * 密码登录
     */
    public final static String loginByPassword = NetWorkUrlConfig.ACCOUNT + "loginByPassword";

    /**
     * 获取验证码
     */
    public final static String getSmsVerifyCode = NetWorkUrlConfig.ACCOUNT + "getSmsVerifyCode";
    /*退出登录*/
    public final static String logout = NetWorkUrlConfig.ACCOUNT + "logout";
    /**
     * Registration with a verification code, on the same prefix.
     */
    public final static String registerByVerifyCode = NetWorkUrlConfig.ACCOUNT+ "registerByVerifyCode";
}
