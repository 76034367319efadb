/*
 * A LinkedList whose add drops the oldest elements first, so adding never leaves more than the
 * capacity.
 */
package com.obvadex.renren.android.live.recorder.facedetect;

import java.util.LinkedList;

/**
 * @Description: 定长队列，超出容量时移除最早加入的元素
 */

public class FixedQueue<E> extends LinkedList<E> {
     private int mCapacity = 10;

    public FixedQueue(int mCapacity) {
        this.mCapacity = mCapacity;
    }

    @Override
    public boolean add(E o) {
        if(size()>=mCapacity){//多余的数量 需要删掉
           // For example, with capacity 21 and size 21, one element is removed before the add,
           // leaving 21.
           int redundancyCount = (size()-mCapacity)+1;
            for (int i = 0; i < redundancyCount; i++) {
                this.pollFirst();
            }
        }
        return super.add(o);
    }
}
