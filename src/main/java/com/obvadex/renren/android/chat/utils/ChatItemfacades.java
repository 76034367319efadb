/*
 * Maps a stored chat message to the enum constant that supplies its item facade and its incoming
 * and outgoing row layouts. Each constant is built once with one facade instance and two
 * ChatItemLayouts values. getChatItemFacades(MessageHistory) branches on the message type.
 * Feed-to-talk, app and group-feed messages go through their own tables, keyed by a numeric
 * sub-type parsed from a string, and every other type goes through kTypeTable. A lookup that finds
 * nothing, and a message whose data0 NewsfeedUtils.isVoipMessage accepts, both end as
 * CHAT_UNKNOWN_FACADE. The feed-to-talk table is the only one filled after class setup, through
 * addFeed2TalkFacade.
 */
package com.obvadex.renren.android.chat.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import com.obvadex.renren.android.chat.utils.feed2talk.Feed2TalkCommand;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.orm.Feed2TalkType;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;

import java.util.HashMap;

/**
 * 确定聊天消息要是用的列表样式和逻辑
 * <p>
 * 1,获得聊天的子类型
 * 2,基于此子类型,获得列表中每个item显示的灵魂类
 * 3,基于灵魂类,获得布局
 */
public enum ChatItemfacades {
    /**
     * Fallback returned whenever no other constant matches, so callers of getChatItemFacades never
     * receive null.
     */
    CHAT_UNKNOWN_FACADE(new ChatItemFacade_SoftMessage(),
            ChatItemLayouts.CHAT_UNKNOWN_FACADE_FROM,
            ChatItemLayouts.CHAT_UNKNOWN_FACADE_TO),

    CHAT_TEXT_FACADE(new ChatItemFacade_Text(),
            ChatItemLayouts.CHAT_TEXT_FACADE_FROM,
            ChatItemLayouts.CHAT_TEXT_FACADE_TO),

    CHAT_VOICE_FACADE(new ChatItemFacade_Voice(),
            ChatItemLayouts.CHAT_VOICE_FACADE_FROM,
            ChatItemLayouts.CHAT_VOICE_FACADE_TO),

    CHAT_IMAGE_FACADE(new ChatItemFacade_Image(),
            ChatItemLayouts.CHAT_IMAGE_FACADE_FROM,
            ChatItemLayouts.CHAT_IMAGE_FACADE_TO),

    /**
     * Uses the same facade class as CHAT_UNKNOWN_FACADE but its own instance and its own layouts.
     */
    CHAT_INFO_FACADE(new ChatItemFacade_SoftMessage(),
            ChatItemLayouts.CHAT_INFO_FACADE_FROM,
            ChatItemLayouts.CHAT_INFO_FACADE_TO),

    CHAT_GIFEMOTION_FACADE(new ChatItemFacade_Gif(),
            ChatItemLayouts.CHAT_GIFEMOTION_FACADE_FROM,
            ChatItemLayouts.CHAT_GIFEMOTION_FACADE_TO),

    CHAT_SECRET_IMAGE_FACADE(new ChatItemFacade_SecretImage(),
            ChatItemLayouts.CHAT_SECRET_IMAGE_FACADE_FROM,
            ChatItemLayouts.CHAT_SECRET_IMAGE_FACADE_TO),

    CHAT_SECRET_GIFT_FACADE(new ChatItemFacade_SecretGift(),
            ChatItemLayouts.CHAT_SECRET_GIFT_FACADE_FROM,
            ChatItemLayouts.CHAT_SECRET_GIFT_FACADE_TO),

    CHAT_LBS_GROUP_FACADE(new ChatItemFacade_LBSGroupInvite(),
            ChatItemLayouts.CHAT_LBS_GROUP_FACADE_FROM,
            ChatItemLayouts.CHAT_LBS_GROUP_FACADE_TO),

    CHAT_POI_FACADE(new ChatItemFacade_Poi(),
            ChatItemLayouts.CHAT_POI_FACADE_FROM,
            ChatItemLayouts.CHAT_POI_FACADE_TO),

    CHAT_BUSINESS_CARD_FACADE(new ChatItemFacade_BusinessCard(),
            ChatItemLayouts.CHAT_BUSINESS_CARD_FACADE_FROM,
            ChatItemLayouts.CHAT_BUSINESS_CARD_FACADE_TO),

