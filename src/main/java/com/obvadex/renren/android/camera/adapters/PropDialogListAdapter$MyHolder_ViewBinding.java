/*
 * Binds the one image view of a PropDialogListAdapter.MyHolder when constructed and clears it on
 * unbind; a second unbind throws IllegalStateException.
 */
package com.obvadex.renren.android.camera.adapters;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class PropDialogListAdapter$MyHolder_ViewBinding implements Unbinder {
  private PropDialogListAdapter.MyHolder target;

  @UiThread
  public PropDialogListAdapter$MyHolder_ViewBinding(PropDialogListAdapter.MyHolder target,
      View source) {
    this.target = target;

    // Throws if the item layout has no view with this id or that view is not an ImageView.
    target.ivItemPropDialogListImg = Utils.findRequiredViewAsType(source, R.id.iv_item_prop_dialog_list_img, "field 'ivItemPropDialogListImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PropDialogListAdapter.MyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemPropDialogListImg = null;
  }
}
