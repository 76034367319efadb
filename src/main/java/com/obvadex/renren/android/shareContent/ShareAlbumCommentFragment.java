/*
 * Shows the detail and comment page for a shared photo album and handles resharing it. The static
 * show methods pack an album's data into a Bundle and open the page, and getExtras copies that
 * Bundle into fields. loadFeedInfo fetches the share from the server and overwrites those fields
 * on the UI thread, then calls initAlbumInfo to bind the title, nine-grid images and click
 * targets. getFeedEvent builds a feed item from the same fields and caches it. When the share
 * dialog posts a message, shareHandler publishes the share and, for nonzero message codes, passes
 * a bundle from getThirdShareBundle to WXEntryActivity.
 */
package com.obvadex.renren.android.shareContent;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.FlipperHeadMenu;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.comment.ShareCommentFragment;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedEventWrapper;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.newsfeed.binder.ShareMultImageViewBinder;
import com.obvadex.renren.android.newsfeed.model.NineGridImageInfo;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPhotoInfo;
import com.obvadex.renren.android.newsfeed.xiang.XiangShareAlbumModel;
import com.obvadex.renren.android.photo.AlbumCommentFragment;
import com.obvadex.renren.android.photo.PhotosNew;
import com.obvadex.renren.android.photo.RenrenPhotoActivity;
import com.obvadex.renren.android.publisher.InputPublisherFragment;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.ShareRequestModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.MenuEvent;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.TextViewClickableSpan;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;

@FlipperHeadMenu(name = { R.string.head_menu_favorites, R.string.menu_return_top, R.string.menu_refresh },
        onClick = { "onHeadMenuClick2", "onHeadMenuClick3", "onHeadMenuClick4" })
@BackTop(method ="backTop")
public class ShareAlbumCommentFragment extends ShareCommentFragment implements MenuEvent.RefreshCallback, MenuEvent.ReturnTopCallback, MenuEvent.ExitCallback {

    // Album opened by the title link and by the fallback image click; set from "album_id" and
    // later replaced by "source_id" from the server response.
    private long mAlbumId;

    private ShareMultImageViewBinder viewBinder;

    // The five arrays below run in parallel by index, one entry per photo, when loadFeedInfo fills
    // them from a photo list.
    private String   mTitle;
    private String   mSummary;
    private int      mPhotoCount;
    private String[] mImageUrls;
    private long[]   mPhotoIds;
    private String[] mImageMainUrls;
    private int[]    mImageWidths;
    private int[]    mImageHeights;
    // Built in initAlbumInfo; stays null until then, so initShareModel and getFeedEvent can pass
    // null if they run first.
    private SpannableStringBuilder titleSSB;

    private INetRequest requests[] = new INetRequest[2];

    @Override
    public void initShareModel(ShareModel model){
        // The parent fills the common fields first; this only adds album-specific image data and
        // the description on top.
        super.initShareModel(model);
        // Arrays.asList alone is fixed-size, so the ArrayList copy gives a list the model can
        // change. With no URLs, the parent's value for shareSourceImageUrls is kept.
        if(mImageUrls != null){
            model.shareSourceImageUrls = new ArrayList<>(Arrays.asList(mImageUrls));
        }
        model.shareSourceImageCount = mPhotoCount;
        model.shareDesc = titleSSB;
    }
     public static void show(Activity activity, final String userName, long userId, long albumId, String title, int sourceWebpageId, int type){
        // Carries no image data, so the image arrays stay null until loadFeedInfo replaces them.
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        bundle.putLong("uid", userId);
        bundle.putLong("source_id", albumId);
        bundle.putString("title", title);
        bundle.putInt("fromType", sourceWebpageId);
        bundle.putInt("type", type);

        TerminalIAcitvity.show(activity, ShareAlbumCommentFragment.class, bundle);
    }
    /**
     * @param fromType 资源来源页
     * @param type 留言或回复
     */
    public static void show(Activity activity, NewsfeedItem item, String defaultShareName, int fromType, int type, boolean hasShowTitle){
        // Passes 4 as the operaType for callers that do not give one.
        show(activity, item, defaultShareName, fromType, type, hasShowTitle, 4);
    }

