/*
 * Maps every chat row kind, in a FROM and a TO variant, to the layout resource stored in the
 * constant and returned by getLayoutId. Many constants share a layout, for example
 * GROUP_FEED_STATUS_COMMENT, GROUP_FEED_SINGLE_PHOTO, APPMSG_PHOTO_TEXT and APPMSG_GAME all use
 * the feed link layouts, so a layout id cannot be mapped back to one constant. The value -1 marks
 * kinds with no layout in this table; it is not a valid resource ID. Adding a row kind means
 * adding both variants here with their layout ids.
 */
package com.obvadex.renren.android.chat.utils;

import com.obvadex.renren.android.R;

/**
 * 聊天的所有类型Item的UI枚举类
 */
public enum ChatItemLayouts {
    /**
     * Both unknown variants hold -1 instead of a layout.
     */
    CHAT_UNKNOWN_FACADE_FROM(-1),

    CHAT_UNKNOWN_FACADE_TO(-1),

    CHAT_TEXT_FACADE_FROM(R.layout.v6_0_chat_item_text_from_view),

    CHAT_TEXT_FACADE_TO(R.layout.v6_0_chat_item_text_to_view),

    CHAT_VOICE_FACADE_FROM(R.layout.v6_0_chat_item_voice_from_view),

    CHAT_VOICE_FACADE_TO(R.layout.v6_0_chat_item_voice_to_view),

    CHAT_IMAGE_FACADE_FROM(R.layout.v6_0_chat_item_image_from_view),

    CHAT_IMAGE_FACADE_TO(R.layout.v6_0_chat_item_image_to_view),

    /**
     * Info rows also hold -1 in both directions, so they get no layout from this table.
     */
    CHAT_INFO_FACADE_FROM(-1),

    CHAT_INFO_FACADE_TO(-1),

    CHAT_SECRET_GIFT_FACADE_FROM(R.layout.v6_0_chat_item_secret_gift_from_view),

    CHAT_SECRET_GIFT_FACADE_TO(R.layout.v6_0_chat_item_secret_gift_to_view),

    CHAT_FLASH_CHAT_FACADE_FROM(R.layout.v_8_7_2_chat_item_flash_chat_from_view),

    CHAT_FLASH_CHAT_FACADE_TO(R.layout.v_8_7_2_chat_item_flash_chat_to_view),

    CHAT_GIFEMOTION_FACADE_FROM(R.layout.v6_0_chat_item_gif_from_view),

    CHAT_GIFEMOTION_FACADE_TO(R.layout.v6_0_chat_item_gif_to_view),

    CHAT_SECRET_IMAGE_FACADE_FROM(R.layout.v6_0_chat_item_secret_from_view),

    CHAT_SECRET_IMAGE_FACADE_TO(R.layout.v6_0_chat_item_secret_to_view),

    CHAT_LBS_GROUP_FACADE_FROM(R.layout.v6_0_chat_item_lbs_invite_from_view),

    /**
     * Only the outgoing LBS group variant holds -1; the incoming one has a real layout.
     */
    CHAT_LBS_GROUP_FACADE_TO(-1),

    CHAT_POI_FACADE_FROM(R.layout.v6_0_chat_item_poi_from_view),

    CHAT_POI_FACADE_TO(R.layout.v6_0_chat_item_poi_to_view),
    //名片
    CHAT_BUSINESS_CARD_FACADE_FROM(R.layout.v6_0_chat_item_businesscard_from_view),

    CHAT_BUSINESS_CARD_FACADE_TO(R.layout.v6_0_chat_item_businesscard_to_view),

    FEED_TEXT_STATUS_FROM(R.layout.v6_0_chat_item_feed_status_from_view),

    FEED_TEXT_STATUS_TO(R.layout.v6_0_chat_item_feed_status_to_view),

    FEED_TEXT_BLOG_FROM(R.layout.v6_0_chat_item_feed_blog_from_view),

    FEED_TEXT_BLOG_TO(R.layout.v6_0_chat_item_feed_blog_to_view),

    FEED_IMAGE_ALBUM_FROM(R.layout.v6_0_chat_item_feed_album_from_view),

    FEED_IMAGE_ALBUM_TO(R.layout.v6_0_chat_item_feed_album_to_view),

    FEED_VIDEO_FROM(R.layout.v6_0_chat_item_feed_video_from_view),

    FEED_VIDEO_TO(R.layout.v6_0_chat_item_feed_video_to_view),

    FEED_LINK_FROM(R.layout.v6_0_chat_item_feed_link_from_view),

    FEED_LINK_TO(R.layout.v6_0_chat_item_feed_link_to_view),

    FEED_NAME_CARD_FROM(R.layout.v8_2_6_chat_item_feed_namecard_from_view),

    FEED_NAME_CARD_TO(R.layout.v8_2_6_chat_item_feed_namecard_to_view),

    FEED_IMAGE_PHOTO_FROM(R.layout.v6_0_chat_item_feed_photo_from_view),

    FEED_IMAGE_PHOTO_TO(R.layout.v6_0_chat_item_feed_photo_to_view),

