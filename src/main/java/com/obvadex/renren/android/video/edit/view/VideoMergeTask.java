/*
 * Plain holder for one frame-ID range and one time range, all zero by default.
 */
package com.obvadex.renren.android.video.edit.view;

public class VideoMergeTask {

    public int beginFrameId = 0;//需要合并的帧列表起始ID
    public int endFrameId = 0;//需要合并的帧列表结束ID
    public long beginTime = 0;//需要合并的起始时间
    public long endTime = 0;//需要合并的结束时间
}
