/*
 * Turns a chat message that carries a shared feed, group post, group vote, group comment or app
 * message into flat display fields. The constructor reads the message history's type and hands the
 * matching XMPP node to one of the overloaded init methods. Each init copies node values into
 * fields, parses numeric ids with a fallback of 0, and builds titles from string resources. The
 * app-message path can re-enter the feed path through its FEEDTOTALK case. Fields are never reset
 * between init calls, so each branch fills only its own fields and leaves the rest at their
 * defaults.
 */
package com.obvadex.renren.android.chat;

import android.text.TextUtils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.utils.CommonChatItemType;
import com.obvadex.renren.android.network.talk.db.orm.Feed2TalkType;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.network.talk.xmpp.node.AppMsg;
import com.obvadex.renren.android.network.talk.xmpp.node.FeedTalk;
import com.obvadex.renren.android.network.talk.xmpp.node.GroupFeed;
import com.obvadex.renren.android.network.talk.xmpp.node.GroupFeedComment;
import com.obvadex.renren.android.network.talk.xmpp.node.GroupVote;
import com.obvadex.renren.android.network.talk.xmpp.node.Photo;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;

/**
 * Fields are public or reached through getters, and nothing is cleared after construction, so a
 * caller that calls an init method again overlays the earlier values instead of replacing them.
 */
public class FeedDataModel {
    public ChatMessageModel chatMessageModel;
    public int mFeedType;
    public long mFeedId;
    public long mFeedUserId = 0;
    public long mFeedSourceId = 0;
    public GroupVote groupVoteInfo;
    /**
     * Starts as true so that a feed typed as SHARE_BLOG, SHARE_PHOTO or SHARE_ALBUM is shown as a
     * share; only the branches that assign false turn it off.
     */
    private boolean mIsShare = true;
    public String mAuthor;
    private String mPicUrl;
    private String mContent;
    public String mMainTitle;
    private String mTitle;
    private ArrayList<String> photoUrlList;
    private long mMediaId;
    private String mAlbumName;
    private String mAppSource;
    public String mAppUrl;
    private boolean mShowAppSource = false;
    public String mPackageName;
    public String mForwardUrl;
    public String mNameCardGender;
    public String mNameCardDes;
    private String tinyImageUrl;
    private String largeImageUrl;
    private String tinyImageLocalUrl;
    private String largeImageLocalUrl;


    public boolean isShare() {
        return mIsShare;
    }

    public boolean isShowAppSource() {
        return mShowAppSource;
    }

