/*
 * Wraps one NewsfeedItem and the fragment that shows it, precomputes the spannable text the list
 * binder reads (time, share reason, content, comment lines, title, image URLs) and hands out click
 * listeners for commenting, sharing, deleting, banning, reporting and opening detail pages. The
 * constructor runs initData, so all derived text is ready before bindView is called. Sharing
 * stores the source id, owner, source type, URL and action in instance fields, then hands
 * shareHandler to WXEntryActivity or TransmitActivity; messages arriving on it publish through
 * shareHandlerResponse, and listener handles the result. Comment, delete and share results reach
 * other screens through DELETE, UPDATE and REFRESH feed broadcasts.
 */
package com.obvadex.renren.android.newsfeed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.blog.BlogCommentFragment;
import com.obvadex.renren.android.chat.utils.feed2talk.Feed2TalkCommand;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.comment.CustomOnTouchListener;
import com.obvadex.renren.android.comment.ShortVideoCommentFragment;
import com.obvadex.renren.android.dao.MiniPublisherDraftDAO;
import com.obvadex.renren.android.friends.FriendsDrawableSpan;
import com.obvadex.renren.android.friends.at.AtFriendsInfo;
import com.obvadex.renren.android.inform.InformFragment;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.like.LikeDataUpdater;
import com.obvadex.renren.android.like.LikeExecutor;
import com.obvadex.renren.android.like.NameClickableSpan;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.loginB.bindphone.BindPhoneUtils;
import com.obvadex.renren.android.miniPublisher.MiniPublisherMode;
import com.obvadex.renren.android.music.ugc.audio.SoundPlayer;
import com.obvadex.renren.android.music.ugc.model.AudioModel;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.newsRecommend.view.HintImageViewDialog;
import com.obvadex.renren.android.newsRecommend.view.HintTextDialog;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertUtil;
import com.obvadex.renren.android.newsfeed.item.ChartTopicItem;
import com.obvadex.renren.android.newsfeed.view.ReportDialog;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.photo.AlbumCommentFragment;
import com.obvadex.renren.android.photo.PhotoCommentFragment;
import com.obvadex.renren.android.profile.item.ProfileGossip;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.profile.personal.bean.AlbumInfoBean;
import com.obvadex.renren.android.profile.personal.fragment.PersonalPhotoCommentFragment;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.InputPublisherFragment;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.publisher.activity.TransmitActivity;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.ShareRequestModel;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.shareContent.ShareAlbumCommentFragment;
import com.obvadex.renren.android.shareContent.ShareBlogCommentFragment;
import com.obvadex.renren.android.shareContent.ShareLinkCommentFragment;
import com.obvadex.renren.android.shareContent.SharePhotoCommentFragment;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.StatusCommentFragment;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.DexLoadActivity;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.emotion.RenrenEmotionTools;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.TextViewClickableSpan;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.VideoShareCommentFragment;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Implements the emotion init listener so that initData can register the event and rebuild its
 * text once emotion parsing becomes available.
 */
public abstract class NewsfeedEvent implements RenrenEmotionTools.InitStateListener {

    public static final int MAX_COMMENT_COUNT = 10;
    public static int PAGE_ID_ANDROID = 600006117;
    public static int PAGE_ID_IPHONE = 600002551;
    private static final String REX_LINK = "(http://|https://|ftp://|www\\.)[a-zA-Z_0-9\\-]+(\\.[a-zA-Z_0-9\\-]+)+(/[#&\\n\\-=?\\+%/\\.\\w]+)?[//]?(\\?([\\w]+=[\\w&]+)*)?";

    /**
     * Static, so one value is shared by every event; getDeleteFeedRespone writes it into the
     * delete statistics log as the page id.
     */
    public static int tabPageId = 20;
    public static int lineSpacing = Variables.lineSpacingtwo;

    /**
     * Feed types that isPageEvent treats as page events; the check is a plain linear scan, so
     * order does not matter, but a type must appear here to be recognised.
     */
    public static int[] PAGE_TYPE = {2003, 2004, 2005, 2006, 2008, 2009, 2012, 2013, 2015, 2032, 2035, 2036, 2038,
            4001, 4002, 4003, 4004, 4005,
            2055, 2056, 2057, 2058, 2060, 2061, 2062, 2063
    };

    public static int[] ORG_TYPE = {4001, 4002, 4003, 4004, 4005};

    /**
     * Filled once by the static initializer from color resources and shared by all subclasses when
     * they colour title text.
     */
    protected static int sTitleColorBlue, sTitleColorBlack, sTitleColorGray;
    public int multImageIndex;

    /**
     * Menu labels read from string resources in the static initializer; they are plain public
     * statics, so menu code can use them as keys and compare against them.
     */
    public static String ACTION_DELETE, ACTION_REPORT, ACTION_REMOVE_LIKE, ACTION_FAV, ACTION_BAN, ACTION_ATTENTION,
            ACTION_FEED_TALK, ACTION_SHARE_FEED, ACTION_FEED_SHARE_OTHERAPP,
            ACTION_GOTO_ALBUME, ACTION_SAVE, ACTION_CANCLE,
            ACTION_SHARE_TO_RENREN;
    /**
     * Matches a parenthesised run of one or more digits, for example "(42)"; the lazy quantifier
     * still has to reach the closing parenthesis, so it matches the whole group.
     */
    final static Pattern IILEGAL = Pattern.compile("\\(\\d+?\\)");
    // Feed types that are treated as the same kind when comparing xiang events
    private static final Integer[][] EQUAL_TYPES = {
            {4001, 2012},
            {4002, 2008},
            {4003, 2018},
            {4004, 2038},
            {4005, 2005}
    };

    public Long groupId;
    protected MiniPublishFragment mFragment;
    protected NewsfeedItem mItem = null;
    public boolean mIsHideLikeButtonForVideoPlay = false;
    /**
     * Bound to the main looper, so runnables that CommentResponse posts here run on the UI thread
     * even if the network callback does not.
     */
    protected Handler mHandler = new Handler(RenrenApplication.getContext().getMainLooper());
    public boolean mIsXiang = false;
    /**
     * Starts as NO_WATCH; nothing in this class changes it, so any other status comes from outside
     * code.
     */
    public RelationStatus relationStatus = RelationStatus.NO_WATCH;
    public boolean start = false;
    public int sendStatus = 0;

    static {
        // Runs once when the class is first loaded and reads every color and label through
        // RenrenApplication.getContext(), so that context must already be available at that point.
        Resources res = RenrenApplication.getContext().getResources();
        sTitleColorBlue = res.getColor(R.color.newsfeed_text_blue_color);
        sTitleColorBlack = res.getColor(R.color.v5_0_1_light_gray);
        sTitleColorGray = res.getColor(R.color.vc_0_0_1_newsfeed_title_gray);

        ACTION_DELETE = res.getString(R.string.vc_0_0_1_newsfeed_delete);
        ACTION_REPORT = res.getString(R.string.newsfeed_report);
        ACTION_REMOVE_LIKE = res.getString(R.string.newsfeed_remove_like);
        ACTION_FAV = res.getString(R.string.vc_0_0_1_newsfeed_fav);
        ACTION_BAN = res.getString(R.string.vc_0_0_1_newsfeed_ban);
        ACTION_ATTENTION = res.getString(R.string.NewsfeedHolder_java_2);
        ACTION_FEED_TALK = res.getString(R.string.vc_0_0_1_newsfeed_feed_to_talk);
        ACTION_SHARE_FEED = res.getString(R.string.vc_0_0_1_newsfeed_share_feed);
        ACTION_FEED_SHARE_OTHERAPP = res.getString(R.string.newsfeed_menu_sharetoapp);

        ACTION_GOTO_ALBUME = res.getString(R.string.photo_user_action_go_to_albume);
        ACTION_SAVE = res.getString(R.string.photo_user_action_save);
        ACTION_CANCLE = res.getString(R.string.dialog_cancel);
        ACTION_SHARE_TO_RENREN = res.getString(R.string.vc_0_0_1_newsfeed_share_to_renren);

    }

    /**
     * Compares the item's type with each entry of PAGE_TYPE and stops at the first hit; for
     * example type 4003 returns true, type 701 returns false. mItem must be non-null here.
     */
    public final boolean isPageEvent() {
        boolean r = false;
        for (int pageType : PAGE_TYPE) {
            if (mItem.getType() == pageType) {
                r = true;
                break;
            }
        }
        return r;
    }

    /**
     * bindView calls this only when the recycled view carries no binder, so the template decides
     * which view binder (and layout) a new row gets.
     */
    public abstract NewsfeedTemplate getNewsfeedTemplate();

    /**
     * initData runs inside this constructor; under Java rules any subclass override it reaches
     * (getTitleText, initMenuActions, getShareReason helpers) executes before the subclass's own
     * field initializers, so those overrides must not depend on subclass fields.
     */
    public NewsfeedEvent(NewsfeedItem item, MiniPublishFragment frag) {
        super();
        this.mItem = item;
        this.mFragment = frag;
        initData();
    }

    /**
     * Hook that bindView calls right after viewBinder.bindViews(this), letting a subclass adjust
     * the bound views; the default does nothing.
     */
    public void preInitEvent(NewsfeedViewBinder viewBinder) {
    }

