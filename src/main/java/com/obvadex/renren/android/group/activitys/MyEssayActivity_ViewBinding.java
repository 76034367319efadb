/*
 * Binds the title, manage button, tab layout and pager of a MyEssayActivity to its fields, and
 * wires the manage and back buttons to its onViewClicked(View). The activity tells the two apart
 * by view id. The clickable views are also kept here so unbind can detach their listeners. unbind
 * nulls the fields and listeners, and throws if it is called twice.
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

public class MyEssayActivity_ViewBinding implements Unbinder {
  private MyEssayActivity target;

  /**
   * The same view as target.tvManager. It is kept separately because unbind nulls the target field
   * before clearing listeners.
   */
  private View tvManagerView;

  /**
   * The back button has only a click handler and no field on the target.
   */
  private View ivCommonBackView;

  @UiThread
  public MyEssayActivity_ViewBinding(MyEssayActivity target) {
    // Uses the decor view, so the content view must be set before binding or the required lookups
    // throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyEssayActivity_ViewBinding(final MyEssayActivity target, View source) {
    this.target = target;

    View view;
    target.tvCommonTitle = Utils.findRequiredViewAsType(source, R.id.tv_common_title, "field 'tvCommonTitle'", TextView.class);
    // The manage button is both a field and a click source, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.tv_my_essay_history_manage, "field 'tvManager' and method 'onViewClicked'");
    target.tvManager = Utils.castView(view, R.id.tv_my_essay_history_manage, "field 'tvManager'", TextView.class);
    tvManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, and the activity's switch on its id routes it to the
        // manage branch.
        target.onViewClicked(p0);
      }
    });
    target.tabEssay = Utils.findRequiredViewAsType(source, R.id.tab_my_essay, "field 'tabEssay'", SystemTabLayout.class);
    target.vpEssay = Utils.findRequiredViewAsType(source, R.id.vp_my_essay, "field 'vpEssay'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_common_back, "method 'onViewClicked'");
    ivCommonBackView = view;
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
    MyEssayActivity target = this.target;
    // The first unbind cleared target, so a second call fails here instead of acting on null
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCommonTitle = null;
    target.tvManager = null;
    target.tabEssay = null;
    target.vpEssay = null;

    // Listeners are cleared through the saved views because the target's fields are already null
    // at this point.
    tvManagerView.setOnClickListener(null);
    tvManagerView = null;
    ivCommonBackView.setOnClickListener(null);
    ivCommonBackView = null;
  }
}