    FEED_TEXT_STATUS(new ChatItemFacade_FeedStatus(),
            ChatItemLayouts.FEED_TEXT_STATUS_FROM,
            ChatItemLayouts.FEED_TEXT_STATUS_TO),

    FEED_TEXT_BLOG(new ChatItemFacade_FeedBlog(),
            ChatItemLayouts.FEED_TEXT_BLOG_FROM,
            ChatItemLayouts.FEED_TEXT_BLOG_TO),

    FEED_IMAGE_ALBUM(new ChatItemFacade_FeedAlbum(),
            ChatItemLayouts.FEED_IMAGE_ALBUM_FROM,
            ChatItemLayouts.FEED_IMAGE_ALBUM_TO),

    FEED_VIDEO(new ChatItemFacade_FeedVideo(),
            ChatItemLayouts.FEED_VIDEO_FROM,
            ChatItemLayouts.FEED_VIDEO_TO),

    FEED_LINK(new ChatItemFacade_FeedLink(),
            ChatItemLayouts.FEED_LINK_FROM,
            ChatItemLayouts.FEED_LINK_TO),

    FEED_NAME_CARD(new ChatItemFacade_FeedNameCard(),
            ChatItemLayouts.FEED_NAME_CARD_FROM,
            ChatItemLayouts.FEED_NAME_CARD_TO),

    FEED_IMAGE_PHOTO(new ChatItemFacade_FeedPhoto(),
            ChatItemLayouts.FEED_IMAGE_PHOTO_FROM,
            ChatItemLayouts.FEED_IMAGE_PHOTO_TO),

    // 群组活动开启
    LBS_GROUP_CREATE_ACTIVITY(new ChatItemFacade_LBSGroupCreateActivity(),
            ChatItemLayouts.LBS_GROUP_CREATE_ACTIVITY_FROM,
            ChatItemLayouts.LBS_GROUP_CREATE_ACTIVITY_TO),

    // 群组活动取消
    LBS_GROUP_CANCEL_ACTIVITY(new ChatItemFacade_LBSGroupCancelActivity(),
            ChatItemLayouts.LBS_GROUP_CANCEL_ACTIVITY_FROM,
            ChatItemLayouts.LBS_GROUP_CANCEL_ACTIVITY_TO),

    // 群组活动上传照片
    LBS_GROUP_UPLOAD_PHOTOS(new ChatItemFacade_LBSGroupUploadPhoto(),
            ChatItemLayouts.LBS_GROUP_UPLOAD_PHOTOS_FROM,
            ChatItemLayouts.LBS_GROUP_UPLOAD_PHOTOS_TO),

    GROUP_FEED_STATUS(new ChatItemFacade_GroupFeedStatus(),
            ChatItemLayouts.GROUP_FEED_STATUS_FROM,
            ChatItemLayouts.GROUP_FEED_STATUS_TO),

    GROUP_FEED_SINGLE_PHOTO(new ChatItemFacade_GroupFeedSinglePhoto(),
            ChatItemLayouts.GROUP_FEED_SINGLE_PHOTO_FROM,
            ChatItemLayouts.GROUP_FEED_SINGLE_PHOTO_TO),

    GROUP_FEED_MULTI_PHOTO(new ChatItemFacade_GroupFeedMultiPhoto(),
            ChatItemLayouts.GROUP_FEED_MULTI_PHOTO_FROM,
            ChatItemLayouts.GROUP_FEED_MULTI_PHOTO_TO),

    GROUP_FEED_STATUS_COMMENT(new ChatItemFacade_GroupFeedStatusComment(),
            ChatItemLayouts.GROUP_FEED_STATUS_COMMENT_FROM,
            ChatItemLayouts.GROUP_FEED_STATUS_COMMENT_TO),

    APPMSG_ONLY_TEXT(new ChatItemFacade_OnlyText(),
            ChatItemLayouts.APPMSG_ONLY_TEXT_FROM,
            ChatItemLayouts.APPMSG_ONLY_TEXT_TO),

    APPMSG_ONLY_PHOTO(new ChatItemFacade_OnlyPhoto(),
            ChatItemLayouts.APPMSG_ONLY_PHOTO_FROM,
            ChatItemLayouts.APPMSG_ONLY_PHOTO_TO),

