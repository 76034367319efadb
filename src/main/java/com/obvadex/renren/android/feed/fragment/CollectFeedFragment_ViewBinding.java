/*
 * Connects CollectFeedFragment's rvCollectFeed field to the rv_collect_feed view in the inflated
 * layout, and clears it again on unbind. Construction fills the field from the source view, and
 * unbind may run only once per binding.
 */
package com.obvadex.renren.android.feed.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;

public class CollectFeedFragment_ViewBinding implements Unbinder {
  private CollectFeedFragment target;

  public CollectFeedFragment_ViewBinding(CollectFeedFragment target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the view is missing or has another type.
    target.rvCollectFeed = Utils.findRequiredViewAsType(source, R.id.rv_collect_feed, "field 'rvCollectFeed'", CommonRecycleView.class);
  }

  @Override
  public void unbind() {
    CollectFeedFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCollectFeed = null;
  }
}
