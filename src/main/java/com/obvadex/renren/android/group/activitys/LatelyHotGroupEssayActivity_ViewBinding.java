/*
 * Binds the title, tab layout and view pager of a LatelyHotGroupEssayActivity to its fields,
 * looking each one up under the source view. It also wires the back button to the no-argument
 * onViewClicked. unbind nulls those fields, detaches the back button's listener, and throws on a
 * second call.
 */
package com.obvadex.renren.android.group.activitys;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.view.SystemTabLayout;

public class LatelyHotGroupEssayActivity_ViewBinding implements Unbinder {
  private LatelyHotGroupEssayActivity target;

  /**
   * Kept so unbind can clear the back button's listener. The back button has no field on the
   * target.
   */
  private View ivBackView;

  @UiThread
  public LatelyHotGroupEssayActivity_ViewBinding(LatelyHotGroupEssayActivity target) {
    // The decor view covers the whole window, so binding must happen after the content view is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LatelyHotGroupEssayActivity_ViewBinding(final LatelyHotGroupEssayActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvCommonTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvCommonTitle'", TextView.class);
    target.tabLatelyHot = Utils.findRequiredViewAsType(source, R.id.tab_lately_hot, "field 'tabLatelyHot'", SystemTabLayout.class);
    target.vpLatelyHot = Utils.findRequiredViewAsType(source, R.id.vp_lately_hot, "field 'vpLatelyHot'", ViewPager.class);
    // Each lookup throws if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped because the target's handler takes no arguments.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LatelyHotGroupEssayActivity target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCommonTitle = null;
    target.tabLatelyHot = null;
    target.vpLatelyHot = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
