/*
 * App and user context passed to every pay executor's init.
 */
package com.obvadex.renren.android.pay;

public interface IAppData {
    int getBizId();

    int getPlatformType();

    int getChannelId();

    long getUserId();

    String getVersion();

    String getUA();

    String getUdk();

    String getTicket();

}
