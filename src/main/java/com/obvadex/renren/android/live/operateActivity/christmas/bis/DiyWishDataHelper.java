/*
 * A FIFO queue of DiyWish items, filled by reply handling and drained by the presenter. Each
 * method is synchronized on the helper, so adds and polls don't interleave.
 */
package com.obvadex.renren.android.live.operateActivity.christmas.bis;

import com.obvadex.renren.android.live.operateActivity.christmas.model.DiyWish;

import java.util.LinkedList;

public class DiyWishDataHelper {
        LinkedList<DiyWish> queue = new LinkedList<>();
        public DiyWishDataHelper() {
            clear();
        }
        //清空队列
    public synchronized void clear(){
         queue.clear();
        }
         //向队列尾部插入数据
    public synchronized void add(DiyWish data) {
              queue.addLast(data);
        }
         //移除并返回队列头部的元素
    public synchronized DiyWish poll() {
              // Returns null when the queue is empty.
              return queue.pollFirst();
        }


}
