/*
 * Base config handed to executors; PayManager.getConfig(Class) narrows it.
 */
package com.obvadex.renren.android.pay;

public interface IPayConfig {
    void setBizIdType(int bizIdType);
}
