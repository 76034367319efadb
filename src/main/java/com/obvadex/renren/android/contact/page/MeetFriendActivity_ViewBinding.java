/*
 * Connects MeetFriendActivity to its layout: it assigns rlNotPermissionLayout and routes clicks on
 * the permission button to target.onClick() through a debouncing listener. unbind() clears both
 * the field and the listener.
 */
package com.obvadex.renren.android.contact.page;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class MeetFriendActivity_ViewBinding implements Unbinder {
  private MeetFriendActivity target;

  private View tvNotPermissionBtn;

  @UiThread
  public MeetFriendActivity_ViewBinding(MeetFriendActivity target) {
    // The window's decor view serves as the root for looking up every view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeetFriendActivity_ViewBinding(final MeetFriendActivity target, View source) {
    this.target = target;

    // Required lookup, so the binding fails with an exception when the layout lacks this id.
    target.rlNotPermissionLayout = Utils.findRequiredViewAsType(source, R.id.rl_not_permission_layout, "field 'rlNotPermissionLayout'", RelativeLayout.class);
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
  @CallSuper
  public void unbind() {
    MeetFriendActivity target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlNotPermissionLayout = null;

    // The listener is detached so the button no longer holds a reference to the activity.
    tvNotPermissionBtn.setOnClickListener(null);
    tvNotPermissionBtn = null;
  }
}
