/*
 * Comment page for a live-video entry, built on BaseCommentFragment. The static show methods pack
 * ids into a Bundle and open TerminalIAcitvity, and getExtras reads them back. loadFeedInfo
 * fetches the live room, stores its cover, timing, state, location and likes, then posts
 * initLiveVideoInfo to the UI thread to fill the LiveVideoViewBinder. Comments are loaded, posted
 * and deleted with the same type code 39. Sharing goes through shareHandler and the request queue.
 */
package com.obvadex.renren.android.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.FlipperHeadMenu;
import com.obvadex.renren.android.friends.at.AtFriendsInfo;
import com.obvadex.renren.android.miniPublisher.MiniPublisherMode;
import com.obvadex.renren.android.newsfeed.LongClickMenuListener;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.LiveVideoViewBinder;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.publisher.InputPublisherFragment;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.QueueManager;
import com.obvadex.renren.android.queue.ShareRequestModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.MenuEvent;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Each head-menu name resource pairs by position with the handler method name at the same position
 * in onClick.
 */
@FlipperHeadMenu(
        name = {R.string.head_menu_favorites,
                R.string.menu_return_top,
                R.string.menu_refresh
        },
        onClick = {"onHeadMenuClick2",
                "onHeadMenuClick3",
                "onHeadMenuClick4"
        })
