/*
 * Connects the fragment's rvCommentList field to the list view in source when constructed, and
 * drops that reference on unbind so the fragment no longer holds the view.
 */
package com.obvadex.renren.android.common.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds CommentFragment's list to the view found in source; unbind() clears it.
 */
public class CommentFragment_ViewBinding implements Unbinder {
  private CommentFragment target;

  @UiThread
  public CommentFragment_ViewBinding(CommentFragment target, View source) {
    this.target = target;

    // Butterknife's findRequiredViewAsType throws if source has no view with this id or it is not
    // a CommonRecycleView.
    target.rvCommentList = Utils.findRequiredViewAsType(source, R.id.rv_comment_fragment_list, "field 'rvCommentList'", CommonRecycleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentFragment target = this.target;
    // A second unbind() throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCommentList = null;
  }
}
