/*
 * Maps each kind of news-feed item to the binder object that renders it. Each constant overrides
 * createViewBinder and pairs a binder class with a layout resource. When cilckEnable is true, most
 * constants return a detail-variant binder; otherwise they return the list-variant binder. Several
 * constants ignore the flag and always return one class. The enum keeps no fields and no cache, so
 * every call builds a fresh binder that the caller owns.
 */
package com.obvadex.renren.android.feed;

import android.app.Activity;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.viewbinder.BaseFeedViewBinder;
import com.obvadex.renren.android.feed.viewbinder.binder.BlogViewBinder;
import com.obvadex.renren.android.feed.viewbinder.binder.GroupViewBinder;
import com.obvadex.renren.android.feed.viewbinder.binder.LinkViewBinder;
import com.obvadex.renren.android.feed.viewbinder.binder.MultipleViewBinder;
import com.obvadex.renren.android.feed.viewbinder.binder.MusicLinkViewBinder;
import com.obvadex.renren.android.feed.viewbinder.binder.PhotoViewBinder;
import com.obvadex.renren.android.feed.viewbinder.binder.PublicActivityViewBinder;
import com.obvadex.renren.android.feed.viewbinder.binder.StatusViewBinder;
import com.obvadex.renren.android.feed.viewbinder.binder.VideoLinkViewBinder;
import com.obvadex.renren.android.feed.viewbinder.binder.VideoViewBinder;
import com.obvadex.renren.android.feed.viewbinder.binder.VoteViewBinder;
import com.obvadex.renren.android.feed.viewbinder.detailViewBinder.BlogContentViewBinder;
import com.obvadex.renren.android.feed.viewbinder.detailViewBinder.BlogDetailViewBinder;
import com.obvadex.renren.android.feed.viewbinder.detailViewBinder.GroupDetailViewBinder;
import com.obvadex.renren.android.feed.viewbinder.detailViewBinder.LinkDetailViewBinderAble;
import com.obvadex.renren.android.feed.viewbinder.detailViewBinder.MultipleDetailViewBinder;
import com.obvadex.renren.android.feed.viewbinder.detailViewBinder.PhotoDetailViewBinder;
import com.obvadex.renren.android.feed.viewbinder.detailViewBinder.PublicActivityDetailViewBinder;
import com.obvadex.renren.android.feed.viewbinder.detailViewBinder.StatusDetailViewBinder;
import com.obvadex.renren.android.feed.viewbinder.detailViewBinder.VideoDetailViewBinder;
import com.obvadex.renren.android.feed.viewbinder.detailViewBinder.VideoLinkDetailViewBinder;
import com.obvadex.renren.android.feed.viewbinder.detailViewBinder.VoteDetailViewBinder;
import com.obvadex.renren.android.feed.viewbinder.insertViewBinder.ActiveFriendViewBinder;
import com.obvadex.renren.android.feed.viewbinder.insertViewBinder.BirthdayRemindViewBinder;
import com.obvadex.renren.android.feed.viewbinder.insertViewBinder.FeedPrivacyDivideViewBinder;
import com.obvadex.renren.android.feed.viewbinder.insertViewBinder.InformationAndContactsViewBinder;
import com.obvadex.renren.android.feed.viewbinder.insertViewBinder.RecommendAttentionViewBinder;
import com.obvadex.renren.android.feed.viewbinder.insertViewBinder.RecommendFriendViewBinder;
import com.obvadex.renren.android.feed.viewbinder.insertViewBinder.SimilarTopicViewBinder;
import com.obvadex.renren.android.feed.viewbinder.insertViewBinder.ThatYearTodayViewBinder;
import com.obvadex.renren.android.feed.viewbinder.shareDetailViewBinder.ShareBlogDetailViewBinder;
import com.obvadex.renren.android.feed.viewbinder.shareDetailViewBinder.ShareGroupDetailViewBinder;
import com.obvadex.renren.android.feed.viewbinder.shareDetailViewBinder.ShareLinkDetailViewBinder;
import com.obvadex.renren.android.feed.viewbinder.shareDetailViewBinder.ShareMultImageDetailViewBinder;
import com.obvadex.renren.android.feed.viewbinder.shareDetailViewBinder.SharePhotoDetailViewBinder;
import com.obvadex.renren.android.feed.viewbinder.shareDetailViewBinder.ShareStatusDetailViewBinder;
import com.obvadex.renren.android.feed.viewbinder.shareDetailViewBinder.ShareVideoDetailViewBinder;
import com.obvadex.renren.android.feed.viewbinder.shareViewbinder.ShareBlogViewBinder;
import com.obvadex.renren.android.feed.viewbinder.shareViewbinder.ShareGroupViewBinder;
import com.obvadex.renren.android.feed.viewbinder.shareViewbinder.ShareLinkViewBinder;
import com.obvadex.renren.android.feed.viewbinder.shareViewbinder.ShareMultImageViewBinder;
import com.obvadex.renren.android.feed.viewbinder.shareViewbinder.SharePhotoViewBinder;
import com.obvadex.renren.android.feed.viewbinder.shareViewbinder.ShareStatusViewBinder;
import com.obvadex.renren.android.feed.viewbinder.shareViewbinder.ShareVideoViewBinder;

