/*
 * Shows one blog post's detail header above its comment list, on top of the shared comment
 * fragment base. Callers open it through the static show overloads, which pack arguments into a
 * Bundle that getExtras reads back. loadData batches a blog-detail request, placed first, with the
 * base class's requests. That response fills the title, content, background URL, counts and like
 * data, and initBlogInfo then binds them to the view binder on the UI thread. Comment loading and
 * posting use a different endpoint when the owner uid is a public account, and share results flow
 * through shareHandler, which publishes and can open a third-party share screen.
 */
package com.obvadex.renren.android.blog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.FlipperHeadMenu;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.comment.CommentInterface;
import com.obvadex.renren.android.comment.CommentItem;
import com.obvadex.renren.android.friends.at.AtFriendsInfo;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.miniPublisher.MiniPublisherMode;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.newsfeed.LongClickMenuListener;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedEventWrapper;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedOnTouchListener;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.BlogViewBinder;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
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
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.MenuEvent;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

@FlipperHeadMenu(name = {R.string.head_menu_favorites, R.string.menu_return_top, R.string.menu_refresh}, onClick = {"onHeadMenuClick2", "onHeadMenuClick3", "onHeadMenuClick4"})
@BackTop(method = "backTop")
public class BlogCommentFragment extends BaseCommentFragment implements CommentInterface,
        MenuEvent.RefreshCallback,
        MenuEvent.ReturnTopCallback, MenuEvent.ExitCallback {

    private INetRequest[] requests;

    // Comes from the launch bundle or from "blog_origin_url" in the detail response, and is reused
    // as the header background, the share image and the img_url of third-party share bundles.
    private String backgroundUrl;

    // Filled from the bundle only for blogs without a password; otherwise it stays unset until the
    // detail response arrives.
    private String mContent;

    // Created lazily by getViewBinder; initBlogInfo does nothing while it is still null.
    BlogViewBinder viewBinder;

    // JSON extension sent with public-account comment list requests; the concatenation yields
    // {"isFrom":"20000001"} with the number quoted as a string.
    private String EXTENSION = "{\"isFrom\":\"" + 20000001 + "\"}";

    @Override
    protected BlogViewBinder getViewBinder() {
        // Created once per fragment from the blog-detail template and cast, because every later
        // binding step reads the blog-specific fields.
        if (viewBinder == null) {
            viewBinder = (BlogViewBinder) NewsfeedTemplate.BLOG_DETAIL.createViewBinder(this);
        }
        return viewBinder;
    }

    // Unlike the lighter overloads, this one starts from a feed item, so putCommonArgs supplies
    // the shared arguments. The sourceId argument is stored under the "password" key, which
    // getExtras passes to setPassword.
    public static void show(Activity act, NewsfeedItem data, String blogString, String sourceId, int actorId, boolean isSimpleCommentActivity, int type) {
        Bundle bundle = new Bundle();
        putCommonArgs(bundle, data, actorId, type);

        bundle.putString("password", sourceId);
        bundle.putString("title", data.getTitle());
        bundle.putString("content", data.getDescription());
        bundle.putString("backgroundUrl", NewsfeedImageHelper.getSingleUrl(data));
        TerminalIAcitvity.show(act, BlogCommentFragment.class, bundle);
    }

    public static void show(Activity act, NewsfeedItem data, String blogString, String sourceId, int actorId, boolean isSimpleCommentActivity) {
        // Delegates with type 4 as the value handed to putCommonArgs.
        show(act, data, blogString, sourceId, actorId, isSimpleCommentActivity, 4);
    }

    // Carries only ids, name and fromType, so title and content have to come from the detail
    // request. The headUrl argument is stored under the "title" key, which getExtras copies into
    // mTitle.
    public static void show(Activity activity, String friendName, long userId, long blogId, String headUrl, int fromType) {
        Bundle bundle = new Bundle();
        bundle.putLong("uid", userId);
        bundle.putString("user_name", friendName);
        bundle.putLong("source_id", blogId);
        bundle.putInt("fromType", fromType);
        bundle.putString("title", headUrl);
        TerminalIAcitvity.show(activity, BlogCommentFragment.class, bundle);
    }

    // Campus variant: besides the blog fields it stores the campus feed, owner and school ids. It
    // opens only when the activity is a BaseActivity; for any other activity nothing is shown.
    public static void show(Activity activity, String friendName, long userId, long blogId, String time, String title, String content,
                            String password, LikeDataImpl likeData, int shareCount, int fromType, long campusFeedId, long campusFeedOwnerId, int stypeCampus, long campusSchoolId, String campusHead) {
        Bundle bundle = new Bundle();
        bundle.putLong("uid", userId);
        bundle.putString("user_name", friendName);
        bundle.putLong("source_id", blogId);
        bundle.putString("time_from", time);
        bundle.putInt("fromType", fromType);
        bundle.putInt("share_count", shareCount);
        bundle.putParcelable("like", likeData);
        bundle.putString("password", password);
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putLong("campusFeedId", campusFeedId);
        bundle.putLong("campusFeedUserId", campusFeedOwnerId);
        bundle.putLong("campusTopSchoolId", campusSchoolId);
        bundle.putString("sharerHeadUrl", campusHead);
        // The same campusHead value is written under both the sharer and head URL keys.
        bundle.putString("head_url", campusHead);
        bundle.putInt("stype_campus", stypeCampus);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).pushFragment(BlogCommentFragment.class, bundle, null);
        }
    }

    // Same as the campus overload without the campus fields; it also opens nothing unless the
    // activity is a BaseActivity.
    public static void show(Activity activity, String friendName, long userId, long blogId, String time, String title, String content,
                            String password, LikeDataImpl likeData, int shareCount, int fromType) {
        Bundle bundle = new Bundle();
        bundle.putLong("uid", userId);
        bundle.putString("user_name", friendName);
        bundle.putLong("source_id", blogId);
        bundle.putString("time_from", time);
        bundle.putInt("fromType", fromType);
        bundle.putInt("share_count", shareCount);
        bundle.putParcelable("like", likeData);
        bundle.putString("password", password);
        bundle.putString("title", title);
        bundle.putString("content", content);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).pushFragment(BlogCommentFragment.class, bundle, null);
        }
    }

    // Views are bound later in initBlogInfo, after the detail response has filled the fields.
    @Override
    protected void bindViews() {

    }

    @Override
    protected void getExtras(Bundle bundle) {
        // With no bundle every field keeps its default, and the share handler is not registered
        // either.
        if (bundle == null) {
            return;
        }
        getCommonArgs(bundle);
        backgroundUrl = bundle.getString("backgroundUrl");
        setPassword(bundle.getString("password"));
        mTitle = bundle.getString("title");
        // A negative feed type means the common arguments did not set one, so 601 is used as the
        // fallback.
        if (mFeedType < 0) {
            setFeedType(601);
        }
        // Registers shareHandler so the share input screen reports back here; the share reason
        // starts empty.
        setShareHandler(shareHandler);
        setShareReason("");
        // Password-protected blogs get their content only from the detail response, so any bundle
        // content is ignored for them.
        if ((getPassword() == null) || "".equals(getPassword())) {
            mContent = bundle.getString("content");
        }
    }

    @Override
    protected int getUgcType() {
        return 0;
    }

    @Override
    protected int getHashCode() {
        return this.hashCode();
    }

    @Override
    public INetRequest loadComments(boolean isRefresh) {
        INetRequest request = null;
        INetResponse response = super.getCommentResponse();
        // Public accounts use the generic comment list (type 2 plus EXTENSION); other owners use
        // the blog comment endpoint, which needs the password. Both request page mPage with 20
        // items.
        if (Utils.isPublicAccount(getUid())) {
            request = ServiceProvider.getCommentList(getSourceId(), getUid(), 2, mPage, 20,
                    EXTENSION, 0, response, commentLog, isRefresh);
        } else {
            request = ServiceProvider.getBlogComment(getSourceId(), getUid(),
                    mPage, 20, getPassword(), 0, response, commentLog, isRefresh);
        }
        // commentLog is cleared after it has been passed in, so each log value goes with only one
        // request.
        isLoading = true;
        commentLog = null;
        return request;
    }

    @Override
    public INetRequest loadFeedInfo(boolean isRefresh) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue result) {

                // Stops before touching fields or views once the fragment has left its activity.
                if (BlogCommentFragment.this.isDetached()) {
                    return;
                }
                if (!(result instanceof JsonObject)) {
                    return;
                }
                JsonObject json = (JsonObject) result;

                // Error results return here, so fields filled earlier from the bundle keep their
                // values.
                if (!Methods.noError(request, json)) {
                    return;
                }
                // Defaults to 99 when the key is missing; shareHandler only goes on to publish a
                // share when this equals 99.
                mSourceControl = (int) json.getNum("sourceControl", 99L);
                mTitle = json.getString("title");
                setTime(DateFormat.getNowStr(json.getNum("time")));
                mContent = json.getString("content");
                backgroundUrl = json.getString("blog_origin_url");
                setCommentCount((int) json.getNum("comment_count")); //评论数
                setShareCount((int) json.getNum("share_count")); //分享数

                JsonObject likejson = json.getJsonObject("like");
                mNickName = json.getString("nickName");
                // The name is replaced only by a non-empty value, keeping the name passed in at
                // launch.
                if (!TextUtils.isEmpty(json.getString("user_name"))) {
                    mUserName = json.getString("user_name");
                }
                if (json.containsKey("userRedAndVipInfoResponse")) {
                    JsonObject userRedAndVipInfoResponse = json.getJsonObject("userRedAndVipInfoResponse");
                    // The star icon shows only when star_icon_flag is exactly 1, and the anchor
                    // badge only when red_host_flag is exactly 6.
                    showStar = userRedAndVipInfoResponse.getNum("star_icon_flag", 0L) == 1L;
                    showAnchor = userRedAndVipInfoResponse.getNum("red_host_flag", 0L) == 6L;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
                // Like users are parsed on the response thread; initBlogInfo is posted to the UI
                // thread because it changes views.
                parseAndInitLikeUser(likejson);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initBlogInfo();

                    }
                });
            }
        };

        return ServiceProvider.getBlog3G(getUid(), getSourceId(), getPassword(), 0,
                1, response, true, isRefresh);
    }

    @Override
    public NewsfeedEvent getFeedEvent() {
        // Built only on the first call and cached, so title or content loaded after that are not
        // reflected in the event.
        if (mEvent == null) {
            mItem.setId(mFeedId);
            mItem.setType(getFeedType());
            mItem.setActorId(getUid());
            mItem.setSourceIdByShare(getSourceId());
            mItem.setSourceId(getSourceId());
            mItem.setActorName(getUserName());
            // The blog id stands in as the single attachment media id, and the background URL
            // fills both the main and large URL arrays.
            mItem.setMediaIdOfAttachement(new long[]{getSourceId()});
            mItem.setPrivacyLevel(mSourceControl);
            mItem.setTitle(mTitle);
            mItem.setDescription(mContent);
            mItem.setLikeData(getUpdatableLikeData());
            mItem.setMainUrlOfAttachement(new String[]{backgroundUrl});
            mItem.setLargeUrlOfAttachement(new String[]{backgroundUrl});
            mEvent = NewsfeedEventWrapper.getInstance().parseNewsfeedItem(mItem, this);
        }
        return mEvent;
    }

    @Override
    public INetRequest[] loadData(boolean isRefresh) {

        // The base requests are always built with false; whether anything runs is decided below by
        // isRefresh alone.
        INetRequest[] requests = super.loadData(false); //接口调用
        int requestSize = requests.length;
        // One slot larger than the base array, e.g. 2 base requests give a 3-slot array with the
        // copies in slots 1 and 2.
        INetRequest[] newRequest = new INetRequest[requestSize + 1];
        // the feed info request goes first, followed by the base requests
        newRequest[0] = loadFeedInfo(true);

        System.arraycopy(requests, 0, newRequest, 1, requests.length);
        // Only a refresh sends the batch from here; otherwise the caller receives the array and
        // must run it.
        if (isRefresh) {
            ServiceProvider.batchRun(newRequest);
        }

        return newRequest;
    }

    // Runs on the UI thread after the detail response. Title and content are each shown only when
    // non-empty, and tapping the region, title or content opens or returns to the full blog.
    public void initBlogInfo() {
        if (viewBinder == null) {
            return;
        }
        super.setFeedInfo();
        viewBinder.blogRegion.setOnClickListener(getBlogContentListener());
        viewBinder.content.setOnClickListener(getBlogContentListener());
        if (!TextUtils.isEmpty(mTitle)) {
            viewBinder.blogTitleText.setOnClickListener(getBlogContentListener());
            viewBinder.blogTitleText.setVisibility(View.VISIBLE);
            viewBinder.blogTitleText.setText(mTitle, TextView.BufferType.SPANNABLE);
            viewBinder.blogTitleText.setOnLongClickListener(new LongClickMenuListener(mActivity, mTitle));
        } else {
            viewBinder.blogTitleText.setVisibility(View.GONE);
        }

        // The background is keyed by source id as well as by URL.
        viewBinder.setBackground(backgroundUrl, getSourceId());

        if (!TextUtils.isEmpty(mContent)) {
            viewBinder.content.setVisibility(View.VISIBLE);
            SpannableStringBuilder ssb = RichTextParser.getInstance().parse(VarComponent.getCurrentActivity(), mContent);
            viewBinder.content.setOnTouchListener(new NewsfeedOnTouchListener());
            viewBinder.content.setOnLongClickListener(new LongClickMenuListener(mActivity, mContent));
            // The width passed is the portrait screen width minus the left padding twice, e.g.
            // 1080 - 2 * 30 = 1020 pixels; the last argument is 75 scaled by screen density.
            viewBinder.setInfoText(viewBinder.content,
                    ssb,
                    3,
                    Variables.screenWidthForPortrait
                            - (int) RenrenApplication.getContext().getResources().getDimension(
                            R.dimen.newsfeed_item_padding_left) * 2,
                    Methods.computePixelsWithDensity(75));
        } else {
            viewBinder.content.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener getBlogContentListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened from the blog content screen, tapping pops back to it instead of
                // stacking another copy.
                if (mFromType == From_blogContent) {
                    getActivity().popFragment();
                } else {
                    BlogContentCommentFragment.show(getActivity(), mUserName, mUserId, mSourceId, mTitle, mFromType);
                }
            }
        };
    }


    @Override
    public void getEncryptionData() {
        // Passes true, so loadData runs the whole batch at once.
        loadData(true);
    }

    @Override
    public String getGidStr() {
        // For example, source id 123 gives "blog_123".
        return "blog_" + getSourceId();
    }


    @ProguardKeep
    @Override
    public void onHeadMenuClick2() {
        // 收藏
        if (!TextUtils.isEmpty(getPassword())) {
            Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.BlogContentFragment_java_4), true);
        } else {
            showShareCollectInputActivity(RenrenApplication.getContext().getResources().getString(R.string.head_menu_favorites),
                    getThirdShareBundle());
        }
    }

    @Override
    protected AtFriendsInfo getAtFriendsInfo() {

        return new AtFriendsInfo(getUid(), getSourceId(), 1);
    }

    @Override
    protected void postTextComment(MiniPublisherMode mode, long rootId) {
        INetResponse postTextCommentResponse = super.getPostTextCommentResponse();
        String content = "";
        // The reply name is joined directly in front of the typed text, so "To A: " plus "hi" is
        // posted as "To A: hi".
        if (mode.getReplyName() != null && !mode.getReplyName().equals("")) {
            content = mode.getReplyName() + mode.getContent();
        } else {
            content = mode.getContent();
        }

        // The public-account endpoint takes the uid and root id as ints and uses the account blog
        // extension from BlogContentFragment.
        if (Utils.isPublicAccount(getUid())) {
            ServiceProvider.accountBlogAddComment(getSourceId(), (int) getUid(),
                    (int) rootId, content, 2,
                    0, BlogContentFragment.BLOG_ACCOUNT_EXTENSION, postTextCommentResponse, false);
        } else {
            ServiceProvider.m_blogAddComment(getSourceId(), getUid(), rootId,
                    content, 0, postTextCommentResponse, false, getCommentStatistics(content));
        }
    }


    @Override
    protected Bundle getThirdShareBundle() {
        // Uses the same keys as the third-party bundle built in shareHandler, including the
        // "onwerid" spelling that the receiver reads.
        Bundle bundle = new Bundle();
        bundle.putString("title", mTitle);
        bundle.putString("description", mContent);
        bundle.putLong("source_id", getSourceId());
        bundle.putLong("onwerid", getUid());
        bundle.putString("type", "blog");
        bundle.putString("img_url", backgroundUrl);
        return bundle;
    }

    @Override
    public void initShareModel(final ShareModel model) {
        super.initShareModel(model);
        model.shareDesc = mTitle;
        ArrayList<String> list = new ArrayList<String>();
        // Without a background URL, the share image falls back to a bundled drawable wrapped as a
        // resource URI.
        if (!TextUtils.isEmpty(backgroundUrl)) {
            list.add(backgroundUrl);
        } else {
            list.add(RecyclingUtils.Scheme.DRAWABLE.wrap(RecyclingUtils.wrapResIdString(R.drawable.share_blog_default_image)));
        }
        model.shareSourceImageUrls = list;
    }

    @Override
    protected final XiangModel getShareXiang() {
        // Stamped with the current time in milliseconds when requested.
        return new XiangShareBolgModel(System.currentTimeMillis(), getUserName(), getUid(), getSourceId(),
                mTitle, mContent, null);
    }

    // Gets the share input result: obj holds the typed text, arg2 the sync choice and what the
    // third-party target (0 or less for none). It publishes the share first and then, if asked,
    // opens the third-party screen.
    protected Handler shareHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // For the share action the share count is raised locally before the server answers. If
            // the source control is not 99, a toast is shown and nothing is published.
            if ("分享".equals(actionString)) {
                setShareCount(mode.getShareNumber() + 1);
                mode.setShareNumber(getShareCount());
                if (mSourceControl != 99) {
                    Methods.showToast(R.string.BlogCommentFragment_java_5, false);
                    return;
                }
            }
            // 分享到分类
            InputPublisherFragment.dismissDialog();
            final String content = (String) msg.obj;
            final int syncWay = msg.arg2;
            InputPublisherFragment.finishActivity();
            QueueCommend.OnResponseListener responseListener = new QueueCommend.OnResponseListener() {

                @Override
                public void onResponse(BaseRequest request, JsonValue response,
                                       BaseRequestModel<?> reqModel) {
                    JsonObject json = (JsonObject) response;

                    if (Methods.noError(request, json)) {
                        if ("分享".equals(actionString)) {
                            Methods.showToast("人人网分享成功", true);
                        } else {
                            Methods.showToast(
                                    actionString
                                            + RenrenApplication.getContext().getResources().getString(R.string.BlogCommentFragment_java_1),
                                    true);
                        }
                        if (reqModel instanceof ShareRequestModel) {
                            if (((ShareRequestModel) reqModel).getType() == 1) {
                                return;
                            }
                        }
                    } else {
                        // Code 20300 gets its own toast with the action name appended; for the
                        // share action a failure toast follows as well.
                        int errorCode = (int) json.getNum("error_code");
                        if (errorCode == 20300) {
                            Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.BlogCommentFragment_java_2)
                                            + actionString,
                                    false);
                        }
                        if ("分享".equals(actionString)) {
                            Methods.showToast("人人网分享失败", true);
                        }
                    }
                }
            };
            int type;
            // Any action other than the share resource string counts as type 1; share is type 0.
            if (!actionString.equals(RenrenApplication.getContext().getResources().getString(R.string.user_action_share))) {
                type = 1;
            } else {
                type = 0;
            }

            // A public-account share posts a link to the feed instead and returns early, so the
            // third-party step below is skipped.
            if (Utils.isPublicAccount(getUid()) && type == 0) {
                sendBlogLinkToFeed(content);
                InputPublisherFragment.finishActivity();
                return;
            } else {
                ServiceProvider.sharePublish(getXiangString(), getSourceId(), getUid(),
                        1, type, content, null,
                        0L, 0L, syncWay, null, false, responseListener, getShareStatistics(type));
            }

            // 分享到第三方
            if (msg.what > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("title", mTitle);
                bundle.putString("description", mContent);
                bundle.putLong("source_id", getSourceId());
                bundle.putLong("onwerid", getUid());
                bundle.putString("type", "blog");
                bundle.putString("img_url", backgroundUrl);
                // 1 gives share_type 6; 2 and 4 to 8 give share_type 8 with a share_to tag, e.g. 2
                // gives "wb_web". Any other positive value still opens the screen, but with no
                // share_type set.
                if (msg.what == 1) {
                    bundle.putInt("share_type", 6);
                } else if (msg.what == 2) {
                    bundle.putInt("share_type", 8);
                    bundle.putString("share_to", "wb_web");
                } else if (msg.what == 4) {
                    bundle.putInt("share_type", 8);
                    bundle.putString("share_to", "wx_wb");
                } else if (msg.what == 5) {
                    bundle.putInt("share_type", 8);
                    bundle.putString("share_to", "qq");
                } else if (msg.what == 6) {
                    bundle.putInt("share_type", 8);
                    bundle.putString("share_to", "wx_qq");
                } else if (msg.what == 7) {
                    bundle.putInt("share_type", 8);
                    bundle.putString("share_to", "qq_wb");
                } else if (msg.what == 8) {
                    bundle.putInt("share_type", 8);
                    bundle.putString("share_to", "wx_wb_qq");
                }
                bundle.putString("from", "fxfb");
                WXEntryActivity.show(VarComponent.getCurrentActivity(), bundle);
            }

        }
    };

    // Posts the blog as a link: the URL comes from a resource format filled with the uid and
    // source id, with mTitle as the link title. A result of 1 shows the success toast and any
    // other result the failure toast; error responses show nothing.
    public void sendBlogLinkToFeed(String reason) {
        String url = String.format(getResources().getString(R.string.see_world_account_blog_url), getUid(), getSourceId());
        String standbyStr = "";
        String typeStr = "";
        INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, final JsonValue response) {

                if (response instanceof JsonObject) {
                    JsonObject json = (JsonObject) response;
                    if (Methods.noError(request, json)) {
                        if (1L == json.getNum("result")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.minisite_share_activity_success), true);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.minisite_share_activity_failed), true);
                                }
                            });
                        }
                    }
                }
            }
        };
        // A null reason is sent as an empty string.
        if (reason == null) {
            reason = "";
        }
        ServiceProvider.sharePublishLink(mTitle, standbyStr, url, 0, typeStr, reason, iNetResponse);
    }

    @Override
    public void deleteComment(CommentItem item) {
        // The base class updates its own state first, then the server delete names the comment id,
        // the blog owner and the blog id.
        super.deleteComment(item);
        DeleteCommentParameters dcp = new DeleteCommentParameters(DeleteCommentParameters.CommentFrom.BLOG);
        dcp.id = item.getId();
        dcp.owner_id = mUserId;
        dcp.blog_id = mSourceId;
        ServiceProvider.deleteComment(deleteCommentResponse, dcp, false);
    }

}
