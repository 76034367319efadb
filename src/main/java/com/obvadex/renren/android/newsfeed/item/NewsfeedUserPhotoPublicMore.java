/*
 * Builds the newsfeed entry for a post that publishes several photos from an album, and supplies
 * its title, toolbar and overflow-menu actions, share and forward data, comment submission and
 * fake-feed matching. getTitleText picks the title from the attachment digests and stores it in a
 * field that isTopicFeed reads later, so the menu, delete and ban decisions use whatever title the
 * last getTitleText call produced. Most click listeners are built on first request, kept in fields
 * and handed back on later calls. Share and favorite actions all go through the inherited share
 * method with this event's source type, source id and actor id.
 */
package com.obvadex.renren.android.newsfeed.item;

import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.newsfeed.NewsfeedContentRecommendFragment;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.interaction.FeedSocialInteractionFragment;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPhotoInfo;
import com.obvadex.renren.android.newsfeed.xiang.XiangShareAlbumModel;
import com.obvadex.renren.android.photo.RenrenPhotoActivity;
import com.obvadex.renren.android.profile.personal.activity.PhotoEditPermissionActivity;
import com.obvadex.renren.android.profile.personal.bean.AlbumInfoBean;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetResponse;

public class NewsfeedUserPhotoPublicMore extends NewsfeedEvent {

    /**
     * Overwritten by every getTitleText call with the chosen digest, which may be null when no
     * usable digest exists; until that call isTopicFeed sees this initial value.
     */
    private String title = "";
    /**
     * This field and the ones below it hold listeners filled on first request by their matching
     * methods; a field left null because a condition failed is checked again on the next call.
     */
    private View.OnClickListener mCollectClick;
    private View.OnClickListener mDeleteClick;
    private View.OnClickListener mReportClick;
    private View.OnClickListener mMaskClick;
    private View.OnClickListener mShareToRenrenClick;
    private View.OnClickListener mShareToFriendClick;
    private View.OnClickListener mSeeAlbumClick;
    private View.OnClickListener editAlbumClick;
    private View.OnClickListener mSavePhotosClick;


    public NewsfeedUserPhotoPublicMore(NewsfeedItem mItem, MiniPublishFragment mFragment) {
        super(mItem, mFragment);

    }

    @Override
    public SpannableStringBuilder getTitleText() {
        SpannableStringBuilder titleBuilder = new SpannableStringBuilder();
        String titleStr = null;
        if (mItem.getDigestOfAttachement() != null && mItem.getDigestOfAttachement().length > 0) {
            titleStr = mItem.getDigestOfAttachement()[0];
        }
        if (TextUtils.isEmpty(titleStr)) {
            if ((mItem.getDigestOfAttachement() != null && mItem.getDigestOfAttachement().length > 1)) {
                titleStr = mItem.getDigestOfAttachement()[1];
            }
        }
        // Recorded even when empty, so topic detection works from the same text that was chosen
        // for display.
        title = titleStr;
        if (!TextUtils.isEmpty(titleStr)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(titleStr);
            // The rich-text parse runs against the current activity and the item, and its result
            // replaces the empty builder only for non-empty titles.
            titleBuilder = RichTextParser.getInstance().parse(VarComponent.getCurrentActivity(), builder.toString(), mItem);
        }
        return titleBuilder;
    }
    
    private boolean isTopicFeed() {
        // Both the item's own topic flag and the parser's reading of the stored title must agree
        // before the feed counts as a topic feed.
        if (!mItem.isTopicFeed()) {
            return false;
        }
        return RichTextParser.getInstance().getIsTopicContent(title);
    }

