/*
 * Collects edits made to sources on one screen so that another screen can replay them onto its own
 * lists. The edits are deleted sources, comment counts, added and deleted comments, like status
 * and like counts. Callers record changes with the add methods, which create each map on first
 * use. The update and sync methods then read those maps to patch a caller's data, returning -1 or
 * 0 when nothing was recorded for a source. setResultIntent sends the whole object through an
 * Intent as a Serializable extra, and mergeSyncParams folds a second instance into this one by
 * replaying its entries through the same add methods.
 */
package com.obvadex.renren.android.common.bean;

import android.content.Intent;
import android.os.Bundle;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.feed.bean.CommentItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseSyncParam implements Serializable {
    /**
     * Bundle key that setResultIntent stores this object under.
     */
    public static final String PARAM_SYNC_DATA = "sync_data_param";

//    cid：commentId (评论独立ID)
//    parent_id：parentCommentId (父级评论ID)

    //--------删除类的ID-----------
    protected ArrayList<Long> deleteSourceIds = new ArrayList<>();

    //--------更新评论数量的Map------------
    protected Map<Long, Integer> updateCommentCount;

    //--------更新评论列表的Map------------
    //新增列表
    protected Map<Long, ArrayList<CommentItemBean>> addComments;
    //删除列表
    protected Map<Long, ArrayList<Long>> deleteCommentIds;

    //--------更新点赞的Map------------
    protected Map<Long, Integer> updateLikeStatus;
    protected Map<Long, Integer> updateLikeCount;

    //---------Intent赋值操作---------
    public void setResultIntent(Intent intent) {
        // A null intent is ignored and nothing is written.
        if (intent != null) {
            Bundle bundle = new Bundle();
            // The whole object, including every map, is serialized into the extra, so each stored
            // CommentItemBean must be serializable too.
            bundle.putSerializable(PARAM_SYNC_DATA, this);
            intent.putExtras(bundle);
        }
    }

    //---------删除操作---------
    //新增删除资源ID
    public void addDeleteSourceId(long sourceId) {
        if (deleteSourceIds == null) {
            deleteSourceIds = new ArrayList<>();
        }
        deleteSourceIds.add(sourceId);
    }

    //判断是否包含删除资源ID
    public boolean updateDeleteSourceId(long sourceId) {
        // Read-only check that changes nothing: it returns true only when sourceId was recorded by
        // addDeleteSourceId or merged in.
        if (deleteSourceIds != null) {
            return deleteSourceIds.contains(sourceId);
        }
        return false;
    }
    //---------删除操作---------

    //---------更新评论数量操作---------
    //新增更新评论数量
    public void addCommentCount(long sourceId, int commentCount) {
        if (updateCommentCount == null) {
            updateCommentCount = new HashMap<>();
        }
        updateCommentCount.put(sourceId, commentCount);
    }

    //获取更新的评论数量，没有则返回-1
    public int updateCommentCount(long sourceId) {
        // The containsKey check separates a missing entry from a stored one; without it get would
        // return null, and unboxing that to int throws NullPointerException.
        if (updateCommentCount != null && updateCommentCount.containsKey(sourceId)) {
            return updateCommentCount.get(sourceId);
        }
        return -1;
    }
    //---------更新评论数量操作---------

    //---------添加评论操作---------
    //添加评论
    public void addCommentItem(long sourceId, CommentItemBean commentItem) {

        if (addComments == null) {
            addComments = new HashMap<>();
        }

        // The empty list is created even when commentItem is null, so the source id then counts as
        // present and isUpdate returns true.
        if (addComments.get(sourceId) == null) {
            addComments.put(sourceId, new ArrayList<CommentItemBean>());
        }
        if (commentItem != null) {
            addComments.get(sourceId).add(commentItem);
        }
    }

    //添加评论列表
    public void addCommentItems(long sourceId, List<CommentItemBean> commentItems) {

        if (addComments == null) {
            addComments = new HashMap<>();
        }

        if (addComments.get(sourceId) == null) {
            addComments.put(sourceId, new ArrayList<CommentItemBean>());
        }

        // Null or empty input leaves only the empty list created above.
        if (!ListUtils.isEmpty(commentItems)) {
            ArrayList<CommentItemBean> commentItemBeans = addComments.get(sourceId);
            // When comments are already stored for this source, incoming ones whose cid already
            // appears are skipped and the rest go in front. For example, stored [cid 5] with
            // incoming [cid 7, cid 5] gives [7, 5].
            if (!ListUtils.isEmpty(commentItemBeans)) {

                List<CommentItemBean> tempComments = new ArrayList<>();
                for (int i = 0; i < commentItems.size(); i++) {
                    CommentItemBean commentItem = commentItems.get(i);
                    boolean isRepetitive = false;
                    for (int j = 0; j < commentItemBeans.size(); j++) {
                        if (commentItemBeans.get(j).cid == commentItem.cid) {
                            isRepetitive = true;
                            break;
                        }
                    }
                    if (!isRepetitive) {
                        tempComments.add(commentItem);
                    }
                }

                addComments.get(sourceId).addAll(0, tempComments);
            } else {
                // With nothing stored, the incoming list is appended as given, with no check for
                // duplicates inside it.
                addComments.get(sourceId).addAll(commentItems);
            }
        }
    }

    //更新新增评论列表
    public List<CommentItemBean> updateNewCommentList(long sourceId, List<CommentItemBean> commentItemBeans) {
        // Prepends this source's recorded new comments to the caller's list and returns it,
        // creating a list when null is passed.
        if (addComments != null && addComments.containsKey(sourceId)) {
            ArrayList<CommentItemBean> newCommentItems = addComments.get(sourceId);
            if (!ListUtils.isEmpty(newCommentItems)) {
                if (commentItemBeans == null) {
                    commentItemBeans = new ArrayList<>();
                }

                ArrayList<CommentItemBean> tempNewCommentItems = new ArrayList<>();
                for (int i = 0; i < newCommentItems.size(); i++) {
                    CommentItemBean commentItem = newCommentItems.get(i);
                    boolean isRepetitive = false;
                    for (int j = 0; j < commentItemBeans.size(); j++) {
                        // An item is skipped when it is a reply (parent_id > 0) or its cid already
                        // appears. Both tests sit inside the loop over the caller's list, so they
                        // take effect only when that list has at least one element.
                        if(commentItem.parent_id > 0 || commentItemBeans.get(j).cid == commentItem.cid) {
                            isRepetitive = true;
                            break;
                        }
                    }
                    if (!isRepetitive) {
                        tempNewCommentItems.add(commentItem);
                    }
                }

                // Items keep their recorded order at the front; the caller's list is changed in
                // place as well as returned.
                commentItemBeans.addAll(0, tempNewCommentItems);
            }
        }
        return commentItemBeans;
    }

    //新增删除评论的ID
    public void addDeleteCommentId(long sourceId, long deleteCommentId) {
        if (deleteCommentIds == null) {
            deleteCommentIds = new HashMap<>();
        }

        if (deleteCommentIds.get(sourceId) == null) {
            deleteCommentIds.put(sourceId, new ArrayList<Long>());
        }
        deleteCommentIds.get(sourceId).add(deleteCommentId);

        //删除添加评论的列表数据
        if (addComments != null && addComments.containsKey(sourceId)) {
            ArrayList<CommentItemBean> commentItemBeans = addComments.get(sourceId);
            for (int i = 0; commentItemBeans != null && i < commentItemBeans.size(); i++) {
                if (commentItemBeans.get(i).cid == deleteCommentId) {
                    commentItemBeans.remove(commentItemBeans.get(i));
                    break;
                }
            }
        }
    }

    //新增删除评论的ID
    public void addDeleteCommentIds(long sourceId, List<Long> deleteCommentId) {
        if (deleteCommentIds == null) {
            deleteCommentIds = new HashMap<>();
        }

        // The empty list is created even for a null or empty id list, so the source still counts
        // in isUpdate.
        if (deleteCommentIds.get(sourceId) == null) {
            deleteCommentIds.put(sourceId, new ArrayList<Long>());
        }

        if (!ListUtils.isEmpty(deleteCommentId)) {
            for (int i = 0; i < deleteCommentId.size(); i++) {
                // Each id goes through addDeleteCommentId, which also prunes the matching pending
                // added comment.
                addDeleteCommentId(sourceId, deleteCommentId.get(i));
            }
        }
    }

    //根据删除评论的ID刷新评论列表删除的数据
    public void updateDeleteComment(long sourceId, List<CommentItemBean> commentItemBeans) {
        if (deleteCommentIds != null && deleteCommentIds.containsKey(sourceId)) {

            ArrayList<Long> sourceDeleteCommentIds = deleteCommentIds.get(sourceId);

            // Only top-level items are checked here, not nested replies. Matches are gathered
            // first and removed afterwards, because removing inside the index loop would skip the
            // element after each removal.
            if (!ListUtils.isEmpty(sourceDeleteCommentIds) && !ListUtils.isEmpty(commentItemBeans)) {
                List<CommentItemBean> tempDeleteComments = new ArrayList<>(sourceDeleteCommentIds.size());
                for (int k = 0; k < commentItemBeans.size(); k++) {
                    CommentItemBean commentItemBean = commentItemBeans.get(k);
                    if (sourceDeleteCommentIds.contains(commentItemBean.cid)) {
                        tempDeleteComments.add(commentItemBean);
                    }
                }
                //删除对应的评论列表数据
                commentItemBeans.removeAll(tempDeleteComments);
            }
        }
    }
    //---------添加评论操作---------

    //---------点赞操作---------
    //新增点赞或取消点赞状态
    public void addLikeStatus(long sourceId, boolean isLike) {
        if (updateLikeStatus == null) {
            updateLikeStatus = new HashMap<>();
        }
        updateLikeStatus.put(sourceId, isLike ? 1 : 2);
    }

    //获取点赞或取消点赞状态，没有则返回0
    public int updateLikeStatus(long sourceId) {
        if (updateLikeStatus != null && updateLikeStatus.containsKey(sourceId)) {
            return updateLikeStatus.get(sourceId);
        }
        return 0;
    }

    //新增点赞数量状态
    public void addLikeCount(long sourceId, int likeCount) {
        if (updateLikeCount == null) {
            updateLikeCount = new HashMap<>();
        }
        updateLikeCount.put(sourceId, likeCount);
    }

    //获取点赞数量，没有则返回-1
    public int updateLikeCount(long sourceId) {
        if (updateLikeCount != null && updateLikeCount.containsKey(sourceId)) {
            return updateLikeCount.get(sourceId);
        }
        return -1;
    }
    //---------点赞操作---------

    //----------同步数据-----------
    public void mergeSyncParams(BaseSyncParam syncParam) {
        if (syncParam != null) {
            //添加删除资源ID
            if (!ListUtils.isEmpty(syncParam.deleteSourceIds)) {
                // No null check is needed because deleteSourceIds is created eagerly; ids are
                // appended even when already present.
                deleteSourceIds.addAll(syncParam.deleteSourceIds);
            }

            //添加更新评论数据
            if (syncParam.updateCommentCount != null) {
                Set<Long> sourceIds = syncParam.updateCommentCount.keySet();
                for (long sourceId : sourceIds) {
                    int commentCount = syncParam.updateCommentCount.get(sourceId);
                    addCommentCount(sourceId, commentCount);
                }
            }

            //添加评论的数据
            if (syncParam.addComments != null) {
                Set<Long> sourceIds = syncParam.addComments.keySet();
                for (long sourceId : sourceIds) {
                    ArrayList<CommentItemBean> commentItemBeans = syncParam.addComments.get(sourceId);
                    // Goes through addCommentItems, so incoming comments whose cid is already
                    // stored are dropped and the rest are placed in front.
                    addCommentItems(sourceId, commentItemBeans);
                }
            }

            //添加删除评论的数据
            if (syncParam.deleteCommentIds != null) {
                Set<Long> sourceIds = syncParam.deleteCommentIds.keySet();
                for (long sourceId : sourceIds) {
                    ArrayList<Long> delCommentIds = syncParam.deleteCommentIds.get(sourceId);
                    // Merged after the additions and replayed id by id, so each incoming deletion
                    // also prunes a matching added comment held here.
                    addDeleteCommentIds(sourceId, delCommentIds);
                }
            }

            //添加点赞状态的数据
            if (syncParam.updateLikeStatus != null) {
                Set<Long> sourceIds = syncParam.updateLikeStatus.keySet();
                for (long sourceId : sourceIds) {
                    int likeStatus = syncParam.updateLikeStatus.get(sourceId);
                    // Status is turned back from its stored code into a boolean, so 1 stays 1 and
                    // any other value becomes 2.
                    addLikeStatus(sourceId, likeStatus == 1);
                }
            }

            //添加点赞数量的数据
            if (syncParam.updateLikeCount != null) {
                Set<Long> sourceIds = syncParam.updateLikeCount.keySet();
                for (long sourceId : sourceIds) {
                    int likeCount = syncParam.updateLikeCount.get(sourceId);
                    addLikeCount(sourceId, likeCount);
                }
            }
        }
    }
    //----------同步数据-----------

    //----------同步详情列表的评论----------
    //同步详情列表的评论
    public int syncCommentList(long sourceId, List<CommentItemBean> commentItems) {
        // The result is the number of recorded added comments minus the number of recorded deleted
        // ids for this source, counted before any are skipped. For example, 3 added and 1 deleted
        // returns 2.
        int addCommentCount = 0 ;
        // A source id of 0 or a null list leaves everything unchanged and returns 0.
        if (commentItems != null && sourceId != 0) {
            if (addComments != null && addComments.containsKey(sourceId)) {
                ArrayList<CommentItemBean> newCommentItems = addComments.get(sourceId);
                addCommentCount += newCommentItems.size();
                if (!ListUtils.isEmpty(newCommentItems)) {
                    ArrayList<CommentItemBean> tempParentCommentItems = new ArrayList<>();
                    for (int i = 0; i < newCommentItems.size(); i++) {
                        CommentItemBean commentItem = newCommentItems.get(i);

                        // A reply (non-zero parent_id) starts out marked repetitive, so it never
                        // goes to top level. It is inserted at the front of its parent's child
                        // list when the parent appears in commentItems, and is otherwise dropped.
                        boolean isRepetitive = commentItem.parent_id != 0;
                        boolean isParentComment = commentItem.parent_id == 0;
                        for (int j = 0; j < commentItems.size(); j++) {
                            if (isParentComment && commentItems.get(j).cid == commentItem.cid) {
                                isRepetitive = true;
                                break;
                            } else if (commentItems.get(j).cid == commentItem.parent_id) {
                                commentItems.get(j).getChildComments().add(0, commentItem);
                                break;
                            }
                        }

                        if (!isRepetitive) {
                            tempParentCommentItems.add(commentItem);
                        }
                    }
                    // New top-level comments go in front, in recorded order.
                    commentItems.addAll(0, tempParentCommentItems);
                }
            }


            if (deleteCommentIds != null && deleteCommentIds.containsKey(sourceId)) {
                ArrayList<Long> mDeleteCommentIds = deleteCommentIds.get(sourceId);
                addCommentCount -= mDeleteCommentIds.size();
                if (!ListUtils.isEmpty(mDeleteCommentIds) && !ListUtils.isEmpty(commentItems)) {
                    List<CommentItemBean> tempDeleteComments = new ArrayList<>();
                    for (int k = 0; k < commentItems.size(); k++) {
                        CommentItemBean commentItemBean = commentItems.get(k);
                        // A deleted top-level comment is removed together with its replies.
                        // Otherwise its replies are checked one level down, and deleted ones are
                        // removed from its child list.
                        if (mDeleteCommentIds.contains(commentItemBean.cid)) {
                            tempDeleteComments.add(commentItemBean);
                        } else if (!ListUtils.isEmpty(commentItemBean.getChildComments())) {
                            List<CommentItemBean> tempDeleteReplyComments = new ArrayList<>(mDeleteCommentIds.size());
                            for (int i = 0; i < commentItemBean.getChildComments().size(); i++) {
                                CommentItemBean replyComment = (CommentItemBean) commentItemBean.getChildComments().get(i);
                                if (mDeleteCommentIds.contains(replyComment.cid)) {
                                    tempDeleteReplyComments.add(replyComment);
                                }
                            }
                            commentItemBean.getChildComments().removeAll(tempDeleteReplyComments);
                        }
                    }
                    // Removal waits until after the scan so that indexes in the loop stay valid.
                    commentItems.removeAll(tempDeleteComments);
                }
            }

        }
        return addCommentCount;
    }

    //----------同步详情列表的评论----------

    //判断是否有需要同步的数据
    public boolean isUpdate() {
        // Returns true when any of the six collections holds at least one entry; a map that holds
        // only an empty list still counts.
        if (ListUtils.isEmpty(deleteSourceIds)
                && (updateCommentCount == null || updateCommentCount.isEmpty())
                && (addComments == null || addComments.isEmpty())
                && (deleteCommentIds == null || deleteCommentIds.isEmpty())
                && (updateLikeStatus == null || updateLikeStatus.isEmpty())
                && (updateLikeCount == null || updateLikeCount.isEmpty())
                ) {
            return false;
        } else {
            return true;
        }
    }
}
