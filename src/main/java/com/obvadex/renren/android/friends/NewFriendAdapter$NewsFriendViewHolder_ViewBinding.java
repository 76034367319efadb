/*
 * Binds the views of a NewFriendAdapter.NewsFriendViewHolder. The constructor looks up each view
 * in the row by id and assigns it to the matching holder field. unbind clears those fields and
 * drops the holder reference, so the pair of calls is used once: construct, then unbind at most
 * one time.
 */
package com.obvadex.renren.android.friends;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class NewFriendAdapter$NewsFriendViewHolder_ViewBinding implements Unbinder {
  private NewFriendAdapter.NewsFriendViewHolder target;

  @UiThread
  public NewFriendAdapter$NewsFriendViewHolder_ViewBinding(
      NewFriendAdapter.NewsFriendViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, naming
    // the field in the message.
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.imgHead, "field 'imgHead'", ImageView.class);
    target.txName = Utils.findRequiredViewAsType(source, R.id.txName, "field 'txName'", TextView.class);
    target.txSchool = Utils.findRequiredViewAsType(source, R.id.txSchool, "field 'txSchool'", TextView.class);
    target.txFocus = Utils.findRequiredViewAsType(source, R.id.txFocus, "field 'txFocus'", TextView.class);
    target.tvRenrenwangDeleteBtn = Utils.findRequiredViewAsType(source, R.id.tv_renrenwang_delete_btn, "field 'tvRenrenwangDeleteBtn'", TextView.class);
    target.lyItem = Utils.findRequiredViewAsType(source, R.id.lyItem, "field 'lyItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFriendAdapter.NewsFriendViewHolder target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHead = null;
    target.txName = null;
    target.txSchool = null;
    target.txFocus = null;
    target.tvRenrenwangDeleteBtn = null;
    target.lyItem = null;
  }
}