    /**
     * @param fromType 资源来源页
     * @param type 留言或回复
     */
    public static void show(Activity activity, NewsfeedItem item, String defaultShareName,
                            int fromType, int type, boolean hasShowTitle, int operaType){
        Bundle bundle = new Bundle();
        putCommonArgs(bundle, item, fromType, operaType);

        bundle.putLong("owner_id", item.getFromId());
        bundle.putString("owner_name", item.getFromName());
        bundle.putInt("type", type);
        bundle.putString("share_reason", getShareReasonTextValue(item));
        bundle.putLong("owner_source_id", item.getSourceIdByShare());

        // The album id and owner_source_id both come from getSourceIdByShare, so they start equal.
        bundle.putLong("album_id", item.getSourceIdByShare());
        bundle.putString("title", item.getTitle());
        bundle.putString("summary", item.getSummary());
        String[] urls = NewsfeedImageHelper.getRightUrls(item);
        bundle.putStringArray("image_urls", urls);

        bundle.putLongArray("photo_ids", item.getMediaIdOfAttachement());
        bundle.putStringArray("image_main_urls", item.getMainUrlOfAttachement());
        bundle.putIntArray("image_widths", item.getImageWidths());
        bundle.putIntArray("image_heights", item.getImageHeights());
        // A zero photo count falls back to the album count; for example, photo count 0 and album
        // count 12 store 12.
        bundle.putInt("photo_count", item.getPhotoCount() != 0 ? item.getPhotoCount() : item.getAlbumCount());
        TerminalIAcitvity.show(activity, ShareAlbumCommentFragment.class, bundle);
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // A null bundle leaves every field at its default, and the share handler is not
        // registered.
        if(bundle != null){
            super.getCommonArgs(bundle);

            setOwnerUserId(bundle.getLong("owner_id", 0));
            setOwnerUserName(bundle.getString("owner_name"));

            setShareType(bundle.getInt("type", 0));
            setShareReason(bundle.getString("share_reason"));
            setOwnerSoureId(bundle.getLong("owner_source_id"));

            mTitle = bundle.getString("title");
            mSummary = bundle.getString("summary");
            mAlbumId = bundle.getLong("album_id", 0);
            mImageUrls = bundle.getStringArray("image_urls");
            mPhotoIds = bundle.getLongArray("photo_ids");
            mImageMainUrls = bundle.getStringArray("image_main_urls");
            mImageWidths = bundle.getIntArray("image_widths");
            mImageHeights = bundle.getIntArray("image_heights");
            mPhotoCount = bundle.getInt("photo_count");

            // A negative feed type from the common args is replaced by the default 104.
            if(mFeedType < 0){
                setFeedType(104);
            }
            // Registers the handler declared at the bottom of the class, which runs the reshare
            // once the share dialog posts its result.
            setShareHandler(shareHandler);
        }
    }

    @Override
    protected ShareMultImageViewBinder getViewBinder() {
        // Created lazily and kept. initAlbumInfo returns without binding until this has run at
        // least once.
        if(viewBinder == null){
            viewBinder = (ShareMultImageViewBinder) NewsfeedTemplate.SHARE_MULI_IMAGE_DETAIL
                    .createViewBinder(this);
        }
        return viewBinder;
    }

    @Override
    protected void bindViews() {
    }

