/*
 * Binds HotGroupActivity to its views: it looks up the title text and the back button, sends
 * debounced back-button clicks to onViewClicked(), and unbind() drops all of it.
 */
package com.obvadex.renren.android.group.activitys;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class HotGroupActivity_ViewBinding implements Unbinder {
  private HotGroupActivity target;

  private View view7f090b00;

  @UiThread
  public HotGroupActivity_ViewBinding(HotGroupActivity target) {
    // The window's decor view is the search root, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HotGroupActivity_ViewBinding(final HotGroupActivity target, View source) {
    this.target = target;

    View view;
    target.tvCommonTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvCommonTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view7f090b00 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HotGroupActivity target = this.target;
    // Clearing target first makes a second unbind() throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCommonTitle = null;

    // The listener is removed so the back button no longer calls into the activity after
    // unbinding.
    view7f090b00.setOnClickListener(null);
    view7f090b00 = null;
  }
}
