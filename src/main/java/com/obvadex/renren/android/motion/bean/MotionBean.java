/*
 * Holds a user's step count and like details, together with their own rank entry and friends' rank
 * entries.
 */
package com.obvadex.renren.android.motion.bean;

import java.io.Serializable;
import java.util.List;

public class MotionBean implements Serializable {
    public int stepNumber;
    public int likeNum;
    public long likeUserId;
    public UserInfoBean likeUserInfo;
    public long userId;
    public RunRankBean myRunRank;
    public List<RunRankBean> friendRunRankList;
}
