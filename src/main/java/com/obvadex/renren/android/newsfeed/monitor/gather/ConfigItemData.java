package com.obvadex.renren.android.newsfeed.monitor.gather;

/**
 * Fields stay 0 or null until set, and nothing here checks them.
 */
public class ConfigItemData {

    //配置响应code
    public int code;
    // 是否采集App列表信息
    public int isCollectInfo;
    // app 版本key
    public String newKey;
    // app 版本
    public int newKeyVersion;
    // 下次采集数据时间
    public int nextHour;
    // 采集数据上报的路由
    public String postUrl;
}
