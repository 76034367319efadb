package com.obvadex.renren.android.live;

/**
 * Plain holder filled by the caller; the share panel reads roomId, userName and userId.
 */
public class LiveShareData {
    //标题
    public String title;
    //主播
    public String userName;
    public long userId;
    //直播主题
    public String theme;
    //观看人数
    public long onLineCount;
    //点赞数
    public String likeCount;
    //直播时长
    public String seconds;
    //房间链接
    public String roomUrl;
    //房间
    public long roomId;
    //弹窗图片url
    public String coverImageUrl;
}
