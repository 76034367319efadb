package com.obvadex.b;

/**
 * ObvaDexDispatcher 的事件监听（addListener 按事件名注册）。
 */
public interface IEvent {

    void excute(String eventType, Object data);
}
