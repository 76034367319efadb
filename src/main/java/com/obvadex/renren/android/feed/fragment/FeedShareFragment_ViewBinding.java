/*
 * Binds FeedShareFragment's rvCommentList to the view with id rv_comment_fragment_list, failing if
 * that view is missing or of another type; unbind clears the field again.
 */
package com.obvadex.renren.android.feed.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;

public class FeedShareFragment_ViewBinding implements Unbinder {
  private FeedShareFragment target;

  public FeedShareFragment_ViewBinding(FeedShareFragment target, View source) {
    this.target = target;

    target.rvCommentList = Utils.findRequiredViewAsType(source, R.id.rv_comment_fragment_list, "field 'rvCommentList'", CommonRecycleView.class);
  }

  @Override
  public void unbind() {
    FeedShareFragment target = this.target;
    // A second unbind throws rather than silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCommentList = null;
  }
}
