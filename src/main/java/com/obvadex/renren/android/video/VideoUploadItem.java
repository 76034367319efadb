/*
 * Holds the state of one short video upload in public fields: its metadata, upload credentials and
 * keys, its progress and result, and how it is shared. It has no behavior apart from toString,
 * which prints most fields for logging.
 */
package com.obvadex.renren.android.video;

import com.obvadex.renren.utils.json.JsonObject;

import java.util.Arrays;

/**
 * 短视频上传的item对象
 */
public class VideoUploadItem implements UploadErrorCode{
    public String bucketName;
    public long time;
    /**
     * Tag strings for the video, and null when none are set; toString prints them through
     * Arrays.toString.
     */
    public String[] tags;
    public String title;//视频标题
    public String desc;//视频描述
    public String objectKey; // 视频上传key
    public int type = 1;//视频类型
    public String isOriginal;//是否原创视频
    public int privacyValue;//隐私权限
    public String videoPath;//视频路径
    /**
     * Starts at -1 before any status has been set.
     */
    public int status = -1;//状态
    public String videoId;
    public String token;//上传Token
    public String ts;
    public boolean uploaded;
    public String thumbPath;
    public String fullUrl;
    public String callback;
    /**
     * Stays null unless a place is attached; toString then prints "null".
     */
    public JsonObject placeData = null;//地点数据
    public int errorCode = 0;//上传错误码
    public boolean uploadNow;//立即上传
    public String thumbUrl = "";//视频缩略图url
    public long during = 0;//视频时长
    public int width = 0;//视频宽度
    public int height = 0;//视频高度
    public long playerId;
    public long roomId;
    public int sourceType;//视频来源
    public int isVideoOk;//视频是否处理成功
    public String fromStep;//分享来源步骤
    /**
     * Starts at -1 before a share target is set.
     */
    public int shareTo = -1;//分享目标
    /**
     * Starts at 0; like shareTo, it is left out of toString.
     */
    public int beginProgress = 0;

    @Override
    public String toString() {
        // Built by string concatenation, so null fields print as "null" and string fields appear
        // in single quotes.
        return "VideoUploadItem{" +
                "bucketName='" + bucketName + '\'' +
                ", time=" + time +
                ", tags=" + Arrays.toString(tags) +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", objectKey='" + objectKey + '\'' +
                ", type=" + type +
                ", isOriginal='" + isOriginal + '\'' +
                ", privacyValue=" + privacyValue +
                ", videoPath='" + videoPath + '\'' +
                ", status=" + status +
                ", videoId='" + videoId + '\'' +
                ", token='" + token + '\'' +
                ", ts='" + ts + '\'' +
                ", uploaded=" + uploaded +
                ", placeData=" + placeData +
                ", errorCode=" + errorCode +
                ", isVideoOk=" + isVideoOk +
                ", fromStep='" + fromStep + '\'' +
                ", thumbPath='" + thumbPath + '\'' +
                ", fullUrl='" + fullUrl + '\'' +
                ", callback='" + callback + '\'' +
                ", uploadNow=" + uploadNow +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", during=" + during +
                ", width=" + width +
                ", height=" + height +
                ", playerId=" + playerId +
                ", roomId=" + roomId +
                ", sourceType=" + sourceType +
                '}';
    }
}
