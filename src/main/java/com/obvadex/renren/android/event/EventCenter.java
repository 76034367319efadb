package com.obvadex.renren.android.event;

/**
 * An EventBus event: a code saying what happened and the data that goes with it.
 */
public class EventCenter<T> {
    public final int eventCode;
    public final T data;

    public EventCenter(int eventCode) {
        this(eventCode, null);
    }

    public EventCenter(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }
}
