/*
 * A shared nickname and avatar URL profile, embedded by many beans in this package.
 */
package com.obvadex.renren.android.campuslibrary.beans;

public   class UserInfoBean {

    public String nickName;
    public String headUrl;
}
