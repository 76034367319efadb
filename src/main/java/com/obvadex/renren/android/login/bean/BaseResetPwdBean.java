package com.obvadex.renren.android.login.bean;

/**
 * Common response base; subclasses add their payload next to code and message.
 */
public class BaseResetPwdBean {
    //错误码 200 请求成功;202 账号或密码错误;501 未知服务错误;1000 验证码错误;1001 未设置验证码;1002 未设置web ticket;1003 未设置session key;
    // 1004 未设置key;2000 安全验证不通过; 2002未选择登录验证方式;2003 服务器返回未选择正确的登陆验证方式;
    // 2006 目标用户在黑名单中; 2013 操作过于频繁;2030 本人通过; 2027 代人登录账号已被锁定;2023 账户已注册但未激活,目前2023只在获取待激活信息时才返回;
    // 2010 该账号已被封禁;2081 很抱歉,该微信已有人人账号;2032 该账号信息不安全;2092 绑定账号暂不支持头条账号登录
    public int code;
    public String message;
}
