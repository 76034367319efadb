/*
 * Serializable record of the data needed to share a feed item, with public fields that callers may
 * read or set directly. The static factories turn a FeedBean into an entity: they map the feed's
 * type to a share source type, pick the URL by that source type, and copy identifiers, title and
 * counts from the feed. Fields the feed does not supply are filled with empty strings or zeros.
 */
package com.obvadex.renren.android.feed;

import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.publisher.bean.TopicBean;

import java.io.Serializable;
import java.util.List;

public class ShareFeedEntity implements Serializable {

    public long id;
    public long uid;
    public int sourceType;
    /**
     * 哪种类型的动态分享
     */
    public int type;
    /**
     * 主页Id
     */
    public long pageId;
    /**
     * 链接
     */
    public String url;
    public String comment;
    public String password;
    /**
     * 动态类型
     */
    public int feedType;
    public String creativeId;
    /**
     * 动态id
     */
    public long feedId;
    /**
     * Set to 1 by the factory only for source type 159, otherwise left at 0.
     */
    public int isVideo;
    public String positionData;
    /**
     * 是否为第一次分享
     */
    public boolean isFirstShare;

    public String sourceControl;

    public String privacyFlag;
    public long ugcGlobalId;
    public long privacyGroupId;
    public String privacyGroupType;
    public String privacyGroupName;

    public long forumId;
    public List<TopicBean> topicBeans;
    public int shareCount;

    /**
     * Leaves every field at its Java default; the factory also returns this for a null feed.
     */
    public ShareFeedEntity() {

    }

    /**
     * Assigns every field except isFirstShare, forumId and topicBeans, which keep their defaults
     * until set afterwards.
     */
    public ShareFeedEntity(long id,
                           long uid,
                           int sourceType,
                           int type,
                           long pageId,
                           String url,
                           String comment,
                           String password,
                           int feedType,
                           String creativeId,
                           long feedId,
                           int isVideo,
                           String positionData,
                           String sourceControl,
                           String privacyFlag,
                           long ugcGlobalId,
                           long privacyGroupId,
                           String privacyGroupType,
                           String privacyGroupName,
                           int shareCount) {

        this.id = id;
        this.uid = uid;
        this.sourceType = sourceType;
        this.type = type;
        this.pageId = pageId;
        this.url = url;
        this.comment = comment;
        this.password = password;
        this.feedType = feedType;
        this.creativeId = creativeId;
        this.feedId = feedId;
        this.isVideo = isVideo;
        this.positionData = positionData;
        this.sourceControl = sourceControl;
        this.privacyFlag = privacyFlag;
        this.ugcGlobalId = ugcGlobalId;
        this.privacyGroupId = privacyGroupId;
        this.privacyGroupType = privacyGroupType;
        this.privacyGroupName = privacyGroupName;
        this.shareCount = shareCount;
    }


    /**
     * Same as the three-argument factory with an empty password.
     */
    public static ShareFeedEntity createShareFeedEntity(FeedBean feedBean, int type) {
        return createShareFeedEntity(feedBean, "", type);

    }

    public static ShareFeedEntity createShareFeedEntity(FeedBean feedBean, String password, int type) {
        // A null feed gives an empty entity instead of an exception, so callers must not assume
        // the ids are filled.
        if (feedBean == null) {
            return new ShareFeedEntity();
        }
        // The share source type comes from the feed's type through the FeedAnalysisUtil singleton
        // and drives the URL choice below.
        int sourceType = FeedAnalysisUtil.getInstance().getShareSourceType(feedBean.type);
        int isVideo = 0;
        String url = "";
        // Only two source types set a URL: 159 takes the video URL and flags isVideo, 6 takes
        // shareUrl; any other type, say 102, leaves url empty and isVideo 0.
        if (sourceType == 159) {
            url = feedBean.videoInfo.videoUrl;
            isVideo = 1;
        } else if (sourceType == 6) {
            url = feedBean.shareUrl;
        }

        // Positional mapping: sourceId becomes id, actorId uid, title comment, the raw feed type
        // feedType, and id feedId; the privacy level, as a string, lands in sourceControl while
        // privacyFlag stays empty.
        ShareFeedEntity shareFeedEntity = new ShareFeedEntity(
                feedBean.sourceId,//ID
                feedBean.actorId,//uid
                sourceType,
                type,
                feedBean.pageId,
                url,
                feedBean.title,
                password,
                feedBean.type,
                "",
                feedBean.id,
                isVideo,
                "",
                String.valueOf(feedBean.privacyLevel),
                "",
                0L, 0L, "", "",
                feedBean.shareCount
        );
        // A fromUserId of exactly 0 marks a first share; any other value, negative included,
        // clears it.
        if (feedBean.fromUserId == 0) {
            shareFeedEntity.isFirstShare = true;
        } else {
            shareFeedEntity.isFirstShare = false;
        }
        return shareFeedEntity;
    }


    /**
     * Returns false for the eight listed source types and true for every other value.
     */
    private boolean isFromSource(int sourceType) {
        switch (sourceType) {
            case 102:
            case 103:
            case 104:
            case 107:
            case 110:
            case 119:
            case 152:
            case 153:
                return false;
            default:
                return true;
        }
    }
}
