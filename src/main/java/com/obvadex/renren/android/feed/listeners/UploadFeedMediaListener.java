/*
 * Callbacks that report media upload progress as a percentage, then failure or completion.
 */
package com.obvadex.renren.android.feed.listeners;

public interface UploadFeedMediaListener {
    public void uploadProgress(int percent);
    public void uploadFault();
    public void uploadComplete();
}
