/*
 * Shows the comment list for one short video and lets the user post, reply to and delete comments
 * through the bottom mini publisher. onCreate reads the video id, the owner id and the soft-input
 * flag from args before the views exist, so the adapter and the draft keys already carry the right
 * ids. onViewCreated, pull-down and load-more all call getCommentList, which shares page and
 * isRefresh with commentListResponse to decide whether results replace or extend commentItemList.
 * After each non-empty load, one profile request per loaded item fills in star-level info. Delete
 * and send callbacks update the title count and broadcast it to other screens.
 */
package com.obvadex.renren.android.video.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.comment.CommentAdapter;
import com.obvadex.renren.android.comment.CommentInterface;
import com.obvadex.renren.android.comment.CommentItem;
import com.obvadex.renren.android.dao.MiniPublisherDraftDAO;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.miniPublisher.MiniPublisherMode;
import com.obvadex.renren.android.miniPublisher.MiniPublisherView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.TransparentTerminalActivity;
import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

/**
 * des: 视频详情的评论界面
 */
public class ShortVideoCommentNewFragment extends MiniPublishFragment implements
        CommentInterface, ScrollOverListView.OnPullDownListener {
    public static final String VALUE_ENTRY_ID = "value_entry_id";
    public static final String VALUE_USER_ID = "value_user_id";
    public static final String VALUE_IS_SHOWSOFTINPUT = "value_is_showsoftinput";

    private View mRootView;//根布局
    private RelativeLayout mRealContentLayout;//视频评论界面布局
    private ScrollOverListView commentListView;//评论列表

    private long entryId;//视频id
    private long userId;//发布视频人的id

    /**
     * Pages are 1-based: onRefresh resets to 1, onMore increments, and a failed load-more steps
     * back. With pageSize 20, the third page asks for comments 41–60.
     */
    private int page = 1;
    private int pageSize = 20;

    /**
     * true makes the next successful response clear the list and end the refresh; false appends to
     * it and ends load-more.
     */
    private boolean isRefresh = true;

    private ArrayList<CommentItem> commentItemList;
    private CommentAdapter commentAdapter;
    private EmptyErrorView mEmptyUtil;
    /**
     * After a successful load this holds the server's total comment count, not a flag. Delete
     * lowers it by one, and it drives the footer, the title and the broadcast count.
     */
    private int hasMore;
    private int count = 0;

    private boolean isShowSoftInput = false;

    private MiniPublisherMode mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commentItemList = new ArrayList<>();
        // Runs before getContentView, so entryId and userId are set by the time initViews builds
        // the adapter and getMiniPublisherMode builds its draft key.
        getData();
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh list each time the view is built, so a recreated view starts empty until the
        // first response arrives.
        commentItemList = new ArrayList<>();
        mRootView = View.inflate(getActivity(), R.layout.short_video_comment_layout, null);
        initViews();
        bindEvent();
        initMiniPublisherMode();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load: page is 1 and isRefresh is true here, so the response replaces the list.
        getCommentList();
    }

    @Override
    protected void onCreateViewFinish() {
        super.onCreateViewFinish();
        setViewBg();
        final MiniPublisherView miniPublisherView = getMiniPublishView();
        miniPublisherView.setSendButtonVandH(false, 107);
        miniPublisherView.setEmotionButtonNew(true);
        // The keyboard opens only when the phone is bound and the caller asked for it. The 300 ms
        // delay lets the publisher view finish laying out first.
        if (SettingManager.getInstance().getBindPhoneState()) {
            if (isShowSoftInput){
                miniPublisherView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        miniPublisherView.showSoftInput();
                    }
                }, 300);
            }
        }
    }


    /**
     * 设置标题栏样式
     *
     * @param titleBar
     */
    @Override
    public void postTitleBar(ViewGroup titleBar) {
        super.postTitleBar(titleBar);
        titleBar.setBackgroundResource(R.drawable.profile_short_video_title_bg);
    }

    /**
     * 标题栏显示文字样式
     *
     * @param context
     * @param tabContainer
     * @return
     */
    @Override
    public View getMiddleView(Context context, ViewGroup tabContainer) {
        // Relies on the superclass returning a TextView; the cast fails otherwise.
        final TextView textView = (TextView) super.getMiddleView(context, tabContainer);
        textView.setText("评论");
        textView.setTextColor(ContextCompat.getColor(context, R.color.c_333333));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return textView;
    }

    /**
     * 满足CommentInterface 回调，只打日志，暂时没有用到
     *
     * @param fullrefresh
     */
    @Override
    public void refresh(boolean fullrefresh) {
        Log.d("Vincent","refresh");
    }


    @Override
    public void showEditComment(String hint, long reply_id, long source_user_id, int edit_focus) {
        Log.d("Vincent","showEditComment");
        // A local that shadows the field. Only edit_focus 1 opens the keyboard, and a non-empty
        // hint becomes a reply prefix such as "X: ".
        boolean isShowSoftInput = false;
        if (edit_focus == 1){
            isShowSoftInput = true;
        }
        showMiniPubliser(TextUtils.isEmpty(hint) ? null : hint + ": ", reply_id, source_user_id, isShowSoftInput);
    }

    /**
     * 切回该页面将底部的表情view在已经展开的情况下，设置相应的视图显示
     */
    @Override
    public void onResume() {
        super.onResume();
        setEditAtEmojState();
    }

    @Override
    public Activity getContext() {
        return getActivity();
    }

    @Override
    public ListView getListView() {
        return commentListView;
    }

    @Override
    public INetRequest loadComments(boolean fullrefresh) {
        Log.d("Vincent","loadComments");
        // Returns no request; this screen loads comments through getCommentList instead.
        return null;
    }

    @Override
    public void deleteComment(CommentItem comment) {
        Log.d("Vincent","deleteComment");
        // Kept in a field so deleteCommentResponse knows which item to take out of the list. A
        // second delete before the first returns replaces it.
        this.comment = comment;
        // Passes the same 40 that getCommentList, the adapter and commentAddComment use.
        ServiceProvider.deleteComment(userId, entryId, comment.getId(), 40, deleteCommentResponse, false);
    }

    /**
     * 下拉刷新回调
     */
    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        getCommentList();
    }

    /**
     * 上拉加载更多回调
     */
    @Override
    public void onMore() {
        // The page number is advanced before the request; a failed load-more steps it back so the
        // same page is asked for again.
        page++;
        isRefresh = false;
        getCommentList();
    }

    private INetResponse commentListResponse = new INetResponseWrapper() {
        @Override
        public void onSuccess(INetRequest request, JsonObject response) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Refresh clears the old items only once new data has arrived, so a failed
                    // refresh keeps the current list on screen.
                    if (isRefresh) {
                        commentItemList.clear();
                        commentListView.refreshComplete();
                    } else {
                        commentListView.notifyLoadMoreComplete();
                    }
                    //获取有多少条记录
                    hasMore = (int) response.getNum("has_more");
                    // Both hasMore and count end up holding the "count" field, replacing the value
                    // read from "has_more" on the previous line.
                    count = hasMore = (int) response.getNum("count");//总的评论数

                    JsonArray arr = response.getJsonArray("comment_list");
                    if (arr != null) {
                        for (int i = 0; i < arr.size(); i++) {
                            JsonObject object = (JsonObject) arr.get(i);
                            CommentItem comment = new CommentItem();
                            comment.setUid(object.getNum("user_id"));
                            comment.setId(object.getNum("id"));
                            comment.setName(object.getString("user_name"));
                            comment.setText(object.getString("content"));
                            comment.setTime(object.getNum("time"));
                            comment.setHeadUrl(object.getString("head_url"));
                            comment.setWhisper((int) object.getNum("whisper"));
                            comment.setCommentedPhotoUrl(object.getString("commented_photo_url"));

                            comment.setCommentedPhotoId(object.getNum("commented_photo_id"));
                            comment.setIsCommentTag((int) object.getNum("is_comment_tag"));

                            // Frame and VIP fields are optional. When userRedAndVipInfoResponse is
                            // present, the icon URLs are set only for a non-zero vip_level, while
                            // level, star and anchor flags default to 0.
                            if (object.containsKey("headFrameUrl")) {
                                comment.setHeadFrameUrl(object.getString("headFrameUrl"));
                            }
                            if (object.containsKey("userRedAndVipInfoResponse")) {
                                long vip_level = object.getJsonObject("userRedAndVipInfoResponse")
                                        .getNum("vip_level", 0L);
                                if (vip_level != 0L) {
                                    comment.setVip_head_icon_url(
                                            object.getJsonObject("userRedAndVipInfoResponse")
                                                    .getString("vip_head_icon_url"));
                                    comment.setVip_icon_url_new(
                                            object.getJsonObject("userRedAndVipInfoResponse")
                                                    .getString("vip_icon_url_new"));
                                }
                                comment.setVip_level(vip_level);
                                comment.setStar(
                                        object.getJsonObject("userRedAndVipInfoResponse")
                                                .getNum("star_icon_flag", 0L));
                                comment.setAnchor(
                                        object.getJsonObject("userRedAndVipInfoResponse")
                                                .getNum("red_host_flag", 0L));
                            }
                            if (object.containsKey("liveVipInfo")) {
                                JsonObject liveVipInfo = object.getJsonObject("liveVipInfo");
                                comment.setVipState(liveVipInfo.getNum("liveVipState", 0L));
                                comment.setVip_logo(liveVipInfo.getString("newLogo"));
                            }
                            if (object.containsKey("nobilityAndSaleResponse")
                                    && object.getJsonObject("nobilityAndSaleResponse")
                                    .containsKey("planetNobilityUserInfo")) {
                                JsonObject planetUserInfo =
                                        object.getJsonObject("nobilityAndSaleResponse")
                                                .getJsonObject("planetNobilityUserInfo");
                                // Nobility type defaults to 2 when the field is missing.
                                comment.setNobility_type(
                                        (int) planetUserInfo.getNum("type", 2L));
                                comment.setNobility_logo(planetUserInfo.getString("logo"));
                            }

                            commentItemList.add(comment);
                            commentAdapter.setViewData(commentItemList);
                        }
                        // Footer logic compares the server total with items loaded so far. With a
                        // total of 45, after page 1 (20 items) the footer shows; after page 3 (45
                        // items) it hides.
                        if (hasMore > commentItemList.size()) {
                            commentListView.setShowFooter();
                        } else {
                            commentListView.setHideFooter();

                        }

                    }

                    if (commentItemList != null && commentItemList.size() > 0) {
                        // Requests star info for every item in the list, including those from
                        // earlier pages, not only the ones just added.
                        getCommentIconInfo(commentItemList);
                        setTitle("评论 (" + hasMore + ")");

                        // Tells other screens the new total for this video id.
                        Intent intent = new Intent("action_update_comment_couant");
                        intent.putExtra("value_video_id", entryId);
                        intent.putExtra("value_video_comment_count", hasMore);
                        getActivity().sendBroadcast(intent);

                        mEmptyUtil.hide();
                    } else {
                        // An empty list, including a successful empty refresh, shows the empty
                        // prompt instead of the list.
                        mEmptyUtil.show("快来发表第一条评论吧~");
                    }
                }
            });
        }

        @Override
        public void onFailed(INetRequest request, JsonValue response) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isRefresh) {
                        commentListView.refreshComplete();
                    } else {
                        page--;
                        commentListView.notifyLoadMoreComplete();
                    }
                    // The network error view appears for both refresh and load-more failures.
                    mEmptyUtil.showNetError();
                }
            });
        }
    };

    private CommentItem comment = null;
    private INetResponse deleteCommentResponse = new INetResponseWrapper() {

        @Override
        public void onSuccess(INetRequest request, JsonObject jsonValue) {
            // Decremented on the callback thread before the UI runnable runs, so the title and
            // broadcast below both use the new value: a total of 12 becomes 11.
            hasMore -= 1;
            // Captured before the field is cleared further down, so the runnable still removes the
            // right item.
            final CommentItem deleted = comment;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When the count reaches zero, the title drops the number entirely.
                    if (hasMore <= 0) {
                        setTitle("评论");
                    } else {
                        setTitle("评论 (" + hasMore + ")");
                    }
                    if (deleted != null) {
                        // Matches by comment id, not by object identity, because list items are
                        // rebuilt on every refresh.
                        for (int i = 0; i < commentItemList.size(); i++) {
                            if (commentItemList.get(i).getId() == deleted.getId()) {
                                commentItemList.remove(i);
                                commentAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
            Intent intent = new Intent("action_update_comment_couant");
            intent.putExtra("value_video_id", entryId);
            intent.putExtra("value_video_comment_count", hasMore);
            getActivity().sendBroadcast(intent);

            comment = null;
            Methods.showToast("删除成功", false);
        }

    };

    private INetResponse sendCommentResponse = new INetResponseWrapper() {
        @Override
        public void onSuccess(INetRequest request, JsonObject jsonValue) {
            Methods.showToast("评论成功", false);
            // Successful send reloads from page 1 so the new comment appears. This broadcast
            // carries only the video id, with no count.
            page = 1;
            isRefresh = true;
            getCommentList();
            Intent intent = new Intent("action_update_comment_couant");
            intent.putExtra("value_video_id", entryId);
            getActivity().sendBroadcast(intent);
        }

        @Override
        public void onFailed(INetRequest request, JsonValue jsonValue) {
        }
    };

    private void getData() {
        // Keys missing from args fall back to Bundle defaults: 0 for the ids and false for the
        // soft-input flag.
        if (args != null) {
            entryId = args.getLong(VALUE_ENTRY_ID);
            userId = args.getLong(VALUE_USER_ID);
            isShowSoftInput = args.getBoolean(VALUE_IS_SHOWSOFTINPUT);
        }
    }

    /**
     * 获取评论列表
     */
    private void getCommentList() {
        // Fetches one page for this video using the current page and pageSize. Both success and
        // failure go to commentListResponse, which reads isRefresh to decide how to apply the
        // result.
        ServiceProvider.getCommentList(entryId, userId, 40,
                page, pageSize, "", 0, 1,
                commentListResponse, "", false);
    }

    private void initViews() {
        setMiniPublishMode(getMiniPublisherMode("", 0, 0));
        mRealContentLayout = (RelativeLayout) mRootView.findViewById(R.id.content_layout);
        mRealContentLayout.setBackgroundResource(R.color.white);
        commentListView = (ScrollOverListView) mRootView.findViewById(R.id.comment_list_view);
        commentListView.setVerticalScrollBarEnabled(false);
        commentListView.setFastScrollEnabled(false);
        // The header is hidden, but the fragment still registers as the pull listener so onRefresh
        // and onMore get called.
        commentListView.setHideHeader();
        commentListView.setOnPullDownListener(this);

        commentAdapter = new CommentAdapter(this, entryId, 40, R.color.white);
        commentListView.setAdapter(commentAdapter);
        mEmptyUtil = new EmptyErrorView(getActivity(), mRealContentLayout, true);
    }

    protected void showMiniPubliser(final String replyName, long commentId, long userId, boolean isShowSoftInput) {
        // Switches the shared publisher mode to reply to the given comment and user, which also
        // switches the draft key.
        setMiniPublishMode(getMiniPublisherMode(replyName, commentId, userId));
        if (isShowSoftInput) {
            getMiniPublishView().showSoftInput();
        }
    }


    /**
     * Also runs when the comment button is clicked, which resets the publisher to a top-level
     * comment with no reply target.
     */
    protected void initMiniPublisherMode() {
        setCommentBtnToBindPhone();// 请先绑定手机
        setMiniPublishMode(getMiniPublisherMode("", 0, 0));
        setCommentViewState();
        setEditAtEmojState();
    }

    /**
     * One MiniPublisherMode is reused. Each call resets its options and replaces all three
     * listeners, so they capture the latest hint, ids and draft key.
     */
    protected MiniPublisherMode getMiniPublisherMode(final String hint, final long commentId, final long userId) {
        if (mode == null) {
            mode = new MiniPublisherMode(105, hint, 0, 0);
        }
        mode.setShareSupport(false);
        mode.setShowSendGift(false);
        mode.setShowGIFEmotion(false);
        mode.setHasEmotion(true);
        mode.setHint(hint);
        mode.setReplyName(hint);

        final MiniPublisherDraftDAO draftDao = new MiniPublisherDraftDAO();
        // Drafts are keyed per reply target. A top-level comment on video 9 uses "9-0-0", while a
        // reply to comment 5 by user 7 uses "9-5-7".
        final String key = entryId + "-" + commentId + "-" + userId;
        draftDao.getDraftByKey(getContext(), key);

        mode.setmOnSaveModeListener(new MiniPublisherMode.onSaveModeListener() {
            @Override
            public void saveMode(String text) {
                final MiniPublisherDraftDAO draftDao = new MiniPublisherDraftDAO();
                draftDao.insertDraft(getContext(), key, text);
            }
        });
        mode.setmOnSendTextListener(new MiniPublisherMode.onSendTextListener() {
            @Override
            public void onSendText(MiniPublisherMode mode) {
                String content = "";
                if (mode.getReplyName() != null && !mode.getReplyName().equals("")) {
                    // The reply prefix is sent as part of the text, so replying to X with "hi"
                    // posts "X: hi".
                    content = mode.getReplyName() + mode.getContent();
                } else
                    content = mode.getContent();

                // The first id is the fragment's userId (the video owner). The later userId is
                // this method's parameter: the reply target, or 0 for a top-level comment.
                ServiceProvider.commentAddComment(
                        ShortVideoCommentNewFragment.this.userId, entryId, 40,
                        content, userId, sendCommentResponse, null, false, true);

                final MiniPublisherDraftDAO draftDao = new MiniPublisherDraftDAO();
                // Deletes the draft as soon as the request is issued, without waiting for the
                // response.
                draftDao.deleteDraftByKey(getActivity(), key);
            }
        });
        mode.setOnClickCommentBtnListener(new MiniPublisherMode.onClickCommentListener() {

            @Override
            public void onClickCommment() {
                initMiniPublisherMode();
            }
        });
        return mode;
    }

    /**
     * This sends one profile request per loaded comment. Each callback writes into the item it was
     * sent for, so later changes to the list order do not misplace the reply.
     */
    private void getCommentIconInfo(final ArrayList<CommentItem> commentItemList) {
        for (int i = 0; i < commentItemList.size(); i++) {
            final int finalI = i;
            final CommentItem item = commentItemList.get(i);
            // The request and the 17179869184L mask are passed as they are. Each reply updates
            // only its own item and then pushes the whole list to the adapter again.
            ServiceProvider.profileGetInfo(commentItemList.get(i).getUid(),
                    17179869184L,
                    new INetResponseWrapper() {
                        @Override
                        public void onSuccess(INetRequest request, JsonObject obj) {
                            Log.v("zjj", obj.toString());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ConsumeLevelModel starLevelInfo = new ConsumeLevelModel();
                                    starLevelInfo.parseUserStarLevel(obj);
                                    item.setUserStarLevelInfoMessage(starLevelInfo);
                                    commentAdapter.setViewData(commentItemList);
                                }
                            });
                        }
                    }, false, 0, null, true);

        }
    }

    @Override
    protected boolean isMiniPublisherSupportHide() {
        // Keeps the mini publisher permanently visible on this screen.
        return false;
    }

    @Override
    public View getLeftView(Context context, ViewGroup tabContainer) {
        // No left title-bar view is shown.
        return null;
    }

    @Override
    protected boolean isDefShowPublish() {
        return true;
    }

    /**
     * Without the soft-input flag, getData reads false, so the keyboard stays closed.
     */
    public static void show(Context context, long entryId, long userId) {
        Bundle args = new Bundle();
        args.putLong(VALUE_ENTRY_ID, entryId);
        args.putLong(VALUE_USER_ID, userId);
        TransparentTerminalActivity.show(context, ShortVideoCommentNewFragment.class, args, true);
    }

    /**
     * Same as the overload above, but the caller decides whether onCreateViewFinish opens the
     * keyboard after its 300 ms delay.
     */
    public static void show(Context context, long entryId, long userId,boolean isShowSoftInput) {
        Bundle args = new Bundle();
        args.putLong(VALUE_ENTRY_ID, entryId);
        args.putLong(VALUE_USER_ID, userId);
        args.putBoolean(VALUE_IS_SHOWSOFTINPUT, isShowSoftInput);
        TransparentTerminalActivity.show(context, ShortVideoCommentNewFragment.class, args, true);
    }

    /**
     * Empty, but still called from getContentView after initViews.
     */
    private void bindEvent() {
    }
}
