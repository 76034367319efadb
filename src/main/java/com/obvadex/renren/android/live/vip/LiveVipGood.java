/*
 * Holds one live VIP product as parsed from the product list, plus the pay method chosen in the
 * dialog.
 */
package com.obvadex.renren.android.live.vip;

public class LiveVipGood {
    public static final int PAY_BY_ALIPAY = 1;
    public static final int PAY_BY_WECHAT = 2;

    public int id;
    public int productType;
    public String productName;
    public String productImgUrl;
    public int productCount;
    public long createTime;
    public String monthCount;
    public double unitPrice;
    /**
     * Defaults to WeChat, matching the dialog's default payWay.
     */
    public int payType = PAY_BY_WECHAT;
    public boolean isDiscount = false;
    public double discount;
    public boolean hasActivity = false;
    public String activityInfo;
    public String activityAmount;
    public String productDescription;
    public int suggest = 0;
    public String discountDescription;

    /**
     * A new good starts with a count of one unit.
     */
    public LiveVipGood(){
        productCount = 1;
    }
}
