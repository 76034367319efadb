/*
 * Turns a profile-page album share or collection item (mItem) into a newsfeed event. It builds the
 * bracketed title, the share model and the share card, and wires clicks for comments, sharing,
 * collecting and deletion. Share and collect clicks call share(...) with album code 8. Delete
 * clicks open a confirmation dialog whose positive button calls doDeleteAction, which sends the
 * request and broadcasts an intent when the server reports success. Several listeners are built
 * lazily once, cached in fields, and read mItem only at click time.
 */
package com.obvadex.renren.android.profile.item;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPhotoInfo;
import com.obvadex.renren.android.newsfeed.xiang.XiangShareAlbumModel;
import com.obvadex.renren.android.photo.AlbumCommentFragment;
import com.obvadex.renren.android.photo.PhotosNew;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.shareContent.ShareAlbumCommentFragment;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import static com.obvadex.renren.android.service.VarComponent.getCurrentActivity;
import static com.obvadex.renren.android.service.VarComponent.getRootActivity;

public class ProfileShareAlbum extends NewsfeedEvent {
    public ProfileShareAlbum(NewsfeedItem item, MiniPublishFragment parent) {
        super(item, parent);
    }

    @Override
    public SpannableStringBuilder getTitleText() {
        SpannableStringBuilder span = new SpannableStringBuilder();
        // Wraps the title in fullwidth lenticular brackets, so a title "Trip" renders as 【Trip】.
        // Because of string concatenation, a null title becomes the text "null" inside the
        // brackets.
        String text = "\u3010" + mItem.getTitle() + "\u3011";
        span.append(text);
        return span;
    }