    /**
     * Creating and cancelling an LBS group activity share the same pair of layouts.
     */
    LBS_GROUP_CREATE_ACTIVITY_FROM(R.layout.vc_0_0_1_chat_item_lbsgroup_activity_from_view),

    LBS_GROUP_CREATE_ACTIVITY_TO(R.layout.vc_0_0_1_chat_item_lbsgroup_activity_to_view),

    LBS_GROUP_CANCEL_ACTIVITY_FROM(R.layout.vc_0_0_1_chat_item_lbsgroup_activity_from_view),

    LBS_GROUP_CANCEL_ACTIVITY_TO(R.layout.vc_0_0_1_chat_item_lbsgroup_activity_to_view),

    LBS_GROUP_UPLOAD_PHOTOS_FROM(R.layout.v6_0_chat_item_lbs_upload_from_view),

    LBS_GROUP_UPLOAD_PHOTOS_TO(R.layout.v6_0_chat_item_lbs_upload_to_view),

    /**
     * Group feed status rows reuse the personal feed status layouts.
     */
    GROUP_FEED_STATUS_FROM(R.layout.v6_0_chat_item_feed_status_from_view),

    GROUP_FEED_STATUS_TO(R.layout.v6_0_chat_item_feed_status_to_view),

    GROUP_FEED_STATUS_COMMENT_FROM(R.layout.v6_0_chat_item_feed_link_from_view),

    GROUP_FEED_STATUS_COMMENT_TO(R.layout.v6_0_chat_item_feed_link_to_view),

    GROUP_FEED_SINGLE_PHOTO_FROM(R.layout.v6_0_chat_item_feed_link_from_view),

    GROUP_FEED_SINGLE_PHOTO_TO(R.layout.v6_0_chat_item_feed_link_to_view),

    GROUP_FEED_MULTI_PHOTO_FROM(R.layout.v6_0_chat_item_feed_album_from_view),

    GROUP_FEED_MULTI_PHOTO_TO(R.layout.v6_0_chat_item_feed_album_to_view),

    /**
     * App messages reuse the feed layouts: text uses status, photo uses photo, and photo with text
     * uses link.
     */
    APPMSG_ONLY_TEXT_FROM(R.layout.v6_0_chat_item_feed_status_from_view),

    APPMSG_ONLY_TEXT_TO(R.layout.v6_0_chat_item_feed_status_to_view),

    APPMSG_ONLY_PHOTO_FROM(R.layout.v6_0_chat_item_feed_photo_from_view),

    APPMSG_ONLY_PHOTO_TO(R.layout.v6_0_chat_item_feed_photo_to_view),

    APPMSG_PHOTO_TEXT_FROM(R.layout.v6_0_chat_item_feed_link_from_view),

    APPMSG_PHOTO_TEXT_TO(R.layout.v6_0_chat_item_feed_link_to_view),

    APPMSG_SINGLE_IMAGE_FROM(R.layout.v6_0_chat_item_single_image_text_from_view),

    APPMSG_SINGLE_IMAGE_TO(R.layout.v6_0_chat_item_single_image_text_to_view),

    APPMSG_MUTLI_IMAGE_FROM(R.layout.v6_0_chat_item_multi_image_text_from_view),

    APPMSG_MUTLI_IMAGE_TO(R.layout.v6_0_chat_item_multi_image_text_to_view),

    APPMSG_GAME_FROM(R.layout.v6_0_chat_item_feed_link_from_view),

    APPMSG_GAME_TO(R.layout.v6_0_chat_item_feed_link_to_view),

    APPMSG_VIDEO_FROM(R.layout.v6_0_chat_item_feed_video_from_view),

    APPMSG_VIDEO_TO(R.layout.v6_0_chat_item_feed_video_to_view),

    /**
     * Voice app messages use the feed photo layouts, not the chat voice layouts.
     */
    APPMSG_VOICE_FROM(R.layout.v6_0_chat_item_feed_photo_from_view),

    APPMSG_VOICE_TO(R.layout.v6_0_chat_item_feed_photo_to_view),

    CHAT_VIDEO_FACADE_FROM(R.layout.v6_0_chat_item_video_from_view),

    CHAT_VIDEO_FACADE_TO(R.layout.v6_0_chat_item_video_to_view),

    /**
     * Live gift rows reuse the plain text layouts.
     */
    CHAT_LIVE_GIFT_FACADE_FROM(R.layout.v6_0_chat_item_text_from_view),

    CHAT_LIVE_GIFT_FACADE_TO(R.layout.v6_0_chat_item_text_to_view),

    CHAT_GROUP_VOTE_FACADE_FROM(R.layout.chat_item_group_vote_from_view),

    CHAT_GROUP_VOTE_FACADE_TO(R.layout.chat_item_group_vote_to_view),

    /**
     * The semicolon ends the constant list and is required because a field and a constructor
     * follow.
     */
    ;

    /**
     * Set once in the constructor and never changed; it may hold -1.
     */
    private final int mLayoutId;

    private ChatItemLayouts(int layoutId) {
        this.mLayoutId = layoutId;
    }

    /**
     * Returns the stored id unchanged, which is -1 for the unknown, info and outgoing LBS group
     * kinds.
     */
    public int getLayoutId() {
        return mLayoutId;
    }
}
