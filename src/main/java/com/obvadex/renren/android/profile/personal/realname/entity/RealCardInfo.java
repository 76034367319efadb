/*
 * Serializable holder for a student card's type, front image, back image and a token, all kept as
 * Strings. It has no logic; each field is null until its setter runs, and values are stored
 * unchecked.
 */
package com.obvadex.renren.android.profile.personal.realname.entity;

import java.io.Serializable;

public class RealCardInfo implements Serializable{

    /**
     * 学生证
     */
    private String realCardInfoType;

    /**
     * 学生证正面
     */

    private String realCardInfoJust;

    /**
     * 学生证反面
     */

    private String realCardInfoBack;

    /**
     * Undocumented like the others; it is stored and returned exactly as given, including null.
     */
    private String token;


    public String getRealCardInfoType() {
        return realCardInfoType;
    }

    public void setRealCardInfoType(String realCardInfoType) {
        this.realCardInfoType = realCardInfoType;
    }

    public String getRealCardInfoJust() {
        return realCardInfoJust;
    }

    public void setRealCardInfoJust(String realCardInfoJust) {
        this.realCardInfoJust = realCardInfoJust;
    }

    public String getRealCardInfoBack() {
        return realCardInfoBack;
    }

    public void setRealCardInfoBack(String realCardInfoBack) {
        this.realCardInfoBack = realCardInfoBack;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