    @Override
    public INetRequest loadFeedInfo(final boolean isRefresh) {
        INetResponse responseListener = new INetResponse() {
            @Override
            public void response(final INetRequest req, final JsonValue obj) {
                // Responses that are not JSON objects are ignored. Field writes and view binding
                // run on the UI thread, because the callback may arrive on another thread.
                if(obj instanceof JsonObject){
                    mActivity.runOnUiThread (new Runnable() {
                        @Override
                        public void run() {
                            JsonObject map = (JsonObject) obj;
                            if (Methods.noError(req, map)) {
                                mTitle = map.getString("title");
                                mSummary = map.getString("summary");
                                setOwnerUserName(map.getString("source_owner_name"));
                                setOwnerUserId(map.getNum("source_owner_id"));
                                setShareReason(map.getString("forward_comment"));
                                setOwnerSoureId(map.getNum("source_id"));
                                mNickName = map.getString("nickName");
                                mAlbumId = map.getNum("source_id");
                                if (map.containsKey("userRedAndVipInfoResponse")) {
                                    JsonObject jsonObject = map.getJsonObject("userRedAndVipInfoResponse");
                                    showStar = (jsonObject.getNum("star_icon_flag", 0)
                                            == 1);
                                    showAnchor = (jsonObject.getNum("red_host_flag", 0)
                                            == 6);
                                }
                                // A time already set, for example from the arguments, is kept; the
                                // server time is only used when none exists.
                                if (getTime() == null || getTime().equals("")) {
                                    setTime(DateFormat.getNowStr(map.getNum("time")));
                                }

                                JsonObject albumInfo = map.getJsonObject("album_info");
                                JsonArray photoList = map.getJsonArray("photo_list");
                                // A missing "flag_set" counts as 1, so shareFlag becomes true.
                                shareFlag = map.getNum("flag_set", 1) == 1;
                                // Each photo fills the same index in all five arrays. For example,
                                // a list of 3 photos gives arrays of length 3, and index 1 takes
                                // img_large, img_main, id and the large width and height of the
                                // second photo.
                                if(photoList != null){
                                    mImageUrls = new String[photoList.size()];
                                    mImageMainUrls = new String[photoList.size()];
                                    mPhotoIds = new long[photoList.size()];
                                    mImageWidths = new int[photoList.size()];
                                    mImageHeights = new int[photoList.size()];
                                    for(int i = 0; i < photoList.size(); i++){
                                        mImageUrls[i] = ((JsonObject) photoList.get(i))
                                                .getString("img_large");
                                        mImageMainUrls[i] = ((JsonObject) photoList.get(i))
                                                .getString("img_main");
                                        mPhotoIds[i] = ((JsonObject) photoList.get(i))
                                                .getNum("id");
                                        mImageWidths[i] = (int) ((JsonObject) photoList.get(i))
                                                .getNum("img_large_width");
                                        mImageHeights[i] = (int) ((JsonObject) photoList.get(i))
                                                .getNum("img_large_height");
                                    }
                                }else {
                                    // Without a photo list only a one-element URL array is made,
                                    // from the album's main image or an empty string. The ids,
                                    // main URLs and sizes keep whatever values they had before.
                                    mImageUrls = new String[1];
                                    mImageUrls[0] = albumInfo != null && albumInfo.getString("main_img") != null ? albumInfo.getString("main_img") : "";
                                }

                                // The count changes only when the album info has "size"; otherwise
                                // the value from the arguments stays.
                                if(albumInfo != null && albumInfo.containsKey("size")){
                                    mPhotoCount = (int) albumInfo.getNum("size");
                                }

                                JsonObject likeInfo = map.getJsonObject("like");
                                parseAndInitLikeUser(likeInfo);
                                // Runs last, so binding sees every field set above.
                                initAlbumInfo();
                            }else{
                                // On a failed response the map goes to hasDeleted on the UI
                                // thread; nothing here is rebound.
                                runOnUiThread (new Runnable() {
                                    @Override
                                    public void run() {
                                        if(hasDeleted(map))
                                            return;
                                    }
                                });
                            }
                        }
                    });
                }
            }
        };

        // The request is returned, not stored; isRefresh is passed through unchanged.
        INetRequest request = ServiceProvider.m_shareGet(getSourceId(), getUid(), getShareType(),
                1, -1, -1, -1, responseListener, isRefresh, true);
        return request;
    }

    @Override
    public NewsfeedEvent getFeedEvent() {
        // Built only once. Later calls return the cached event without rereading the fields, so
        // field changes after the first call are not reflected in it.
        if (mEvent == null) {
            mItem.setId(mFeedId);
            mItem.setType(getFeedType());
            mItem.setActorId(getUid());
            mItem.setActorName(getUserName());
            mItem.setSourceIdByShare(getOwnerSoureId());
            mItem.setSourceId(getSourceId());

            mItem.setActorName(getUserName());
            mItem.setMediaIdOfAttachement(new long[]{getOwnerSoureId()});

            mItem.setPrivacyLevel(privacy);
            mItem.setTitle(mTitle);
            mItem.setSpannableTitle(titleSSB);
            mItem.setAlbumCount(mPhotoCount);
            mItem.setFromId(getOwnerUserId());
            mItem.setFromName(getOwnerUserName());
            // Main and large attachment URLs both get the large image URLs.
            mItem.setMainUrlOfAttachement(mImageUrls);
            mItem.setLargeUrlOfAttachement(mImageUrls);
            mItem.setLikeData(getUpdatableLikeData());
            mItem.getMediaIdOfAttachement();
            // Replaces the single media id set a few lines above with the full photo id array.
            mItem.setMediaIdOfAttachement(mPhotoIds);
            mEvent = NewsfeedEventWrapper.getInstance().parseNewsfeedItem(mItem, this);
        }
        return mEvent;
    }

    @Override
    public String getDefaultShareReason() {
        return getActivity().getApplicationContext()
                .getString(R.string.vc_0_0_1_newsfeed_share_album);
    }

