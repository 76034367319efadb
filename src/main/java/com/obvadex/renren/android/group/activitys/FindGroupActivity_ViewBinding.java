/*
 * Binds FindGroupActivity's title TextView and group list from the layout, and sends clicks on the
 * iv_back view to onViewClicked(). unbind undoes both and may be called only once. The
 * one-argument constructor searches the activity's decor view, and any missing id makes the lookup
 * throw.
 */
package com.obvadex.renren.android.group.activitys;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;

public class FindGroupActivity_ViewBinding implements Unbinder {
  private FindGroupActivity target;

  /**
   * Kept only so that unbind can remove the back button's click listener.
   */
  private View backView;

  public FindGroupActivity_ViewBinding(FindGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FindGroupActivity_ViewBinding(final FindGroupActivity target, View source) {
    this.target = target;

    View view;
    target.tvCommonTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvCommonTitle'", TextView.class);
    target.rvFindGroupHome = Utils.findRequiredViewAsType(source, R.id.rv_find_group_home, "field 'rvFindGroupHome'", CommonRecycleView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onViewClicked() takes no argument here, so the clicked view is not passed on.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FindGroupActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCommonTitle = null;
    target.rvFindGroupHome = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
