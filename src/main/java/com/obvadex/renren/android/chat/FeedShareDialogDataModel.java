/*
 * Builds the text and image fields for a dialog that previews a feed item shared into chat, taken
 * from a stored chat message. The constructor looks at the message type and passes the embedded
 * FeedTalk to init, which maps the numeric feed type to a Feed2TalkType. It then fills the share
 * flag, a formatted main title and a subset of title, content, picture URL and name-card fields.
 * Callers read the result through the getters only. Any field the chosen branch does not set keeps
 * its empty-string, false or OTHER default.
 */
package com.obvadex.renren.android.chat;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.orm.Feed2TalkType;
import com.obvadex.renren.android.network.talk.xmpp.node.FeedTalk;

public class FeedShareDialogDataModel {

    /**
     * Stays OTHER when the message is neither a feed-to-talk nor an app message of value "10", or
     * when init reaches its default branch.
     */
    private Feed2TalkType showType = Feed2TalkType.OTHER;
    /**
     * 标题
     */
    private String mMainTitle = "";
    /**
     * 内容标题
     */
    private String mTitle = "";
    /**
     * 内容描述
     */
    private String mContent = "";

    /**
     * 封面地址
     */
    private String mPicUrl = "";

    /**
     * 是否是分享过来的
     */
    private boolean mIsShare = false;

    /**
     * 名片性别
     */
    private String mNameCardGender = "";

    /**
     * 名片描述
     */
    private String mNameCardDes = "";

    /**
     * Kept only for the constructor; no getter exposes it.
     */
    private MessageHistory mMessageHistory;

    public FeedShareDialogDataModel (MessageHistory mh) {

        mMessageHistory = mh;

        // Message types not listed here leave every field at its initial value, so the getters
        // return empty strings, false and OTHER.
        switch (mMessageHistory.type) {
            case FEED_TO_TALK:

                init(mMessageHistory.feedTalk);
                break;
            case APPMSG:

                // Only an app message whose type value is exactly "10" carries a usable feed; for
                // any other value the model stays empty.
                if("10".equals(mMessageHistory.appMsg.type.getValue()))
                {
                    init(mMessageHistory.appMsg.feedToTalk);
                }

                break;
        }

    }

    public Feed2TalkType getShowType() {
        return showType;
    }