    private void initAlbumInfo(){
        // Nothing is bound until getViewBinder has created the binder.
        if (viewBinder == null) return;

        super.setFeedInfo();
        super.bindShareReason();
        super.bindFromName();

        // The summary wins and is parsed as rich text. Only an empty summary falls back to the
        // title, in brackets with a gray clickable span over its whole length: the title "Trip"
        // gives 6 characters, span 0 to 6. If both are empty the builder stays empty.
        titleSSB = new SpannableStringBuilder();
        if(!TextUtils.isEmpty(mSummary)){
            titleSSB = RichTextParser.getInstance().parse(getContext(), mSummary);
        }else if(!TextUtils.isEmpty(mTitle)){
            titleSSB = new SpannableStringBuilder("【" + mTitle + "】");
            final int titleSSBLength = titleSSB.length();
            TextViewClickableSpan span = new TextViewClickableSpan(sTitleColorGray, buildTitleClickListener());
            titleSSB.setSpan(span, 0, titleSSBLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        viewBinder.bindGrayTitleRegion(titleSSB, buildTitleClickListener());

        View.OnClickListener[] listeners = null;
        // A missing, empty or zero first photo id gives one listener that opens the album instead
        // of a single photo.
        if(mPhotoIds == null || mPhotoIds.length == 0 || mPhotoIds[0] == 0){
            listeners = new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 没有id的话,去对应的相册
                    PhotosNew.show((BaseActivity)mActivity, getOwnerUserId(),
                            getOwnerUserName(), mAlbumId, 0, mTitle, null, null, null, null,
                            null, null, null, 0, null, 0, 0, -1,
                            99);
                }
            }};
        }else{
            // One listener per photo id. Each keeps its own index and reads mPhotoIds[index] when
            // clicked, not when created.
            listeners = new View.OnClickListener[mPhotoIds.length];
            for(int i = 0; i < mPhotoIds.length; i++){
                final int index = i;
                listeners[i] = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ( (RenrenApplication) VarComponent.getRootActivity().getApplication()).setBitmap(Methods.getBitmap(v));
                        RenrenPhotoActivity.show(VarComponent.getRootActivity(), getOwnerUserId(),
                                getOwnerUserName(), getSourceId(), mTitle, mPhotoIds[index], 0, v);
                    }
                };
            }
        }

        // Calling getFeedEvent here builds and caches the feed event from the fields as they stand
        // at this first bind.
        viewBinder.setNineGridViewImage(getFeedEvent(),
                NineGridImageInfo.parseList(mImageMainUrls, mImageUrls, mImageWidths, mImageHeights), mPhotoCount);
        viewBinder.setMultiImage(mImageUrls, listeners ,mPhotoCount);
        // Tapping the gray shared-content area opens the album's own comment page, using the
        // owner's source id.
        viewBinder.shareGrayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumCommentFragment.show(mActivity, getOwnerUserName(),
                        getOwnerUserId(), getOwnerSoureId(), mTitle,
                        BaseCommentFragment.From_newsList);
            }
        });
    }

    // Returns a new listener on each call. It opens the album with -100 where the image fallback
    // passes -1.
    private View.OnClickListener buildTitleClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotosNew.show((BaseActivity)mActivity, getOwnerUserId(),getOwnerUserName(), mAlbumId, 0,
                        mTitle, null, null, null, null, null, null, null, 0, null,
                        0, 0, -100, 99);
            }
        };
    }

    @Override
    protected boolean isFeedToTalk() {
        // Always true for this page.
        return true;
    }

    @Override
    protected int getUgcType() {
        return 0;
    }

    @Override
    protected int getHashCode(){
        // Returns this fragment instance's own hashCode.
        return hashCode();
    }

    @Override
    protected Bundle getThirdShareBundle() {
        // 组装分享到微信的bundle
        Bundle bundle = new Bundle();
        bundle.putString("title", mTitle);
        // Uses the first image URL, or an empty string when there are none, so the bundle never
        // holds a null image.
        bundle.putString("img_url", (mImageUrls != null && mImageUrls.length > 0) ? mImageUrls[0] : "");
        // The key is spelled "onwerid" here; whatever reads this bundle must use the same
        // spelling.
        bundle.putLong("onwerid", getOwnerUserId());
        bundle.putLong("source_id", getSourceId());
        // The "type" value is the fixed string "album".
        bundle.putString("type", "album");
        return bundle;
    }

    @Override
    protected boolean isSourceSound() {
        return false;
    }

    @Override
    protected int getAtInfoType() {
        // Always 3 for this page.
        return 3;
    }
    @Override
    public XiangModel getShareXiang(){
        String userName = getOwnerUserName();
        long uid = getOwnerUserId();
        // Stays null when there are no image URLs, so the model is built without photo info.
        XiangPhotoInfo singlePhotoInfo = null;
        if(mImageUrls != null){
            singlePhotoInfo = new XiangPhotoInfo(mImageUrls, mPhotoIds, mTitle, mAlbumId, "", mImageWidths, mImageHeights);
        }
        // Stamped with the current time at each call, so two calls give different timestamps.
        return new XiangShareAlbumModel(System.currentTimeMillis(), userName, uid, singlePhotoInfo, null);
    }
    // Runs on the thread whose Looper was current when the fragment was created, which for a
    // fragment is normally the main thread. msg.obj holds the reason text, msg.arg2 the share
    // flag, and msg.what selects an extra outside share.
    private Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the share action, as opposed to a forward, raises the count, and it does so
            // before the request is sent. The fragment's count and the model's count then match.
            if ("分享".equals(actionString)){
                setShareCount(mode.getShareNumber() + 1);
                mode.setShareNumber(getShareCount());
            }
            InputPublisherFragment.dismissDialog();
            String reason = (String) msg.obj;
            // This local value shadows the shareFlag field parsed from the server; the value from
            // the message is what gets published.
            int shareFlag = msg.arg2;
            // The dialog is dismissed and the publisher closed before the request starts, so
            // results reach the user only through the toasts below.
            InputPublisherFragment.finishActivity();

            QueueCommend.OnResponseListener listener = new QueueCommend.OnResponseListener() {

                @Override
                public void onResponse(BaseRequest request, JsonValue response,
                                       BaseRequestModel<?> model) {
                    // Assumes the response is a JSON object; any other value fails this cast.
                    JsonObject obj = (JsonObject) response;
                    if (Methods.noError(request, obj)) {
                        // A success for the share action shows a fixed toast. Any other action
                        // shows its label plus a resource string.
                        if ("分享".equals(actionString)){
                            Methods.showToast("人人网分享成功",false);
                        }else{
                            Methods.showToast(
                                    actionString
                                            + RenrenApplication.getContext().getResources().getString(R.string.BlogCommentFragment_java_1), true);
                        }
                        if (model instanceof ShareRequestModel && ((ShareRequestModel) model).getType() == 1) {
                            return;
                        }
                    } else {
                        // -- 针对权限不足做的特殊处理 -- //
                        if ((int) obj.getNum("error_code") == 20300) {
                            Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.PhotoCommentFragment_java_1)
                                    + actionString, false);
                        }
                        if ("分享".equals(actionString)){
                            Methods.showToast("人人网分享失败",false);
                        }
                    }
                }
            };

            // 0 for the share action and 1 for anything else; the same value selects the
            // statistics passed with the request.
            int shareAction = actionString.equals("分享") ? 0 : 1;

            // Sent through the queue with the source id and uid of this page; the listener above
            // handles the result.
            ServiceProvider.sharePublish(getXiangString(), getSourceId(), getUid(), 8, shareAction,
                    reason, null, 0, 0, shareFlag, null, false, listener, getShareStatistics(shareAction));
            // Zero or negative codes publish only; positive codes also open the outside share page
            // after the publish has been queued.
            if (msg.what>0){
                Bundle bundle = getThirdShareBundle();
                // Code 1 sets share_type 6. Codes 2 and 4 to 8 set share_type 8 plus a share_to
                // target; for example, code 5 gives share_to "qq". Code 3 and codes above 8 add
                // neither key, but the page still opens with the bundle from getThirdShareBundle.
                if (msg.what == 1){
                    bundle.putInt("share_type", 6);
                }else if (msg.what == 2){
                    bundle.putInt("share_type", 8);
                    bundle.putString("share_to", "wb_web");
                }else if (msg.what == 4){
                    bundle.putInt("share_type", 8);
                    bundle.putString("share_to", "wx_wb");
                }else if (msg.what == 5){
                    bundle.putInt("share_type", 8);
                    bundle.putString("share_to", "qq");
                }else if (msg.what == 6){
                    bundle.putInt("share_type", 8);
                    bundle.putString("share_to", "wx_qq");
                }else if (msg.what == 7){
                    bundle.putInt("share_type", 8);
                    bundle.putString("share_to", "qq_wb");
                }else if (msg.what == 8){
                    bundle.putInt("share_type", 8);
                    bundle.putString("share_to", "wx_wb_qq");
                }
                // Starts from the current activity, not mActivity, since the publisher activity
                // has just been closed.
                WXEntryActivity.show(VarComponent.getCurrentActivity(), bundle);
            }
        }
    };
}