/**
 * Each constant supplies its own body for the abstract createViewBinder declared after the
 * constants. Because the enum has no fields, the constant itself is the only state. Results differ
 * only by which class is constructed and which layout id is passed. A new constant must override
 * createViewBinder, or it will not compile.
 */
public enum NewsFeedViewTemplate {

    /**
     * Builds exactly the same pair as STATUS, so items of this kind render like plain status items
     * in both list and detail mode.
     */
    OTHER {
        public BaseFeedViewBinder createViewBinder(Activity activity, boolean cilckEnable) {
            // The flag selects the class only, not the layout. For example, OTHER with cilckEnable
            // true yields a StatusDetailViewBinder on item_feed_status. With false it yields a
            // StatusViewBinder on that same layout.
            if(cilckEnable){
                return new StatusDetailViewBinder(activity, R.layout.item_feed_status);
            }
            return new StatusViewBinder(activity, R.layout.item_feed_status);
        }
    },
    /**
     * Both branches inflate item_feed_activity; only the binder class changes with the flag.
     */
    PUBLIC_ACTIVITY {
        public BaseFeedViewBinder createViewBinder(Activity activity,boolean cilckEnable) {
            if(cilckEnable){
                return new PublicActivityDetailViewBinder(activity,R.layout.item_feed_activity);
            }
            return new PublicActivityViewBinder(activity, R.layout.item_feed_activity);
        }
    },
    /**
     * Both vote binders share item_news_feed_vote_layout, so a layout edit affects the list and
     * detail views together.
     */
    PUBLIC_VOTE {
        public BaseFeedViewBinder createViewBinder(Activity activity,boolean cilckEnable) {
            if(cilckEnable){
                return new VoteDetailViewBinder(activity,R.layout.item_news_feed_vote_layout);
            }
            return new VoteViewBinder(activity, R.layout.item_news_feed_vote_layout);
        }
    },

    /**
     * Like the other insert-style entries below, this takes no layout id and never reads
     * cilckEnable. True and false both return the same class.
     */
    BIRTHDAY_REMIND {
        public BaseFeedViewBinder createViewBinder(Activity activity, boolean cilckEnable) {
            return new BirthdayRemindViewBinder(activity);
        }
    },
    /**
     * Only the activity is passed, and the flag is ignored.
     */
    THAT_YEAR_TODAY {
        public BaseFeedViewBinder createViewBinder(Activity activity, boolean cilckEnable) {
            return new ThatYearTodayViewBinder(activity);
        }
    },
    /**
     * Only the activity is passed, and the flag is ignored.
     */
    RECOMMEND_FRIEND {
        public BaseFeedViewBinder createViewBinder(Activity activity, boolean cilckEnable) {
            return new RecommendFriendViewBinder(activity);
        }
    },
    /**
     * Only the activity is passed, and the flag is ignored.
     */
    ACTIVE_FRIEND {
        public BaseFeedViewBinder createViewBinder(Activity activity, boolean cilckEnable) {
            return new ActiveFriendViewBinder(activity);
        }
    },

    /**
     * The detail branch constructs LinkDetailViewBinderAble, and the list branch constructs
     * LinkViewBinder. Both use item_feed_link.
     */
    LINK {
        public BaseFeedViewBinder createViewBinder(Activity activity, boolean cilckEnable) {
            if(cilckEnable){
                return new LinkDetailViewBinderAble(activity, R.layout.item_feed_link);
            }
            return new LinkViewBinder(activity, R.layout.item_feed_link);
        }
    },

