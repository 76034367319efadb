/*
 * Declares login-state queries and actions that this module reaches through ARouter's IProvider
 * lookup.
 */
package com.obvadex.renren.android.lib.base.services;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * description : 登录状态服务（由主工程实现）
 */
public interface LoginService extends IProvider {

    boolean isLogin();

    void loginVisitor(Context context);

    void isShowDialog(Context context);
}