    @Override
    protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder holder) {
        holder.commentCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click type is set before delegating, so it is already in place when the
                // shared item click listener runs.
                mItem.setClickType(2);
                getOnItemClick().onClick(v);
            }
        });

        holder.shareCountText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sharing goes ahead only when the privacy level is exactly 99; any other value
                // shows the no-right toast. Unlike shareToRenrenClick, this toolbar path does not
                // call toBindPhoneFrament first.
                if (mItem.getPrivacyLevel() != 99) {
                    Methods.showToast(mFragment.getResources().getString( R.string.share_privacy_no_right), false);
                    return;
                } else {
                    share(VarComponent.getRootActivity(), getSourceType(), mItem.getSourceId(), mItem.getActorId(), "分享相册", "分享");
                }
            }
        });

        // The comment input view may be absent from the bound layout, hence the null check before
        // attaching the input listener.
        if (holder.etCommentText != null) {
        	holder.etCommentText.setOnClickListener(getInputLayoutListener());
        }
    }

    @Override
    public int getSourceType() {
        // Page events report 136 and all others 8; this value reaches the share calls in this
        // class except getShareFeedClickListener, which passes 8 directly.
        if (isPageEvent()) {
            return 136;
        } else {
            return 8;
        }
    }

    @Override
    protected void initMenuActions() {
        // Computed once from the title stored by getTitleText, so getTitleText should have run
        // before the menu is built.
        boolean isTopic = isTopicFeed();
        mMenuActionMap.put(ACTION_SHARE_TO_RENREN, shareToRenrenClick());
        mMenuActionMap.put(ACTION_FEED_TALK, getFeedToTalkClickListener(this));

        // Page events get no share-to-other-app entry.
        if (!isPageEvent())
            mMenuActionMap.put(ACTION_FEED_SHARE_OTHERAPP, getShareOnclick(mItem));

        mMenuActionMap.put(ACTION_FAV, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Favoriting reuses the share flow with its own pair of labels instead of a
                // separate collect request.
                share(VarComponent.getRootActivity(), getSourceType(), mItem.getSourceId(), mItem.getActorId(), "收藏相册", "收藏");
            }
        });
        if (isShowBan() && !isTopic) {
        	// Ban and delete entries are added only for feeds with tag 0 or when shown inside the
        	// recommend fragment; the same test guards maskClick and deleteClick.
        	if( mItem.getFeedTag()==0 || mFragment instanceof NewsfeedContentRecommendFragment )
        		mMenuActionMap.put(ACTION_BAN, getBanClickListener(mItem.getActorId(), mItem.getActorName()));
            
        }


        mMenuActionMap.put(ACTION_GOTO_ALBUME, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsfeedImageHelper.getInstance().toAlbum(mItem, false);
            }
        });

        mMenuActionMap.put(ACTION_SAVE, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// getRightUrls is called again on each pass, and every URL is saved by its own
            	// savePhoto call.
            	for( int i = 0; i < getRightUrls().length; i++){
    				NewsfeedImageHelper.savePhoto(getRightUrls()[i]);
            	}
            }
        });
        
        if (isShowReport(mItem)) {
            // The report uses element 0 of both the media id array and the digest array, together
            // with the single image URL and the actor.
            mMenuActionMap.put(ACTION_REPORT, getReportOnclick(2,
            		mItem.getMediaIdOfAttachement()[0], null, getSingleImageUrl(),
                    mItem.getDigestOfAttachement()[0], null, mItem.getActorId(), mItem.getActorName(), null));
        }
        if (mItem.isSelf() && mItem.isShowDelete() && !isTopic) {
        	if( mItem.getFeedTag()==0 || mFragment instanceof NewsfeedContentRecommendFragment )
        		mMenuActionMap.put(ACTION_DELETE, getDeleteOnclick(mItem));
        }
    }

    @Override
    public View.OnClickListener deleteClick() {
        // Conditions mirror the delete entry in initMenuActions; once created, the listener is
        // returned without rechecking them.
        if (mDeleteClick == null && mItem.isSelf() && mItem.isShowDelete() && !isTopicFeed()) {
        	if( mItem.getFeedTag()==0 || mFragment instanceof NewsfeedContentRecommendFragment )
        		mDeleteClick = getDeleteOnclick(mItem);
        }
        return mDeleteClick;
    }

    @Override
    public View.OnClickListener maskClick() {
        // Same caching and ban conditions as the menu's ban entry, keyed on this feed's actor.
        if (mMaskClick == null && isShowBan() && !isTopicFeed()) {
        	if( mItem.getFeedTag()==0 || mFragment instanceof NewsfeedContentRecommendFragment )
        		mMaskClick =  getBanClickListener(mItem.getActorId(), mItem.getActorName());
        }
        return mMaskClick;
    }

    @Override
    public View.OnClickListener collectClick() {
        if (mCollectClick == null) {
            mCollectClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    share(VarComponent.getRootActivity(), getSourceType(), mItem.getSourceId(), mItem.getActorId(), "收藏相册", "收藏");
                }
            };
        }
        return mCollectClick;
    }

    @Override
    public View.OnClickListener reportClick() {
        // Built only if isShowReport allows it, with the same arguments as the menu's report
        // entry.
        if (mReportClick == null && isShowReport(mItem)) {
            mReportClick = getReportOnclick(2,
            		mItem.getMediaIdOfAttachement()[0], null, getSingleImageUrl(),
                    mItem.getDigestOfAttachement()[0], null, mItem.getActorId(), mItem.getActorName(), null);
        }
        return mReportClick;
    }

    @Override
    public View.OnClickListener shareToFriendClick() {
        if (mShareToFriendClick == null) {
            mShareToFriendClick = getFeedToTalkClickListener(this);
        }
        return mShareToFriendClick;
    }

    @Override
    public View.OnClickListener shareToRenrenClick() {
        if (mShareToRenrenClick == null) {
            mShareToRenrenClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When toBindPhoneFrament returns true the tap ends there, before the privacy
                    // check.
                    if (toBindPhoneFrament()) {
                        return;
                    } else {
                        if (mItem.getPrivacyLevel() != 99) {
                            Methods.showToast(mFragment.getResources().getString(R.string.share_privacy_no_right), false);
                            return;
                        } else {
                            share(VarComponent.getRootActivity(), getSourceType(), mItem.getSourceId(), mItem.getActorId(), "分享相册", "分享");
                        }
                    }
                }
            };
        }
        return mShareToRenrenClick;
    }

    @Override
    public View.OnClickListener seeAlbumClick() {
        if (mSeeAlbumClick == null) {
            mSeeAlbumClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NewsfeedImageHelper.getInstance().toAlbum(mItem, false);
                }
            };
        }
        return mSeeAlbumClick;
    }

    @Override
    public View.OnClickListener editAlbumClick(final AlbumInfoBean holder) {
        if (editAlbumClick == null) {
            editAlbumClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PhotoEditPermissionActivity.showPhotoEditPermissionActivity(VarComponent.getCurrentActivity(), holder);
                }
            };
        }
        return editAlbumClick;
    }

    @Override
    public View.OnClickListener savePhotosClick() {
        if (mSavePhotosClick == null) {
            mSavePhotosClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	for( int i = 0; i < getRightUrls().length; i++){
        				NewsfeedImageHelper.savePhoto(getRightUrls()[i]);
                	}
                }
            };
        }
        return mSavePhotosClick;
    }

    @Override
    public View.OnClickListener getShareFeedClickListener(boolean isDetail) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current user's own feeds skip the privacy check; anyone else's need privacy
                // level 99.
                if (Variables.user_id != mItem.getActorId()) {

                    if (mItem.getPrivacyLevel() != 99) {
                        Methods.showToast(mFragment.getResources().getString(R.string.share_privacy_no_right), false);
                        return;
                    }
                }
                // Source type is fixed at 8 here, whether or not this is a page event.
                share(VarComponent.getRootActivity(), 8, mItem.getSourceId(), mItem.getActorId(), "分享相册", "分享");
            }
        };
    }

    @Override
    public void handlerResponse(Message msg, INetResponse response, long commentId) {
        // The comment text comes from msg.obj and msg.arg1 is passed through; the misc value is
        // built with a flag that is true when the item has no voice id.
        ServiceProvider.m_photosAddComment_photo(mItem.getSourceId(), 0, mItem.getActorId(), commentId, (String) msg.obj, msg.arg1, response, false,
                Methods.getMisc(VarComponent.getRootActivity(), 0, mItem.getVoiceId() == 0, mItem.getVoiceLen()),getCommentStatistics(this,(String)msg.obj) );
    }

    @Override
    public void initShareModel(ShareModel shareModel) {
        super.initShareModel(shareModel);
        SpannableStringBuilder shareMsg = new SpannableStringBuilder();
        // The description prefers the summary, then the item's spannable title, then the default
        // upload text. For example, an empty summary and empty title leave a fresh builder to
        // which the default string is appended.
        if (!TextUtils.isEmpty(getSummaryText())) {
            shareMsg = getSummaryText();
        } else if (!TextUtils.isEmpty(mItem.getSpannableTitle())) {

            shareMsg = mItem.getSpannableTitle();
        }
        if (TextUtils.isEmpty(shareMsg)) {
            shareMsg.append(RenrenApplication.getContext().getString(R.string.vc_0_0_1_newsfeed_upload_photo_default_text));
        }
        shareModel.shareDesc = shareMsg;
        int count = mItem.getPhotoCount();
        // A photo count of 0 falls back to the album count, so the shared card still shows a
        // number.
        shareModel.shareSourceImageCount = count == 0 ? mItem.getAlbumCount() : count;
    }

    @Override
    public XiangModel getShareXiang() {
        String actorName = mItem.getActorName();
        long actorId = mItem.getActorId();

        // Digest 0 is used only when the digest array is non-null; the large URLs, media ids and
        // image sizes are passed as whole arrays.
        XiangPhotoInfo info = new XiangPhotoInfo(mItem.getLargeUrlOfAttachement(), mItem.getMediaIdOfAttachement(), mItem.getTitle(), mItem.getSourceId(), (mItem.getDigestOfAttachement() != null ? mItem.getDigestOfAttachement()[0] : null), mItem.getImageWidths(), mItem.getImageHeights());
        // The current time stamps the fake album entry.
        return new XiangShareAlbumModel(System.currentTimeMillis(), actorName, actorId, info, null);
    }

    /**
     * 对无图模式进行处理
     */
    @Override
    public View.OnClickListener getClick4NoImageMode() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Placeholder entries ignore taps.
                if (mIsXiang)
                    return;
                ((RenrenApplication) VarComponent.getRootActivity().getApplication()).setBitmap(Methods.getBitmap(v));
                // The owner is fromId when non-zero, otherwise the actor, and the name is fromName
                // when non-empty, otherwise the actor's name; the photo opened is the first media
                // id.
                RenrenPhotoActivity.show(VarComponent.getRootActivity(), mItem.getFromId() != 0 ? mItem.getFromId() : mItem.getActorId(), TextUtils.isEmpty(mItem.getFromName()) ? mItem.getActorName() : mItem.getFromName(), getItem().getSourceId(), getItem().getTitle(), getMediaIdOfAttachement()[0], 0, v);
            }
        };
    }

    @Override
    protected boolean equal4Xiang(NewsfeedEvent other) {
        // On a type mismatch the result comes from xiangEventTypeEqual rather than from a URL
        // comparison.
        if (this.getType() != other.getType()) {
            Log.d("FakeFeedMatcher", this.getClass().getSimpleName() + " type match fail:" + "real type = " + this.getType() + ",fake type = " + other.getType());
            return xiangEventTypeEqual(this.getType(), other.getType());
        } else {
            String[] realUrls = this.getLargeUrlOfAttachement();
            String[] xiangUrls = other.getLargeUrlOfAttachement();
            if (realUrls != null && xiangUrls != null) {
                // Any one large URL shared by both events is enough for a match; each real URL is
                // compared with every placeholder URL.
                for (int i = 0; i < realUrls.length; i++) {
                    for (int j = 0; j < xiangUrls.length; j++) {
                        if (realUrls[i].equals(xiangUrls[j])) {
                            Methods.logInfo("FakeFeedMatcher", "equal4Xiang return : true");
                            return true;
                        }
                    }
                }
                Methods.logInfo("FakeFeedMatcher", "equal4Xiang return : false  其它原因");
                return false;
            } else {
                // The log message names whichever of the two URL arrays was null.
                Log.d("FakeFeedMatcher", this.getClass().getSimpleName() + " urls match fail:"
                        + (realUrls == null ? "real urls == null," : ",")
                        + (xiangUrls == null ? "xiangUrls urls == null" : ""));
                return false;
            }
        }
    }

    @Override
    public MessageHistory addExcessMessageData(MessageHistory message) {
        // The forwarded message uses element 0 of the main URL and media id arrays, and its text
        // is formatted with the album count.
        message.feedTalk.mainUrl = mItem.getMainUrlOfAttachement()[0];
        message.feedTalk.mediaId = String.valueOf(mItem.getMediaIdOfAttachement()[0]);
        message.feedTalk.content = VarComponent.getResource().getString(R.string.feed2talk_dialog_hint_2, mItem.getAlbumCount());
        message.feedTalk.isFoward = "0";
        return message;
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        // Album posts are laid out with the multi-image template.
        return NewsfeedTemplate.MULI_IMAGE;
    }

    @Override
    public View.OnClickListener getCommentListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Placeholder entries do not open the interaction screen.
                if (mIsXiang) return;
                // The interaction screen is opened for this item's id with the item itself passed
                // along.
                FeedSocialInteractionFragment.show(VarComponent.getCurrentActivity(),mItem.getId(), mItem);
            }
        };
    }

    @Override
    public int getLikeResourceType() {
        // Likes on this feed are sent with resource type 1.
        return 1;
    }

    @Override
    public boolean hasPhotoIconInNoImage() {
    	// Returns true for every instance of this type.
    	return true;
    }
}
