/*
 * Connects ThatYearTodayFeedActivity's title, list and back-button handler to views found under a
 * root view, and releases them on unbind.
 */
package com.obvadex.renren.android.feed.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;

public class ThatYearTodayFeedActivity_ViewBinding implements Unbinder {
  private ThatYearTodayFeedActivity target;

  private View view7f0903c9;

  public ThatYearTodayFeedActivity_ViewBinding(ThatYearTodayFeedActivity target) {
    // Uses the activity window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  public ThatYearTodayFeedActivity_ViewBinding(final ThatYearTodayFeedActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvCommonTitle = Utils.findRequiredViewAsType(source, R.id.tv_common_title, "field 'tvCommonTitle'", TextView.class);
    target.lvThatYearTodayList = Utils.findRequiredViewAsType(source, R.id.lv_that_year_today_list, "field 'lvThatYearTodayList'", CommonRecycleView.class);
    // The back button has no field of its own; it is found only to attach the click handler, which
    // calls onViewClicked through a debouncing listener.
    view = Utils.findRequiredView(source, R.id.iv_common_back, "method 'onViewClicked'");
    // Kept so unbind can detach the listener later.
    view7f0903c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ThatYearTodayFeedActivity target = this.target;
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCommonTitle = null;
    // Nulling the list makes the activity's pending request callback return early.
    target.lvThatYearTodayList = null;

    view7f0903c9.setOnClickListener(null);
    view7f0903c9 = null;
  }
}
