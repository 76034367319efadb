/*
 * Mutable data holder for a video: local file and cover paths, title, pixel size, frame count,
 * duration and several ids, with shareType starting at -1 and sourceType at 0.
 */
package com.obvadex.renren.android.newsRecommend.bean;

/**
 * @PackageName:com.obvadex.renren.android.newsRecommend.bean
 * @ClassName: VideoInfo
 */
public class VideoInfo {
    public String localVideoPath;
    public String localCoverPath;
    public String title;
    public int width;
    public int height;
    public long taskId;
    public int totalFrames;
    public long during;
    public long playerId;
    public int shareType = -1;
    public long roomId;
    public int sourceType = 0;

}
