/*
 * Butter Knife view binding for AddressBookSearchAdapter.MyHolder. The constructor finds six views
 * by id in the row and stores them in the holder's fields, and unbind sets them back to null.
 */
package com.obvadex.renren.android.contact.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;

public class AddressBookSearchAdapter$MyHolder_ViewBinding implements Unbinder {
  private AddressBookSearchAdapter.MyHolder target;

  @UiThread
  public AddressBookSearchAdapter$MyHolder_ViewBinding(AddressBookSearchAdapter.MyHolder target,
      View source) {
    this.target = target;

    target.imgHead = Utils.findRequiredViewAsType(source, R.id.imgHead, "field 'imgHead'", RoundedImageView.class);
    target.txName = Utils.findRequiredViewAsType(source, R.id.txName, "field 'txName'", TextView.class);
    target.txAlia = Utils.findRequiredViewAsType(source, R.id.txAlia, "field 'txAlia'", TextView.class);
    // Here txBothFriends is typed as ImageView, not TextView. The row layout must hold an
    // ImageView at that id or the lookup throws IllegalStateException.
    target.txBothFriends = Utils.findRequiredViewAsType(source, R.id.txBothFriends, "field 'txBothFriends'", ImageView.class);
    target.txFocus = Utils.findRequiredViewAsType(source, R.id.txFocus, "field 'txFocus'", TextView.class);
    target.lyItem = Utils.findRequiredViewAsType(source, R.id.lyItem, "field 'lyItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressBookSearchAdapter.MyHolder target = this.target;
    // Unbinding twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHead = null;
    target.txName = null;
    target.txAlia = null;
    target.txBothFriends = null;
    target.txFocus = null;
    target.lyItem = null;
  }
}
