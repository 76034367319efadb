package com.obvadex.renren.android.pay.net;

import com.obvadex.renren.android.pay.IPayConfig;

/**
 * Where the payment server is (PayHttp sends its requests there).
 */
public interface IPayHttpServerConfig extends IPayConfig {
    String getHttpServerUrl();
}
