/*
 * Connects GroupHomeActivity to its layout by looking up the search and find icons, the group
 * list, the guide view and its text, and the back icon under one root view, and storing them in
 * the activity's fields. The four clickable views each get a debounced listener that passes the
 * tapped view to the activity's single onViewClicked(View), which must tell them apart by the view
 * it receives. The clickable views are also kept here so that unbind() can detach their listeners.
 * unbind() clears the activity's fields and can run only once.
 */
package com.obvadex.renren.android.group.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;

public class GroupHomeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind() sets it to null, which is how a second unbind()
   * is detected.
   */
  private GroupHomeActivity target;

  /**
   * Kept separately from the activity's fields because the back icon has no field on the activity,
   * yet its listener still has to be removed in unbind().
   */
  private View searchClickView;
  private View groupFindClickView;
  private View guideClickView;
  private View backClickView;

  public GroupHomeActivity_ViewBinding(GroupHomeActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set when
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public GroupHomeActivity_ViewBinding(final GroupHomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description in its error when the id is not in the
    // layout, so every id bound here must exist in the activity's layout.
    view = Utils.findRequiredView(source, R.id.iv_group_home_search, "field 'ivGroupHomeSearch' and method 'onViewClicked'");
    target.ivGroupHomeSearch = Utils.castView(view, R.id.iv_group_home_search, "field 'ivGroupHomeSearch'", ImageView.class);
    searchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each of the four listeners forwards the view itself, so one handler serves all four
        // buttons.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_group_find, "field 'ivGroupFind' and method 'onViewClicked'");
    target.ivGroupFind = Utils.castView(view, R.id.iv_group_find, "field 'ivGroupFind'", ImageView.class);
    groupFindClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.rv_group_home, "field 'recycleView'", CommonRecycleView.class);
    view = Utils.findRequiredView(source, R.id.view_guide_add_group, "field 'guideView' and method 'onViewClicked'");
    target.guideView = view;
    guideClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvGuideView = Utils.findRequiredViewAsType(source, R.id.tv_group_home_guide, "field 'tvGuideView'", TextView.class);
    // The back icon is bound only for clicks and is never stored on the activity.
    view = Utils.findRequiredView(source, R.id.iv_group_home_back, "method 'onViewClicked'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GroupHomeActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivGroupHomeSearch = null;
    target.ivGroupFind = null;
    target.recycleView = null;
    target.guideView = null;
    target.tvGuideView = null;

    // Removing the listeners stops these views from keeping the anonymous listeners, and through
    // them the activity, reachable after unbind.
    searchClickView.setOnClickListener(null);
    searchClickView = null;
    groupFindClickView.setOnClickListener(null);
    groupFindClickView = null;
    guideClickView.setOnClickListener(null);
    guideClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
