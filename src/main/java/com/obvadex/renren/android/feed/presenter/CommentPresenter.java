/*
 * Drives a comment section: it loads pages of comments, posts new comments (uploading an image
 * first when one is given), deletes comments and keeps a running comment total. Each operation
 * sends a request through ServiceProvider with the section's source id, author id, comment type
 * and extension, then hands the outcome to the single OnResultListener. Listener calls go through
 * runOnUiThread, which posts them to the application handler, and each one is skipped while no
 * listener is set. The total lives in commentCount, is clamped at zero by updateCommentCount, and
 * is pushed to the listener whenever a load, send or delete succeeds.
 */
package com.obvadex.renren.android.feed.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.base.utils.T;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.listeners.UploadProgressResponse;
import com.obvadex.renren.android.feed.view.LoadingDialog;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论页调用的presenter
 */

public class CommentPresenter {

    //每页的评论数
    private static final int PAGE_COUNT = 20;

    //排序类型
    private int sortType;

    //评论的父评论id
    private long parentCommentId;

    //评论总数
    private int commentCount;

    //拓展信息
    private String extension;

    //评论区类型
    private int commentType;
    //来源id
    private long sourceId;

    //评论区所属的usrId
    private long authorId;

    /**
     * Like sourceGid below, this is used only in loadCommentList, where it is passed to
     * CommentItemBean.parseFeedCommentList; no request sends it.
     */
    private long parentSourceId;

    private String sourceGid;

    //上下文对象
    private Context context;

    /**
     * The single receiver of all results. It may be null, in which case results are dropped, and
     * setResultListener can swap it at any time.
     */
    private OnResultListener resultListener;

    /**
     * Stores the section's identity for later requests. commentCount starts at 0 and is not filled
     * from here, so the total is only what updateCommentCount and later sends and deletes make it.
     */
    public CommentPresenter(Context context,
                            int sortType,
                            long parentCommentId,
                            long authorId,
                            long sourceId,
                            long parentSourceId,
                            String sourceGid,
                            int commentType,
                            String extension) {

        this.context = context;
        this.sortType = sortType;
        this.parentCommentId = parentCommentId;
        this.authorId = authorId;
        this.sourceId = sourceId;
        this.parentSourceId = parentSourceId;
        this.sourceGid = sourceGid;
        this.commentType = commentType;
        this.extension = extension;
    }

    /**
     * Only changes the stored sort. It takes effect on the next loadCommentList call, and no
     * reload is triggered here.
     */
    public void changeSort(int sortType) {
        this.sortType = sortType;
    }

    public int getCurrentSortType() {
        return sortType;
    }

