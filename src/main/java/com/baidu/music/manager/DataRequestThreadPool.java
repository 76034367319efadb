/*
 * Process-wide thread pool that runs the managers' Job work. The static submit creates the single
 * instance lazily and queues the job's runnable. Work waits in an unbounded LinkedBlockingQueue
 * behind the 3 core threads. close shuts the pool down and clears the reference, so the next
 * submit builds a new pool.
 */
package com.baidu.music.manager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DataRequestThreadPool extends ThreadPoolExecutor{
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * pool.
     */
    private static volatile DataRequestThreadPool instance = null;
    
    protected static final String TAG = "DataRequestThreadPool";
    
    private static final int DEFAULT_MAX_POOL_SIZE =4;  
    private static final int DEFAULT_CORE_POOL_SIZE = 3;
    
    public DataRequestThreadPool(int corePoolSize, int maximumPoolSize,
            long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue, ThreadFactory factory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                factory);
    }
    
    public static DataRequestThreadPool getInstance() {
        if(instance != null) {
            return instance;
        }
        synchronized (DataRequestThreadPool.class) {
            if(instance == null) {
                // A keep-alive of 0 seconds applies only to threads above the core size.
                instance = new DataRequestThreadPool(DEFAULT_CORE_POOL_SIZE, DEFAULT_MAX_POOL_SIZE, 
                        0L,
                        TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        new ThreadFactory(){  
                                        @Override
                                        public Thread newThread(Runnable r) {                                            
                                            Thread t = new Thread(r);
                                            // Thread.MAX_PRIORITY is 10, so pool threads run at
                                            // priority 8.
                                            t.setPriority(Thread.MAX_PRIORITY - 2);
                                            return t;
                                        }
                       });                
            }
        }
        return instance;
    }
    
    public static void submit(Job job) {
        // Queues the Runnable from job.getRunnable rather than the Job itself.
        getInstance().submit(job.getRunnable());
    }
    
    public static void close() {
        // purge drops cancelled tasks from the queue, and shutdown refuses new tasks while letting
        // queued ones finish. Nulling instance afterwards makes a later submit create a fresh
        // pool.
        getInstance().purge();
        getInstance().shutdown();
        instance = null;
    }
}
