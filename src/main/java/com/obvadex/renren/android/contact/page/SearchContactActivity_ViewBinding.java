/*
 * Hooks the txSearchAll view up to SearchContactActivity.onClick for ButterKnife.bind. A
 * debouncing listener makes a burst of taps give only one call. unbind clears the listener and the
 * target reference, and may be called only once.
 */
package com.obvadex.renren.android.contact.page;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class SearchContactActivity_ViewBinding implements Unbinder {
  private SearchContactActivity target;

  private View view2131303226;

  @UiThread
  public SearchContactActivity_ViewBinding(SearchContactActivity target) {
    // With only an activity given, view lookup starts from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchContactActivity_ViewBinding(final SearchContactActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no txSearchAll view. The string names the method
    // in that error.
    view = Utils.findRequiredView(source, R.id.txSearchAll, "method 'onClick'");
    view2131303226 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchContactActivity target = this.target;
    // A second unbind fails fast, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131303226.setOnClickListener(null);
    view2131303226 = null;
  }
}