    public long getMediaId() {
        return mMediaId;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getMainTitle() {
        return mMainTitle;
    }

    public ArrayList<String> getPhotoUrlList() {
        return photoUrlList;
    }

    public String getAppSource() {
        return mAppSource;
    }

    public String getAppUrl() {
        return mAppUrl;
    }

    public String getForwardUrl() {
        return mForwardUrl;
    }

    public String getTinyImageUrl() {
        return tinyImageUrl;
    }
    public String getTinyImageLocalUrl() {
        return tinyImageLocalUrl;
    }

    public String getLargeImageUrl() {
        return largeImageUrl;
    }
    public String getLargeImageLocalUrl() {
        return largeImageLocalUrl;
    }

    /**
     * Only five history types are handled; for any other type every field keeps its default and
     * only the message model is stored.
     */
    public FeedDataModel(ChatMessageModel chatMessageModel) {

        switch (chatMessageModel.getMessageHistory().type) {
            case FEED_TO_TALK:
                init(chatMessageModel.getMessageHistory().feedTalk);
                break;
            case GROUP_FEED:
                init(chatMessageModel.getMessageHistory().groupFeed);
                break;
            case GROUP_VOTE:
                init(chatMessageModel.getMessageHistory().groupVote);
                break;
            case GROUP_FEED_COMMENT:
                init(chatMessageModel.getMessageHistory().groupFeedComment);
                break;
            case APPMSG:
                init(chatMessageModel.getMessageHistory().appMsg);
                // Assigned after init, so the local copies of the tiny and large images are kept
                // for every app-message subtype, including ones whose init branch sets no remote
                // image URL.
                tinyImageLocalUrl = chatMessageModel.getMessageHistory().data1;
                largeImageLocalUrl = chatMessageModel.getMessageHistory().data2;
                break;
        }
        // Stored last, so the init methods cannot read this field while they run.
        this.chatMessageModel = chatMessageModel;
    }

    /**
     * The vote id fills the feed-id slot and the creator fills the author and user-id slots, so
     * callers can read a vote with the same fields they use for feeds. The vote's title goes to
     * the content and its user message goes to the title.
     */
    private void init(GroupVote groupVote) {
        mFeedId = parseLong(groupVote.voteId, 0);
        mFeedUserId = parseLong(groupVote.creatorId, 0);
        mAuthor = groupVote.creatorName;
        mIsShare = false;

        mContent = groupVote.title;
        mTitle = groupVote.userMessage;
        this.groupVoteInfo = groupVote;
    }

    /**
     * The type string is parsed to an int with 0 as the fallback and then mapped to a
     * Feed2TalkType; the switch decides which of title, content, picture and media id get filled.
     * Author and ids are always copied before the switch, so every resource title below can format
     * with mAuthor.
     */
    public void init(FeedTalk feedTalk) {
        mFeedType = parseInt(feedTalk.type, 0);
        mFeedId = parseLong(feedTalk.feedId, 0);
        mFeedUserId = parseLong(feedTalk.userId, 0);
        mFeedSourceId = parseLong(feedTalk.sourceId, 0);
        mAuthor = feedTalk.userName;

        Feed2TalkType feedType = Feed2TalkType.getFeed2TalkType(mFeedType);

        switch (feedType) {
            case STATUS:
                // A missing flag or "0" means an original post, and any other value means a
                // forward; for example "1" gives the title_5 string and null gives the title_1
                // string.
                mIsShare = feedTalk.isFoward != null && !feedTalk.isFoward.equals("0");

                if (mIsShare) {
                    mMainTitle = RenrenApplication.getContext().getString(R.string.feed2talk_dialog_title_5, mAuthor);
                } else {
                    mMainTitle = RenrenApplication.getContext().getString(R.string.feed2talk_dialog_title_1, mAuthor);
                }

                mContent = feedTalk.content;
                break;
            case BLOG:
                // Clearing the flag here and falling into the SHARE_BLOG case lets both cases
                // share one body, and the if below still picks the non-share title. A real
                // SHARE_BLOG reaches that if with the flag still true from the field default.
                mIsShare = false;
                // fall through
            case SHARE_BLOG:
                if (mIsShare) {
                    mMainTitle = RenrenApplication.getContext().getString(R.string.feed2talk_dialog_title_6, mAuthor);
                } else {
                    mMainTitle = RenrenApplication.getContext().getString(R.string.feed2talk_dialog_title_2, mAuthor);
                }
                mContent = feedTalk.content;
                mTitle = feedTalk.title;
                break;
            case PHOTO:
                // Same fall-through pattern as the blog case: PHOTO forces the non-share title_3,
                // while SHARE_PHOTO keeps the default true and gets title_7.
                mIsShare = false;
                // fall through
            case SHARE_PHOTO:
                if (mIsShare) {
                    mMainTitle = RenrenApplication.getContext().getString(R.string.feed2talk_dialog_title_7, mAuthor);
                } else {
                    mMainTitle = RenrenApplication.getContext().getString(R.string.feed2talk_dialog_title_3, mAuthor);
                }
                mPicUrl = feedTalk.mainUrl;
                // A missing or non-numeric media id becomes 0.
                mMediaId = parseLong(feedTalk.mediaId, 0);
                break;
            case ALBUM:
                // The album case uses the same fall-through. It also copies the title and content,
                // which the photo case does not.
                mIsShare = false;
                // fall through
            case SHARE_ALBUM:
                if (mIsShare) {
                    mMainTitle = RenrenApplication.getContext().getString(R.string.feed2talk_dialog_title_8, mAuthor);
                } else {
                    mMainTitle = RenrenApplication.getContext().getString(R.string.feed2talk_dialog_title_4, mAuthor);
                }
                mPicUrl = feedTalk.mainUrl;
                mMediaId = parseLong(feedTalk.mediaId, 0);
                mTitle = feedTalk.title;
                mContent = feedTalk.content;
                break;
            case LIVE:
                mMainTitle = RenrenApplication.getContext().getString(R.string.feed2talk_dialog_title_14, mAuthor);
                mContent = feedTalk.content;
                mPicUrl = feedTalk.mainUrl;
                break;
            case SHARE_LIVE:
                mMainTitle = RenrenApplication.getContext().getString(R.string.feed2talk_dialog_title_15, mAuthor);
                mContent = feedTalk.content;
                mPicUrl = feedTalk.mainUrl;
                break;
            case VIDEO:
                // The constant is placed first, so a null subType takes the title_9 branch instead
                // of throwing.
                if ("100001".equals(feedTalk.subType)) {
                    mMainTitle = RenrenApplication.getContext().getString(R.string.feed2talk_dialog_title_12, mAuthor);
                } else {
                    mMainTitle = RenrenApplication.getContext().getString(R.string.feed2talk_dialog_title_9, mAuthor);
                }
                mContent = feedTalk.content;
                mPicUrl = feedTalk.mainUrl;
                break;
            case LINK:
                mContent = feedTalk.content;
                mPicUrl = feedTalk.mainUrl;
                // Unlike the other cases, the link and name-card cases fill mTitle rather than
                // mMainTitle, and they format the string through VarComponent's resources with the
                // author name.
                mTitle = VarComponent.getResource().getString(R.string.feed2talk_dialog_title_10, getAuthor());
                break;
            case NAME_CARD:
                mContent = feedTalk.content;
                mPicUrl = feedTalk.mainUrl;
                mTitle = VarComponent.getResource().getString(R.string.feed2talk_dialog_title_13, getAuthor());
                mNameCardGender = feedTalk.nameCardGender;
                mNameCardDes = feedTalk.nameCardDes;
                break;
            case SHORT_VIDEO:
                // The short-video type clears the share flag itself because it has no fall-through
                // partner.
                mIsShare = false;
                mMainTitle = RenrenApplication.getContext().getString(R.string.feed2talk_dialog_title_11, mAuthor);
                mContent = feedTalk.content;
                mPicUrl = feedTalk.mainUrl;
                break;
        }
    }

    /**
     * The type value is parsed to an int, with 0 on failure, and mapped to a CommonChatItemType.
     * Most branches follow one pattern: take the node title or a default that names the current
     * user, copy the description and image URLs, resolve an app-source label, fill an empty
     * description with a default that names that label, and then shorten the label.
     */
    public void init(AppMsg appMsg) {
        CommonChatItemType type = CommonChatItemType.getCommonChatItemType(
                parseInt(appMsg.type.getValue(), 0));

        switch (type) {
            case ONLY_TEXT: {
                mIsShare = false;

                mMainTitle = Utils.getXMPPNodeValue(appMsg.title);
                // An empty or missing title is replaced by the default text-share title, formatted
                // with Variables.user_name.
                mMainTitle = !TextUtils.isEmpty(mMainTitle) ? mMainTitle : RenrenApplication.getContext().getString(R.string.common_share_dialog_default_title_text, Variables.user_name);

                mContent = Utils.getXMPPNodeValue(appMsg.description);
                mAppSource = appMsg.appInfo != null ? Utils.getXMPPNodeValue(appMsg.appInfo.appName) : null;
                // An empty or missing app name falls back to a resource string, so the length
                // check below never sees null in this branch.
                if (TextUtils.isEmpty(mAppSource)) {
                    mAppSource = RenrenApplication.getContext().getString(R.string.common_share_dialog_default_app_source);
                }
                // The default description is built from the app source before it is shortened, so
                // the description always shows the full app name.
                if (TextUtils.isEmpty(mContent)) {
                    mContent = RenrenApplication.getContext().getString(R.string.common_share_dialog_default_description, mAppSource);
                }

                // Names longer than 8 characters keep their first 8 and gain "..."; for example
                // "ABCDEFGHIJ" (10 chars) becomes "ABCDEFGH...", while an 8-char name is left
                // unchanged.
                if (mAppSource.length() > 8) {
                    mAppSource = mAppSource.substring(0, 8) + "...";
                }
                mShowAppSource = true;
                mForwardUrl = Utils.getXMPPNodeValue(appMsg.url);
                if (appMsg.appInfo != null) {
                    mAppUrl = Utils.getXMPPNodeValue(appMsg.appInfo.appUrl);
                }
                break;
            }
            case ONLY_PHOTO: {
                mIsShare = false;

                mMainTitle = Utils.getXMPPNodeValue(appMsg.title);
                mMainTitle = !TextUtils.isEmpty(mMainTitle) ? mMainTitle : RenrenApplication.getContext().getString(R.string.common_share_dialog_default_title_photo, Variables.user_name);

                // Only the photo branch stores both the low- and high-resolution URLs; the other
                // branches store only the low one.
                tinyImageUrl = Utils.getXMPPNodeValue(appMsg.resLowUrl);
                largeImageUrl = Utils.getXMPPNodeValue(appMsg.resHighUrl);

                mAppSource = appMsg.appInfo != null ? Utils.getXMPPNodeValue(appMsg.appInfo.appName) : null;
                if (TextUtils.isEmpty(mAppSource)) {
                    mAppSource = RenrenApplication.getContext().getString(R.string.common_share_dialog_default_app_source);
                }
                // The node's description is not read in this branch, so mContent holds whatever it
                // had before; on a fresh object it is null, which gives the default description.
                if (TextUtils.isEmpty(mContent)) {
                    mContent = RenrenApplication.getContext().getString(R.string.common_share_dialog_default_description, mAppSource);
                }

                if (mAppSource.length() > 8) {
                    mAppSource = mAppSource.substring(0, 8) + "...";
                }

                // This branch sets no forward URL, so mForwardUrl keeps its previous value.
                mShowAppSource = true;
                if (appMsg.appInfo != null) {
                    mAppUrl = Utils.getXMPPNodeValue(appMsg.appInfo.appUrl);
                }
                break;
            }
            case PHOTO_TEXT: {
                mIsShare = false;

                mMainTitle = Utils.getXMPPNodeValue(appMsg.title);
                // The photo-with-text branch uses the text-share default title, not the photo one.
                mMainTitle = !TextUtils.isEmpty(mMainTitle) ? mMainTitle : RenrenApplication.getContext().getString(R.string.common_share_dialog_default_title_text, Variables.user_name);

                mContent = Utils.getXMPPNodeValue(appMsg.description);
                tinyImageUrl = Utils.getXMPPNodeValue(appMsg.resLowUrl);

                mAppSource = appMsg.appInfo != null ? Utils.getXMPPNodeValue(appMsg.appInfo.appName) : null;
                if (TextUtils.isEmpty(mAppSource)) {
                    mAppSource = RenrenApplication.getContext().getString(R.string.common_share_dialog_default_app_source);
                }
                if (TextUtils.isEmpty(mContent)) {
                    mContent = RenrenApplication.getContext().getString(R.string.common_share_dialog_default_description, mAppSource);
                }

                if (mAppSource.length() > 8) {
                    mAppSource = mAppSource.substring(0, 8) + "...";
                }
                mShowAppSource = true;
                mForwardUrl = Utils.getXMPPNodeValue(appMsg.url);
                if (appMsg.appInfo != null) {
                    mAppUrl = Utils.getXMPPNodeValue(appMsg.appInfo.appUrl);
                }
                break;
            }
            case APPGAME:
            case NEWAPPGAME:
            case INSETAPPGAME:
            case NEWINSETAPPGAME:
                // Game messages use the title and description as given, with no default; either
                // one may stay null or empty.
                mIsShare = false;
                mMainTitle = Utils.getXMPPNodeValue(appMsg.title);
                mContent = Utils.getXMPPNodeValue(appMsg.description);
                tinyImageUrl = Utils.getXMPPNodeValue(appMsg.resLowUrl);

                mAppSource = appMsg.appInfo != null ? Utils.getXMPPNodeValue(appMsg.appInfo.appName) : null;
                if (TextUtils.isEmpty(mAppSource)) {
                    mAppSource = RenrenApplication.getContext().getString(R.string.common_share_dialog_default_app_source);
                }
                if (mAppSource != null && mAppSource.length() > 8) {
                    mAppSource = mAppSource.substring(0, 8) + "...";
                }
                mShowAppSource = true;
                mForwardUrl = Utils.getXMPPNodeValue(appMsg.url);
                if (appMsg.appInfo != null) {
                    mAppUrl = Utils.getXMPPNodeValue(appMsg.appInfo.appUrl);
                    // Only the game branches record a package name, and only when app info is
                    // present.
                    mPackageName = Utils.getXMPPNodeValue(appMsg.appInfo.packageName);
                }
                break;
            case VOICE: {
                mIsShare = false;

                mMainTitle = Utils.getXMPPNodeValue(appMsg.title);
                // The voice default title uses its own resource; the rest of the branch matches
                // the text branch.
                mMainTitle = !TextUtils.isEmpty(mMainTitle) ? mMainTitle : RenrenApplication.getContext().getString(R.string.common_share_dialog_default_title_voice, Variables.user_name);

                mContent = Utils.getXMPPNodeValue(appMsg.description);
                tinyImageUrl = Utils.getXMPPNodeValue(appMsg.resLowUrl);

                mAppSource = appMsg.appInfo != null ? Utils.getXMPPNodeValue(appMsg.appInfo.appName) : null;
                if (TextUtils.isEmpty(mAppSource)) {
                    mAppSource = RenrenApplication.getContext().getString(R.string.common_share_dialog_default_app_source);
                }
                if (TextUtils.isEmpty(mContent)) {
                    mContent = RenrenApplication.getContext().getString(R.string.common_share_dialog_default_description, mAppSource);
                }

                if (mAppSource.length() > 8) {
                    mAppSource = mAppSource.substring(0, 8) + "...";
                }
                mShowAppSource = true;
                mForwardUrl = Utils.getXMPPNodeValue(appMsg.url);
                if (appMsg.appInfo != null) {
                    mAppUrl = Utils.getXMPPNodeValue(appMsg.appInfo.appUrl);
                }
                break;
            }
            case VIDEO: {
                mIsShare = false;

                mMainTitle = Utils.getXMPPNodeValue(appMsg.title);
                // The video branch falls back to a default title but not a default description, so
                // an empty description stays empty.
                mMainTitle = !TextUtils.isEmpty(mMainTitle) ? mMainTitle : RenrenApplication.getContext().getString(R.string.common_share_dialog_default_title_video, Variables.user_name);

                mContent = Utils.getXMPPNodeValue(appMsg.description);
                tinyImageUrl = Utils.getXMPPNodeValue(appMsg.resLowUrl);

                mAppSource = appMsg.appInfo != null ? Utils.getXMPPNodeValue(appMsg.appInfo.appName) : null;
                if (TextUtils.isEmpty(mAppSource)) {
                    mAppSource = RenrenApplication.getContext().getString(R.string.common_share_dialog_default_app_source);
                }
                if (mAppSource.length() > 8) {
                    mAppSource = mAppSource.substring(0, 8) + "...";
                }
                mShowAppSource = true;
                mForwardUrl = Utils.getXMPPNodeValue(appMsg.url);
                if (appMsg.appInfo != null) {
                    mAppUrl = Utils.getXMPPNodeValue(appMsg.appInfo.appUrl);
                }
                break;
            }
            case FEEDTOTALK: {
                // Delegates to the feed path, so the share flag there starts from whatever value
                // this object already holds, which is true on a fresh object.
                init(appMsg.feedToTalk);
                break;
            }
        }
    }

    /**
     * The feed type is kept as a raw int, and only the three literal values in the switch fill
     * content or photos. Any other type still gets the ids, the author, a fixed group-feed title
     * and a cleared share flag.
     */
    public void init(GroupFeed groupFeed) {
        mFeedType = parseInt(groupFeed.newsFeedType, 0);
        mFeedId = parseLong(groupFeed.newsFeedId, 0);
        mFeedUserId = parseLong(groupFeed.newsFeedUserId, 0);
        mFeedSourceId = parseLong(groupFeed.newsFeedSourceId, 0);
        mAuthor = groupFeed.newsFeedUserName;
        mIsShare = false;
        mTitle = RenrenApplication.getContext().getString(R.string.groupfeed_title);

        switch (mFeedType) {
            case 1620:
                mContent = groupFeed.description;
                break;
            case 1621:
                // Collects every photo's large URL in list order into a new list and uses the
                // first one as the cover picture.
                photoUrlList = new ArrayList<String>();
                for (Photo p : groupFeed.album.photos.photoList) {
                    photoUrlList.add(p.imgLargeUrl);
                }
                mPicUrl = groupFeed.album.photos.photoList.get(0).imgLargeUrl;
                mContent = groupFeed.description;
                mAlbumName = groupFeed.album.title;
                break;
            case 1622:
                // Handled the same way as the type above: a fresh list of large URLs, the first
                // URL as cover, plus the description and the album title.
                photoUrlList = new ArrayList<String>();
                for (Photo p : groupFeed.album.photos.photoList) {
                    photoUrlList.add(p.imgLargeUrl);
                }
                mPicUrl = groupFeed.album.photos.photoList.get(0).imgLargeUrl;
                mContent = groupFeed.description;
                mAlbumName = groupFeed.album.title;
                break;
        }
    }

    /**
     * No feed id is read from the comment node, so mFeedId keeps its prior value, which is 0 on a
     * fresh object. The picture and description come straight from the node, and a fixed resource
     * supplies the title.
     */
    public void init(GroupFeedComment groupFeedComment) {
        mFeedType = parseInt(groupFeedComment.newsFeedType, 0);
        mFeedUserId = parseLong(groupFeedComment.newsFeedUserId, 0);
        mFeedSourceId = parseLong(groupFeedComment.newsFeedSourceId, 0);
        mAuthor = groupFeedComment.newsFeedUserName;
        mIsShare = false;
        mTitle = RenrenApplication.getContext().getString(R.string.groupfeed_comment_title);
        mPicUrl = groupFeedComment.photoUrl;
        mContent = groupFeedComment.description;
    }

    /**
     * Null, empty and non-numeric strings return the given default, and so does a number outside
     * the long range, because Long.parseLong throws NumberFormatException for it; for example
     * "12a" gives 0.
     */
    private long parseLong(String str, long defaultValue) {
        if (str == null || "".equals(str)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Works the same way as parseLong but within int range; for example "3000000000" overflows an
     * int and returns the default.
     */
    private int parseInt(String str, int defaultValue) {
        if (str == null || "".equals(str)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
