package com.obvadex.renren.android.pay.cfg;

import com.obvadex.renren.android.pay.IAppData;
import com.obvadex.renren.android.pay.IPayConfig;

/**
 * Configuration of WeChat pay: the WeChat app id, and app data that replaces the shared one when
 * not null.
 */
public interface IPayWeChatCfg extends IPayConfig {
    String getAppId();

    IAppData getCustomAppData();
}
