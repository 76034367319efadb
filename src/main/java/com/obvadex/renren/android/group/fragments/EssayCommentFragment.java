/*
 * Shows an essay's comments inside EssayDetailActivity by adding essay-specific behaviour to the
 * shared CommentFragment. getInstance packs the publisher id, the essay id and the whole EssayBean
 * into the arguments. The anonymous presenter reads the bean back in initAndCheckParam, attaches
 * it to each loaded comment, and uses its group id to build EssayCommentPresenter. Count changes,
 * comment and reply actions, and the list's at-top state are forwarded to the host activity. Each
 * forward is skipped when the fragment is not attached to an EssayDetailActivity.
 */
package com.obvadex.renren.android.group.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.bean.BaseSyncParam;
import com.obvadex.renren.android.common.fragments.CommentFragment;
import com.obvadex.renren.android.common.presenters.CommentFragmentPresenter;
import com.obvadex.renren.android.common.presenters.CommentFragmentView;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.presenter.BaseCommentPresenter;
import com.obvadex.renren.android.group.activitys.EssayDetailActivity;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.presenters.EssayCommentPresenter;
import com.obvadex.renren.android.view.CenterTipDialog;
import com.obvadex.renren.android.view.CommonCenterDialogMenuListener;

import java.util.List;

/**
 * 帖子详情评论列表界面
 */
public class EssayCommentFragment extends CommentFragment<CommentFragmentPresenter> {
    /**
     * Filled by the presenter's initAndCheckParam from the "param_essay_bean" argument, so it
     * stays null until that runs; the fragment and its presenter share this field.
     */
    private EssayBean essayBean;

    @Override
    protected CommentFragmentPresenter createPresenter(final BaseSyncParam feedSyncParams) {
        return new CommentFragmentPresenter<CommentFragmentView>(getContext(), this, initTag(), feedSyncParams) {
            @Override
            protected BaseCommentPresenter createCommentPresenter(Context context, long id, long uid, long beDeletedId) {
                // The group id is read from essayBean, so this needs initAndCheckParam to have
                // filled the bean first; the other three ids pass through unchanged.
                return new EssayCommentPresenter(context, essayBean.getGroupBean().id, id, uid, beDeletedId);
            }

            @Override
            public boolean initAndCheckParam(Bundle args) {
                // Read before the parent check so that later callbacks find essayBean set; the
                // result is the parent's, so a missing bean alone does not fail the check.
                essayBean = args.getParcelable("param_essay_bean");
                return super.initAndCheckParam(args);
            }

            @Override
            public void requestCommentListResult(boolean isHttpSuccess, boolean hasMore, boolean isFirstPage, List<CommentItemBean> commentList) {
                // The null test sits in the loop condition, so a null list skips the tagging and
                // still goes to the parent; every comment gets a reference to the same essay bean.
                for (int i = 0; commentList != null && i < commentList.size(); i++) {
                    CommentItemBean bean = commentList.get(i);
                    bean.essayBean = essayBean;
                }
                super.requestCommentListResult(isHttpSuccess, hasMore, isFirstPage, commentList);
            }

            @Override
            public void sendCommentResult(int errorCode, String msg, CommentItemBean commentItem) {
                // The parent handles every result first; the branch below only adds to that for
                // one specific error code.
                super.sendCommentResult(errorCode, msg, commentItem);
                // 评论时，小组不成员错误
                if (errorCode == 2040415) {
                    // With a bean the user is offered a dialog to join the essay's group; without
                    // one only the server message is shown as a toast.
                    if (essayBean != null) {
                        CenterTipDialog tipDialog = new CenterTipDialog(context);
                        tipDialog.setTip("请先加入此小组");
                        tipDialog.setShowCancel(true);
                        SpannableString cancelStr = new SpannableString("取消");
                        // The span runs from 0 to the string's length, so it colours the whole
                        // cancel label with R.color.blue.
                        cancelStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.blue)), 0, cancelStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tipDialog.setCancelText(cancelStr);
                        tipDialog.setSubmitText("加入本组");
                        tipDialog.setSubmitClick(new CommonCenterDialogMenuListener() {
                            @Override
                            public void clickSubmit(View view) {
                                // Only the group join is started, with a null second argument;
                                // nothing here sends the failed comment again.
                                essayBean.getGroupBean().join(getContext(), null);
                            }
                        });
                        tipDialog.show();
                    }else{
                        T.show(msg);
                    }
                }
            }
        };
    }

    @Override
    public void initCommentList(List<CommentItemBean> commentList) {
        super.initCommentList(commentList);
        // On every scroll the host activity's setCanScroll gets whether the first item is
        // completely visible.
        rvCommentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                EssayDetailActivity detailActivity = getEssayDetailActivity();
                if (detailActivity != null) {
                    detailActivity.setCanScroll(scrollToTop());
                }
            }
        });
    }


    @Override
    public int getListType() {
        return 4;
    }


    @Override
    public void updateCommentCount(int newCount) {
        // The new count is passed on only when the host is an EssayDetailActivity; otherwise it is
        // dropped.
        EssayDetailActivity detailActivity = getEssayDetailActivity();
        if (detailActivity != null) {
            detailActivity.updateCommentCount(newCount);
        }
    }

    @Override
    public void commentEvent() {
        EssayDetailActivity detailActivity = getEssayDetailActivity();
        if (detailActivity != null) {
            detailActivity.commentEvent();
        }
    }

    @Override
    public void replyComment(CommentItemBean commentItemBean) {
        EssayDetailActivity detailActivity = getEssayDetailActivity();
        if (detailActivity != null) {
            detailActivity.replyComment(commentItemBean);
        }
    }

    /**
     * Returns null rather than throwing when the fragment is detached or hosted by another
     * activity, which is why every caller checks for null.
     */
    private EssayDetailActivity getEssayDetailActivity() {
        EssayDetailActivity detailActivity = null;
        FragmentActivity activity = getActivity();
        if (activity instanceof EssayDetailActivity) {
            detailActivity = (EssayDetailActivity) activity;
        }
        return detailActivity;
    }

    /**
     * True only when item 0 is completely visible: if it is partly scrolled off,
     * findFirstCompletelyVisibleItemPosition gives 1 or more, or -1, and this returns false. The
     * cast requires a LinearLayoutManager.
     */
    public boolean scrollToTop() {
        if (rvCommentList != null) {
            LinearLayoutManager manager = (LinearLayoutManager) rvCommentList.getLayoutManager();
            int position = manager.findFirstCompletelyVisibleItemPosition();
            return position == 0;
        }
        return false;
    }


    /**
     * The publisher id and essay id go through the parent's buildArguments. The bean is stored
     * under the same key that initAndCheckParam reads, so both must stay in sync. The bean must be
     * non-null and have a publisher.
     */
    public static EssayCommentFragment getInstance(EssayBean bean) {
        Bundle args = buildArguments(bean.getPublisher().id, bean.id);
        args.putParcelable("param_essay_bean", bean);
        EssayCommentFragment commentFragment = new EssayCommentFragment();
        commentFragment.setArguments(args);
        return commentFragment;
    }
}
