package com.meltavex.newnet.deque;

/**
 * 双端阻塞队列（即 java.util.concurrent.LinkedBlockingDeque）
 */
public class LinkedBlockingDeque<E> extends java.util.concurrent.LinkedBlockingDeque<E> {
}
