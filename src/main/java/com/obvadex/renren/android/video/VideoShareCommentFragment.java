/*
 * Shows the comment page for a forwarded video and lets the viewer open, like and re-share it. The
 * static show methods pack a Bundle and open this fragment through TerminalIAcitvity; during
 * super.onCreate, getExtras copies those arguments into mVideoData and the share fields.
 * loadFeedInfo fetches the share details, overwrites those fields, then either binds the views at
 * once or goes through getVideo, whose response reaches viewResponse and binds them there.
 * shareHandler receives the publisher's result, posts the share to the server and hands a bundle
 * to WXEntryActivity for the third-party targets.
 */
package com.obvadex.renren.android.video;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.FlipperHeadMenu;
import com.obvadex.renren.android.comment.ShareCommentFragment;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.lookaround.LookAroundFeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedEventWrapper;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedShareBinder;
import com.obvadex.renren.android.newsfeed.video.SingleVideoView;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPhotoInfo;
import com.obvadex.renren.android.newsfeed.xiang.XiangShareVideoModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangVideoInfo;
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
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.webview.VideoWebViewActivity;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 转发视频的评论页
 *
 */
@BackTop(method = "backTop")
@FlipperHeadMenu(name = {R.string.head_menu_favorites, R.string.menu_return_top, R.string.menu_refresh}, onClick = {"onHeadMenuClick2", "onHeadMenuClick3", "onHeadMenuClick4"})
public class VideoShareCommentFragment extends ShareCommentFragment implements MenuEvent.RefreshCallback, MenuEvent.ReturnTopCallback,
        MenuEvent.ExitCallback {

    // Set in onCreate after super returns; the network callbacks use it to post work to the UI
    // thread, and the click listener uses it to open the web video page.
    private Activity mActivity;
    // Holds the video's source id, owner uid, url, title, cover, support flag and initialized
    // flag; getExtras fills it from the arguments, and loadFeedInfo and viewResponse later update
    // it.
    protected VideoData mVideoData;
    // Share page url, from the "share_url" argument or the response's "url"; it goes to
    // VideoWebViewActivity and XiangVideoInfo as the share link even when mVideoData holds the
    // direct video url.
    private String mshare_url;
    // Starts as the "collection_source_id" argument (0 when absent) and is replaced by the
    // response's source_id; it identifies the video for SingleVideoView and for both third-party
    // share bundles.
    private long shareSourceId;
    private INetRequest[] requests = new INetRequest[2];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 必须放在super.onCreate之前(因为getExtras()中使用)
        mVideoData = new VideoData();
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    protected int getHashCode() {
        return this.hashCode();
    }

    // Delegates to the full variant with commonType 4.
    public static void show(Activity context, NewsfeedItem newsfeedItem,
                            String hintShare, int callbackId, int pos,
                            boolean ifVoiceOn, boolean Online) {
        show(context, newsfeedItem, hintShare, callbackId, pos,
                ifVoiceOn, Online, 4);
    }

    // Builds arguments from a newsfeed item: putCommonArgs writes the shared keys, and the video
    // keys follow. ifVoiceOn is stored as "is_shortvideo" and pos as "type"; getExtras treats type
    // 1 as coming from a collection.
    public static void show(Activity context, NewsfeedItem newsfeedItem,
                            String hintShare, int callbackId, int pos,
                            boolean ifVoiceOn, boolean Online, int commonType) {
        Bundle bundle = new Bundle();
        putCommonArgs(bundle, newsfeedItem, callbackId, commonType);
        bundle.putString("share_reason", getShareReasonTextValue(newsfeedItem));
        bundle.putString("share_url", newsfeedItem.getUrlByShare());
        bundle.putLong("collection_source_id",newsfeedItem.getSourceIdByShare());
        bundle.putLong("from_id", newsfeedItem.getFromId());
        bundle.putInt("video_support", newsfeedItem.getVideoSupport());
        bundle.putString("title", newsfeedItem.getTitle());
        bundle.putString("coverUrl", NewsfeedImageHelper.getSingleUrl(newsfeedItem));
        bundle.putString("video_url", newsfeedItem.getVideoUrl());
        bundle.putString("from_name", newsfeedItem.getFromName());
        bundle.putBoolean("is_shortvideo", ifVoiceOn);
        bundle.putInt("type", pos);
        TerminalIAcitvity.show(context, VideoShareCommentFragment.class, bundle);
    }

    // Builds the common keys by hand from a look-around item, including a LikeDataImpl parcel for
    // the like bar. "type" is always 0 and no collection_source_id is written, so shareSourceId
    // stays 0 until loadFeedInfo supplies source_id.
    public static void show(Activity context, LookAroundFeedItem newsfeedItem, boolean ifVoiceOn) {
        Bundle bundle = new Bundle();
        bundle.putLong("uid", newsfeedItem.mCurUserId);
        bundle.putString("user_name", newsfeedItem.mFromUserName);
        bundle.putString("head_url", newsfeedItem.mHeadUrl);
        bundle.putString("time_from", DateFormat.getNowStr(newsfeedItem.mPublishTimeMillis));
        bundle.putLong("source_id", newsfeedItem.mShareId);
        bundle.putInt("share_count", (int) newsfeedItem.mSharedCount);

        LikeDataImpl like = new LikeDataImpl();
        like.setOwnerId(newsfeedItem.mCurUserId);
        like.setGid(newsfeedItem.mLikeGid);
        like.setLiked(newsfeedItem.isLiked);
        like.setLikeCount(newsfeedItem.mLikedCount);

        bundle.putParcelable("like", like);

        bundle.putString("share_url", newsfeedItem.mContentUrl);
        bundle.putLong("from_id", newsfeedItem.mFromUserId);
        bundle.putInt("video_support", newsfeedItem.mIsVideoSupport);
        bundle.putString("title", newsfeedItem.mTitle);
        bundle.putString("coverUrl", newsfeedItem.mThumbnailUrl);
        bundle.putString("video_url", newsfeedItem.mVideoUrl);
        bundle.putString("from_name", newsfeedItem.mFromUserName);
        bundle.putBoolean("is_shortvideo", ifVoiceOn);
        bundle.putInt("type", 0);
        TerminalIAcitvity.show(context, VideoShareCommentFragment.class, bundle);
    }

    // Passes only the name, ids and fromType: mSourceId goes under "uid" and mLayerOwner under
    // "source_id". With no video keys, getExtras falls back to video_support 1 and a null url, so
    // every video detail must come from loadFeedInfo.
    public static void show(Activity context, String username, long mSourceId, long mLayerOwner,
                            int fromType) {
        final Bundle bundle = new Bundle();
        bundle.putString("user_name", username);
        bundle.putLong("uid", mSourceId);
        bundle.putLong("source_id", mLayerOwner);
        bundle.putInt("fromType", fromType);
        TerminalIAcitvity.show(context, VideoShareCommentFragment.class, bundle);
    }

    // Runs inside super.onCreate, so mVideoData must already exist. When video_support is 1 (also
    // the default), the url kept is the share page and the data is marked uninitialized, meaning a
    // video request must fill it. Any other value uses the direct video_url and marks it
    // initialized.
    @Override
    protected void getExtras(Bundle args) {
        if (args != null) {
            super.getCommonArgs(args);

            setShareReason(args.getString("share_reason"));
            isShortVideo = args.getBoolean("is_shortvideo", false);
            mVideoData.setSourceId(getSourceId());
            mVideoData.setUserName(getUserName());
            setOwnerUserName(args.getString("from_name"));
            mVideoData.setOwnerUid(getUid());
            setOwnerUserId(args.getLong("from_id", 0));
            setShareHandler(shareHandler);
            setFeedType(args.getInt("feedType"));
            videoSupport = args.getInt("video_support", 1);
            
            mVideoData.setVideoSupport(videoSupport);
            mVideoData.getIsInitialized();
            mshare_url = args.getString("share_url");
            String videoUrl;
            if (videoSupport == 1) {
                mVideoData.setIsInitialized(false);
                videoUrl = args.getString("share_url");
            } else {
                mVideoData.setIsInitialized(true);
                videoUrl = args.getString("video_url");
            }

            mVideoData.setVideoUrl(videoUrl);
            mVideoData.setName(args.getString("title"));
            mVideoData.setCoverUrl(args.getString("coverUrl"));
            // The same number feeds setShareType, which loadFeedInfo later sends to m_shareGet,
            // and mVideoData's type.
            int activityTypeNum = args.getInt("type", 0);
            setShareType(activityTypeNum);
            mVideoData.setType(activityTypeNum);
            if (activityTypeNum == 1) {
                fromCollection = true;
            }
            shareSourceId = args.getLong("collection_source_id");
        }
        // Runs even when args is null and always replaces the feedType read above; only
        // loadFeedInfo can change it again, to 2006 for type 23.
        setFeedType(110);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Left empty because binding waits for data: initVideoInfo does it once the feed or video
    // response arrives.
    @Override
    protected void bindViews() {

    }


    private String videoCoverUrl;
    private int videoSupport;

    private NewsfeedShareBinder viewBinder;

    // Creates the binder from the SHARE_VIDEO_DETAIL template on first call and reuses it.
    // initVideoInfo does nothing until this has run once.
    @Override
    protected NewsfeedShareBinder getViewBinder() {
        if (viewBinder == null) {
            viewBinder = (NewsfeedShareBinder) NewsfeedTemplate.SHARE_VIDEO_DETAIL.createViewBinder(this);
        }

        return viewBinder;
    }

    /**
     * 绑定视频view和数据
     */
    private void setVideoInfo() {
        initVideoInfo();
    }



    @Override
    public String getDefaultShareReason(){
        return getActivity().getApplicationContext().getString(R.string.vc_0_0_1_newsfeed_share_video);
    }

    /**
     * 初始化view数据以及点击事件
     */
    private void initVideoInfo() {
        if (viewBinder == null) {
            return;
        }

        super.setFeedInfo();
        super.bindShareReason();
        super.bindFromName();

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShortVideo) {

                    SingleVideoView.show(VarComponent
                            .getRootActivity(), shareSourceId,
                            getOwnerUserId(), videoCoverUrl);

                } else {
                    if(mVideoData.getVideoUrl()!=null){
                        // The statistics key is the url up to its first "com" plus "com". For a
                        // host ending in com followed by a path, this drops the path. If "com"
                        // appears earlier in the url, the cut happens there. A url without "com"
                        // gets "com" appended whole.
                        Methods.addLocalStatistics(mVideoData.getVideoUrl().split("com")[0] + "com");
                    }
                    VideoWebViewActivity.show(mActivity,
                            RenrenApplication.getContext().getResources().getString(R.string.title_left_back_button),
                            mVideoData.getName(), mVideoData.getVideoUrl(), mVideoData.getCoverUrl(), mshare_url, false);
                }
            }
        };

        //直接显示封面图
        viewBinder.bindGrayImageRegion(mVideoData.getCoverUrl(), listener, R.drawable.group_bg_album_image);

        //显示标题
        String titleText = mVideoData.getName();
        // The title is parsed into a spannable before binding, so rich-text markup in it is
        // rendered rather than shown raw.
        SpannableStringBuilder ssb = RichTextParser.getInstance().parse(getContext(), titleText);
        viewBinder.bindGrayTitleRegion(ssb, listener);
        viewBinder.shareGrayLayout.setOnClickListener(listener);
    }

    @Override
    public void clear() {
        // Clears the video data before the base class clears its own state; the null check covers
        // a clear before onCreate has created mVideoData.
        if (mVideoData != null) {
            mVideoData.clear();
        }
        super.clear();
    }

    // Callback for getVideo. Each JsonObject response hops to the UI thread, and the common video
    // data is merged only when there is no error. setVideoInfo runs either way, so a failed
    // request still binds from the argument or feed values. Responses that are not JsonObjects are
    // ignored.
    private INetResponse viewResponse = new INetResponse() {
        @Override
        public void response(final INetRequest req, final JsonValue obj) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (obj instanceof JsonObject) {
                        JsonObject jsonObject = (JsonObject) obj;
                        if (Methods.noError(req, jsonObject)) {
                            mVideoData.setVideoCommonData(jsonObject);
                        }
                        setVideoInfo();
                    }
                }
            });
        }
    };

    String mp4UrlPath;
    // Registered with the base class in getExtras. The message carries the share text in obj, the
    // feed id in arg2 and the share target in what. The handler closes the publisher, posts the
    // share, then opens WXEntryActivity for the third-party targets.
    private Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // actionString and mode belong to the base class. For a plain share the count goes up
            // by one locally before the server answers, and the model is kept in step with it.
            if ("分享".equals(actionString)) {
                setShareCount(mode.getShareNumber() + 1);
                mode.setShareNumber(getShareCount());
            }
            InputPublisherFragment.dismissDialog();
            String sharecContent = (String) msg.obj;
            int share_feed_id = msg.arg2;
            InputPublisherFragment.finishActivity();
            QueueCommend.OnResponseListener listener = new QueueCommend.OnResponseListener() {

                @Override
                public void onResponse(BaseRequest request, JsonValue result,
                                       BaseRequestModel<?> data) {
                    if (Methods.noError(request, (JsonObject) result)) {
                        if ("分享".equals(actionString)) {
                            Methods.showToast("人人网分享成功", false);

                        } else {
                            Methods.showToast(actionString + RenrenApplication.getContext().getResources().getString(R.string.BlogCommentFragment_java_1), true);
                        }
                        if (data instanceof ShareRequestModel && ((ShareRequestModel) data).getType() == 1) {
                            return;
                        }
                    } else if ("分享".equals(actionString)) {
                        Methods.showToast("人人网分享失败", true);
                    }
                }

            };
            // visible is 0 when the action text equals the publisher_share string and 1 otherwise;
            // the same value goes both to the request and to getShareStatistics.
            int visible = (actionString.equals(RenrenApplication.getContext()
                    .getResources()
                    .getString(R.string.publisher_share))) ? 0 : 1;

            // Publishes with the source id and owner from mVideoData, the fixed type 10, the typed
            // text, the current video url and the feed id from arg2. The listener only shows
            // toasts: success or failure for a plain share, or a success message after other
            // action text.
            ServiceProvider
                    .sharePublish(
                            getXiangString(),
                            mVideoData.getSourceId(),
                            mVideoData
                                    .getOwnerUid(),
                            10,
                            visible,
                            sharecContent,
                            mVideoData.getVideoUrl(),
                            0,
                            0,
                            share_feed_id, null, false, listener,
                            getShareStatistics(visible));
            Bundle mBundle = new Bundle();
            mBundle.putLong("source_id", shareSourceId);
            mBundle.putLong("onwerid", getOwnerUserId());
            mBundle.putString("img_url", mVideoData.getCoverUrl());
            mBundle.putString("title", mVideoData.getName());
            mBundle.putString("type","stv");
            // what 1 gives share_type 6 with no share_to. Values 2 and 4 to 8 give share_type 8
            // plus a target tag. Any other value, such as 3, leaves share_type unset.
            if (msg.what == 1) {
                mBundle.putInt("share_type", 6);
            }else if (msg.what == 2) {
                mBundle.putInt("share_type", 8);
                mBundle.putString("share_to","wb_web");
            }else if (msg.what == 4) {
                mBundle.putInt("share_type", 8);
                mBundle.putString("share_to","wx_wb");
            }else if (msg.what == 5) {
                mBundle.putInt("share_type", 8);
                mBundle.putString("share_to","qq");
            }else if (msg.what == 6) {
                mBundle.putInt("share_type", 8);
                mBundle.putString("share_to","wx_qq");
            }else if (msg.what == 7) {
                mBundle.putInt("share_type", 8);
                mBundle.putString("share_to","qq_wb");
            }else if (msg.what == 8) {
                mBundle.putInt("share_type", 8);
                mBundle.putString("share_to","wx_wb_qq");
            }
            // "from" is always "fxfb". The bundle is shown on VarComponent's current activity, not
            // on mActivity.
            mBundle.putString("from","fxfb");
            WXEntryActivity.show(VarComponent.getCurrentActivity(), mBundle);
        }

        ;
    };

    /**
     * 加载Feed_info内容数据
     */
    @Override
    public INetRequest loadFeedInfo(boolean isRefresh) {

        INetResponse headerResponse = new INetResponse() {
            @Override
            public void response(final INetRequest req, final JsonValue response) {

                if (response instanceof JsonObject) {
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            final JsonObject object = (JsonObject) response;
                            if (Methods.noError(req, object)) {
                                shareSourceId = object.getNum("source_id");
                                // flag_set defaults to 1, so a missing key leaves shareFlag true.
                                shareFlag = object.getNum("flag_set", 1) == 1;
                                setShareReason(object.getString("forward_comment"));
                                setOwnerUserName(object.getString("source_owner_name"));
                                setOwnerUserId(object.getNum("source_owner_id"));
                                mNickName = object.getString("nickName");

                                if (object.containsKey("userRedAndVipInfoResponse")) {
                                    JsonObject userRedAndVipInfoResponse = object.getJsonObject("userRedAndVipInfoResponse");
                                    // The badge flags are read only when the vip block is present;
                                    // the star needs star_icon_flag 1 and the anchor needs
                                    // red_host_flag 6.
                                    showStar = userRedAndVipInfoResponse.getNum("star_icon_flag", 0) == 1;
                                    showAnchor = userRedAndVipInfoResponse.getNum("red_host_flag", 0) == 6;
                                }
                                String url = object.getString("url");
                                String videoUrl = object.getString("video_url");

                                int videoSupport = (int) object.getNum("video_support",
                                        1);
                                mVideoData.setVideoSupport(videoSupport);
                                mVideoData.getIsInitialized();
                                mshare_url = url;
                                // Same rule as in getExtras: video_support 1 keeps the share page
                                // url, and any other value switches to video_url and marks the
                                // data initialized.
                                if (videoSupport == 1) {
                                    mVideoData.setIsInitialized(false);
                                } else {
                                    mVideoData.setIsInitialized(true);
                                    url = videoUrl;
                                }

                                // A time already set, for example from the arguments, is kept;
                                // only a null or empty time is filled from the response.
                                if (getTime() == null || getTime().equals("")) {
                                    setTime(DateFormat.getNowStr(object
                                            .getNum("time")));
                                }

                                mVideoData.setVideoUrl(url);

                                // The title and cover replace the argument values only when
                                // non-empty. videoCoverUrl is set only here, so SingleVideoView
                                // and getFeedEvent see a null cover until this response arrives.
                                if (!TextUtils.isEmpty(object.getString("title"))) {
                                    mVideoData.setName(object.getString("title"));
                                }
                                String coverImageUrl = object.getString("photo");

                                if (!TextUtils.isEmpty(coverImageUrl)) {
                                    mVideoData.setCoverUrl(coverImageUrl);
                                    videoCoverUrl = coverImageUrl;
                                }

                                // Type 10 takes the short-video flag from is_shortvideo and sets
                                // feed type 110. Type 23 sets feed type 2006, and type 100001
                                // forces short video. Other types keep the current flag and feed
                                // type.
                                if (object.getNum("type") == 10) {
                                    isShortVideo = object.getNum("is_shortvideo") == 1;
                                    setFeedType(110);
                                } else if (object.getNum("type") == 23) {
                                    setFeedType(2006);
                                } else if (object.getNum("type") == 100001) {
                                    isShortVideo = true;
                                }

                                final JsonObject likeInfo = object.getJsonObject("like");
                                parseAndInitLikeUser(likeInfo);

                                // An initialized video binds at once through setVideoInfo.
                                // Otherwise getVideo(false) is called with the url just chosen, so
                                // binding waits for viewResponse.
                                if (!mVideoData.getIsInitialized()) {
                                    getVideo(false);
                                } else {
                                    setVideoInfo();
                                }
                            } else {
                                // The error object is handed to hasDeleted, which decides how the
                                // page reacts.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hasDeleted(object);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        };
        INetRequest feedInfoRequest = ServiceProvider
                .m_shareGet(mVideoData.getSourceId(),
                        mVideoData.getOwnerUid(),
                        getShareType(), 0, -1, -1, -1, headerResponse, isRefresh, true);
        return feedInfoRequest;
    }


    @Override
    public NewsfeedEvent getFeedEvent() {
        if (null == mEvent) {
            mItem.setId(mFeedId);
            mItem.setType(getFeedType());
            mItem.setActorId(getUid());
            mItem.setSourceIdByShare(getSourceId());
            mItem.setSourceId(getSourceId());
            mItem.setFromId(getOwnerUserId());
            mItem.setFromName(getOwnerUserName());
            mItem.setActorName(getUserName());
            mItem.setPrivacyLevel(privacy);

            mItem.setTitle(mVideoData.getName());

            mItem.setUrlOfAttachement(new String[]{videoCoverUrl});
            mItem.setMainUrlOfAttachement(new String[]{videoCoverUrl});
            mItem.setLargeUrlOfAttachement(new String[]{videoCoverUrl});
            mItem.setLikeData(getUpdatableLikeData());

            mEvent = NewsfeedEventWrapper.getInstance().parseNewsfeedItem(mItem, this);
        }
        return mEvent;
    }

    /**
     * 数据加载
     */
    @Override
    public INetRequest[] loadData(boolean isRefresh) {
        INetRequest[] netRequest = super.loadData(false);
        INetRequest[] iNetRequests = new INetRequest[netRequest.length + 1];
        INetRequest getVideo = getVideo(true);
        iNetRequests[0] = getVideo;
        System.arraycopy(netRequest, 0, iNetRequests, 1, netRequest.length);
        if (isRefresh) {
            ServiceProvider.batchRun(iNetRequests);
        }
        return iNetRequests;
    }

    // Uses whatever url mVideoData holds: the share page url when video_support is 1, or the
    // direct url otherwise. Results always go to viewResponse.
    private INetRequest getVideo(boolean isAutoRun) {

        INetRequest declareRequest = ServiceProvider.getVideo(viewResponse,
                mVideoData.getVideoUrl(), isAutoRun);
        return declareRequest;
    }


    @Override
    protected boolean isFeedToTalk() {
        return isShortVideo ? false : true;
    }

    // 创建记录三方登录之后的分享内容
    @Override
    protected Bundle getThirdShareBundle() {
        // Uses the same keys as the bundle built in shareHandler, including the "onwerid"
        // spelling, which the reader must match. It adds isShortVideo but has no share_type,
        // share_to or from.
        Bundle bundle = new Bundle();
        bundle.putString("img_url", mVideoData.getCoverUrl());
        bundle.putLong("source_id", shareSourceId);
        bundle.putString("title", mVideoData.getName());
        bundle.putString("type", "stv");
        bundle.putBoolean("isShortVideo", isShortVideo);
        bundle.putLong("onwerid", getOwnerUserId());
        return bundle;
    }

    // Set from the arguments and overridden by loadFeedInfo for types 10 and 100001; it decides
    // the click target and isFeedToTalk.
    private boolean isShortVideo = false;
    private boolean fromCollection = false;

    @Override
    public void onRefresh() {
        super.onRefresh();

    }

    @Override
    public XiangModel getShareXiang() {
        String nickName = getOwnerUserName();
        long sourceId = getOwnerUserId();
        if (nickName == null || sourceId == 0) {
            nickName = getUserName();
            sourceId = getUid();
        }
        String[] url = mVideoData.getCoverUrl() != null ? new String[]{mVideoData.getCoverUrl()} : null;
        XiangPhotoInfo photoInfo = url != null ? new XiangPhotoInfo(url) : null;
        XiangVideoInfo videoInfo = new XiangVideoInfo(mshare_url,
                mVideoData.getVideoUrl(), mVideoData.getVideoSupport());
        XiangShareVideoModel videoShare = new XiangShareVideoModel(
                System.currentTimeMillis(), nickName, sourceId, null, mTitle,
                videoInfo, photoInfo);
        return videoShare;
    }

    @Override
    protected int getUgcType() {
        return 0;
    }

    @Override
    public void initShareModel(ShareModel mShareModel) {
        super.initShareModel(mShareModel);
        mShareModel.shareDesc = mVideoData.getName();
        mShareModel.shareSourceImageUrls = new ArrayList<String>(Arrays.asList(new String[]{mVideoData.getCoverUrl()}));
        mShareModel.isHasMedia = true;
    }

    @Override
    protected int getAtInfoType() {
        return -1;
    }

    @Override
    protected boolean isSourceSound() {
        return false;
    }

}
