/*
 * Carries a single numeric user id in a public long field.
 */
package com.obvadex.renren.android.login.bean;

public class UserIdListBean {

    public long userId;
}