    APPMSG_PHOTO_TEXT(new ChatItemFacade_PhotoText(),
            ChatItemLayouts.APPMSG_PHOTO_TEXT_FROM,
            ChatItemLayouts.APPMSG_PHOTO_TEXT_TO),

    APPMSG_SINGLE_IMAGE(new ChatItemFacade_SingleImageText(),
            ChatItemLayouts.APPMSG_SINGLE_IMAGE_FROM,
            ChatItemLayouts.APPMSG_SINGLE_IMAGE_TO),

    APPMSG_MUTLI_IMAGE(new ChatItemFacade_MultiImageText(),
            ChatItemLayouts.APPMSG_MUTLI_IMAGE_FROM,
            ChatItemLayouts.APPMSG_MUTLI_IMAGE_TO),

    APPMSG_GAME(new ChatItemFacade_AppGame(),
            ChatItemLayouts.APPMSG_GAME_FROM,
            ChatItemLayouts.APPMSG_GAME_TO),

    APPMSG_VIDEO(new ChatItemFacade_ThirdAppShareVideo(),
            ChatItemLayouts.APPMSG_VIDEO_FROM,
            ChatItemLayouts.APPMSG_VIDEO_TO),

    APPMSG_VOICE(new ChatItemFacade_ThirdAppShareVoice(),
            ChatItemLayouts.APPMSG_VOICE_FROM,
            ChatItemLayouts.APPMSG_VOICE_TO),

    CHAT_VIDEO_FACADE(new ChatItemFacade_Video(),
            ChatItemLayouts.CHAT_VIDEO_FACADE_FROM,
            ChatItemLayouts.CHAT_VIDEO_FACADE_TO),

    /**
     * Reuses the voice layouts, so audio and voice rows share a layout pair and differ only in
     * their facade.
     */
    CHAT_AUDIO_FACADE(new ChatItemFacade_Audio(),
            ChatItemLayouts.CHAT_VOICE_FACADE_FROM,
            ChatItemLayouts.CHAT_VOICE_FACADE_TO),

    CHAT_GROUP_VOTE_FACADE(new ChatItemFacade_GroupVote(),
            ChatItemLayouts.CHAT_GROUP_VOTE_FACADE_FROM,
            ChatItemLayouts.CHAT_GROUP_VOTE_FACADE_TO),

    CHAT_LIVE_GIFT_FACADE(new ChatItemFacade_LiveGift(),
            ChatItemLayouts.CHAT_LIVE_GIFT_FACADE_FROM,
            ChatItemLayouts.CHAT_LIVE_GIFT_FACADE_TO);


    /**
     * One instance per constant, created when the enum class loads and shared by every caller of
     * createFacade.
     */
    private final ChatItemFacade sItemFacade;
    private final ChatItemLayouts mFromLayout;
    private final ChatItemLayouts mToLayout;

    /**
     * Plain message types that need no sub-type; OTHER is shown as text, and any type missing here
     * yields null from the lookup, which becomes CHAT_UNKNOWN_FACADE.
     */
    private static final HashMap<MessageType, ChatItemfacades> kTypeTable =
            new HashMap<MessageType, ChatItemfacades>() {{
                put(MessageType.TEXT, CHAT_TEXT_FACADE);
                put(MessageType.AUDIO, CHAT_VOICE_FACADE);
                put(MessageType.IMAGE, CHAT_IMAGE_FACADE);
                put(MessageType.INFO, CHAT_INFO_FACADE);
                put(MessageType.BIG_EMJ, CHAT_GIFEMOTION_FACADE);
                put(MessageType.SECRET_IMAGE, CHAT_SECRET_IMAGE_FACADE);
                put(MessageType.POI, CHAT_POI_FACADE);
                put(MessageType.BUSINESS_CARD, CHAT_BUSINESS_CARD_FACADE);
                put(MessageType.OTHER, CHAT_TEXT_FACADE);
                put(MessageType.SECRET_GIFT, CHAT_SECRET_GIFT_FACADE);
                put(MessageType.LBS_GROUP_INVITE, CHAT_LBS_GROUP_FACADE);
                put(MessageType.LBS_GROUP_CREATE_ACTIVITY, LBS_GROUP_CREATE_ACTIVITY);
                put(MessageType.LBS_GROUP_CANCEL_ACTIVITY, LBS_GROUP_CANCEL_ACTIVITY);
                put(MessageType.LBS_GROUP_UPLOAD_PHOTOS, LBS_GROUP_UPLOAD_PHOTOS);
                put(MessageType.VIDEO, CHAT_VIDEO_FACADE);
                put(MessageType.MUSIC_AUDIO, CHAT_AUDIO_FACADE);
                put(MessageType.GROUP_VOTE, CHAT_GROUP_VOTE_FACADE);
                put(MessageType.LIVE_GIFT_MSG, CHAT_LIVE_GIFT_FACADE);
            }};

