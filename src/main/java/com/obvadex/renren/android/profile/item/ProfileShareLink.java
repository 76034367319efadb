/*
 * Turns a profile feed item for a shared or collected link into the callbacks that NewsfeedEvent
 * asks for: title text, click listeners, menu actions, deletion, posting comments and reshare
 * models. The URL, share-part, delete, collect and share-to-Renren listeners are each built on
 * first request and cached in a field. The comment listener is rebuilt on every call. Deletion
 * asks for confirmation in a dialog, then doDeleteAction sends the request and announces success
 * by broadcast. The item's share-or-collection flag picks the delete request type, the broadcast
 * names and the comment page type.
 */
package com.obvadex.renren.android.profile.item;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPhotoInfo;
import com.obvadex.renren.android.newsfeed.xiang.XiangShareLinkModel;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.shareContent.ShareLinkCommentFragment;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;

public class ProfileShareLink extends NewsfeedEvent {

    /**
     * Listeners created lazily and then reused; after getSharePartClick runs, mSharePartClick
     * holds the same instance as mUrlClick.
     */
    private View.OnClickListener mSharePartClick;
    private View.OnClickListener mUrlClick;
    private View.OnClickListener mDeleteClick;
    private View.OnClickListener mCollectClick;
    private View.OnClickListener mShareToRenrenClick;

    public ProfileShareLink(NewsfeedItem newsfeedItem, MiniPublishFragment miniPublishFragment) {
        super(newsfeedItem, miniPublishFragment);
    }

