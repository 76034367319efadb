/*
 * Maps each newsfeed item kind to a factory for the view binder that displays it, pairing a binder
 * class with a layout resource. Every constant overrides createViewBinder, and each non-null
 * branch builds a new binder for the given fragment on every call, so binders are never shared
 * between calls. List and detail variants usually share one binder class and differ only in the
 * layout, as with STATUS and STATUS_DETAIL. Many insert, ad, group and recommendation kinds return
 * null, so callers must cope with a missing binder. OTHER falls back to the same binder and layout
 * as LBS.
 */
package com.obvadex.renren.android.newsfeed;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.binder.BlogContentViewBinder;
import com.obvadex.renren.android.newsfeed.binder.BlogViewBinder;
import com.obvadex.renren.android.newsfeed.binder.GossipViewBinder;
import com.obvadex.renren.android.newsfeed.binder.LbsCheckinViewBinder;
import com.obvadex.renren.android.newsfeed.binder.LiveVideoViewBinder;
import com.obvadex.renren.android.newsfeed.binder.MultImageViewBinder;
import com.obvadex.renren.android.newsfeed.binder.NewShortVideoViewBinder;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.binder.ShareBlogViewBinder;
import com.obvadex.renren.android.newsfeed.binder.ShareGameViewBinder;
import com.obvadex.renren.android.newsfeed.binder.ShareLinkViewBinder;
import com.obvadex.renren.android.newsfeed.binder.ShareMultImageViewBinder;
import com.obvadex.renren.android.newsfeed.binder.ShareNameCardViewBinder;
import com.obvadex.renren.android.newsfeed.binder.ShareSingleImageBinder;
import com.obvadex.renren.android.newsfeed.binder.ShareStatusViewBinder;
import com.obvadex.renren.android.newsfeed.binder.ShareVideoViewBinder;
import com.obvadex.renren.android.newsfeed.binder.ShortVideoViewBinder;
import com.obvadex.renren.android.newsfeed.binder.SingleImageViewBinder;
import com.obvadex.renren.android.newsfeed.binder.StatusViewBinder;
import com.obvadex.renren.android.newsfeed.insert.binder.ChartViewBinder;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;

/**
 * Each constant declares its own body, so each is an anonymous subclass of this enum. For a
 * constant, getClass() is not NewsfeedTemplate.class, but getDeclaringClass() is. Compare kinds by
 * identity or with switch, not by class.
 */
public enum  NewsfeedTemplate {

