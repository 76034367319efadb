/*
 * Manages the comment thread of one post: subclasses build the list, send and delete requests, and
 * this class sends them and routes each result to a registered OnResultListener. addFeedComment
 * builds a local comment from the current user, links it into the reply tree, optionally uploads
 * an image first, then hands it to sendFeedComment. A successful send or delete, and a successful
 * list load returned as a CommentResultBean, passes the server total through updateCommentCount,
 * the one shared count. Results arriving while no listener is set are dropped.
 */
package com.obvadex.renren.android.feed.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.base.utils.T;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.bean.CommentResultBean;
import com.obvadex.renren.android.feed.bean.EventCommentResult;
import com.obvadex.renren.android.feed.view.LoadingDialog;
import com.obvadex.renren.android.lib.camera.beans.UpLoadFileResultBean;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.net.NetRequest;
import com.obvadex.renren.android.utils.Variables;

import java.util.List;

public abstract class BaseCommentPresenter {
    //帖子编号
    protected long ugcId;
    //帖子所有者编号
    protected long ugcUid;
    //父评论id
    protected long parentCommentId;
    //分页数量
    protected final static int PAGE_COUNT = 20;
    /**
     * Only used to create the loading dialog shown while a comment is deleted.
     */
    private Context context;

    private int sortType = 1; //排序类型
    /**
     * Receives all results; while null, sendFeedComment also skips storing the cid and count, and
     * deleteFeedComment skips its toasts and count update.
     */
    private OnResultListener resultListener;
    /**
     * Last value passed through updateCommentCount, never negative; starts at 0.
     */
    private int commentCount;
    public BaseCommentPresenter(Context mContext, long ugcId, long ugcUid, long commentId) {
        this.context = mContext;
        this.ugcId = ugcId;
        this.ugcUid = ugcUid;
        this.parentCommentId = commentId;
    }

    /**
     * Only stores the value; it matters only where it is read back through getCurrentSortType.
     */
    public void changeSort(int sortType){
        this.sortType = sortType;
    }

    public int getCurrentSortType(){
        return sortType;
    }

    /**
     * lastCommentItem is handed to getCommentListRequest; null makes isHead true in the result,
     * and hasNext is the inverse of result.noMore().
     */
    public void loadCommentList(CommentItemBean lastCommentItem){
        HttpResultListener<List<CommentItemBean>> listener = new HttpResultListener<List<CommentItemBean>>(CommentResultBean.class) {
            @Override
            public void onComplete(String s, CommonHttpResult<List<CommentItemBean>> result) {
                // Only the CommentResultBean form carries a total, so a failure or any other
                // result type leaves the count unchanged.
                if(result.resultIsOk() && result instanceof CommentResultBean){
                    updateCommentCount(((CommentResultBean)result).count);
                }
                if(resultListener != null){
                    resultListener.requestCommentListResult(result.resultIsOk(),!result.noMore(),
                            lastCommentItem == null, result.data);

                }

            }
        };
        NetRequest request = getCommentListRequest(lastCommentItem, listener);
        // A subclass may return null, in which case nothing is sent and no callback follows.
        if (request != null) {
            request.send();
        }
    }

    /**
     * Builds the comment locally from the current user and this post, links it into the thread
     * before checking the input, then sends it, uploading localImagePath first when one is given.
     */
    public void addFeedComment(CommentItemBean prevComment,String content,String localImagePath){
        CommentItemBean newCommentItem = new CommentItemBean();
        newCommentItem.getPublisher().id=newCommentItem.uid = Variables.user_id;
        newCommentItem.getPublisher().icon=Variables.head_url;
        newCommentItem.getPublisher().nickname=newCommentItem.nickname = Variables.user_name;
        newCommentItem.ugc_uid = this.ugcUid;
        newCommentItem.ugc_id = this.ugcId;
        newCommentItem.getComment().text = content;
        newCommentItem.create_time = System.currentTimeMillis();
        if(prevComment != null){
            if(prevComment.parent_id > 0){    //回复类型的
                // Example: a prevComment with parent_id 42 is itself a reply under comment 42, so
                // the new item also gets parent_id 42 and joins the front of that parent's
                // children; its text gains a prefix with the replied user's nickname and id.
                newCommentItem.getComment().text = "回复 rrname" + prevComment.getPublisher().nickname + "(" + prevComment.getPublisher().id + ") : " + content;
                newCommentItem.parent_id = prevComment.parent_id;
                // If the parent object is missing, the new item keeps parent_id but is not added
                // to any child list.
                if(prevComment.parentComment != null){
                    newCommentItem.parentComment = prevComment.parentComment;
                    newCommentItem.parentComment.getChildComments().add(0,newCommentItem);
                    newCommentItem.parentComment.comment_child_count += 1;
                }

            }else {  //评论回复类型的
                // Example: replying to a top-level comment with cid 42 sets parent_id 42, inserts
                // the new item at index 0 of its children and raises comment_child_count by 1.
                newCommentItem.parent_id = prevComment.cid;
                newCommentItem.parentComment = prevComment;
                prevComment.getChildComments().add(0,newCommentItem);
                prevComment.comment_child_count += 1;
            }

            newCommentItem.reply_to_user_id = prevComment.getPublisher().id;
            newCommentItem.reply_to_user_name = prevComment.getPublisher().nickname;
        }
        // The item was already linked into the tree above, so an empty comment with no image
        // undoes that insertion and the count increment before returning; nothing is sent.
        if(TextUtils.isEmpty(content) && TextUtils.isEmpty(localImagePath)){
            if(newCommentItem.parentComment != null && newCommentItem.parentComment.getChildComments().remove(newCommentItem)){
                newCommentItem.parentComment.comment_child_count -= 1;
            }
            T.show("请检查评论内容");
            return;
        }
        // With an image, the comment is sent only after the upload succeeds; on failure the
        // listener gets error code -1 and the item stays linked in the tree.
        if (!TextUtils.isEmpty(localImagePath)) {
            //上传图片
            FeedApiManager.uploadImage(localImagePath, new HttpResultListener<UpLoadFileResultBean>() {
                @Override
                public void onComplete(String s, CommonHttpResult<UpLoadFileResultBean> result) {
                    if(result.data != null && result.resultIsOk()){
                        // Set before sending so the item handed to getSendCommentRequest carries
                        // the uploaded URL.
                        newCommentItem.getComment().img_url = result.data.url;
                        sendFeedComment(newCommentItem,localImagePath);
                    }else {
                        if(resultListener != null){
                            resultListener.sendCommentResult(-1,"图片上传失败",newCommentItem);
                        }
                    }
                }
        });
        }else{
            sendFeedComment(newCommentItem,null);
        }
    }

