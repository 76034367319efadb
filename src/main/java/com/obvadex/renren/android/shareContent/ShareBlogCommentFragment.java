/*
 * Shows the comment screen for a reshared blog post, on top of ShareCommentFragment. The static
 * show overloads pack ids and feed-item text into a Bundle, and getExtras later reads that Bundle
 * back into owner, share and title state. loadFeedInfo refreshes the same state from the server on
 * the UI thread, then redraws the ShareBlogViewBinder through initBlogInfo. Title, content and
 * thumbnail are the shared state read by getFeedEvent, initShareModel, getThirdShareBundle and
 * getShareXiang. shareHandler, registered in getExtras, takes the publisher's result message,
 * sends the share request and can open third-party sharing.
 */
package com.obvadex.renren.android.shareContent;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.FlipperHeadMenu;
import com.obvadex.renren.android.blog.BlogContentCommentFragment;
import com.obvadex.renren.android.comment.CommentInterface;
import com.obvadex.renren.android.comment.ShareCommentFragment;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedEventWrapper;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.ShareBlogViewBinder;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangShareBolgModel;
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
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

/**
 * 博客转发
 */
@BackTop(method = "backTop")
@FlipperHeadMenu(name = {
        R.string.head_menu_favorites, R.string.menu_return_top,
        R.string.menu_refresh
},
        onClick = {"onHeadMenuClick2", "onHeadMenuClick3", "onHeadMenuClick4"})
public class ShareBlogCommentFragment extends ShareCommentFragment implements CommentInterface, MenuEvent.RefreshCallback, MenuEvent.ReturnTopCallback, MenuEvent.ExitCallback {

    // These start empty, but getExtras and loadFeedInfo overwrite them with Bundle or JSON values,
    // which can be null when a key is absent.
    private String mTitle = "";
    private String mContent = "";
    private String thumbFullUrl = "";
    private INetRequest[] requests;
    // Created lazily by getViewBinder; initBlogInfo does nothing while this is still null.
    private ShareBlogViewBinder viewBinder;
    @Override
    public void initShareModel(ShareModel shareModel) {
        super.initShareModel(shareModel);
        shareModel.shareDesc = mTitle;
        ArrayList<String> imgUrls = new ArrayList<>();
        if (!TextUtils.isEmpty(thumbFullUrl)) {
            imgUrls.add(thumbFullUrl);
        } else {
            imgUrls.add(RecyclingUtils.Scheme.DRAWABLE.wrap(RecyclingUtils.wrapResIdString(R.drawable.share_blog_default_image)));
        }
        shareModel.shareSourceImageUrls = imgUrls;
    }

    // Opens the screen by ids only, with no title, content or thumbnail, so those stay null until
    // loadFeedInfo fills them from the server.
    public static void show(Activity activity, String userName, long uid, long sourceId, int fromType) {
        Bundle mBundle = new Bundle();
        mBundle.putString("user_name", userName);
        mBundle.putLong("uid", uid);
        mBundle.putLong("source_id", sourceId);
        mBundle.putInt("fromType", fromType);
        TerminalIAcitvity.show(activity, ShareBlogCommentFragment.class, mBundle);
    }

    // Same as the full overload with sourceTypes fixed at 4.
    public static void show(Activity activity, NewsfeedItem item, String blogTitle, int fromType, int type, boolean isFrom) {
        show(activity, item, blogTitle, fromType, type, isFrom, 4);
    }

    // Every key written here must match a key read in getExtras; a renamed key silently becomes a
    // default value there.
    public static void show(Activity activity, NewsfeedItem item, String blogTitle, int fromType, int type, boolean isFrom,
        int sourceTypes) {
        Bundle arg = new Bundle();
        putCommonArgs(arg, item, fromType, sourceTypes);
        arg.putString("title", item.getTitle());
        arg.putString("content", item.getDescription());
        arg.putLong("owner_id", item.getFromId());
        arg.putString("owner_name", item.getFromName());
        arg.putLong("owner_source_id", item.getSourceIdByShare());
        arg.putInt("type", type);
        arg.putString("share_reason", getShareReasonTextValue(item));
        arg.putString("thumbFullUrl", item.getThumbFullUrl());
        TerminalIAcitvity.show(activity, ShareBlogCommentFragment.class, arg);
    }

