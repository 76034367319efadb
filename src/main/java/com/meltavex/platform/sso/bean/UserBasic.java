/*
 * Serializable holder for a user's id and name. Because serialVersionUID is fixed at 1, changes to
 * the fields are not caught as a version mismatch when deserializing.
 */
package com.meltavex.platform.sso.bean;

import java.io.Serializable;

/**
 * 已登录用户的基本信息
 */
public class UserBasic implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
