/*
 * Base for runnable jobs built around a url string, which subclasses read in run.
 */
package com.obvadex.renren.android.shortvideo.pics;

public abstract class ThreadPoolTask implements Runnable {
    protected String url;

    public ThreadPoolTask(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }

    @Override
    public abstract void run();
}
