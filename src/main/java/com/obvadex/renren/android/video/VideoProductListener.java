/*
 * Callbacks for a video job's progress, failure, stop and output path, by id.
 */
package com.obvadex.renren.android.video;

public interface VideoProductListener {
    public void onUpdate(long id, int precent);

    public void onFail(long id);

    public void onStop(long id);

    public void onSuccess(long id, String path);
}