    @Override
    protected void getExtras(Bundle args) {
        if (args != null) {
            super.getCommonArgs(args);
            setOwnerUserId(args.getLong("owner_id", 0));
            setOwnerUserName(args.getString("owner_name"));
            setShareType(args.getInt("type", 0));
            setShareReason(args.getString("share_reason"));
            setOwnerSoureId(args.getLong("owner_source_id"));
            mTitle = args.getString("title");
            mContent = args.getString("content");
            // A negative mFeedType after getCommonArgs means the arguments carried none, so the
            // screen falls back to feed type 102.
            if (mFeedType < 0) {
                setFeedType(102);
            }
            // The handler is attached here so that the publisher started from this screen reports
            // back to shareHandler.
            setShareHandler(shareHandler);
            thumbFullUrl = args.getString("thumbFullUrl");
        }
    }

    @Override
    protected ShareBlogViewBinder getViewBinder() {
        if (viewBinder == null) {
            viewBinder = (ShareBlogViewBinder) NewsfeedTemplate.SHARE_BLOG_DETAIL
                    .createViewBinder(this);
        }
        return viewBinder;
    }

    @Override
    protected void bindViews() {
    }



    @Override
    protected int getUgcType() {
        return 0;
    }

    @Override
    protected int getAtInfoType() {
        return 1;
    }

    @Override
    protected boolean isFeedToTalk() {
        return true;
    }

