/*
 * ButterKnife binding for GroupChatActivity that sets the title, back button, chat list and
 * save-info views from the window and clears them in unbind. Only the back button gets a click
 * listener, which calls onViewClicked without an argument.
 */
package com.obvadex.renren.android.home.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvadex.renren.android.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class GroupChatActivity_ViewBinding implements Unbinder {
  private GroupChatActivity target;

  /**
   * Kept only so unbind can remove the back button's listener.
   */
  private View view7f090b00;

  @UiThread
  public GroupChatActivity_ViewBinding(GroupChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupChatActivity_ViewBinding(final GroupChatActivity target, View source) {
    this.target = target;

    View view;
    target.tvEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvEditTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f090b00 = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has finished
    // with the previous one, so a fast double tap does not call onViewClicked twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.rcvGroupChatList = Utils.findRequiredViewAsType(source, R.id.rcv_group_chat_list, "field 'rcvGroupChatList'", RecyclerView.class);
    target.tvSaveInfo = Utils.findRequiredViewAsType(source, R.id.tv_save_info, "field 'tvSaveInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupChatActivity target = this.target;
    // Throws on a second unbind, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEditTitle = null;
    target.ivBack = null;
    target.rcvGroupChatList = null;
    target.tvSaveInfo = null;

    view7f090b00.setOnClickListener(null);
    view7f090b00 = null;
  }
}
