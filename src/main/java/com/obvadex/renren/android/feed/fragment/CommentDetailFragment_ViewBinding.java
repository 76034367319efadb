/*
 * Binds CommentDetailFragment's input view and fixed reply bar on top of the bindings
 * CommentFragment_ViewBinding sets up for the base class. The parent constructor runs first, then
 * this class fills its two fields. unbind clears them and then lets the parent clear its own
 * fields, and a second call fails.
 */
package com.obvadex.renren.android.feed.fragment;

import android.view.View;

import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.fragments.CommentFragment_ViewBinding;
import com.obvadex.renren.android.feed.view.InputView;

public class CommentDetailFragment_ViewBinding extends CommentFragment_ViewBinding {
  private CommentDetailFragment target;

  public CommentDetailFragment_ViewBinding(CommentDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws with the field name if the view is missing or is not an InputView.
    target.inputView = Utils.findRequiredViewAsType(source, R.id.input_view_comment_detail, "field 'inputView'", InputView.class);
    // Any View type is accepted here, since the field is a plain View.
    target.inputSettledLayout = Utils.findRequiredView(source, R.id.comment_detail_input_settled_layout, "field 'inputSettledLayout'");
  }

  @Override
  public void unbind() {
    CommentDetailFragment target = this.target;
    // Throws on a repeated unbind, before the parent's unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputView = null;
    target.inputSettledLayout = null;

    // Runs last, so the parent clears the base-class fields only after this class's fields are
    // cleared.
    super.unbind();
  }
}
