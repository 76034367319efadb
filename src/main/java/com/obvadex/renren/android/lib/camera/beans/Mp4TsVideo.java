package com.obvadex.renren.android.lib.camera.beans;

/**
 * 分段拍摄的一段视频：mp4 文件、转成的 ts 文件、是否镜像（前置摄像头）
 */
public class Mp4TsVideo {
    public String mp4Path;
    public String tsPath;
    public boolean flip;
}
