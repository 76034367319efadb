/*
 * Binds and releases the six view fields of EssayVerticalDragFragment. The constructor looks up
 * each id in the inflated layout. Because every lookup is required, a missing view or a view of
 * the wrong type fails at bind time instead of leaving a null field. unbind nulls the fields and
 * may run only once.
 */
package com.obvadex.renren.android.group.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.view.SystemTabLayout;

public class EssayVerticalDragFragment_ViewBinding implements Unbinder {
  private EssayVerticalDragFragment target;

  public EssayVerticalDragFragment_ViewBinding(EssayVerticalDragFragment target, View source) {
    this.target = target;

    target.contentLayout = Utils.findRequiredView(source, R.id.view_essay_detail_drag_layout, "field 'contentLayout'");
    target.viewIndicator = Utils.findRequiredView(source, R.id.view_essay_detail_drag_indicator, "field 'viewIndicator'");
    target.essayDetailTabLayout = Utils.findRequiredViewAsType(source, R.id.essay_detail_tab_layout, "field 'essayDetailTabLayout'", SystemTabLayout.class);
    target.vpEssayDetail = Utils.findRequiredViewAsType(source, R.id.vp_essay_detail, "field 'vpEssayDetail'", ViewPager.class);
    target.layoutSortTitle = Utils.findRequiredView(source, R.id.layout_essay_comment_title, "field 'layoutSortTitle'");
    target.tvCommentSort = Utils.findRequiredViewAsType(source, R.id.tv_essay_detail_comment_sort, "field 'tvCommentSort'", TextView.class);
  }

  @Override
  public void unbind() {
    EssayVerticalDragFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With these nulled, setFoldModel and updateFoldScale return early because they check
    // contentLayout for null.
    target.contentLayout = null;
    target.viewIndicator = null;
    target.essayDetailTabLayout = null;
    target.vpEssayDetail = null;
    target.layoutSortTitle = null;
    target.tvCommentSort = null;
  }
}
