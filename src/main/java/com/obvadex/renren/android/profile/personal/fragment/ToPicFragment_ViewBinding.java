/*
 * Connects a ToPicFragment to its inflated views. The constructor looks up the list view and the
 * empty-state view under the given root and stores them on the fragment. unbind clears those
 * references so the fragment stops holding the views.
 */
package com.obvadex.renren.android.profile.personal.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;

public class ToPicFragment_ViewBinding implements Unbinder {
  private ToPicFragment target;

  public ToPicFragment_ViewBinding(ToPicFragment target, View source) {
    this.target = target;

    target.rcvToPicIst = Utils.findRequiredViewAsType(source, R.id.rcv_to_pic_ist, "field 'rcvToPicIst'", CommonRecycleView.class);
    target.emptyviewMaymeet = Utils.findRequiredViewAsType(source, R.id.emptyview_maymeet, "field 'emptyviewMaymeet'", CommonEmptyView.class);
  }

  @Override
  public void unbind() {
    ToPicFragment target = this.target;
    // Unbinding works once only; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvToPicIst = null;
    target.emptyviewMaymeet = null;
  }
}