@BackTop(method = "backTop")
public class LiveVideoCommentFragment extends BaseCommentFragment implements MenuEvent.RefreshCallback,
        MenuEvent.ReturnTopCallback, MenuEvent.ExitCallback
{
    // Created lazily by getViewBinder. initLiveVideoInfo does nothing until it exists.
    private LiveVideoViewBinder viewBinder;
    // Read first from the bundle, then replaced by the room's start_time once loadFeedInfo
    // succeeds.
    private long mPublishTime;
    private String mCoverUrl;
    private int mCoverWidth, mCoverHeight;
    // Raw values from the room response, passed unchanged to viewBinder.setLiveTime together with
    // the duration.
    private int liveState;
    private int transcodeStatus;
    private long mDuration;
    private int channelType;

    private static final String TAG = "LiveCommentFragment";
    private INetRequest[] requests = new INetRequest[2];

    // Uses like type 4 when the caller gives none.
    public static void show(Activity activity, NewsfeedItem item, int send) {
        show(activity, item, send, 4);
    }

    // Opens the page from a feed item. The common arguments plus title and publish_time are what
    // getExtras reads back.
    public static void show(Activity activity, NewsfeedItem item, int send, int likeType) {
        Log.d(TAG, "show uid = " + item.getActorId() + " sourceId = " + item.getSourceId());
        Bundle args = new Bundle();
        putCommonArgs(args, item, send, likeType);
        args.putString("title", item.getTitle());
        args.putLong("publish_time", item.getTime());
        TerminalIAcitvity.show(activity, LiveVideoCommentFragment.class, args);
    }

    // Opens the page from bare ids. No title or publish_time is put, so getExtras gets null and 0
    // for them; only the time is later filled from the room response.
    public static void show(Context context, long userId, String userName, long sourceId,
                            int fromType) {
        Log.d(TAG, "show uid = " + userId + " sourceId = " + sourceId);
        Bundle args = new Bundle();
        args.putString("user_name", userName);
        args.putLong("uid", userId);
        args.putLong("source_id", sourceId);
        args.putInt("fromType", fromType);

        TerminalIAcitvity.show(context, LiveVideoCommentFragment.class, args);
    }

    @Override
    @SuppressLint("NewApi")
    protected void getExtras(Bundle extras) {
        // A null bundle leaves every argument unset, including the feed type and the share
        // handler.
        if (null != extras) {
            getCommonArgs(extras);
            mTitle = extras.getString("title");
            mPublishTime = extras.getLong("publish_time");

            // Feed type 1113 and this class's shareHandler are registered with the base fragment
            // whenever a bundle is present.
            setFeedType(1113);
            setShareHandler(shareHandler);
        }
    }

    @Override
    protected void bindViews() {
    }

    @Override
    protected LiveVideoViewBinder getViewBinder() {
        // The template returns a general binder, hence the cast. The binder is created once and
        // reused.
        if (viewBinder == null) {
            viewBinder = (LiveVideoViewBinder) NewsfeedTemplate.LIVE_VIDEO_DETAIL.
                    createViewBinder(this);
        }
        return viewBinder;
    }

    @Override
    protected AtFriendsInfo getAtFriendsInfo() {
        return new AtFriendsInfo(getUid(), getSourceId(), 0);
    }

    @Override
    public INetRequest loadFeedInfo(boolean isRefresh) {
        // Fields are filled in the callback itself, while every view change is posted through
        // runOnUiThread.
        INetResponse getLiveRoomResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                // A response that is not a JsonObject is ignored, so the progress bar and
                // pull-to-refresh state stay as they are.
                if (response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    if (Methods.noError(request, result)) {
                        mPublishTime = result.getNum("start_time");
                        setTime(DateFormat.getNowStr(mPublishTime));
                        mCoverUrl = result.getString("cover_img_url");
                        mCoverWidth = (int) result.getNum("cover_img_width");
                        mCoverHeight = (int) result.getNum("cover_img_height");
                        liveState = (int) result.getNum("live_state");
                        transcodeStatus = (int) result.getNum("transcode_status");
                        mDuration = result.getNum("duration");
                        mNickName = result.getString("nickName");
                        channelType = (int) result.getNum("channelType");

                        if (result.containsKey("userRedAndVipInfoResponse")) {
                            JsonObject nameExtraInfoJson = result.getJsonObject("userRedAndVipInfoResponse");
                            // The star shows only when star_icon_flag is 1, and the anchor mark
                            // only when red_host_flag is exactly 6. Both read 0 when absent.
                            showStar = nameExtraInfoJson.getNum("star_icon_flag", 0) == 1 ? true : false;
                            showAnchor = nameExtraInfoJson.getNum("red_host_flag", 0) == 6 ? true : false;

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                        JsonObject lbs_json = result.getJsonObject("lbs_json");
                        // Location fields change only when lbs_json is present and non-empty;
                        // otherwise earlier values remain.
                        if (lbs_json != null && lbs_json.size() > 0) {
                            mLbsId = lbs_json.getNum("id");
                            mPid = lbs_json.getString("pid");
                            mPlaceName = lbs_json.getString("pname");
                            mAddress = lbs_json.getString("location");
                        }
                        JsonObject like = result.getJsonObject("like");
                        parseAndInitLikeUser(like);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // initLiveVideoInfo reads the fields set above, so it is posted
                                // after them. mIsRefresh decides whether the list's
                                // pull-to-refresh must be completed.
                                initLiveVideoInfo();
                                dismissProgressBar();
                                if (mIsRefresh) {
                                    mListView.refreshComplete();
                                }
                            }
                        });
                    } else {
                        // On error, hasDeleted inspects the result and the UI only drops the
                        // progress bar and refresh state.
                        hasDeleted(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressBar();
                                if (mIsRefresh) {
                                    mListView.refreshComplete();
                                }
                            }
                        });
                    }
                }
            }
        };
        return ServiceProvider.getLiveRoom(getSourceId(), getLiveRoomResponse, isRefresh);
    }

    private void initLiveVideoInfo() {
        // If the binder was never created, none of the room data is shown.
        if (viewBinder == null) {
            return;
        }
        super.setFeedInfo();
        // The title is parsed into rich text; an empty result hides the title view.
        SpannableStringBuilder ssb = RichTextParser.getInstance().
                parse(getContext(), mTitle);
        if (!TextUtils.isEmpty(ssb)) {
            viewBinder.titleText.setVisibility(View.VISIBLE);
            viewBinder.titleText.setText(ssb, TextView.BufferType.SPANNABLE);
            // The movement method makes links in the title clickable, and a long press offers a
            // menu built from the plain title text.
            viewBinder.titleText.setMovementMethod(CustomLinkMovementMethod.getInstance());
            viewBinder.titleText.setOnLongClickListener(new LongClickMenuListener(mActivity,
                    ssb.toString()));
        } else {
            viewBinder.titleText.setVisibility(View.GONE);
        }

        viewBinder.setLiveCover(mCoverUrl, mCoverWidth, mCoverHeight);
        viewBinder.setLiveTime(mPublishTime, mDuration, liveState, transcodeStatus, channelType);
        viewBinder.setLiveRoomListener(getActivity(), getSourceId(), getUid(), getUserName());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Any OK result from a launched activity reloads the page; the request code and data are
        // not read.
        if (resultCode == Activity.RESULT_OK) {
            refresh(true);
        }
    }

    @Override
    protected int getHashCode() {
        return this.hashCode();
    }

    @Override
    public INetRequest loadComments(boolean isRefresh) {
        INetResponse getCommentListChildResponse = super.getCommentResponse();
        // Fetches page mPage at 20 comments per page under type 39. The response handler comes
        // from the base class.
        return ServiceProvider.getCommentList(getSourceId(), getUid(), 39, mPage, 20, null, 0,
                getCommentListChildResponse, commentLog,
                isRefresh);
    }

    @Override
    protected void postTextComment(MiniPublisherMode publisherMode, long replyId) {
        INetResponse response = super.getPostTextCommentResponse();
        // With a reply target, the reply name is put before the content: name "X" and content "hi"
        // send "Xhi". A null or empty name sends the content alone. The variable holds the full
        // text sent.
        String replyName = publisherMode.getReplyName() != null && !publisherMode.getReplyName().equals("") ? publisherMode.getReplyName() + publisherMode.getContent() : publisherMode.getContent();
        ServiceProvider.commentAddComment(getUid(), getSourceId(), 39, replyName, replyId, response,
                getCommentStatistics(replyName), false, true);
    }

    @Override
    public NewsfeedEvent getFeedEvent() {
        // No feed event is supplied for this page.
        return null;
    }

    @Override
    public XiangModel getShareXiang() {
        return null;
    }

    @Override
    public void initShareModel(ShareModel model) {
        super.initShareModel(model);
        // 直播分享内容，用头部标题
        model.shareDesc = !TextUtils.isEmpty(mTitle) ? mTitle : "发布直播";
        // The cover URL is the only share image; a null cover still yields a one-element list.
        model.shareSourceImageUrls = new ArrayList<String>(
                Arrays.asList(mCoverUrl));
        model.isHasMedia = true;
    }

    @Override
    protected Bundle getThirdShareBundle() {
        return null;
    }

    @Override
    public void deleteComment(CommentItem item) {
        // The base class does its part first. The server delete then uses the same owner, entry
        // and type 39 as loadComments.
        super.deleteComment(item);

        BaseCommentFragment.DeleteCommentParameters p = new DeleteCommentParameters(DeleteCommentParameters.CommentFrom.COMMENT);
        p.owner_id = mUserId;
        p.entry_id = mSourceId;
        p.type = 39;
        p.comment_id = item.getId();
        ServiceProvider.deleteComment(deleteCommentResponse, p, false);
    }

    // Handles the publisher's share or forward message. msg.obj holds the text and msg.arg2 the
    // privacy value.
    private Handler shareHandler = new Handler() {
        public void handleMessage(final Message msg) {
            Methods.log("handleMessage privacy = " + privacy);
            // For the share action the share count is raised first. When the inherited privacy
            // value is not 99, a hint toast is shown and nothing is sent.
            if ("分享".equals(actionString)) {
                setShareCount(mode.getShareNumber() + 1);
                mode.setShareNumber(getShareCount());
                if (privacy != 99) {
                    Methods.showToast(R.string.privacy_content_share_hint, false);
                    return;
                }
            }

            InputPublisherFragment.dismissDialog();
            final String content = (String) msg.obj;
            // This local privacy from arg2 shadows the value checked above and is the one the
            // request sends.
            final int privacy = msg.arg2;
            InputPublisherFragment.finishActivity();
            QueueCommend.OnResponseListener listener = new QueueCommend.OnResponseListener() {

                @Override
                public void onResponse(BaseRequest request, JsonValue response, BaseRequestModel<?> baseRequestModel) {

                    // On success the share action gets its own toast. Other actions show their
                    // label followed by a success suffix.
                    JsonObject json = (JsonObject) response;
                    // 获取有效数据网络请求成功数据
                    if (Methods.noError(request, json)) {
                        if ("分享".equals(actionString)) {
                            Methods.showToast("人人网分享成功", false);
                        } else {
                            Methods.showToast(actionString + "成功", true);
                        }
                        if (baseRequestModel instanceof ShareRequestModel
                                && ((ShareRequestModel) baseRequestModel).getType() == 1) {
                            return;
                        }
                    } else {
                        int errorCode = (int) json.getNum("error_code");
                        // Error code 20300 also removes the request's whole group from the queue
                        // and shows the server's error message.
                        if (errorCode == 20300) {
                            QueueManager.getInstance().removeOneGroupRequest(
                                    request.getGroupId());
                            Methods.showToast(json.getString("error_msg"), false);
                        }
                        if ("分享".equals(actionString)) {
                            Methods.showToast("人人网分享失败", false);
                        }
                    }
                }
            };

            // type stays 0 only when actionString equals the user_action_share resource text. Any
            // other action sends 1, which also picks the share statistics.
            int type = 0;
            if (!actionString.equals(RenrenApplication.getContext().getResources()
                    .getString(R.string.user_action_share))) {
                type = 1;
            }
            ServiceProvider.sharePublishWithMisc(getXiangString(), getSourceId(),
                    getUid(), 158, type, content, null, 0, 0, null, false, "", privacy, listener, getShareStatistics(type));
        }
    };

    @Override
    public String getGidStr() {
        // Group id is the livevideo_ prefix plus the source id; for example, source 123 gives
        // livevideo_123.
        return "livevideo_" + getSourceId();
    }

    @Override
    protected MiniPublisherMode getMiniPublisherMode(String sourceTitle, long sourceId, long userId) {
        MiniPublisherMode publisherMode = super.getMiniPublisherMode(sourceTitle, sourceId, userId);
        // Same mini publisher as the base class, but with the comment button turned off.
        publisherMode.setHasCommentButton(false);
        return publisherMode;
    }
}
