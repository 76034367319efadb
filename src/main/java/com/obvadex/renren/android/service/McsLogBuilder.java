/*
 * Fills the "log_info" section of a request JSON. The constructor finds or creates that object in
 * requestBundle, and the chained source, action and actionClick calls write fields into it.
 */
package com.obvadex.renren.android.service;

import com.obvadex.renren.utils.json.JsonObject;

/**
 * 客户端请求日志的辅助类。该类生成位于JsonObject requestBundle的键值"log_info"下的数据
 */
public class McsLogBuilder {

    static final String LOG_INFO_OBJECT_KEY = "log_info";
    static final String LOG_INFO_SOURCE_KEY = "source";
    static final String LOG_INFO_ACTION_KEY = "action";
    static final String LOG_INFO_ACTION_CLICK = "click";

    /**
     * 请求参数包
     */
    final JsonObject requestBundle;

    /**
     * 日志请求参数。位于{@link #requestBundle}中的键值LOG_INFO_OBJECT_KEY下
     */
    private JsonObject logInfo = null;

    McsLogBuilder(JsonObject requestBundle) {
        this.requestBundle = requestBundle;
        initLogInfo();
    }

    static McsLogBuilder appendMcsLog(JsonObject requestBundle){
        return new McsLogBuilder(requestBundle);
    }

    /**
     * An existing "log_info" object is reused, so fields set by an earlier builder on the same
     * bundle stay in place. Otherwise a new empty object is put under the key.
     */
    private void initLogInfo(){
        if(requestBundle.containsKey(LOG_INFO_OBJECT_KEY)){
            logInfo = requestBundle.getJsonObject(LOG_INFO_OBJECT_KEY);
        } else {
            logInfo = new JsonObject();
            requestBundle.put(LOG_INFO_OBJECT_KEY ,logInfo);
        }
    }

    McsLogBuilder source(String source){
        logInfo.put(LOG_INFO_SOURCE_KEY , source);
        return this;
    }

    McsLogBuilder action(String action){
        logInfo.put(LOG_INFO_ACTION_KEY , action);
        return this;
    }

    /**
     * Shorthand for action("click"). A later call to action overwrites it, since both use the same
     * key.
     */
    McsLogBuilder actionClick(){
        action(LOG_INFO_ACTION_CLICK);
        return this;
    }
}
