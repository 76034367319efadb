/*
 * Callback for receiving a playback time so the implementer can update its progress display.
 */
package com.obvadex.renren.android.video.edit.view;

public interface IShortVideoPlayerProgress {

    /** 处理界面 **/
    public void  upDateProgressUI(long time);

}