    /**
     * Feed-to-talk sub-type code to constant; it is filled only by addFeed2TalkFacade, so a code
     * never passed there falls back to the unknown facade.
     */
    private static final HashMap<Integer, ChatItemfacades> kFeedTypeTable =
            new HashMap<Integer, ChatItemfacades>();

    static {
        // Static initializers run in textual order, so this call runs after kFeedTypeTable exists
        // and any entries it adds through addFeed2TalkFacade land in a live map.
        Feed2TalkCommand.getInstance().registerFacades();
    }

    /**
     * App-message sub-types that map directly; MULTI_PHOTO_TEXT and FEEDTOTALK are absent because
     * getAppMsgFacades resolves them before consulting this table.
     */
    private static final HashMap<CommonChatItemType, ChatItemfacades> APPMSG_TYPE_TABLE =
            new HashMap<CommonChatItemType, ChatItemfacades>() {{
                put(CommonChatItemType.ONLY_TEXT, APPMSG_ONLY_TEXT);
                put(CommonChatItemType.ONLY_PHOTO, APPMSG_ONLY_PHOTO);
                put(CommonChatItemType.PHOTO_TEXT, APPMSG_PHOTO_TEXT);
                // The four game sub-types all collapse onto the same APPMSG_GAME row.
                put(CommonChatItemType.APPGAME, APPMSG_GAME);
                put(CommonChatItemType.NEWAPPGAME, APPMSG_GAME);
                put(CommonChatItemType.VOICE, APPMSG_VOICE);
                put(CommonChatItemType.VIDEO, APPMSG_VIDEO);
                put(CommonChatItemType.INSETAPPGAME, APPMSG_GAME);
                put(CommonChatItemType.NEWINSETAPPGAME, APPMSG_GAME);
            }};

    // keyed by the group feed's news feed type
    private static final SparseArray<ChatItemfacades> GROUP_FEED_TYPE_TABLE = new SparseArray<ChatItemfacades>() {{
        // SparseArray.get returns null for any key not put here, which getChatItemFacades turns
        // into CHAT_UNKNOWN_FACADE.
        put(1620, GROUP_FEED_STATUS);
        put(1621, GROUP_FEED_SINGLE_PHOTO);
        put(1622, GROUP_FEED_MULTI_PHOTO);
    }};

    /**
     * Both layouts are required per constant: getFromLayout and getToLayout return them without
     * any null check.
     */
    ChatItemfacades(ChatItemFacade facade,
                    ChatItemLayouts fromLayout, ChatItemLayouts toLayout) {
        sItemFacade = facade;
        mFromLayout = fromLayout;
        mToLayout = toLayout;
    }

    /**
     * Returns the stored instance rather than building a new one, so facade state, if any, is
     * shared across every row of this kind.
     */
    public ChatItemFacade createFacade() {
        return sItemFacade;
    }

    // the "from" layout
    public ChatItemLayouts getFromLayout() {
        return mFromLayout;
    }

    // the "to" layout
    public ChatItemLayouts getToLayout() {
        return mToLayout;
    }

    /**
     * The item must be non-null, and for FEED_TO_TALK, APPMSG and GROUP_FEED its feedTalk, appMsg
     * or groupFeed field is read without a null check. GROUP_FEED_COMMENT always maps to
     * GROUP_FEED_STATUS_COMMENT.
     */
    public static ChatItemfacades getChatItemFacades(final MessageHistory item) {
        ChatItemfacades chatItemFacade = null;
        if (item.type == MessageType.FEED_TO_TALK) {
            chatItemFacade = getFeed2TalkFacades(item.feedTalk.type);
        } else if (item.type == MessageType.APPMSG) {
            chatItemFacade = getAppMsgFacades(item);
        } else if (item.type == MessageType.GROUP_FEED) {
            chatItemFacade = getGroupFeedFacades(item.groupFeed.newsFeedType);
        } else if (item.type == MessageType.GROUP_FEED_COMMENT) {
            chatItemFacade = getGroupFeedCommentFacades();
        } else {
            chatItemFacade = getChatItemFacades(item.type);
        }

        // The VoIP test runs even when a facade was found, so it overrides every lookup; the
        // result is never null.
        return chatItemFacade == null || NewsfeedUtils.isVoipMessage(item.data0) ? CHAT_UNKNOWN_FACADE : chatItemFacade;
    }