    /**
     * Shared links use their own layout, item_feed_share_link, in both modes.
     */
    SHARE_LINK {
        public BaseFeedViewBinder createViewBinder(Activity activity, boolean cilckEnable) {
            if(cilckEnable){
                return new ShareLinkDetailViewBinder(activity, R.layout.item_feed_share_link);
            }
            return new ShareLinkViewBinder(activity, R.layout.item_feed_share_link);
        }
    },

    /**
     * The return type is narrowed to MusicLinkViewBinder, which Java permits for an override only
     * if that class is a BaseFeedViewBinder. Callers using the constant's own type still see
     * BaseFeedViewBinder from the abstract signature. The flag is ignored, so the detail mode gets
     * this same list binder.
     */
    LINK_MUSIC {
        public MusicLinkViewBinder createViewBinder(Activity activity, boolean cilckEnable) {
            return new MusicLinkViewBinder(activity, R.layout.newsfeed_item_music_link);
        }
    },

    /**
     * Video links switch between the detail and list binders over a single layout,
     * item_feed_video_link.
     */
    LINK_VIDEO {
        public BaseFeedViewBinder createViewBinder(Activity activity, boolean cilckEnable) {
            if(cilckEnable){
                return new VideoLinkDetailViewBinder(activity, R.layout.item_feed_video_link);
            }
            return new VideoLinkViewBinder(activity, R.layout.item_feed_video_link);
        }
    },

    /**
     * Ignores cilckEnable and always returns the list StatusViewBinder on item_feed_status. Unlike
     * STATUS, detail mode here never yields StatusDetailViewBinder.
     */
    LINK_PHOTO {
        public BaseFeedViewBinder createViewBinder(Activity activity, boolean cilckEnable) {
            return new StatusViewBinder(activity, R.layout.item_feed_status);
        }
    },

    /**
     * Photos use item_feed_photo in both modes.
     */
    PHOTO {
        public BaseFeedViewBinder createViewBinder(Activity activity, boolean cilckEnable) {
            if(cilckEnable){
               return new PhotoDetailViewBinder(activity,R.layout.item_feed_photo);
            }
            return new PhotoViewBinder(activity, R.layout.item_feed_photo);
        }
    },

    /**
     * Shared photos use item_feed_share_photo in both modes.
     */
    SHARE_PHOTO {
        public BaseFeedViewBinder createViewBinder(Activity activity, boolean cilckEnable){
            if(cilckEnable){
                return new SharePhotoDetailViewBinder(activity,R.layout.item_feed_share_photo);
            }
            return new SharePhotoViewBinder(activity, R.layout.item_feed_share_photo);
        }
    },

    /**
     * This is the same mapping that OTHER uses. A change to one does not change the other, because
     * each constant has its own body.
     */
    STATUS{
        public BaseFeedViewBinder createViewBinder(Activity activity, boolean cilckEnable) {
            if(cilckEnable){
                return new StatusDetailViewBinder(activity, R.layout.item_feed_status);
            }
            return new StatusViewBinder(activity, R.layout.item_feed_status);
        }
    },

    /**
     * This is the only flag-dependent constant whose two branches inflate different layouts. The
     * detail branch uses newsfeed_item_template_share_status_detail, and the list branch uses
     * newsfeed_item_template_share_status. Keep both layouts in step with their binders.
     */
    SHARE_STATUS {
        public BaseFeedViewBinder createViewBinder(Activity activity, boolean cilckEnable) {
            if(cilckEnable){
                return new ShareStatusDetailViewBinder(activity, R.layout.newsfeed_item_template_share_status_detail);
            }
            return new ShareStatusViewBinder(activity, R.layout.newsfeed_item_template_share_status);
        }
    },

    /**
     * Videos use item_feed_video in both modes.
     */
    VIDEO {
        public BaseFeedViewBinder createViewBinder(Activity activity, boolean cilckEnable) {
            if (cilckEnable) {
                return new VideoDetailViewBinder(activity, R.layout.item_feed_video);
            }
            return new VideoViewBinder(activity, R.layout.item_feed_video);
        }
    },

    /**
     * Shared videos use item_feed_share_video in both modes.
     */
    SHARE_VIDEO {
        public BaseFeedViewBinder createViewBinder(Activity activity, boolean cilckEnable) {
            if (cilckEnable) {
                return new ShareVideoDetailViewBinder(activity, R.layout.item_feed_share_video);
            }
            return new ShareVideoViewBinder(activity, R.layout.item_feed_share_video);
        }
    },

