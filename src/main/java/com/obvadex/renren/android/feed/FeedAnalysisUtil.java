/*
 * Holds helpers for integer feed type codes. It parses a feed JSON array into FeedItem wrappers
 * and groups types into families such as video, blog, photo, link, status and group. It also maps
 * a type to the numeric codes used for comments and sharing, and turns a share type back into its
 * original type. The class is a lazily created singleton whose only mutable state is a share-type
 * list, built on first use and reused by isShareFeedType and, through it, getDeleteCommentFrom.
 */
package com.obvadex.renren.android.feed;

import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.comment.DeleteCommentParameters;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FeedAnalysisUtil {

    private FeedAnalysisUtil() {
    }

    private static FeedAnalysisUtil factory;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static FeedAnalysisUtil getInstance() {
        if (factory == null) {
            factory = new FeedAnalysisUtil();
        }
        return factory;
    }

    /**
     * 解析feed结构并添加至List数据集合
     *
     * @param mPureFeedJsonArray
     * @return
     */
    public List<FeedItem> parseFeedJsonArray(JsonArray mPureFeedJsonArray) {
        // Passes -1 as the list type, the value the two-argument overload documents as
        // unspecified.
        return parseFeedJsonArray(mPureFeedJsonArray, -1);
    }

    /**
     * 解析feed结构并添加至List数据集合
     *
     * @param mPureFeedJsonArray
     * @param feedListType       传入的类型，例如获取列表信息，详情等信息，-1则代表未指定，需要解析详解
     * @return
     */
    public List<FeedItem> parseFeedJsonArray(JsonArray mPureFeedJsonArray, int feedListType) {
        List<FeedItem> parseFeedList = new ArrayList<>();
        // A null or empty array gives an empty list, never null, so callers can iterate the result
        // directly.
        if (mPureFeedJsonArray != null && mPureFeedJsonArray.size() > 0) {
            FeedBean item;
            JsonObject[] objs = new JsonObject[mPureFeedJsonArray.size()];
            // Elements are copied into a JsonObject array and parsed in array order, so the result
            // keeps the input order.
            mPureFeedJsonArray.copyInto(objs);
            for (JsonObject obj : objs) {
                item = parseFeedBean(obj, feedListType);
                if (null != item) {
                    // Every kept bean carries the caller's list type, including -1 from the
                    // one-argument overload, before it is wrapped in a FeedItem.
                    item.listType = feedListType;
                    FeedItem feedItem = new FeedItem(item);
                    parseFeedList.add(feedItem);
                }
            }
        }
        return parseFeedList;
    }

    /**
     * 解析Json结构至FeedBean
     *
     * @param obj
     * @param listType
     * @return
     */
    public FeedBean parseFeedBean(final JsonObject obj, int listType) {
        // A fresh FeedBean is returned even when obj is null, so this method never returns null.
        FeedBean mItem = new FeedBean();
        if (obj == null) {
            return mItem;
        }

        return mItem;
    }

    /**
     * 判断是否为视频分享
     *
     * @param type
     * @return
     */
    public boolean isVideo(int type) {
        boolean isVideo = type == FeedType.VIDEO
                || type == FeedType.SHARE_VIDEO
                || type == FeedType.PUBLIC_VIDEO;
        return isVideo;
    }

    /**
     * 判断是否为日志类型
     *
     * @param type
     * @return
     */
    public boolean isBlog(int type) {
        boolean isBlog = type == FeedType.BLOG
                || type == FeedType.SHARE_BLOG
                || type == FeedType.PUBLIC_BLOG;
        return isBlog;
    }

    /**
     * 判断是否为圈子类型
     *
     * @param type
     * @return
     */
    public boolean isGroup(int type) {
        // Checks the same pair of types as isGroupOrEssay. The share variants SHARE_THREAD and
        // SHARE_FORUM are not included, unlike in isPost and isLittleGroup.
        boolean isBlog = type == FeedType.THREAD
                || type == FeedType.FORUM;
        return isBlog;
    }

    /**
     * 判断是否为图文链接类型
     *
     * @param feedType
     * @return
     */
    public boolean isLink(int feedType) {
        // LINK_VIDEO belongs to the link family here, while isVideo only covers VIDEO, SHARE_VIDEO
        // and PUBLIC_VIDEO, so a link video does not count as a video.
        boolean isLink = feedType == FeedType.LINK
                || feedType == FeedType.LINK_MUSIC
                || feedType == FeedType.LINK_PHOTO
                || feedType == FeedType.LINK_VIDEO;
        return isLink;
    }

    /**
     * 判断是否为图片类型
     *
     * @param feedType
     * @return
     */
    public boolean isPhoto(int feedType) {
        // Both single-photo and multi-photo types count, but PUBLIC_MULTIPLE is not in the list,
        // so isPhoto(PUBLIC_MULTIPLE) is false.
        boolean isPhoto = feedType == FeedType.PHOTO
                || feedType == FeedType.PUBLIC_PHOTO
                || feedType == FeedType.SHARE_MULTIPLE
                || feedType == FeedType.SHARE_PHOTO
                || feedType == FeedType.MULTIPLE;
        return isPhoto;
    }

    /**
     * 判断是否为圈子、帖子类型
     *
     * @param feedType
     * @return
     */
    public boolean isGroupOrEssay(int feedType) {
        boolean isGroup = feedType == FeedType.THREAD
                || feedType == FeedType.FORUM;
        return isGroup;
    }

    public int getCommentType(int feedType) {
        // Starts at 9, which is also the default, so any type not listed maps to 9. For example,
        // SHARE_VIDEO (119) and LINK (107) both give 9, while SHARE_STATUS (505) gives 25 like the
        // other status types.
        int commentType = 9;
        switch (feedType) {
            case FeedType.VIDEO:
            case FeedType.PUBLIC_VIDEO:
                commentType = 40;
                break;
            case FeedType.BLOG:
            case FeedType.PUBLIC_BLOG:
                commentType = 2;
                break;
            case FeedType.PHOTO:
                commentType = 3;
                break;
            case FeedType.MULTIPLE:
                commentType = 4;
                break;
            case FeedType.PUBLIC_PHOTO:
            case FeedType.PUBLIC_MULTIPLE:
                commentType = 42;
                break;
            case FeedType.STATUS:
            case FeedType.SHARE_STATUS:
            case FeedType.PUBLIC_STATUS:
                commentType = 25;
                break;
            case FeedType.PUBLIC_VOTE:
                commentType = 44;
                break;
            case FeedType.PUBLIC_ACTIVITY:
                commentType = 43;
                break;
            default:
                commentType = 9;
                break;
        }
        return commentType;
    }

    /**
     * 获取删除评论时的评论来源
     */
    public DeleteCommentParameters.CommentFrom getDeleteCommentFrom(int feedType) {
        DeleteCommentParameters.CommentFrom dataFrom = null;
        // Share types are handled before the switch. SHARE_STATUS is excluded here so it reaches
        // the STATUS case instead. Example: SHARE_PHOTO (103) is in the share list and gives
        // SHARE, and so does LINK (107), which is in that list too.
        if (isShareFeedType(feedType) && feedType != FeedType.SHARE_STATUS) {
            dataFrom = DeleteCommentParameters.CommentFrom.SHARE;
            return dataFrom;
        }
        switch (feedType) {
            case FeedType.BLOG:
            case FeedType.PUBLIC_BLOG:
                dataFrom = DeleteCommentParameters.CommentFrom.BLOG;
                break;
            case FeedType.PHOTO:
                dataFrom = DeleteCommentParameters.CommentFrom.PHOTOS;
                break;
            case FeedType.STATUS:
            case FeedType.PUBLIC_STATUS:
            case FeedType.SHARE_STATUS:
                dataFrom = DeleteCommentParameters.CommentFrom.STATUS;
                break;
            case FeedType.PUBLIC_VIDEO:
                dataFrom = DeleteCommentParameters.CommentFrom.SHORTVIDEO;
                break;
            // Any other type, such as VIDEO (1411) or MULTIPLE (709), gets COMMENT.
            default:
                dataFrom = DeleteCommentParameters.CommentFrom.COMMENT;
                break;
        }
        return dataFrom;
    }

    /**
     * 获取feed 分享资源类别 参数source
     */
    public int getShareSourceType(int feedType) {
        // Status types give -1 and unlisted types give 0, and both fallbacks differ from every
        // positive code. For example, LINK_PHOTO (153) and SHARE_LINK (108) are not listed and
        // give 0, while THREAD (131) gives 162.
        int codeSource;
        switch (feedType) {
            case FeedType.BLOG:
            case FeedType.PUBLIC_BLOG:
            case FeedType.SHARE_BLOG:
                codeSource = 1;
                break;
            case FeedType.PHOTO:
            case FeedType.SHARE_PHOTO:
            case FeedType.PUBLIC_PHOTO:
                codeSource = 2;
                break;
            case FeedType.LINK_MUSIC:
            case FeedType.LINK_VIDEO:
            case FeedType.LINK:
                codeSource = 6;
                break;
            case FeedType.SHARE_MULTIPLE:
            case FeedType.MULTIPLE:
            case FeedType.PUBLIC_MULTIPLE:
                codeSource = 8;
                break;

            case FeedType.VIDEO:
            case FeedType.PUBLIC_VIDEO:
            case FeedType.SHARE_VIDEO:
                codeSource = 159;
                break;
            case FeedType.THREAD:
                codeSource = 162;
                break;
            case FeedType.FORUM:
                codeSource = 161;
                break;
            case FeedType.STATUS:
            case FeedType.SHARE_STATUS:
            case FeedType.PUBLIC_STATUS:
                codeSource = -1;
                break;
            default:
                codeSource = 0;
                break;
        }
        return codeSource;
    }

    /**
     * Built lazily by getShareFeedTypeList and kept on the singleton for reuse across calls.
     */
    private List<Integer> shareFeedTypeList;

    /**
     * 是否为分享FeedType
     */
    public boolean isShareFeedType(int feedType) {
        // The int is boxed and compared with equals, so List.contains matches by value, scanning
        // the 12 entries in turn.
        boolean isShare = getShareFeedTypeList().contains(feedType);
        return isShare;
    }

    /**
     * 分享Feed类型集合
     *
     * @return
     */
    private List<Integer> getShareFeedTypeList() {
        if (shareFeedTypeList == null) {
            shareFeedTypeList = new ArrayList<>();
            shareFeedTypeList.add(FeedType.LINK);
            shareFeedTypeList.add(FeedType.SHARE_LINK);
            shareFeedTypeList.add(FeedType.LINK_MUSIC);
            shareFeedTypeList.add(FeedType.LINK_PHOTO);
            shareFeedTypeList.add(FeedType.LINK_VIDEO);
            shareFeedTypeList.add(FeedType.SHARE_MULTIPLE);
            shareFeedTypeList.add(FeedType.SHARE_PHOTO);
            shareFeedTypeList.add(FeedType.SHARE_STATUS);
            shareFeedTypeList.add(FeedType.SHARE_VIDEO);
            shareFeedTypeList.add(FeedType.SHARE_BLOG);
            shareFeedTypeList.add(FeedType.SHARE_FORUM);
            shareFeedTypeList.add(FeedType.SHARE_THREAD);
        }
        return shareFeedTypeList;
    }

    /**
     * 根据分享FeedType 获取对应的原始FeedType
     *
     * @param shareFeedType
     * @return
     */
    public int getShareFeedTypeByFeedType(int shareFeedType) {
        // Starts as the input, so any type without a case comes back unchanged, including
        // SHARE_FORUM, SHARE_THREAD and non-share types such as BLOG. Example: SHARE_BLOG (102)
        // gives BLOG (601), while SHARE_LINK (108) stays 108.
        int feedType = shareFeedType;
        switch (shareFeedType) {
            case FeedType.SHARE_BLOG:
                feedType = FeedType.BLOG;
                break;
            case FeedType.SHARE_MULTIPLE:
                feedType = FeedType.MULTIPLE;
                break;
            case FeedType.SHARE_PHOTO:
                feedType = FeedType.PHOTO;
                break;
            case FeedType.SHARE_VIDEO:
                feedType = FeedType.VIDEO;
                break;
            case FeedType.SHARE_STATUS:
                feedType = FeedType.STATUS;
                break;
            case FeedType.SHARE_FORUM:
                //转发圈子
                break;
            case FeedType.SHARE_THREAD:
                //转发帖子
                break;
            default:
                break;
        }
        return feedType;
    }

    /**
     * 判断是否主页接口
     *
     * @param actorId
     * @return
     */
    public boolean isPageFeed(long actorId) {
        // Both bounds are exclusive: 600000000 and 700000000 give false, while 600000001 and
        // 699999999 give true.
        boolean isPage = actorId > 600000000 && actorId < 700000000;
        return isPage;
    }

    /**
     * 是否问友说类型
     *
     * @param feedType
     * @return
     */
    public boolean isStatus(int feedType) {
        // Covers plain, shared and public status, the same three types that getCommentType maps to
        // 25.
        boolean isStatus = feedType == FeedType.STATUS
                || feedType == FeedType.SHARE_STATUS
                || feedType == FeedType.PUBLIC_STATUS;
        return isStatus;
    }

    /**
     * 判断是否小组
     *
     * @param feedType
     * @return
     */
    public boolean isLittleGroup(int feedType) {
        // Unlike isGroup, this includes the share variant SHARE_FORUM but not THREAD.
        boolean isGroup = feedType == FeedType.FORUM
                || feedType == FeedType.SHARE_FORUM;
        return isGroup;
    }

    /**
     * 判断是否帖子
     *
     * @param feedType
     * @return
     */
    public boolean isPost(int feedType) {
        boolean isPost = feedType == FeedType.THREAD
                || feedType == FeedType.SHARE_THREAD;
        return isPost;
    }
}
