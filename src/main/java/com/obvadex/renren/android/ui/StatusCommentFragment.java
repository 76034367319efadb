/*
 * Shows one status, or a forwarded status and its original, together with its comments, on top of
 * the shared comment screen. The static show methods pack a Bundle and open it in
 * TerminalIAcitvity, and getExtras reads that Bundle back into the fields. loadData puts
 * loadFeedInfo in front of the base requests. Its response rewrites the title, content and origin
 * fields, then runs initStatusInfo on the UI thread to pick the share or plain binder and fill the
 * header. Sharing opens the publisher with shareHandler, and the handler sends the forward request
 * built from getShareXiang.
 */
package com.obvadex.renren.android.ui;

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
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.comment.CommentInterface;
import com.obvadex.renren.android.comment.CommentItem;
import com.obvadex.renren.android.miniPublisher.MiniPublisherMode;
import com.obvadex.renren.android.newsfeed.LongClickMenuListener;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedEventWrapper;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.binder.ShareStatusViewBinder;
import com.obvadex.renren.android.newsfeed.binder.StatusViewBinder;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPublishStatusModel;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.InputPublisherFragment;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.QueueManager;
import com.obvadex.renren.android.queue.ShareRequestModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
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

@BackTop(method = "backTop")
@FlipperHeadMenu(name = {R.string.menu_return_top, R.string.menu_refresh}, onClick = {"onHeadMenuClick3", "onHeadMenuClick4"})
public class StatusCommentFragment extends BaseCommentFragment implements CommentInterface, MenuEvent.RefreshCallback, MenuEvent.ReturnTopCallback, MenuEvent.ExitCallback {
    // Text of the forwarded status as given by the caller, or the status content from the server;
    // held as "" instead of null once getExtras has run.
    private String mContent;
    private String mFromContent;
    private String mFromName;
    private long mFromId;
    private String mStatusCoolEmotion;
    private String mForwardStatusCoolEmotion;
    // Id of the original status when this one is a forward, otherwise this status's own id; the
    // gray region's click opens it.
    private long forwardStatusId;
    // Set after the first initStatusInfo so the binder reset and header setup run once, while
    // later refreshes only rebind the data.
    private boolean isInit;
    // Flag passed to getStatusComments: 1 when the screen opened with both title and content
    // empty, and set to 0 once location data arrives.
    private int mWithStatus;
    // Cached binder; the first getViewBinder call fixes which template is used until
    // initStatusInfo resets it.
    private NewsfeedViewBinder viewBinder;

    public static void show(Activity context, NewsfeedItem item, String title, int profileEntry, boolean isMailList) {
        // Same as the full variant with entryFrom fixed to 4.
        StatusCommentFragment.show(context, item, title, profileEntry, isMailList, 4);
    }

    // Copies the feed item into the Bundle keys that getExtras reads; the "content" key carries
    // the forwarded status text, not the item title.
    public static void show(Activity context, NewsfeedItem item, String title, int profileEntry, boolean isMailList, int entryFrom) {
        Bundle bundle = new Bundle();
        putCommonArgs(bundle, item, profileEntry, entryFrom);
        bundle.putLong("from_id", item.getFromId());
        bundle.putString("from_name", item.getFromName());
        bundle.putString("title", item.getTitle());
        bundle.putString("content", item.getForwardStatus());
        bundle.putString("status_cool_emotion", item.getStatusCoolEmotion());
        bundle.putString("forward_status_cool_emotion", item.getForwardStatusCoolEmotion());
        bundle.putLong("forward_status_id", item.getForwardStatusId());
        TerminalIAcitvity.show(context, StatusCommentFragment.class, bundle);
    }

    // Opens a status by ids only, as the gray-region click does. No "title" or "content" keys are
    // set, so getExtras turns both into "" and sets mWithStatus to 1. The from fields stay null or
    // 0 until loadFeedInfo fills them.
    public static void show(Activity context, String comeFrom, long formId, long sourceId, int profileEntry) {
        Bundle bundle = new Bundle();
        bundle.putString("user_name", comeFrom);
        bundle.putLong("uid", formId);
        bundle.putLong("source_id", sourceId);
        bundle.putInt("fromType", profileEntry);
        TerminalIAcitvity.show(context, StatusCommentFragment.class, bundle);
    }


