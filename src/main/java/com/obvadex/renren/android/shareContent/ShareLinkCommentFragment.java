/*
 * Shows one shared link's detail page, with its comments and a re-share action, on top of
 * ShareCommentFragment. The static show methods pack the link's data into a Bundle and open this
 * fragment in TerminalIAcitvity. getExtras reads that Bundle back into these fields and the
 * parent's setters. loadFeedInfo then fetches the share from the server and, on the UI thread,
 * overwrites title, reason, thumbnail, like data and feed type before initLinkInfo binds them to
 * the lazily created view binder. getFeedEvent, getShareXiang and initShareModel turn the same
 * fields into a newsfeed event or share models, and shareHandler publishes the share or forward
 * once the input dialog hands back its result.
 */
package com.obvadex.renren.android.shareContent;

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
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedEventWrapper;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.ShareLinkViewBinder;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPhotoInfo;
import com.obvadex.renren.android.newsfeed.xiang.XiangShareLinkModel;
import com.obvadex.renren.android.publisher.InputPublisherFragment;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.ShareRequestModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.MenuEvent;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.webview.WebProtocolDealUtil;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

/**
 *
 *  分享链接 评论+转发
 *
 */


@BackTop(method = "backTop")
@FlipperHeadMenu(name = {R.string.head_menu_favorites, R.string.menu_return_top,R.string.menu_refresh}, onClick = {"onHeadMenuClick2", "onHeadMenuClick3" , "onHeadMenuClick4"})
public class ShareLinkCommentFragment extends ShareCommentFragment implements MenuEvent.RefreshCallback,MenuEvent.ReturnTopCallback,MenuEvent.ExitCallback {

    // Link title, first taken from the launch Bundle and then replaced by the server's title on
    // every successful load.
    private String mTitle;
    // Link description; the server's value is only used when this is null or empty, so a
    // description passed in at launch wins.
    private String mContent;
    // Starts as an empty string, but getExtras assigns Bundle.getString, which yields null when
    // the key was never put, so readers must handle both null and empty.
    private String mThumbUrl = "";

    // Created on first call to getViewBinder; initLinkInfo does nothing while this is still null.
    private ShareLinkViewBinder viewBinder;
    private INetRequest[] requests = new INetRequest[2];

    // Launch path that passes only ids and a name, so title, content, thumbnail and URL stay unset
    // until loadFeedInfo fills them from the server.
    public static void show(Activity activity, String uname, long uid, long sourceId, int type) {
        Bundle args = new Bundle();
        args.putString("user_name", uname);
        args.putLong("uid", uid);
        args.putLong("source_id", sourceId);
        args.putInt("fromType", type);
        TerminalIAcitvity.show(activity, ShareLinkCommentFragment.class, args);
    }

    // Same as the seven-argument overload with type fixed at 4.
    public static void show(Activity activity, NewsfeedItem item, String uname, int sourceUid, int feedSource, boolean subscribe){
        show(activity, item, uname, sourceUid, feedSource, subscribe , 4);
    }

    // The type argument goes to putCommonArgs, while feedSource is stored under the "type" key
    // that getExtras reads into setShareType.
    public static void show(Activity activity, NewsfeedItem item, String uname, int sourceUid, int feedSource, boolean subscribe, int type){
        Bundle args = new Bundle();
        putCommonArgs(args, item, sourceUid, type);
        args.putString("title", item.getTitle());
        args.putString("content", item.getDescription());
        // Only the first attachment URL becomes the thumbnail; with no attachments the key is left
        // out and the thumbnail field ends up null.
        if(item.getUrlOfAttachement()!=null && item.getUrlOfAttachement().length > 0) {
            args.putString("thumb_url", item.getUrlOfAttachement()[0]);
        }
        args.putString("share_url", item.getUrlByShare());
        args.putLong("owner_id", item.getFromId());
        args.putString("owner_name", item.getFromName());
        args.putInt("type", feedSource);
        args.putString("share_reason", ShareCommentFragment.getShareReasonTextValue(item));
        TerminalIAcitvity.show(activity, ShareLinkCommentFragment.class, args);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("uid", getUid());
        outState.putLong("sourceId", getSourceId());
        outState.putString("title", mTitle);
        outState.putString("user_name", getUserName());
        outState.putString("content", mContent);
        outState.putString("share_url", getShareUrl());
        outState.putInt("type", getShareType());
        outState.putInt("feedType", getFeedType());
    }

