/*
 * Counts down seconds for secret messages by id on one background thread, started when the
 * instance is created. add registers an id with its starting seconds and listener, or swaps only
 * the listener for an id already present, and wakes the thread if it is idle. While entries exist,
 * the thread calls loop once a second. loop reports each entry's remaining seconds to its
 * listener, decrements the count, and drops entries that reported 0. With no entries, the thread
 * waits on the instance monitor until add notifies it.
 */
package com.obvadex.renren.android.chat.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SecretMessageTimer implements Runnable {

    private static final String TAG = "SecretMessageTimer";
    private static SecretMessageTimer mInstance = null;

    /**
     * True while the thread is in its counting branch; add checks it to decide whether to notify.
     */
    private boolean isrun = false;
    private Thread mThread;

    private HashMap<String, Secret> hashmap = new HashMap<String, Secret>();
    /**
     * Collects the ids that expire during a pass and removes them after the key-set iteration, so
     * the map is not changed while it is being iterated.
     */
    private ArrayList<String> removelist = new ArrayList<String>();

    private ReadWriteLock lock = new ReentrantReadWriteLock();
    private Lock write = lock.writeLock();

    private class Secret {
        /**
         * Remaining seconds; 0 or below means the entry reports 0 and is removed on its next pass.
         */
        public int time = -1;
        public TimeUpdateListener listener;

        public Secret(int time, TimeUpdateListener l) {
            this.time = time;
            this.listener = l;
        }
    }

    public interface TimeUpdateListener {
        public void onTimeUpdate(int secondsleft, String model_id);
    }

    /**
     * Each instance starts its own thread; run only returns if the thread is interrupted while
     * sleeping.
     */
    public SecretMessageTimer() {
        mThread = new Thread(this);
        mThread.start();
    }

    public static synchronized SecretMessageTimer getInstance() {
        if (mInstance == null) {
            mInstance = new SecretMessageTimer();
        }
        return mInstance;
    }

    public boolean contains(String id) {
    	return hashmap.containsKey(id);
    }

    /**
     * Re-adding an existing id keeps its remaining time and replaces only the listener.
     */
    public synchronized void add(String id, int time, TimeUpdateListener l) {
    	Log.d(TAG, "add " + id + " time " + time + " l " + l);
        if (contains(id)) {
            hashmap.get(id).listener = l;
        } else {
            hashmap.put(id, new Secret(time, l));
        }
        if (!isrun) {
        	Log.d(TAG, "start Thread ");
            isrun = true;
            synchronized (this) {
            	notifyAll();
            }
        }
    }

    /**
     * Returns -1 for an id that is not tracked, either because it was never added or because it
     * was removed after expiring.
     */
    public int getTime(String id) {
        if (hashmap != null && hashmap.get(id) != null) {
            return hashmap.get(id).time;
        } else {
            return -1;
        }
    }

    public void run() {
    	Log.d(TAG, "run " + hashmap.size());
        while (true) {
            // The size is checked again inside the monitor, because add is synchronized on the
            // same object; an add that lands between the two checks is therefore not lost to the
            // wait.
            if (hashmap.size() == 0) {
                Log.d(TAG, "exit Thread ");
                synchronized (this) {
                    try {
                        isrun = false;
                        if (hashmap.size() == 0) {
                            this.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                isrun = true;
                loop();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Example: an entry added with time 3 reports 3, 2 and 1 on successive passes, then reports 0
     * and is removed, giving four calls in all. Entries with a null listener are skipped and do
     * not count down.
     */
    private synchronized void loop() {
        for (String id : hashmap.keySet()) {
            if (id != null && hashmap.get(id) != null && hashmap.get(id).listener != null) {
            	Log.d(TAG, "looping " + id + " time " + hashmap.get(id).time);
                if (hashmap.get(id).time <= 0) {
                    removelist.add(id);
                    hashmap.get(id).listener.onTimeUpdate(0, id);
                } else {
                    hashmap.get(id).listener.onTimeUpdate(hashmap.get(id).time, id);
                }
                hashmap.get(id).time--;
            }
        }
        write.lock();
        try {
            while (!removelist.isEmpty()) {
            	Log.d(TAG, "remove "  + removelist.get(0));
                hashmap.remove(removelist.remove(0));
            }
        } catch (Exception e) {
        	Log.d(TAG, "Error : "  + e);
        } finally {
            write.unlock();
        }
    }

}
