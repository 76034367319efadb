/*
 * Binds the classify screen's views to fields of a GroupClassifyActivity and sends clicks on the
 * back view to its onViewClicked. The constructor looks up each required view by id and stores it
 * on the activity. unbind later nulls those fields and detaches the listener, and it can run only
 * once.
 */
package com.obvadex.renren.android.group.activitys;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.view.SystemTabLayout;

public class GroupClassifyActivity_ViewBinding implements Unbinder {
  private GroupClassifyActivity target;

  private View view7f090390;

  /**
   * Uses the window's decor view as the search root. It must run after the activity has set its
   * content view, or the required lookups throw.
   */
  public GroupClassifyActivity_ViewBinding(GroupClassifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupClassifyActivity_ViewBinding(final GroupClassifyActivity target, View source) {
    this.target = target;

    target.tvCommonTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvCommonTitle'", TextView.class);
    target.etGroupClassifySearch = Utils.findRequiredViewAsType(source, R.id.et_group_classify_search, "field 'etGroupClassifySearch'", TextView.class);
    target.rgGroupClassifyOneLevel = Utils.findRequiredViewAsType(source, R.id.rg_group_classify_one_level, "field 'rgGroupClassifyOneLevel'", RadioGroup.class);
    target.tabGroupClassifyTwoLevel = Utils.findRequiredViewAsType(source, R.id.tab_group_classify_two_level, "field 'tabGroupClassifyTwoLevel'", SystemTabLayout.class);
    target.vpGroupClassifyContent = Utils.findRequiredViewAsType(source, R.id.vp_group_classify_content, "field 'vpGroupClassifyContent'", ViewPager.class);
    // Kept in a field only so unbind can remove its listener; the activity gets no field for this
    // view.
    view7f090390 = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view7f090390.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GroupClassifyActivity target = this.target;
    // Because target is cleared before the fields, a second unbind throws here instead of writing
    // to the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCommonTitle = null;
    target.etGroupClassifySearch = null;
    target.rgGroupClassifyOneLevel = null;
    target.tabGroupClassifyTwoLevel = null;
    target.vpGroupClassifyContent = null;

    view7f090390.setOnClickListener(null);
    view7f090390 = null;
  }
}
