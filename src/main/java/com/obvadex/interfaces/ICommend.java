/*
 * Contract for one command: excute does the work, a result object and int tag travel with it, and
 * destroy and timeout hooks exist.
 */
package com.obvadex.interfaces;

/**
 * 单条命令：ObvaDexDispatcher 按类创建后调用 excute。
 */
public interface ICommend {

    void excute(String eventType, Object data);

    void onDestroy();

    void onTimeOut();

    Object getResult();

    void setResult(Object result);

    int getTag();

    void setTag(int tag);

    String getLogTag();

    void setLogTag(String tag);
}