    @Override
    protected void getExtras(Bundle bundle) {
        if (bundle != null) {
            super.getCommonArgs(bundle);
            setOwnerUserId(bundle.getLong("owner_id", 0));
            setOwnerUserName(bundle.getString("owner_name"));
            setShareType(bundle.getInt("type", 0));
            setShareReason(bundle.getString("share_reason"));
            setShareUrl(bundle.getString("share_url"));
            mTitle = bundle.getString("title");
            mContent = bundle.getString("content");
            mThumbUrl = bundle.getString("thumb_url");
            // Registers shareHandler with the parent so that it receives the publish dialog's
            // result.
            setShareHandler(shareHandler);
        }
    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected ShareLinkViewBinder getViewBinder() {
        if (viewBinder == null) {
            viewBinder = (ShareLinkViewBinder) NewsfeedTemplate.SHARE_LINK_DETAIL.createViewBinder(this);
        }
        return viewBinder;
    }

    @Override
    protected boolean isFeedToTalk() {
        return true;
    }

    @Override
    public INetRequest loadFeedInfo(boolean refresh) {
        final INetResponse feedInfoResponse = new INetResponse() {
            @Override
            public void response(final INetRequest iNetRequest, final JsonValue jsonValue) {
                // Responses that are not JSON objects are dropped without any UI change.
                if (jsonValue instanceof JsonObject) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final JsonObject rootObject = (JsonObject) jsonValue;

                            if(Methods.noError(iNetRequest,rootObject)){
                                // A missing flag_set defaults to 1, so shareFlag is true unless
                                // the server sends another value.
                                shareFlag = rootObject.getNum("flag_set", 1) == 1;
                                mTitle = rootObject.getString("title");
                                mNickName = rootObject.getString("nickName");
                                if (rootObject.containsKey("userRedAndVipInfoResponse")) {
                                    JsonObject userRedAndVipInfoResponse = rootObject.getJsonObject("userRedAndVipInfoResponse");
                                    // Star icon shows only for star_icon_flag 1; the anchor badge
                                    // shows only when red_host_flag is exactly 6.
                                    showStar = userRedAndVipInfoResponse.getNum("star_icon_flag", 0) == 1;
                                    showAnchor = userRedAndVipInfoResponse.getNum("red_host_flag", 0) == 6;
                                }
                                setShareReason(rootObject.getString("forward_comment"));
                                setTime(DateFormat.getNowStr(rootObject.getNum("time")));
                                mThumbUrl = rootObject.getString("photo");
                                if (mContent == null || mContent.equals(""))
                                    mContent = rootObject.getString("description");
                                if (getShareUrl() == null || getShareUrl().equals(""))
                                    setShareUrl(rootObject.getString("url"));
                                // Server type 6 maps to feed type 107 and type 21 to 2005; any
                                // other type keeps the feed type set earlier.
                                if (rootObject.getNum("type") == 6) {
                                    setFeedType(107);
                                } else if (rootObject.getNum("type") == 21) {
                                    setFeedType(2005);
                                }
                                JsonObject likeObject = rootObject.getJsonObject("like");
                                parseAndInitLikeUser(likeObject);
                                // Binds the freshly parsed fields; does nothing if the view binder
                                // has not been created yet.
                                initLinkInfo();
                            }else{
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On a server error, hasDeleted inspects the response
                                        // body; the result is not used further here.
                                        if(hasDeleted(rootObject))return ;
                                    }
                                });

                            }
                        }
                    });

                }
            }
        };
        // The refresh flag is passed straight through to the service request.
        return ServiceProvider.m_shareGet(getSourceId(), getUid(), getShareType(), 1, -1, -1, -1, feedInfoResponse, refresh, true);
    }

    @Override
    public NewsfeedEvent getFeedEvent() {
        if (mEvent == null) {
            mItem.setId(mFeedId);
            mItem.setType(getFeedType());
            mItem.setActorId(getUid());
            mItem.setActorName(getUserName());
            mItem.setSourceIdByShare(getSourceId());
            mItem.setSourceId(getSourceId());
            mItem.setActorName(getUserName());
            // The source id also serves as the single attachment media id of the item.
            mItem.setMediaIdOfAttachement(new long[] { getSourceId() });
            mItem.setPrivacyLevel(privacy);
            mItem.setTitle(mTitle);
            mItem.setUrlByShare(getShareUrl());
            mItem.setForwardStatus(getShareReason());
            mItem.setLikeData(getUpdatableLikeData());
            mEvent = NewsfeedEventWrapper.getInstance().parseNewsfeedItem(mItem, this);
        }
        return mEvent;
    }

    @Override
    public String getDefaultShareReason() {
        return getActivity().getApplicationContext().
                getString(R.string.vc_0_0_1_newsfeed_share_link);
    }

    // Parent bindings for feed info, share reason and sender name run first, then the link card is
    // filled. The title goes through RichTextParser so any rich-text markup becomes spans.
    private void initLinkInfo() {
        if (viewBinder == null)
            return;
        super.setFeedInfo();
        super.bindShareReason();
        super.bindFromName();
        SpannableStringBuilder ssb = RichTextParser.getInstance().parse(getContext(), mTitle);
        // Falls back to the default link image when the thumbnail URL is missing.
        viewBinder.bindGrayImageRegion(mThumbUrl, null, R.drawable.share_link_default_image);
        View.OnClickListener grayLayoutOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty URL does nothing. URLs without the host checked below open in the
                // browser. URLs with it go to WebProtocolDealUtil first, and only if that returns
                // false do they open in the browser.
                String url = getShareUrl();
                if (!TextUtils.isEmpty(url)) {
                    if (!url.contains("//public.meltavex.com/")) {
                        Methods.startDownloadWithBrowser(url, mActivity);
                    } else if (!WebProtocolDealUtil.dealWithPublicUrl(v, url, mActivity)) {
                        Methods.startDownloadWithBrowser(url, mActivity);
                    }
                }
            }
        };
        viewBinder.bindGrayTitleRegion(ssb, grayLayoutOnClickListener);
        viewBinder.bindGrayContentRegion(mContent, grayLayoutOnClickListener);
        // Title, content and the whole card share one listener, so any tap on the card follows the
        // same URL logic.
        viewBinder.shareGrayLayout.setOnClickListener(grayLayoutOnClickListener);
    }

    @Override
    protected int getHashCode() {
        return this.hashCode();
    }

    @Override
    public XiangModel getShareXiang() {
        String[] urls = null;
        if (mThumbUrl != null)
            urls = new String[]{ mThumbUrl };
        XiangPhotoInfo photoInfo = null;
        if (urls != null) {
            photoInfo = new XiangPhotoInfo(urls);
        }
        return new XiangShareLinkModel(System.currentTimeMillis(),
                null, mTitle, mContent, getShareUrl(), photoInfo);
    }


    @Override
    protected Bundle getThirdShareBundle() {
        return null;
    }

    @Override
    protected int getUgcType() {
        return 0;
    }

    @Override
    protected boolean isSourceSound() { return false; }

    @Override
    protected int getAtInfoType() {
        return -1;
    }

    @Override
    public void initShareModel(ShareModel shareModel) {
        super.initShareModel(shareModel);
        ArrayList<String> shareSourceImageUrls = new ArrayList<String>();
        String shareSourceImageUrl = mThumbUrl;
        if (TextUtils.isEmpty(mThumbUrl)) {
            shareSourceImageUrl = RecyclingUtils.Scheme.DRAWABLE.wrap(RecyclingUtils.wrapResIdString(R.drawable.share_blog_default_image));
        }
        shareSourceImageUrls.add(shareSourceImageUrl);
        shareModel.shareDesc = mTitle;
        shareModel.shareSourceImageUrls = shareSourceImageUrls;
    }

    // Receives the publish dialog's result: msg.obj holds the share reason text and arg2 the
    // privacy level.
    private Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The share count goes up only for the share action and is copied into mode, so both
            // keep the same number.
            if ("分享".equals(actionString)) {
                setShareCount(mode.getShareNumber() + 1);
                mode.setShareNumber(getShareCount());
            }
            // The dialog is dismissed and its activity finished before the request is sent, so the
            // user is not held on the input screen.
            InputPublisherFragment.dismissDialog();
            String shareReason = (String) msg.obj;
            int privacy_Tag = msg.arg2;

            InputPublisherFragment.finishActivity();

            QueueCommend.OnResponseListener listener = new QueueCommend.OnResponseListener() {

                @Override
                public void onResponse(BaseRequest request, JsonValue response, final BaseRequestModel<?> model) {
                    // Assumes the response is a JSON object; success shows a toast for either
                    // action, but failure shows one only for a share.
                    JsonObject jo = (JsonObject) response;
                    if (Methods.noError(request, jo)) {
                        if("分享".equals(actionString)){
                            Methods.showToast("人人网分享成功",false);
                        }else{
                            Methods.showToast(actionString + RenrenApplication.getContext().getResources().getString(R.string.BlogCommentFragment_java_1),true);
                        }
                        if (model instanceof ShareRequestModel) {
                            if(((ShareRequestModel)model).getType() ==1){
                                return;
                            }
                        }

                    } else {
                        if("分享".equals(actionString)){
                            Methods.showToast("人人网分享失败",true);
                        }
                    }

                }
            };
            // Example: the share action gives 0, any other action gives 1; the same value also
            // picks the statistics passed to sharePublish.
            int sendFriendsShare = actionString.equals("分享") ? 0 : 1;

            // Sends the publish request with the reason and privacy from the message; the result
            // reaches the listener above.
            ServiceProvider.sharePublish(getXiangString(), getSourceId(), getUid(),
                    6,
                    sendFriendsShare, shareReason, null, 0, 0, privacy_Tag,
                    null, false, listener, getShareStatistics(sendFriendsShare));

        }
    };
}