    /**
     * localImagePath is null when no image was attached.
     */
    private void sendFeedComment(CommentItemBean newCommentItem,String localImagePath){
        HttpResultListener<EventCommentResult> listener = new HttpResultListener<EventCommentResult>() {
            @Override
            public void onComplete(String s, CommonHttpResult<EventCommentResult> result) {
                if(resultListener != null){
                    if(result.resultIsOk() && result.data != null){
                        // On success the server cid is stored and img_url is replaced by
                        // localImagePath, so it then holds the local path, or null when there was
                        // no image.
                        newCommentItem.cid = result.data.cid;
                        newCommentItem.getComment().img_url = localImagePath;
                        updateCommentCount(result.data.total_num);
                    }
                    // Called on success and failure alike; the receiver tells them apart by
                    // errorCode.
                    resultListener.sendCommentResult(result.errorCode,result.errorMsg,newCommentItem);
                }

            }
        };
        NetRequest request = getSendCommentRequest(newCommentItem, localImagePath, listener);
        if (request != null) {
            request.send();
        }
    }

    public void deleteFeedComment(CommentItemBean commentItemBean){
        // Created up front so the callback can dismiss it; it is only shown once a non-null
        // comment is being deleted.
        LoadingDialog progressDialog = LoadingDialog.createLoading(context, "删除中...");
        HttpResultListener<EventCommentResult> listener = new HttpResultListener<EventCommentResult>() {
            @Override
            public void onComplete(String s, CommonHttpResult<EventCommentResult> result) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if(resultListener != null){
                    if(result.resultIsOk() && result.data != null){
                        T.show("删除成功");
                        updateCommentCount(result.data.total_num);
                        resultListener.deleteCommentResult(true,commentItemBean);
                    }else {
                        T.show("删除失败");
                        resultListener.deleteCommentResult(false,commentItemBean);
                    }
                }

            }
        };

        // A null comment reports failure at once without a request; a null request only closes the
        // dialog and reports nothing.
        if (commentItemBean != null) {
            progressDialog.show();
            NetRequest request = getDeleteCommentRequest(commentItemBean, listener);
            if (request != null) {
                request.send();
            }else {
                progressDialog.dismiss();
            }
        } else {
            progressDialog.dismiss();
            if(resultListener != null){
                resultListener.deleteCommentResult(false,commentItemBean);
            }
        }
    }
    public int getCommentCount(){
        return commentCount;
    }

    /**
     * Negative totals are clamped: -3 becomes 0 and 5 stays 5; the listener is told every time,
     * even when the value is unchanged.
     */
    public void updateCommentCount(int count){
        commentCount = Math.max(count,0);
        if(resultListener != null){
            resultListener.updateCommentCount(commentCount);
        }
    }
    public void setResultListener(OnResultListener resultListener){
        this.resultListener = resultListener;
    }
    /**
     * Each builder returns the request to send, or null to skip sending; results reach
     * OnResultListener only through the listener passed in.
     */
    protected abstract NetRequest getCommentListRequest(CommentItemBean lastCommentItem, HttpResultListener<List<CommentItemBean>> listener);
    protected abstract NetRequest getDeleteCommentRequest(CommentItemBean commentItemBean, HttpResultListener<EventCommentResult> listener);
    protected abstract NetRequest getSendCommentRequest(CommentItemBean newCommentItem, String localImagePath, HttpResultListener<EventCommentResult> listener);
    /**
     * Result callbacks for list loads, sends, deletes and count changes; isHead is true when the
     * list load started from no previous item.
     */
    public interface OnResultListener{
        void requestCommentListResult(boolean isSuccess, boolean hasNext, boolean isHead, List<CommentItemBean> list);
        void sendCommentResult(int errorCode,String errorMsg,CommentItemBean newCommentItem);
        void deleteCommentResult(boolean result,CommentItemBean commentItem);
        void updateCommentCount(int count);
    }
    /**
     * Posts the task to the application handler instead of running it directly, so it executes
     * later on that handler's thread.
     */
    protected void runOnUiThread(Runnable runnable){
        RenrenApplication.getApplicationHandler().post(runnable);
    }
}
