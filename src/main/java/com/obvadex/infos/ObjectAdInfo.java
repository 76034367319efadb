/*
 * Plain holder pairing one ad object of any type with a long time value; it has no logic beyond
 * its getters and setters.
 */
package com.obvadex.infos;

/**
 * 预加载池（PreLoadAdGlobal）里的一条联盟广告对象及其加载时间。
 */
public class ObjectAdInfo {

    private Object obj;
    private long time;

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
