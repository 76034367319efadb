/*
 * Wires SearchGroupResultActivity's annotated views and its back-button click by looking them up
 * in a source view, by default the window's decor view. Each lookup is required, so a missing or
 * wrongly typed view fails at bind time with a message naming the field or method. unbind undoes
 * the wiring once: it clears the fields and the click listener, and a second call throws.
 */
package com.obvadex.renren.android.group.activitys;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class SearchGroupResultActivity_ViewBinding implements Unbinder {
  private SearchGroupResultActivity target;

  private View view7f0903c9;

  public SearchGroupResultActivity_ViewBinding(SearchGroupResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchGroupResultActivity_ViewBinding(final SearchGroupResultActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvCommonTitle = Utils.findRequiredViewAsType(source, R.id.tv_common_title, "field 'tvCommonTitle'", TextView.class);
    target.searchGroupResultContent = Utils.findRequiredViewAsType(source, R.id.search_group_result_content, "field 'searchGroupResultContent'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_common_back, "method 'onViewClicked'");
    view7f0903c9 = view;
    // The debouncing listener ignores rapid repeat taps, so a burst of taps on back calls
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SearchGroupResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so that any later unbind call reaches the exception above.
    this.target = null;

    target.tvCommonTitle = null;
    target.searchGroupResultContent = null;

    view7f0903c9.setOnClickListener(null);
    view7f0903c9 = null;
  }
}
