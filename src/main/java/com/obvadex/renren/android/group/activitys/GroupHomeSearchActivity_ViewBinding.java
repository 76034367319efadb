/*
 * Connects GroupHomeSearchActivity to its layout by storing the search box, both lists and the
 * empty view from one root view in the activity's fields. A debounced listener on the back icon
 * calls the activity's no-argument onViewClicked(). unbind() clears those fields and the listener,
 * and may run only once.
 */
package com.obvadex.renren.android.group.activitys;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;

public class GroupHomeSearchActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; null afterwards, which makes a repeat unbind() throw.
   */
  private GroupHomeSearchActivity target;

  /**
   * The back icon has no field on the activity, so it is kept here for unbind().
   */
  private View backClickView;

  public GroupHomeSearchActivity_ViewBinding(GroupHomeSearchActivity target) {
    // Searches the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public GroupHomeSearchActivity_ViewBinding(final GroupHomeSearchActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted description if the id is missing, or if the view is not of
    // the given class.
    target.etGroupSearch = Utils.findRequiredViewAsType(source, R.id.et_group_search, "field 'etGroupSearch'", EditText.class);
    target.rvGroupSearchHistory = Utils.findRequiredViewAsType(source, R.id.rv_group_search_history, "field 'rvGroupSearchHistory'", CommonRecycleView.class);
    target.rvGroupSearchResult = Utils.findRequiredViewAsType(source, R.id.rv_group_search_result, "field 'rvGroupSearchResult'", CommonRecycleView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.search_group_empty_view, "field 'emptyView'", CommonEmptyView.class);
    view = Utils.findRequiredView(source, R.id.iv_group_search_back, "method 'onViewClicked'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is not passed on; the activity's handler simply closes the screen.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GroupHomeSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etGroupSearch = null;
    target.rvGroupSearchHistory = null;
    target.rvGroupSearchResult = null;
    target.emptyView = null;

    // Detaching the listener stops it from keeping the activity reachable after unbind.
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
