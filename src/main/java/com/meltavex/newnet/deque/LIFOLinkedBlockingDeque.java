/*
 * Turns the deque into a stack: offer pushes onto the head and remove pops from it, so the newest
 * task runs first.
 */
package com.meltavex.newnet.deque;

/**
 * 后进先出的任务队列：新任务放在队头，线程池先取最新的任务
 */
public class LIFOLinkedBlockingDeque<E> extends LinkedBlockingDeque<E> {

    @Override
    public boolean offer(E e) {
        return super.offerFirst(e);
    }

    @Override
    public E remove() {
        return super.removeFirst();
    }
}