    /**
     * Second hook in bindView, called after preInitEvent, for wiring the bottom toolbar actions;
     * empty by default.
     */
    protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder viewBinder) {

    }

    /**
     * Called last in initData; its result becomes the item's spannable title, which the share code
     * later turns into a plain string with toString(), so returning null there would fail those
     * share paths.
     */
    public abstract SpannableStringBuilder getTitleText();

    /**
     * Subclasses send the comment here. The mini publisher listeners call it with msg.obj holding
     * the text, msg.arg1 set to 0, a CommentResponse carrying the same text, and the reply target
     * uid (0 for a plain comment).
     */
    public abstract void handlerResponse(Message msg, INetResponse response,
                                         long replyUid);

    /**
     * Default source type 0; getShareOnclick copies this into mSourceType, which
     * shareHandlerResponse later passes to sharePublishWithMisc, and share() compares it with 10
     * to hide third-party sharing.
     */
    public int getSourceType() {
        return 0;
    }

    /**
     * Stays null unless initPhotoUploadTip builds it for an album-type feed with more than nine
     * photos.
     */
    public SpannableStringBuilder photoUploadTip;

    /**
     * Builds the "uploaded N photos to <album>" tip for album feeds with more than nine photos.
     */
    private void initPhotoUploadTip() {
        // Only feed types 709, 2013, 4003 and 2062 get a tip; every other type returns with
        // photoUploadTip left null.
        if (getItem().getType() != 709 && getItem().getType() != 2013
                && getItem().getType() != 4003
                && getItem().getType() != 2062) {
            return;
        }

        // Prefers the photo count and falls back to the album count when the photo count is 0; for
        // example photoCount 0 and albumCount 12 gives 12, photoCount 3 and albumCount 12 gives 3.
        int mCount = mItem.getPhotoCount() == 0 ? mItem.getAlbumCount() : mItem.getPhotoCount();
        // Ten or more photos are needed, so a count of 9 leaves photoUploadTip null.
        if (mCount > 9) {
            String albumUpNum = String.format("\u4e0a\u4f20\u4e86%d\u5f20\u7167\u7247\u81f3", mCount);
            String albumTitle = "\u300a" + mItem.getTitle() + "\u300b";
            String upLoadStr = albumUpNum + albumTitle;
            photoUploadTip = new SpannableStringBuilder(upLoadStr);
            int length = upLoadStr.length();
            Resources resources = RenrenApplication.getContext().getResources();
            int color = resources.getColor(R.color.newsfeed_text_blue_color);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            // The blue span starts where the wrapped album title begins and runs to the end; the
            // inclusive end means text appended later also picks up the colour.
            photoUploadTip.setSpan(colorSpan, upLoadStr.indexOf(albumTitle), length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Rebuilds all cached text on the item in a fixed order: time, image URLs, upload tip and
     * chart topics first, then share reason, content, comment lines, comment string and title. The
     * comment string must come after the comment vector because it reads the vector back from the
     * item.
     */
    public void initData() {
        // Emotions are not ready yet; rebuild the spans once they are
        if (!RenrenEmotionTools.hasInited()) {
            // When emotion parsing finishes, onInitFinished runs initData again so the spans built
            // now without emotions get replaced.
            RenrenEmotionTools.addInitStateListener(this);
        }
        initTimeAndFrom();
        initImageUrls();
        initPhotoUploadTip();
        initCharTopic();
        SpannableStringBuilder spannableTitleText = getShareReason();
        mItem.setSpannableShareReason(spannableTitleText);
        mItem.setSpannableContent(getContent());
        mItem.setSpannableCommentVec(getCommentContentVec());
        mItem.setSpannableCommentListStr(getCommentStr(mItem.getSpannableCommentVec()));
        mItem.setSpannableTitle(getTitleText());
        try {
            // A failure inside a subclass's initMenuActions is printed and dropped, so a broken
            // menu never aborts event construction; the menu map may then be partly filled.
            initMenuActions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInitFinished() {
        initData();
        VarComponent.getRootActivity().sendBroadcast(new Intent("com.obvadex.renren.android.REFRESH_FEED_ACTION"));
    }

    /**
     * Returns 0 instead of throwing when the item is missing; getType and getItem have no such
     * guard.
     */
    public final long getId() {
        if (mItem == null) {
            return 0;
        } else {
            return mItem.getId();
        }
    }

    public final int getType() {
        return mItem.getType();
    }

    public final NewsfeedItem getItem() {
        return mItem;
    }

    /**
     * Returns null for photo-type feeds (see isPhotoType) and when the description is null. Types
     * 107, 2005 and 9007 keep the description as plain text; every other type is run through
     * RichTextParser with the current activity and the item.
     */
    private SpannableStringBuilder getContent() {
        String content = null;
        if (!isPhotoType(mItem)) {
            content = mItem.getDescription();
        }
        if (content != null) {
            if (mItem.getType() == 107
                    || mItem.getType() == 2005
                    || mItem.getType() == 9007) {
                return new SpannableStringBuilder(content);
            } else {
                return RichTextParser.getInstance()
                        .parse(VarComponent.getCurrentActivity(), content, mItem);
            }
        } else {
            return null;
        }
    }

    public final long[] getMediaIdOfAttachement() {
        return mItem.getMediaIdOfAttachement();
    }

    public final String[] getLargeUrlOfAttachement() {
        return mItem.getLargeUrlOfAttachement();
    }

    public final int[] getImageWidthOfAttachement() {
        return mItem.getImageWidths();
    }

    public final int[] getImageHeightOfAttachement() {
        return mItem.getImageHeights();
    }

    /**
     * Produces one entry per comment, where the count is the length of the user-name array, cut
     * down to the content array's length when that array is non-empty and shorter. Example: 5
     * names and 3 contents give 3 entries; 5 names and a null content array give 5.
     */
    private Vector<SpannableStringBuilder> getCommentContentVec() {
        Vector<SpannableStringBuilder> contentVec = new Vector<SpannableStringBuilder>();
        int length = 0;
        if (mItem.getUserNameOfComment() != null && mItem.getUserNameOfComment().length > 0) {
            length = mItem.getUserNameOfComment().length;
        }
        if (mItem.getContentOfComment() != null
                && mItem.getContentOfComment().length > 0
                && mItem.getContentOfComment().length < length) {
            length = mItem.getContentOfComment().length;
        }
        // Entries can be null, because getCommentContent returns null for an empty name or empty
        // content; Vector accepts these and getCommentStr skips them.
        for (int i = 0; i < length; i++) {
            contentVec
                    .add(getCommentContent(isVoiceComment(mItem, i), i));
        }
        return contentVec;
    }

    /** Builds "name: content" for one comment, with the name clickable. */
    private SpannableStringBuilder getCommentContent(boolean isVoice,
                                                     int commentIndex) {
        SpannableStringBuilder spanContent = new SpannableStringBuilder();
        String mUserName = null, mContent = null;
        // Both the name and the id arrays must be long enough for the index, because the id
        // becomes the target of the clickable name span.
        if (mItem.getUserNameOfComment() != null
                && mItem.getUserNameOfComment().length > commentIndex
                && mItem.getUserIdsOfComment() != null
                && mItem.getUserIdsOfComment().length > commentIndex) {
            // A comment without a user name is dropped entirely rather than shown as ": text".
            if (TextUtils.isEmpty(mItem.getUserNameOfComment()[commentIndex])) {
                return null;
            }
            spanContent.append(mItem.getUserNameOfComment()[commentIndex]).append(
                    ": ");
            mUserName = mItem.getUserNameOfComment()[commentIndex];
            mContent = mItem.getContentOfComment() != null
                    && mItem.getContentOfComment().length > commentIndex
                    ? mItem.getContentOfComment()[commentIndex] : null;
            // An empty content also yields null, so only comments with both a name and text reach
            // the list.
            if (!TextUtils.isEmpty(mContent)) {
                spanContent.append(RichTextParser.getInstance()
                        .parse(RenrenApplication.getContext(), mContent));
                // The clickable span covers only the name characters, not the ": " separator or
                // the parsed content; for a name of 4 characters it spans 0 to 4.
                spanContent.setSpan(new NameClickableSpan(
                        mItem.getUserIdsOfComment()[commentIndex], mUserName), 0, mUserName
                        .length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return spanContent;
            }
        }
        return null;
    }

    /**
     * Returns null for a null or empty vector. More than ten entries are cut down to the last ten,
     * so with 14 comments entries 4 to 13 are joined; null or empty entries are skipped.
     */
    private SpannableStringBuilder getCommentStr(Vector<SpannableStringBuilder> comments) {
        if (comments == null || (comments != null && comments.size() == 0)) {
            return null;
        }
        Vector<SpannableStringBuilder> vector = new Vector<SpannableStringBuilder>();
        if (comments.size() > 10) {
            // keep only the latest ten comments
            vector.addAll(comments.subList(comments.size() - 10, comments.size()));
        } else {
            vector.addAll(comments);
        }
        SpannableStringBuilder ret = new SpannableStringBuilder();
        int size = (vector.size() >= 10 ? 10 : vector.size());
        for (int i = 0; i < size; i++) {
            SpannableStringBuilder comment = vector.get(i);
            if (!TextUtils.isEmpty(comment)) {
                ret.append(comment);
                // The newline goes after every appended entry except the one at the last index, so
                // a single comment produces no newline.
                if (i != size - 1) {
                    ret.append("\n");
                }
            }
        }
        return ret;
    }

    /**
     * Only comment indices 0 and 1 can be voice comments. A comment counts as voice when the
     * content and audio arrays both reach the index, the model is non-null, and it has a non-empty
     * voice URL and a non-zero voice time; a URL with time 0 returns false.
     */
    public static boolean isVoiceComment(NewsfeedItem item, int index) {
        if (index > 1) {
            return false;
        }
        if (item.getAudioModelsOfComment() == null) {
            return false;
        }
        if (item.getContentOfComment() != null
                && item.getContentOfComment().length > index
                && item.getAudioModelsOfComment().length > index) {
            AudioModel voice = item.getAudioModelsOfComment()[index];
            if (voice == null) {
                return false;
            }
            final boolean hasUrl = (voice.getVoiceUrl() != null && !"".equals(voice.getVoiceUrl()));
            final boolean hasLength = (voice.getVoiceTime() != 0);
            if (hasUrl && hasLength) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Both set by initTimeAndFrom during initData and exposed through the getters below without
     * recomputation.
     */
    private String timeText;
    private SpannableStringBuilder timeSpan;

    public final String getTimeText() {
        return timeText;
    }

    public final SpannableStringBuilder getTimeSpan() {
        return timeSpan;
    }

    /**
     * Picks the first available source: the forward comment, else the item title when a forward
     * status or forward cool emotion exists, else the comment attached to the share. With none
     * present it returns an empty builder, never null.
     */
    private SpannableStringBuilder getShareReason() {
        SpannableStringBuilder reason = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(mItem.getForwardComment())) {
            reason.append(RichTextParser.getInstance().parse(
                    VarComponent.getCurrentActivity(), mItem.getForwardComment(), mItem));
        } else if (!TextUtils.isEmpty(mItem.getForwardStatus())
                || !TextUtils.isEmpty(mItem.getForwardStatusCoolEmotion())) {
            reason.append(RichTextParser.getInstance().parse(
                    VarComponent.getCurrentActivity(), mItem.getTitle(), mItem));
        } else if (!TextUtils.isEmpty(mItem.getCommentByShare())) {
            reason.append(RichTextParser.getInstance().parse(
                    VarComponent.getCurrentActivity(), mItem.getCommentByShare(),
                    mItem));
        }
        return reason;
    }

    /**
     * Plain-text counterpart of getShareReason, used by share(); it checks only the forward status
     * and not the forward cool-emotion field before falling back to the share comment, and returns
     * "" when nothing matches.
     */
    public final String getShareReasonTextValue() {
        String reason = "";
        if (!TextUtils.isEmpty(mItem.getForwardComment())) {
            reason = mItem.getForwardComment();
        } else if (!TextUtils.isEmpty(mItem.getForwardStatus())) {
            reason = mItem.getTitle();
        } else if (!TextUtils.isEmpty(mItem.getCommentByShare())) {
            reason = mItem.getCommentByShare();
        }
        return reason;
    }

    /**
     * Stops the sound player if the second comment's voice is playing.
     *
     * @param models
     */
    private void stopAudioComment(AudioModel[] models) {
        if (models == null || models.length < 2) {
            return;
        }
        // Only the model at index 1 is compared with the currently playing audio id; a null model
        // or null id leaves playback alone.
        AudioModel model = models[1];
        if (model == null || model.getId() == null) {
            return;
        }
        if (model.getId().equals(AudioModel.getPlayingId())) {
            Methods.stopSoundPlayer();
        }
    }

    /**
     * Convenience form for a plain comment; replyUid 0 means the reply-name prefix is never added
     * on send.
     */
    protected final void setMiniPublishMode(final MiniPublisherMode mode, boolean emotion) {
        setMiniPublishMode(mode, emotion, 0);
    }

    /**
     * Wires the mode's send, cool-emotion and save callbacks, restores any saved draft for this
     * user and feed, attaches at-friend info for some types, then asks the fragment to show the
     * publisher.
     */
    protected final void setMiniPublishMode(final MiniPublisherMode mode, boolean emotion,
                                            final long replyUid) {
        // A null mode is rejected up front because every following step configures it.
        if (mode == null) {
            throw new NullPointerException();
        }
        // gossip comments do not support GIF emotions
        if (this instanceof ProfileGossip) {
            mode.setShowGIFEmotion(false);
        }
        // One DAO instance is captured by all three callbacks, so sending, saving and restoring
        // use the same draft key from getDraftKey.
        final MiniPublisherDraftDAO draftDao = new MiniPublisherDraftDAO();
        mode.setmOnSendTextListener(new MiniPublisherMode.onSendTextListener() {

            @Override
            public void onSendText(MiniPublisherMode mode) {
                // Without network the text is kept as a draft under the feed's key instead of
                // being sent, and the publisher stays open.
                if (!Methods.checkNet(RenrenApplication.getContext(), true)) {
                    draftDao.insertDraft(RenrenApplication.getContext(), getDraftKey(), mode.getContent());
                } else {
                    // When replying to a user, the reply name is prepended to the text before
                    // sending, so the stored and broadcast comment includes it.
                    if (replyUid != 0 && !TextUtils.isEmpty(mode.getReplyName())) {
                        mode.setContent(mode.getReplyName() + mode.getContent());
                    }
                    Message msg = new Message();
                    msg.obj = mode.getContent();
                    msg.arg1 = 0;
                    // The response object keeps the final text so that, on success,
                    // CommentResponse can broadcast it as the new comment content.
                    CommentResponse loginResponse = new CommentResponse((String) msg.obj);
                    handlerResponse(msg, loginResponse, replyUid);
                    mFragment.hiddenMiniPublish();
                }
            }
        });

        // Cool-emotion sends follow the same path as text sends but skip the network check and the
        // draft save.
        mode.setSendCoolEmotionListener(new MiniPublisherMode.onSendCoolEmotionListener() {

            @Override
            public void onSend(MiniPublisherMode mode, String emotion) {
                if (replyUid != 0 && mode.getReplyName() != null && !mode.getReplyName().equals("")) {
                    mode.setContent(mode.getReplyName() + mode.getContent());
                }
                Message msg = new Message();
                msg.obj = mode.getContent();
                msg.arg1 = 0;
                CommentResponse loginResponse = new CommentResponse((String) msg.obj);
                handlerResponse(msg, loginResponse, replyUid);
                mFragment.hiddenMiniPublish();
            }
        });

        // Called by the publisher to persist unsent text; it overwrites the draft stored under the
        // same user-and-feed key.
        mode.setmOnSaveModeListener(new MiniPublisherMode.onSaveModeListener() {

            @Override
            public void saveMode(String text) {
                draftDao.insertDraft(RenrenApplication.getContext(), getDraftKey(), text);
            }
        });

        // restore a previously saved draft
        String draftText = draftDao.getDraftByKey(RenrenApplication.getContext(), getDraftKey());
        // A non-empty draft replaces whatever content the mode was created with.
        if (draftText != null && !"".equals(draftText)) {
            mode.setContent(draftText);
        }

        // Types 601 and 9001 map to 1, 701 to 2, 709 and 9000 to 3; any other type returns 0 and
        // no at-friend info is attached.
        int friendInfoType = getAtFriendInfoType();
        if (friendInfoType != 0) {
            mode.setmAtFriendsInfo(new AtFriendsInfo(mItem.getActorId(),
                    mItem.getSourceId(), friendInfoType));
        }

        // The mode is fully configured even when mFragment is null; it is simply not shown in that
        // case.
        if (mFragment != null) {
            mFragment.showMiniPublish(mode);
        }

    }

    /**
     * Each click builds a fresh mode with an empty hint and opens the publisher as a plain comment
     * with reply uid 0.
     */
    public View.OnClickListener getInputLayoutListener() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                boolean emotionEnAble = isPageEvent() ? false : true;
                final MiniPublisherMode mode = new MiniPublisherMode(100, "", -1, -1);

                setMiniPublishMode(mode, emotionEnAble);
            }
        };
    }

    /**
     * Draft key made of the current user id and the feed id.
     */
    private String getDraftKey() {
        // Joins the current user id and the feed id with a space, for example user 123 and feed
        // 456 give "123 456", so each user keeps a separate draft per feed.
        return Variables.user_id + " " + mItem.getId();
    }

    private int getAtFriendInfoType() {
        int type = 0;
        switch (mItem.getType()) {
            case 601:
            case 9001:
                type = 1;
                break;

            case 701:
                type = 2;
                break;

            case 709:
            case 9000:
                type = 3;
                break;
        }
        return type;
    }


    public View.OnClickListener getShareOnclick(NewsfeedItem mItem) {
        return getShareOnclick(mItem, 0, null, 0);
    }

    /**
     * The listener logs a statistics event for short-video player shares, rejects content that
     * cannot be shared, fills a type-specific bundle, records the share state in fields and opens
     * WXEntryActivity with shareHandler for the result.
     */
    public View.OnClickListener getShareOnclick(final NewsfeedItem mItem, final int shareType, final String shareTo, final int from) {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The log extra names the share target; "qz" is logged as "qk", and other targets,
                // or calls from elsewhere, log nothing.
                if (from == NewsfeedMorePW.from_shortvideoPlay) {
                    if (!TextUtils.isEmpty(shareTo)) {
                        switch (shareTo) {
                            case "wb_web":
                                OpLog.For("Aw").lp("Ba").rp("Aa")
                                        .ex("wb").submit();
                                break;
                            case "pyq":
                                OpLog.For("Aw").lp("Ba").rp("Aa")
                                        .ex("pyq").submit();
                                break;
                            case "wx":
                                OpLog.For("Aw").lp("Ba").rp("Aa")
                                        .ex("wx").submit();
                                break;
                            case "qq":
                                OpLog.For("Aw").lp("Ba").rp("Aa")
                                        .ex("qq").submit();
                                break;
                            case "qz":
                                OpLog.For("Aw").lp("Ba").rp("Aa")
                                        .ex("qk").submit();
                                break;
                        }
                    }
                }
                Bundle bundle = new Bundle();
                // only public content or the user's own content can be shared
                if (Variables.user_id != mItem.getActorId() && mItem.getPrivacyLevel() != 99) {
                    Methods.showToast(R.string.privacy_content_share_hint, false);
                    return;
                }
                // Type 9001 has an extra gate on its encryption value, applied after the privacy
                // check passed.
                if (mItem.getType() == 9001 && mItem.getEncryption() != 99) {
                    Methods.showToast(R.string.privacy_content_share_hint, false);
                    return;
                }
                // A banned account is stopped after the privacy checks, with its own toast.
                if (SettingManager.getInstance().isAccountBanned()) {
                    Methods.showToast(R.string.share_ugc_account_banned_toast, false);
                    return;
                }
                switch (mItem.getType()) {
                    case 102:
                    case 601:
                    case 9001:
                    case 9004:
                        bundle.putString("title", mItem.getTitle());
                        Log.d("TAG", mItem.getTitle() + ";" + mItem.getDescription());
                        bundle.putString("description",
                                mItem.getDescription());

                        // When the item carries both an origin owner and a shared source id, those
                        // are used; otherwise the item's own source and actor ids are sent. The
                        // same pattern repeats in the other cases.
                        if (mItem.getFromId() > 0 && mItem.getSourceIdByShare() > 0) {
                            bundle.putLong("onwerid", mItem.getFromId());
                            bundle.putLong("source_id", mItem.getSourceIdByShare());
                        } else {
                            bundle.putLong("source_id", mItem.getSourceId());
                            bundle.putLong("onwerid", mItem.getActorId());
                        }

                        bundle.putString("photo_tag", mItem.getChartTags());
                        bundle.putString("img_url",
                                NewsfeedImageHelper.getSingleUrl(mItem));
                        bundle.putString("type", "blog");
                        break;
                    case 103:
                    case 701:
                    case 708:
                    case 9005:
                        bundle.putString("title", mItem.getSpannableTitle()
                                .toString());
                        bundle.putString("img_url",
                                NewsfeedImageHelper.getSingleUrl(mItem));
                        bundle.putString("photo_tag", mItem.getChartTags());
                        bundle.putInt("privacyLevel", mItem.getPrivacyLevel());
                        if (mItem.getFromId() > 0 && mItem.getSourceIdByShare() > 0) {
                            bundle.putLong("onwerid", mItem.getFromId());
                            // Photo types send the first attachment media id as the source in both
                            // branches, so the attachment array must have at least one entry.
                            bundle.putLong("source_id", mItem.getMediaIdOfAttachement()[0]);
                        } else {
                            bundle.putLong("source_id", mItem.getMediaIdOfAttachement()[0]);
                            bundle.putLong("onwerid", mItem.getActorId());
                        }
                        bundle.putString("type", "photo");
                        bundle.putString("from", "dtxs");
                        break;
                    case 104:
                    case 9003:
                        bundle.putString("title", mItem.getSpannableTitle()
                                .toString());
                        if (mItem.getFromId() > 0 && mItem.getSourceIdByShare() > 0) {
                            bundle.putLong("onwerid", mItem.getFromId());
                            bundle.putLong("source_id", mItem.getSourceIdByShare());
                        } else {
                            bundle.putLong("source_id", mItem.getSourceIdByShare());
                            bundle.putLong("onwerid", mItem.getActorId());
                        }
                        bundle.putString("img_url",
                                NewsfeedImageHelper.getSingleUrl(mItem));
                        bundle.putString("photo_tag", mItem.getChartTags());
                        bundle.putString("type", "album");
                        bundle.putString("from", "xcxs");
                        break;
                    case 110:
                    case 1011:
                    case 2006:
                    case 9006:

                        if (mItem.getFromId() > 0 && mItem.getSourceIdByShare() > 0) {
                            bundle.putLong("onwerid", mItem.getFromId());
                            bundle.putLong("source_id", mItem.getSourceIdByShare());
                        } else {
                            bundle.putLong("source_id", mItem.getSourceId());
                            bundle.putLong("onwerid", mItem.getActorId());
                        }

                        bundle.putString("img_url", NewsfeedImageHelper.getSingleUrl(mItem));
                        bundle.putString("title", mItem.getTitle());
                        bundle.putString("type", "stv");
                        bundle.putString("from", "fxfb");
                        break;
                    case 117:
                    case 1113:
                        bundle.putString("title", mItem.getSpannableTitle()
                                .toString());
                        bundle.putString("img_url",
                                NewsfeedImageHelper.getSingleUrl(mItem));
                        bundle.putInt("privacyLevel", mItem.getPrivacyLevel());
                        Log.d("ShareDebug", "NEWSFEED_USER_PHOTO_PUBLISH_ONE_privacyLevel = " + mItem.getPrivacyLevel());
                        if (mItem.getFromId() > 0 && mItem.getSourceIdByShare() > 0) {
                            bundle.putLong("onwerid", mItem.getFromId());
                            bundle.putLong("source_id", mItem.getSourceIdByShare());
                        } else {
                            bundle.putLong("source_id", mItem.getSourceId());
                            bundle.putLong("onwerid", mItem.getActorId());
                        }
                        bundle.putString("type", "live_video");
                        break;
                    case 504:
                        bundle.putString("title", mItem.getDescription());
                        bundle.putString("photo_tag", mItem.getChartTags());
                        bundle.putString("img_url",
                                NewsfeedImageHelper.getSingleUrl(mItem));
                        bundle.putLong("source_id", mItem.getSourceId());
                        bundle.putLong("onwerid", mItem.getActorId());
                        bundle.putString("type", "photo");
                        break;
                    case 709:
                        bundle.putString("title", mItem.getSpannableTitle()
                                .toString());
                        bundle.putInt("privacyLevel", mItem.getPrivacyLevel());
                        if (mItem.getFromId() > 0 && mItem.getSourceIdByShare() > 0) {
                            bundle.putLong("onwerid", mItem.getFromId());
                            bundle.putLong("source_id", mItem.getMediaIdOfAttachement()[0]);
                        } else {
                            bundle.putLong("source_id", mItem.getMediaIdOfAttachement()[0]);
                            bundle.putLong("onwerid", mItem.getActorId());
                        }
                        bundle.putString("photo_tag", mItem.getChartTags());
                        bundle.putString("img_url",
                                NewsfeedImageHelper.getSingleUrl(mItem));
                        bundle.putString("type", "mphotos");
                        bundle.putString("from", "otxs");
                        break;
                    case 1411:
                        if (mItem.getFromId() > 0 && mItem.getSourceIdByShare() > 0) {
                            bundle.putLong("onwerid", mItem.getFromId());
                            bundle.putLong("source_id", mItem.getSourceIdByShare());
                        } else {
                            bundle.putLong("source_id", mItem.getSourceId());
                            bundle.putLong("onwerid", mItem.getActorId());
                        }
                        bundle.putString("img_url", mItem.getNewVideoCoverUrl());
                        if (TextUtils.isEmpty(mItem.getTitle())) {
                            bundle.putString("title", "\u53d1\u5e03\u4e86\u77ed\u89c6\u9891");
                        } else {
                            bundle.putString("title", mItem.getTitle());
                        }
                        bundle.putString("type", "shortvedioh5?");
                        break;

                    // Unlisted types still open the share screen, with an empty type string and
                    // only the common extras below.
                    default:
                        bundle.putString("type", "");
                        break;
                }
                bundle.putString("actor_Name", mItem.getActorName());
                bundle.putInt("share_type", shareType);
                if (!TextUtils.isEmpty(shareTo))
                    bundle.putString("share_to", shareTo);
                // These fields are what shareHandlerResponse sends when the share screen reports
                // back, so they must be set before WXEntryActivity starts.
                mActionString = "\u5206\u4eab";
                mSourceId = mItem.getSourceId();
                mFromUserId = mItem.getActorId();
                mSourceType = getSourceType();
                mSourceType = getSourceType();

                // The URL joins type, feed id and creative id with "&"; for example type 701, id
                // 12345 and creative id 0 give "701&12345&0".
                String shareUrl = mItem.getType() + "&" + mItem.getId() + "&" + mItem.getCreativeId();
                mUrl = shareUrl;
                if (bundle != null)
                    WXEntryActivity.show(VarComponent.getCurrentActivity(), shareHandler, bundle);
            }
        };
    }

    /**
     * Bundle for sharing the feed to third-party apps, or null if it cannot be shared.
     */
    private static Bundle getShareThirdBundle(NewsfeedItem mItem) {
        Bundle bundle = null;
        // The bundle is built only for the user's own feed or privacy level 99; otherwise a toast
        // is shown and null is returned. Types not listed below also return null without a toast.
        if (Variables.user_id == mItem.getActorId() || mItem.getPrivacyLevel() == 99) {
            switch (mItem.getType()) {

                case 102:
                case 601:
                case 9001:
                case 9004:
                    bundle = new Bundle();
                    bundle.putString("title", mItem.getTitle());
                    Log.d("TAG", mItem.getTitle() + ";" + mItem.getDescription());
                    bundle.putString("description", mItem.getDescription());

                    if (mItem.getFromId() > 0 && mItem.getSourceIdByShare() > 0) {
                        bundle.putLong("onwerid", mItem.getFromId());
                        bundle.putLong("source_id", mItem.getSourceIdByShare());
                    } else {
                        bundle.putLong("source_id", mItem.getSourceId());
                        bundle.putLong("onwerid", mItem.getActorId());
                    }
                    bundle.putString("img_url",
                            NewsfeedImageHelper.getSingleUrl(mItem));
                    bundle.putString("photo_tag", mItem.getChartTags());
                    bundle.putString("type", "blog");
                    break;

                case 110:
                case 1011:
                case 2006:
                case 9006:
                    // Video types get a bundle only for short videos or type 1011; other videos
                    // leave it null.
                    if (mItem.getIsShortvideo() || mItem.getType() == 1011) {

                        bundle = new Bundle();

                        if (mItem.getFromId() > 0 && mItem.getSourceIdByShare() > 0) {
                            bundle.putLong("onwerid", mItem.getFromId());
                            bundle.putLong("source_id", mItem.getSourceIdByShare());

                            // The image falls back from the main URL to the normal URL to the
                            // large URL, using the first entry of whichever array is non-null and
                            // has a non-null first entry.
                            if (mItem.getMainUrlOfAttachement() != null
                                    && mItem.getMainUrlOfAttachement()[0] != null) {
                                bundle.putString("img_url",
                                        mItem.getMainUrlOfAttachement()[0]);
                            } else if (mItem.getUrlOfAttachement() != null
                                    && mItem.getUrlOfAttachement()[0] != null) {
                                bundle.putString("img_url",
                                        mItem.getUrlOfAttachement()[0]);
                            } else if (mItem.getLargeUrlOfAttachement() != null
                                    && mItem.getLargeUrlOfAttachement()[0] != null) {
                                bundle.putString("img_url",
                                        mItem.getLargeUrlOfAttachement()[0]);
                            }

                        } else {
                            // Unlike the other cases, zero source and actor ids are left out of
                            // the bundle here.
                            if (mItem.getSourceId() != 0) {
                                bundle.putLong("source_id", mItem.getSourceId());
                            }
                            if (mItem.getActorId() != 0) {
                                bundle.putLong("onwerid", mItem.getActorId());
                            }

                            if (mItem.getMainUrlOfAttachement() != null
                                    && mItem.getMainUrlOfAttachement()[0] != null) {
                                bundle.putString("img_url",
                                        mItem.getMainUrlOfAttachement()[0]);
                            } else if (mItem.getUrlOfAttachement() != null
                                    && mItem.getUrlOfAttachement()[0] != null) {
                                bundle.putString("img_url",
                                        mItem.getUrlOfAttachement()[0]);
                            } else if (mItem.getLargeUrlOfAttachement() != null
                                    && mItem.getLargeUrlOfAttachement()[0] != null) {
                                bundle.putString("img_url",
                                        mItem.getLargeUrlOfAttachement()[0]);
                            }

                        }

                        bundle.putString("title", mItem.getTitle());
                        bundle.putString("type", "stv");
                    }
                    break;
                case 709:
                    bundle = new Bundle();

                    bundle.putInt("privacyLevel", mItem.getPrivacyLevel());

                    bundle.putString("title", mItem.getSpannableTitle()
                            .toString());

                    if (mItem.getFromId() > 0 && mItem.getSourceIdByShare() > 0) {
                        bundle.putLong("onwerid", mItem.getFromId());
                        bundle.putLong("source_id", mItem.getMediaIdOfAttachement()[0]);
                    } else {
                        bundle.putLong("source_id", mItem.getMediaIdOfAttachement()[0]);
                        bundle.putLong("onwerid", mItem.getActorId());
                    }
                    bundle.putString("photo_tag", mItem.getChartTags());
                    bundle.putString("img_url",
                            NewsfeedImageHelper.getSingleUrl(mItem));
                    bundle.putString("type", "mphotos");
                    bundle.putString("from", "otxs");
                    break;

                case 103:
                case 701:
                case 9005:
                    bundle = new Bundle();
                    bundle.putInt("privacyLevel", mItem.getPrivacyLevel());
                    bundle.putString("title", mItem.getSpannableTitle()
                            .toString());
                    bundle.putString("img_url",
                            NewsfeedImageHelper.getSingleUrl(mItem));

                    if (mItem.getFromId() > 0 && mItem.getSourceIdByShare() > 0) {
                        bundle.putLong("onwerid", mItem.getFromId());
                        bundle.putLong("source_id", mItem.getMediaIdOfAttachement()[0]);
                    } else {
                        bundle.putLong("source_id", mItem.getMediaIdOfAttachement()[0]);
                        bundle.putLong("onwerid", mItem.getActorId());
                    }
                    bundle.putString("photo_tag", mItem.getChartTags());
                    bundle.putString("type", "photo");
                    bundle.putString("from", "dtxs");
                    break;

                case 104:
                case 9003:
                    bundle = new Bundle();
                    bundle.putString("title", mItem.getSpannableTitle()
                            .toString());

                    if (mItem.getFromId() > 0 && mItem.getSourceIdByShare() > 0) {
                        bundle.putLong("onwerid", mItem.getFromId());
                        bundle.putLong("source_id", mItem.getSourceIdByShare());
                    } else {
                        bundle.putLong("source_id", mItem.getSourceIdByShare());
                        bundle.putLong("onwerid", mItem.getActorId());
                    }
                    bundle.putString("img_url",
                            NewsfeedImageHelper.getSingleUrl(mItem));
                    bundle.putString("photo_tag", mItem.getChartTags());
                    bundle.putString("type", "album");
                    bundle.putString("from", "xcxs");
                    break;
            }
            return bundle;
        }
        Methods.showToast(R.string.privacy_content_share_hint, false);
        return bundle;
    }

    /**
     * The report bundle is built at click time from the captured values and handed to the report
     * dialog on the current activity.
     */
    protected static View.OnClickListener getReportOnclick(
            final int report_type, final Long content_id,
            final String content, final String url,
            final String id_by_app_id_channel_id, final Long feed_owner_id,
            final Long report_user_id, final String reportUserName,
            final String remark) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = InformFragment.createInformBundle(report_type, content_id, content, url, id_by_app_id_channel_id,
                        feed_owner_id, report_user_id, reportUserName, remark);
                ReportDialog.showReportDialog(VarComponent.getCurrentActivity(), bundle);
            }
        };
    }

    /**
     * Items whose profile share type is 2 get the shorter confirmation text; a null item gets the
     * default text.
     */
    public static String getDeleteMessage(NewsfeedItem mItem) {
        String message = "\u4f60\u7684\u597d\u53cb\u5c06\u65e0\u6cd5\u770b\u5230\u6b64\u6761\u65b0\u9c9c\u4e8b\n\u786e\u8ba4\u5220\u9664?";
        if (mItem != null && mItem.getProfileShareType() == 2) {
            message = "\u786e\u8ba4\u5220\u9664?";
        }
        return message;
    }

    /**
     * Deletes own feeds after confirmation; hides other users' feeds.
     *
     * @param mItem
     * @return
     */
    public View.OnClickListener getDeleteOnclick(final NewsfeedItem mItem) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One response object serves every delete path below, so success handling is the
                // same whichever request ran.
                final INetResponse response = getDeleteFeedRespone(mItem);
                // Only the user's own feeds are deleted after a confirmation dialog; someone
                // else's feed is marked read instead, which removes it from this user's view.
                if (mItem.getActorId() == Variables.user_id) {
                    new HintTextDialog(VarComponent.getCurrentActivity(),
                            "\u786e\u5b9a\u5220\u9664\u5417?",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Type 1113 batches the feed or profile-share delete with
                                    // removing the live video, so both requests go out together.
                                    if (mItem.getType() == 1113) {
                                        ServiceProvider.batchRun(
                                                mItem.isProfile ? ServiceProvider.m_shareDelete(mItem.getSourceId(), mItem.getTypeShareOrCollection() == 1 ? 0 : 1, response, true)
                                                        : ServiceProvider.feedDelete(mItem.getId(), response, true),
                                                ServiceProvider.liveVideoRemove(mItem.getActorId(), mItem.getSourceId(), null, true));
                                    } else if (mItem.isPhotoDetail) {
                                        ServiceProvider.deleteAlbum(mItem.albumInfoBean.albumId, response, false);
                                    } else if (mItem.isProfile) {
                                        // Profile items delete the share by source id; the second
                                        // argument is 0 when typeShareOrCollection is 1 and 1
                                        // otherwise.
                                        ServiceProvider.m_shareDelete(mItem.getSourceId(), mItem.getTypeShareOrCollection() == 1 ? 0 : 1, response, false);
                                    } else {
                                        ServiceProvider.feedDelete(mItem.getId(), response, false);
                                    }
                                }
                            }).show();
                } else {
                    // Both flags are 0 or 1; the feed tag flag is 1 for tags 3 and 4, the same
                    // tags isRecommendFeed checks.
                    int is_mini_feed_flage = mItem.getIs_mini_feed() == 1 ? 1 : 0;
                    int feed_tag = (mItem.getFeedTag() == 3 || mItem.getFeedTag() == 4) ? 1 : 0;

                    ServiceProvider.m_feedread(mItem.getId(), feed_tag, response, is_mini_feed_flage, false);
                }
            }
        };
    }

    /**
     * The insert report is sent, a toast shown and the delete broadcast fired at once, without
     * waiting for any server reply.
     */
    public static View.OnClickListener getInsertNewsDeleteOnclick(
            final NewsfeedItem mItem) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(), mItem.getCreativeId(), 7);
                Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.NewsfeedEvent_java_2), false);
                Intent intent = new Intent("com.obvadex.renren.android.DELETE_FEED_ACTION");
                intent.putExtra("DELETE_FEED_ID", mItem.getId());
                intent.putExtra("PID", mItem.getProfileModel_Uid());
                VarComponent.getRootActivity().sendBroadcast(intent);
            }
        };
    }

    /**
     * Acts only on a JSON object whose result is 1; on a network error it shows the network toast,
     * and any other error is ignored.
     */
    public INetResponse getDeleteFeedRespone(final NewsfeedItem mItem) {
        return new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue retValue) {
                if (retValue instanceof JsonObject) {
                    JsonObject map = (JsonObject) retValue;
                    if (Methods.noError(req, map)) {
                        final long result = map.getNum("result");
                        if ((int) result == 1) {
                            // Photo-detail deletes remove the album from the photo comment
                            // fragment and return early, so no broadcast, toast, log or audio stop
                            // happens for them.
                            if (mItem.isPhotoDetail) {
                                if (NewsfeedEvent.this.mFragment != null && NewsfeedEvent.this.mFragment instanceof PersonalPhotoCommentFragment) {
                                    RenrenApplication.getApplicationHandler().post(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((PersonalPhotoCommentFragment) (NewsfeedEvent.this.mFragment)).deleteAlbum(mItem.albumInfoBean.albumId);
                                                }
                                            });
                                }
                                return;
                            } else if (NewsfeedEvent.this.mFragment != null && NewsfeedEvent.this.mFragment.getActivity() != null
                                    && NewsfeedEvent.this.mFragment.getActivity() instanceof PersonalActivity) {
                                // For a personal page the item removal is posted through the
                                // application handler, and the method then continues with the
                                // common broadcast below.
                                RenrenApplication.getApplicationHandler().post(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                ((PersonalActivity) (NewsfeedEvent.this.mFragment.getActivity())).deleteFreshNewsItem(mItem);
                                            }
                                        });
                            }
                            // The broadcast carries the feed id and profile uid so listening lists
                            // can drop the item.
                            Intent intent = new Intent("com.obvadex.renren.android.DELETE_FEED_ACTION");
                            intent.putExtra("DELETE_FEED_ID", mItem.getId());
                            intent.putExtra("PID", mItem.getProfileModel_Uid());
                            VarComponent.getRootActivity().sendBroadcast(intent);
                            Methods.showToast(RenrenApplication.getContext().
                                    getResources().getString(R.string.NewsfeedEvent_java_2), false);
                            StatisticsManager.insertDeleteLog(1,
                                    String.valueOf(tabPageId),
                                    String.valueOf(mItem.getId()),
                                    String.valueOf(mItem.getType()));

                            // If audio is playing and it belongs to the deleted feed's own voice
                            // or to one of its voice comments, playback is stopped; the first
                            // match returns.
                            String playingId = AudioModel.getPlayingId();
                            if (playingId == null) {
                                return;
                            }
                            AudioModel voice = mItem.getAudioModel();
                            // stop playback if the deleted feed's voice is playing
                            if (voice != null && voice.getId().equals(playingId)) {
                                SoundPlayer.getInstance().stop();
                                return;
                            }
                            AudioModel[] voices = mItem.getAudioModelsOfComment();
                            if (voices != null) {
                                for (AudioModel a : voices) {
                                    // stop playback if a voice comment of the deleted feed is playing
                                    if (a != null) {
                                        if (a.getId().equals(playingId)) {
                                            SoundPlayer.getInstance().stop();
                                            return;
                                        }
                                    }
                                }
                            }

                        }
                    } else if (Methods.isNetworkError(map)) {
                        Methods.showToastByNetworkError();
                    }
                }
            }
        };
    }

    /**
     * Bans one friend by uid and shows the success toast only when the server returns result 1.
     */
    private void banByUserId(final long uid) {
        final INetResponse banResopnse = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue retValue) {
                if (retValue instanceof JsonObject) {
                    JsonObject map = (JsonObject) retValue;
                    if (Methods.noError(req, map)) {
                        final long result = map.getNum("result");
                        if (result == 1) {
                            Methods.showToast(
                                    RenrenApplication.getContext().getString(
                                            R.string.newsfeed_ban_success), false);
                        }
                    }
                }
            }
        };
        ServiceProvider
                .m_banFriend(String.valueOf(uid), banResopnse, false);
    }

    /**
     * Bans a feed type and marks this feed read in one batch; the read response broadcasts the
     * delete action with the feed id only, without a profile uid.
     */
    private void banByType(final int type) {
        final INetResponse banResopnse = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue retValue) {
                if (retValue instanceof JsonObject) {
                    JsonObject map = (JsonObject) retValue;
                    if (Methods.noError(req, map)) {
                        final long result = map.getNum("result");
                        if (result == 1) {
                            Methods.showToast(RenrenApplication.getContext()
                                    .getString(R.string.newsfeed_ban_success),
                                    false);
                        }
                    }
                }
            }
        };
        final INetResponse deleteResopnse = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue retValue) {
                if (retValue instanceof JsonObject) {
                    JsonObject map = (JsonObject) retValue;
                    if (Methods.noError(req, map)) {
                        final long result = map.getNum("result");
                        if (result == 1) {
                            Intent intent = new Intent("com.obvadex.renren.android.DELETE_FEED_ACTION");
                            intent.putExtra("DELETE_FEED_ID", mItem.getId());
                            VarComponent.getRootActivity().sendBroadcast(intent);
                        }
                    }
                }
            }
        };
        ServiceProvider
                .batchRun(ServiceProvider.banType(type, mItem.getId(),
                        banResopnse, true), ServiceProvider.m_feedread(mItem
                        .getId(), deleteResopnse, 0, true));
    }

    /**
     * With ban tips turned off the ban runs immediately; otherwise a confirmation dialog titled
     * with the sender's name runs banByUserId on confirm and does nothing on cancel.
     */
    protected View.OnClickListener getBanClickListener(final long uid, final String fromName) {
        return v -> {
            Context ctx = VarComponent.getRootActivity();
            if (!SettingManager.getInstance().isBanWithTips()) {
                banByUserId(uid);
                return;
            }
            RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(ctx);
            builder.setPositiveBinderButton(ctx.getApplicationContext().getString(R.string.dialog_positive),
                    (v1, binder) -> NewsfeedEvent.this.banByUserId(uid));
            builder.setNegativeButton(ctx.getApplicationContext().getString(R.string.dialog_cancel), v12 -> {
            });
            builder.setTitle(new StringBuilder(String.format(
                    ctx.getApplicationContext().getResources()
                            .getString(R.string.newsfeed_ban_friend),
                    fromName)).toString());
            builder.setMessage(ctx.getApplicationContext().getString(
                    R.string.newsfeed_ban_hint));
            // A dex-loaded activity with a module resource id other than -1 needs the dialog built
            // with that resource id; all other contexts use the default builder.
            if (NewsfeedAdapter.moduleResourceId != -1 && ctx instanceof DexLoadActivity) {
                builder.create(NewsfeedAdapter.moduleResourceId).show();
            } else {
                builder.create().show();
            }
        };
    }

    public static View.OnClickListener getFeedToTalkClickListener(final NewsfeedEvent event) {
        event.getItem();
        // The fragment is captured when the listener is created, so a later change of
        // event.mFragment does not affect it.
        final BaseFragment mFragment = event.mFragment;
        return v -> Feed2TalkCommand.getInstance().sendFeedMessage(event, mFragment);
    }

    /**
     * Default returns null, meaning no comment click action; subclasses override it.
     */
    public View.OnClickListener getCommentListener() {
        return null;
    }

    public CustomOnTouchListener.CommentClickListener getCommentClickListener() {
        return new CustomOnTouchListener.CommentClickListener() {

            @Override
            public void onCommentClick(int commentIndex) {
                // Indices outside either the name array or the id array are ignored, so a click on
                // a stale row does nothing.
                if (commentIndex > -1
                        && commentIndex < mItem.getUserNameOfComment().length
                        && commentIndex < mItem.getUserIdsOfComment().length) {
                    // The hint is the reply label, the user's name and ": ", and passing the
                    // user's id makes the send callbacks prepend the reply name to the text.
                    String commentHint = RenrenApplication.getContext()
                            .getResources()
                            .getString(R.string.publisher_reply)
                            + mItem.getUserNameOfComment()[commentIndex]
                            + ": ";
                    long uid = mItem.getUserIdsOfComment()[commentIndex];
                    final MiniPublisherMode mode = new MiniPublisherMode(100, commentHint, -1, -1);
                    setMiniPublishMode(mode, true, uid);
                }
            }
        };
    }

    public final void share(BaseActivity context, int mSourceType, long mSourceId, long mFromUserId, String reason, String actionString) {
        share(context, mSourceType, mSourceId, mFromUserId, null, reason, actionString);
    }

    /**
     * Share state shared between the share entry points and shareHandlerResponse; the last call
     * that sets them wins.
     */
    private int mSourceType;

    private String mUrl;
    private String mActionString;
    private long mSourceId;
    private long mFromUserId;

    public final void share(BaseActivity context, int mSourceType, long mSourceId, long mFromUserId, String mUrl, String reason, String actionString) {
        share(context, mSourceType, mSourceId, mFromUserId, mUrl, reason, actionString, false);
    }

    /**
     * Stores the share target in fields, then either opens the share publisher (for the share
     * action) or, for any other action, posts message 0 with empty text straight to shareHandler
     * when privacy level is 99.
     */
    public final void share(BaseActivity context, int mSourceType, long mSourceId, long mFromUserId, String mUrl, String reason, String actionString, boolean isPlayerShare) {
        this.mSourceId = mSourceId;
        this.mFromUserId = mFromUserId;
        this.mSourceType = mSourceType;
        this.mUrl = mUrl;
        mActionString = actionString;
        // Must be the same literal that getShareOnclick assigns and shareHandlerResponse compares
        // against; any other action string is treated as a collect.
        if (actionString.equals("\u5206\u4eab")) {
            String title = getShareReasonTextValue();
            title = RichTextParser.getInstance().parseHtmlHrefLinkUrl(VarComponent.getCurrentActivity().getApplicationContext(), title).toString();
            if (!TextUtils.isEmpty(title)) {
                // The reason is quoted with the actor's name; for actor "A" and reason "hi" the
                // title becomes "//A:hi". An empty reason stays empty with no prefix.
                title = "//" + getItem().getActorName() + ":" + title;
            }

            ShareModel model = new ShareModel();
            initShareModel(model);
            // Source type 10 hides third-party targets; every other value shows them, subject to
            // showSharePublisher's own type rules.
            boolean isShowThirdShare = mSourceType != 10;
            showSharePublisher(context, getShareThirdBundle(mItem), title,
                    shareHandler, mItem.getId(), 0L, mItem.getType(), model,
                    isPlayerShare, isShowThirdShare);
        } else {
            // The direct path sends message 0, which shareHandler turns into shareHandlerResponse
            // with an empty message text.
            if (getItem().getPrivacyLevel() == 99) {
                Message msg = shareHandler.obtainMessage();
                msg.what = 0;
                msg.obj = "";
                shareHandler.sendMessage(msg);
            } else {
                Methods.showToast(RenrenApplication.getContext().getResources()
                        .getString(R.string.Methods_java_31), false);
            }
        }
    }

    /**
     * Fills the share model with the feed's images and title.
     *
     * @param model
     */
    public void initShareModel(ShareModel model) {
        // getRightUrls never returns null, because imageUrls starts as an empty array and is only
        // replaced by non-null arrays, so Arrays.asList is safe here.
        String[] urls = getRightUrls();
        model.shareSourceImageUrls = new ArrayList<String>(Arrays.asList(urls));
        model.shareDesc = mItem.getSpannableTitle();
    }

    /**
     * Runs on the main looper. Message codes 0 to 2 and 4 to 12 publish the share with msg.obj as
     * text and msg.arg2 as page id; code 3 goes to handleSpecialShare; other codes are ignored.
     */
    protected Handler shareHandler = new Handler(
            RenrenApplication.getContext().getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 1:
                case 2:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                    // The publisher dialog is dismissed before the request is queued and its
                    // activity finished afterwards.
                    InputPublisherFragment.dismissDialog();
                    String msgInShare = (String) msg.obj;
                    int pageId = msg.arg2;
                    Log.d("Dev_Publisher", "shareHandler pageId = " + pageId);
                    shareHandlerResponse(msg, null, msgInShare, pageId, listener);
                    InputPublisherFragment.finishActivity();
                    break;

                case 3:
                    InputPublisherFragment.dismissDialog();
                    handleSpecialShare(msg);
                    InputPublisherFragment.finishActivity();
                    break;
            }
        }
    };

    /**
     * Handles the queued share result: a ShareRequestModel of type 1 shows the collect-success
     * dialog and stops; any other success raises the share count and notifies the lists; failures
     * show the network toast or the server's error message.
     */
    protected QueueCommend.OnResponseListener listener = new QueueCommend.OnResponseListener() {

        @Override
        public void onResponse(BaseRequest req, JsonValue retValue, BaseRequestModel<?> mode) {
            if (retValue instanceof JsonObject) {
                JsonObject map = (JsonObject) retValue;
                if (Methods.noError(req, map)) {

                    if (mode instanceof ShareRequestModel && ((ShareRequestModel) mode).getType() == 1) {
                        // collected rather than shared
                        RenrenApplication.getApplicationHandler().post(
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        HintImageViewDialog.showHintDialog(VarComponent.getCurrentActivity(), R.drawable.icon_collect_success, "\u6536\u85cf\u6210\u529f");
                                    }
                                });
                        return;
                    }
                    Log.d("rr", "send share success broadcast");
                    mItem.addShareCount(1);
                    int type = mItem.getType();
                    // Types 9000 to 9009 trigger a full refresh broadcast; every other type gets
                    // an update broadcast carrying the new share count, and its second comment's
                    // audio is stopped if playing.
                    if (type != 9000
                            && type != 9001
                            && type != 9008
                            && type != 9003
                            && type != 9004
                            && type != 9007
                            && type != 9005
                            && type != 9006
                            && type != 9002
                            && type != 9009) {
                        Intent intent = new Intent("com.obvadex.renren.android.UPDATE_FEED_ACTION");
                        intent.putExtra("UPDATE_FEED_ID", mItem.getId());
                        intent.putExtra("UPDATE_FEED_SHARE_COUNT", mItem.getShareCount());
                        // The page owner is the profile uid when set, otherwise the actor id.
                        intent.putExtra("PID",
                                mItem.getProfileModel_Uid() == 0 ? mItem
                                        .getActorId() : mItem
                                        .getProfileModel_Uid());

                        VarComponent.getRootActivity().sendBroadcast(intent);
                        stopAudioComment(mItem.getAudioModelsOfComment());
                    } else {
                        VarComponent.getRootActivity().sendBroadcast(new Intent("com.obvadex.renren.android.REFRESH_FEED_ACTION"));
                    }
                    Methods.showToast("\u4eba\u4eba\u7f51\u5206\u4eab\u6210\u529f", false);
                } else {
                    if (Methods.isNetworkError(map)) {
                        Methods.showToastByNetworkError();
                    } else {
                        Methods.showToast(map.getString("error_msg"), false);
                    }

                }
            }
        }

    };

    /**
     * Sends the share or collect request built from the stored fields, attaching the serialized
     * xiang model when a subclass supplies one and the statistics JSON for this event.
     */
    private void shareHandlerResponse(Message msg, INetResponse response, String msgInShare, int pageId,
                                      QueueCommend.OnResponseListener listener) {
        Log.d("Dev_Publisher", "shareHandlerResponse pageId = " + pageId);
        // Falls back to the share action when no entry point set one, so a bare handler message
        // still publishes as a share.
        if (mActionString == null) {
            mActionString = "\u5206\u4eab";
        }
        // 0 for share, 1 for collect
        int isCollect = mActionString.equals("\u5206\u4eab") ? 0 : 1;
        XiangModel shareXiang = getShareXiang();
        // The misc argument depends on whether the item has no voice id, which is checked as
        // getVoiceId() == 0L.
        ServiceProvider.sharePublishWithMisc(shareXiang != null ? shareXiang.toJSONObject().toString() : null,
                mSourceId, mFromUserId, mSourceType, isCollect, msgInShare, mUrl, 0L, 0L, response, false,
                Methods.getMisc(VarComponent.getRootActivity(), 0, mItem.getVoiceId() == 0L, 0), pageId, listener,
                getShareStatistics(this, isCollect));
    }

    /**
     * Only privacy level 99 passes; unlike getShareOnclick there is no exception for the user's
     * own feed. Unlisted types still open the share screen with only the common extras.
     */
    public void shareToThird(int shareType) {
        Bundle bundle = new Bundle();
        if (mItem.getPrivacyLevel() != 99) {
            Methods.showToast(R.string.privacy_content_share_hint, false);
            return;
        }
        switch (mItem.getType()) {
            case 709:
                bundle.putString("title", mItem.getSpannableTitle().toString());
                if (mItem.getFromId() > 0 && mItem.getSourceIdByShare() > 0) {
                    bundle.putLong("onwerid", mItem.getFromId());
                    if (mItem.getMediaIdOfAttachement() != null) {
                        bundle.putLong("source_id", mItem.getMediaIdOfAttachement()[0]);
                    }
                } else {
                    if (mItem.getMediaIdOfAttachement() != null) {
                        bundle.putLong("source_id", mItem.getMediaIdOfAttachement()[0]);
                    }
                    bundle.putLong("onwerid", mItem.getActorId());
                }
                bundle.putString("img_url", NewsfeedImageHelper.getSingleUrl(mItem));
                bundle.putString("photo_tag", mItem.getChartTags());
                bundle.putString("type", "mphotos");
                break;

            case 102:
            case 601:
            case 9001:
            case 9004:
            case 9007:
                bundle.putString("title", mItem.getTitle());
                Log.d("TAG", mItem.getTitle() + ";" + mItem.getDescription());
                bundle.putString("description", mItem.getDescription());
                if (mItem.getFromId() > 0 && mItem.getSourceIdByShare() > 0) {
                    bundle.putLong("onwerid", mItem.getFromId());
                    bundle.putLong("source_id", mItem.getSourceIdByShare());
                } else {
                    bundle.putLong("source_id", mItem.getSourceId());
                    bundle.putLong("onwerid", mItem.getActorId());
                }
                bundle.putString("img_url", NewsfeedImageHelper.getSingleUrl(mItem));
                bundle.putString("type", "blog");
                break;

            case 103:
            case 157:
            case 701:
            case 9005:
                bundle.putString("title", mItem.getSpannableTitle().toString());
                bundle.putString("img_url", NewsfeedImageHelper.getSingleUrl(mItem));
                if (mItem.getFromId() > 0 && mItem.getSourceIdByShare() > 0) {
                    bundle.putLong("onwerid", mItem.getFromId());
                    bundle.putLong("source_id", mItem.getMediaIdOfAttachement()[0]);
                } else {
                    bundle.putLong("source_id", mItem.getMediaIdOfAttachement()[0]);
                    bundle.putLong("onwerid", mItem.getActorId());
                }
                bundle.putString("photo_tag", mItem.getChartTags());
                bundle.putString("type", "photo");
                break;

            case 104:
            case 9003:
                bundle.putString("title", mItem.getSpannableTitle().toString());
                if (mItem.getFromId() > 0 && mItem.getSourceIdByShare() > 0) {
                    bundle.putLong("onwerid", mItem.getFromId());
                } else {
                    bundle.putLong("onwerid", mItem.getActorId());
                }
                // Albums send the album id as the source in both owner branches.
                bundle.putLong("source_id", mItem.getAlbumId());
                bundle.putString("img_url", NewsfeedImageHelper.getSingleUrl(mItem));
                bundle.putString("photo_tag", mItem.getChartTags());
                bundle.putString("type", "album");
                break;

            case 110:
            case 1011:
            case 2006:
            case 9006:
                // This case starts a new empty bundle, replacing the one created at the top of the
                // method.
                bundle = new Bundle();
                if (mItem.getFromId() > 0 && mItem.getSourceIdByShare() > 0) {
                    bundle.putLong("onwerid", mItem.getFromId());
                    bundle.putLong("source_id", mItem.getSourceIdByShare());
                    if (mItem.getMainUrlOfAttachement() != null && mItem.getMainUrlOfAttachement()[0] != null) {
                        bundle.putString("img_url", mItem.getMainUrlOfAttachement()[0]);
                    } else if (mItem.getUrlOfAttachement() != null && mItem.getUrlOfAttachement()[0] != null) {
                        bundle.putString("img_url", mItem.getUrlOfAttachement()[0]);
                    } else if (mItem.getLargeUrlOfAttachement() != null && mItem.getLargeUrlOfAttachement()[0] != null) {
                        bundle.putString("img_url", mItem.getLargeUrlOfAttachement()[0]);
                    }
                } else {
                    bundle.putLong("source_id", mItem.getSourceId());
                    bundle.putLong("onwerid", mItem.getActorId());
                    if (mItem.getMainUrlOfAttachement() != null && mItem.getMainUrlOfAttachement()[0] != null) {
                        bundle.putString("img_url", mItem.getMainUrlOfAttachement()[0]);
                    } else if (mItem.getUrlOfAttachement() != null && mItem.getUrlOfAttachement()[0] != null) {
                        bundle.putString("img_url", mItem.getUrlOfAttachement()[0]);
                    } else if (mItem.getLargeUrlOfAttachement() != null && mItem.getLargeUrlOfAttachement()[0] != null) {
                        bundle.putString("img_url", mItem.getLargeUrlOfAttachement()[0]);
                    }
                }
                bundle.putString("title", mItem.getTitle());
                bundle.putString("type", "stv");
                break;

            default:
                break;
        }
        // Example: shareType 6 first stores 6, then the branch below overwrites it with 8 and adds
        // target "pyq"; shareType 12 keeps 12 and gets "wx_wb_qq"; values up to 5 keep their
        // number with no target.
        if (shareType > 0) {
            bundle.putInt("share_type", shareType);
        }
        // combined targets are sent with share type 8 and a target list
        if (shareType == 6) {
            bundle.putInt("share_type", 8);
            bundle.putString("share_to", "pyq");
        } else if (shareType == 7) {
            bundle.putInt("share_type", 8);
            bundle.putString("share_to", "wb_web");
        } else if (shareType == 8) {
            bundle.putString("share_to", "wx_wb");
        } else if (shareType == 9) {
            bundle.putInt("share_type", 8);
            bundle.putString("share_to", "qq");
        } else if (shareType == 10) {
            bundle.putInt("share_type", 8);
            bundle.putString("share_to", "wx_qq");
        } else if (shareType == 11) {
            bundle.putInt("share_type", 8);
            bundle.putString("share_to", "qq_wb");
        } else if (shareType == 12) {
            bundle.putString("share_to", "wx_wb_qq");
        }
        // Every third-party share is tagged with the same from value, overwriting nothing since no
        // case here sets it.
        bundle.putString("from", "fxfb");
        bundle.putString("actor_Name", mItem.getActorName());
        WXEntryActivity.show(VarComponent.getCurrentActivity(), shareHandler, bundle);
    }

    /**
     * Hook for message code 3 on shareHandler; the default does nothing.
     */
    public void handleSpecialShare(Message msg) {
    }

    /**
     * Returns null when the event has no statistics source, so shares from other screens send no
     * statistics. Example: a recommend feed shared gives source "share-recommend" plus the button
     * tag as extra.
     */
    protected static JsonObject getShareStatistics(NewsfeedEvent event, int extra) {
        if (event.getSource() == null) {
            return null;
        }
        JsonObject content = new JsonObject();
        appendSource(event, content, extra == 0 ? "share-" : "collection-", "");
        return content;
    }

    /**
     * @param event
     * @param text
     * @return
     */
    protected static JsonObject getCommentStatistics(NewsfeedEvent event, String text) {
        if (event.getSource() == null) {
            return null;
        }
        JsonObject content = new JsonObject();
        String source = "";
        // The returned value is treated as the length of a leading reply prefix; a positive length
        // adds "-d" to the source and is cut off before the cool-emotion check.
        int maxLength = Methods.matchReplyContent(text);
        if (maxLength > 0) {
            source = "-d";
        }
        text = text.substring(maxLength);
        // Example: a reply comment sent from the feed list yields source "comment-list-d"; a
        // cool-emotion comment yields "ecomment-list".
        appendSource(event, content, Methods.parseCoolEmotionComment(text) ? "ecomment-" : "comment-", source);
        return content;
    }

    /**
     * Recommend feeds report "recommend", items shown in NewsfeedContentFragment report "list",
     * and everything else returns null, which disables the statistics above.
     */
    private String getSource() {
        String source = null;
        if (isRecommendFeed(mItem)) {
            source = "recommend";
        } else if (mFragment instanceof NewsfeedContentFragment) {
            source = "list";
        }
        return source;
    }

    /**
     * Writes source, the button tag as extra for recommend feeds only, and a fixed "click" action.
     */
    private static void appendSource(NewsfeedEvent event, JsonObject content, String type, String dExtra) {
        content.put("source", type + event.getSource() + dExtra);
        if (isRecommendFeed(event.getItem())) {
            content.put("extra", event.getItem().getButtonTag());
        }
        content.put("action", "click");
    }

    /**
     * Appends " poi" and covers the three letters "poi" with a view-based span; a builder of
     * length 10 gives start 11 and end 14. Items without a POI name are left unchanged.
     */
    public static final void addPoiSpannable(NewsfeedItem item, SpannableStringBuilder builder) {
        String poiName = item.getNameByPoi();
        if (TextUtils.isEmpty(poiName)) {
            return;
        }
        int start = builder.length() + 1;
        builder.append(" poi");
        int end = builder.length();
        // The inflated view shows the POI name, cut to 13 characters plus an ellipsis when longer.
        View poiView = ((LayoutInflater) RenrenApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.newsfeed_item_lbs_poi_span, null);
        ((TextView) poiView.findViewById(R.id.text_view_location))
                .setText(poiName.length() > 13 ? poiName.substring(0, 13) + "\u2026" : poiName);
        FriendsDrawableSpan span = new FriendsDrawableSpan(RenrenApplication.getContext(), poiView);
        View.OnClickListener emptyClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        // The clickable span with an empty handler is set first so the region responds to touches
        // without doing anything; the drawable span then renders the view over the same range.
        builder.setSpan(new TextViewClickableSpan(-1, emptyClick), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Builds the extras for TransmitActivity: publisher settings from getShareBundle plus reason,
     * ids, type and flags saying whether mass sharing and third-party sharing are offered.
     */
    public void showSharePublisher(final Context context, final Bundle bundle, final String reason,
                                   final Handler sHandler, final long contentId,
                                   final long userId, final int feedType, final ShareModel shareModel
            , boolean isPlayerShare, boolean isShowThirdShare
    ) {
        Bundle extraBundle = getShareBundle(shareModel);
        // Video and live types (1011, 110, 2006, 1113, 117, 9006) hide sharing to mass; all others
        // show it.
        boolean isShowShare2Mass = true;
        switch (feedType) {
            case 1011:
            case 110:
            case 2006:
            case 1113:
            case 117:
            case 9006:
                isShowShare2Mass = false;
                break;
        }

        // Blog, photo and album types always offer third-party sharing, the video types follow
        // isShowThirdShare, and any other type hides it.
        boolean isShowShareToThird = false;
        switch (feedType) {
            case 701:
            case 601:
            case 103:
            case 102:
            case 104:
            case 709:
            case 9003:
            case 9005:
            case 9004:
            case 9001:
            case 708:
                isShowShareToThird = true;
                break;
            case 1011:
            case 110:
            case 2006:
            case 9006:
                isShowShareToThird = isShowThirdShare;
                break;
        }
        // Public accounts never get third-party sharing, whatever the type rules said.
        if (Utils.isPublicAccount(userId)) {
            isShowShareToThird = false;
        }

        String reasonInShare = reason;
        // A non-empty reason gets one leading space; "//A:hi" becomes " //A:hi" and initlength
        // becomes 7.
        if (!TextUtils.isEmpty(reason) && !reason.startsWith(" ")) {
            reasonInShare = " " + reason;
        }
        extraBundle.putString("reason", reasonInShare);
        extraBundle.putInt("initlength", reasonInShare == null ? 0 : reasonInShare.length());
        extraBundle.putLong("contentId", contentId);
        extraBundle.putInt("feedType", feedType);
        extraBundle.putLong("userId", userId);
        extraBundle.putString("ActorName", getItem().getActorName());
        extraBundle.putInt("contentType", 0);
        extraBundle.putBoolean("is_show_share_2_mass", isShowShare2Mass);
        extraBundle.putBoolean("is_show_share_to_third", isShowShareToThird);
        if (bundle != null) {
            if (bundle.containsKey("isShortVideo")) {
                bundle.getBoolean("isShortVideo");
            }
        }
        // The result handler is passed through a static field, so it must be set before the
        // activity starts and a later share replaces it.
        TransmitActivity.sHandler = sHandler;
        extraBundle.putLong("uid", mItem.getActorId());

        Intent Intent = new Intent(context, TransmitActivity.class);
        Intent.putExtras(extraBundle);
        context.startActivity(Intent);
    }

    /**
     * Fixed publisher settings plus the source preview; a null model leaves the preview keys out.
     */
    private static Bundle getShareBundle(ShareModel shareModel) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", InputPublisherActivity.TAG_SHARE_PUBLISHER);
        bundle.putString("title", NewsfeedUtils.getString(R.string.publisher_share_images));
        bundle.putString("hint", NewsfeedUtils.getString(R.string.publisher_say_why_share));
        bundle.putInt("maxlength", InputPublisherActivity.SHARE_WORD_COUNT);
        bundle.putBoolean("check_blank", false);
        bundle.putInt("whisper", 1);
        bundle.putString("loadingmess", NewsfeedUtils.getString(R.string.publisher_sending));
        bundle.putBoolean("check_blank", false);
        if (shareModel != null) {
            bundle.putStringArrayList("share_source_image_urls", shareModel.shareSourceImageUrls);
            bundle.putString("share_source_desc", shareModel.shareDesc != null ? shareModel.shareDesc.toString() : "");
            bundle.putInt("share_source_image_count", shareModel.shareSourceImageCount);
            bundle.putBoolean("share_source_has_media", shareModel.isHasMedia);
        }
        return bundle;
    }


    /**
     * Callback for comment sends. It treats the send as successful when result is 1, comment_id is
     * non-zero, or code is 1 or "SUCCESS".
     */
    private class CommentResponse implements INetResponse {
        public String msg;

        public CommentResponse(String msg) {
            this.msg = msg;
        }

        @Override
        public void response(INetRequest arg0, JsonValue arg1) {
            final JsonObject map = (JsonObject) arg1;
            final int type = mItem.getType();
            if (Methods.noError(arg0, map)) {
                long commentId = map.getNum("comment_id");
                if (1 == map.getNum("result") || commentId != 0
                        || 1 == map.getNum("code")
                        || "SUCCESS".equals(map.getString("code"))) {
                    // Type 9008 does not raise the local comment count.
                    if (getType() != 9008) {
                        mItem.addCommentCount(1);
                    }
                    // the comment was sent, so its draft is no longer needed
                    MiniPublisherDraftDAO draftDao = new MiniPublisherDraftDAO();
                    draftDao.deleteDraftByKey(RenrenApplication.getContext(), getDraftKey());
                    // The toast and broadcasts run through mHandler, so they happen on the main
                    // thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Methods.showToast(RenrenApplication.getContext().getString(
                                    R.string.comment_success), false);
                            int type = getType();
                            // Types 9000 to 9009 trigger a full refresh; every other type gets an
                            // update broadcast with the new comment text, time, count and page
                            // owner, and the second comment's playing audio is stopped.
                            if (type == 9000
                                    || type == 9001
                                    || type == 9008
                                    || type == 9003
                                    || type == 9004
                                    || type == 9007
                                    || type == 9005
                                    || type == 9006
                                    || type == 9002
                                    || type == 9009) {
                                VarComponent.getRootActivity().sendBroadcast(
                                        new Intent("com.obvadex.renren.android.REFRESH_FEED_ACTION"));
                            } else {
                                Intent intent = new Intent(
                                        "com.obvadex.renren.android.UPDATE_FEED_ACTION");
                                intent.putExtra("UPDATE_FEED_COMMENT_CONTENT",
                                        msg);
                                intent.putExtra("UPDATE_FEED_TIME",
                                        System.currentTimeMillis());
                                intent.putExtra("UPDATE_FEED_ID", mItem.getId());
                                intent.putExtra("UPDATE_FEED_COMMENT_COUNT", mItem.getCommentCount());
                                intent.putExtra("PID", mItem
                                        .getProfileModel_Uid() == 0 ? mItem
                                        .getActorId() : mItem
                                        .getProfileModel_Uid());
                                VarComponent.getRootActivity().sendBroadcast(intent);
                                stopAudioComment(mItem
                                        .getAudioModelsOfComment());
                            }
                        }
                    });
                } else {
                    // A failed send shows the server's error message; types 1620 to 1622 first
                    // show an extra failure toast.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (type == 1622
                                    | type == 1621
                                    | type == 1620) {
                                Methods.showToast("\u8bc4\u8bba\u5931\u8d25", false);
                            }

                            if (type == 1101
                                    || type == 502
                                    || type == 2008
                                    || type == 1104
                                    || type == 9002
                                    || type == 9008) {

                                Methods.showToast(map.getString("error_msg"), false);
                            } else {
                                Methods.showToast(map.getString("error_msg"), false);
                            }
                        }
                    });
                }

            }
        }
    }

    /**
     * Default says no two events merge as xiang duplicates; subclasses override it with their own
     * comparison.
     */
    protected boolean equal4Xiang(NewsfeedEvent o) {
        return false;
    }

    @SuppressLint("DefaultLocale")
    protected static boolean xiangEventStringEqual(String what, String where) {
        // Two empty or null strings count as equal; exactly one empty string counts as different.
        if (TextUtils.isEmpty(what) && TextUtils.isEmpty(where)) {
            return true;
        }
        if (!TextUtils.isEmpty(what) && TextUtils.isEmpty(where)) {
            return false;
        }
        if (TextUtils.isEmpty(what) && !TextUtils.isEmpty(where)) {
            return false;
        }
        // Both sides are normalised the same way: non-breaking spaces and spaces removed,
        // lower-cased, links and parentheses stripped. Example: "Hello (World)" and "hello world"
        // both become "helloworld" and compare equal.
        return what.replace('\u00A0', ' ').replaceAll(" ", "").toLowerCase()
                .replaceAll(REX_LINK, "").replaceAll("\\(", "").replaceAll("\\)", "").equals(
                        where.replace('\u00A0', ' ').replaceAll(" ", "").toLowerCase()
                                .replaceAll(REX_LINK, "")
                                .replaceAll("\\(", "").replaceAll("\\)", ""));
    }

    /**
     * True only when both types sit in the same EQUAL_TYPES pair. Example: 4001 and 2012 give
     * true, 2012 and 2012 give true, 701 and 701 give false because 701 is in no pair.
     */
    public static boolean xiangEventTypeEqual(int a, int b) {
        for (final Integer[] e : EQUAL_TYPES) {
            if (Arrays.asList(e).contains(a) && Arrays.asList(e).contains(b)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a password-style text field and a cancel button that dismisses; no positive button
     * is set, so callers must add one.
     */
    protected static RenrenConceptDialog createDialog4Password(Context mContext) {
        final RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(
                mContext).create();
        dialog.setTitle("\u8bf7\u8f93\u5165\u5bc6\u7801");
        dialog.setEditText("", "", R.drawable.common_ic_lock);
        dialog.getEditText().setInputType(
                InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);

        dialog.setNegativeButton("\u53d6\u6d88", v -> dialog.dismiss());
        return dialog;
    }

    /**
     * getContent uses this list to skip the description for photo and album feeds.
     */
    private boolean isPhotoType(NewsfeedItem mItem) {
        return 2013 == mItem.getType()
                || 701 == mItem.getType()
                || 709 == mItem.getType()
                || 2004 == mItem.getType()
                || 103 == mItem.getType()
                || 9005 == mItem.getType()
                || 2036 == mItem.getType()
                || 2038 == mItem.getType();
    }

    /**
     * Only types 701 and 709 support the like game.
     */
    public final boolean isSupportLikeGame() {
        return getType() == 701
                || getType() == 709
                ;
    }

    public int getLikeResourceType() {
        return 0;
    }

    public SpannableStringBuilder getSummaryText() {
        return null;
    }

    public SpannableStringBuilder getDefaultShareReason(Context context) {
        return null;
    }

    private NewsfeedAdapter adapter;

    public final void setAdapter(NewsfeedAdapter adapter) {
        this.adapter = adapter;
    }

    public final NewsfeedAdapter getAdapter() {
        return adapter;
    }

    /**
     * Formats the item time relative to now and wraps it in a new builder.
     */
    private void initTimeAndFrom() {
        timeText = DateFormat.getNowStr(mItem.getTime());
        timeSpan = NewsfeedEvent.appendOriginIcon(timeText, mItem.getOriginPageId());
    }

    /**
     * Copies the text into a fresh builder; the from argument does not affect the result.
     */
    public static SpannableStringBuilder appendOriginIcon(CharSequence before, long from) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(before);
        return builder;
    }

    public boolean needShare() {
        return true;
    }

    /**
     * Comments are hidden for profile share type 2 and for recommend feeds.
     */
    public boolean needComment() {
        return !(mItem.getProfileShareType() == 2 || isRecommendFeed(mItem));
    }

    /**
     * Reuses the binder stored in the view's tag when present, otherwise builds one from the
     * template and tags its root view; then binds this event and runs the two subclass hooks in
     * order.
     */
    public final NewsfeedViewBinder bindView(View convertView, int position, boolean fromWithoutLogin) {
        NewsfeedViewBinder viewBinder;
        if (convertView != null && convertView.getTag() != null) {
            viewBinder = (NewsfeedViewBinder) convertView.getTag();
        } else {
            viewBinder = getNewsfeedTemplate().createViewBinder(mFragment);
            viewBinder.rootView.setTag(viewBinder);
        }
        // Position and the without-login flag must be set before bindViews so the binder sees them
        // while binding.
        viewBinder.position = position;
        viewBinder.setFromNewsfeedWithoutLoginFragment(fromWithoutLogin);
        viewBinder.initFocusBtnInNewsfeedWithoutLoginFragment(this);
        viewBinder.bindViews(this);
        preInitEvent(viewBinder);
        initHolderActionViewForBottomToolbar(viewBinder);
        return viewBinder;
    }

    /**
     * Ban is offered only for non-mini feeds from other users whose feed tag is not 2 and that are
     * not profile items.
     */
    public final boolean isShowBan() {
        return !mItem.isIs_minifeed() && mItem.getActorId() != Variables.user_id && mItem.getFeedTag() != 2
                && !mItem.isProfile();
    }

    public static boolean isShowReport(NewsfeedItem item) {
        return !item.isIs_minifeed() && !item.isProfile() && Variables.user_id != item.getActorId();
    }

    /**
     * Feed tags 3 and 4 mark recommend feeds; this also controls comments, statistics source and
     * the extra field.
     */
    public static boolean isRecommendFeed(NewsfeedItem item) {
        int feedTag = item.getFeedTag();
        return feedTag == 3 || feedTag == 4;
    }

    public boolean hasVideoIconInNoImage() {
        return false;
    }

    public boolean hasPhotoIconInNoImage() {
        return false;
    }

    public View.OnClickListener getClick4NoImageMode() {
        return null;
    }

    public ArrayList<ChartTopicItem> getChartTopic() {
        return chartTopic;
    }

    /**
     * Set from the item during initData and returned as is, so it may be null.
     */
    private ArrayList<ChartTopicItem> chartTopic;

    private void initCharTopic() {
        chartTopic = mItem.getChartItems();
    }

    private String[] imageUrls = new String[]{};

    /**
     * Chooses the first usable source: large URLs, then main URLs, then the single compressed URL,
     * then normal URLs when the first attachment type is "photo". Each array is accepted only if
     * its first entry is non-empty; otherwise imageUrls stays an empty array.
     */
    private void initImageUrls() {
        if (mItem.getLargeUrlOfAttachement() != null && !TextUtils.isEmpty(mItem.getLargeUrlOfAttachement()[0])) {
            imageUrls = mItem.getLargeUrlOfAttachement();
        } else {
            if (mItem.getMainUrlOfAttachement() != null && !TextUtils.isEmpty(mItem.getMainUrlOfAttachement()[0])) {
                imageUrls = mItem.getMainUrlOfAttachement();
            } else {
                if (mItem.getCompressUrlOfAttachment() != null && !TextUtils.isEmpty(mItem.getCompressUrlOfAttachment())) {
                    imageUrls = new String[]{mItem.getCompressUrlOfAttachment()};
                } else {
                    if (mItem.getUrlOfAttachement() != null && mItem.getUrlOfAttachement().length > 0
                            && mItem.getTypeOfAttachement() != null
                            && mItem.getTypeOfAttachement().length > 0
                            && mItem.getTypeOfAttachement()[0].equals("photo")) {
                        if (!TextUtils.isEmpty(mItem.getUrlOfAttachement()[0])) {
                            imageUrls = mItem.getUrlOfAttachement();
                        }
                    }
                }
            }
        }
    }

    public final String[] getRightUrls() {
        return imageUrls;
    }

    /**
     * Returns the first chosen URL, or null when no source matched.
     */
    public final String getSingleImageUrl() {
        String[] urls = getRightUrls();
        if (urls != null && urls.length > 0) {
            return urls[0];
        }
        return null;
    }

    /**
     * Default has no xiang model, so shareHandlerResponse sends null for it.
     */
    public XiangModel getShareXiang() {
        return null;
    }

    /**
     * Insertion-ordered, so menu actions appear in the order initMenuActions adds them.
     */
    protected LinkedHashMap<String, View.OnClickListener> mMenuActionMap = new LinkedHashMap<String, View.OnClickListener>();

    public final LinkedHashMap<String, View.OnClickListener> getMenuActionMap() {
        return mMenuActionMap;
    }

    protected void initMenuActions() {
    }

    public View.OnClickListener deleteClick() {
        return null;
    }

    public View.OnClickListener reportClick() {
        return null;
    }

    public View.OnClickListener maskClick() {
        return null;
    }

    /**
     * Opens the comment page that matches the feed type.
     */
    public View.OnClickListener getOnItemClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is checked at click time because the listener outlives construction.
                if (mItem == null) {
                    return;
                }
                // The click type is passed to every comment fragment; types not listed below do
                // nothing.
                int clickType = mItem.getClickType();
                switch (mItem.getType()) {
                    case 502:
                    case 2008:
                    case 2060:
                    case 2055:
                    case 9002:
                    case 4002:
                        StatusCommentFragment.show(VarComponent.getCurrentActivity(), mItem, "",
                                BaseCommentFragment.From_newsfeed, false, clickType);
                        break;
                    case 601:
                    case 2012:
                    case 2061:
                    case 9001:
                    case 4001:
                        BlogCommentFragment.show(VarComponent.getCurrentActivity(), mItem, "",
                                null, BaseCommentFragment.From_newsfeed, false, clickType);
                        break;
                    case 701:
                    case 2015:
                    case 2038:
                    case 2063:
                    case 501:
                    case 4004:
                        PhotoCommentFragment.show(VarComponent.getCurrentActivity(), mItem, "",
                                BaseCommentFragment.From_newsfeed, false, clickType);
                        break;
                    case 709:
                    case 2013:
                    case 2062:
                    case 4003:
                        AlbumCommentFragment.show(VarComponent.getCurrentActivity(), mItem, "",
                                null, BaseCommentFragment.From_newsfeed, false, clickType);
                        break;
                    case 1011:
                        ShortVideoCommentFragment.show(VarComponent.getCurrentActivity(), mItem, "",
                                BaseCommentFragment.From_newsfeed, false, clickType);
                        break;
                    // Type 504 opens the photo comment page, the same as the photo types above.
                    case 504:
                        PhotoCommentFragment.show(VarComponent.getCurrentActivity(), mItem, "",
                                BaseCommentFragment.From_newsfeed, false, clickType);
                        break;
                    // Live types open the live room using the item's live video data, which must
                    // be non-null for these types.
                    case 1113:
                    case 117:
                        LiveVideoActivity.show(VarComponent.getCurrentActivity(),
                                mItem.getLiveVideoItem().liveRoomId, mItem.getLiveVideoItem().playerId);
                        break;
                    case 102:
                    case 2032:
                    case 2056:
                    case 2003:
                    case 9004:
                        ShareBlogCommentFragment.show(VarComponent.getCurrentActivity(), mItem, "",
                                BaseCommentFragment.From_newsfeed, 0, false, clickType);
                        break;
                    case 103:
                    case 2036:
                    case 2058:
                    case 2004:
                    case 9005:
                        SharePhotoCommentFragment.show(VarComponent.getCurrentActivity(), mItem, "",
                                BaseCommentFragment.From_newsfeed, 0, false, clickType);
                        break;
                    case 104:
                    case 2035:
                    case 2057:
                    case 2009:
                    case 9003:
                        ShareAlbumCommentFragment.show(VarComponent.getCurrentActivity(), mItem, "",
                                BaseCommentFragment.From_newsfeed, 0, false, clickType);
                        break;
                    case 110:
                    case 2006:
                    case 9006:
                        VideoShareCommentFragment.show(VarComponent.getCurrentActivity(), mItem, "",
                                BaseCommentFragment.From_newsfeed, 0, true, false, clickType);
                        break;
                    case 107:
                    case 2005:
                    case 4005:
                    case 9007:
                        ShareLinkCommentFragment.show(VarComponent.getCurrentActivity(), mItem, "",
                                BaseCommentFragment.From_newsfeed, 0, false, clickType);
                        break;
                    case 1411:
                        ShortVideoCommentFragment.show(VarComponent.getCurrentActivity(), mItem, "",
                                BaseCommentFragment.From_newsfeed, false, clickType);
                        break;
                }
            }
        };
    }

    public View.OnClickListener editAlbumClick(AlbumInfoBean albumInfoBean) {
        return null;
    }

    public View.OnClickListener savePhotosClick() {
        return null;
    }

    public View.OnClickListener seeAlbumClick() {
        return null;
    }

    public View.OnClickListener collectClick() {
        return null;
    }

    public View.OnClickListener shareToFriendClick() {
        return null;
    }

    public View.OnClickListener shareToRenrenClick() {
        return null;
    }

    public View.OnClickListener getSharePartClick() {
        return null;
    }

    public View.OnClickListener getShareFeedClickListener(boolean isCollect) {
        return null;
    }

    private View.OnClickListener cancleLikeListener;

    public void setCanclLikeListener(View.OnClickListener cancleLikeListener) {
        this.cancleLikeListener = cancleLikeListener;
    }

    /**
     * @param likeData
     * @return listener that removes the like, unless a custom one was set
     */
    public View.OnClickListener cancelLikeClick(final LikeData likeData) {
        // A listener set through setCanclLikeListener takes priority; otherwise a default one is
        // built around likeData.
        if (cancleLikeListener == null) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Joins owner id and gid as text, for example owner 12 and gid 34 give "1234",
                    // and uses its hash to cancel any pending like task for that target before
                    // removing the like on the server.
                    String threadId = (String.valueOf(likeData.getOwnerId()) + likeData.getGid());
                    int hashCode = threadId.hashCode();
                    LikeExecutor.SINGLETON.cancel(hashCode, false);
                    ServiceProvider.like_removeUser(likeData.getGid(), likeData.getOwnerId(), null, null, false);
                    // The local like data is updated at once, without waiting for the server
                    // response.
                    LikeDataUpdater.removeLike(likeData);
                }
            };
        } else {
            return cancleLikeListener;
        }

    }

    public MessageHistory addExcessMessageData(MessageHistory builder) {
        return null;
    }

    protected boolean isAlwaysSmallMode() {
        return false;
    }

    public String getBigEmotion() {
        return null;
    }

    /**
     * Delegates to BindPhoneUtils with the root activity and returns its result.
     */
    protected boolean toBindPhoneFrament() {
        return BindPhoneUtils.toBindPhoneFrament(VarComponent.getRootActivity());
    }
}
