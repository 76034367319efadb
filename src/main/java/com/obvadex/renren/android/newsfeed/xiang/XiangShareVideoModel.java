/*
 * Maps a shared-video record onto a NewsfeedItem shown by NewsfeedUserShareVideo. After the
 * XiangModel base fills the item, parseToNewsFeedItem fixes the type at 110, adds a photo
 * attachment when the photo info has URLs, sets the title, and copies link and video details from
 * the video info. appendExtraFromRequest reads the forward comment from the queued
 * ShareRequestModel.
 */
package com.obvadex.renren.android.newsfeed.xiang;

import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.item.NewsfeedUserShareVideo;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.ShareRequestModel;

public class XiangShareVideoModel extends XiangModel {

    @JsonKey("forward_comment")
    public String mForwardComment;

    @JsonKey("photo_info")
    public XiangPhotoInfo mPhotoInfo;

    @JsonKey("video_info")
    public XiangVideoInfo mVideoInfo;

    @JsonKey("title")
    public String mTitle;

    public XiangShareVideoModel() {
    }

    public XiangShareVideoModel(long shareId, String shareComment, long time, String forwardComment,
                                String title, XiangVideoInfo videoInfo, XiangPhotoInfo photoInfo) {
        super(5, shareId, shareComment, time, null);
        mVideoInfo = videoInfo;
        mPhotoInfo = photoInfo;
        mForwardComment = forwardComment;
        mTitle = title;
    }

    @Override
    protected NewsfeedEvent getEvent(NewsfeedItem item) {
        return new NewsfeedUserShareVideo(item, null);
    }

    @Override
    protected void parseToNewsFeedItem(NewsfeedItem item) {
        super.parseToNewsFeedItem(item);
        item.setType(110);
        // The photo info supplies just the attachment URL list here; no sizes, ids or album data
        // are copied.
        if (mPhotoInfo != null && mPhotoInfo.mUrls != null) {
            item.setUrlOfAttachement(mPhotoInfo.mUrls);
            item.setTypeOfAttachement(new String[]{"photo"});
        }
        item.setTitle(mTitle);
        // The forward comment is written inside this check, so without video info the item gets no
        // forward comment from this model even when mForwardComment is set.
        if (mVideoInfo != null) {
            item.setForwardComment(mForwardComment);
            item.setUrlByShare(mVideoInfo.mUrl);
            item.setVideoUrl(mVideoInfo.mVideoUrl);
            item.setVideSupport(mVideoInfo.mVideoSupport);
        }
    }

    @Override
    public void appendExtraFromRequest(BaseRequestModel request) {
        // The cast assumes a ShareRequestModel; any other request type throws ClassCastException.
        mForwardComment = ((ShareRequestModel) request).getShareComment();
    }
}
