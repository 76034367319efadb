/*
 * Contract a comment host fulfils for CommentAdapter: its activity, its list view, a reply editor
 * and comment deletion, plus loading and refresh calls.
 */
package com.obvadex.renren.android.comment;

import android.app.Activity;
import android.widget.ListView;

import com.obvadex.renren.net.INetRequest;

public interface CommentInterface {
	public Activity getContext();

	public void showEditComment(String name, long commentId, long id, int type);

	public ListView getListView();

	public INetRequest loadComments(boolean isFirst);

	public void refresh(boolean isLoadMore);

	public void deleteComment(CommentItem comment);

}
