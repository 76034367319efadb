/*
 * Supplies the payment library with app and user details, each read from Variables or AppConfig at
 * call time so later changes are seen. The default business id is 5; PayService subclasses it to
 * return other ids.
 */
package com.obvadex.renren.android.service.pay;

import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.pay.IAppData;
import com.obvadex.renren.android.utils.Variables;

public class AppData implements IAppData {

    @Override
    public int getChannelId() {
        return AppConfig.getFromId();
    }

    @Override
    public long getUserId() {
        return Variables.user_id;
    }

    @Override
    public String getTicket() {
        return Variables.ticket;
    }

    @Override
    public String getUdk() {
        return Variables.secretkey;
    }

    @Override
    public String getVersion() {
        return AppConfig.getVersion();
    }

    @Override
    public int getPlatformType() {
        //Android的该值固定为1
        return 1;
    }

    @Override
    public String getUA() {
        // Builds a query-style string such as
        // appid=...&version=...&fromId=...&model=...&osName=29_10&deviceId=..., where osName joins
        // the SDK level and the release name with an underscore.
        String fm = "appid=" + Variables.appid;
        fm +="&version=" + AppConfig.getVersionName();
        fm +="&fromId=" + AppConfig.getFromId();
        fm +="&model=" + android.os.Build.MODEL;
        fm +="&osName=" + android.os.Build.VERSION.SDK_INT + "_" +	android.os.Build.VERSION.RELEASE;
        fm +="&deviceId="+ Variables.IMEI;
        return fm;
    }

    @Override
    public int getBizId() {
        return 5;
    }
}
