/*
 * Butter Knife binding for RecommendFeedFragment: it looks up the required recycler view in the
 * source view and stores it in the fragment's field, then clears that field when unbind is called.
 */
package com.obvadex.renren.android.feed.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;

public class RecommendFeedFragment_ViewBinding implements Unbinder {
  private RecommendFeedFragment target;

  public RecommendFeedFragment_ViewBinding(RecommendFeedFragment target, View source) {
    this.target = target;

    // Butter Knife throws here if the id is missing from the layout or the view is not a
    // CommonRecycleView.
    target.rvRecommendFeed = Utils.findRequiredViewAsType(source, R.id.rv_recommend_feed, "field 'rvRecommendFeed'", CommonRecycleView.class);
  }

  @Override
  public void unbind() {
    RecommendFeedFragment target = this.target;
    // target is set to null on the first unbind, so a second call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvRecommendFeed = null;
  }
}
