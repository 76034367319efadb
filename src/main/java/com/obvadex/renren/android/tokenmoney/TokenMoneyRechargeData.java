/*
 * Serializable recharge record handed to RechargeDetailFragment through a Bundle; payType defaults
 * to PAY_WAY_WECHAT.
 */
package com.obvadex.renren.android.tokenmoney;

import java.io.Serializable;

public class TokenMoneyRechargeData implements Serializable {
    public static final int PAY_WAY_WECHAT = 2;
    public static final int PAY_WAY_ALIPAY = 1;
    public static final String PAY_WECHAT = "微信";
    public static final String PAY_ALIPAY = "支付宝";

    public long createTime;
    public int payType = PAY_WAY_WECHAT;
    public String remark;
    public String orderId;
    public String tokenMoneyCount;
    public String totalPrice;
    public long rechargeOrderId;

    /**
     * Only PAY_WAY_WECHAT maps to the WeChat label; every other payType, including unknown codes,
     * yields PAY_ALIPAY.
     */
    public String getPayWay() {
        if (payType == PAY_WAY_WECHAT) {
            return PAY_WECHAT;
        } else {
            return PAY_ALIPAY;
        }
    }

}
