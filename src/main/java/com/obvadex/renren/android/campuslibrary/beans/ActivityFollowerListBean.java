/*
 * Wraps the users who follow an activity, each a UserInfoBean.
 */
package com.obvadex.renren.android.campuslibrary.beans;

import java.util.List;

public class ActivityFollowerListBean {

    public List<UserInfoBean> followUserList;
}
