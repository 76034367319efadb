/*
 * Binds the required rv_essay_list view to the fragment's rvEssayList field, and clears that field
 * again in unbind. A second unbind throws IllegalStateException.
 */
package com.obvadex.renren.android.group.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;

public class EssayListFragment_ViewBinding implements Unbinder {
  private EssayListFragment target;

  public EssayListFragment_ViewBinding(EssayListFragment target, View source) {
    this.target = target;

    // Fails if the view is missing or is not a CommonRecycleView.
    target.rvEssayList = Utils.findRequiredViewAsType(source, R.id.rv_essay_list, "field 'rvEssayList'", CommonRecycleView.class);
  }

  @Override
  public void unbind() {
    EssayListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvEssayList = null;
  }
}
