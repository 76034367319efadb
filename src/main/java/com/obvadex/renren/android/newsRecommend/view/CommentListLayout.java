/*
 * Comment panel for one news item. It loads comments page by page into a recycler list, shows
 * hints when a load is empty or fails, and lets the user post comments or replies through an input
 * dialog. setCommentListNewsId must be called first: it stores the activity and news id, builds
 * the adapter and requests page 1. Later paging, reloads and posts all read those fields. Network
 * responses update commentCount and post list changes to the view's queue. A confirmed post goes
 * to the top of the list and is reported through OnCommentListener with the new count.
 */
package com.obvadex.renren.android.newsRecommend.view;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvadex.donewssdk.agent.ObvadexAgent;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsRecommend.adapter.CommentListAdapter;
import com.obvadex.renren.android.newsRecommend.bean.NewsCommentBean;
import com.obvadex.renren.android.common.utils.GsonUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentListLayout extends RelativeLayout implements CommentListAdapter.OnClickItemMenuListener,
        PageHintStateView.OnReloadListener, XRecyclerView.LoadingListener {
    CommonRecycleView rvCommentList;
    PageHintStateView stateView;

    private OnCommentListener commentListener;
    private Activity activity;
    private List<NewsCommentBean> commentLists;
    private CommentListAdapter mAdapter;
    private String newsId;
    /**
     * 1-based number of the next page to request; setCommentListNewsId resets it to 1.
     */
    private int page = 1;
    /**
     * Set from the server total on each page load, then moved by +1 for each confirmed post and -1
     * for each delete callback.
     */
    private int commentCount = 0;
    /**
     * Source page of the latest top-level comment, reused when logging replies; it stays 0 until
     * doCommentNews has produced input.
     */
    private int fromType;

    public CommentListLayout(Context context) {
        this(context, null);
    }

    public CommentListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_comment_list_layout, this);
        rvCommentList = findViewById(R.id.rv_comment_list);
        stateView = findViewById(R.id.state_view_comment_view);
        // 设置 页面状态 View 点击重加载的监听
        stateView.setOnReloadListener(this);
    }

    private void initRecycleView() {
        // Each call builds a new list and adapter, so items from a previous news id are dropped.
        commentLists = new ArrayList<>();
        rvCommentList.setHasFixedSize(true);
        rvCommentList.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        rvCommentList.setLayoutManager(linearLayoutManager);
        mAdapter = new CommentListAdapter(activity, commentLists);
        mAdapter.setOnClikeItemMenuListener(this);
        rvCommentList.setAdapter(mAdapter);

        // Pull-to-refresh is off, so load-more at the bottom is the only way paging advances.
        rvCommentList.setPullRefreshEnabled(false);
        rvCommentList.setLoadingListener(this);
    }

    @Override
    public void onReload() {
        // A reload restarts from page 1 for the stored news id.
        setCommentListNewsId(activity, newsId);
    }

    @Override
    public void onRefresh() {
        // Only stops the refresh indicator after one second; no data is fetched.
        rvCommentList.postDelayed(new Runnable() {
            @Override
            public void run() {
                rvCommentList.refreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // The page advances only when items are already listed, so after an empty first page the
        // next load-more asks for page 1 again.
        if (commentLists.size() > 0) {
            page++;
        }
        requestCommentList(page);
    }

    public void setCommentListNewsId(Activity activity, String newsId) {
        this.activity = activity;
        this.newsId = newsId;
        initRecycleView();
        commentLists.clear();
        mAdapter.notifyDataSetChanged();
        page = 1;
        requestCommentList(page);
    }

    public int getCommentCount() {
        return commentCount;
    }

    // 添加评论的item
    public void addCommentItem(NewsCommentBean commentBean) {
        if (commentBean != null) {
            // The new item goes to index 0 so it appears first, and the empty hint is hidden.
            commentCount += 1;
            stateView.setViewGoneState();
            commentLists.add(0, commentBean);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void doCommentNews(final int fromtype) {
        // Without a news id from setCommentListNewsId, there is nothing to attach the comment to.
        if (TextUtils.isEmpty(newsId)) {
            return;
        }
        InputCommentDialogFragment inputCommentDialog = new InputCommentDialogFragment();
        inputCommentDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "INPUT_COMMENT_DIALOG_TAG");
        inputCommentDialog.setUniquenessId(newsId);
        inputCommentDialog.setOnInputResultListener(new InputCommentDialogFragment.OnInputResultListener() {
            @Override
            public void inputContent(String inputContent) {
                // Builds a local bean from the cached profile of the current user, so it can be
                // shown as soon as the server accepts it.
                NewsCommentBean.UserInfoBean userInfoBean = new NewsCommentBean.UserInfoBean();
                userInfoBean.headimgurl = Variables.head_url;
                userInfoBean.username = Variables.user_name;
                NewsCommentBean newsCommentBean = new NewsCommentBean();
                newsCommentBean.userid = String.valueOf(Variables.user_id);
                newsCommentBean.userinfo = userInfoBean;
                newsCommentBean.content = inputContent;
                newsCommentBean.newsid = newsId;
                doComment(newsCommentBean);

                // Saved after the request is sent; clickItemView later logs replies with this
                // value.
                fromType = fromtype;

                onEvents(fromType);
            }
        });
    }

    @Override
    public void delItemView() {
        // Only the counter changes here; the list itself is not touched.
        commentCount -= 1;
    }

    @Override
    public void clickItemView(View view, int position) {
        // Comparing the user id strings blocks replying to one's own comment.
        if (String.valueOf(Variables.user_id).equals(commentLists.get(position).userid)) {
            Toast.makeText(getContext(), "不能回复自己哦", Toast.LENGTH_LONG).show();
            return;
        }
        InputCommentDialogFragment inputCommentDialog = new InputCommentDialogFragment();
        inputCommentDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "INPUT_COMMENT_DIALOG_TAG");
        final NewsCommentBean commentBean = commentLists.get(position);
        // The comment id keys the reply dialog, while top-level comments use the news id.
        final String commentId = String.valueOf(commentBean.commentid);
        String userName = commentBean.userinfo == null ? "" : commentBean.userinfo.username;
        inputCommentDialog.setHintText("回复:" + userName);
        inputCommentDialog.setUniquenessId(commentId);
        inputCommentDialog.setOnInputResultListener(new InputCommentDialogFragment.OnInputResultListener() {
            @Override
            public void inputContent(String inputContent) {
                // If the tapped comment is itself a reply, its own id becomes the parent;
                // otherwise its parent id is reused. For example, tapping comment 9 with
                // replycommentid 7 gives parent 9, and tapping comment 7 with replycommentid 0 and
                // parentid 0 gives parent 0.
                int parentId = commentBean.replycommentid > 0 ? commentBean.commentid
                        : commentBean.parentid;
                NewsCommentBean bean = new NewsCommentBean();
                bean.content = inputContent;
                bean.parentid = parentId;
                bean.userid = String.valueOf(Variables.user_id);
                bean.replycommentid = commentBean.commentid;
                bean.replyuserid = commentBean.userid;
                NewsCommentBean.UserInfoBean infoBean = new NewsCommentBean.UserInfoBean();
                infoBean.headimgurl = Variables.head_url;
                infoBean.username = Variables.user_name == null ? "" : Variables.user_name;
                bean.userinfo = infoBean;
                // The replied-to comment is attached so the new item can show what it answers.
                bean.replycomment = commentBean;
                doComment(bean);
                onEvents(CommentListLayout.this.fromType);
            }
        });
    }

    private void startLoginActivity() {
        // Only shows a toast; no screen is opened.
        Toast.makeText(getContext(), "去登陆", Toast.LENGTH_LONG).show();
    }

    // 设置评论列表数据
    private void setCommentListData(List<NewsCommentBean> commentResultBean, boolean isFirstPage) {
        if (commentResultBean != null && commentResultBean.size() > 0) {
            int positionStart = commentLists.size();
            int itemCount = commentResultBean.size();
            commentLists.addAll(commentResultBean);
            // An empty list gets a full refresh. Otherwise only the appended range is announced,
            // at an adapter position one past its list index.
            if (positionStart == 0) {
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.notifyItemRangeInserted(positionStart + 1, itemCount);
            }
            stateView.setViewGoneState();
        } else {
            // An empty page ends paging if items are already listed, or shows the empty hint if
            // none are.
            if (commentLists.size() > 0) {
                rvCommentList.setNoMore(true);
            } else {
                stateView.showHintMessage("暂无评论");
            }
        }
    }

    private void requestCommentList(int page) {
        ServiceProvider.requestCommentList(newsId, page, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue obj) {
                if (obj instanceof JsonObject) {
                    JsonObject result = (JsonObject) obj;
                    long rspCode = result.getNum("rspcode");
                    result.getString("errormsg");
                    // Only rspcode 1000 counts as success.
                    if (rspCode == 1000) {
                        JsonObject json = result.getJsonObject("result");
                        // Stays empty when result or lists is missing, and this string is what
                        // gets parsed.
                        String commentJson = "";
                        if (json != null) {
                            String totalCount = json.getString("totalcount");
                            // A missing total counts as 0; a non-numeric value makes parseInt
                            // throw NumberFormatException.
                            commentCount = TextUtils.isEmpty(totalCount) ? 0 : Integer.parseInt(totalCount);
                            JsonArray jsonArray = json.getJsonArray("lists");
                            if (jsonArray != null) {
                                commentJson = jsonArray.toJsonString();
                            }
                        }
                        final List<NewsCommentBean> commentResultBean = GsonUtils.getInstance()
                                .fromJsonToList(commentJson, NewsCommentBean.class);

                        // List and state-view changes are posted to the view's message queue,
                        // while commentCount is written directly in this callback.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                stateView.setViewGoneState();
                                rvCommentList.refreshComplete();
                                rvCommentList.loadMoreComplete();
                                // Here page is the method parameter, not the field.
                                setCommentListData(commentResultBean, page == 1);
                            }
                        });

                    } else {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // Error state 102 is shown only when nothing is listed; otherwise
                                // the existing items stay and only the indicators stop.
                                if (commentLists.size() == 0) {
                                    stateView.setViewState(102);
                                }
                                rvCommentList.refreshComplete();
                                rvCommentList.loadMoreComplete();
                            }
                        });
                    }
                }
            }
        });
    }

    private void doComment(final NewsCommentBean commentBean) {
        SettingManager manager = SettingManager.getInstance();
        // When not logged in, this shows the login toast and sends nothing.
        if (!manager.isLogin()) {
            startLoginActivity();
            return;
        }
        if (commentBean == null) {
            return;
        }
        //  提交评论内容
        ServiceProvider.doCommmentNews(commentBean.content, newsId, commentBean.parentid,
                commentBean.replycommentid, commentBean.replyuserid, new INetResponse() {
                    @Override
                    public void response(INetRequest req, JsonValue obj) {
                        if (obj instanceof JsonObject) {
                            JsonObject result = (JsonObject) obj;
                            long rspCode = result.getNum("rspcode");
                            result.getString("errormsg");
                            if (rspCode == 1000) {
                                JsonObject json = result.getJsonObject("result");
                                if (json != null) {
                                    // The id assigned by the server is stored on the bean after it
                                    // has been inserted into the list.
                                    final int commentId = (int) json.getNum("commentid");
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            addCommentItem(commentBean);
                                            commentBean.commentid = commentId;
                                            // ctime is set in seconds since the epoch.
                                            commentBean.ctime = System.currentTimeMillis() / 1000;
                                            if (commentListener != null) {
                                                // The listener receives the count after
                                                // addCommentItem has incremented it.
                                                commentListener.commentComplete(commentCount);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
    }

    public void setOnCommentListener(OnCommentListener listener) {
        commentListener = listener;
    }

    public interface OnCommentListener {
        void commentComplete(int count);
    }

    /**
     * 评论统计事件: dms1 为 newsId, dms2 为来源页面
     * 1.为 recommendlist
     * 2.为 collectionlist
     * 3.为 newsdetail
     * 4.为 videodetail
     *
     * @param fromType
     */
    private void onEvents(int fromType) {
        Map<String, String> map = new HashMap<>();
        map.put("dms1", newsId);
        // Values other than 1 to 4 log the event with only dms1.
        if (fromType == 1) {
            map.put("dms2", "recommendlist");
        } else if (fromType == 2) {
            map.put("dms2", "collectionlist");
        } else if (fromType == 3) {
            map.put("dms2", "newsdetail");
        } else if (fromType == 4) {
            map.put("dms2", "videodetail");
        }
        ObvadexAgent.onEvent(activity, "comment", map);

    }
}
