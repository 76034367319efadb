/*
 * Plain public-field holder for merchant coupon data: action type, logo, name and its link,
 * description, and order, promotion and group-buy fields; unlike its neighbours it is not
 * Serializable.
 */
package com.obvadex.renren.android.newsfeed.model;

/**
 * 商家优惠券数据
 */
public class NewsfeedMerchantData {
    public long actionType;
    public String logoUrl;
    public String logo;
    public String name;
    public String nameUrl;
    public String description;
    public String orderNum3G;
    public String promotionUrl3G;
    public String promotionType;
    public String promotionDesc;
    public String grouponUrl3G;
}
