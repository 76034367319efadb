/*
 * Keeps a queue of preloaded ads for each code position and refills it through a listener that the
 * host supplies. setPreAdListener creates the queue for a position. The first listener registered
 * for that position starts a background thread. That thread loops without end: it waits on the
 * queue while more than five ads are held, and otherwise asks the listener to fill the pool when
 * no fill is pending. The listener answers through fillAd, or through failedAd on failure. getAd
 * takes an ad out through getObj, which skips stale ads, and then notifies the thread.
 * setPreAdListener must create a position's queue before getAd or fillAd are used for it.
 */
package com.obvadex.model;

import android.content.Context;
import android.util.Log;

import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.infos.ObjectAdInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Description: 预加载单例类
 */
public class PreLoadAdGlobal {
    private static final String TAG = "PreLoadAdGlobal";
    /**
     * Double-checked locking: volatile makes a fully constructed instance visible to threads that
     * skip the synchronized block.
     */
    public static volatile PreLoadAdGlobal instance = null;
    /**
     * One listener per code position; its onPoolEmpny call is what refills that position's queue.
     */
    public Map<String, PreAdListener> preAdListenerMap = Collections.synchronizedMap(new HashMap<String, PreAdListener>());
    /**
     * Each queue object is also the monitor that getAd, fillAd and the refill thread lock, wait
     * and notify on.
     */
    public Map<String, LinkedList<ObjectAdInfo>> map = Collections.synchronizedMap(new HashMap<String, LinkedList<ObjectAdInfo>>());
    /**
     * True while a fill requested from the listener is pending; fillAd and failedAd set it back to
     * false.
     */
    public Map<String, Boolean> iswaitMap = Collections.synchronizedMap(new HashMap<String, Boolean>());

    public static PreLoadAdGlobal getInstance() {
        if (instance == null) {
            synchronized (PreLoadAdGlobal.class) {
                if (instance == null) {
                    instance = new PreLoadAdGlobal();
                }
            }
        }
        return instance;
    }

    /**
     * 预加载
     * @param context 上下文对象
     * @param codeid 广告代码位
     */
    private void preAd(Context context, String codeid) {
        try {
            //判断广告队列是否为空，如果为空就开启线程进行请求
            if (map.get(codeid).size() == 0) {
                // The thread loops without end, so one refill thread stays alive for each position
                // that started one.
                new Thread(new MyRunnable(context, codeid)).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从缓存队列中获取广告，并唤醒等待的预加载线程
     * @param codeid 广告代码位
     * @return 缓存的广告对象，没有时为null
     */
    public Object getAd(String codeid) {
        Object obj = null;
        try {
            ObvaDexLogUtil.d(">>>>>>>>>>codeid:" + codeid);
            // Holding the queue's monitor is required for the notify below and keeps the poll from
            // interleaving with fillAd's addAll.
            synchronized (map.get(codeid)) {
                if (map.get(codeid).size() > 0) {
                    obj = getObj(codeid);
                } else {
                    ObvaDexLogUtil.d(">>>>>>>>>>>codeid:" + codeid + "未缓存");
                }
                ObvaDexLogUtil.e(TAG, "getAd: 队列剩余:" + codeid + ":" + map.get(codeid).size());
                // Wakes the refill thread if it waits on a full queue, even when nothing was
                // taken; the thread then re-checks the size.
                map.get(codeid).notify();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public Object getObj(String codeid) {
        Object obj = null;
        try {
            ObjectAdInfo objectAdInfo = map.get(codeid).poll();
            long time = System.currentTimeMillis() - objectAdInfo.getTime();
            // 缓存超过30分钟的广告丢弃，继续取下一个
            if (time < 30 * 60 * 1000) {
                obj = objectAdInfo.getObj();
            } else {
                obj = getObj(codeid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 设置预加载接口为自己来使用，需要自行处理广告填充事件
     * @param preAdListener 预加载广告接口
     * @param context 上下文对象
     * @param objectId 预加载广告代码位
     */
    public synchronized void setPreAdListener(PreAdListener preAdListener, Context context, String objectId) {
        try {
            //初始化map，如果以此没有加载过，就new一个链表
            if (map.get(objectId) == null) {
                LinkedList<ObjectAdInfo> objectAdInfos = new LinkedList<>();
                map.put(objectId, objectAdInfos);
            }
            // Map.put returns the previous listener, so only the first registration starts a
            // refill thread; later calls only swap the listener.
            boolean firstListener = preAdListenerMap.put(objectId, preAdListener) == null;//用来记录监听器和广告位的对应关系，不同广告位之间互不影响
            if (firstListener) {
                preAd(context, objectId);//进行预加载，请求广告是在线程中，不会影响主线程
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置广告数据给链表
     * @param linkedList 新加载的广告
     * @param codeid 广告代码位
     */
    public void fillAd(LinkedList<ObjectAdInfo> linkedList, String codeid) {
        try {
            synchronized (map.get(codeid)) {
                if (map.get(codeid) == null) {
                    map.put(codeid, linkedList);
                } else {
                    map.get(codeid).addAll(linkedList);
                }
                // With the flag cleared, the refill thread may ask the listener again on its next
                // pass while the queue holds five or fewer ads.
                iswaitMap.put(codeid, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void failedAd(String codeId) {
        // Clearing the flag makes the refill thread retry on its next pass, about half a second
        // later.
        iswaitMap.put(codeId, false);
    }

    /**
     * 预加载接口，供自己处理填充事件
     */
    public interface PreAdListener {
        void onError();

        //当广告位缓存队列未满且没有正在进行的填充时回调
        void onPoolEmpny(Context context, String codeid);
    }

    class MyRunnable implements Runnable {
        String codeid;
        Context context;

        public MyRunnable(Context context, String codeid) {
            this.codeid = codeid;
            this.context = context;
        }

        @Override
        public void run() {
            try {
                while (true) {
                    synchronized (map.get(codeid)) {
                        // Waits only while six or more ads are queued, and re-checks after each
                        // wake-up, so a queue of up to five ads still triggers a request.
                        while (map.get(codeid).size() > 5) {
                            try {
                                Log.d(TAG, "run: 队列已满:" + codeid);
                                map.get(codeid).wait();//调用等待，进行线程等待
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        if (iswaitMap.get(codeid) == null || !iswaitMap.get(codeid)) {
                            //调用回调接口填充广告，并标记为等待填充中
                            if (preAdListenerMap.get(codeid) != null) {
                                // Set before the callback so that the following half-second passes
                                // do not request again while this fill is in progress.
                                iswaitMap.put(codeid, true);
                                preAdListenerMap.get(codeid).onPoolEmpny(context, codeid);
                            }
                        }
                        //每次检查后休眠0.5秒
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
