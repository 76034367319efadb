/*
 * Wires StrangerChatListActivity's annotated views. The constructor looks up the back view and the
 * recycler view in the given root, failing if either is missing, and routes back clicks through a
 * debouncing listener to onViewClicked. unbind reverses this once, clearing the fields and the
 * listener.
 */
package com.obvadex.renren.android.friends;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class StrangerChatListActivity_ViewBinding implements Unbinder {
  private StrangerChatListActivity target;

  private View viewBackView;

  @UiThread
  public StrangerChatListActivity_ViewBinding(StrangerChatListActivity target) {
    // Without an explicit root, the activity's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StrangerChatListActivity_ViewBinding(final StrangerChatListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.view_back, "field 'viewBack' and method 'onViewClicked'");
    target.viewBack = Utils.castView(view, R.id.view_back, "field 'viewBack'", TextView.class);
    viewBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.rvStrangerChatList = Utils.findRequiredViewAsType(source, R.id.rv_stranger_chat_list, "field 'rvStrangerChatList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StrangerChatListActivity target = this.target;
    // A second unbind throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewBack = null;
    target.rvStrangerChatList = null;

    // The listener is removed so the view stops calling into the activity after unbinding.
    viewBackView.setOnClickListener(null);
    viewBackView = null;
  }
}
