/*
 * Turns a profile feed item for a shared name card into the callbacks that NewsfeedEvent asks for:
 * title text, link clicks, menu actions, deletion, posting comments and reshare models. The URL
 * and share-part listeners are built lazily and cached, and both end up as the same instance. The
 * favourite menu action uses type code 157 and the name-card user id. Deletion asks for
 * confirmation in a dialog, then doDeleteAction sends the request and broadcasts on success. The
 * share-or-collection flag picks the delete request type, the broadcast names and the comment page
 * type.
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

public class ProfileShareNameCard extends NewsfeedEvent {
    /**
     * Created lazily; getSharePartClick stores the same listener that getUrlClick caches.
     */
    private View.OnClickListener mSharePartClick;
    private View.OnClickListener mUrlClick;

    public ProfileShareNameCard(NewsfeedItem mItem, MiniPublishFragment miniPublishFragment) {
        super(mItem, miniPublishFragment);
    }

    @Override
    public SpannableStringBuilder getTitleText() {
        // Empty or null titles return the empty builder. Otherwise the flattened text is replaced
        // by RichTextParser's output.
        SpannableStringBuilder messageBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(mItem.getTitle())) {
            messageBuilder.append(mItem.getTitle());
            messageBuilder = RichTextParser.getInstance().parse(
                    VarComponent.getCurrentActivity(), messageBuilder.toString());
        }
        return messageBuilder;
    }

    /**
     * Reads the share URL when the link is clicked and opens it with the root activity.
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
        // Tapping the shared-content area acts as a tap on the link.
        if (this.mSharePartClick == null) {
            mSharePartClick = getUrlClick();
        }
        return this.mSharePartClick;
    }

    /**
     * Left empty, so this type attaches no listeners to the bottom-toolbar counters.
     */
    @Override
    protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder holder) {

    }

    @Override
    protected void initMenuActions() {
        // Added only when the profile share type is 1. The call passes type code 157 and the
        // name-card user id where the link item passes its actor id.
        if (mItem.getProfileShareType() == 1) {
            mMenuActionMap.put(NewsfeedEvent.ACTION_FAV, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(VarComponent.getRootActivity(), 157,
                            mItem.getSourceId(),
                            mItem.getNameCardUserId(),
                            mItem.getUrlByShare(), "收藏链接", "收藏");

                }
            });
        }
        // 自己可删除
        if (mItem.isSelf()) {
            // Offered only for the user's own items; only the dialog's positive button sends the
            // delete request.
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

    private void doDeleteAction() {
        // Ignores replies that are not JSON objects. Result 1 logs, shows a toast and broadcasts;
        // any other result is dropped silently; error replies go to the root activity's handler.
        INetResponse response = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject jo = (JsonObject) response;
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
        // Item flag 1 is sent as request type 0, and any other flag as 1.
        ServiceProvider.m_shareDelete(mItem.getSourceId(),type, response,
                false);
    }

    @Override
    public void handlerResponse(Message msg, INetResponse response, long sourceUserId) {
        // Posts msg.obj's text as a comment on the source, with misc data and statistics built
        // from that text.
        ServiceProvider.shareAddComment(this.mItem.getActorId(), sourceUserId,
                this.mItem.getSourceId(), msg.obj.toString(), response,
                Methods.getMisc(VarComponent.getRootActivity(), 0, true, 0),
                getCommentStatistics(this, msg.obj.toString()));
    }

    @Override
    public void initShareModel(ShareModel shareModel) {
        // Uses the default link image when there are no URLs or the first one is empty; later
        // entries are not checked.
        String[] shareImageUrls = getRightUrls();
        if (shareImageUrls == null || shareImageUrls.length == 0
                || TextUtils.isEmpty(shareImageUrls[0])) {
            shareImageUrls = new String[] { RecyclingUtils.Scheme.DRAWABLE
                    .wrap(RecyclingUtils.wrapResIdString(R.drawable.share_link_default_image)) };
        }
        // A new ArrayList, because the list from Arrays.asList cannot grow.
        shareModel.shareSourceImageUrls = new ArrayList<String>(
                Arrays.asList(shareImageUrls));

        shareModel.shareDesc = this.mItem.getSpannableTitle();
    }

    @Override
    public XiangModel getShareXiang() {
        // A null URL array leaves photo info null; there is no fallback image here.
        String[] photoUrl = getRightUrls();
        XiangPhotoInfo photoInfo = null;
        if(photoUrl != null){
            photoInfo = new XiangPhotoInfo(photoUrl);
        }
        return new XiangShareLinkModel(System.currentTimeMillis(),
                null, mItem.getTitle(), mItem.getDescription(),mItem.getUrlByShare(),photoInfo);
    }

    @Override
    public SpannableStringBuilder getDefaultShareReason(Context context) {
        // Uses the name-card share reason string.
        return new SpannableStringBuilder(context.getString(R.string.vc_0_0_1_newsfeed_share_namecard));
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        return NewsfeedTemplate.SHARE_NAMECARD;
    }

    @Override
    public View.OnClickListener getCommentListener() {
        // Builds a fresh listener on every call. Item flag 1 gives settype 0, otherwise 1, and the
        // flag is true only when layout_comment was tapped.
        return   new View.OnClickListener() {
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
