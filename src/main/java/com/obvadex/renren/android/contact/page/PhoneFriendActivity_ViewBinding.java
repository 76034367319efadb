/*
 * Connects the not-permission button, found under the given root view, to the activity's onClick
 * through a debouncing click listener, and removes that listener on unbind. The one-argument
 * constructor uses the activity window's decor view as the root.
 */
package com.obvadex.renren.android.contact.page;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class PhoneFriendActivity_ViewBinding implements Unbinder {
  private PhoneFriendActivity target;

  private View tvNotPermissionBtn;

  public PhoneFriendActivity_ViewBinding(PhoneFriendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhoneFriendActivity_ViewBinding(final PhoneFriendActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_not_permission_btn, "method 'onClick'");
    tvNotPermissionBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Unbind may run only once: target doubles as the bound flag, so a second call throws before
    // it reaches the nulled button.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tvNotPermissionBtn.setOnClickListener(null);
    tvNotPermissionBtn = null;
  }
}
