/*
 * Display name and avatar URL, used by MotionBean and RunRankBean.
 */
package com.obvadex.renren.android.motion.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    public String nickName;
    public String headUrl;
}
