/*
 * Binds MyGroupActivity to its search field, tab layout and view pager. Debounced clicks on the
 * back button and the create-group button go to onViewClicked(View). Unbind clears the fields and
 * listeners and may run only once.
 */
package com.obvadex.renren.android.group.activitys;

import android.view.View;
import android.widget.EditText;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.view.SystemTabLayout;
import java.lang.IllegalStateException;
import java.lang.Override;

public class MyGroupActivity_ViewBinding implements Unbinder {
  private MyGroupActivity target;

  private View view7f0905b0;

  private View view7f091d4d;

  @UiThread
  public MyGroupActivity_ViewBinding(MyGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyGroupActivity_ViewBinding(final MyGroupActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call fails at bind time if the id is missing from the layout or
    // the view has another type.
    target.etMyGroupSearch = Utils.findRequiredViewAsType(source, R.id.et_my_group_search, "field 'etMyGroupSearch'", EditText.class);
    target.tabMyGroup = Utils.findRequiredViewAsType(source, R.id.tab_my_group, "field 'tabMyGroup'", SystemTabLayout.class);
    target.vpMyGroup = Utils.findRequiredViewAsType(source, R.id.vp_my_group, "field 'vpMyGroup'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_common_back, "method 'onViewClicked'");
    view7f0905b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both buttons call the same method and pass the clicked view, so the activity tells them
        // apart by that view.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_group_create_group, "method 'onViewClicked'");
    view7f091d4d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGroupActivity target = this.target;
    // A null target means unbind() already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMyGroupSearch = null;
    target.tabMyGroup = null;
    target.vpMyGroup = null;

    // Listeners are removed so the views no longer call into the activity after unbinding.
    view7f0905b0.setOnClickListener(null);
    view7f0905b0 = null;
    view7f091d4d.setOnClickListener(null);
    view7f091d4d = null;
  }
}
