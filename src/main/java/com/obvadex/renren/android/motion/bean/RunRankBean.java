/*
 * One ranking row: the user, their step and like counts, like flag, run id and rank.
 */
package com.obvadex.renren.android.motion.bean;

import java.io.Serializable;

public class RunRankBean implements Serializable {
    public UserInfoBean userInfo;
    public long userId;
    public int stepNumber;
    public int likeNumber;
    public int isLike;
    public long runId;
    public int rankNum;
}