    @Override
    public INetRequest loadFeedInfo(boolean cleanCache) {
        // Non-JsonObject responses are ignored. The parsing is posted to the UI thread because it
        // changes fields that initBlogInfo then binds into views.
        INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest req, final JsonValue oj) {

                if (oj instanceof JsonObject) {

                    ShareBlogCommentFragment.this.runOnUiThread(new Runnable() {
                        public void run() {
    		    final JsonObject map = (JsonObject) oj;
    		    if (Methods.noError(req, map)) {
    			// flag_set defaults to 1, so a missing key leaves shareFlag true.
    			shareFlag = 1 == map.getNum("flag_set", 1);
    			mTitle = map.getString("title");
    			thumbFullUrl = map.getString("photo");
    			setOwnerUserName(map.getString("source_owner_name"));
    			setOwnerUserId(map.getNum("source_owner_id"));
    			setShareReason(map.getString("forward_comment"));
    			setOwnerSoureId(map.getNum("source_id"));
    			mNickName = map.getString("nickName");
    			if (map.containsKey("userRedAndVipInfoResponse")) {
    			    JsonObject mUserRedAndVipJsonObject = map.getJsonObject("userRedAndVipInfoResponse");
    			    // Only exact values count: star_icon_flag must be 1 and red_host_flag must be
    			    // 6, and both default to 0 (false) when absent.
    			    showStar = 1 == mUserRedAndVipJsonObject.getNum("star_icon_flag", 0);
    			    showAnchor = 6 == mUserRedAndVipJsonObject
    				    .getNum("red_host_flag", 0);
    			}
    			// The raw time number from the response becomes the displayed time string through
    			// DateFormat.getNowStr.
    			long timeMill = map.getNum("time");
    			String time = DateFormat.getNowStr(timeMill);
    			setTime(time);

    			// blog_info is optional; without it mContent keeps whatever getExtras set.
    			JsonObject blogInfo = map.getJsonObject("blog_info");
    			if (blogInfo != null) {
    			    mContent = blogInfo.getString("content");
    			}
                JsonObject likeJsonObject = map.getJsonObject("like");
                parseAndInitLikeUser(likeJsonObject);
                // Runs after every field above is assigned, so the views show the fresh server
                // values.
                initBlogInfo();
    		}else{
    		    // On an error response, only the hasDeleted check runs, posted as a further
    		    // UI-thread task.
    		    runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hasDeleted(map)) {
                            return;
                        }
                    }
                });
    		}
                        }
			});
		}
	    }
	};
	// Returns the built request so the caller decides when to send it; cleanCache is passed
	// through unchanged.
	return ServiceProvider.m_shareGet(getSourceId(), getUid(), getShareType(), 1, 0, 0, 1, response, cleanCache, true);
    }

    @Override
    public NewsfeedEvent getFeedEvent() {
        // The event is built once and cached, so later changes to mTitle, mContent or thumbFullUrl
        // reach it only if mEvent is cleared first.
        if (mEvent == null) {
            mItem.setId(mFeedId);
            mItem.setType(getFeedType());
            mItem.setActorId(getUid());
            mItem.setSourceIdByShare(getOwnerSoureId());
            mItem.setSourceId(getSourceId());
            mItem.setActorName(getUserName());
            // The owner's source id is the single attachment media id, and the same thumbnail URL
            // is used for both the main and large attachment image.
            mItem.setMediaIdOfAttachement(new long[] { getOwnerSoureId() });
            mItem.setFromName(getOwnerUserName());
            mItem.setFromId(getOwnerUserId());
            mItem.setPrivacyLevel(mSourceControl);
            mItem.setTitle(mTitle);
            mItem.setDescription(mContent);
            mItem.setMainUrlOfAttachement(new String[] { thumbFullUrl });
            mItem.setLargeUrlOfAttachement(new String[] { thumbFullUrl });
            mItem.setLikeData(getUpdatableLikeData());
            mEvent = NewsfeedEventWrapper.getInstance().parseNewsfeedItem(mItem, this);
        }
        return mEvent;
    }

    @Override
    public String getDefaultShareReason() {
        return getActivity().getApplicationContext().getString(
                R.string.vc_0_0_1_newsfeed_share_blog);
    }

    // Returns early while no binder exists, so a response that arrives before getViewBinder has
    // run leaves the views unbound.
    private void initBlogInfo() {
        if (viewBinder == null) {
            return;
        }
        setFeedInfo();
        bindShareReason();
        bindFromName();
        View.OnClickListener mOnClickListener = buildTitleClickListener();
        // Image, title and gray layout each get a listener that opens the same blog.
        viewBinder.bindGrayImageRegion(thumbFullUrl,
                buildTitleClickListener(),
                R.drawable.share_blog_default_image);
        viewBinder.bindGrayTitleRegion(mTitle,
                mOnClickListener);
        viewBinder.setContentText(mContent);
        viewBinder.shareGrayLayout
                .setOnClickListener(buildTitleClickListener());
    }

    // The listener reads the getters and mTitle at click time, so a click after loadFeedInfo uses
    // the refreshed owner and title. It opens the original blog by owner id and owner source id,
    // not by this share's ids.
    private View.OnClickListener buildTitleClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shareStrig = "//" + getUserName() + ":"
                        + getShareReason();
                BlogContentCommentFragment.show(
                        VarComponent.getRootActivity(), getOwnerUserName(),
                        getOwnerUserId(), getOwnerSoureId(), mTitle,
                        getFeedType());
            }
        };
    }

    @Override
    protected boolean isSourceSound() {
        return false;
    }

    @Override
    protected int getHashCode() {
        return hashCode();
    }

    private Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // When actionString equals this escaped literal, the share count goes up by one
            // locally and in mode before the request is sent; a failed request does not undo it.
            if ("\u5206\u4eab".equals(actionString)) {
                setShareCount(mode.getShareNumber() + 1);
                mode.setShareNumber(getShareCount());
            }
            InputPublisherFragment.dismissDialog();
            // The message carries the rights parameter string in obj and the rights value in arg2.
            // The publisher dialog and activity are closed before the request goes out.
            String rightsPram = (String) msg.obj;
            int rights = msg.arg2;
            InputPublisherFragment.finishActivity();
            QueueCommend.OnResponseListener listener = new QueueCommend.OnResponseListener() {
                @Override
                public void onResponse(BaseRequest request, JsonValue data, BaseRequestModel<?> model) {
                    // The response is cast straight to JsonObject; on success the toast depends on
                    // whether actionString matches the escaped literal.
                    JsonObject ob = (JsonObject) data;
                    if (Methods.noError(request, ob)) {
                        if("\u5206\u4eab".equals(actionString)){
                            Methods.showToast("\u4eba\u4eba\u7f51\u5206\u4eab\u6210\u529f", false);
                        }else{
                            Methods.showToast(actionString+RenrenApplication.getContext().getResources().getString(R.string.BlogCommentFragment_java_1), true);
                        }
                        if (model instanceof ShareRequestModel) {
                            ShareRequestModel shareModel = (ShareRequestModel) model;
                            int type = shareModel.getType();
                            if(type == 1){
                                return;
                            }
                        }
                    } else {
                        // Only error codes 200 and 20300 get the generic failure toast; a matching
                        // actionString also gets its own failure toast.
                        int error_code = (int) ob.getNum("error_code");
                        if (error_code == 200 || error_code == 20300) {
                            Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.BlogCommentFragment_java_2) + actionString, false);
                        }
                        if("\u5206\u4eab".equals(actionString)){
                            Methods.showToast("\u4eba\u4eba\u7f51\u5206\u4eab\u5931\u8d25", true);
                        }
                    }
                }
            };
            // Type 0 when actionString equals the user_action_share string, otherwise 1; the same
            // type goes to sharePublish and getShareStatistics.
            int type = actionString.equals(RenrenApplication.getContext().getResources().getString(R.string.user_action_share))?0:1;//发表或分享
            ServiceProvider.sharePublish(getXiangString(), getSourceId(),getUid(), 1, type/*发表或分享*/,rightsPram, null,
                    0L , 0L, rights, null, false, listener,getShareStatistics(type));
            // A positive msg.what also opens third-party sharing. Value 1 sets share_type 6 with
            // no target; 2 and 4 to 8 set share_type 8 plus a share_to code. For example, 2 gives
            // share_type 8 with wb_web. Value 3, or anything above 8, opens WXEntryActivity with
            // neither key set.
            if (msg.what > 0) {
                Bundle aBundle = getThirdShareBundle();
                if (msg.what == 1) {
                    aBundle.putInt("share_type",
                            6);
                } else if (msg.what == 2) {
                    aBundle.putInt("share_type",
                            8);
                    aBundle.putString("share_to",
                            "wb_web");
                } else if (msg.what == 4){
                    aBundle.putInt("share_type",
                            8);
                    aBundle.putString("share_to",
                            "wx_wb");
                } else if (msg.what == 5) {
                    aBundle.putInt("share_type",
                            8);
                    aBundle.putString("share_to",
                            "qq");
                } else if (msg.what == 6) {
                    aBundle.putInt("share_type",
                            8);
                    aBundle.putString("share_to",
                            "wx_qq");
                } else if (msg.what == 7) {
                    aBundle.putInt("share_type",
                            8);
                    aBundle.putString("share_to",
                            "qq_wb");
                } else if (msg.what == 8){
                    aBundle.putInt("share_type",
                            8);
                    aBundle.putString("share_to",
                            "wx_wb_qq");
                }
                WXEntryActivity.show(VarComponent.getCurrentActivity(),
                        aBundle);
            }
        }
    };


    // A new Bundle on each call, built from the current title, content, ids and thumbnail, with
    // type fixed to blog.
    @Override
    protected Bundle getThirdShareBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("title", mTitle);
        bundle.putString("description", mContent);
        bundle.putLong("source_id", getSourceId());
        bundle.putLong("onwerid", getOwnerUserId());
        bundle.putString("img_url", thumbFullUrl);
        bundle.putString("type", "blog");
        return bundle;
    }

    @Override
    public XiangModel getShareXiang() {
        // The current time is the model's timestamp, so each call builds a new model with a new
        // time; the last argument is null.
        return new XiangShareBolgModel(System.currentTimeMillis(), getOwnerUserName(), getOwnerUserId(), getSourceId(), mTitle, mContent, null);
    }

}
