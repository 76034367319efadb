/*
 * Connects RecommendFriendActivity's three view fields to views found under a source view, and
 * sends back-arrow clicks to onViewClicked. unbind undoes all of it and may run only once.
 */
package com.obvadex.renren.android.friends;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;

public class RecommendFriendActivity_ViewBinding implements Unbinder {
  private RecommendFriendActivity target;

  private View ivBackView;

  public RecommendFriendActivity_ViewBinding(RecommendFriendActivity target) {
    // Uses the window's decor view as the source, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public RecommendFriendActivity_ViewBinding(final RecommendFriendActivity target, View source) {
    this.target = target;

    View view;
    // Fails with the given description if the layout lacks iv_back.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivCommonBack' and method 'onViewClicked'");
    target.ivCommonBack = Utils.castView(view, R.id.iv_back, "field 'ivCommonBack'", ImageView.class);
    // Kept so unbind can detach the click listener.
    ivBackView = view;
    // The debouncing listener drops a repeated tap that arrives in quick succession before calling
    // the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvCommonTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvCommonTitle'", TextView.class);
    target.rvRecommendFriend = Utils.findRequiredViewAsType(source, R.id.rv_recommend_friend, "field 'rvRecommendFriend'", CommonRecycleView.class);
  }

  @Override
  public void unbind() {
    RecommendFriendActivity target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCommonBack = null;
    target.tvCommonTitle = null;
    target.rvRecommendFriend = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