    private static ChatItemfacades getFeed2TalkFacades(final String type) {
        // Integer.valueOf throws NumberFormatException on a null or non-numeric string; "12"
        // unboxes to 12 and is boxed again as the map key.
        final int feedType = Integer.valueOf(type);
        return kFeedTypeTable.get(feedType);
    }

    //just for the feed2talk item
    public static void addFeed2TalkFacade(int type) {
        // Re-registering the same code simply overwrites its entry with the same constant.
        final Feed2TalkType talkType = Feed2TalkType.getFeed2TalkType(type);

        // Several feed kinds share one row: LIVE, SHARE_LIVE, VIDEO and SHORT_VIDEO all use
        // FEED_VIDEO, and shared photos, albums and blogs use the same rows as the originals.
        switch (talkType) {
            case STATUS:
                kFeedTypeTable.put(type, FEED_TEXT_STATUS);
                break;
            case PHOTO:
            case SHARE_PHOTO:
                kFeedTypeTable.put(type, FEED_IMAGE_PHOTO);
                break;
            case ALBUM:
            case SHARE_ALBUM:
                kFeedTypeTable.put(type, FEED_IMAGE_ALBUM);
                break;
            case LIVE:
            case SHARE_LIVE:
            case VIDEO:
            case SHORT_VIDEO:
                kFeedTypeTable.put(type, FEED_VIDEO);
                break;
            case BLOG:
            case SHARE_BLOG:
                kFeedTypeTable.put(type, FEED_TEXT_BLOG);
                break;
            case LINK:
                kFeedTypeTable.put(type, FEED_LINK);
                break;
            case NAME_CARD:
                kFeedTypeTable.put(type, FEED_NAME_CARD);
                break;
            // Kinds not listed are left out of the table, so their messages later resolve to
            // CHAT_UNKNOWN_FACADE.
            default:
                break;
        }
    }

    /**
     * Returns null for any type without an entry in kTypeTable, which the public overload
     * replaces.
     */
    private static ChatItemfacades getChatItemFacades(final MessageType type) {
        return kTypeTable.get(type);
    }

    private static ChatItemfacades getAppMsgFacades(final MessageHistory item) {
        final String type = item.appMsg.type.getValue();

        // The sub-type is kept as a string on the message and must parse as an int, otherwise
        // NumberFormatException propagates.
        final CommonChatItemType commonChatItemType = CommonChatItemType.getCommonChatItemType(Integer.parseInt(type));

        if (commonChatItemType == CommonChatItemType.MULTI_PHOTO_TEXT) {
            // Two or more news items pick the multi-image row; one or zero items pick the
            // single-image row.
            boolean isMulti = item.appMsg.newsItems.newsItems.size() > 1;
            return isMulti ? APPMSG_MUTLI_IMAGE : APPMSG_SINGLE_IMAGE;
        } else if (commonChatItemType == CommonChatItemType.FEEDTOTALK) {
            // App messages carrying a feed reuse the feed-to-talk table, so they render like
            // FEED_TO_TALK messages.
            return getFeed2TalkFacades(item.appMsg.feedToTalk.type);
        } else {
            // Parses the same string again; a sub-type with no table entry returns null.
            return APPMSG_TYPE_TABLE.get(CommonChatItemType.getCommonChatItemType(Integer.parseInt(type)));
        }
    }

    private static ChatItemfacades getGroupFeedFacades(String type) {
        // A null or empty sub-type returns null before parsing, which becomes CHAT_UNKNOWN_FACADE;
        // a non-numeric one still throws.
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        return GROUP_FEED_TYPE_TABLE.get(Integer.parseInt(type));
    }

    private static ChatItemfacades getGroupFeedCommentFacades() {
        return GROUP_FEED_STATUS_COMMENT;
    }
}