    @Override
    public SpannableStringBuilder getTitleText() {
        // A null or empty title returns this empty builder unparsed. Otherwise the text is
        // flattened to a string and parsed, so the result carries only the spans that
        // RichTextParser adds.
        SpannableStringBuilder messageBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(mItem.getTitle())) {
            messageBuilder.append(mItem.getTitle());
            messageBuilder = RichTextParser.getInstance().parse(
                    VarComponent.getCurrentActivity(), messageBuilder.toString());
        }
        return messageBuilder;
    }

    /**
     * The share URL is read when the link is clicked, not when the listener is built, so later
     * changes to the item are picked up.
     */
    protected View.OnClickListener getUrlClick() {
        if (mUrlClick == null) {
            mUrlClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Methods.startDownloadWithBrowser(mItem.getUrlByShare(), VarComponent
                            .getRootActivity());
                }
            };
        }
        return mUrlClick;
    }

    @Override
    public View.OnClickListener getSharePartClick() {
        // Reuses the URL listener, so tapping the shared-content area opens the link exactly as
        // tapping the link does.
        if (this.mSharePartClick == null) {
            mSharePartClick = getUrlClick();
        }
        return this.mSharePartClick;
    }

    @Override
    protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder holder) {
        // Starts the same reshare call as shareToRenrenClick, with type code 6 and the source and
        // actor ids, but skips the phone-binding check.
        holder.shareCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(VarComponent.getRootActivity(), 6,
                        mItem.getSourceId(), 
                        mItem.getActorId(),
                        mItem.getUrlByShare(), "分享链接", "分享");
            }
        });
        // Sets click type 2 on the item before handing off to the shared item-click listener, so
        // that handler runs with this type already set.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItem.setClickType(2);
                getOnItemClick().onClick(v);
            }
        };
        holder.commentCountText.setOnClickListener(listener);
    }

    @Override
    protected void initMenuActions() {
        // The favourite entry is added only when the profile share type is 1; for any other value
        // the menu has no favourite action.
        if (mItem.getProfileShareType() == 1) {
            mMenuActionMap.put(NewsfeedEvent.ACTION_FAV, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(VarComponent.getRootActivity(), 6,
                            mItem.getSourceId(),
                            mItem.getActorId(),
                            mItem.getUrlByShare(), "收藏链接", "收藏");
                }
            });
        }
        // 自己可删除
        if (mItem.isSelf()) {
            // Only the positive button runs doDeleteAction. Cancel passes a null listener, so it
            // just closes the dialog and sends no request.
            mMenuActionMap.put(NewsfeedEvent.ACTION_DELETE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new RenrenConceptDialog.Builder(VarComponent.getCurrentActivity()).setMessage(
                            getDeleteMessage(mItem))
                            .setPositiveButton(
                                    RenrenApplication.getContext().getResources().getString(
                                            R.string.dialog_positive),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            doDeleteAction();
                                        }
                                    })
                            .setNegativeButton(
                                    RenrenApplication.getContext().getResources().getString(
                                            R.string.dialog_cancel), null)
                            .create().show();
                }
            });
        }
    }

    @Override
    public View.OnClickListener deleteClick() {
        // Runs the same confirmation flow as the menu delete action, cached after first use.
        // Unlike initMenuActions it does not check isSelf.
        if (this.mDeleteClick == null) {
            this.mDeleteClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new RenrenConceptDialog.Builder(VarComponent.getCurrentActivity()).setMessage(
                            getDeleteMessage(mItem))
                            .setPositiveButton(
                                    RenrenApplication.getContext().getResources().getString(
                                            R.string.dialog_positive),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            doDeleteAction();
                                        }
                                    })
                            .setNegativeButton(
                                    RenrenApplication.getContext().getResources().getString(
                                            R.string.dialog_cancel), null)
                            .create().show();
                }
            };
        }
        return this.mDeleteClick;
    }

    @Override
    public View.OnClickListener collectClick() {
        // Built once; makes the same collect call as the favourite menu action, with the collect
        // labels.
        if (this.mCollectClick == null) {
            this.mCollectClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(VarComponent.getRootActivity(), 6,
                            mItem.getSourceId(),
                            mItem.getActorId(),
                            mItem.getUrlByShare(), "收藏链接", "收藏");
                }
            };
        }
        return this.mCollectClick;
    }

    @Override
    public View.OnClickListener shareToRenrenClick() {
        if (mShareToRenrenClick == null) {
            mShareToRenrenClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When toBindPhoneFrament returns true, this click stops here and no reshare
                    // starts.
                    if(toBindPhoneFrament()) {
                        return;
                    }

                    share(VarComponent.getRootActivity(), 6,
                            mItem.getSourceId(),
                            mItem.getActorId(),
                            mItem.getUrlByShare(), "分享链接", "分享");
                }
            };
        }
        return mShareToRenrenClick;
    }

    private void doDeleteAction() {
        // Handles the delete reply asynchronously. Replies that are not JSON objects are ignored
        // entirely.
        INetResponse response = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject jo = (JsonObject) response;
                    // A reply that passes Methods.noError counts as success only when result is 1,
                    // which logs the deletion, shows a toast and broadcasts. Any other result does
                    // nothing. A reply with an error goes to the root activity's API error
                    // handler.
                    if (Methods.noError(req, jo)) {
                        int result = (int) jo.getNum("result");
                        if (result == 1) {
                            StatisticsManager.insertDeleteLog(1, String.valueOf(tabPageId),
                                    String.valueOf(mItem.getId()), String.valueOf(mItem.getType()));
                            Methods.showToast("删除成功", false);
                            // 删除成功后发送广播
                            String mAction = ((mItem.getTypeShareOrCollection() == 1) ? "com.obvadex.renren.android.DELETE_PROFILE_SHARE" : "com.obvadex.renren.android.DELETE_PROFILE_COLLECTION");
                            String mExtra = ((mItem.getTypeShareOrCollection() == 1) ? "DELETE_PROFILE_SHARE_ID" : "DELETE_PROFILE_COLLECTION_ID");
                            Intent intent = new Intent(mAction);
                            intent.putExtra(mExtra, mItem.getId());
                            // PID carries the uid of the profile model, alongside the deleted item
                            // id.
                            intent.putExtra("PID", mItem.getProfileModel_Uid());
                            VarComponent.getRootActivity().sendBroadcast(intent);
                        }
                    } else {
                        VarComponent.getRootActivity().handleAPIResponseError(jo);
                    }
                }
            }

        };
        // 0 是分享，1 是收藏
        int type = mItem.getTypeShareOrCollection() == 1 ? 0 : 1;
        // The mapping is inverted here: item flag 1 becomes request type 0, and any other flag
        // becomes 1.
        ServiceProvider.m_shareDelete(mItem.getSourceId(), type, response,
                false);
    }

    @Override
    public void handlerResponse(Message msg, INetResponse response, long sourceUserId) {
        // Posts the text in msg.obj as a comment on the shared source, using the actor id and the
        // given source user id, with misc data and comment statistics built from the same text.
        ServiceProvider.shareAddComment(this.mItem.getActorId(), sourceUserId,
                this.mItem.getSourceId(), msg.obj.toString(), response,
                Methods.getMisc(VarComponent.getRootActivity(), 0, true, 0),
                getCommentStatistics(this, msg.obj.toString()));
    }

    @Override
    public void initShareModel(ShareModel shareModel) {
        // Falls back to the bundled default link image when the URL array is null, empty or has an
        // empty first entry; for example, {""} becomes the single drawable URI. Only the first
        // entry is checked.
        String[] shareImageUrls = getRightUrls();
        if (shareImageUrls == null || shareImageUrls.length == 0
                || TextUtils.isEmpty(shareImageUrls[0])) {
            shareImageUrls = new String[] { RecyclingUtils.Scheme.DRAWABLE
                    .wrap(RecyclingUtils.wrapResIdString(R.drawable.share_link_default_image)) };
        }
        // Copies into a new ArrayList because Arrays.asList returns a fixed-size list backed by
        // the array.
        shareModel.shareSourceImageUrls = new ArrayList<String>(
                Arrays.asList(shareImageUrls));

        shareModel.shareDesc = this.mItem.getSpannableTitle();
    }

    @Override
    public XiangModel getShareXiang() {
        // No default image here, unlike initShareModel: a null array leaves photo info null, while
        // an empty array still builds one.
        String[] photoUrl = getRightUrls();
        XiangPhotoInfo photoInfo = null;
        if(photoUrl != null){
            photoInfo = new XiangPhotoInfo(photoUrl);
        }
        //ProfileShareLink 分流去实例化XiangShareLink
        return new XiangShareLinkModel(System.currentTimeMillis(),
                null, mItem.getTitle(), mItem.getDescription(),mItem.getUrlByShare(),photoInfo);
    }

    @Override
    public SpannableStringBuilder getDefaultShareReason(Context context) {
        return new SpannableStringBuilder(context.getString(R.string.vc_0_0_1_newsfeed_share_link));
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        return NewsfeedTemplate.SHARE_LINK;
    }

    @Override
    public View.OnClickListener getCommentListener() {
        // Item flag 1 gives settype 0 and any other flag gives 1, the same mapping as the delete
        // request. The last argument is true only when the tapped view is layout_comment.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int settype = mItem.getTypeShareOrCollection() == 1 ? 0 : 1;
                ShareLinkCommentFragment.show(VarComponent.getRootActivity(), mItem,
                        getTimeText().toString(), BaseCommentFragment.From_newsList, settype,
                        v.getId() == R.id.layout_comment);
            }
        };
    }
}