    @Override
    protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder holder) {
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click type is set before the shared item-click handler runs, so it already
                // holds 2 when that handler executes.
                mItem.setClickType(2);
                getOnItemClick().onClick(v);
            }
        };
        holder.commentCountText.setOnClickListener(listener);

        holder.shareCountText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sharing goes ahead only when the item's privacy level equals 99. Any other level
                // shows the no-right toast and shares nothing.
                if (mItem.getPrivacyLevel() == 99) {
                    share(getRootActivity(), 8, mItem.getSourceId(),
                            mItem.getActorId(), "分享相册", "分享");
                } else {
                    Methods.showToast(mFragment.getResources().getString(R.string.share_privacy_no_right), false);
                    return;
                }
            }
        });
    }

    @Override
    protected void initMenuActions() {
        // The external-share and favourite entries are put in the menu map only for profile share
        // type 1. Other types get neither entry.
        if (mItem.getProfileShareType() == 1) {
            // Page events skip the external-share entry but still get the favourite entry below.
            if (!isPageEvent()) {
                mMenuActionMap.put(ACTION_FEED_SHARE_OTHERAPP, getShareOnclick(mItem));
            }
            mMenuActionMap.put(ACTION_FAV, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    share(getRootActivity(), 8, mItem.getSourceId(),
                            mItem.getActorId(), "收藏相册", "收藏");
                }
            });
        }

        // Only the user's own items get a delete entry. The delete request is sent only from the
        // dialog's positive button, never straight from the menu click.
        if (mItem.isSelf()) {
            mMenuActionMap.put(ACTION_DELETE, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    new RenrenConceptDialog.Builder(getCurrentActivity())
                            .setMessage(getDeleteMessage(mItem))
                            .setPositiveButton(RenrenApplication.getContext().getResources().getString(R.string.dialog_positive),
                                    new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            doDeleteAction();
                                        }
                                    })
                            .setNegativeButton(RenrenApplication.getContext().getResources().getString(R.string.dialog_cancel), null).create()
                            .show();
                }
            });
        }
    }
    /**
     * Built on the first deleteClick call and returned unchanged afterwards. It runs the same
     * confirmation flow as the menu delete action.
     */
    private View.OnClickListener mDeleteClick;
    @Override
    public View.OnClickListener deleteClick() {
        if (mDeleteClick == null) {
            mDeleteClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new RenrenConceptDialog.Builder(getCurrentActivity())
                            .setMessage(getDeleteMessage(mItem))
                            .setPositiveButton(RenrenApplication.getContext().getResources().getString(R.string.dialog_positive),
                                    new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            doDeleteAction();
                                        }
                                    })
                            .setNegativeButton(RenrenApplication.getContext().getResources().getString(R.string.dialog_cancel), null).create()
                            .show();
                }
            };
        }
        return mDeleteClick;
    }

    /**
     * Cached on first call. Collecting makes the same share call, with album code 8 and the
     * collect labels, as the favourite menu action.
     */
    private View.OnClickListener mCollectClick;
    @Override
    public View.OnClickListener collectClick() {
        if (mCollectClick == null) {
            mCollectClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    share(getRootActivity(), 8, mItem.getSourceId(),
                            mItem.getActorId(), "收藏相册", "收藏");
                }
            };
        }
        return mCollectClick;
    }

    private View.OnClickListener mShareToRenrenClick;
    @Override
    public View.OnClickListener shareToRenrenClick() {
        if (mShareToRenrenClick == null) {
            mShareToRenrenClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Returns early when toBindPhoneFrament() reports true. Only after that does
                    // the same privacy-level-99 check as the toolbar button apply.
                    if (toBindPhoneFrament()) {
                        return;
                    }
                    if (mItem.getPrivacyLevel() == 99) {
                        share(getRootActivity(), 8, mItem.getSourceId(), mItem.getActorId(), "分享相册", "分享");
                    } else {
                        Methods.showToast(mFragment.getResources().getString(R.string.share_privacy_no_right), false);
                    }
                }
            };
        }
        return mShareToRenrenClick;
    }

    /**
     * Asks the server to delete this share or collection. On a confirmed success it logs the
     * delete, shows a toast and broadcasts the removal. It is reached only from a delete
     * confirmation dialog.
     */
    private void doDeleteAction() {
        INetResponse deleteActonResponse = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                // A response that is not a JSON object is dropped silently, with no toast, log or
                // broadcast.
                if (response instanceof JsonObject) {
                    JsonObject jsonObject = (JsonObject) response;
                    // Error responses go to the root activity's error handler and stop here,
                    // before the result field is read.
                    if (!Methods.noError(req, jsonObject)) {
                        getRootActivity().handleAPIResponseError(jsonObject);
                        return;
                    }
                    int result = (int) ((JsonObject) response).getNum("result");
                    // Only a result of 1 counts as success. Any other value ends the callback
                    // without feedback.
                    if (result == 1) {
                        StatisticsManager.insertDeleteLog(1, String.valueOf(tabPageId),
                                String.valueOf(mItem.getId()), String.valueOf(mItem.getType()));
                        Methods.showToast("删除成功", false);
                        // The action and extra key follow the same test as the request type below.
                        // typeShareOrCollection 1 gives the share action and
                        // DELETE_PROFILE_SHARE_ID; any other value gives the collection action and
                        // DELETE_PROFILE_COLLECTION_ID.
                        String action = mItem.getTypeShareOrCollection() == 1 ?
                                "com.obvadex.renren.android.DELETE_PROFILE_SHARE" : "com.obvadex.renren.android.DELETE_PROFILE_COLLECTION";
                        String key = mItem.getTypeShareOrCollection() == 1 ?
                                "DELETE_PROFILE_SHARE_ID" : "DELETE_PROFILE_COLLECTION_ID";
                        Intent intent = new Intent(action);
                        intent.putExtra(key, mItem.getId());
                        // The profile owner's uid travels with the item id, so receivers can tell
                        // which profile the removal applies to.
                        intent.putExtra("PID", mItem.getProfileModel_Uid());
                        getRootActivity().sendBroadcast(intent);
                    }
                }
            }
        };
        // Maps the item kind to the request's type argument: typeShareOrCollection 1 sends 0, and
        // anything else, for example 2, sends 1.
        int type = 0;
        if (mItem.getTypeShareOrCollection() == 1) {
            type = 0;
        } else {
            type = 1;
        }
        // The request is keyed by the source id. The item id appears only in the delete log and
        // the broadcast.
        ServiceProvider.m_shareDelete(mItem.getSourceId(), type, deleteActonResponse, false);
    }

    @Override
    public void handlerResponse(Message msg, INetResponse response, long replyId) {
        // Posts the text in msg.obj as a reply to replyId, so msg.obj must not be null. The same
        // text also feeds the comment statistics.
        ServiceProvider.shareAddComment(mItem.getActorId(), replyId, mItem
                        .getSourceId(), msg.obj.toString(), response,
                Methods.getMisc(getRootActivity(), 0, true, 0),getCommentStatistics(this, msg.obj.toString()));
    }

    @Override
    public XiangModel getShareXiang() {
        String sourceUserName = mItem.getFromName();
        long sourceUserId = mItem.getFromId();
        // Without right-hand image URLs no photo info is built, and the card gets null photo info.
        String[] rightUrls = getRightUrls();
        XiangPhotoInfo xiangInfo = null;
        if (rightUrls != null) {
            // Only the first digest entry is used, or null when the item has no digests.
            xiangInfo = new XiangPhotoInfo(rightUrls, mItem.getMediaIdOfAttachement(), mItem.getTitle(), mItem.getSourceIdByShare(), mItem.getDigestOfAttachement() != null ? mItem.getDigestOfAttachement()[0] : null, mItem.getImageWidths(), mItem.getImageHeights());
        }
        // The card is stamped with the current time and credits the original poster (from-name and
        // from-id), not the actor.
        return new XiangShareAlbumModel(System.currentTimeMillis(), sourceUserName, sourceUserId, xiangInfo, null, 1);
    }

    @Override
    public OnClickListener getSharePartClick() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a detail click with code "6", then opens the album comment page for the
                // shared source id.
                StatisticsManager.feedToDetailClickLog("6");
                AlbumCommentFragment.show(getRootActivity(),
                        mItem.getFromName(), mItem.getFromId(), mItem.getSourceIdByShare(),
                        mItem.getTitle(), BaseCommentFragment.From_newsList);
            }
        };
    }

    private OnClickListener mClick;
    @Override
    public OnClickListener getClick4NoImageMode() {
        // Cached on first call. Opens the photo viewer at index 0 of the shared album, for display
        // modes that show no images.
        if (mClick == null) {
            mClick = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    PhotosNew.show(getRootActivity(), mItem.getFromId(), mItem.getFromName(),
                            mItem.getSourceIdByShare(), 0, mItem.getTitle(), null,
                            null, null, null, null, null, null, 0, null, 0, 0, -100, 99);
                }
            };
        }
        return mClick;
    }

    @Override
    public SpannableStringBuilder getDefaultShareReason(Context activity) {
        return new SpannableStringBuilder(activity.getString(R.string.vc_0_0_1_newsfeed_share_album));
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        return NewsfeedTemplate.SHARE_MULI_IMAGE;
    }

    /**
     * 这个是在个人页使用的
     */
    @Override
    public OnClickListener getCommentListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Profile share type 2 marks a collection and is passed as 1; every other type is
                // passed as 0. The last argument is true only when the clicked view is
                // layout_comment.
                boolean isCollection = mItem.getProfileShareType() == 2;
                ShareAlbumCommentFragment.show(getRootActivity(), mItem, getTimeText().toString(), BaseCommentFragment.From_profile, isCollection ? 1 : 0, v.getId() == R.id.layout_comment);
            }
        };
    }

    @Override
    public void initShareModel(ShareModel forwardModel) {
        // The base class fills the model first, and this override then replaces the description
        // and the image count.
        super.initShareModel(forwardModel);
        SpannableStringBuilder desc = new SpannableStringBuilder();
        // The description falls back in order: summary text, then spannable title, then the
        // default upload-photo string when both are empty or null.
        if (!TextUtils.isEmpty(getSummaryText())) {
            desc = getSummaryText();
        } else if (!TextUtils.isEmpty(mItem.getSpannableTitle())) {
            desc = mItem.getSpannableTitle();
        }
        if (TextUtils.isEmpty(desc)) {
            desc.append(RenrenApplication.getContext()
                    .getString(R.string.vc_0_0_1_newsfeed_upload_photo_default_text));
        }
        forwardModel.shareDesc = desc;
        int shareImageCount = mItem.getPhotoCount();
        // A photo count of 0 falls back to the album count. For example, photo count 0 and album
        // count 12 gives 12, while a nonzero photo count is used as is.
        if (shareImageCount == 0) {
            shareImageCount = mItem.getAlbumCount();
        }
        forwardModel.shareSourceImageCount = shareImageCount;
    }

    @Override
    public boolean hasPhotoIconInNoImage() {
        return true;
    }
}
