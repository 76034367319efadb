/*
 * Holds the order check result passed to ILiveVipCallBack.
 */
package com.obvadex.renren.android.live.vip;

public class VipCheckInfo {

    public String msg;        //订单校验返回的提示语
    public long starTickets;  //星光票数

    public VipCheckInfo() {
        msg = "";
        starTickets = 0;
    }
}
