/*
 * Lets a request ask whether the side that started it is still active.
 */
package com.meltavex.newnet;

/**
 * 发起请求的一方（界面等）。不再活动时，未开始或进行中的请求会被取消。
 */
public interface IRequestHost {

    boolean isActive();
}