    /**
     * 加载评论列表
     *
     * @param commentId 下一个评论id
     * @param pageNum   请求页数
     */
    public void loadCommentList(long commentId, final int pageNum) {
        // Kept so the callback can tell a first page (commentId 0) from a following page; the
        // result is reported as isReload.
        final long lastCommentId = commentId;
        INetResponse iNetResponse = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {

                JsonObject jo = (JsonObject) response;

                request.getData().toJsonString();
                jo.toJsonString();
                // Success comes from Methods.noError on the request and body, and has_more equal
                // to 1 means more pages exist.
                final boolean requestSuccess = Methods.noError(request, jo);
                //has_more
                final boolean hasMore = jo.getNum("has_more") == 1;

                // The list is parsed even when the request failed, with the section's identifiers
                // passed along to the parser.
                final List<CommentItemBean> commentList = CommentItemBean.
                        parseFeedCommentList(jo, "comment_list",
                                authorId, sourceId,
                                parentSourceId, sourceGid, commentType);

                // On success the current total is re-published, not replaced: the value passed is
                // the presenter's own commentCount, so the listener receives the same count
                // clamped at zero.
                if (requestSuccess) {
                    updateCommentCount(commentCount);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request is reported with hasMore true, and isReload is true
                        // only when the page was requested with commentId 0. For example, a
                        // failure on commentId 0 gives (false, true, true, list).
                        if (resultListener != null)
                            resultListener.requestCommentListResult(
                                    requestSuccess,
                                    (!requestSuccess || hasMore),
                                    (lastCommentId == 0),
                                    commentList);
                    }
                });
            }
        };
        // Sends the cursor comment id, the page number, PAGE_COUNT of 20 and whatever sortType is
        // current at call time.
        ServiceProvider.getCommentList(sourceId, authorId,
                commentType, commentId,
                parentCommentId, extension,
                pageNum, PAGE_COUNT, sortType,
                iNetResponse, false);
    }

    /**
     * 发送评论
     *
     * @param parentComment 待回复的评论
     * @param authorId      评论区所属用户id
     * @param content       评论内容
     * @param imagePath     评论图片路径
     */
    public void addFeedComment(CommentItemBean parentComment,
                               long authorId, final String content, String imagePath) {

        // Builds the local comment from the user fields held in Variables and the current time in
        // milliseconds, before anything is validated.
        final CommentItemBean newCommentItem = new CommentItemBean();
        newCommentItem.userId = Variables.user_id;
        newCommentItem.headUrl = Variables.head_url;
        newCommentItem.userName = Variables.user_name;
        // Stores the authorId parameter, which may differ from the field of the same name; the
        // send request itself uses the field.
        newCommentItem.authorId = authorId;
        newCommentItem.content = content;
        newCommentItem.time = System.currentTimeMillis();

        // Attaches the new comment to its thread before sending, and the insert at index 0 puts it
        // at the head of the replies. A parent with parentCommentId above 0 is itself a reply, so
        // the new comment joins that reply's own parent. Its text also gets a prefix: for example,
        // userName X and userId 7 give "回复 rrnameX(7) : " before the content.
        if (null != parentComment) {
            if (parentComment.parentCommentId > 0) {
                newCommentItem.content = "回复 rrname" + parentComment.userName + "(" + parentComment.userId + ") : " + content;
                newCommentItem.parentCommentId = parentComment.parentCommentId;
                // Without a loaded top-level parent, the comment keeps the thread id in
                // parentCommentId but is not inserted into any reply list.
                if (null != parentComment.parentComment) {
                    newCommentItem.parentComment = parentComment.parentComment;
                    if (null == newCommentItem.parentComment.replyComments) {
                        newCommentItem.parentComment.replyComments = new ArrayList<>();
                    }
                    newCommentItem.parentComment.replyComments.add(0, newCommentItem);
                    newCommentItem.parentComment.replyCount++;
                }
            } else {
                // A top-level parent takes the reply directly: replyComments is created on first
                // use and replyCount grows by one.
                newCommentItem.parentCommentId = parentComment.commentId;
                newCommentItem.parentComment = parentComment;
                if (null == parentComment.replyComments) {
                    parentComment.replyComments = new ArrayList<>();
                }
                parentComment.replyComments.add(0, newCommentItem);
                parentComment.replyCount++;
            }
            // In both branches the reply target is the comment that was passed in, not the thread
            // root.
            newCommentItem.replyUserId = parentComment.userId;
            newCommentItem.replyCommentId = parentComment.commentId;
            newCommentItem.replyUserName = parentComment.userName;
        }

        // Empty text with no image undoes the insertion made above: the item is removed from the
        // parent's replies and replyCount drops back. A toast then asks the user to check the
        // content, and nothing is sent.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(imagePath)) {
            if (null != newCommentItem.parentComment && null != newCommentItem.parentComment.replyComments
                    && newCommentItem.parentComment.replyComments.remove(newCommentItem)) {
                newCommentItem.parentComment.replyCount--;
            }
            T.show("请检查评论内容");
        } else if (!TextUtils.isEmpty(imagePath)) {
            //图片上传
            UploadProgressResponse response = new UploadProgressResponse() {
                @Override
                public void response(INetRequest request, JsonValue response) {
                    JsonObject mapObj = (JsonObject) response;
                    // The comment is sent only after the upload returns a non-empty img_url.
                    // Otherwise the listener gets error code -1 with the upload-failed message,
                    // and no send happens.
                    if (mapObj.containsKey("img_url")) {
                        newCommentItem.imageUrl = mapObj.getString("img_url");
                    }
                    if (TextUtils.isEmpty(newCommentItem.imageUrl)) {
                        //图片上传失败, 通知结果
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (resultListener != null)
                                    resultListener.sendCommentResult(-1, "图片上传失败", newCommentItem);
                            }
                        });
                    } else {
                        sendFeedComment(newCommentItem, content);
                    }
                }
            };
            // With an image, the upload always comes first and sendFeedComment runs from its
            // callback, so the item carries imageUrl by the time it is sent. Empty text is allowed
            // here.
            ServiceProvider.uploadImage(imagePath, response);
        } else {
            //纯文本直接发送
            sendFeedComment(newCommentItem, content);
        }
    }

    /**
     * 发送评论
     *
     * @param newCommentItem 待发送评论
     * @param content        评论内容
     */
    private void sendFeedComment(final CommentItemBean newCommentItem, final String content) {
        // The reply counts as a success only when it holds a comment object whose id is above 0.
        // Anything else is treated as an error, using error_code and error_msg from the body.
        INetResponse iNetResponse = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                final JsonObject mapObj = (JsonObject) response;
                mapObj.toJsonString();

                final JsonObject newComment = mapObj.getJsonObject("comment");
                final boolean commendSuccess = newComment != null && newComment.getNum("id") > 0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // These defaults, code 0 and the success text, are what the listener
                        // receives on success.
                        int errorCode = 0;
                        String errorMsg = "评论成功";
                        if (commendSuccess) {
                            // The field rises at once, for example from 4 to 5, and the server id
                            // is stored on the item. updateCommentCount posts its own listener
                            // call, so sendCommentResult reaches the listener before the new total
                            // does.
                            updateCommentCount(++commentCount);
                            newCommentItem.commentId = newComment.getNum("id");
                        } else {
                            errorCode = (int) mapObj.getNum("error_code");
                            errorMsg = mapObj.getString("error_msg");
                        }
                        if (resultListener != null) {
                            resultListener.sendCommentResult(errorCode, errorMsg, newCommentItem);
                        }
                    }
                });
            }
        };

        // Sends the field authorId, not the one passed to addFeedComment, together with the built
        // item.
        ServiceProvider.sendFeedComment(
                sourceId, authorId, commentType,
                newCommentItem, extension, iNetResponse, false);
    }

    /**
     * 删除评论
     *
     * @param commentItemBean 待删除评论信息
     */
    public void deleteFeedComment(final CommentItemBean commentItemBean) {

        // The loading dialog is created up front so that both the callback and the null branch can
        // close it.
        final LoadingDialog loading = LoadingDialog.createLoading(context, "删除中...");
        INetResponse iNetResponse = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject jo = (JsonObject) response;
                jo.toJsonString();
                // Only a result equal to 1 counts as deleted.
                final boolean deleteSuccess = jo.getNum("result") == 1;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (deleteSuccess) {
                            T.show("删除成功");
                            // Removing a comment also removes its replies, so the total drops by
                            // replyCount plus one. For example, 10 with 3 replies becomes 7, then
                            // 6. updateCommentCount clamps any negative result to 0.
                            commentCount = commentCount - commentItemBean.replyCount;
                            updateCommentCount(--commentCount);
                        } else {
                            T.show("删除失败");
                        }
                        // Guarded by isShowing so that a dialog already closed is not dismissed
                        // again.
                        if (loading.isShowing()) {
                            loading.dismiss();
                        }

                        if (resultListener != null) {
                            resultListener.deleteCommentResult(deleteSuccess, commentItemBean);
                        }
                    }
                });
            }
        };

        // A null item sends nothing: the never-shown dialog is dismissed, and the listener gets
        // false with null.
        if (null != commentItemBean) {
            loading.show();
            ServiceProvider.deleteFeedComment(
                    sourceId, authorId, commentType,
                    commentItemBean.commentId, extension, iNetResponse, false);
        } else {
            loading.dismiss();
            if (resultListener != null) {
                resultListener.deleteCommentResult(false, commentItemBean);
            }
        }
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Clamps negatives to 0. The posted call reads the field when it runs, so if the field changes
     * again before then, the listener gets the newer value rather than this argument.
     */
    public void updateCommentCount(int commentCount) {
        this.commentCount = commentCount;
        if (this.commentCount < 0) {
            this.commentCount = 0;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultListener != null)
                    resultListener.updateCommentCount(CommentPresenter.this.commentCount);
            }
        });
    }

    public void setResultListener(OnResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * All four callbacks are invoked from runnables posted by runOnUiThread.
     */
    public interface OnResultListener {
        /**
         * 列表加载回调
         *
         * @param success  是否加载成功
         * @param hasMore  是否有更多数据
         * @param list     加载到的数据
         * @param isReload 是否是重新加载
         */
        void requestCommentListResult(boolean success, boolean hasMore, boolean isReload, List<CommentItemBean> list);

        /**
         * 评论发送回调
         *
         * @param errorCode       错误码
         * @param errorMsg        错误信息
         * @param newCommentItemB 发送的评论
         */
        void sendCommentResult(int errorCode, String errorMsg, CommentItemBean newCommentItemB);

        /**
         * 评论删除回调
         *
         * @param success         是否删除成功
         * @param newCommentItemB 删除的评论
         */
        void deleteCommentResult(boolean success, CommentItemBean newCommentItemB);

        /**
         * 更新评论总数
         *
         * @param commentCount 评论总数
         */
        void updateCommentCount(int commentCount);
    }

    /**
     * Posting means the callback runs later, after the current handler task, even when this is
     * called on the handler's own thread.
     */
    protected void runOnUiThread(Runnable runnable) {
        RenrenApplication.getApplicationHandler().post(runnable);
    }
}
