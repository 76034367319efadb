/*
 * Drives a comment list screen. It reads the target item ids from a Bundle, asks the subclass for
 * a BaseCommentPresenter that does the loading and sending, and receives that presenter's
 * callbacks to keep commentItems in step with the view. initData must run first: until it succeeds
 * commentPresenter stays null, and refresh, load-more, sort, send and delete calls do nothing. The
 * view is handed commentItems once and afterwards is only told to redraw, so every change is made
 * to that same list in place. The sync parameters record comments added or deleted here and merge
 * data returned from other screens.
 */
package com.obvadex.renren.android.common.presenters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.common.bean.BaseSyncParam;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.presenter.BaseCommentPresenter;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.utils.BIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 解耦评论fragment
 */
public abstract class CommentFragmentPresenter<V extends CommentFragmentView>
        extends BasePresenter<V> implements BaseCommentPresenter.OnResultListener {

    /**
     * Handed to the view through initCommentList; it is final and only changed in place, so the
     * view keeps reading the same object.
     */
    public final List<CommentItemBean> commentItems = new ArrayList<>();
    /**
     * Created by the subclass in initData; stays null before that, when the Bundle check fails, or
     * when the subclass returns null.
     */
    private BaseCommentPresenter commentPresenter;
    /**
     * Read from the Bundle in initAndCheckParam; both ugcId and ugcUid must be above zero for
     * loading to start, and they are stamped onto every received comment.
     */
    private long ugcId;
    private long ugcUid;
    /**
     * May be null; when set, it collects comments added or deleted here and absorbs sync data
     * returned from other screens.
     */
    private BaseSyncParam syncParams;
    /**
     * Zero when the key is absent from the Bundle; a value above zero makes every newly sent
     * comment go to the top of this list.
     */
    private long parentCommentId; // 父评论的ID,查看更多子评论的root id

    /**
     * 实现类通过createCommentPresenter 方法创建具体的评论 Presenter
     *
     * @param context base 上下文对象
     * @param baseView 评论View
     * @param tagName base tag 标签
     * @param syncParams 同步数据参数
     */
    public CommentFragmentPresenter(Context context, V baseView, String tagName, BaseSyncParam syncParams) {
        super(context, baseView, tagName);
        this.syncParams = syncParams;
    }

    public final void initData(Bundle bundle) {
        // Status 0 is shown before the Bundle is checked; status 1 replaces it when the ids are
        // missing or not positive, and the same status is set again when a page result arrives.
        showRootLayoutStatus(0);
        if (bundle == null || !initAndCheckParam(bundle)) {
            showRootLayoutStatus(1);
        } else {
            // The sort order and the listener are set before refreshList, so the first page uses
            // the default sort and its result comes back to this presenter.
            commentPresenter = createCommentPresenter(context, ugcId, ugcUid, parentCommentId);
            if (commentPresenter != null) {
                commentPresenter.changeSort(getDefaultSortType());
                commentPresenter.setResultListener(this);
            }
            refreshList();
        }
        // 设置列表数据
        initCommentList(commentItems);
    }

    /**
     * 设置列表数据
     *
     * @param commentItems
     */
    public void initCommentList(List<CommentItemBean> commentItems) {
        if (getBaseView() != null) {
            getBaseView().initCommentList(commentItems);
        }
    }

    /**
     * 解析需要的参数,子类可重写该函数
     *
     * @param bundle 存放评论所需的参数
     * @return 解析是否正确成功
     */
    public boolean initAndCheckParam(Bundle bundle) {
        // Missing keys default to 0, so an absent ugcId or ugcUid fails the check, while
        // parent_comment_id may stay 0.
        ugcId = bundle.getLong("ugcId", 0);
        ugcUid = bundle.getLong("ugcUid", 0);
        parentCommentId = bundle.getLong("parent_comment_id", 0);
        return ugcId > 0 && ugcUid > 0;
    }

    /**
     * 刷新列表数据
     */
    public void refreshList() {
        if (commentPresenter != null) {
            // A null cursor asks for the first page.
            commentPresenter.loadCommentList(null);
        }
    }

    /**
     * 加载更多列表数据
     */
    public void loadMore() {
        if (commentPresenter != null) {
            // The last loaded comment is the paging cursor; with an empty list null is passed,
            // which is the same request refreshList makes.
            CommentItemBean lastBean = commentItems.isEmpty() ? null : commentItems.get(commentItems.size() - 1);
            commentPresenter.loadCommentList(lastBean);
        }
    }

    @Override
    public void requestCommentListResult(boolean success, boolean hasMore, boolean isFirstPage,
                                         List<CommentItemBean> pageCommentList) {
        // Results that arrive after the view is detached are dropped.
        if (getBaseView() == null) {
            return;
        }
        getBaseView().showRootLayoutStatus(1);
        // Old items are cleared on a first page only if it succeeded or the server reports nothing
        // more; a failed first page with hasMore true keeps what was already shown.
        if (isFirstPage && (success || !hasMore)) {
            commentItems.clear();
        }
        // Each new comment is tagged with the view's list type and the current ugc ids before it
        // joins the shared list.
        if (success && !ListUtils.isEmpty(pageCommentList)) {
            for (CommentItemBean comment : pageCommentList) {
                // CommentItemBean list 类型
                comment.listType = getBaseView().getListType();
                comment.ugc_id = ugcId;
                comment.ugc_uid = ugcUid;
            }
            commentItems.addAll(pageCommentList);
        }
        getBaseView().notifyList();
        // The no-more hint needs at least one item, so an empty list never shows it.
        if (!hasMore && commentItems.size() > 0) {
            getBaseView().showNoMore();
        }
        if (isFirstPage) {
            getBaseView().scrollToFastCommentPosition();
        }
    }

    @Override
    public void sendCommentResult(int errorCode, String errorMsg, CommentItemBean newCommentItem) {
        if (getBaseView() == null) {
            return;
        }
        if (errorCode == 0) {
            if (newCommentItem != null) {
                if (newCommentItem.parentComment == null) {
                    T.show("评论成功");
                } else {
                    T.show("回复成功");
                }
                // A new comment goes to the top when this list shows child comments
                // (parentCommentId above zero) or when the comment is top-level (parent_id 0); a
                // reply sent from the root list is not inserted here and is left to the refresh
                // below.
                if (parentCommentId > 0 || newCommentItem.parent_id == 0) {
                    commentItems.add(0, newCommentItem);
                }
                getBaseView().notifyList();
            }
            // 刷新数据
            refreshList();
            // 添加评论
            if (syncParams != null) {
                // newCommentItem may be null at this point; it is passed on as is.
                syncParams.addCommentItem(ugcId, newCommentItem);
            }

            BIUtils.onEvent("rr_app_sendcomment",
                    String.valueOf(ugcId), "successful", String.valueOf(commentPresenter.getCommentCount()));
        } else {
            // For error code 10170001 no toast is shown; every other failure shows the server
            // message, and both cases are logged as a failure.
            if (errorCode != 10170001) {
                T.show(errorMsg);
            }

            BIUtils.onEvent("rr_app_sendcomment",
                    String.valueOf(ugcId), "failure", String.valueOf(commentPresenter.getCommentCount()));
        }
    }

    @Override
    public void deleteCommentResult(boolean success, CommentItemBean commentItem) {
        if (getBaseView() == null) {
            return;
        }
        // remove relies on the bean's equals; the deleted cid is then recorded in syncParams so
        // the previous page can drop it too.
        if (success && commentItem != null) {
            // 删除界面中的本条数据
            commentItems.remove(commentItem);
            getBaseView().notifyList();
            // 同步删除上一页的数据
            if (syncParams != null) {
                syncParams.addDeleteCommentId(ugcId, commentItem.cid);
            }
        }
    }

    /**
     * 更改评论排序方式
     */
    public void changeSort(int sortType) {
        // The list is reloaded after the sort changes; with no comment presenter, refreshList does
        // nothing.
        if (commentPresenter != null) {
            commentPresenter.changeSort(sortType);
        }
        refreshList();
    }

    public int getCurrentSortType() {
        return commentPresenter == null ? getDefaultSortType() : commentPresenter.getCurrentSortType();
    }

    /**
     * 获取默认评论排序方式
     */
    protected int getDefaultSortType() {
        // Subclasses override this to choose another default order; getCurrentSortType also
        // returns it while no comment presenter exists.
        return 2;
    }

    /**
     * 更新评论数量
     *
     * @param i
     */
    @Override
    public void updateCommentCount(int i) {
        if (getBaseView() != null) {
            getBaseView().updateCommentCount(i);
        }
    }

    /**
     * 删除评论
     *
     * @param commentItem
     */
    public void deleteCommentItem(CommentItemBean commentItem) {
        if (commentPresenter != null) {
            commentPresenter.deleteFeedComment(commentItem);
        }
    }

    public void sendCommentExamine(final CommentItemBean replyCommentItem, String content, String imageUrl) {
        if (commentPresenter != null) {
            commentPresenter.addFeedComment(replyCommentItem, content, imageUrl);
        }
    }

    /**
     * 同步返回页面带回的数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null || getBaseView() == null) {
            return;
        }
        // Sync data from the returned screen is first merged into this screen's syncParams, then
        // applied to commentItems; the number of comments it adds is added to the presenter's
        // count.
        BaseSyncParam feedParams = (BaseSyncParam) data.getSerializableExtra("sync_data_param");
        if (feedParams != null) {
            if (syncParams != null) {
                syncParams.mergeSyncParams(feedParams);
            }
            int addCommentCount = feedParams.syncCommentList(ugcId, commentItems);
            if (commentPresenter != null) {
                // For example, a count of 10 with 2 synced additions becomes 12.
                commentPresenter.updateCommentCount(commentPresenter.getCommentCount() + addCommentCount);
            }
            getBaseView().notifyList();
        }
    }

    /**
     * 创建具体的评论 Presenter
     *
     * @param context 上下文对象
     * @param ugcId 待评论的事件ID
     * @param ugcUid
     * @param parentCommentId
     * @return 具体的评论 Presenter
     */
    protected abstract BaseCommentPresenter createCommentPresenter(Context context, long ugcId,
                                                                   long ugcUid, long parentCommentId);

}
