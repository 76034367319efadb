/*
 * Binds TopicFeedActivity's view fields and its click handler to views found under a root view, in
 * the Butter Knife binder style. The constructor looks up each required view and casts it into the
 * activity's field. It gives the four clickable views a debouncing listener that calls
 * onViewClicked, and keeps those four views so unbind can remove the listeners. unbind may run
 * once: it clears the target first, then nulls every bound field and listener.
 */
package com.obvadex.renren.android.feed.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;

public class TopicFeedActivity_ViewBinding implements Unbinder {
  private TopicFeedActivity target;

  private View ivTopicBackView;
  private View tvTopicShareView;
  private View ivPublishView;
  private View ivTopicRanklistView;

  @UiThread
  public TopicFeedActivity_ViewBinding(TopicFeedActivity target) {
    // Without an explicit root, views are looked up under the activity window's decor view, so the
    // content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopicFeedActivity_ViewBinding(TopicFeedActivity target, View source) {
    this.target = target;
      View view;
    // findRequiredView throws when the id is missing, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_topic_back, "field 'ivTopicBack' and method 'onViewClicked'");
      ivTopicBackView = view;
    target.ivTopicBack = Utils.castView(view, R.id.iv_topic_back, "field 'ivTopicBack'", ImageView.class);

    // DebouncingOnClickListener collapses rapid repeat clicks, so one tap triggers onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
            target.onViewClicked(v);
        }

    });

    view= Utils.findRequiredView(source, R.id.tv_topic_share, "field 'tvTopicShare' and method 'onViewClicked'");
      tvTopicShareView = view;
    target.tvTopicShare = Utils.castView(view, R.id.tv_topic_share, "field 'tvTopicShare'", TextView.class);

      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
              target.onViewClicked(v);
          }

      });

    // These three views take no clicks, so they are found and cast in one step and kept only in
    // the activity.
    target.tvTopicName = Utils.findRequiredViewAsType(source, R.id.tv_topic_name, "field 'tvTopicName'", TextView.class);
    target.tvTopicCount = Utils.findRequiredViewAsType(source, R.id.tv_topic_count, "field 'tvTopicCount'", TextView.class);
    target.rvTopicList = Utils.findRequiredViewAsType(source, R.id.rv_topic_list, "field 'rvTopicList'", CommonRecycleView.class);

    view = Utils.findRequiredView(source, R.id.iv_topic_publish, "field 'ivPublish' and method 'onViewClicked'");
      ivPublishView = view;
    target.ivPublish = Utils.castView(view, R.id.iv_topic_publish, "field 'ivPublish'", ImageView.class);

      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
              target.onViewClicked(v);
          }

      });

    view =Utils.findRequiredView(source, R.id.iv_topic_ranklist, "field 'iv_topic_ranklist' and method 'onViewClicked'");
      ivTopicRanklistView = view;
    target.iv_topic_ranklist = Utils.castView(view, R.id.iv_topic_ranklist, "field 'iv_topic_ranklist'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
            target.onViewClicked(v);
        }

    });

  }

  @Override
  @CallSuper
  public void unbind() {
    TopicFeedActivity target = this.target;
    // A second unbind fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTopicBack = null;
    target.tvTopicShare = null;
    target.tvTopicName = null;
    target.tvTopicCount = null;
    target.rvTopicList = null;
    target.ivPublish = null;
    target.iv_topic_ranklist = null;

      // Listeners are removed from the saved views so they no longer hold the activity after
      // unbinding.
      ivTopicBackView.setOnClickListener(null);
      ivTopicBackView = null;
      tvTopicShareView.setOnClickListener(null);
      tvTopicShareView = null;
      ivPublishView.setOnClickListener(null);
      ivPublishView = null;
      ivTopicRanklistView.setOnClickListener(null);
      ivTopicRanklistView = null;

  }
}
