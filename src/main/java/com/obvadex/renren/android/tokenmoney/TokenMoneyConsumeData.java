/*
 * Serializable consumption record, passed whole through a Bundle to the detail screen; count
 * defaults to "" so row text never starts with "null".
 */
package com.obvadex.renren.android.tokenmoney;

import java.io.Serializable;

public class TokenMoneyConsumeData implements Serializable {

    public String createTime;
    public String description;
    public String payWay;
    public String orderNo;
    public String count = "";
    public String payAmount;
    public String status;
    public String playerName; //红包领取人
    public long playerId;
    public int bizType;


}