    /**
     * Blogs use item_feed_blog in both modes.
     */
    BLOG {
        public BaseFeedViewBinder createViewBinder(Activity activity, boolean cilckEnable){
            if(cilckEnable){
                return new BlogDetailViewBinder(activity,R.layout.item_feed_blog);
            }
            return new BlogViewBinder(activity,R.layout.item_feed_blog);
        }
    },

    /**
     * Ignores the flag and always binds newsfeed_item_template_blog_content.
     */
    BLOG_CONTENT {
        public BaseFeedViewBinder createViewBinder(Activity activity, boolean cilckEnable) {
            return new BlogContentViewBinder(activity, R.layout.newsfeed_item_template_blog_content);
        }
    },

    /**
     * Shared blogs use item_feed_share_blog in both modes.
     */
    SHARE_BLOG {
        public BaseFeedViewBinder createViewBinder(Activity activity, boolean cilckEnable) {
            if(cilckEnable){
                return new ShareBlogDetailViewBinder(activity,R.layout.item_feed_share_blog);
            }
            return new ShareBlogViewBinder(activity, R.layout.item_feed_share_blog);
        }
    },

    /**
     * Multi-item posts use item_feed_multiple in both modes.
     */
    MULTIPLE {
        public BaseFeedViewBinder createViewBinder(Activity activity,boolean cilckEnable) {
            if(cilckEnable){
                return new MultipleDetailViewBinder(activity,R.layout.item_feed_multiple);
            }
            return new MultipleViewBinder(activity, R.layout.item_feed_multiple);
        }
    },

    /**
     * The shared multi-item binders are the ShareMultImage classes, on item_feed_share_multiple.
     */
    SHARE_MULTIPLE {
        public BaseFeedViewBinder createViewBinder(Activity activity,boolean cilckEnable){
            if(cilckEnable){
                return new ShareMultImageDetailViewBinder(activity,R.layout.item_feed_share_multiple);
            }
            return new ShareMultImageViewBinder(activity,R.layout.item_feed_share_multiple);
        }
    },

    /**
     * The binder is the same in list and detail mode, because the flag is not read.
     */
    FEED_PRIVACY_DIVIDE {
        public BaseFeedViewBinder createViewBinder(Activity activity, boolean cilckEnable) {
            return new FeedPrivacyDivideViewBinder(activity, R.layout.item_feed_privacy_divide);
        }
    },
    /**
     * Inflates item_feed_insert_scroll_layout whatever the flag.
     */
    RECOMMEND_ATTENTION {
        public BaseFeedViewBinder createViewBinder(Activity activity, boolean cilckEnable) {
            return new RecommendAttentionViewBinder(activity, R.layout.item_feed_insert_scroll_layout);
        }
    },
    /**
     * Inflates item_feed_insert_information_contacts_layout whatever the flag.
     */
    INFORMATION_CONTACTS {
        public BaseFeedViewBinder createViewBinder(Activity activity, boolean cilckEnable) {
            return new InformationAndContactsViewBinder(activity, R.layout.item_feed_insert_information_contacts_layout);
        }
    },
    /**
     * Receives only the activity, and the flag is not read.
     */
    SIMILAR_TOPIC{
        public BaseFeedViewBinder createViewBinder(Activity activity, boolean cilckEnable){
            return new SimilarTopicViewBinder(activity);
        }
    },

    /**
     * Groups use item_feed_group in both modes.
     */
    GROUP {
        public BaseFeedViewBinder createViewBinder(Activity activity,boolean cilckEnable) {
            if(cilckEnable){
                return new GroupDetailViewBinder(activity,R.layout.item_feed_group);
            }
            return new GroupViewBinder(activity, R.layout.item_feed_group);
        }
    },
    /**
     * This is the last constant, so it ends with the semicolon that closes the constant list
     * before the abstract method.
     */
    SHARE_GROUP {
        public BaseFeedViewBinder createViewBinder(Activity activity,boolean cilckEnable){
            if(cilckEnable){
                return new ShareGroupDetailViewBinder(activity,R.layout.item_feed_share_group);
            }
            return new ShareGroupViewBinder(activity,R.layout.item_feed_share_group);
        }
    };

    /**
     * 每个视图模板都要生成可复用的viewBinder，cilckEnable 为 true 时生成详情页的 viewBinder
     */
    public abstract BaseFeedViewBinder createViewBinder(Activity activity,boolean cilckEnable);


}
