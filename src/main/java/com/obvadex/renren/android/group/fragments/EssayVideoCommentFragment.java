/*
 * A comment list that hands new comments and replies to its host EssayVideoCommentActivity instead
 * of handling them itself. Each override looks up the host, and when the fragment sits in any
 * other activity the action is dropped. getInstance builds the base arguments from the publisher
 * id and essay id, then adds the whole essay bean.
 */
package com.obvadex.renren.android.group.fragments;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.group.activitys.EssayVideoCommentActivity;
import com.obvadex.renren.android.group.bean.EssayBean;

public class EssayVideoCommentFragment extends EssayCommentFragment {

    @Override
    public void commentEvent() {
        EssayVideoCommentActivity commentActivity = getCommentActivity();
        if (commentActivity != null) {
            commentActivity.commentEvent();
        }
    }

    @Override
    public void replyComment(CommentItemBean itemBean) {
        EssayVideoCommentActivity commentActivity = getCommentActivity();
        if (commentActivity != null) {
            commentActivity.replyComment(itemBean);
        }
    }

    /**
     * Returns null when the host is some other activity.
     */
    private EssayVideoCommentActivity getCommentActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof EssayVideoCommentActivity) {
            return (EssayVideoCommentActivity) activity;
        }
        return null;
    }

    public static EssayVideoCommentFragment getInstance(EssayBean essayBean) {
        // essayBean and its publisher must be non-null here, since both ids are read straight
        // away.
        Bundle bundle = EssayVideoCommentFragment.buildArguments(essayBean.getPublisher().id, essayBean.id);
        bundle.putParcelable("param_essay_bean", essayBean);
        EssayVideoCommentFragment commentFragment = new EssayVideoCommentFragment();
        commentFragment.setArguments(bundle);
        return commentFragment;
    }
}
