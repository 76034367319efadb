/*
 * Binds rvTopicFeed from the root view on construction, which fails if that view is missing or has
 * the wrong type. unbind clears the field again.
 */
package com.obvadex.renren.android.feed.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;

public class TopicFeedFragment_ViewBinding implements Unbinder {
  private TopicFeedFragment target;

  public TopicFeedFragment_ViewBinding(TopicFeedFragment target, View source) {
    this.target = target;

    target.rvTopicFeed = Utils.findRequiredViewAsType(source, R.id.rv_topic_feed, "field 'rvTopicFeed'", CommonRecycleView.class);
  }

  @Override
  public void unbind() {
    TopicFeedFragment target = this.target;
    // A second unbind throws, because the first one already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTopicFeed = null;
  }
}
