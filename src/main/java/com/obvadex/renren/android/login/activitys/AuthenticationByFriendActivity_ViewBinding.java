/*
 * Binds AuthenticationByFriendActivity's layout to its fields, among them the friend list and the
 * skip text, and routes clicks on the back icon and the next button to onViewClicked. The binding
 * keeps just those two clickable views so that unbind() can detach their listeners after nulling
 * the activity's fields; a second unbind throws.
 */
package com.obvadex.renren.android.login.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class AuthenticationByFriendActivity_ViewBinding implements Unbinder {
  private AuthenticationByFriendActivity target;

  private View view7f090b00;

  private View view7f0901b2;

  @UiThread
  public AuthenticationByFriendActivity_ViewBinding(AuthenticationByFriendActivity target) {
    // Roots the lookups at the window's decor view, which holds the views only once the content is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthenticationByFriendActivity_ViewBinding(final AuthenticationByFriendActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing view, or a view of another type, stops binding with an IllegalStateException
    // naming the field.
    target.clAuthenticationFriend = Utils.findRequiredViewAsType(source, R.id.cl_authentication_friend, "field 'clAuthenticationFriend'", ConstraintLayout.class);
    target.ivHelloRenren = Utils.findRequiredViewAsType(source, R.id.iv_hello_renren, "field 'ivHelloRenren'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f090b00 = view;
    // Debounced listener: a click arriving while the previous one is still pending is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The skip text and the list are bound without listeners, so they need no cleanup beyond
    // nulling.
    target.tvSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    target.rcvAuthenticationFriendList = Utils.findRequiredViewAsType(source, R.id.rcv_authentication_friend_list, "field 'rcvAuthenticationFriendList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bt_authentication_friend_next, "field 'btAuthenticationFriendNext' and method 'onViewClicked'");
    target.btAuthenticationFriendNext = Utils.castView(view, R.id.bt_authentication_friend_next, "field 'btAuthenticationFriendNext'", Button.class);
    view7f0901b2 = view;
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
    AuthenticationByFriendActivity target = this.target;
    // Throws on a repeat call, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clAuthenticationFriend = null;
    target.ivHelloRenren = null;
    target.ivBack = null;
    target.tvSkip = null;
    target.rcvAuthenticationFriendList = null;
    target.btAuthenticationFriendNext = null;

    // Detaching the listeners drops the references the views hold to the activity through
    // onViewClicked.
    view7f090b00.setOnClickListener(null);
    view7f090b00 = null;
    view7f0901b2.setOnClickListener(null);
    view7f0901b2 = null;
  }
}
