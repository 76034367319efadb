/*
 * Holds one reward, withdrawal or earnings history row as public fields, and each adapter list
 * kind reads its own subset. It is Serializable so the adapter can put it in a Bundle for the
 * detail screen.
 */
package com.obvadex.renren.android.reward.rewardHistory;

import java.io.Serializable;

public class RewardHistoryData implements Serializable{
    public String identifier;//订单号
    /**
     * When 0, kinds 2 and 3 of the adapter open no detail screen on click.
     */
    public int type;
    public String createTime;//时间
    public String rewardCount;//打赏金额
    public String reward_type;//打赏方式
    public String reward_status;//订单状态
    public String alipayAccount;//支付宝账号
    public String alipayName;
    public int int_status;
    public long fromUserId;
    public String fromUserName;
    public long toUserId;
    public String toUserName;
    public String orderNo;
    public String payMode;
    public long resourceId;//资源id
    public int resourceType;//资源类型
    public String content;//动态内容
    public String count;//金额
    public String status;//状态
    public String earning_date;//收益时间
    public String earinig_count;//收益金额
    public String dateType;
    public String history_name;
    public double typeCount;
    public String description;
}