    @Override
    protected void getExtras(Bundle bundle) {
        // Title is read before content because setShareReason uses mTitle, and it is only called
        // when a content value was actually passed.
        if (bundle != null) {
            super.getCommonArgs(bundle);
            mTitle = bundle.getString("title");
            if (mTitle == null) {
                mTitle = "";
            }
            mContent = bundle.getString("content");
            if (mContent == null) {
                mContent = "";
            } else {
                setShareReason(mTitle);
            }
            mFromId = bundle.getLong("from_id");
            mFromName = bundle.getString("from_name");
            mStatusCoolEmotion = bundle.getString("status_cool_emotion");
            mForwardStatusCoolEmotion = bundle.getString("forward_status_cool_emotion");
            forwardStatusId = bundle.getLong("forward_status_id");
            // For example, the id-only show leaves both strings empty, giving 1; a title of "hi"
            // with an empty content gives 0.
            mWithStatus = TextUtils.isEmpty(mTitle) && TextUtils.isEmpty(mContent) ? 1 : 0;
            // A negative feed type from the common arguments is replaced with 502.
            if (mFeedType < 0) {
                setFeedType(502);
            }
        }
    }

    @Override
    protected void bindViews() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void showShareCollectInputActivity(String actionStr, Bundle data) {
        // Opens the publisher only when privacy equals 99 or the new-mode setting is on; otherwise
        // it only shows a toast.
        if (privacy == 99 || SettingManager.getInstance().getIsNewMode()) {
            actionString = actionStr;
            long _mFromId = mFromId;
            String _mContent = mContent;
            // A from id of 0 means this is not a known forward, so the status's own title becomes
            // the share text.
            if (_mFromId == 0) {
                _mContent = mTitle;
            }
            // If that text is still empty, the big emoticon stands in. The plain one is used when
            // there is no from name, otherwise the forward one, the same rule as initShareModel.
            if (TextUtils.isEmpty(_mContent) && _mFromId == 0) {
                if (TextUtils.isEmpty(mFromName)) {
                    _mContent = mStatusCoolEmotion;
                } else {
                    _mContent = mForwardStatusCoolEmotion;
                }
            }
            // shareHandler receives the publisher's result; actionString is saved first because
            // the handler and its response listener read it later.
            InputPublisherActivity.showShareStatusPublisher(VarComponent.getRootActivity(), getSourceId(), getUid(), getUserName(),
                    getShareReason(), 2, getShareXiang().toJSONObject().toString(), shareHandler, _mContent, 0);
        } else {
            Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.share_privacy_no_right), false);
        }
    }

    // Handles the publisher's result message: arg1 equal to 1 means share only, and obj carries
    // the reason text. The local count goes up only when the action label is the share label,
    // before the request is even sent.
    private Handler shareHandler = new Handler() {
        public void handleMessage(Message msg) {
            if ("分享".equals(actionString)) {
                setShareCount(mode.getShareNumber() + 1);
                mode.setShareNumber(getShareCount());
            }
            InputPublisherFragment.dismissDialog();
            final boolean shareOnly = msg.arg1 == 1;
            String reason = (String) msg.obj;
            // On success it shows the action label plus a success text. Error code 20300 drops the
            // whole queued request group and shows the server's message. Network errors get their
            // own toast.
            QueueCommend.OnResponseListener l = new QueueCommend.OnResponseListener() {
                @Override
                public void onResponse(BaseRequest request, JsonValue js, BaseRequestModel<?> requestModel) {
                    JsonObject result = (JsonObject) js;
                    // 失败的处理，网络错误/JSON解析错误；
                    if (Methods.noError(request, result)) {
                        Methods.showToast(actionString + RenrenApplication.getContext().getResources().getString(R.string.BlogCommentFragment_java_1), true);
                        if (requestModel instanceof ShareRequestModel) {
                            ShareRequestModel model = (ShareRequestModel) requestModel;
                            int type = model.getType();
                            if (type == 1) {
                                return;
                            }
                        }
                    } else {
                        if (result.getNum("error_code") == 20300) {
                            QueueManager.getInstance().removeOneGroupRequest(request.getGroupId());
                            Methods.showToast(result.getString("error_msg"), false);
                        }
                        if (Methods.isNetworkError(result)) {
                            Methods.showToastByNetworkError();
                        }
                    }
                }
            };
            // The request uses a freshly built XiangModel with a new timestamp rather than the one
            // given to the publisher, then closes the publisher activity.
            ServiceProvider.statusForward(getShareXiang().toJSONObject().toString(), reason, getSourceId(), getUid(), shareOnly, false, null, false, l, getShareStatistics(0));
            InputPublisherFragment.finishActivity();
        }
    };

    @Override
    protected NewsfeedViewBinder getViewBinder() {
        // A non-null mFromName selects the share template. Before loadFeedInfo has run, the
        // id-only entry has a null name and so gets the plain template.
        if (viewBinder == null) {
            boolean isShare = mFromName != null;
            if (isShare) {
                viewBinder = NewsfeedTemplate.SHARE_STATUS_DETAIL.createViewBinder(this);
            } else {
                viewBinder = NewsfeedTemplate.STATUS_DETAIL.createViewBinder(this);
            }
        }
        return viewBinder;
    }

    private void initStatusInfo() {
        if (!isInit) {
            // Clearing the cache forces the template to be chosen again from the fields
            // loadFeedInfo just set, rather than from the Bundle values.
            viewBinder = null;
            viewBinder = getViewBinder();
            super.initHeader();
            isInit = true;
        }

        if (viewBinder instanceof ShareStatusViewBinder) {
            // The gray region shows the original status text. The forward emoticon is appended
            // unless mContent already contains it, so it is not shown twice.
            SpannableStringBuilder ssb = RichTextParser.getInstance().parse(getContext(), mFromContent);
            // 不为空且不为包含关系
            if (!TextUtils.isEmpty(mForwardStatusCoolEmotion) && !mContent.contains(mForwardStatusCoolEmotion)) {
                ssb.append(mForwardStatusCoolEmotion);
            }

            // Tapping the gray title or layout opens a new screen for the original status by id
            // through the id-only show.
            View.OnClickListener l = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatusCommentFragment.show(VarComponent.getCurrentActivity(), mFromName, mFromId, forwardStatusId, From_newsList);
                }

            };
            ((ShareStatusViewBinder) viewBinder).bindGrayTitleRegion(ssb, l);
            ((ShareStatusViewBinder) viewBinder).bindGrayComeFromRegion(mFromId, mFromName, getToProfileListener(mFromId, mFromName));
            ((ShareStatusViewBinder) viewBinder).shareGrayLayout.setOnClickListener(l);
        } else {
            // Relies on the non-share template producing a StatusViewBinder; the emoticon is bound
            // only when present.
            if (!TextUtils.isEmpty(mStatusCoolEmotion)) {
                ((StatusViewBinder) viewBinder).bindCoolEmotion(mStatusCoolEmotion);
            }
        }
        super.setFeedInfo();
        // The title row stays in whatever state the binder gave it when the title is empty, for
        // example after auto-added content blanked it.
        if (!TextUtils.isEmpty(mTitle)) {
            viewBinder.titleText.setVisibility(View.VISIBLE);
            SpannableStringBuilder cs0 = RichTextParser.getInstance().parse(getContext(), mTitle);
            viewBinder.titleText.setMovementMethod(CustomLinkMovementMethod.getInstance());
            viewBinder.titleText.setText(cs0);
            viewBinder.titleText.setOnLongClickListener(new LongClickMenuListener(mActivity, mTitle));
            registerForContextMenu(viewBinder.titleText);
        }
    }

    @Override
    public void onDetach() {
        // Voice playback is stopped before the base detach so it does not outlive the screen.
        super.stopVoice();
        super.onDetach();
    }

    @Override
    protected int getHashCode() {
        return hashCode();
    }

    @Override
    protected void postTextComment(MiniPublisherMode mode, long replyId) {
        INetResponse response = super.getPostTextCommentResponse();
        // A reply name is prefixed directly to the text: reply name "Re X: " and content "hi" send
        // "Re X: hi"; a null or empty name sends "hi".
        String content = (mode.getReplyName() == null || mode.getReplyName().equals("")) ? mode
                .getContent() : (mode.getReplyName() + mode.getContent());

        ServiceProvider.m_statusAddComment(getSourceId(), getUid(), replyId, content,
                response, false,
                Methods.getMisc(VarComponent.getRootActivity(), 0, false, 0), getCommentStatistics(content));
    }

    // No third-party share Bundle for statuses.
    protected Bundle getThirdShareBundle() {
        return null;
    }

    @Override
    public void initShareModel(ShareModel model) {
        // Share description follows the same fallback as showShareCollectInputActivity: own title
        // when the from id is 0, then the plain or forward emoticon if that is still empty.
        super.initShareModel(model);
        long _mFromId = mFromId;
        String _mContent = mContent;
        if (_mFromId == 0) {
            _mContent = mTitle;
        }
        if (TextUtils.isEmpty(_mContent) && _mFromId == 0) {
            if (TextUtils.isEmpty(mFromName)) {
                _mContent = mStatusCoolEmotion;
            } else {
                _mContent = mForwardStatusCoolEmotion;
            }
        }
        model.shareDesc = _mContent;
    }

    @Override
    protected int getUgcType() {
        // 动态
        return 1;
    }

    @Override
    protected XiangModel getShareXiang() {
        // Without both a from name and a nonzero from id, the shared item is attributed to the
        // status owner and uses the title instead of the forwarded content.
        String _mFromName = mFromName;
        long _mFromId = mFromId;
        String _mContent = mContent;
        if (_mFromName == null || _mFromId == 0) {
            _mFromName = getUserName();
            _mFromId = getUid();
            _mContent = mTitle;
        }

        // The emoticon is chosen by the original mFromName field, not by the fallback copy above.
        String title = TextUtils.isEmpty(mFromName) ? mStatusCoolEmotion : mForwardStatusCoolEmotion;
        XiangModel xiang = new XiangPublishStatusModel(System.currentTimeMillis(), _mFromName,
                _mFromId, null, _mContent, title);
        return xiang;
    }

    @Override
    public void deleteComment(CommentItem entry) {
        super.deleteComment(entry);
        // The status id and owner id come straight from the base fields.
        DeleteCommentParameters parameters = new DeleteCommentParameters(DeleteCommentParameters.CommentFrom.STATUS);
        parameters.comment_id = entry.getId();
        parameters.status_id = mSourceId;
        parameters.owner_id = mUserId;
        ServiceProvider.deleteComment(deleteCommentResponse, parameters, false);
    }

    @Override
    public INetRequest loadComments(boolean refreshOnly) {
        INetResponse response = super.getCommentResponse();
        // Comments are fetched 20 per page starting at mPage. commentLog is sent once and then
        // cleared, so only the first load carries it.
        INetRequest re = ServiceProvider.getStatusComments(getUid(), getSourceId(), mPage, 20, mWithStatus, 0, response, commentLog,
                refreshOnly);
        isLoading = true;
        commentLog = null;
        return re;
    }

    @Override
    public INetRequest loadFeedInfo(boolean refreshOnly) {
        INetResponse response = new INetResponse() {
            public void response(INetRequest req, JsonValue oj) {
                // Responses that arrive after detach, or that are not JSON objects, are dropped so
                // fields and views are left as they were.
                if (isDetached() || !(oj instanceof JsonObject)) {
                    return;
                }
                final JsonObject result = (JsonObject) oj;
                if (Methods.noError(req, result, false)) {
                    String time = DateFormat.getNowStr(result.getNum("time"));
                    setTime(time);
                    mTitle = result.getString("content");
                    // A missing sourceControl defaults to 99, the value that allows sharing in
                    // showShareCollectInputActivity.
                    privacy = (int) result.getNum("sourceControl", 99L);
                    mNickName = result.getString("nickName");
                    if (result.containsKey("userRedAndVipInfoResponse")) {
                        JsonObject userRedAndVipInfoResponse = result.getJsonObject("userRedAndVipInfoResponse");
                        showStar = userRedAndVipInfoResponse.getNum("star_icon_flag", 0L) == 1;
                        showAnchor = userRedAndVipInfoResponse.getNum("red_host_flag", 0L) == 6;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                    // Auto-added content is not shown as a title, so mTitle is blanked.
                    boolean isAutoAddContent = (int) result.getNum("is_auto_add_content") == 1;
                    if (isAutoAddContent) {
                        mTitle = "";
                    }
                    mStatusCoolEmotion = result.getString("big_emoticon");
                    JsonObject originObj = result.getJsonObject("origin");

                    mUserName = result.getString("user_name");
                    // An origin object marks a forward: the from fields and forwardStatusId
                    // describe the original. Without one, they point at this status and its owner.
                    if (originObj != null) {
                        mFromName = originObj.getString("user_name");
                        mFromContent = originObj.getString("content");
                        mFromId = originObj.getNum("user_id");
                        forwardStatusId = originObj.getNum("id");
                    } else {
                        forwardStatusId = result.getNum("id");
                        mFromId = result.getNum("user_id");
                    }

                    // mContent is read from the same key as mTitle and blanked under the same
                    // flag, so both hold the same text after a refresh.
                    mContent = result.getString("content");
                    isAutoAddContent = (int) result.getNum("is_auto_add_content") == 1;
                    if (isAutoAddContent) {
                        mContent = "";
                    }
                    mForwardStatusCoolEmotion = result.getString("big_emoticon");
                    // The share reason comes from the final, possibly blanked, title.
                    setShareReason(mTitle);
                    JsonObject lbsInfo = result.getJsonObject("lbs_data");
                    // A non-empty location object fills the place fields and sets mWithStatus to 0
                    // for later comment loads.
                    if (lbsInfo != null && lbsInfo.size() > 0) {
                        mLbsId = lbsInfo.getNum("id");
                        mPid = lbsInfo.getString("pid");
                        mPlaceName = lbsInfo.getString("pname");
                        mAddress = lbsInfo.getString("location");
                        mWithStatus = 0;
                    }

                    setShareCount((int) result.getNum("share_count"));
                    JsonObject like = result.getJsonObject("like");
                    parseAndInitLikeUser(like);
                    // Views are touched only on the UI thread, after all fields above are set.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            initStatusInfo();
                        }
                    });
                }

            }
        };
        return ServiceProvider.m_statusGet(getUid(), getSourceId(), response, true, refreshOnly);
    }

    @Override
    public NewsfeedEvent getFeedEvent() {
        // Built once and cached, so it reflects the fields as they were at the first call.
        if (mEvent == null) {
            mItem.setId(mFeedId);
            mItem.setType(getFeedType());
            mItem.setActorId(getUid());
            mItem.setActorName(getUserName());
            mItem.setSourceIdByShare(getSourceId());
            mItem.setSourceId(getSourceId());
            mItem.setActorName(getUserName());
            mItem.setMediaIdOfAttachement(new long[]{getSourceId()});
            mItem.setPrivacyLevel(privacy);
            mItem.setTitle(mTitle);
            mItem.setFromId(mFromId);
            mItem.setLikeData(getUpdatableLikeData());

            // The forward text falls back to the title when there is no original content.
            mItem.setForwardStatus(TextUtils.isEmpty(mFromContent) ? mTitle : mFromContent);
            mItem.setFromName(mFromName);

            mEvent = NewsfeedEventWrapper.getInstance().parseNewsfeedItem(mItem, this);
        }
        return mEvent;
    }

    @Override
    public String getGidStr() {
        return "status_" + getSourceId();
    }

    @Override
    public INetRequest[] loadData(boolean refreshOnly) {
        // Base requests are always built with false; the feed-info request goes at index 0 ahead
        // of them. For example, one base request gives an array of two.
        INetRequest[] requests = super.loadData(false);
        INetRequest[] result = new INetRequest[requests.length + 1];
        result[0] = loadFeedInfo(true);
        System.arraycopy(requests, 0, result, 1, requests.length);
        // Only a refresh runs the batch here; otherwise the caller runs the returned requests.
        if (refreshOnly) {
            ServiceProvider.batchRun(result);
        }
        return result;
    }

}
