/*
 * Holds one gift-pack product and builds it from a server JSON object. parseData copies each
 * product field, with numbers defaulting to 0 when missing, and turns every element of couponList
 * into a coupon through CouponInfo.parseData.
 */
package com.obvadex.renren.android.live.giftPack;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

public class GiftPackProductInfo implements Serializable{
    public static final int PAY_BY_ALIPAY = 1;
    public static final int PAY_BY_WECHAT = 2;
    /**
     * parseData reads neither payType nor productCount, so parsed products keep WeChat and a count
     * of 1 until changed; LiveCouponService sends both when creating an order.
     */
    public int payType = PAY_BY_WECHAT; // 默认微信支付
    public int productCount = 1; //礼包数量，默认1份
    /**
     * activityInfo, activityAmount and hasActivity are not filled by parseData and keep their
     * defaults.
     */
    public String activityInfo;
    public String activityAmount; // 活动信息
    public boolean hasActivity = false; // 显示礼包详情的参数
    public int id; //礼包ID
    public int productType;
    public String unitPrice; //单价
    public int guoCount;//国有币
    public int guoCountExtra;//额外赠送的国有币数量
    public String appstoreProductId; //AppStore商品ID
    public String productName;//名称
    public String productDescription;//描述
    public String productImgUrl;//图片地址

    public int status;//状态

    public boolean isDiscount; //是否折扣
    public String discountDescription;//折扣描述
    public String discount;//折扣
    public long createTime;//创建时间

    public ArrayList<CouponInfo> couponList = new ArrayList<CouponInfo>();
    public static GiftPackProductInfo parseData(JsonObject object){
        GiftPackProductInfo info = new GiftPackProductInfo();
        info.id = (int)object.getNum("id",0);
        info.productType = (int)object.getNum("productType",0);
        info.unitPrice = object.getString("unitPrice");
        info.guoCount = (int)object.getNum("guoCount",0);
        info.guoCountExtra = (int)object.getNum("guoCountExtra",0);
        info.appstoreProductId = object.getString("appstoreProductId");
        info.productName = object.getString("productName");
        info.productDescription = object.getString("productDescription");
        info.productImgUrl = object.getString("productImgUrl");
        info.status = (int)object.getNum("status",0);
        info.isDiscount = object.getBool("isDiscount");
        info.discountDescription = object.getString("discountDescription");
        info.discount = object.getString("discount");
        // createTime is read as a long without a cast, unlike the int fields above.
        info.createTime = object.getNum("createTime",0);
        JsonArray jsonArray = object.getJsonArray("couponList");
        // A missing or empty array leaves couponList empty; each element is cast to JsonObject, so
        // the array is expected to hold only objects.
        if(jsonArray!=null&&jsonArray.size()>0){
            int size = jsonArray.size();
            for (int i = 0; i<size;i++){
               CouponInfo coupon =  CouponInfo.parseData((JsonObject)jsonArray.get(i));
               info.couponList.add(coupon);
            }
        }
        return info;
    }
}
