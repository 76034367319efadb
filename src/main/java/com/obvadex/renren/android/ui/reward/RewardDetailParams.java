/*
 * Holds the fields of one reward record; strings default to empty and payWay to 2.
 */
package com.obvadex.renren.android.ui.reward;

public class RewardDetailParams {
        public int type;
        public String rewardMoney = "";
        public String msg = "";
        public String tradeOrder = "";
        public int payWay = 2;
        public int status;
        public long createTime;

}
