/*
 * Chooses the NewsFeedViewTemplate used to show a FeedBean by switching on its integer type. Plain
 * and PUBLIC_ variants of one content type share a template, most share types get their own, and
 * the types from 20001 up map one to one. A null bean or any type not listed falls back to OTHER.
 * The class is a lazily created singleton with no other state.
 */
package com.obvadex.renren.android.feed;

import com.obvadex.renren.android.feed.bean.FeedBean;

public class FeedTypeFactory implements FeedType {
    private FeedTypeFactory() {
    }

    private static FeedTypeFactory factory;

    /**
     * Creates the instance on the first call and returns it on every later call.
     */
    public static FeedTypeFactory getInstance() {
        if (factory == null) {
            factory = new FeedTypeFactory();
        }
        return factory;
    }

    public NewsFeedViewTemplate getFeedItemTemplate(FeedBean item) {
        // OTHER is the starting value and the switch has no default, so unlisted types keep it.
        // For example, SHARE_LINK_VIDEO (1100), POST (801) and every COLLECT_ value give OTHER.
        NewsFeedViewTemplate feedType = NewsFeedViewTemplate.OTHER;
        // The null check has to come before the switch, since reading item.type on a null bean
        // would throw a NullPointerException.
        if (item == null) {
            return NewsFeedViewTemplate.OTHER;
        }
        switch (item.type) {
            case LINK:
                feedType = NewsFeedViewTemplate.LINK;
                break;
            case SHARE_LINK:
                feedType = NewsFeedViewTemplate.SHARE_LINK;
                break;
            case SHARE_BLOG:
                feedType = NewsFeedViewTemplate.SHARE_BLOG;
                break;
            case SHARE_PHOTO:
                feedType = NewsFeedViewTemplate.SHARE_PHOTO;
                break;
            case SHARE_MULTIPLE:
                feedType = NewsFeedViewTemplate.SHARE_MULTIPLE;
                break;
            case LINK_MUSIC:
                feedType = NewsFeedViewTemplate.LINK_MUSIC;
                break;
            case LINK_VIDEO:
                feedType = NewsFeedViewTemplate.LINK_VIDEO;
                break;
            case LINK_PHOTO:
                feedType = NewsFeedViewTemplate.LINK_PHOTO;
                break;
            // PUBLIC_BLOG shares the BLOG template. The same pairing of public and plain types
            // holds for video, photo, multiple and status below.
            case BLOG:
            case PUBLIC_BLOG:
                feedType = NewsFeedViewTemplate.BLOG;
                break;
            case VIDEO:
            case PUBLIC_VIDEO:
                feedType = NewsFeedViewTemplate.VIDEO;
                break;
            case PUBLIC_PHOTO:
            case PHOTO:
                feedType = NewsFeedViewTemplate.PHOTO;
                break;
            case PUBLIC_MULTIPLE:
            case MULTIPLE:
                feedType = NewsFeedViewTemplate.MULTIPLE;
                break;
            case STATUS:
            case PUBLIC_STATUS:
                feedType = NewsFeedViewTemplate.STATUS;
                break;
            // SHARE_STATUS has its own template, unlike PUBLIC_STATUS, which reuses STATUS.
            case SHARE_STATUS:
                feedType = NewsFeedViewTemplate.SHARE_STATUS;
                break;
            case PUBLIC_VOTE:
                //分享活动---投票
                feedType = NewsFeedViewTemplate.PUBLIC_VOTE;
                break;
            case PUBLIC_ACTIVITY:
                //发布活动
                feedType = NewsFeedViewTemplate.PUBLIC_ACTIVITY;
                break;
            // Threads and forums share GROUP, and their share variants below share SHARE_GROUP.
            case THREAD:
            case FORUM:
                //动态---》发入门贴
                feedType = NewsFeedViewTemplate.GROUP;
                break;
            case SHARE_THREAD:
            case SHARE_FORUM:
                //分享帖子、圈子
                feedType = NewsFeedViewTemplate.SHARE_GROUP;
                break;
            case SHARE_VIDEO:
                feedType = NewsFeedViewTemplate.SHARE_VIDEO;
                break;
            // From here the cases cover the types at 20001 and above, each mapped to the template
            // of the same name.
            case THAT_YEAR_TODAY:
                feedType = NewsFeedViewTemplate.THAT_YEAR_TODAY;
                break;
            case RECOMMEND_FRIEND:
                feedType = NewsFeedViewTemplate.RECOMMEND_FRIEND;
                break;
            case BIRTHDAY_REMIND:
                feedType = NewsFeedViewTemplate.BIRTHDAY_REMIND;
                break;
            case FEED_PRIVACY_DIVIDE:
                //动态：订阅人信息分割线
                feedType = NewsFeedViewTemplate.FEED_PRIVACY_DIVIDE;
                break;
            case ACTIVE_FRIEND:
                //动态：活跃好友
                feedType = NewsFeedViewTemplate.ACTIVE_FRIEND;
                break;
            case RECOMMEND_ATTENTION:
                //推荐关注
                feedType = NewsFeedViewTemplate.RECOMMEND_ATTENTION;
                break;
            case INFORMATION_CONTACTS:
                //通讯录推荐
                feedType = NewsFeedViewTemplate.INFORMATION_CONTACTS;
                break;
            case SIMILAR_TOPIC:
                //相似话题
                feedType = NewsFeedViewTemplate.SIMILAR_TOPIC;
                break;
        }
        return feedType;
    }
}
