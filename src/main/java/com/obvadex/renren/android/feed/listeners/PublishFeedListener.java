/*
 * Callbacks for publishing an item of type T: start, completion, failure, retry, and cancellation
 * by publish id.
 */
package com.obvadex.renren.android.feed.listeners;

public interface PublishFeedListener<T> {

    public void startPublish(T t);

    public void publishComplete(T t);

    public void publishFault(T t);

    public void cancelPublish(long pubId);

    public void republish(T t);
}
