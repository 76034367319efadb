/*
 * Binds the thumbnail, label and divider fields of CheckVideoFolderListAdapter.MyHolder from a row
 * view and nulls them on unbind; MyHolder's constructor calls ButterKnife.bind, which reaches this
 * class.
 */
package com.obvadex.renren.android.camera.adapters;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class CheckVideoFolderListAdapter$MyHolder_ViewBinding implements Unbinder {

  /**
   * Non-null from construction until unbind runs.
   */
  private CheckVideoFolderListAdapter.MyHolder target;

  @UiThread
  public CheckVideoFolderListAdapter$MyHolder_ViewBinding(
      CheckVideoFolderListAdapter.MyHolder target, View source) {
    this.target = target;

    target.ivItemCheckVideoFolderListThumb = Utils.findRequiredViewAsType(source, R.id.iv_item_check_video_folder_list_thumb, "field 'ivItemCheckVideoFolderListThumb'", ImageView.class);
    target.tvItemCheckVideoFolderListText = Utils.findRequiredViewAsType(source, R.id.tv_item_check_video_folder_list_text, "field 'tvItemCheckVideoFolderListText'", TextView.class);
    // The divider is bound as a plain View, so only the id lookup is checked, not the type.
    target.vItemCheckVideoFolderListLine = Utils.findRequiredView(source, R.id.v_item_check_video_folder_list_line, "field 'vItemCheckVideoFolderListLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckVideoFolderListAdapter.MyHolder target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemCheckVideoFolderListThumb = null;
    target.tvItemCheckVideoFolderListText = null;
    target.vItemCheckVideoFolderListLine = null;
  }
}
