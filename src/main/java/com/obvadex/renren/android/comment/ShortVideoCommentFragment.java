/*
 * Opens and runs the comment page for one short video. The static show methods pack ids, names and
 * the title into a Bundle for TerminalIAcitvity, and getExtras reads them back on the other side.
 * loadData batches a video-info request ahead of the base class's comment requests. The video-info
 * reply stores the parsed video in mVideoInfo and then binds views on the UI thread through
 * getFeedEvent, which builds the feed event once from mVideoInfo and caches it. Share results
 * arrive at shareHandler, which builds a share Bundle and opens WXEntryActivity.
 */
package com.obvadex.renren.android.comment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.FlipperHeadMenu;
import com.obvadex.renren.android.miniPublisher.MiniPublisherMode;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedEventWrapper;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.newsfeed.binder.ShortVideoViewBinder;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.publisher.InputPublisherFragment;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.ShareRequestModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.MenuEvent;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.video.play.entity.PlayShortVideoItem;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @Descrip: 短视频评论
 */
@FlipperHeadMenu(name = {R.string.menu_return_top,
        R.string.menu_refresh}, onClick = {"onHeadMenuClick3", "onHeadMenuClick4"})
public class ShortVideoCommentFragment extends BaseCommentFragment
        implements MenuEvent.RefreshCallback, MenuEvent.ReturnTopCallback,
        MenuEvent.ExitCallback {


    // Read from the "title" argument and set to "" when absent; it is used as the share
    // description and in both share Bundles.
    private String title;
    // Set by the video-info reply; getFeedEvent and initShareModel both dereference its
    // shortVideoInfo, so they must not run before that reply has been parsed.
    private PlayShortVideoItem mVideoInfo;
    // Created lazily by getViewBinder; initVideoInfo skips binding while it is still null.
    private ShortVideoViewBinder viewBinder;

    // Same as the six-argument overload with feedType fixed at 4.
    public static void show(Activity activity, NewsfeedItem item, String title,
                            int fromType, boolean countSwitch) {
        show(activity, item, title, fromType, countSwitch, 4);
    }

    public static void show(Activity activity, NewsfeedItem item, String title,
                            int fromType, boolean countSwitch, int feedType) {
        Bundle bundle = new Bundle();
        // The extra keys below are the ones getExtras and the base class read back, so renaming a
        // key here breaks that lookup.
        putCommonArgs(bundle, item, fromType, feedType);
        bundle.putString("cover_url", NewsfeedImageHelper.getSingleUrl(item));
        bundle.putString("fromName", item.getFromName());
        bundle.putString("title", item.getTitle());
        bundle.putLong("source_id", item.getSourceId());
        bundle.putString("user_name", item.getActorName());
        bundle.putLong("uid", item.getActorId());
        bundle.putInt("fromType", fromType);
        TerminalIAcitvity.show(activity, ShortVideoCommentFragment.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentFlipPage(false);
    }

    // Lighter entry point that passes no title, so getExtras falls back to an empty title and
    // sharing uses the default text.
    public static void show(Activity activity, long shortVideoId, long ownerId,
                            String userName, int fromType) {
        Bundle bundle = new Bundle();
        bundle.putLong("source_id", shortVideoId);
        bundle.putString("user_name", userName);
        bundle.putLong("uid", ownerId);
        bundle.putInt("fromType", fromType);
        TerminalIAcitvity.show(activity, ShortVideoCommentFragment.class, bundle);
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // With a null bundle nothing is read and the share handler is never registered.
        if (bundle != null) {
            super.getCommonArgs(bundle);
            title = args.getString("title");
            if (title == null) {
                title = "";
            }
            // Registers shareHandler so share results come back to this fragment; the feed type is
            // then set to 1011, which getFeedEvent copies into the item.
            setShareHandler(shareHandler);
            setFeedType(1011);
        }
    }

    @Override
    public INetRequest loadComments(boolean refresh) {
        INetResponse response = super.getCommentResponse();
        // Requests page mPage with 20 comments per page; the fixed value 40 is also used when
        // posting a comment.
        INetRequest request = ServiceProvider.getCommentList(getSourceId(), getUid(), 40,
                mPage, 20, "", 0, 1, response, commentLog, refresh);
        isLoading = true;
        // commentLog is sent once and then cleared, so later loads pass null.
        commentLog = null;
        return request;
    }

    @Override
    public INetRequest[] loadData(boolean runNow) {
        // Base requests are taken without running so all of them can run in one batch; for
        // example, 2 base requests give an array of 3 with the video-info request at index 0.
        INetRequest[] superReqs = super.loadData(false);
        INetRequest[] reqs = new INetRequest[superReqs.length + 1];
        reqs[0] = loadFeedInfo(true);
        System.arraycopy(superReqs, 0, reqs, 1, superReqs.length);
        if (runNow) {
            ServiceProvider.batchRun(reqs);
        }
        return reqs;
    }

    @Override
    public INetRequest loadFeedInfo(boolean flag) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                // Drops the reply if the fragment has been detached or the body is not a JSON
                // object.
                if (isDetached() || null == response ||
                        !(response instanceof JsonObject)) {
                    return;
                }
                JsonObject result = (JsonObject) response;
                if (Methods.noError(req, result)) {
                    JsonObject subObject = result.getJsonObject("like");
                    parseAndInitLikeUser(subObject);
                    // mVideoInfo is assigned before handleGetVideoResponse posts initVideoInfo,
                    // which reads it through getFeedEvent.
                    mVideoInfo = PlayShortVideoItem.parse(result);
                    handleGetVideoResponse(result, req);
                }
            }
        };
        return ServiceProvider.getPlayShortVideoInfo(true, response,
                this.getSourceId());
    }

    @Override
    public NewsfeedEvent getFeedEvent() {
        // Built only once; later calls return the cached event, so a newer mVideoInfo does not
        // change it.
        if (mEvent == null) {
            mItem.setId(mFeedId);
            mItem.setType(getFeedType());
            mItem.setActorId(getUid());
            mItem.setSourceIdByShare(getSourceId());
            mItem.setSourceId(getSourceId());
            mItem.setActorName(getUserName());
            mItem.setPrivacyLevel(privacy);
            mItem.videoId = String.valueOf(mVideoInfo.shortVideoInfo.id);
            mItem.shortVideoUrl = mVideoInfo.shortVideoInfo.playUrl;
            mItem.setTitle(mVideoInfo.shortVideoInfo.title);
            mItem.setVideoWidth(mVideoInfo.shortVideoInfo.width);
            mItem.setVideoHeight(mVideoInfo.shortVideoInfo.height);
            mItem.setNewVideoCoverUrl(mVideoInfo.shortVideoInfo.coverUrl);
            mItem.setVideoUrl(mVideoInfo.shortVideoInfo.playUrl);
            mItem.setVideoTime(mVideoInfo.shortVideoInfo.totalTime);
            mItem.setLikeData(getUpdatableLikeData());
            mEvent = NewsfeedEventWrapper.getInstance().parseNewsfeedItem(mItem, this);
        }
        return mEvent;
    }

    private void handleGetVideoResponse(JsonObject object, INetRequest request) {
        if (Methods.noError(request, object)) {
            // Posted to the UI thread because initVideoInfo updates views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initVideoInfo();
                }
            });
        } else {
            Methods.showToast("获取ugc信息失败", false);
        }
    }

    @Override
    protected ShortVideoViewBinder getViewBinder() {
        if (viewBinder == null) {
            viewBinder = (ShortVideoViewBinder) NewsfeedTemplate.SHORT_VIDEO_DETAIL.createViewBinder(this);
        }
        return viewBinder;
    }

    private void initVideoInfo() {
        if (viewBinder == null) {
            return;
        }
        super.setFeedInfo();
        // The like UI is refreshed only when the parsed video carries like data.
        if (mVideoInfo != null && mVideoInfo.likeData != null) {
            getMiniPublishView().changeLikeUI();
        }
        // getFeedEvent needs mVideoInfo to be set, which the reply handler guarantees before
        // posting this.
        viewBinder.bindCustomViews(getFeedEvent());
    }

    @Override
    protected int getHashCode() {
        return this.hashCode();
    }

    @Override
    protected void postTextComment(MiniPublisherMode mode, long replyId) {
        INetResponse response = super.getPostTextCommentResponse();
        String replyName = mode.getReplyName();
        String content = mode.getContent();
        // A non-empty reply name is put in front of the text, so "Re A:" and "hi" are sent as "Re
        // A:hi".
        if (replyName != null && !replyName.equals("")) {
            content = replyName + content;
        }
        ServiceProvider.commentAddComment(this.getUid(), this.getSourceId(), 40, content, replyId, response, null, false, true);
    }

    @Override
    protected void bindViews() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getUgcType() {
        return 0;
    }

    @Override
    protected Bundle getThirdShareBundle() {
        // Bundle for third-party sharing; the keys "onwerid" and "stv" are kept exactly as they
        // are spelled, because whatever reads the bundle looks them up by these names.
        Bundle thirdBun = new Bundle();
        thirdBun.putLong("onwerid", this.getUid());
        thirdBun.putLong("source_id", this.getSourceId());
        thirdBun.putString("title", title);
        thirdBun.putString("type", "stv");

        thirdBun.putBoolean("isShortVideo", true);
        return thirdBun;
    }

    // Receives the share result: msg.what picks the target, msg.obj and msg.arg2 are read into
    // locals, and the actionString field set elsewhere names the action.
    private Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The share count goes up by one, in both the fragment and the mode, only when the
            // action equals the literal share label.
            if ("分享".equals(actionString)) {
                setShareCount(ShortVideoCommentFragment.this.mode.getShareNumber() + 1);
                ShortVideoCommentFragment.this.mode.setShareNumber(getShareCount());
            }
            // The publisher dialog and its activity are closed before sharing is handed on to
            // WXEntryActivity.
            InputPublisherFragment.dismissDialog();
            String url = (String) msg.obj;
            int cnt = msg.arg2;
            InputPublisherFragment.finishActivity();
            QueueCommend.OnResponseListener releaseFeedListener = new QueueCommend.OnResponseListener() {
                @Override
                public void onResponse(final BaseRequest request, JsonValue response,
                                       BaseRequestModel<?> baseRequestModel) {
                    if (Methods.noError(request, (JsonObject) response)) {
                        Methods.showToast(actionString +
                                RenrenApplication.getContext().getResources().getString(R.string.BlogCommentFragment_java_1), true);
                        if (baseRequestModel instanceof ShareRequestModel
                                && ((ShareRequestModel) baseRequestModel).getType() == 1) {
                            return;
                        }
                    }
                }
            };
            actionString.equals(RenrenApplication.getContext().getResources().getString(R.string.publisher_share));
            Bundle thirdBun = new Bundle();
            thirdBun.putLong("source_id", getSourceId());
            thirdBun.putLong("onwerid", getUid());
            thirdBun.putString("title", title);
            thirdBun.putString("type", "stv");
            // A what of 1 gives share_type 6 with no share_to, while 2 and 4 to 8 give share_type
            // 8 with a share_to key. Any other value, such as 3, leaves both keys unset.
            if (msg.what == 1) {
                thirdBun.putInt("share_type", 6);
            } else if (msg.what == 2) {
                thirdBun.putInt("share_type", 8);
                thirdBun.putString("share_to", "wb_web");

            } else if (msg.what == 4) {
                thirdBun.putInt("share_type", 8);
                thirdBun.putString("share_to", "wx_wb");
            } else if (msg.what == 5) {
                thirdBun.putInt("share_type", 8);
                thirdBun.putString("share_to", "qq");
            } else if (msg.what == 6) {
                thirdBun.putInt("share_type", 8);
                thirdBun.putString("share_to", "wx_qq");
            } else if (msg.what == 7) {
                thirdBun.putInt("share_type", 8);
                thirdBun.putString("share_to", "qq_wb");
            } else if (msg.what == 8) {
                thirdBun.putInt("share_type", 8);
                thirdBun.putString("share_to", "wx_wb_qq");
            }
            thirdBun.putString("from", "fxfb");
            // WXEntryActivity is launched from the current foreground activity, not from this
            // fragment's host.
            final Activity activity = VarComponent.getCurrentActivity();
            WXEntryActivity.show(activity, thirdBun);
        }
    };


    @Override
    public void initShareModel(ShareModel model) {
        super.initShareModel(model);
        String defaultTitle = RenrenApplication.getContext().
                getString(R.string.vc_0_0_1_newsfeed_upload_shortvideo_default_text);
        // A null or empty title falls back to the default upload text.
        model.shareDesc = !TextUtils.isEmpty(title) ? title : defaultTitle;
        // A one-element list holding the cover URL; this throws if mVideoInfo has not been loaded
        // yet.
        model.shareSourceImageUrls = new ArrayList<>(Arrays.asList(mVideoInfo.shortVideoInfo.coverUrl));
        model.isHasMedia = true;
    }

    @Override
    protected XiangModel getShareXiang() {
        // The share model's event callback returns null for every item.
        return new XiangModel() {
            @Override
            protected NewsfeedEvent getEvent(NewsfeedItem item) {
                return null;
            }
        };
    }

    @Override
    public void deleteComment(CommentItem comment) {
        // The base class handles the comment first, then a server delete is sent with the
        // SHORTVIDEO origin, the comment id, the user id and the source id.
        super.deleteComment(comment);
        DeleteCommentParameters deleteCommentParameters = new DeleteCommentParameters(DeleteCommentParameters.CommentFrom.SHORTVIDEO);
        deleteCommentParameters.comment_id = comment.getId();
        deleteCommentParameters.uid = mUserId;
        deleteCommentParameters.id = mSourceId;
        ServiceProvider.deleteComment(deleteCommentResponse, deleteCommentParameters, false);
    }

    @Override
    public int getLikeResourceType() {
        // A fixed like resource type used for short videos.
        return 66;
    }

    @Override
    public String getGidStr() {
        // Builds the group id from the source id, so source id 123 gives "shortvideo_123".
        return "shortvideo_" + getSourceId();
    }

}