    /** 推荐直播*/
    RECOMMEND_LIVE_VIDEO {
        // Same binder class and layout as LIVE_VIDEO, so the two constants yield binders that
        // differ in nothing this code sets.
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            NewsfeedViewBinder binder = new LiveVideoViewBinder(
                    R.layout.newsfeed_item_template_live, adapter);
            return binder;
        }
    },

    /** 直播视频*/
    LIVE_VIDEO {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            // Shares the live layout with RECOMMEND_LIVE_VIDEO; LIVE_VIDEO_DETAIL below keeps this
            // binder class and changes only the layout.
            NewsfeedViewBinder binder = new LiveVideoViewBinder(
                    R.layout.newsfeed_item_template_live, adapter);
            return binder;
        }
    },
    /** 直播视频详情*/
    LIVE_VIDEO_DETAIL {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            // Detail variant: the live-video binder with the live detail layout resource.
            NewsfeedViewBinder binder = new LiveVideoViewBinder(
                    R.layout.newsfeed_item_template_live_detail, adapter);
            return binder;
        }
    },

    /** 单图*/
    SINGLE_IMAGE {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            NewsfeedViewBinder binder = new SingleImageViewBinder(
                    R.layout.newsfeed_item_template_singleimage, adapter);
            return binder;
		}
	},
    /**
     * Detail twin of SINGLE_IMAGE: the same SingleImageViewBinder class with a *_detail layout.
     * The same pairing of a base binder with a *_detail layout repeats for shared single image,
     * status, shared status, short video, blog, shared blog, shared video, shared link,
     * multi-image and shared multi-image.
     */
    SINGLE_IMAGE_DETAIL {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            NewsfeedViewBinder binder = new SingleImageViewBinder(
                    R.layout.newsfeed_item_template_singleimage_detail, adapter);
            return binder;
        }
    },

    /** 分享单图*/
    SHARE_SINGLE_IMAGE {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            // Shared single images use their own binder class, ShareSingleImageBinder, rather than
            // SingleImageViewBinder, so changes to the plain single-image binder do not reach
            // them.
            NewsfeedViewBinder binder = new ShareSingleImageBinder(
                    R.layout.newsfeed_item_template_share_singleimage, adapter);
            return binder;
        }
    },
    SHARE_SINGLE_IMAGE_DETAIL {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            NewsfeedViewBinder binder = new ShareSingleImageBinder(
                    R.layout.newsfeed_item_template_share_singleimage_detail, adapter);
            return binder;
        }
    },

    /** 状态*/
    STATUS {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            // Plain status items; STATUS_DETAIL builds the same binder class over the status
            // detail layout.
            NewsfeedViewBinder binder = new StatusViewBinder(
                    R.layout.newsfeed_item_template_status, adapter);
            return binder;
        }
    },
    /** 状态详情*/
    STATUS_DETAIL {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            NewsfeedViewBinder binder = new StatusViewBinder(
                    R.layout.newsfeed_item_template_status_detail, adapter);
            return binder;
        }
    },

    /** 分享状态*/
    SHARE_STATUS {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            // Shared status uses ShareStatusViewBinder, which is distinct from StatusViewBinder,
            // in both its list and detail forms.
            NewsfeedViewBinder binder = new ShareStatusViewBinder(
                    R.layout.newsfeed_item_template_share_status, adapter);
            return binder;
        }
    },
    SHARE_STATUS_DETAIL {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            NewsfeedViewBinder binder = new ShareStatusViewBinder(
                    R.layout.newsfeed_item_template_share_status_detail, adapter);
            return binder;
        }
    },

    /** 签到*/
    LBS {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            // Check-in binder and layout. OTHER builds exactly this pairing as well, so changing
            // this layout also changes how OTHER items look.
            NewsfeedViewBinder binder = new LbsCheckinViewBinder(
                    R.layout.newsfeed_item_template_lbs_checkin, adapter);
            return binder;
        }
    },
    /* 小视频 */
    SHORT_VIDEO {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            // SHORT_VIDEO and SHORT_VIDEO_DETAIL both use ShortVideoViewBinder; NEW_SHORT_VIDEO
            // below uses a different binder class.
            NewsfeedViewBinder binder = new ShortVideoViewBinder(
                    R.layout.newsfeed_item_template_shortvideo, adapter);
            return binder;
        }
    },
    SHORT_VIDEO_DETAIL {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            NewsfeedViewBinder binder = new ShortVideoViewBinder(
                    R.layout.newsfeed_item_template_shortvideo_detail, adapter);
            return binder;
        }
    },
    /**
     * Separate binder class and layout from SHORT_VIDEO, and no detail constant pairs with it in
     * this enum.
     */
    NEW_SHORT_VIDEO {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            NewsfeedViewBinder binder = new NewShortVideoViewBinder(
                    R.layout.newsfeed_item_template_shortvideo_new , adapter);
            return binder;
        }
    },
    /** 原创日志*/
    BLOG {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            NewsfeedViewBinder binder = new BlogViewBinder(
                    R.layout.newsfeed_item_template_blog, adapter);
            return binder;
        }
    },
    BLOG_DETAIL {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            NewsfeedViewBinder binder = new BlogViewBinder(
                    R.layout.newsfeed_item_template_blog_detail, adapter);
            return binder;
        }
    },
    /**
     * Returns the new binder directly rather than through a local variable. Its binder class,
     * BlogContentViewBinder, differs from the BlogViewBinder used by BLOG and BLOG_DETAIL.
     */
    BLOG_CONTENT{
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            return new BlogContentViewBinder(R.layout.newsfeed_item_template_blog_content, adapter);
        }
    },
    /**分享型日志*/
    SHARE_BLOG {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            // Shared blogs have their own binder class, with list and detail layouts like the
            // original blog kinds.
            NewsfeedViewBinder binder = new ShareBlogViewBinder(
                    R.layout.newsfeed_item_template_share_blog, adapter);
            return binder;
        }
    },
    SHARE_BLOG_DETAIL {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            NewsfeedViewBinder binder = new ShareBlogViewBinder(
                    R.layout.newsfeed_item_template_share_blog_detail, adapter);
            return binder;
        }
    },

    /** 分享视频*/
    SHARE_VIDEO {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            // Shared video uses ShareVideoViewBinder in both list and detail forms; the live-video
            // kinds above do not use it.
            NewsfeedViewBinder binder = new ShareVideoViewBinder(
                    R.layout.newsfeed_item_template_share_video, adapter);
            return binder;
        }
    },
    SHARE_VIDEO_DETAIL {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            NewsfeedViewBinder binder = new ShareVideoViewBinder(
                    R.layout.newsfeed_item_template_share_video_detail, adapter);
            return binder;
        }
    },

    /** 分享链接*/
    SHARE_LINK {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            // Shared links use ShareLinkViewBinder with a list layout here and a detail layout in
            // SHARE_LINK_DETAIL.
            NewsfeedViewBinder binder = new ShareLinkViewBinder(
                    R.layout.newsfeed_item_template_share_link, adapter);
            return binder;
        }
    },
    SHARE_LINK_DETAIL {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            NewsfeedViewBinder binder = new ShareLinkViewBinder(
                    R.layout.newsfeed_item_template_share_link_detail, adapter);
            return binder;
        }
    },

    /** 分享名片*/
    SHARE_NAMECARD {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            // Name-card sharing has only this list layout; no detail constant exists for it, so a
            // detail screen would need a new constant.
            NewsfeedViewBinder binder = new ShareNameCardViewBinder(
                    R.layout.newsfeed_item_template_share_namecard, adapter);
            return binder;
        }
    },

    /** 多图*/
    MULI_IMAGE {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            // Multi-image posts use MultImageViewBinder; the constant names spell the kind as
            // MULI, and code refers to them by that name.
            NewsfeedViewBinder binder = new MultImageViewBinder(
                    R.layout.newsfeed_item_template_multiimage, adapter);
            return binder;
        }
    },

    /** 多图详情*/
    MULI_IMAGE_DETAIL {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            NewsfeedViewBinder binder = new MultImageViewBinder(
                    R.layout.newsfeed_item_template_multiimage_detail, adapter);
            return binder;
        }
    },

    /** 分享多图*/
    SHARE_MULI_IMAGE {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            // Shared multi-image has its own binder class, ShareMultImageViewBinder, separate from
            // the plain multi-image binder.
            NewsfeedViewBinder binder = new ShareMultImageViewBinder(
                    R.layout.newsfeed_item_template_share_multiimage, adapter);
            return binder;
        }
    },
    SHARE_MULI_IMAGE_DETAIL {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            NewsfeedViewBinder binder = new ShareMultImageViewBinder(
                    R.layout.newsfeed_item_template_share_multiimage_detail, adapter);
            return binder;
        }
    },

    /** 游戏模版*/
    SHARE_GAME {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            // Passes a third constructor argument, true, that the list and detail kinds above do
            // not pass. Its effect is decided inside ShareGameViewBinder.
            NewsfeedViewBinder binder = new ShareGameViewBinder(
                    R.layout.newsfeed_item_template_share_game, adapter, true);
            return binder;
        }
    },

    /** 八卦模版*/
    GOSSIP {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            // Also passes true as a third argument, as SHARE_GAME does, here to GossipViewBinder.
            NewsfeedViewBinder binder = new GossipViewBinder(
                    R.layout.newsfeed_item_template_gossip, adapter,true);
            return binder;
        }
    },

    /** lbs签到扩散 */
    CHECKIN_SPREAD {
        // Returns null: no binder is built for this kind, so any caller of createViewBinder must
        // check the result before using it.
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            return null;
        }
    },

    /** 插播广告*/
    INSERT_AD {
        // Returns null like the other ad kinds that follow: INSERT_BRAND_AD, INSERT_BRAND_VIDEO
        // and NEWSFEED_NEWAD.
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            return null;
        }
    },
    /** 品牌广告*/
    INSERT_BRAND_AD {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            return null;
        }
    },

    /** 品牌视频广告*/
    INSERT_BRAND_VIDEO{
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            return null;
        }
    },

    /** 新版本信息流广告*/
    NEWSFEED_NEWAD{
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            return null;
        }
    },

    /** 插播应援团*/
    INSERT_APPRECIATION_TEMPLATE{
        // The group kinds (this one, GROUP_ACTIVITY and GROUP_VOTE) all return null, as the ad
        // kinds above do.
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            return null;
        }
    },

    /** 应援团信息流动态*/
    GROUP_ACTIVITY{
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            return null;
        }
    },

    /** 应援团投票信息流*/
    GROUP_VOTE {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            return null;
        }
    },

    /** 赚金币插播游戏*/
    INSERT_GAME {
        // INSERT_GAME and INSERT_INTEGRAL_VIDEO return null as well; through createViewBinder they
        // have no binder and no layout.
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            return null;
        }
    },

    /** 赚金币插播视频信息流*/
    INSERT_INTEGRAL_VIDEO {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            return null;
        }
    },

    /** 好友直播等信息流*/
    RECOMMEND_LIVING_FRIENDS {
        // Recommendation and reminder kinds from here down to INSERT_NATIVE_AD all return null.
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            return null;
        }
    },

    /** 用户生日信息流*/
    BIRTHDAY_REMIND {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            return null;
        }
    },

    /** 推荐好友信息流*/
    RECOMMEND_FRIENDS {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            return null;
        }
    },
    /** 推荐好友信息流新版ui*/
    RECOMMEND_FRIENDS_NEW_UI {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            return null;
        }
    },
    /**
     * Returns null like the other ad kinds above.
     */
    INSERT_NATIVE_AD {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            return null;
        }
    },
    INSERT_CHART{
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            // Unlike the other insert kinds, this one builds a real binder: ChartViewBinder from
            // the insert binder package, with its own chart insert layout.
            NewsfeedViewBinder binder = new ChartViewBinder(
                    R.layout.newsfeed_item_template_chart_insert, adapter);
            return binder;
        }
    },

    /** other信息流*/
    OTHER {
        @Override
        public NewsfeedViewBinder createViewBinder(BaseFragment adapter) {
            // Fallback kind that builds the same binder class and layout as LBS, so items of this
            // kind are displayed with the check-in template.
            NewsfeedViewBinder binder = new LbsCheckinViewBinder(
                    R.layout.newsfeed_item_template_lbs_checkin, adapter);
            return binder;
        }
    };

    /**
     * T is inferred at each call site. Assigning the result to a specific binder subtype inserts a
     * cast there, which throws ClassCastException if the constant builds a different binder class.
     * A null result passes that cast unchanged.
     */
    public abstract <T extends NewsfeedViewBinder> T createViewBinder(BaseFragment adapter);

}