    public String getMainTitle() {
        return mMainTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getNameCardGender() {
        return mNameCardGender;
    }

    public String getNameCardDes() {
        return mNameCardDes;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public boolean isShare() {
        return mIsShare;
    }

    /**
     * Parses feedTalk.type with Integer.parseInt, so a non-numeric type throws
     * NumberFormatException. Each branch sets showType to its own constant and formats a per-type
     * title resource with feedTalk.userName. Because it is public and only assigns some fields,
     * calling it again leaves fields from the earlier call in place when the new branch does not
     * touch them.
     */
    public void init(FeedTalk feedTalk) {

        Feed2TalkType type = Feed2TalkType.getFeed2TalkType(Integer.parseInt(feedTalk.type));

        switch (type) {
            case STATUS:
                showType = Feed2TalkType.STATUS;
                // A null isFoward or "0" means an original status; any other value, for example
                // "1", counts as forwarded and selects title_5 instead of title_1.
                mIsShare = (feedTalk.isFoward != null && !feedTalk.isFoward.equals("0"));
                if (mIsShare) {
                    mMainTitle = RenrenApplication.getContext().getString( R.string.feed2talk_dialog_title_5, feedTalk.userName);
                } else {
                    mMainTitle = RenrenApplication.getContext().getString( R.string.feed2talk_dialog_title_1, feedTalk.userName);
                }
                mContent = feedTalk.content;
                break;

            case BLOG:
                showType = Feed2TalkType.BLOG;
                mIsShare = false;
                mMainTitle = RenrenApplication.getContext().getString( R.string.feed2talk_dialog_title_2, feedTalk.userName);
                mTitle = feedTalk.title;
                mContent = feedTalk.content;
                break;

            case SHARE_BLOG:
                showType = Feed2TalkType.SHARE_BLOG;
                mIsShare = true;
                mMainTitle = RenrenApplication.getContext().getString( R.string.feed2talk_dialog_title_6, feedTalk.userName);
                mTitle = feedTalk.title;
                mContent = feedTalk.content;
                break;

            case PHOTO:
                showType = Feed2TalkType.PHOTO;
                mIsShare = false;
                mMainTitle = RenrenApplication.getContext().getString( R.string.feed2talk_dialog_title_3, feedTalk.userName);
                mPicUrl = feedTalk.mainUrl;
                break;

            case SHARE_PHOTO:
                showType = Feed2TalkType.SHARE_PHOTO;
                mIsShare = true;
                mMainTitle = RenrenApplication.getContext().getString( R.string.feed2talk_dialog_title_7, feedTalk.userName);
                mPicUrl = feedTalk.mainUrl;
                break;

            case ALBUM:
                showType = Feed2TalkType.ALBUM;
                mIsShare = false;
                mMainTitle = RenrenApplication.getContext().getString( R.string.feed2talk_dialog_title_4, feedTalk.userName);
                mPicUrl = feedTalk.mainUrl;
                mTitle = feedTalk.title;
                mContent = feedTalk.content;
                break;

            case SHARE_ALBUM:
                showType = Feed2TalkType.SHARE_ALBUM;
                mIsShare = true;
                mMainTitle = RenrenApplication.getContext().getString( R.string.feed2talk_dialog_title_8, feedTalk.userName);
                mPicUrl = feedTalk.mainUrl;
                mTitle = feedTalk.title;
                mContent = feedTalk.content;
                break;

            // LIVE does not assign mIsShare, so it keeps its current value, which is false on a
            // fresh instance.
            case LIVE:
                showType = Feed2TalkType.LIVE;
                mMainTitle = RenrenApplication.getContext().getString( R.string.feed2talk_dialog_title_14, feedTalk.userName);
                mPicUrl = feedTalk.mainUrl;
                mContent = feedTalk.content;
                break;

            case SHARE_LIVE:
                showType = Feed2TalkType.SHARE_LIVE;
                mMainTitle = RenrenApplication.getContext().getString( R.string.feed2talk_dialog_title_15, feedTalk.userName);
                mPicUrl = feedTalk.mainUrl;
                mContent = feedTalk.content;
                mIsShare = true;
                break;

            // VIDEO always sets the share flag; only the subType string "100001" switches the
            // title resource from title_9 to title_12.
            case VIDEO:
                showType = Feed2TalkType.VIDEO;
                mIsShare = true;
                if("100001".equals(feedTalk.subType)){
                    mMainTitle = RenrenApplication.getContext().getString( R.string.feed2talk_dialog_title_12, feedTalk.userName);
                }else{
                    mMainTitle = RenrenApplication.getContext().getString( R.string.feed2talk_dialog_title_9, feedTalk.userName);
                }
                mPicUrl = feedTalk.mainUrl;
                mContent = feedTalk.content;
                break;

            case LINK:
                showType = Feed2TalkType.LINK;
                mIsShare = true;
                mMainTitle = RenrenApplication.getContext().getString( R.string.feed2talk_dialog_title_10, feedTalk.userName);
                mPicUrl = feedTalk.mainUrl;
                mContent = feedTalk.content;
                break;

            case SHORT_VIDEO:
                showType = Feed2TalkType.SHORT_VIDEO;
                mIsShare = false;
                mMainTitle = RenrenApplication.getContext().getString( R.string.feed2talk_dialog_title_11, feedTalk.userName);
                mPicUrl = feedTalk.mainUrl;
                mContent = feedTalk.content;
                break;

            // NAME_CARD is the only branch that fills the gender and description fields.
            case NAME_CARD:
                showType = Feed2TalkType.NAME_CARD;
                mIsShare = true;
                mMainTitle = RenrenApplication.getContext().getString( R.string.feed2talk_dialog_title_13, feedTalk.userName);
                mPicUrl = feedTalk.mainUrl;
                mContent = feedTalk.content;
                mNameCardGender = feedTalk.nameCardGender;
                mNameCardDes = feedTalk.nameCardDes;
                break;

            // Unmatched types change nothing, so a fresh model keeps showType OTHER and empty
            // text.
            default:
                break;
        }
    }
}
